// Stand-in for PRDownloader (not served by any registry here): a real HTTP download to the given
// folder and file name on a background thread, with its listeners called on the main thread.
package com.downloader;

public class PRDownloader {

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    public static class DownloadRequestBuilder {
        private final DownloadRequest request;

        DownloadRequestBuilder(String url, String dirPath, String fileName) {
            request = new DownloadRequest(url, dirPath, fileName);
        }

        public DownloadRequest build() {
            return request;
        }
    }
}
