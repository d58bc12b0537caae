/*
 * Fixes ERROR_TIMEOUT; the inherited run() reports it to the callback, if one is set.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_TIMEOUT: no reply to the end frame.
 */
class UnsFinalTimeoutNotifier extends DownloadErrorNotifier {

    UnsFinalTimeoutNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_TIMEOUT);
    }
}
