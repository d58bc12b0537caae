/*
 * Fixes ERROR_SEND_FAILED, so the callback cannot tell this from other send failures.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_SEND_FAILED: the file type frame was not sent.
 */
class SendTypeNotAckedNotifier extends DownloadErrorNotifier {

    SendTypeNotAckedNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_SEND_FAILED);
    }
}
