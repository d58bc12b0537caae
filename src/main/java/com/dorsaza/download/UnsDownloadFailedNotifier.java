/*
 * Fixes ERROR_GENERAL; the inherited run() reports it to the callback, if one is set.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_GENERAL: the terminal did not confirm the image.
 */
class UnsDownloadFailedNotifier extends DownloadErrorNotifier {

    UnsDownloadFailedNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_GENERAL);
    }
}
