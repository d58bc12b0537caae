/*
 * Passes ERROR_HANDSHAKE to the base notifier, whose run() reports it once this thread starts.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_HANDSHAKE: the terminal did not confirm clearing its download buffer.
 */
class ClearFailedNotifier extends DownloadErrorNotifier {

    ClearFailedNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_HANDSHAKE);
    }
}
