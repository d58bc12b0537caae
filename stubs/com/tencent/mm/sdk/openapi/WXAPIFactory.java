// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.*, not served by any registry): only what the app calls.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * Makes the API object. The messenger app cannot be reached here, so the API sends nothing and
 * every request answers false.
 */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                Log.w("WXAPIFactory", "messenger app not available; request not sent");
                return false;
            }
        };
    }
}
