/*
 * Raised during a running download, so ERR_SEND_FAILED reaches downloadCallback, not
 * pendingCallback.
 */
package com.dorsaza.tms_for_noack;

/**
 * Reports ERR_SEND_FAILED: the UNS image CRC frame was not sent.
 */
class UnsCrcSendFailThread extends DownloadErrorThread {

    UnsCrcSendFailThread(BluetoothDownloader downloader) {
        super(downloader, BluetoothDownloader.ERR_SEND_FAILED, false);
    }
}
