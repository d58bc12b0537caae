/*
 * Fixes ERROR_SEND_FAILED, so the callback cannot tell this step from other send failures.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_SEND_FAILED: the UNS image CRC frame was not sent.
 */
class FileInfoNotAckedNotifier extends DownloadErrorNotifier {

    FileInfoNotAckedNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_SEND_FAILED);
    }
}
