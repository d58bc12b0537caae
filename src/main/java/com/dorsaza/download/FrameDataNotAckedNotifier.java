/*
 * Fixes ERROR_SEND_FAILED for a data block; the inherited run() reports it when started.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_SEND_FAILED: a data block was not sent.
 */
class FrameDataNotAckedNotifier extends DownloadErrorNotifier {

    FrameDataNotAckedNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_SEND_FAILED);
    }
}
