// Stand-in for the JPush SDK (not served by any registry): only what the app calls.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    /**
     * No push service runs here, so the device never gets a registration id: always "".
     */
    public static String getRegistrationID(Context context) {
        return "";
    }
}
