/*
 * Wraps android.util.Log under one tag and drops every message unless BuildConfig.DEBUG is true.
 * Each message is prefixed with the calling class and method, which are found by reading the
 * stack.
 */
package com.chinaums.umsswipe.utils;

import com.chinaums.umsswipe.BuildConfig;

/**
 * 日志输出辅助类，release版本不输出
 */
public class Log {
    protected static final String TAG = "UMSSwipe";
    /**
     * Every method checks this flag first, so release builds also skip the stack walk in
     * buildMessage.
     */
    protected static final boolean DEBUG =  BuildConfig.DEBUG;

    public static void v(final String log) {
        if (DEBUG) android.util.Log.v(TAG, buildMessage(log));
    }

    public static void v(final String log, final Throwable tr) {
        if (DEBUG) android.util.Log.v(TAG, buildMessage(log), tr);
    }

    public static void d(final String log) {
        if (DEBUG) android.util.Log.d(TAG, buildMessage(log));
    }

    public static void d(final String log, final Throwable tr) {
        if (DEBUG) android.util.Log.d(TAG, buildMessage(log), tr);
    }

    public static void i(final String log) {
        if (DEBUG) android.util.Log.i(TAG, buildMessage(log));
    }

    public static void i(final String log, final Throwable tr) {
        if (DEBUG) android.util.Log.i(TAG, buildMessage(log), tr);
    }

    public static void e(final String log) {
        if (DEBUG) android.util.Log.e(TAG, buildMessage(log));
    }

    public static void w(final String log) {
        if (DEBUG) android.util.Log.w(TAG, buildMessage(log));
    }

    public static void w(final String log, final Throwable tr) {
        if (DEBUG) android.util.Log.w(TAG, buildMessage(log), tr);
    }

    /**
     * Logs only the throwable, with the caller prefix and an empty message.
     */
    public static void w(final Throwable tr) {
        if (DEBUG) android.util.Log.w(TAG, buildMessage(""), tr);
    }

    public static void e(final String log, final Throwable tr) {
        if (DEBUG) android.util.Log.e(TAG, buildMessage(log), tr);
    }

    /**
     * 生成最终的log文本信息
     */
    protected static String buildMessage(final String log) {
        // Index 0 is buildMessage itself and index 1 is the Log method that called it, so index 2
        // is the code that called Log. If formatHashtable calls Log.e, the prefix is
        // "com.chinaums.umsswipe.utils.CommonUtil.formatHashtable(): ". Adding any extra call
        // layer would name the wrong method.
        final StackTraceElement caller = new Throwable().fillInStackTrace().getStackTrace()[2];
        final String caller_fullClassName = caller.getClassName();

        String caller_fullClassMethod = caller.getMethodName();

        return caller_fullClassName + "." + caller_fullClassMethod + "(): " + log;
    }
}
