/*
 * Lets the user confirm a received payment by entering the payer account name and remarks for a
 * pay code. The code, a prefilled account name and the remarks arrive as intent extras under
 * STRING_KEY, STRING_KEY1 and STRING_KEY2, the keys ConfirmPayActivity fills. Tapping save checks
 * that the name is not empty, then posts the code, name and remarks as JSON to the confirm
 * endpoint. When the server answers success with true, the screen opens PayBillDetailActivity with
 * the code and posts AddIntentionBillSuccessEvent.
 */
package com.calriria.agent.house.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 确认收款(输入账户名)
 */
public class ConfirmPayAgainActivity extends BaseActivity implements View.OnClickListener {

    private EditText etAccountName;
    private EditText etRemark;
    private Button btnSave;

    String payCode; //二维码标识
    /**
     * Prefill values only, and they may be null when the previous screen held no detail. The
     * request reads the edit fields, not these.
     */
    String payAccountName;
    String remarks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_pay_again);
        payCode = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        payAccountName = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        remarks = getIntent().getStringExtra(ExtraConstant.STRING_KEY2);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("确认收款");
        etAccountName = (EditText) findViewById(R.id.et_account_name);
        etRemark = (EditText) findViewById(R.id.et_remark);
        btnSave = (Button) findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);
        etAccountName.setText(payAccountName);
        // Puts the cursor after the prefilled name. A null name sets empty text, so the selection
        // is 0.
        etAccountName.setSelection(etAccountName.getText().length());
        etRemark.setText(remarks);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_save) {
            if (check()) {
                payConfirm();
            }
        }
    }

    private boolean check() {
        // Only emptiness is checked, so a name of spaces passes. Remarks are optional.
        if (TextUtils.isEmpty(etAccountName.getText().toString())) {
            ToastHelper.ToastLg("请填写付款账户名", this);
            return false;
        }
        return true;
    }

    /**
     * 确认收款
     */
    private void payConfirm() {
        QFBaseOkhttpRequest<Boolean> getRequest =
                new QFBaseOkhttpRequest<Boolean>(this,
                        UrlConstant.BILL_PAY_CONFIRM) {
                    @Override
                    public Type getParseType() {
                        return new TypeToken<ReturnResult<Boolean>>() {
                        }.getType();
                    }

                    @Override
                    protected String getUpJson() {
                        // The values are read from the fields when the body is built, so later
                        // edits are included.
                        Map<String, String> params = new HashMap<>();
                        params.put("payCode", payCode);
                        params.put("payAccountName", etAccountName.getText().toString());
                        params.put("remarks", etRemark.getText().toString());
                        Gson gson = new Gson();
                        return gson.toJson(params);
                    }

                    @Override
                    public Map<String, String> getParams() {
                        return null;
                    }

                    @Override
                    protected void onNormalResult(ReturnResult<Boolean> result) {
                        // Both the success flag and a true payload are needed. A success carrying
                        // false takes the error path and stays on this screen.
                        if (result.isSucceed() && result.result) {
                            Map<String, Serializable> parameters = new HashMap<>();
                            parameters.put(ExtraConstant.STRING_KEY, payCode);
                            SystemUtil.gotoActivity(ConfirmPayAgainActivity.this, PayBillDetailActivity.class,
                                    true, parameters);
                            // The event is posted right after the navigation call, with only the
                            // detail screen receiving the code directly.
                            EventBus.getDefault().post(new EventMessage.AddIntentionBillSuccessEvent());
                        } else {
                            result.showError();
                        }
                    }
                };
        getRequest.execute();
    }
}
