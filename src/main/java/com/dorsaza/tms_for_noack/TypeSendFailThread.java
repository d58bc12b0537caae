/*
 * Raised during a running download, so the code goes to downloadCallback, not pendingCallback.
 */
package com.dorsaza.tms_for_noack;

/**
 * Reports ERR_SEND_FAILED: the file type frame was not sent.
 */
class TypeSendFailThread extends DownloadErrorThread {

    TypeSendFailThread(BluetoothDownloader downloader) {
        super(downloader, BluetoothDownloader.ERR_SEND_FAILED, false);
    }
}
