/*
 * Fixes ERROR_CRC; the inherited run() reports it to the callback if one is set.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_CRC: the UNS image's CRC does not match its content.
 */
class CrcMismatchNotifier extends DownloadErrorNotifier {

    CrcMismatchNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_CRC);
    }
}
