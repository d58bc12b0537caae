/*
 * Raised during a running download, so ERR_GENERIC goes to downloadCallback, not pendingCallback.
 */
package com.dorsaza.tms_for_noack;

/**
 * Reports ERR_GENERIC: the link failed while waiting for the reply to the file size.
 */
class SizeErrorThread extends DownloadErrorThread {

    SizeErrorThread(BluetoothDownloader downloader) {
        super(downloader, BluetoothDownloader.ERR_GENERIC, false);
    }
}
