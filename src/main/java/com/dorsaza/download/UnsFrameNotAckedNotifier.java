/*
 * Fixes ERROR_SEND_FAILED; the base class reports it when this thread starts.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_SEND_FAILED: a data block was not sent.
 */
class UnsFrameNotAckedNotifier extends DownloadErrorNotifier {

    UnsFrameNotAckedNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_SEND_FAILED);
    }
}
