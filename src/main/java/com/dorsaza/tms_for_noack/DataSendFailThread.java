/*
 * Raised during a running download, so the code goes to downloadCallback, not pendingCallback.
 */
package com.dorsaza.tms_for_noack;

/**
 * Reports ERR_SEND_FAILED: a data block was not sent.
 */
class DataSendFailThread extends DownloadErrorThread {

    DataSendFailThread(BluetoothDownloader downloader) {
        super(downloader, BluetoothDownloader.ERR_SEND_FAILED, false);
    }
}
