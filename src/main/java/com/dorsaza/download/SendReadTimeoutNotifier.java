/*
 * Fixes ERROR_TIMEOUT; the inherited run() reports it on this thread.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_TIMEOUT: no reply to the file type frame.
 */
class SendReadTimeoutNotifier extends DownloadErrorNotifier {

    SendReadTimeoutNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_TIMEOUT);
    }
}
