/*
 * Raised during a running download, so ERR_TIMEOUT goes to downloadCallback, not pendingCallback.
 */
package com.dorsaza.tms_for_noack;

/**
 * Reports ERR_TIMEOUT: no reply to the file size.
 */
class SizeTimeoutThread extends DownloadErrorThread {

    SizeTimeoutThread(BluetoothDownloader downloader) {
        super(downloader, BluetoothDownloader.ERR_TIMEOUT, false);
    }
}
