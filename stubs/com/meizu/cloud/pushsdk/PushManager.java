// Stand-in for the Meizu push SDK (not served by any registry): only what the app calls.
package com.meizu.cloud.pushsdk;

import android.content.Context;

/**
 * No push service runs here: registration is asked for but never answered, so there is no push id.
 */
public class PushManager {

    public static String getPushId(Context context) {
        return null;
    }

    public static void register(Context context, String appId, String appKey) {
    }

    /**
     * Ignores every argument, whereas the Meizu SDK sends the switch to its push service.
     */
    public static void switchPush(Context context, String appId, String appKey, String pushId, int pushType,
                                  boolean switcher) {
    }
}
