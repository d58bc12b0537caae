/*
 * Only fixes the error code; the inherited run() delivers ERROR_SEND_FAILED when the thread runs.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_SEND_FAILED: the clear-buffer command was not sent.
 */
class ClearNotAckedNotifier extends DownloadErrorNotifier {

    ClearNotAckedNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_SEND_FAILED);
    }
}
