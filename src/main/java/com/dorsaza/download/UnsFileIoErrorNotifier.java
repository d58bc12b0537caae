/*
 * Fixes ERROR_FILE_IO; the inherited run() reports it when the thread starts.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_FILE_IO: the image file could not be read.
 */
class UnsFileIoErrorNotifier extends DownloadErrorNotifier {

    UnsFileIoErrorNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_FILE_IO);
    }
}
