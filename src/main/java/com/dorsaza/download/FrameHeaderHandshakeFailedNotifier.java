/*
 * Fixes ERROR_HANDSHAKE; the inherited run() reports it to the downloader's callback when started.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_HANDSHAKE: the terminal rejected the file size frame.
 */
class FrameHeaderHandshakeFailedNotifier extends DownloadErrorNotifier {

    FrameHeaderHandshakeFailedNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_HANDSHAKE);
    }
}
