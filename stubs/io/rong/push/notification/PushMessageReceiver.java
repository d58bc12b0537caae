// Stand-in for the RongCloud push library (not served by any registry): only what the app calls.
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.rong.push.PushType;

/**
 * Base of the app's IM push receiver. No push service runs here, so nothing calls the callbacks.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    /**
     * Every intent is ignored here; the library's receiver reads it and calls the arrived or
     * clicked callback.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public abstract boolean onNotificationMessageArrived(Context context, PushType pushType,
                                                         PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushType pushType,
                                                         PushNotificationMessage message);
}
