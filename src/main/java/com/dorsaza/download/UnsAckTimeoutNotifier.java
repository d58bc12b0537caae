/*
 * Fixes ERROR_TIMEOUT; the base class reports it on this thread.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_TIMEOUT: no reply to the start-of-data acknowledgement.
 */
class UnsAckTimeoutNotifier extends DownloadErrorNotifier {

    UnsAckTimeoutNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_TIMEOUT);
    }
}
