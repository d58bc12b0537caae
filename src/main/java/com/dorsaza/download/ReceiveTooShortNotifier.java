/*
 * Fixes ERROR_HANDSHAKE; the inherited run() reports it to the callback when started.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_HANDSHAKE: the terminal's protocol reply is shorter than two bytes.
 */
class ReceiveTooShortNotifier extends DownloadErrorNotifier {

    ReceiveTooShortNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_HANDSHAKE);
    }
}
