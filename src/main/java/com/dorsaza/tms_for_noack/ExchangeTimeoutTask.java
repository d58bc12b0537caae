/*
 * Timer task for the whole-exchange deadline. Unlike AckTimeoutTask it never resends. It also
 * cancels a pending acknowledgement timer, so no retry fires after the exchange has ended.
 */
package com.dorsaza.tms_for_noack;

/**
 * Runs when an exchange got no reply within its exchange timeout: ends it with DOWNLOAD_TIMEOUT
 * and releases the waiting download step.
 */
class ExchangeTimeoutTask extends java.util.TimerTask {

    private final BluetoothDownloader downloader;

    ExchangeTimeoutTask(BluetoothDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void run() {
        BluetoothDownloader d = downloader;
        d.stateLock.lock();
        try {
            // Cleared before endExchange, so endExchange skips cancelling the timer whose task is
            // running now.
            d.exchangeTimer = null;
            if (d.ackTimer != null) {
                d.ackTimer.cancel();
                d.ackTimer = null;
            }
            d.retryCount = 0;
            CtrlThread.endExchange(d, DownloadState.DOWNLOAD_TIMEOUT);
            // Frees a sender still waiting for an acknowledgement as well as the step waiting for
            // the reply.
            d.sendCondition.open();
        } finally {
            d.stateLock.unlock();
        }
    }
}
