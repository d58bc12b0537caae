/*
 * Raised during a running download, so the code goes to downloadCallback, not pendingCallback.
 */
package com.dorsaza.tms_for_noack;

/**
 * Reports ERR_SEND_FAILED: the end frame was not sent.
 */
class EndSendFailThread extends DownloadErrorThread {

    EndSendFailThread(BluetoothDownloader downloader) {
        super(downloader, BluetoothDownloader.ERR_SEND_FAILED, false);
    }
}
