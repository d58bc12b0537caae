/*
 * Records microphone audio as AAC in MPEG-4 files, one clip at a time, through a single shared
 * instance. startVoiceRecord prepares and starts a MediaRecorder, pauseOrStartVoiceRecord pauses
 * and resumes it, and stopVoiceRecord stops and releases it. In between, a ticker on the main
 * thread reports the elapsed time and loudness every second. Elapsed time is the total of finished
 * runs plus the time since the current run started, so paused spans are never counted.
 */
package com.calriria.agent.house.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.Locale;

/**
 * 录音管理：records one clip at a time with MediaRecorder into a new file of a folder, with pause
 * and resume. While recording the listener hears the elapsed time every second and the loudness;
 * stopping hands it the file.
 */
public class VoiceManager {

    private static VoiceManager instance;

    /**
     * Bound to the main looper, so the ticker and every progress callback run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private VoiceRecordCallBack callBack;
    private String filePath;
    /**
     * True from a successful start until stop; paused only has meaning while this is true.
     */
    private boolean recording;
    private boolean paused;
    /**
     * Milliseconds recorded before the current run; the current run started at runStart.
     */
    private long recordedMs;
    private long runStart;

    /**
     * Reposts itself every second and ends once recording stops or pauses; pause and stop also
     * remove any pending post.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (!recording || paused) {
                return;
            }
            long time = elapsed();
            if (callBack != null) {
                callBack.recDoing(time, formatTime(time));
                callBack.recVoiceGrade(voiceGrade());
            }
            handler.postDelayed(this, 1000);
        }
    };

    private VoiceManager(Context context) {
    }

    /**
     * Synchronized, so two threads can't each create an instance.
     */
    public static synchronized VoiceManager getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceManager(context.getApplicationContext());
        }
        return instance;
    }

    public void setVoiceRecordListener(VoiceRecordCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Starts a new recording in the folder, which is made if missing.
     */
    public void startVoiceRecord(String dirPath) {
        // A running clip is stopped first, and the listener gets it through recFinish before the
        // new one starts.
        if (recording) {
            stopVoiceRecord();
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Each clip gets a new file, named by the current time in milliseconds with the .m4a
        // suffix.
        filePath = new File(dir, System.currentTimeMillis() + ".m4a").getAbsolutePath();
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this call order: source, format, encoder, file, then prepare and
            // start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            releaseRecorder();
            if (callBack != null) {
                callBack.recStart(false);
            }
            return;
        }
        recording = true;
        paused = false;
        recordedMs = 0;
        runStart = System.currentTimeMillis();
        if (callBack != null) {
            callBack.recStart(true);
        }
        // The first tick comes one second after the start.
        handler.postDelayed(ticker, 1000);
    }

    /**
     * Pauses a running recording or resumes a paused one.
     */
    public void pauseOrStartVoiceRecord() {
        // MediaRecorder pause and resume exist from Android N (API 24); on older versions this
        // call does nothing.
        if (!recording || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        if (paused) {
            recorder.resume();
            paused = false;
            // A new run starts now, so the paused span is not counted.
            runStart = System.currentTimeMillis();
            if (callBack != null) {
                callBack.recStart(true);
            }
            handler.postDelayed(ticker, 1000);
        } else {
            recorder.pause();
            // Adds the current run to recordedMs; e.g. 4000 ms before plus a 3000 ms run gives
            // 7000 ms, reported as "00:00:07".
            recordedMs += System.currentTimeMillis() - runStart;
            paused = true;
            handler.removeCallbacks(ticker);
            if (callBack != null) {
                callBack.recPause(formatTime(recordedMs));
            }
        }
    }

    /**
     * Ends the recording and hands the file to the listener; nothing happens when none is going on.
     */
    public void stopVoiceRecord() {
        if (!recording) {
            return;
        }
        // The ticker is removed first so it can't report after the finish.
        handler.removeCallbacks(ticker);
        // Read before paused is cleared, because elapsed uses paused to decide whether to add the
        // current run.
        long time = elapsed();
        recording = false;
        paused = false;
        try {
            // stop throws a RuntimeException when no valid audio was captured, e.g. when it is
            // called right after start. The error is only logged, and the listener still gets the
            // path.
            recorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        releaseRecorder();
        if (callBack != null) {
            callBack.recFinish(time, formatTime(time), filePath);
        }
    }

    private long elapsed() {
        // E.g. 5000 ms recorded earlier and a run begun 3000 ms ago give 8000 while running, but
        // 5000 while paused.
        return paused ? recordedMs : recordedMs + System.currentTimeMillis() - runStart;
    }

    /**
     * E.g. a peak of 16384 gives 5; the grade runs from 0 to 9. getMaxAmplitude reports the peak
     * since its previous call, so each tick covers about the last second.
     */
    private int voiceGrade() {
        try {
            // getMaxAmplitude runs from 0 to 32767; the grade is its share in tenths.
            return recorder == null ? 0 : recorder.getMaxAmplitude() * 10 / 32768;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Does nothing when no recorder is held, so both a failed start and a stop can call it.
     */
    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    /**
     * "00:01:05" for 65 seconds.
     */
    private static String formatTime(long ms) {
        long seconds = ms / 1000;
        // Hours are not wrapped at 24; e.g. 3725 s gives "01:02:05".
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public interface VoiceRecordCallBack {
        void recDoing(long time, String strTime);

        void recVoiceGrade(int grade);

        /**
         * Called with true after a start or a resume, and with false when starting failed.
         */
        void recStart(boolean init);

        void recPause(String strTime);

        void recFinish(long recTime, String strTime, String playFilePath);
    }
}
