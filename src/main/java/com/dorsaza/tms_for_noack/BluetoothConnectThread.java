/*
 * Runs the blocking socket connect on its own thread. It publishes the result in the downloader's
 * connected flag, then wakes whoever waits on connectCondition. cancel closes the socket from
 * another thread to abort a pending connect.
 */
package com.dorsaza.tms_for_noack;

import android.bluetooth.BluetoothSocket;
import android.os.ConditionVariable;

import java.io.IOException;

/**
 * Connects the downloader's Bluetooth socket off the caller's thread; sets connected and opens
 * connectCondition when the attempt ends either way.
 */
class BluetoothConnectThread extends Thread {

    private static final String TAG = "landiDownload";

    private final BluetoothDownloader downloader;
    private final BluetoothSocket socket;

    BluetoothConnectThread(BluetoothDownloader downloader, BluetoothSocket socket) {
        super("bt-download-connect");
        this.downloader = downloader;
        this.socket = socket;
    }

    @Override
    public void run() {
        try {
            // Blocks until the link is up or fails; a close from cancel makes it throw, which
            // lands in the catch below.
            socket.connect();
            downloader.connected = true;
        } catch (IOException e) {
            LogUtil.e(TAG, "bluetooth connect failed: " + e);
            downloader.connected = false;
        }
        // Read once into a local so the null check and open act on the same object. When nobody
        // waits, the result is kept only in connected.
        ConditionVariable condition = downloader.connectCondition;
        if (condition != null) {
            condition.open();
        }
    }

    /**
     * Closing the socket aborts a connect still in progress; a close error is only logged.
     */
    void cancel() {
        try {
            socket.close();
        } catch (IOException e) {
            LogUtil.e(TAG, "bluetooth close failed: " + e);
        }
    }
}
