/*
 * Turns a broadcast into a callback: every broadcast this receiver gets, whatever its extras,
 * results in one onCompletion call on the listener given at construction.
 */
package com.calriria.agent.service.musicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the "play complete" broadcast of the audio player and tells the listener. Register it
 * with the action the sender uses.
 */
public class PlayCompleteReceiver extends BroadcastReceiver {

    private final PlayCompleteListener listener;

    public PlayCompleteReceiver(PlayCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null listener is allowed and makes the receiver do nothing.
        if (listener != null) {
            listener.onCompletion();
        }
    }

    public interface PlayCompleteListener {
        void onCompletion();
    }
}
