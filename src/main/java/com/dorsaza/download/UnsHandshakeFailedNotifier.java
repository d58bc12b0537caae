/*
 * Fixes ERROR_HANDSHAKE; the inherited run() reports it to the downloader's callback when started.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_HANDSHAKE: the terminal rejected the image header.
 */
class UnsHandshakeFailedNotifier extends DownloadErrorNotifier {

    UnsHandshakeFailedNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_HANDSHAKE);
    }
}
