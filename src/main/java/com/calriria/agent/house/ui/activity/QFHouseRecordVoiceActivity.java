/*
 * Records audio through VoiceManager and hands the saved file's path to the rest of the app. The
 * first tap on the record button starts recording into FileAccessor.QINIU_AUDIO_DIR, and later
 * taps pause or resume it. VoiceManager's callbacks update the time label and button icon, and
 * they set finishRecord and filePath. Cancel stops the recorder and deletes the file, resetting
 * the screen for a new recording. Confirm stops the recorder, posts the path in a RecordSaveEvent
 * on EventBus and closes the screen.
 */
package com.calriria.agent.house.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriria.agent.common.util.BitmapHelper2;
import com.calriria.agent.common.util.FileAccessor;
import com.calriria.agent.common.util.FileUtil;
import com.calriria.agent.house.R;
import com.calriria.agent.house.util.VoiceManager;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.event.EventMessage;

import org.greenrobot.eventbus.EventBus;

public class QFHouseRecordVoiceActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTime;
    private ImageView ivRecord;
    private LinearLayout llCancle;
    private LinearLayout llConfirm;

    private VoiceManager voiceManager;
    /**
     * This decides whether a tap on the record button starts a new recording or pauses and resumes
     * the current one. It is reset to true only after cancel deletes a file.
     */
    private boolean firstRecord = true;
    /**
     * This is false while recording and true after recPause or recFinish. Cancel does nothing
     * while it is false.
     */
    private boolean finishRecord;
    /**
     * This is set only by recFinish. Cancel and confirm act on the file only when it is non-empty.
     */
    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_record_voice);
        initView();
        initListener();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("录音机");
        tvTime = (TextView) findViewById(R.id.tv_time);
        ivRecord = (ImageView) findViewById(R.id.iv_record);
        llCancle = (LinearLayout) findViewById(R.id.ll_cancle);
        llConfirm = (LinearLayout) findViewById(R.id.ll_confirm);
        ivRecord.setOnClickListener(this);
        llCancle.setOnClickListener(this);
        llConfirm.setOnClickListener(this);
        voiceManager = VoiceManager.getInstance(this);
    }

    private void initListener() {
        voiceManager.setVoiceRecordListener(new VoiceManager.VoiceRecordCallBack() {
            @Override
            public void recDoing(long time, String s) {
                tvTime.setText(s);
            }

            @Override
            public void recVoiceGrade(int i) {

            }

            @Override
            public void recStart(boolean strTep) {
                // Recording is running again, so the icon shows pause and cancel is blocked.
                finishRecord = false;
                ivRecord.setImageResource(R.drawable.house_record_voice_pause);
            }

            @Override
            public void recPause(String s) {
                finishRecord = true;
                ivRecord.setImageResource(R.drawable.house_record_voice_start);
            }

            @Override
            public void recFinish(long recTime, String strTime, String playFilePath) {
                finishRecord = true;
                // The finished file's path is kept for cancel and confirm, then passed to
                // BitmapHelper2.notificationSysLibrary.
                filePath = playFilePath;
                BitmapHelper2.notificationSysLibrary(QFHouseRecordVoiceActivity.this, filePath);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_record) {
            // Only the first tap gives the target directory; later taps reuse the session already
            // started.
            if (firstRecord) {
                firstRecord = false;
                voiceManager.startVoiceRecord(FileAccessor.QINIU_AUDIO_DIR);
            } else {
                voiceManager.pauseOrStartVoiceRecord();
            }
        } else if (id == R.id.ll_cancle) {
            if (!finishRecord) {
                return;
            }
            voiceManager.stopVoiceRecord();
            //删除录音
            if(!TextUtils.isEmpty(filePath)) {
                FileUtil.deleteFile(filePath);
                filePath = null;
                firstRecord = true;
                tvTime.setText("00:00:00");
            }
        } else if (id == R.id.ll_confirm) {
            voiceManager.stopVoiceRecord();
            // The screen closes only when a file path exists; otherwise it stays open after the
            // stop.
            if(!TextUtils.isEmpty(filePath)) {
                // The path reaches other screens through this EventBus event, not through an
                // activity result.
                EventBus.getDefault().post(new EventMessage.RecordSaveEvent(filePath));
                finish();
            }
        }
    }
}
