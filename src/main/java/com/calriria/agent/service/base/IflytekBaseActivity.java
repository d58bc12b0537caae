/*
 * Adds iFlytek speech dictation to an activity; the recognizer is created in onCreate and released
 * in onDestroy. showSpeechView requests storage and microphone permissions, and once both are
 * granted onAfterGainPerms hides the keyboard, applies recognizer parameters, starts listening and
 * shows speechView. Recognizer callbacks scale voiceView with the volume and insert each parsed
 * result at the cursor of the EditText from getInputEdit; the last result or an error hides
 * speechView and brings the keyboard back. Subclasses must supply speechView, voiceView and
 * getInputEdit, and may add parameters in setOtherParmter.
 */
package com.calriria.agent.service.base;

import android.Manifest;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.calriria.agent.common.util.EasyToastUtil;
import com.calriria.agent.common.util.FileAccessor;
import com.calriria.agent.common.util.IflytekJsonParser;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.widget.IflytekVoiceView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把讯飞语音抽底部
 */
public class IflytekBaseActivity extends BaseActivity {
    protected SpeechRecognizer mIat; // 语音识别对象
    protected View speechView; // 语音识别视图
    protected IflytekVoiceView voiceView; // 随音量缩放的语音视图
    /**
     * Built when the fields are set up, with this activity, before onCreate runs.
     */
    final RxPermissions rxPermission = new RxPermissions(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The outcome of creation comes later through mInitListener; a non-zero code is only
        // logged, and mIat is still used afterwards.
        mIat = SpeechRecognizer.createRecognizer(this, mInitListener);//应用程序上下文用于启动识别器资源、初始化监听器。
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancel ends any session still running before destroy frees the recognizer.
        if (null != mIat) {
            // 退出时释放连接
            mIat.cancel();
            mIat.destroy();
        }
    }

    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            MyLogger.getLogger().d("SpeechRecognizer init() code = " + code);
            // Zero means success; any other code is logged as an error and nothing else changes.
            if (code != 0) {
                MyLogger.getLogger().e("SpeechRecognizer init error, case by code = " + code);
            }
        }
    };

    protected RecognizerListener mRecognitionListener = new RecognizerListener() {

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            MyLogger.getLogger().d("当前正在说话，音量大小：" + volume);
            doVolumeChanged(volume, data);
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Each partial result is inserted as it arrives; the last one also stops listening and
            // closes the speech view.
            printResult(results);
            if (isLast) {
                // 最后的结果
                MyLogger.getLogger().d("onResult last");
                mIat.stopListening();
                doEndOfSpeech();
            }
        }

        @Override
        public void onError(SpeechError error) {
            // 获取错误码描述
            doError(error.getErrorDescription());

        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            MyLogger.getLogger().d("结束说话...");
        }

        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
            MyLogger.getLogger().d("开始说话...");
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * 设置讯飞参数
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter("params", null);
        // 设置听写引擎
        mIat.setParameter("engine_type", "cloud");
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");
        // 设置语言
        mIat.setParameter("language", "zh_cn");
        // 设置语言区域
        mIat.setParameter("accent", "mandarin");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", "5000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，自动停止录音
        mIat.setParameter("vad_eos", "3000");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", "0");
        // 设置音频保存格式和路径
        mIat.setParameter("audio_format", "wav");
        // The recording is saved as iat.wav under FileAccessor.IFLYTEK_DIR.
        mIat.setParameter("asr_audio_path", FileAccessor.IFLYTEK_DIR + "/iat.wav");

        // Runs after the defaults, so a subclass override can replace any of them.
        setOtherParmter();
    }

    protected void setOtherParmter() {
    }

    // 用HashMap存储听写结果
    private void printResult(RecognizerResult results) {
        // Results with empty parsed text or without an sn value are dropped. The map is made fresh
        // on each call and holds one entry, so the buffer just carries this result's text to
        // onVoiceData.
        if (results == null) {
            return;
        }
        String text = IflytekJsonParser.parseIatResult(results.getResultString());
        if (TextUtils.isEmpty(text)) {
            return;
        }
        String sn = null;
        // 读取json结果中的sn字段
        try {
            // A parse failure leaves sn null, so the result is dropped below.
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(sn)) {
            return;
        }
        HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        // 添加到数据源
        onVoiceData(resultBuffer.toString());
    }

    protected void showSpeechView() {
        // RxPermissions emits true only when both permissions are granted; on denial nothing
        // happens.
        rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            onAfterGainPerms();
                        } else {

                        }
                    }
                });
    }

    protected void onAfterGainPerms(){
        hideInput();
        setParam();
        mIat.startListening(mRecognitionListener);
        speechView.setVisibility(View.VISIBLE);
    }

    protected void hideSpeechView(View edit) {
        speechView.setVisibility(View.GONE);
        showInput(edit);
    }

    protected void doVolumeChanged(int volume, byte[] data) {
        // The scale is volume divided by 60: volume 30 gives 0.5 and volume 60 gives 1.0.
        float scale = volume / 60f;
        voiceView.setScale(scale);
    }

    protected void onVoiceData(String data) {
        Editable orginEdit = getInputEdit().getText();
        int start = getInputEdit().getSelectionStart();
        // Inserts at the cursor when it lies inside the text, otherwise appends; for text abc,
        // cursor 1 and data xy the result is axybc with the cursor moved to 3. A cursor at the end
        // appends, with the same result.
        if (start >= 0 && start < orginEdit.length()) {
            orginEdit.insert(start, data);
        } else {
            orginEdit.append(data);
        }
        getInputEdit().setSelection(start + data.length());
    }

    /**
     * Returns null here; subclasses must override it, since onVoiceData and hideSpeechView use its
     * result.
     */
    protected EditText getInputEdit(){
        return null;
    }

    private void doEndOfSpeech() {
        mIat.stopListening();
        hideSpeechView(getInputEdit());
    }

    /**
     * Shows the engine's error description as a long toast and closes the speech view.
     */
    private void doError(String error) {
        EasyToastUtil.showLong(getApplicationContext(), error);
        hideSpeechView(getInputEdit());
    }
}
