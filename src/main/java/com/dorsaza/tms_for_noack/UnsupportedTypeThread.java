/*
 * Reports a file type with no download area through DownloadErrorThread, always with
 * ERR_UNSUPPORTED and false as its third argument.
 */
package com.dorsaza.tms_for_noack;

/**
 * Reports ERR_UNSUPPORTED: the file type has no download area.
 */
class UnsupportedTypeThread extends DownloadErrorThread {

    UnsupportedTypeThread(BluetoothDownloader downloader) {
        super(downloader, BluetoothDownloader.ERR_UNSUPPORTED, false);
    }
}
