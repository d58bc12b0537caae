/*
 * Found before the download starts, so ERR_NO_MATCH_FILE reaches pendingCallback.
 */
package com.dorsaza.tms_for_noack;

/**
 * Reports ERR_NO_MATCH_FILE: no sub file matches the hardware configuration.
 */
class NoMatchFileThread extends DownloadErrorThread {

    NoMatchFileThread(BluetoothDownloader downloader) {
        super(downloader, BluetoothDownloader.ERR_NO_MATCH_FILE, true);
    }
}
