/*
 * Raised during a running download, so ERR_GENERIC reaches downloadCallback, not pendingCallback.
 */
package com.dorsaza.tms_for_noack;

/**
 * Reports ERR_GENERIC: the file type step ended without a reply.
 */
class TypeUnknownStateThread extends DownloadErrorThread {

    TypeUnknownStateThread(BluetoothDownloader downloader) {
        super(downloader, BluetoothDownloader.ERR_GENERIC, false);
    }
}
