// Stand-in for PRDownloader (not served by any registry here): a real HTTP download to the given
// folder and file name on a background thread, with its listeners called on the main thread.
package com.downloader;

public interface OnPauseListener {

    void onPause();
}
