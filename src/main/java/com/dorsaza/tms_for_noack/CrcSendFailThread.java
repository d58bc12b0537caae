/*
 * Raised during a running download, so the code goes to downloadCallback, not pendingCallback.
 */
package com.dorsaza.tms_for_noack;

/**
 * Reports ERR_SEND_FAILED: the file CRC frame was not sent.
 */
class CrcSendFailThread extends DownloadErrorThread {

    CrcSendFailThread(BluetoothDownloader downloader) {
        super(downloader, BluetoothDownloader.ERR_SEND_FAILED, false);
    }
}
