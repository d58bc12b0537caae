/*
 * Lets the user pick a reason for revoking a lease contract and send the revocation to the server.
 * initData fetches the reasons and adds one radio button per reason, with the reason's KeyValueVo
 * stored as the button's tag. Checking a button records that value and shows the free-text box
 * only for the label "其它". Save checks the input, opens a confirmation dialog, and only its
 * confirm button calls cancelLease. On success cancelLease closes the screen and posts
 * RevokeOfContractEvent.
 */
package com.calriria.agent.house.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.noober.background.view.BLEditText;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.ContractRevokeApplyData;
import com.calriria.agent.house.bean.lease.KeyValueVo;
import com.calriria.agent.house.ui.dialog.CustomDialog;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.ReturnResult;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 撤销申请
 */
public class LeaseRevokeApplyActivity extends BaseActivity implements View.OnClickListener {
    RadioGroup rgReasons;
    RelativeLayout rlOther;

    BLEditText etInputReason;
    TextView tvCount;
    /**
     * 1.签约合同id
     * 2.房源id
     */
    String contractId;
    String houseId;
    /**
     * Set by the radio group listener and read by cancelLease. It is the same object stored as the
     * checked button's tag.
     */
    KeyValueVo selectKeyValueVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_revoke_apply);
        // The listener is attached before initData adds the buttons, so checks on those buttons
        // are already observed.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        ((TextView)findViewById(R.id.tvTopTitle)).setText("撤销合同原因");
        rgReasons = (RadioGroup) findViewById(R.id.rg_reasons);
        rlOther = (RelativeLayout) findViewById(R.id.rl_other);
        etInputReason = (BLEditText) findViewById(R.id.et_input_reason);
        tvCount = (TextView) findViewById(R.id.tv_count);
        findViewById(R.id.tv_save).setOnClickListener(this);
    }

    private void initListener() {
        rgReasons.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The tag is set in setReasonsData, so every checkable button carries its
                // KeyValueVo.
                final RadioButton radioButton = (RadioButton) findViewById(checkedId);
                selectKeyValueVo = (KeyValueVo) radioButton.getTag();
                // Compared against the displayed label, so the reason list must use exactly "其它"
                // for the free-text box to appear.
                if (TextUtils.equals("其它", radioButton.getText().toString())) {

                    rlOther.setVisibility(View.VISIBLE);
                } else {
                    rlOther.setVisibility(View.GONE);
                }
            }
        });

        etInputReason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows the typed length against 200; this code only displays the count and does
                // not limit the input.
                tvCount.setText(String.valueOf(charSequence.length()) + "/200");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void initData() {
        // The contract id and house id both come from intent extras and are sent unchanged in the
        // revoke request.
        contractId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        houseId = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);

        AndroidNetworking.get(UrlConstant.get_Cancel_Contract_Enums).build().getAsParsed(new TypeToken<ReturnResult<List<KeyValueVo>>>() {
        }, new ParsedRequestListener<ReturnResult<List<KeyValueVo>>>() {
            @Override
            public void onResponse(ReturnResult<List<KeyValueVo>> response) {
                // "C0000" is the success status. A successful reply with an empty list is still
                // treated as an error.
                if (TextUtils.equals(response.status, "C0000")) {
                    if (!ArrayUtils.isEmpty(response.result)) {
                        setReasonsData(response.result);
                    } else {
                        response.showError();
                    }
                } else {
                    response.showError();
                }
            }

            @Override
            public void onError(ANError anError) {

            }
        });
    }

    private void setReasonsData(List<KeyValueVo> result) {
        for (KeyValueVo valueVo : result) {
            // Each reason gets its own inflated button and is added with wrap_content width and
            // height (-2).
            RadioButton radioButton = (RadioButton) View.inflate(this, R.layout.house_item_revoke_apply_reson, null);
            radioButton.setText(valueVo.name);
            radioButton.setTag(valueVo);
            rgReasons.addView(radioButton, -2, -2);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_save) {
            // -1 means no button is checked yet.
            if (rgReasons.getCheckedRadioButtonId() == -1) {
                ToastHelper.ToastLg("请先选择撤销原因", this);
                return;
            }
            // Text is required only while the "其它" box is visible.
            if (rlOther.getVisibility() == View.VISIBLE && TextUtils.isEmpty(etInputReason.getText().toString())) {
                ToastHelper.ToastLg("请先输入撤销原因", this);
                return;
            }

            showCancelLeaseDialog();
        }
    }

    private void showCancelLeaseDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        final CustomDialog dialog = builder.view(R.layout.house_dialog_cancel_appointment).build();
        ((TextView) dialog.findView(R.id.tvTitle)).setText("是否撤销合同？\n撤销合同后，所有合同信息将作废");
        ((TextView) dialog.findView(R.id.tvOk)).setText("取消");
        // The view with id tvOk is labeled "取消" and only closes the dialog.
        dialog.findView(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((TextView) dialog.findView(R.id.tvCancel)).setText("确定");
        // The view with id tvCancel is labeled "确定" and is the one that performs the revocation.
        dialog.findView(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //取消租赁
                cancelLease();
            }
        });
        dialog.show();
    }

    /**
     * 取消租赁
     */
    private void cancelLease() {
        if (selectKeyValueVo == null) {
            return;
        }
        // For "其它", the typed text overwrites the reason name inside the selected object, so the
        // request sends the user's text as the reason name.
        if (TextUtils.equals("其它", selectKeyValueVo.name)) {
            selectKeyValueVo.name =  etInputReason.getText().toString();
        }
        // The JSON body carries the contract id, the house id, and the chosen reason's key and
        // name.
        AndroidNetworking.post(UrlConstant.LEASE_REVOKE_CONTRACT).addApplicationJsonBody(new ContractRevokeApplyData(contractId, houseId, selectKeyValueVo.key, selectKeyValueVo.name)).build().getAsParsed(new TypeToken<ReturnResult<String>>() {
        }, new ParsedRequestListener<ReturnResult<String>>() {
            @Override
            public void onResponse(ReturnResult<String> response) {
                // Success requires both status "C0000" and a non-null result; anything else shows
                // the server's error.
                if (TextUtils.equals(response.status, "C0000")) {
                    if (response.result != null) {
                        ToastHelper.ToastSht("撤销合同成功", LeaseRevokeApplyActivity.this);
                        // The screen closes first and then RevokeOfContractEvent is posted, so
                        // screens that subscribe to it can update.
                        LeaseRevokeApplyActivity.this.finish();
                        //更新撤销合同
                        EventBus.getDefault().post(new EventMessage.RevokeOfContractEvent());
                    } else {
                        response.showError();
                    }
                } else {
                    response.showError();
                }
            }

            @Override
            public void onError(ANError anError) {
                ToastHelper.ToastSht("进入租赁合同失败", LeaseRevokeApplyActivity.this.getApplicationContext());
            }
        });
    }
}
