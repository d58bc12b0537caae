/*
 * Fixes ERROR_FILE_TOO_SHORT; the inherited run() reports it to the callback, if one is set.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_FILE_TOO_SHORT: the image file is shorter than its header.
 */
class FileTooShortNotifier extends DownloadErrorNotifier {

    FileTooShortNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_FILE_TOO_SHORT);
    }
}
