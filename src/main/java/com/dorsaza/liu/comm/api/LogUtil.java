/*
 * Wraps android.util.Log at debug, error and info levels. String.valueOf turns a null message into
 * the text "null" before it reaches Log.
 */
package com.dorsaza.liu.comm.api;

import android.util.Log;

/**
 * Log of the terminal communication and download classes.
 */
public class LogUtil {

    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Informational line (download configuration and file layout).
     */
    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
