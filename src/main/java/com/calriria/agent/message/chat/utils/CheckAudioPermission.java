/*
 * Tests the microphone by actually recording. It sizes a buffer for 8 kHz mono 16-bit sound, opens
 * a recorder, starts it and reads once. It reports success only when every step works and some
 * data comes back. The recorder is stopped and released on every path.
 */
package com.calriria.agent.message.chat.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * 录音权限检测：before runtime permissions, a denied microphone shows only when recording is tried,
 * so a short recording is started and read from to find out.
 */
public class CheckAudioPermission {

    private static final int SAMPLE_RATE = 8000;

    /**
     * Whether the microphone can be recorded from.
     */
    public static boolean isHasPermission(Context context) {
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // A zero or negative size is an error code from AudioRecord, meaning these settings cannot
        // be recorded.
        if (bufferSize <= 0) {
            return false;
        }
        AudioRecord audioRecord = null;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                return false;
            }
            audioRecord.startRecording();
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                return false;
            }
            short[] buffer = new short[bufferSize];
            int read = audioRecord.read(buffer, 0, buffer.length);
            // A positive count means samples came back; zero or a negative error code counts as no
            // access.
            return read > 0;
        } catch (Exception e) {
            return false;
        } finally {
            // Runs after the early returns too, so the recorder is released whichever step failed.
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                } catch (IllegalStateException e) {
                    // was not recording
                }
                audioRecord.release();
            }
        }
    }
}
