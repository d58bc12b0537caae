/*
 * Fixes ERROR_NOT_CONNECTED; the base class reports it to the callback, if one is set.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_NOT_CONNECTED: the terminal is not connected.
 */
class NotConnectedNotifier extends DownloadErrorNotifier {

    NotConnectedNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_NOT_CONNECTED);
    }
}
