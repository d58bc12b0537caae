/*
 * Timer task for a missing acknowledgement. Under stateLock it either writes the last frame again
 * through the receive thread and arms a fresh acknowledgement timer, or gives up and ends the
 * exchange. It shares retryCount with CtrlThread's 'N' handling.
 */
package com.dorsaza.tms_for_noack;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs when the frame sent last was not acknowledged within ackTimeout: sends it again, at most
 * three times, then ends the exchange with DOWNLOAD_TIMEOUT and releases sendFrame.
 */
class AckTimeoutTask extends TimerTask {

    private final BluetoothDownloader downloader;

    AckTimeoutTask(BluetoothDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void run() {
        BluetoothDownloader d = downloader;
        d.stateLock.lock();
        try {
            // A retry needs a frame to repeat, retries left and a live receive thread. With
            // MAX_RETRIES 3, timeouts 1 to 3 resend and the fourth gives up.
            if (d.lastCommData != null && d.retryCount < CtrlThread.MAX_RETRIES && d.receiveThread != null) {
                d.retryCount++;
                // pack reuses the frame number already stored in lastCommData, so the terminal
                // gets the same frame again.
                d.receiveThread.write(FrameUtil.pack(d.lastCommData).toBytes());
                d.ackTimer = new Timer();
                // Storing the new timer in ackTimer lets an 'A' frame or ExchangeTimeoutTask
                // cancel this retry.
                d.ackTimer.schedule(new AckTimeoutTask(d), d.ackTimeout);
                return;
            }
            d.ackTimer = null;
            // Reset so the next frame starts with a full retry allowance.
            d.retryCount = 0;
            CtrlThread.endExchange(d, DownloadState.DOWNLOAD_TIMEOUT);
            d.sendCondition.open();
        } finally {
            d.stateLock.unlock();
        }
    }
}
