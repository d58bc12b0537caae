/*
 * Calls onDownloadComplete on its own thread, reading downloader.callback only when it runs, and a
 * null callback means no report. UnsDownloadSuccessNotifier reuses it unchanged.
 */
package com.dorsaza.download;

import com.dorsaza.liu.comm.api.DownloadCallback;

/**
 * Reports a finished download (the terminal acknowledged the end frame).
 */
class DownloadSuccessNotifier extends Thread {

    private final FileDownloader downloader;

    DownloadSuccessNotifier(FileDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void run() {
        DownloadCallback callback = downloader.callback;
        if (callback != null) {
            callback.onDownloadComplete();
        }
    }
}
