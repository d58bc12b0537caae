/*
 * Fixes ERROR_SEND_FAILED; the base class reports it when the thread starts.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_SEND_FAILED: the protocol query was not sent.
 */
class SendHeaderNotAckedNotifier extends DownloadErrorNotifier {

    SendHeaderNotAckedNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_SEND_FAILED);
    }
}
