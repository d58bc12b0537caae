/*
 * Fixes ERROR_HANDSHAKE, so the callback cannot tell this from the other handshake failures.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_HANDSHAKE: the terminal's protocol reply is not the expected one.
 */
class ReceiveHeaderMismatchNotifier extends DownloadErrorNotifier {

    ReceiveHeaderMismatchNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_HANDSHAKE);
    }
}
