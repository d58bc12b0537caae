// Stand-in for the card reader SDK (not served by any registry): only what the app's driver calls.
package com.newland.mtype.log;

import android.util.Log;

/**
 * Hands on to android.util.Log under its tag.
 */
public class DeviceLogger {

    private final String tag;

    DeviceLogger(String tag) {
        this.tag = tag;
    }

    public void debug(String msg) {
        Log.d(tag, msg);
    }

    public void warn(String msg) {
        Log.w(tag, msg);
    }

    public void error(String msg) {
        Log.e(tag, msg);
    }
}
