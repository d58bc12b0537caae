/*
 * Turns messages from the communication layer into the downloader's shared state on one dedicated
 * looper thread. The download steps then only block on condition variables and afterwards read
 * receiveBuffer, receivedLength and errorCode.
 */
package com.dorsaza.download;

import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Looper thread of a FileDownloader: the communication callbacks post to its handler
 * (FileDownloader.handler), and it turns them into the downloader's state. A send confirmation
 * opens sendOkCondition; a received reply is put at the start of receiveBuffer and opens
 * dataReadCondition; an error (a receive message without data, arg1 = error code) is kept in
 * errorCode and opens both conditions so the waiting download step fails at once.
 * start() returns only once the handler is in place; stopping is done by quitting its looper.
 */
class ReceiveThread extends Thread {

    /** FileDownloader.STATE_SEND */
    private static final int STATE_SEND = 1;
    /** FileDownloader.STATE_RECEIVE */
    private static final int STATE_RECEIVE = 2;

    private final FileDownloader downloader;
    /**
     * run() opens this once the handler is assigned. Without the wait, a caller could post to a
     * FileDownloader.handler that is still null.
     */
    private final ConditionVariable ready = new ConditionVariable();

    ReceiveThread(FileDownloader downloader) {
        super("download-receive");
        this.downloader = downloader;
    }

    @Override
    public synchronized void start() {
        super.start();
        // A ConditionVariable stays open once opened, so the wait also ends if run() opened it
        // before block() was reached.
        ready.block();
    }

    @Override
    public void run() {
        // The looper must exist before a Handler is built on it; Looper.myLooper() then returns
        // this thread's looper.
        Looper.prepare();
        downloader.handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case STATE_SEND:
                        downloader.sendOkCondition.open();
                        break;
                    case STATE_RECEIVE:
                        if (msg.obj == null) {
                            // errorCode is set before the conditions open, so a step woken by
                            // either one already sees the failure.
                            downloader.errorCode = msg.arg1;
                            downloader.sendOkCondition.open();
                            downloader.dataReadCondition.open();
                        } else {
                            byte[] data = (byte[]) msg.obj;
                            // Each reply is read from the buffer's start (FileDownloader checks
                            // receiveBuffer[0] after every exchange).
                            int n = Math.min(downloader.receiveBuffer.length, data.length);
                            System.arraycopy(data, 0, downloader.receiveBuffer, 0, n);
                            // Bytes past n keep data from earlier replies. A reply longer than the
                            // buffer is cut, so 300 bytes into a 256-byte buffer gives 256.
                            downloader.receivedLength = n;
                            downloader.dataReadCondition.open();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        ready.open();
        Looper.loop();
    }
}
