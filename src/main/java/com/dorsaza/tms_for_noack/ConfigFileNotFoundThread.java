/*
 * Found before the download starts, so ERR_FILE_NOT_FOUND reaches the refused call's
 * pendingCallback.
 */
package com.dorsaza.tms_for_noack;

/**
 * Reports ERR_FILE_NOT_FOUND: the image file does not exist.
 */
class ConfigFileNotFoundThread extends DownloadErrorThread {

    ConfigFileNotFoundThread(BluetoothDownloader downloader) {
        super(downloader, BluetoothDownloader.ERR_FILE_NOT_FOUND, true);
    }
}
