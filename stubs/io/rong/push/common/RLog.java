// Stand-in for the RongCloud push library (not served by any registry): only what the app calls.
package io.rong.push.common;

import android.util.Log;

/**
 * Hands on to android.util.Log.
 */
public class RLog {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
