/*
 * Raised during a running download, so ERR_GENERIC reaches downloadCallback, not pendingCallback.
 */
package com.dorsaza.tms_for_noack;

/**
 * Reports ERR_GENERIC: the file size step ended without a reply.
 */
class SizeUnknownStateThread extends DownloadErrorThread {

    SizeUnknownStateThread(BluetoothDownloader downloader) {
        super(downloader, BluetoothDownloader.ERR_GENERIC, false);
    }
}
