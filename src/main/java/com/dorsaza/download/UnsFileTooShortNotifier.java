/*
 * Fixes ERROR_FILE_TOO_SHORT; the inherited run() reports it once this thread runs.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_FILE_TOO_SHORT: the image file is empty.
 */
class UnsFileTooShortNotifier extends DownloadErrorNotifier {

    UnsFileTooShortNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_FILE_TOO_SHORT);
    }
}
