/*
 * Base reporter whose subclasses only fix the error code and which callback to use. run looks the
 * callback up when the thread runs, not when it is built, so it gets whichever callback is stored
 * at that moment.
 */
package com.dorsaza.tms_for_noack;

import com.dorsaza.liu.comm.api.DownloadCallback;

/**
 * Reports a download failure on its own thread. Failures found before the download starts go
 * to the callback of the call that was refused (pendingCallback); failures of a running download
 * go to that download's callback. Each subclass stands for one failure point.
 */
class DownloadErrorThread extends Thread {

    private final BluetoothDownloader downloader;
    private final int errorCode;
    private final boolean beforeStart;

    DownloadErrorThread(BluetoothDownloader downloader, int errorCode, boolean beforeStart) {
        this.downloader = downloader;
        this.errorCode = errorCode;
        this.beforeStart = beforeStart;
    }

    @Override
    public void run() {
        // pendingCallback is the refused call's callback, and downloadCallback belongs to the
        // running download. When the chosen one is null the error is dropped.
        DownloadCallback callback = beforeStart ? downloader.pendingCallback : downloader.downloadCallback;
        if (callback != null) {
            callback.onDownloadError(errorCode);
        }
    }
}
