/*
 * Base of the error notifiers. It holds the downloader and one error code, and when the thread
 * runs it calls onDownloadError with that code.
 */
package com.dorsaza.download;

import com.dorsaza.liu.comm.api.DownloadCallback;

/**
 * Reports a download failure to the downloader's callback on its own thread, so the download
 * code never runs the caller's callback itself. Each subclass stands for one failure point and
 * fixes its error code.
 */
class DownloadErrorNotifier extends Thread {

    private final FileDownloader downloader;
    private final int errorCode;

    DownloadErrorNotifier(FileDownloader downloader, int errorCode) {
        this.downloader = downloader;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        // The callback is read at run time, not at construction. If it is null then, nothing is
        // reported.
        DownloadCallback callback = downloader.callback;
        if (callback != null) {
            callback.onDownloadError(errorCode);
        }
    }
}
