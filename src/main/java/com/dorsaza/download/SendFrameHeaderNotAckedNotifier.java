/*
 * Fixes ERROR_SEND_FAILED; the inherited run() reports it once this thread runs.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_SEND_FAILED: the file size frame was not sent.
 */
class SendFrameHeaderNotAckedNotifier extends DownloadErrorNotifier {

    SendFrameHeaderNotAckedNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_SEND_FAILED);
    }
}
