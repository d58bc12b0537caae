/*
 * Reports single-file progress on its own thread. UnsFrameProgressNotifier reuses it unchanged.
 */
package com.dorsaza.download;

import com.dorsaza.liu.comm.api.DownloadCallback;

/**
 * Reports progress of a single-file download: frame currentFrame (0-based) of totalFrames is
 * sent. The fields are read when the thread runs.
 */
class PendingFramesNotifier extends Thread {

    final FileDownloader downloader;

    PendingFramesNotifier(FileDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void run() {
        DownloadCallback callback = downloader.callback;
        if (callback != null) {
            // currentFrame is 0-based, so frame 4 of 10 is reported as (5, 10).
            callback.onDownloadProgress(downloader.currentFrame + 1, downloader.totalFrames);
        }
    }
}
