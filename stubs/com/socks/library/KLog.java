// Stand-in for KLog (not served by any registry): only what the app calls.
package com.socks.library;

import android.util.Log;

/**
 * Logs through android.util.Log. A null tag uses the global tag set by init; init(false, ...)
 * turns logging off.
 */
public final class KLog {

    private static boolean sShowLog = true;
    private static String sGlobalTag = "KLog";

    private KLog() {
    }

    public static void init(boolean isShowLog, String tag) {
        sShowLog = isShowLog;
        sGlobalTag = tag;
    }

    public static void v(String tag, Object msg) {
        log(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, Object msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, Object msg) {
        log(Log.INFO, tag, msg);
    }

    public static void w(String tag, Object msg) {
        log(Log.WARN, tag, msg);
    }

    public static void e(String tag, Object msg) {
        log(Log.ERROR, tag, msg);
    }

    private static void log(int priority, String tag, Object msg) {
        if (!sShowLog) {
            return;
        }
        // Prints the message alone; the library also prefixes the calling class, method and line.
        Log.println(priority, tag != null ? tag : sGlobalTag, String.valueOf(msg));
    }
}
