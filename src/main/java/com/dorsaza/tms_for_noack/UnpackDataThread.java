/*
 * Moves frame parsing off the reader thread. unpack is also a static entry that ReceiveThread
 * calls directly before unpackHandler exists, so parsing works either way. On a FrameException it
 * resets the parser fields under rawDataLock, then clears lrcError under stateLock. The two locks
 * are taken one after the other, never nested.
 */
package com.dorsaza.tms_for_noack;

import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Looper thread that unpacks received bytes into frames (BluetoothDownloader.receiveData); the
 * receive thread posts each chunk to its handler (obj = bytes, arg1 = count). A malformed frame
 * drops what was buffered so unpacking starts again at the next STX; the sender's
 * acknowledgement timer then repeats the frame. start() returns once the handler is in place.
 */
class UnpackDataThread extends Thread {

    private static final String TAG = "landiDownload";

    private final BluetoothDownloader downloader;
    private final ConditionVariable ready = new ConditionVariable();

    UnpackDataThread(BluetoothDownloader downloader) {
        super("bt-download-unpack");
        this.downloader = downloader;
    }

    @Override
    public synchronized void start() {
        super.start();
        // Waits until run has published unpackHandler. Until then, ReceiveThread falls back to
        // calling unpack on its own thread.
        ready.block();
    }

    @Override
    public void run() {
        Looper.prepare();
        downloader.unpackHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // arg1 is the chunk length ReceiveThread set, so exactly the copied bytes are
                // parsed.
                unpack(downloader, (byte[]) msg.obj, msg.arg1);
            }
        };
        ready.open();
        Looper.loop();
    }

    static void unpack(BluetoothDownloader downloader, byte[] data, int size) {
        try {
            downloader.receiveData(data, size);
        } catch (FrameException e) {
            LogUtil.e(TAG, "frame dropped (" + e.getErrorCode() + "): " + e.getMessage());
            synchronized (downloader.rawDataLock) {
                // Back to STX with empty buffers, a fresh FrameBuffer and LRC 0, the state for a
                // frame's first byte. Bytes of the broken frame are not mixed into the next.
                downloader.unpackState = UnpackState.STX;
                downloader.rawDataList.clear();
                downloader.frameData.clear();
                downloader.frameBuffer = new FrameBuffer();
                downloader.frameLrc = 0;
            }
            // Taken only after rawDataLock is released, and held just for this one write.
            downloader.stateLock.lock();
            downloader.lrcError = false;
            downloader.stateLock.unlock();
        }
    }
}
