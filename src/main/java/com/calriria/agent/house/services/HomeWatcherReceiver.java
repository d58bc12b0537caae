/*
 * Reports a Home press to an optional IHomeListener by reading the reason extra of
 * ACTION_CLOSE_SYSTEM_DIALOGS broadcasts. The receiver must be registered for that action to get
 * anything.
 */
package com.calriria.agent.house.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 监听Home键：the system sends ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey" when Home is
 * pressed; the listener is then told.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    private IHomeListener iHomeListener;

    public void setiHomeListener(IHomeListener iHomeListener) {
        this.iHomeListener = iHomeListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored, so registering for more broadcasts does no harm.
        if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
        // Other reasons for closing system dialogs are ignored, and nothing happens while no
        // listener is set. Putting the constant first means a missing extra is simply no match.
        if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason) && iHomeListener != null) {
            iHomeListener.onHomeClick();
        }
    }

    public interface IHomeListener {
        void onHomeClick();
    }
}
