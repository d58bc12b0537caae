/*
 * Resets the downloader to no-download before calling onDownloadComplete on its own thread.
 * Because downloading is already false and the state is DOWNLOAD_END, code inside the callback
 * sees no download running.
 */
package com.dorsaza.tms_for_noack;

import com.dorsaza.liu.comm.api.DownloadCallback;

/**
 * Reports a finished download (the terminal acknowledged the end frame); a new download may
 * start from then on.
 */
class DownloadSuccessThread extends Thread {

    private final BluetoothDownloader downloader;

    DownloadSuccessThread(BluetoothDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void run() {
        downloader.downloading = false;
        downloader.downloadState = DownloadState.DOWNLOAD_END;
        DownloadCallback callback = downloader.downloadCallback;
        if (callback != null) {
            callback.onDownloadComplete();
        }
    }
}
