/*
 * Fixes ERROR_BAD_MODE; the inherited run() reports it when the thread is started.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_BAD_MODE: the link is not in duplex mode.
 */
class DownloadModeErrorNotifier extends DownloadErrorNotifier {

    DownloadModeErrorNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_BAD_MODE);
    }
}
