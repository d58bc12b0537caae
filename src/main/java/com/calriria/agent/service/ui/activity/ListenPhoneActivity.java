/*
 * Base screen that turns telephony call-state changes into two callbacks for subclasses. It
 * registers a listener in onCreate and removes it in onDestroy; the inCall flag collapses the
 * state stream, so a call yields one onPhoneArrived and, when it ends, one onPhoneIdle.
 */
package com.calriria.agent.service.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.calriria.agent.service.base.BaseActivity;

/**
 * A screen that follows the phone's call state while it exists: onPhoneArrived when a call starts
 * ringing or is taken, onPhoneIdle when the phone is idle again after that call.
 */
public abstract class ListenPhoneActivity extends BaseActivity {

    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    /**
     * True between onPhoneArrived and the matching onPhoneIdle; it starts false, so an IDLE report
     * with no call before it triggers nothing.
     */
    private boolean inCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        // A ringing call that is then answered goes RINGING then OFFHOOK; the flag
                        // keeps that to one onPhoneArrived, and an outgoing call reaches it
                        // through OFFHOOK alone.
                        if (!inCall) {
                            inCall = true;
                            onPhoneArrived();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        if (inCall) {
                            inCall = false;
                            onPhoneIdle();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        if (telephonyManager != null) {
            try {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            } catch (SecurityException e) {
                // Without the phone-state permission the call state cannot be followed; the screen
                // then only closes through its own buttons.
                telephonyManager = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (telephonyManager != null) {
            // Unregistered before super.onDestroy, so no state change reaches the screen after it
            // is gone; skipped when registration failed.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    /**
     * A call rings or is taken.
     */
    protected abstract void onPhoneArrived();

    /**
     * The call that made onPhoneArrived has ended.
     */
    protected abstract void onPhoneIdle();
}
