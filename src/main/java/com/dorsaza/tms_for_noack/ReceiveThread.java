/*
 * Reader loop for one connected socket. Each read is copied into a fresh array before being handed
 * on, because the 1024-byte buffer is reused by the next read. write is called from other threads,
 * such as CtrlThread and AckTimeoutTask, and shares the running flag with the reader. A failure on
 * either side starts a CloseThread only while running is still true, and cancel clears the flag so
 * a deliberate close starts none.
 */
package com.dorsaza.tms_for_noack;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Owns the Bluetooth socket of a BluetoothDownloader: reads what the terminal sends and hands
 * each chunk to the unpack thread (BluetoothDownloader.unpackHandler, or straight to
 * receiveData while that thread is not up), and writes frames. A read or write failure while
 * running closes the downloader (CloseThread).
 */
class ReceiveThread extends Thread {

    private static final String TAG = "landiDownload";

    private final BluetoothDownloader downloader;
    private final BluetoothSocket socket;
    /**
     * Volatile because write and cancel change it from threads other than the reader.
     */
    private volatile boolean running = true;

    ReceiveThread(BluetoothDownloader downloader, BluetoothSocket socket) {
        super("bt-download-receive");
        this.downloader = downloader;
        this.socket = socket;
    }

    @Override
    public void run() {
        byte[] buffer = new byte[1024];
        try {
            InputStream in = socket.getInputStream();
            while (running) {
                // Blocks until bytes arrive; -1 at end of stream ends the loop the same way an
                // error does.
                int n = in.read(buffer);
                if (n < 0) {
                    break;
                }
                // A copy per chunk, since a posted message is handled later, when buffer may
                // already hold the next read.
                byte[] chunk = new byte[n];
                System.arraycopy(buffer, 0, chunk, 0, n);
                Handler unpackHandler = downloader.unpackHandler;
                if (unpackHandler != null) {
                    // arg1 carries the byte count, which UnpackDataThread's handler passes on to
                    // unpack as the size.
                    unpackHandler.obtainMessage(0, n, 0, chunk).sendToTarget();
                } else {
                    // Until the unpack thread is up, the chunk is parsed on this reader thread
                    // before the next read.
                    UnpackDataThread.unpack(downloader, chunk, n);
                }
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "bluetooth read failed: " + e);
        }
        // After cancel, running is false, so the close that broke the read starts no CloseThread.
        if (running) {
            running = false;
            new CloseThread(downloader).start();
        }
    }

    void write(byte[] frame) {
        try {
            OutputStream out = socket.getOutputStream();
            out.write(frame);
            out.flush();
        } catch (IOException e) {
            LogUtil.e(TAG, "bluetooth write failed: " + e);
            // Shares the reader's flag, so a write failure after the reader already stopped adds
            // no second close.
            if (running) {
                running = false;
                new CloseThread(downloader).start();
            }
        }
    }

    /**
     * Clears running before closing, so the reader's resulting IOException is not treated as a
     * link failure.
     */
    void cancel() {
        running = false;
        try {
            socket.close();
        } catch (IOException e) {
            LogUtil.e(TAG, "bluetooth close failed: " + e);
        }
    }
}
