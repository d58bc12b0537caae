/*
 * Fixes ERROR_NOT_CONNECTED; the inherited run() reports it on this thread when started.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_NOT_CONNECTED: the terminal is not connected.
 */
class NotConnectedLegacyNotifier extends DownloadErrorNotifier {

    NotConnectedLegacyNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_NOT_CONNECTED);
    }
}
