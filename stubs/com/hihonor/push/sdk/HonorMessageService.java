// Stand-in for the Honor push SDK (not served by any registry): only what the app calls.
package com.hihonor.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's Honor service. No push service runs here, so no token or message arrives.
 */
public class HonorMessageService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // This gives null, while the SDK's service returns its messaging binder.
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(HonorPushDataMsg msg) {
    }
}
