/*
 * Reports UNS progress on its own thread by adding the frames of earlier sub files to the current
 * frame.
 */
package com.dorsaza.download;

import com.dorsaza.liu.comm.api.DownloadCallback;

/**
 * Reports progress inside a multi-file (UNS) image: totalFrames then holds the frames of the sub
 * files already sent and currentFrame the frame (0-based) of the current sub file, out of
 * totalFrameCount frames of all sub files.
 */
class FramesCompleteNotifier extends Thread {

    private final FileDownloader downloader;

    FramesCompleteNotifier(FileDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void run() {
        DownloadCallback callback = downloader.callback;
        if (callback != null) {
            // The fields are read when the thread runs, so they may already be past the frame that
            // started it. For example, 40 earlier frames and currentFrame 2 give 43.
            callback.onDownloadProgress(downloader.totalFrames + downloader.currentFrame + 1, downloader.totalFrameCount);
        }
    }
}
