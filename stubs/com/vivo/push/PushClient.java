// Stand-in for the vivo push SDK (not served by any registry): only what the app calls.
package com.vivo.push;

import android.content.Context;

/**
 * No push service runs here: the device does not support it, there is no reg id, and turnOnPush
 * keeps the app's listener but never answers.
 */
public class PushClient {

    private static PushClient instance;

    private IPushActionListener turnOnListener;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public boolean isSupport() {
        return false;
    }

    public String getRegId() {
        return null;
    }

    public void turnOnPush(IPushActionListener listener) {
        this.turnOnListener = listener;
    }
}
