/*
 * Records a video with a custom camera view, lets the user play it back, retake it or confirm it,
 * and returns the saved file path. Control moves through three states: camera preview; recording,
 * from iv_start until iv_stop or the view's onRecordStop; and review, where stopRecord swaps in
 * the player and a thumbnail. filePath is shared state: it is set when recording starts and later
 * read by playback, thumbnail loading and confirm. An accelerometer listener is registered while
 * the activity is resumed. The back button asks for confirmation, while going to the background
 * stops recording and finishes.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.BitmapHelper2;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.house.R;
import com.calriria.agent.house.callback.OrientationSensorListener;
import com.calriria.agent.house.ui.view.CameraSurfaceView;
import com.calriria.agent.service.base.BaseActivity;

import java.io.File;

/**
 * 视频拍摄
 */
public class SurfaceVideoActivity extends BaseActivity implements View.OnClickListener {

    //控 件列表-----------------------------------------------------
    protected FrameLayout frameLayout;
    private CameraSurfaceView cameraSurfaceView;
    protected RelativeLayout rlCamera;
    protected ImageView ivStart;
    protected ImageView ivStop;
    protected ImageView ivSwitch;
    private TextView tvTime;
    protected ImageView ivPoint;
    protected ImageView ivPreview;
    protected ImageView ivPlay;
    private TextView tvCancle;
    private TextView tvRecord;
    private TextView tvConfirm;
    private VideoView videoView;
    private SensorManager sensorManager;
    private Sensor sensor;
    private OrientationSensorListener listener;


    //变量----------------------------------------------------------
    private String videoSavePath;
    /**
     * 180 * 1000 = 180000 ms, which is three minutes, passed to startRecord as the recording
     * limit.
     */
    private int maxDurationMs = 180 * 1000; //最大时长--单位毫秒
    private String filePath;
    /**
     * Flipped by iv_switch and passed to setDefaultCamera; it starts as true, selecting the back
     * camera.
     */
    boolean isBackCamera = true; //默认打开后置摄像头

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_surface_video);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        //获取加速度传感器
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        //注册监听函数
        listener = new OrientationSensorListener();
        // Registers at the UI sensor rate. onPause unregisters this listener and onResume
        // registers it again.
        sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
        videoSavePath = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        // videoSavePath is treated as a directory, and each recording goes inside it as a
        // timestamped .mp4 file. mkdir creates only the last path level, not missing parents.
        File file = new File(videoSavePath);
        if (!file.exists()) file.mkdir();

        initView();
        // 判断是否已授予相机权限
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The permission request is asynchronous; the camera view below is created right after
            // it is issued.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 1);
        }
        cameraSurfaceView = new CameraSurfaceView(this);
        frameLayout.addView(cameraSurfaceView);

        cameraSurfaceView.setOnRecordListener(new CameraSurfaceView.OnRecordListener() {
            @Override
            public void onRecordFinish() {

            }

            @Override
            public void onRecordStop() {
                stopRecord();
            }

            @Override
            public void onRecordProgress(final int progress) {

                // The progress callback may arrive off the main thread, so view updates are posted
                // with runOnUiThread. progress is final so the runnable can read it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // progress is split by 60 as seconds: 7 gives "00:07", and 75 gives 1
                        // minute 15 seconds, shown as "01:15". The fixed "0" before the minutes
                        // fits single-digit minutes, which covers the three-minute limit.
                        if (progress <= 60) {
                            tvTime.setText("00:" + (progress >= 10 ? progress : ("0" + progress)));
                        } else {
                            int minite = progress / 60;
                            int second = progress % 60;
                            tvTime.setText("0" + minite + ":" + (second >= 10 ? second : ("0" + second)));
                        }
                        // The recording dot blinks: it is hidden on even progress values and shown
                        // on odd ones.
                        if (progress % 2 == 0) {
                            ivPoint.setVisibility(View.INVISIBLE);
                        } else {
                            ivPoint.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });

    }

    private void initView() {
        frameLayout = (FrameLayout) findViewById(R.id.fl_vedio_record);
        rlCamera = (RelativeLayout) findViewById(R.id.rl_camera);
        ivStart = (ImageView) findViewById(R.id.iv_start);
        ivStop = (ImageView) findViewById(R.id.iv_stop);
        ivSwitch = (ImageView) findViewById(R.id.iv_switch);
        tvTime = (TextView) findViewById(R.id.tv_time);
        ivPoint = (ImageView) findViewById(R.id.iv_point);
        ivPreview = (ImageView) findViewById(R.id.iv_preview);
        ivPlay = (ImageView) findViewById(R.id.iv_play);
        tvCancle = (TextView) findViewById(R.id.tv_cancle);
        tvRecord = (TextView) findViewById(R.id.tv_record);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        videoView = (VideoView) findViewById(R.id.vv_video);

        ivStart.setOnClickListener(this);
        ivStop.setOnClickListener(this);
        ivSwitch.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
        tvRecord.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the recording and finishing here means a session is not resumed once the screen
        // leaves the foreground.
        cameraSurfaceView.stopRecord();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the camera when the activity is destroyed, including after the finish() calls
        // in onStop, tv_cancle and the back dialog.
        cameraSurfaceView.closeCamera();
    }

    @Override
    protected void onPause() {
        // Unregistering in onPause stops sensor callbacks while the screen is not in front.
        sensorManager.unregisterListener(listener);
        super.onPause();
    }

    @Override
    protected void onResume() {
        sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancle) {
            cameraSurfaceView.stopRecord();
            finish();
        } else if (id == R.id.iv_play) {
            ivPreview.setVisibility(View.GONE);
            rlCamera.setVisibility(View.GONE);
            // filePath is the path built when recording started. ivPlay becomes visible only in
            // stopRecord, so a recording has been made by then.
            Uri uri = Uri.parse(filePath);
            videoView.setMediaController(new MediaController(this));
            videoView.setVideoURI(uri);
            videoView.start();
            videoView.requestFocus();
            // When playback ends, the camera controls layout is shown again so the user can retake
            // or confirm.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    rlCamera.setVisibility(View.VISIBLE);
                }
            });
        } else if (id == R.id.iv_start) {
            // Hides every control except the stop button while recording.
            tvCancle.setVisibility(View.GONE);
            ivStart.setVisibility(View.GONE);
            ivStop.setVisibility(View.VISIBLE);
            ivSwitch.setVisibility(View.GONE);
            tvRecord.setVisibility(View.GONE);
            tvConfirm.setVisibility(View.GONE);
            // The file name is videoSavePath + "/" + current milliseconds + ".mp4", so each take
            // gets a new file and earlier takes are not overwritten.
            filePath = videoSavePath + "/" + System.currentTimeMillis() + ".mp4";
            // Passes the three-minute limit and the new path; the third argument is null.
            cameraSurfaceView.startRecord(maxDurationMs, filePath, null);
        } else if (id == R.id.iv_stop) {
            stopRecord();
        } else if (id == R.id.iv_switch) {
            isBackCamera = !isBackCamera;
            cameraSurfaceView.setDefaultCamera(isBackCamera);

        } else if (id == R.id.tv_record) {
            // Retake restores the preview-state controls and resets the timer text to 00:00.
            ivPreview.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
            cameraSurfaceView.setVisibility(View.VISIBLE);
            ivStart.setVisibility(View.VISIBLE);
            ivPlay.setVisibility(View.GONE);
            ivPoint.setVisibility(View.INVISIBLE);
            tvRecord.setVisibility(View.GONE);
            tvConfirm.setVisibility(View.GONE);
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText("00:00");
            ivSwitch.setVisibility(View.VISIBLE);
            // The camera is closed and reopened before startPreview runs again; stopRecord had
            // stopped the preview.
            cameraSurfaceView.closeCamera();

            cameraSurfaceView.openCamera();  //打开相机
            cameraSurfaceView.startPreview();//进入预览

        } else if (id == R.id.tv_confirm) {
            // Hands the new file to BitmapHelper2.notificationSysLibrary, then returns the path to
            // the caller under STRING_KEY with RESULT_OK.
            BitmapHelper2.notificationSysLibrary(self,filePath);
            Intent data = new Intent();
            data.putExtra(ExtraConstant.STRING_KEY, filePath);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void stopRecord() {
        // Called both from a click on the main thread and from onRecordStop, which may come from
        // another thread, so all of its work is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Recording is stopped before the preview. The UI then switches to review mode
                // with the player, retake and confirm controls.
                cameraSurfaceView.stopRecord();
                cameraSurfaceView.stopPreview();
                ivPoint.setVisibility(View.INVISIBLE);
                ivStart.setVisibility(View.GONE);
                ivStop.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                ivPlay.setVisibility(View.VISIBLE);
                tvRecord.setVisibility(View.VISIBLE);
                tvConfirm.setVisibility(View.VISIBLE);
                tvTime.setVisibility(View.GONE);
                frameLayout.setVisibility(View.GONE);
                cameraSurfaceView.setVisibility(View.GONE);
                ivPreview.setVisibility(View.VISIBLE);


                // Shows a screenshot of the recorded file in ivPreview as the review thumbnail.
                BitmapHelper2.loadVideoScreenshot(SurfaceVideoActivity.this, filePath, ivPreview, -1L);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back never exits directly; it opens a confirmation dialog instead.
        showCancleDialog();
    }

    protected void showCancleDialog() {
        // Builds the dialog from a single-confirm layout and sets its three texts. The confirm
        // button stops recording and finishes, while the cancel button only dismisses the dialog.
        final EasyDialog.Builder builder = new EasyDialog.Builder(this);
        final EasyDialog dialog = builder.view(R.layout.res_single_center_confirm).build();
        ((TextView) dialog.findView(R.id.tv_content)).setText("视频还未保存，确认要退出吗？");
        ((TextView) dialog.findView(R.id.tv_cancel)).setText("不退出");
        ((TextView) dialog.findView(R.id.tv_confirm)).setText("退出");


        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Stops recording before finishing, the same way tv_cancle does in onClick.
                cameraSurfaceView.stopRecord();
                finish();

            }
        });
        dialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
