/*
 * Hands ERROR_TIMEOUT to DownloadErrorNotifier, which reports it on this thread when started.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_TIMEOUT: no reply to the clear-buffer command.
 */
class ClearTimeoutNotifier extends DownloadErrorNotifier {

    ClearTimeoutNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_TIMEOUT);
    }
}
