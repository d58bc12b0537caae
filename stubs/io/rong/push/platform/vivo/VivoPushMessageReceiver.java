// Stand-in for the RongCloud push library (not served by any registry): only what the app calls.
package io.rong.push.platform.vivo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

/**
 * Base of the app's vivo receiver. No push service runs here, so nothing calls the callbacks;
 * the base versions do nothing.
 */
public class VivoPushMessageReceiver extends BroadcastReceiver {

    /**
     * Every intent is dropped here; the library's base dispatches clicks and registration ids to
     * the callbacks below.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }
}
