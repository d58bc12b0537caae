/*
 * Fixes ERROR_FILE_IO; the base class reports it to the callback, if one is set.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_FILE_IO: reading the image file failed.
 */
class UnsFileReadFailedNotifier extends DownloadErrorNotifier {

    UnsFileReadFailedNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_FILE_IO);
    }
}
