/*
 * Fixes ERROR_UNSUPPORTED_TYPE; the inherited run() reports it to the downloader's callback when
 * the thread starts.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_UNSUPPORTED_TYPE: the UNS image header or its sub file table is unusable.
 */
class UnsupportedTypeInHeaderNotifier extends DownloadErrorNotifier {

    UnsupportedTypeInHeaderNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_UNSUPPORTED_TYPE);
    }
}
