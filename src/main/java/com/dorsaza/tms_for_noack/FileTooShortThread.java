/*
 * Found before the download starts, so ERR_BAD_FILE reaches the refused call's pendingCallback.
 */
package com.dorsaza.tms_for_noack;

/**
 * Reports ERR_BAD_FILE: the image file is shorter than its header.
 */
class FileTooShortThread extends DownloadErrorThread {

    FileTooShortThread(BluetoothDownloader downloader) {
        super(downloader, BluetoothDownloader.ERR_BAD_FILE, true);
    }
}
