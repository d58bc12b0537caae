/*
 * Fixes ERROR_SEND_FAILED; the inherited run() reports it once the thread runs.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_SEND_FAILED: the start-of-data acknowledgement was not sent.
 */
class UnsAckNotAckedNotifier extends DownloadErrorNotifier {

    UnsAckNotAckedNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_SEND_FAILED);
    }
}
