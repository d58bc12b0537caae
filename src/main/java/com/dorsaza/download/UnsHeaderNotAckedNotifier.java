/*
 * Fixes ERROR_SEND_FAILED; the inherited run() reports it once this thread runs.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_SEND_FAILED: the image header was not sent.
 */
class UnsHeaderNotAckedNotifier extends DownloadErrorNotifier {

    UnsHeaderNotAckedNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_SEND_FAILED);
    }
}
