/*
 * Writes straight to Log.d with no debug switch, unlike MyDeviceLogger, and writes a null message
 * as the text null.
 */
package unnamed;

import android.util.Log;

/**
 * Debug log of the card-reader driver helpers in this package.
 */
public class SwipeLogger {

    private SwipeLogger() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
