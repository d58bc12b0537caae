/*
 * Fixes ERROR_FILE_IO, so the callback cannot tell a close failure from a read failure.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_FILE_IO: the image file could not be closed.
 */
class UnsFileCloseFailedNotifier extends DownloadErrorNotifier {

    UnsFileCloseFailedNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_FILE_IO);
    }
}
