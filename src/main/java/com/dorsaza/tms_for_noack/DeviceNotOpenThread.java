/*
 * Found before the download starts, so ERR_NOT_OPEN goes to pendingCallback.
 */
package com.dorsaza.tms_for_noack;

/**
 * Reports ERR_NOT_OPEN: the terminal link is not open.
 */
class DeviceNotOpenThread extends DownloadErrorThread {

    DeviceNotOpenThread(BluetoothDownloader downloader) {
        super(downloader, BluetoothDownloader.ERR_NOT_OPEN, true);
    }
}
