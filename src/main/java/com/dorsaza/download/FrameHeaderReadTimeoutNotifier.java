/*
 * Fixes ERROR_TIMEOUT; the base class reports it once this thread runs.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_TIMEOUT: no reply to the file size frame.
 */
class FrameHeaderReadTimeoutNotifier extends DownloadErrorNotifier {

    FrameHeaderReadTimeoutNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_TIMEOUT);
    }
}
