/*
 * Reports a sub file of unknown type through DownloadErrorThread, always with ERR_UNSUPPORTED and
 * false as its third argument.
 */
package com.dorsaza.tms_for_noack;

/**
 * Reports ERR_UNSUPPORTED: a sub file to send has an unknown type.
 */
class UnsSubFileTypeErrorThread extends DownloadErrorThread {

    UnsSubFileTypeErrorThread(BluetoothDownloader downloader) {
        super(downloader, BluetoothDownloader.ERR_UNSUPPORTED, false);
    }
}
