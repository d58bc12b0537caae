// Stand-in for the Xiaomi push SDK (not served by any registry): only what the app calls.
package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * No push service runs here: registration is asked for but never answered, so there is no reg id.
 */
public class MiPushClient {

    public static String getRegId(Context context) {
        return null;
    }

    public static void registerPush(Context context, String appId, String appKey) {
    }
}
