/*
 * Fixes ERROR_FILE_SIZE; the inherited run() reports it to the downloader's callback when started.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_FILE_SIZE: fewer bytes were read than the file size.
 */
class UnsFileSizeMismatchNotifier extends DownloadErrorNotifier {

    UnsFileSizeMismatchNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_FILE_SIZE);
    }
}
