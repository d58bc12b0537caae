/*
 * Raised during a running download, so ERR_ABORT goes to downloadCallback, not pendingCallback.
 */
package com.dorsaza.tms_for_noack;

/**
 * Reports ERR_ABORT: the pause before the data frames was interrupted.
 */
class SleepInterruptedThread extends DownloadErrorThread {

    SleepInterruptedThread(BluetoothDownloader downloader) {
        super(downloader, BluetoothDownloader.ERR_ABORT, false);
    }
}
