/*
 * Fixes ERROR_GENERAL; the inherited run() reports it when started.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_GENERAL: not all frames were sent.
 */
class UnsFilesFailedNotifier extends DownloadErrorNotifier {

    UnsFilesFailedNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_GENERAL);
    }
}
