/*
 * Progress reporter run on its own thread. currentFrame is 0-based, so one is added: currentFrame
 * 0 of reportFrames 10 reports 1 of 10. Both values are read when run executes.
 */
package com.dorsaza.tms_for_noack;

import com.dorsaza.liu.comm.api.DownloadCallback;

/**
 * Reports progress of a single-file download: frame currentFrame (0-based) of reportFrames.
 */
class FileProgressThread extends Thread {

    private final BluetoothDownloader downloader;

    FileProgressThread(BluetoothDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void run() {
        DownloadCallback callback = downloader.downloadCallback;
        if (callback != null) {
            callback.onDownloadProgress(downloader.currentFrame + 1, downloader.reportFrames);
        }
    }
}
