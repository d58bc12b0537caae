/*
 * Adds nothing to PendingFramesNotifier; the inherited run() reports currentFrame + 1 of
 * totalFrames.
 */
package com.dorsaza.download;

/**
 * Reports progress of an UNS-protocol download, frame currentFrame (0-based) of totalFrames.
 */
class UnsFrameProgressNotifier extends PendingFramesNotifier {

    UnsFrameProgressNotifier(FileDownloader downloader) {
        super(downloader);
    }
}
