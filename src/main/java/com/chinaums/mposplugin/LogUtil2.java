/*
 * Sends plugin messages to Android's log under one tag; String.valueOf turns a null message into
 * the text null.
 */
package com.chinaums.mposplugin;

import android.util.Log;

/**
 * Log of the payment plugin.
 */
public class LogUtil2 {

    private static final String TAG = "umsmpospi";

    private LogUtil2() {
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void error(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
