// Stand-in for the JPush SDK (not served by any registry): only what the app calls.
package cn.jpush.android.helper;

import android.util.Log;

/**
 * Hands on to android.util.Log.
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
