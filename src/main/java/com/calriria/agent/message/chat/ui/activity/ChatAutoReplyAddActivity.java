/*
 * Lets the user write an auto-reply text of at most MAX_COUNT characters and send it to the
 * server. onCreate reads any existing text from the launching intent before building the views, so
 * initView can prefill the field, trim it to the limit and set the remaining-count label. A text
 * watcher then keeps that label in step with every edit. Tapping submit checks that the field is
 * not empty, posts the creator id and content as a JSON body, and on success closes the screen
 * with a result.
 */
package com.calriria.agent.message.chat.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.message.R;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ServiceComponentUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatAutoReplyAddActivity extends BaseActivity implements View.OnClickListener {
    EditText etReply;
    TextView tvCount;
    /**
     * Character cap shared by the input length filter, the prefill truncation and the
     * remaining-count label.
     */
    private static int MAX_COUNT = 80;
    String autoReply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity_quick_reply_add);
        // This must come before initView, which reads autoReply to prefill the field; a missing
        // extra gives null, and the isEmpty check there covers it.
        autoReply = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        initView();
        initListener();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("自动回复");
        findViewById(R.id.tvSubmit).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvSubmit)).setText("完成");
        findViewById(R.id.tvSubmit).setOnClickListener(this);

        etReply = (EditText) findViewById(R.id.etReply);
        etReply.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_COUNT)});
        tvCount = (TextView) findViewById(R.id.tv_count);
        // Starts at the literal 80, the value of MAX_COUNT, meaning no characters are used yet.
        tvCount.setText("80");

        if (!TextUtils.isEmpty(autoReply)) {
            // A 100-character extra keeps its first 80 characters and the label shows 0; a
            // 30-character extra is kept whole and the label shows 50.
            String content = autoReply.length() > MAX_COUNT ? autoReply.substring(0, MAX_COUNT) : autoReply;
            etReply.setText(content);
            etReply.setSelection(content.length());

            tvCount.setText(String.valueOf(MAX_COUNT - content.length()));
        }
    }

    private void initListener() {
        etReply.addTextChangedListener(new TextWatcher() {

            // s is the whole current text, not just the change, so 25 characters shows 80 - 25 =
            // 55.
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

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSubmit) {  // 完成
            saveReply();
        }
    }

    private void saveReply() {
        // Only an empty field is rejected; text made only of spaces still passes and is sent.
        if (TextUtils.isEmpty(etReply.getText().toString())) {
            ToastHelper.ToastLg("回复内容不能为空", getApplicationContext());
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("creatorId", ServiceComponentUtil.getLoginUserId());
            jsonObject.put("content", etReply.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(UrlConstant.QCHAT_SAVE_OR_UPDATE_AUTO_REPLAY)
                .addJSONObjectBody(jsonObject)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<Boolean>>() {
                }, new ParsedRequestListener<ReturnResult<Boolean>>() {
                    @Override
                    public void onResponse(ReturnResult<Boolean> result) {
                        if (result.isSucceed()) {
                            // The caller gets result code 0, the value of RESULT_CANCELED, and no
                            // data intent.
                            setResult(0);
                            finish();
                        } else {
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On a network or parse failure only a toast is shown, and the screen
                        // stays open so the user can submit again.
                        ToastHelper.ToastSht(R.string.common_server_error, getApplicationContext());
                    }
                });
    }
}
