/*
 * Fixes ERROR_TIMEOUT; the base class reports it to the callback, if one is set.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_TIMEOUT: no reply to the image header.
 */
class UnsHeaderTimeoutNotifier extends DownloadErrorNotifier {

    UnsHeaderTimeoutNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_TIMEOUT);
    }
}
