/*
 * Forwards each result to the Receive currently set, on the thread of the Handler given to the
 * constructor. Results that arrive while none is set are dropped.
 */
package com.calriria.agent.service.update;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Carries the progress of DownloadService back to the screen that started the download. Result
 * codes: 1 started, 2 progress (int "progress" in the data), 3 finished, 4 failed.
 */
public class DownloadResultReceive extends ResultReceiver {

    private Receive receive;

    public DownloadResultReceive(Handler handler) {
        super(handler);
    }

    /**
     * null stops the forwarding, for example when the screen is destroyed.
     */
    public void setReceive(Receive receive) {
        this.receive = receive;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (receive != null) {
            receive.onReceiveResult(resultCode, resultData);
        }
    }

    public interface Receive {
        void onReceiveResult(int resultCode, Bundle resultData);
    }
}
