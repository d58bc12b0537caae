/*
 * Control side of the downloader. Frames posted to ctrlHandler are handled one at a time on this
 * looper, each under stateLock, so they do not interleave with the timer tasks that touch the same
 * retry, timer and state fields. endExchange is the shared exit that AckTimeoutTask,
 * ExchangeTimeoutTask and CloseThread use as well. It always records the state before opening
 * downloadCondition.
 */
package com.dorsaza.tms_for_noack;

import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

/**
 * Looper thread that acts on the frames the terminal sends (BluetoothDownloader.ctrlHandler,
 * obj = CommData) and releases the download step waiting for them:
 * <ul>
 * <li>'A' acknowledges the frame sent last: the acknowledgement timer stops and sendFrame
 * returns. When the step expects no data reply (awaitingAck) the exchange ends with
 * DOWNLOAD_SEND_OK.</li>
 * <li>'N' asks for the frame sent last again (at most three times, then DOWNLOAD_ERROR).</li>
 * <li>'D' is the reply to the step: its bytes go to readBuffer and the exchange ends with
 * DOWNLOAD_RECEIVE.</li>
 * </ul>
 * Other frame types are logged and ignored. start() returns once the handler is in place.
 */
class CtrlThread extends Thread {

    private static final String TAG = "landiDownload";
    /** BluetoothDownloader.RETRY_COUNT */
    static final int MAX_RETRIES = 3;

    private final BluetoothDownloader downloader;
    /**
     * Handshake between start and run. start blocks on it until run has created ctrlHandler, so
     * callers never post to a handler that is not yet set.
     */
    private final ConditionVariable ready = new ConditionVariable();

    CtrlThread(BluetoothDownloader downloader) {
        super("bt-download-ctrl");
        this.downloader = downloader;
    }

    @Override
    public synchronized void start() {
        super.start();
        // A ConditionVariable stays open once opened, so this returns even if run opened it before
        // block was reached.
        ready.block();
    }

    @Override
    public void run() {
        Looper.prepare();
        // Bound to this thread's looper, so handleMessage runs here. It is stored in a static
        // field, so a later CtrlThread replaces it for every downloader.
        BluetoothDownloader.ctrlHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Messages whose obj is not a CommData are dropped without a log.
                if (msg.obj instanceof CommData) {
                    onFrame((CommData) msg.obj);
                }
            }
        };
        ready.open();
        Looper.loop();
    }

    private void onFrame(CommData frame) {
        BluetoothDownloader d = downloader;
        d.stateLock.lock();
        try {
            // Cleared for every received frame, whatever its type.
            d.handlerNotified = false;
            switch (frame.getType()) {
                case 'A':
                    // Stops the retransmission timer first, so AckTimeoutTask does not resend a
                    // frame the terminal already acknowledged.
                    cancelAckTimer(d);
                    d.retryCount = 0;
                    // When a data reply is still expected, only the sender is released and the
                    // exchange stays open until a 'D' frame or a timeout ends it.
                    if (d.awaitingAck) {
                        endExchange(d, DownloadState.DOWNLOAD_SEND_OK);
                    }
                    d.sendCondition.open();
                    break;
                case 'N':
                    // Same rule as AckTimeoutTask, sharing one counter. Starting from 0, NAKs 1 to
                    // 3 each resend lastCommData with its old frame number, and the fourth ends
                    // the exchange with DOWNLOAD_ERROR.
                    if (d.lastCommData != null && d.retryCount < MAX_RETRIES && d.receiveThread != null) {
                        d.retryCount++;
                        LogUtil.info(TAG, "NAK, sending frame again, retry " + d.retryCount);
                        d.receiveThread.write(FrameUtil.pack(d.lastCommData).toBytes());
                    } else {
                        cancelAckTimer(d);
                        d.retryCount = 0;
                        endExchange(d, DownloadState.DOWNLOAD_ERROR);
                        d.sendCondition.open();
                    }
                    break;
                case 'D':
                    cancelAckTimer(d);
                    d.retryCount = 0;
                    List<Byte> data = frame.getData();
                    // Copies at most readBuffer.length bytes. For example, a 300-byte reply into a
                    // 256-byte buffer keeps the first 256, and a 10-byte reply leaves older bytes
                    // after index 9.
                    int n = Math.min(data.size(), d.readBuffer.length);
                    for (int i = 0; i < n; i++) {
                        d.readBuffer[i] = data.get(i);
                    }
                    // The buffer is filled before the exchange ends, so the step woken by
                    // downloadCondition reads complete reply bytes.
                    endExchange(d, DownloadState.DOWNLOAD_RECEIVE);
                    d.sendCondition.open();
                    break;
                default:
                    // Unknown types leave the timers, the retry count and the waiting steps as
                    // they were.
                    LogUtil.info(TAG, "frame type " + (char) frame.getType() + " ignored");
                    break;
            }
        } finally {
            d.stateLock.unlock();
        }
    }

    /**
     * The null check lets every path call this whether or not a timer is armed; clearing the field
     * marks that none is.
     */
    private static void cancelAckTimer(BluetoothDownloader d) {
        if (d.ackTimer != null) {
            d.ackTimer.cancel();
            d.ackTimer = null;
        }
    }

    /**
     * Ends the exchange with the given state and releases the download step waiting for it.
     * Called with stateLock held.
     */
    static void endExchange(BluetoothDownloader d, DownloadState state) {
        // Stops the exchange deadline, so ExchangeTimeoutTask does not fire for an exchange that
        // has already ended.
        if (d.exchangeTimer != null) {
            d.exchangeTimer.cancel();
            d.exchangeTimer = null;
        }
        d.finishExchange();
        // Written before the condition opens, so the woken step sees the final state.
        d.downloadState = state;
        // Null means no step is waiting; the state is still recorded for a later reader.
        if (d.downloadCondition != null) {
            d.downloadCondition.open();
        }
    }
}
