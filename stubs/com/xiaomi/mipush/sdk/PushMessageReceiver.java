// Stand-in for the Xiaomi push SDK (not served by any registry): only what the app calls.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the app's Xiaomi receiver. No push service runs here, so nothing calls the callbacks;
 * the base versions do nothing.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    /**
     * This is empty, so no broadcast reaches a callback. The SDK's version dispatches to them.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}
