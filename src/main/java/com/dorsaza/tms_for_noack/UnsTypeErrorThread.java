/*
 * Reports a UNS sub file of unknown type through DownloadErrorThread, always with ERR_UNSUPPORTED
 * and false as its third argument.
 */
package com.dorsaza.tms_for_noack;

/**
 * Reports ERR_UNSUPPORTED: a sub file of the UNS image has an unknown type.
 */
class UnsTypeErrorThread extends DownloadErrorThread {

    UnsTypeErrorThread(BluetoothDownloader downloader) {
        super(downloader, BluetoothDownloader.ERR_UNSUPPORTED, false);
    }
}
