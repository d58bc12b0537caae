/*
 * Switches the phone's audio between earpiece and loudspeaker for voice playback, and restores it
 * afterwards. The audio mode and speakerphone state found on the first switch are saved, and later
 * switches leave that snapshot alone. resetSpeakerState puts the snapshot back and clears it, so a
 * switch-and-reset pair can be repeated. One shared instance holds the snapshot.
 */
package com.calriria.agent.message.chat.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * 语音播放通道：routes voice playback to the earpiece or the loudspeaker, and puts the phone's
 * audio back as it was afterwards.
 */
public class CCPAudioManager {

    private static CCPAudioManager instance;

    private int savedMode = AudioManager.MODE_NORMAL;
    private boolean savedSpeakerOn = true;
    /**
     * True from the first switch until the reset; it keeps the snapshot from being overwritten by
     * routing this class set itself.
     */
    private boolean switched;

    public static synchronized CCPAudioManager getInstance() {
        if (instance == null) {
            instance = new CCPAudioManager();
        }
        return instance;
    }

    /**
     * @param isEarpiece true to play through the earpiece, false through the loudspeaker
     */
    public void switchSpeakerEarpiece(Context context, boolean isEarpiece) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        if (!switched) {
            // Example: normal mode with the speaker off is saved, then earpiece and loudspeaker
            // switches follow; the reset brings back normal mode with the speaker off, not the
            // last routing.
            savedMode = audioManager.getMode();
            savedSpeakerOn = audioManager.isSpeakerphoneOn();
            switched = true;
        }
        if (isEarpiece) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setSpeakerphoneOn(false);
        } else {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
        }
    }

    /**
     * Puts the audio routing back as it was before the first switch.
     */
    public void resetSpeakerState(Context context) {
        // Without a prior switch nothing has been saved, so the device's routing is left alone.
        if (!switched) {
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setMode(savedMode);
            audioManager.setSpeakerphoneOn(savedSpeakerOn);
        }
        switched = false;
    }
}
