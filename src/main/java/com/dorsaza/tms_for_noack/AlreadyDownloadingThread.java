/*
 * Found before the download starts, so the code reaches pendingCallback of the refused call.
 */
package com.dorsaza.tms_for_noack;

/**
 * Reports ERR_DOWNLOADING: a download is already running.
 */
class AlreadyDownloadingThread extends DownloadErrorThread {

    AlreadyDownloadingThread(BluetoothDownloader downloader) {
        super(downloader, BluetoothDownloader.ERR_DOWNLOADING, true);
    }
}
