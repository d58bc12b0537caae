/*
 * Wraps a legacy android.hardware.Camera and a MediaRecorder behind a SurfaceView. The surface
 * callbacks set surfaceReady, which gates the preview. openCamera picks the first camera that
 * faces the chosen way, and startRecord unlocks that camera and hands it to a new recorder. A
 * java.util.Timer counts whole seconds while recording and reports them to the listener from its
 * own background thread, not from the caller's thread. stopRecord cancels the timer and stops the
 * recorder, then releaseRecorder frees the recorder and locks the camera again so the preview can
 * use it.
 */
package com.calriria.agent.house.ui.view;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calriria.agent.house.callback.OrientationSensorListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频录制预览：shows the camera preview and records it with MediaRecorder into a file. While
 * recording, the listener hears the elapsed seconds; when the longest duration is reached the
 * listener is told to stop.
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private Camera camera;
    private MediaRecorder mediaRecorder;
    private boolean isBackCamera = true;
    private boolean isRecording;
    private boolean surfaceReady;
    private Timer timer;
    private int seconds;
    private OnRecordListener onRecordListener;

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setOnRecordListener(OnRecordListener onRecordListener) {
        this.onRecordListener = onRecordListener;
    }

    /**
     * 切换前后摄像头 and shows the preview of the chosen one.
     */
    public void setDefaultCamera(boolean isBackCamera) {
        this.isBackCamera = isBackCamera;
        // openCamera returns early while a camera is held, so the old one must be closed first or
        // the switch would keep it.
        closeCamera();
        openCamera();
        startPreview();
    }

    public void openCamera() {
        if (camera != null) {
            return;
        }
        // Only the first camera with the wanted facing is tried. If it fails to open, camera stays
        // null and the preview and record calls then do nothing.
        int facing = isBackCamera ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                try {
                    camera = Camera.open(i);
                } catch (RuntimeException e) {
                    camera = null;
                }
                return;
            }
        }
    }

    public void startPreview() {
        // Before surfaceCreated there is no surface to draw on, so this returns and surfaceCreated
        // starts the preview later.
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            // The preview is always rotated by 90 degrees, whichever camera is in use.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public void closeCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 开始录制 into filePath; recording ends by itself after maxDurationMs. A listener given here
     * replaces the one set before; null keeps it.
     */
    public void startRecord(int maxDurationMs, String filePath, OnRecordListener listener) {
        // The listener is replaced even when a recording is already running, so a running timer
        // reports to the new listener.
        if (listener != null) {
            onRecordListener = listener;
        }
        if (isRecording) {
            return;
        }
        openCamera();
        if (camera == null) {
            return;
        }
        try {
            // The camera must be unlocked before setCamera. MediaRecorder also needs its sources
            // set before setProfile, and prepare before start; changing this order makes a call
            // throw.
            camera.unlock();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(camera);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_480P));
            mediaRecorder.setOutputFile(filePath);
            mediaRecorder.setMaxDuration(maxDurationMs);
            mediaRecorder.setPreviewDisplay(getHolder().getSurface());
            mediaRecorder.setOrientationHint(orientationHint());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // On any setup failure the recorder is freed and the camera locked again, and
            // isRecording stays false.
            releaseRecorder();
            return;
        }
        isRecording = true;
        seconds = 0;
        // Integer division drops the remainder: 15500 ms gives 15 seconds, and anything under 1000
        // ms gives 0, which makes the first tick already report onRecordStop.
        final int maxSeconds = maxDurationMs / 1000;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                seconds++;
                if (onRecordListener != null) {
                    onRecordListener.onRecordProgress(seconds);
                }
                // The check stays true after the limit, so onRecordStop fires on every tick from
                // then on until stopRecord cancels the timer.
                if (seconds >= maxSeconds && onRecordListener != null) {
                    onRecordListener.onRecordStop();
                }
            }
        }, 1000, 1000);
    }

    /**
     * 停止录制; the file is complete afterwards. Does nothing when not recording. When the recorder
     * fails to stop (stopped too soon after starting) the file is not usable, and the listener is
     * not told the recording finished.
     */
    public void stopRecord() {
        // The timer is cancelled before the isRecording check, so a timer left from a failed stop
        // is cleared as well.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (!isRecording) {
            return;
        }
        isRecording = false;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
            releaseRecorder();
            return;
        }
        releaseRecorder();
        if (onRecordListener != null) {
            onRecordListener.onRecordFinish();
        }
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            // reset before release returns the recorder to its idle state. Locking the camera
            // afterwards gives it back to this process for the preview.
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (camera != null) {
            try {
                camera.lock();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private int orientationHint() {
        int device = OrientationSensorListener.getOrientation();
        // Back camera with the device at 90 gives (90+90)%360=180. Front camera at 90 gives
        // (270-90+360)%360=180, and at 0 it gives 270. The added 360 keeps the value from going
        // negative.
        return isBackCamera ? (90 + device) % 360 : (270 - device + 360) % 360;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        openCamera();
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // The camera stays open when the surface goes away; only the preview stops, and
        // surfaceCreated restarts it.
        stopPreview();
    }

    public interface OnRecordListener {
        void onRecordFinish();

        void onRecordStop();

        void onRecordProgress(int progress);
    }
}
