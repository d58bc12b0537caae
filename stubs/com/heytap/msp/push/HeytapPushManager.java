// Stand-in for the Heytap (OPPO) push SDK (not served by any registry): only what the app calls.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

/**
 * No push service runs here: push is not supported, and register keeps the app's callback but
 * never answers.
 */
public class HeytapPushManager {

    private static ICallBackResultService callback;

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callBack) {
        callback = callBack;
    }
}
