/*
 * Started by ReceiveThread after a read or write failure. It updates the shared exchange state
 * under stateLock, then calls endDownload after releasing the lock.
 */
package com.dorsaza.tms_for_noack;

/**
 * Closes a downloader whose link broke: the running exchange ends with DOWNLOAD_ERROR (releasing
 * the waiting download step), the device counts as closed and the download threads stop.
 */
class CloseThread extends Thread {

    private final BluetoothDownloader downloader;

    CloseThread(BluetoothDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void run() {
        BluetoothDownloader d = downloader;
        d.stateLock.lock();
        try {
            CtrlThread.endExchange(d, DownloadState.DOWNLOAD_ERROR);
            d.deviceOpen = false;
            // Frees a sender still blocked on an acknowledgement, so it does not wait for a link
            // that is gone.
            d.sendCondition.open();
        } finally {
            d.stateLock.unlock();
        }
        d.endDownload();
    }
}
