/*
 * Fixes ERROR_FILE_NOT_FOUND; the inherited run() reports it to the callback, if one is set.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_FILE_NOT_FOUND: the image file does not exist.
 */
class LegacyFileNotFoundNotifier extends DownloadErrorNotifier {

    LegacyFileNotFoundNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_FILE_NOT_FOUND);
    }
}
