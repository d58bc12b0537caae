/*
 * Fixes ERROR_HANDSHAKE; the inherited run() reports it to the downloader's callback, if one is
 * set.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_HANDSHAKE: the terminal rejected the file type frame.
 */
class SendHandshakeFailedNotifier extends DownloadErrorNotifier {

    SendHandshakeFailedNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_HANDSHAKE);
    }
}
