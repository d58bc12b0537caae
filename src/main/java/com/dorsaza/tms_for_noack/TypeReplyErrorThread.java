/*
 * Raised during a running download, so ERR_FORMAT goes to downloadCallback, not pendingCallback.
 */
package com.dorsaza.tms_for_noack;

/**
 * Reports ERR_FORMAT: the terminal's reply to the file type is not 0x50.
 */
class TypeReplyErrorThread extends DownloadErrorThread {

    TypeReplyErrorThread(BluetoothDownloader downloader) {
        super(downloader, BluetoothDownloader.ERR_FORMAT, false);
    }
}
