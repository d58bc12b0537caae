/*
 * One shared instance keeps the current MediaPlayer and one listener. playVoice stops and releases
 * any current player, then prepares and starts a new one and keeps it only once it has started. On
 * completion, the player is released the same way before the listener is told.
 */
package com.calriria.agent.common.util;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one voice clip at a time (chat voice messages), through the speaker or the earpiece, and
 * tells a listener when a clip ends.
 */
public class MediaPlayTools {

    public interface OnVoicePlayCompletionListener {

        void OnVoicePlayCompletion();
    }

    private static MediaPlayTools instance;

    private MediaPlayer mediaPlayer;
    private OnVoicePlayCompletionListener listener;

    public static synchronized MediaPlayTools getInstance() {
        if (instance == null) {
            instance = new MediaPlayTools();
        }
        return instance;
    }

    public void setOnVoicePlayCompletionListener(OnVoicePlayCompletionListener listener) {
        this.listener = listener;
    }

    /**
     * Stops any clip that is playing and plays the file.
     *
     * @param isEarpiece true to play through the earpiece (call stream), false for the speaker
     */
    public void playVoice(String path, boolean isEarpiece) {
        stop();
        MediaPlayer player = new MediaPlayer();
        // The stream type is chosen before prepare, as MediaPlayer requires; STREAM_VOICE_CALL
        // sends the sound to the earpiece.
        player.setAudioStreamType(isEarpiece ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
                if (listener != null) {
                    listener.OnVoicePlayCompletion();
                }
            }
        });
        try {
            player.setDataSource(path);
            // prepare works synchronously and blocks the calling thread until the file is ready.
            player.prepare();
            player.start();
            mediaPlayer = player;
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the new player is released, and the field stays null because stop()
            // cleared it above.
            player.release();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            try {
                // stop() throws IllegalStateException in states where stopping is not allowed. It
                // is ignored because release follows anyway, and nulling the field makes a second
                // call do nothing.
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
