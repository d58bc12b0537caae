/*
 * Raised during a running download, so ERR_FORMAT reaches downloadCallback, not pendingCallback.
 */
package com.dorsaza.tms_for_noack;

/**
 * Reports ERR_FORMAT: the terminal's reply to the file size is not 0x06.
 */
class SizeReplyErrorThread extends DownloadErrorThread {

    SizeReplyErrorThread(BluetoothDownloader downloader) {
        super(downloader, BluetoothDownloader.ERR_FORMAT, false);
    }
}
