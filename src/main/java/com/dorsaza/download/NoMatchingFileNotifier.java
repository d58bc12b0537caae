/*
 * Fixes ERROR_NO_MATCH_FILE; the inherited run() reports it to the downloader's callback when
 * started.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_NO_MATCH_FILE: no sub file matches the hardware configuration.
 */
class NoMatchingFileNotifier extends DownloadErrorNotifier {

    NoMatchingFileNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_NO_MATCH_FILE);
    }
}
