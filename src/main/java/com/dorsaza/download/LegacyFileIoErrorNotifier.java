/*
 * Fixes ERROR_FILE_IO; the inherited run() reports it when the thread starts.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_FILE_IO: the image file could not be read.
 */
class LegacyFileIoErrorNotifier extends DownloadErrorNotifier {

    LegacyFileIoErrorNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_FILE_IO);
    }
}
