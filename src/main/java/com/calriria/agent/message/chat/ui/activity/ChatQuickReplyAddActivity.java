/*
 * Lets the user write or edit one quick reply of up to 30 characters, then uploads the whole reply
 * list with it. onCreate reads the full list, the reply being edited (absent when adding) and its
 * list position from the intent. initView prefills the editor and the remaining-count label, and
 * the text watcher keeps that count current. Tapping submit runs saveReply, which refuses empty
 * text and lets generateReplies write the text into the list and renumber it. It then posts the
 * whole list and closes with result code 0 once the server reports success.
 */
package com.calriria.agent.message.chat.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.message.R;
import com.calriria.agent.message.bean.MessageModelWrapper;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.QuickReplyBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.ReturnResult;

import java.util.ArrayList;

public class ChatQuickReplyAddActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Character limit used both to trim prefilled text and to work out the count label, which
     * shows MAX_COUNT minus the current length, so 12 typed characters show 18.
     */
    private static int MAX_COUNT = 30;
    EditText   etReply;
    TextView   tvCount;
    /**
     * Reply being edited; null means a new reply is being added, and generateReplies uses that to
     * choose between inserting and replacing.
     */
    QuickReplyBean quickReply;
    ArrayList<QuickReplyBean> mReplyList;
    /**
     * Index in mReplyList of the edited reply, defaulting to 0; it is only read when quickReply is
     * non-null.
     */
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity_quick_reply_add);
        mReplyList = getIntent().getParcelableArrayListExtra("allReplys");
        quickReply = getIntent().getParcelableExtra("reply");
        position = getIntent().getIntExtra("position", 0);
        initView();
        initListener();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("快捷回复");
        findViewById(R.id.tvSubmit).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvSubmit)).setText("完成");
        findViewById(R.id.tvSubmit).setOnClickListener(this);
        etReply = findViewById(R.id.etReply);
        tvCount = findViewById(R.id.tv_count);
        // Existing content longer than the limit is cut to its first 30 characters, and the cursor
        // is placed at the end. With no existing content, the count label keeps whatever the
        // layout gives it.
        if (quickReply != null && !TextUtils.isEmpty(quickReply.content)) {
            String temp;
            if (quickReply.content.length() > MAX_COUNT) {
                temp = quickReply.content.substring(0, MAX_COUNT);
            }else{
                temp = quickReply.content;
            }
            etReply.setText(temp);
            etReply.setSelection(temp.length());
            tvCount.setText(String.valueOf(MAX_COUNT - temp.length()));
        }
    }

    private void initListener() {
        etReply.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts from the whole current text on every change, so pasting or deleting a
                // span updates the label in one step.
                tvCount.setText(String.valueOf(MAX_COUNT - s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSubmit) {
            saveReply();
        }
    }

    private void saveReply() {
        // Empty text is refused before generateReplies runs, so a rejected attempt leaves
        // mReplyList as it was.
        if (TextUtils.isEmpty(etReply.getText().toString())) {
            ToastHelper.ToastLg("回复内容不能为空", getApplicationContext());
            return;
        }
        // The list has to be updated before it is placed in the request body, because the server
        // receives the whole list rather than the single reply.
        generateReplies();
        MessageModelWrapper.QuickCommit quickCommit = new MessageModelWrapper.QuickCommit();
        quickCommit.qChatQuickReplyFormList = mReplyList;

        AndroidNetworking.post(UrlConstant.QCHAT_QUICK_REPLY_ADD).
                addApplicationJsonBody(quickCommit).
                build().
                getAsParsed(new TypeToken<ReturnResult<Boolean>>() {},
                        new ParsedRequestListener<ReturnResult<Boolean>>() {
                            @Override
                            public void onResponse(ReturnResult<Boolean> result) {
                                // Result code 0 tells the caller the list was saved. On a
                                // non-success result the screen stays open and the server's error
                                // is shown instead.
                                if (result.isSucceed()) {
                                    setResult(0);
                                    finish();
                                } else {
                                    result.showError();
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                ToastHelper.ToastSht(com.calriria.agent.common.R.string.common_server_error, getApplicationContext());
                            }
                        });
    }

    /**
     * Writes the editor text into the list: a new reply goes to the front, while an edited one
     * replaces the entry at position. Then every entry's index is rewritten to its 1-based place;
     * for example, adding to a list of two gives indices 1, 2 and 3, with the new reply first.
     */
    private void generateReplies() {
        if (quickReply == null) {
            quickReply = new QuickReplyBean();
            quickReply.index = 1;
            quickReply.content = etReply.getText().toString();
            mReplyList.add(0, quickReply);
        } else {
            quickReply.content = etReply.getText().toString();
            mReplyList.set(position, quickReply);
        }
        for (int i = 0; i < mReplyList.size(); i++) {
            QuickReplyBean quickReplyBean = mReplyList.get(i);
            quickReplyBean.index = i + 1;
        }
    }
}
