/*
 * Found before the download starts, so ERR_IO goes to the refused call's pendingCallback.
 */
package com.dorsaza.tms_for_noack;

/**
 * Reports ERR_IO: the image file could not be read.
 */
class FileReadErrorThread extends DownloadErrorThread {

    FileReadErrorThread(BluetoothDownloader downloader) {
        super(downloader, BluetoothDownloader.ERR_IO, true);
    }
}
