/*
 * Adds nothing to DownloadSuccessNotifier; its run() calls onDownloadComplete when started.
 */
package com.dorsaza.download;

/**
 * Reports a finished UNS-protocol download (the terminal confirmed the final frame with 0x60 0x05).
 */
class UnsDownloadSuccessNotifier extends DownloadSuccessNotifier {

    UnsDownloadSuccessNotifier(FileDownloader downloader) {
        super(downloader);
    }
}
