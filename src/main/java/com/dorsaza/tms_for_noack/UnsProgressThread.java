/*
 * A one-shot thread that reports the downloader's UNS progress to its callback. It reads the
 * counters and the callback when it runs, not when it is built, and it reports nothing while no
 * callback is set.
 */
package com.dorsaza.tms_for_noack;

import com.dorsaza.liu.comm.api.DownloadCallback;

/**
 * Reports progress of a multi-file (UNS) download: reportFrames frames of earlier sub files plus
 * frame currentFrame (0-based) of the current one, out of totalFrames of all sub files.
 */
class UnsProgressThread extends Thread {

    private final BluetoothDownloader downloader;

    UnsProgressThread(BluetoothDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void run() {
        DownloadCallback callback = downloader.downloadCallback;
        if (callback != null) {
            // The +1 turns the 0-based current frame into a count: 10 frames of earlier sub files
            // plus currentFrame 4 reports 15 done out of totalFrames.
            callback.onDownloadProgress(downloader.reportFrames + downloader.currentFrame + 1, downloader.totalFrames);
        }
    }
}
