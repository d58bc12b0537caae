// Stand-in for the RongCloud push library (not served by any registry): only what the app calls.
package io.rong.push.platform.hms;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's Huawei token service. No push service runs here, so no token arrives.
 */
public class HMSPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * This is empty here; the library's version reports the new token to its push server.
     */
    public void onNewToken(String token) {
    }
}
