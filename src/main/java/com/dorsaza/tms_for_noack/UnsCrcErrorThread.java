/*
 * Raised during a running download, so ERR_CRC goes to downloadCallback, not pendingCallback.
 */
package com.dorsaza.tms_for_noack;

/**
 * Reports ERR_CRC: the UNS image header, its CRC or its sub file table is wrong.
 */
class UnsCrcErrorThread extends DownloadErrorThread {

    UnsCrcErrorThread(BluetoothDownloader downloader) {
        super(downloader, BluetoothDownloader.ERR_CRC, false);
    }
}
