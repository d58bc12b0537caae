/*
 * Wraps Log.d for one fixed tag. It checks the global debug switch at each call, so flipping the
 * switch takes effect at once for loggers that already exist.
 */
package com.newland.umsswipe.log;

import android.util.Log;

/**
 * Driver logger under one tag; writes to android.util.Log only while RunningModel.isDebugEnabled
 * is set, so card data never reaches the log in normal use.
 */
public class MyDeviceLogger {
    private final String tag;

    MyDeviceLogger(String tag) {
        this.tag = tag;
    }

    public void debug(String msg) {
        if (RunningModel.isDebugEnabled) {
            // String.valueOf writes a null message as the text null.
            Log.d(tag, String.valueOf(msg));
        }
    }
}
