/*
 * Fixes ERROR_SEND_FAILED; the inherited run() reports it on this thread.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_SEND_FAILED: the end frame was not sent.
 */
class UnsFinalNotAckedNotifier extends DownloadErrorNotifier {

    UnsFinalNotAckedNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_SEND_FAILED);
    }
}
