/*
 * Fixes ERROR_SEND_FAILED for this send step; the inherited run() reports it when started.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_SEND_FAILED: the file CRC frame was not sent.
 */
class FileInfoNotAckedLegacyNotifier extends DownloadErrorNotifier {

    FileInfoNotAckedLegacyNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_SEND_FAILED);
    }
}
