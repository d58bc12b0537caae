/*
 * Fixes ERROR_ACK; the inherited run() reports it to the downloader's callback when started.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_ACK: the terminal did not acknowledge the start of the data.
 */
class UnsAckHandshakeFailedNotifier extends DownloadErrorNotifier {

    UnsAckHandshakeFailedNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_ACK);
    }
}
