/*
 * Lets the user write a follow-up note for the customer passed in the launching intent, by typing
 * or through the speech panel of the base activity, and sends it to the add-follow endpoint.
 * onCreate reads the CustomerDetailBean, initView wires the save and speech buttons, and
 * initListener keeps the remaining-character counter current. Saving first runs isVaild, then
 * builds a JSON body from the bean and the trimmed note. A true result shows a toast, posts an
 * AddCustomerFollow event on the default EventBus and closes the screen.
 */
package com.calriria.agent.customer.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ClickFilter;
import com.calriria.agent.common.util.EasyToastUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.widget.IflytekVoiceView;
import com.calriria.agent.customer.R;
import com.calriria.agent.service.base.IflytekBaseActivity;
import com.calriria.agent.service.bean.CustomerDetailBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class QFCustomerRecordFollowActivity extends IflytekBaseActivity implements View.OnClickListener {

    /**
     * Read from the Serializable extra under OBJECT_KEY and may be null; getUpJson then sends an
     * empty JSON object.
     */
    CustomerDetailBean customerDetailBean;
    private EditText etTitle;
    private TextView tvSubmit;
    private TextView tvRemind;
    /**
     * Base for the counter: the shown value is this minus the current untrimmed text length.
     */
    protected int maxRemindCount = 150;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.customer_activity_record_follow);
        customerDetailBean = (CustomerDetailBean) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        // initListener must run after initView, because it attaches the watcher to etTitle, which
        // initView assigns.
        initView();
        initListener();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("录入跟进");

        tvSubmit = (TextView) findViewById(R.id.tvSubmit);
        tvRemind = (TextView) findViewById(R.id.tv_remind);
        tvSubmit.setVisibility(View.VISIBLE);
        tvSubmit.setText("保存");
        // This listener is the one that handles save taps, since it is set on tvSubmit directly.
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When ClickFilter reports a fast double click the tap is dropped, so a quick
                // burst of taps starts only one request.
                if (ClickFilter.isFastDoubleClick()) {
                    return;
                }
                addFollow();
            }
        });

        etTitle = findViewById(R.id.et_title);
        etTitle.setOnClickListener(this);

        // speechView and voiceView are not declared here, so they are inherited fields that this
        // layout fills in.
        speechView = findViewById(R.id.speech_input_layout);
        voiceView = findViewById(R.id.voice_view);

        findViewById(R.id.btn_speech_ok).setOnClickListener(this);
        findViewById(R.id.btn_speech_cancel).setOnClickListener(this);
        findViewById(R.id.btn_speech_input).setOnClickListener(this);
    }

    private void initListener() {
        etTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts raw characters, spaces included: 12 typed characters show 138, and more
                // than 150 shows a negative number.
                tvRemind.setText(String.valueOf(maxRemindCount - s.length()));
            }
        });
    }

    /**
     * Does nothing if validation fails; otherwise builds and runs one request whose body comes
     * from getUpJson.
     */
    private void addFollow() {
        if (!isVaild())
            return;

        QFBaseOkhttpRequest<Boolean> request = new QFBaseOkhttpRequest<Boolean>(this, UrlConstant.ADD_CUSTOMER_FOLLOW) {
            @Override
            protected String getUpJson() {
                Map<String, String> jsonParams = new HashMap<>();
                if (customerDetailBean != null) {
                    jsonParams.put("customerId", customerDetailBean.customerId);
                    if (customerDetailBean.type != null)
                        jsonParams.put("customerType", customerDetailBean.type.id);
                    // Only the first contact's privateId is sent as refId; with no contacts the
                    // key is left out.
                    if (customerDetailBean.contacts != null && !customerDetailBean.contacts.isEmpty())
                        jsonParams.put("refId", customerDetailBean.contacts.get(0).privateId);
                    // The note is added only when the bean is non-null, so a null bean also drops
                    // the content.
                    jsonParams.put("content", etTitle.getText().toString().trim());
                }

                return new Gson().toJson(jsonParams);
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<Boolean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                // No form parameters; the data travels only in the JSON body from getUpJson.
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> data) {
                super.onNormalResult(data);
                // result is a Boolean and is checked for null before unboxing, so a null result
                // neither throws nor counts as success.
                if (data.isSucceed() && data.result != null && data.result) {
                    ToastHelper.ToastLg("跟进成功", QFCustomerRecordFollowActivity.this);
                    EventBus.getDefault().post(new EventMessage.AddCustomerFollow());
                    finish();
                }
            }
        };
        request.execute();
    }

    @Override
    protected EditText getInputEdit() {
        return etTitle;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSubmit) {
            addFollow();
        } else if (v.getId() == R.id.et_title) {
            // Tapping the field cancels mIat and hides the speech panel for this field.
            mIat.cancel();
            hideSpeechView(getInputEdit());
        } else if (v.getId() == R.id.btn_speech_input) {
            showSpeechView();
        } else if (v.getId() == R.id.btn_speech_ok) {
            // Unlike the cancel button and the field tap, which call cancel, the confirm button
            // calls stopListening.
            mIat.stopListening();
            hideSpeechView(getInputEdit());
        } else if (v.getId() == R.id.btn_speech_cancel) {
            mIat.cancel();
            hideSpeechView(getInputEdit());
        }
    }

    /**
     * Trims, then rejects an empty note and anything under 5 characters; "  abcd " trims to 4 and
     * is rejected. No upper limit is checked here.
     */
    private boolean isVaild() {
        String title = etTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            EasyToastUtil.showLong(this, "跟进不能为空!");
            return false;
        }
        if (title.length() < 5) {
            EasyToastUtil.showLong(this, "跟进长度为5-150个字!");
            return false;
        }
        return true;
    }

    @Override
    public void onVoiceData(String data) {
        super.onVoiceData(data);
    }
}
