/*
 * Edits the user's auto-reply setting: an on/off switch, a reply text, and a start and end time.
 * On start it fetches the current setting, fills the views, and caches the record as JSON in
 * shared preferences. Each time is held twice, as epoch-millisecond fields that go into the
 * request and as formatted label text that the checks read. Picking a time opens a calendar screen
 * for a result, and the request code decides which label and field the answer updates. Saving
 * checks the inputs and posts the setting; on success it caches the new state, broadcasts it on
 * EventBus and closes.
 */
package com.calriria.agent.message.chat.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.message.R;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.AutoReplyBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.ReturnResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/message/qchatAutoReply")
public class ChatAutoReplySettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Used only for the remaining-count label; no input filter is set here, so 12 typed characters
     * show 18.
     */
    private static int MAX_COUNT = 30;

    private CheckBox cbReply;
    private LinearLayout llReply;
    private TextView tvStartTime, tvEndTime;
    private TextView tvCount;
    private EditText etReply;

    /**
     * Request codes for the calendar screen; onActivityResult uses them to pick which time the
     * returned value sets.
     */
    public static final int QC_START_TIME = 100;
    public static final int QC_END_TIME = 101;

    /**
     * Epoch milliseconds, null until loaded from the server or picked; gotoCalendarSelect passes
     * the current value to the picker.
     */
    private Long startTime;
    private Long endTime;
    /**
     * Id of the record the server returned; it stays null when there is none, and then the save
     * request carries no id.
     */
    String autoReplyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity_auto_reply_setting);
        initView();
        initListener();
        // Called after initListener, so when setReplyData sets the text, the watcher also updates
        // the count label.
        loadData();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("自动回复");
        findViewById(R.id.tvSubmit).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvSubmit)).setText("保存");
        findViewById(R.id.tvSubmit).setOnClickListener(this);

        cbReply = (CheckBox) findViewById(R.id.cbReply);
        llReply = (LinearLayout) findViewById(R.id.llReply);
        tvStartTime = (TextView) findViewById(R.id.tvStartTime);
        tvEndTime = (TextView) findViewById(R.id.tvEndTime);
        tvCount = (TextView) findViewById(R.id.tv_count);
        etReply = (EditText) findViewById(R.id.etReply);

        cbReply.setOnCheckedChangeListener(this);

        findViewById(R.id.rlStartTime).setOnClickListener(this);
        findViewById(R.id.rlEndTime).setOnClickListener(this);
    }

    private void initListener() {
        etReply.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 获取未输入字数
                tvCount.setText(String.valueOf(MAX_COUNT - s.length()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void loadData() {
        AndroidNetworking.get(UrlConstant.QCHAT_AUTO_REPLY_LIST)
                .build()
                .getAsParsed(
                        new TypeToken<ReturnResult<AutoReplyBean>>() {
                        }, new ParsedRequestListener<ReturnResult<AutoReplyBean>>() {
                            @Override
                            public void onResponse(ReturnResult<AutoReplyBean> result) {
                                if (result.isSucceed()) {
                                    AutoReplyBean autoReplyBean = result.result;
                                    // A successful but empty result leaves the views as the layout
                                    // set them and skips the cache.
                                    autoReplyId = autoReplyBean == null ? null : autoReplyBean.id;
                                    if (autoReplyBean != null) {
                                        setReplyData(autoReplyBean);
                                        // 缓存自动回复
                                        cacheRecentData(autoReplyBean);
                                    }
                                } else {
                                    result.showError();
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                ToastHelper.ToastSht(R.string.common_server_error, getApplicationContext());
                            }
                        });
    }

    private void cacheRecentData(AutoReplyBean autoReplyBean) {
        // Each call overwrites the same key, so only the latest record is kept.
        SharedPreferencesUtils.put("auto_reply", new Gson().toJson(autoReplyBean));
    }

    private void setReplyData(AutoReplyBean autoReplyBean) {
        // Checked only for the exact string YES, so null or any other value unchecks it; a change
        // in state fires onCheckedChanged, which shows or hides the reply section.
        cbReply.setChecked(!TextUtils.isEmpty(autoReplyBean.isActive) && TextUtils.equals("YES", autoReplyBean.isActive));
        etReply.setText(autoReplyBean.content);
        // The cursor goes to the end of whatever text the field now holds.
        etReply.setSelection(etReply.getText().length());
        // Both the fields and the labels are set from the same record, so validTime and the
        // request see the same times.
        startTime = autoReplyBean.beginTime;
        endTime = autoReplyBean.endTime;
        tvStartTime.setText(DateTimeUtils.toDateAndTime(startTime, "yyyy-MM-dd HH:mm:ss"));
        tvEndTime.setText(DateTimeUtils.toDateAndTime(endTime, "yyyy-MM-dd HH:mm:ss"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSubmit) {  // 保存
            saveReply();
        } else if (v.getId() == R.id.rlStartTime) {  // 开始时间
            gotoCalendarSelect(QC_START_TIME, startTime);
        } else if (v.getId() == R.id.rlEndTime) {  // 结束时间
            gotoCalendarSelect(QC_END_TIME, endTime);
        }
    }

    private void saveReply() {
        // The checks run in order: content, start label, end label, then time order; the first one
        // that fails shows its toast and stops the save.
        if (TextUtils.isEmpty(etReply.getText().toString())) {
            ToastHelper.ToastLg("请输入回复内容", getApplicationContext());
            return;
        }

        // Checks the label text, not the Long field; the label is set together with the field in
        // setReplyData and onActivityResult.
        if (TextUtils.isEmpty(tvStartTime.getText().toString())) {
            ToastHelper.ToastLg("请选择开始时间", getApplicationContext());
            return;
        }

        if (TextUtils.isEmpty(tvEndTime.getText().toString())) {
            ToastHelper.ToastLg("请选择结束时间", getApplicationContext());
            return;
        }

        if (!validTime()) {
            ToastHelper.ToastLg("结束时间需大于开始时间", getApplicationContext());
            return;
        }

        Map<String, String> json = new HashMap<>();

        // The id goes in only when the load found a record.
        if (!TextUtils.isEmpty(autoReplyId)) {
            json.put("id", autoReplyId);
        }

        // When the switch is off, only isActive is sent; the content and times are left out.
        if (cbReply.isChecked()) {
            json.put("isActive", "YES");
            json.put("content", etReply.getText().toString());
            // Times are sent as decimal millisecond strings.
            json.put("beginTime", String.valueOf(startTime));
            json.put("endTime", String.valueOf(endTime));
        } else {
            json.put("isActive", "NO");
        }

        // The map goes into the URL query string, not the body, even though this is a POST.
        AndroidNetworking.post(UrlConstant.QCHAT_AUTO_REPLY_ADD)
                .addQueryParameter(json)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<Boolean>>() {
                }, new ParsedRequestListener<ReturnResult<Boolean>>() {
                    @Override
                    public void onResponse(ReturnResult<Boolean> result) {
                        if (result.isSucceed()) {
                            // The cached record is built from the current views, not from the
                            // response, and its id is left unset.
                            AutoReplyBean autoReplyBean = new AutoReplyBean();
                            autoReplyBean.isActive = cbReply.isChecked() ? "YES" : "NO";
                            autoReplyBean.beginTime = startTime;
                            autoReplyBean.endTime = endTime;
                            autoReplyBean.content = etReply.getText().toString();

                            cacheRecentData(autoReplyBean);
                            // Subscribers to ChatAutoReplyEvent elsewhere get the new setting
                            // before this screen closes.
                            EventBus.getDefault().post(new EventMessage.ChatAutoReplyEvent(autoReplyBean));

                            finish();
                        } else {
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        ToastHelper.ToastSht(R.string.common_server_error, getApplicationContext());
                    }
                });
    }

    /**
     * Compares the two labels, not the Long fields; if either label cannot be parsed, it returns
     * false, and the caller then shows the end-before-start message.
     */
    private boolean validTime() {
        // Uses the default locale and time zone with the same pattern the labels are written in.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date start = null;
        Date end = null;
        try {
            start = format.parse(tvStartTime.getText().toString());
            end = format.parse(tvEndTime.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // Equal times pass because of <=; for example, a start and end of 10:00:00 on the same day
        // are accepted.
        return start == null || end == null || start.getTime() <= end.getTime();
    }

    private void gotoCalendarSelect(int requestCode, Long time) {
        Intent intent = new Intent(this, ChatCalendarSelectActivity.class);
        // Sends the current time, in the label's format, so the picker can open on it.
        intent.putExtra("selectDate", DateTimeUtils.toDateAndTime(time, "yyyy-MM-dd HH:mm:ss"));
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            llReply.setVisibility(View.VISIBLE);
        } else {
            // GONE also frees the section's space in the layout.
            llReply.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any returned intent updates the label and its millisecond
        // field together.
        if (requestCode == QC_START_TIME) {
            if (data != null) {
                String select = data.getStringExtra(ExtraConstant.STRING_KEY);
                tvStartTime.setText(select);
                startTime = DateTimeUtils.covertStr2Date(select, "yyyy-MM-dd HH:mm:ss").getTime();
            }
        } else if (requestCode == QC_END_TIME) {
            if (data != null) {
                String select = data.getStringExtra(ExtraConstant.STRING_KEY);
                tvEndTime.setText(select);
                endTime = DateTimeUtils.covertStr2Date(select, "yyyy-MM-dd HH:mm:ss").getTime();
            }
        }
    }
}
