/*
 * Callback for a video click, passing the file path, its duration and list position.
 */
package com.pelbevio.intromaker.interfaces;

public interface VideoClickEventListener {
    void onVideoClick(String pathToFile, long videoDuration, int position);
}
