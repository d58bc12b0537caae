/*
 * Sends a rent contract form to the server and shows a saving, success, failure or edit panel
 * depending on the outcome. onCreate reads the form, an optional existing contract and the
 * contract pre-info from the intent, then doEditOrSave picks the path: a new contract is saved, an
 * existing one is re-signed when allowed, and otherwise only the edit panel is shown with no
 * request. On success the house's draft cache is cleared, a drafts flag is stored, and the
 * description says whether approval comes first. System back is ignored, so the panel buttons are
 * the only exits; they retry, go back or post EventBus messages before finishing.
 */
package com.calriria.agent.house.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.lease.ContractPreVo;
import com.calriria.agent.house.bean.lease.ContractRentForm;
import com.calriria.agent.house.bean.lease.ContractRentInfoVo;
import com.calriria.agent.house.ui.dialog.CustomDialog;
import com.calriria.agent.house.util.LeaseUtils;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ServiceComponentUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 保存合同
 */
public class LeaseSaveActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Supplies contractId, canResign, houseId and reviewProcess; detail below is only tested for
     * null to choose between a new and an existing contract.
     */
    private ContractPreVo contractPreVo;
    private ContractRentInfoVo detail;
    private TextView tvRecommit;

    private TextView tvDraft;
    private LinearLayout llyEdit;

    private LinearLayout llSaving;
    private LinearLayout llSaveFail;
    private LinearLayout llSaveSuccess;

    /**
     * View states for setViewState; any value other than DOING, SUCCESS or EDIT falls into the
     * failure branch, which is how FAIL is shown.
     */
    private final int DOING = 1;
    private final int FAIL = 2;
    private final int SUCCESS = 3;
    private final int EDIT= 4;

    private TextView tvDesc;
    private TextView tvFailDesc;
    /**
     * Request body for every endpoint; its id is overwritten with the pre-info contract id in
     * initData.
     */
    private ContractRentForm form;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_lease_save);
        // Order matters: doEditOrSave needs form and detail from initData, and setViewState needs
        // the panels found in initView.
        initData();
        initView();
        doEditOrSave();
    }

    /**
     * Example: detail present and canResign false gives the EDIT panel and no network call; detail
     * null always posts a save. The retry button calls this again, so a retry follows the same
     * branch.
     */
    private void doEditOrSave() {
        if (detail != null) {
            if (contractPreVo.canResign) {
                doResign();
            } else {
                setViewState(EDIT);
            }
        } else {
            doSave();
        }
    }

    private void initData() {
        form = (ContractRentForm) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        detail = (ContractRentInfoVo) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY1);
        contractPreVo = (ContractPreVo) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY2);
        // Both form and contractPreVo are dereferenced with no null check, so the caller must pass
        // both extras.
        form.id=contractPreVo.contractId;
    }


    private void initView() {
        llSaving = (LinearLayout) findViewById(R.id.ll_saving);
        llSaveFail = (LinearLayout) findViewById(R.id.ll_save_fail);
        llSaveSuccess = (LinearLayout) findViewById(R.id.ll_save_success);
        llyEdit = (LinearLayout) findViewById(R.id.llyEdit);

        tvRecommit = (TextView) findViewById(R.id.tv_recommit);
        tvDraft = (TextView) findViewById(R.id.tv_draft);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvFailDesc = (TextView) findViewById(R.id.tv_fail_desc);


        TextView tvTopTate = (TextView) findViewById(R.id.tvTopTitle);
        tvTopTate.setText("保存合同");
        // Together with the empty onBackPressed, this leaves only the panel buttons as ways out
        // while a request runs.
        findViewById(R.id.btnBack).setVisibility(View.GONE);


        findViewById(R.id.tv_recommit).setOnClickListener(this);
        findViewById(R.id.tv_draft).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tvBackIndex).setOnClickListener(this);

    }


    /**
     * Left empty so the system back key cannot close the page mid-request; exits go through
     * onClick, which finishes.
     */
    @Override
    public void onBackPressed() {

    }


    /**
     * Posts the form to the alter endpoint and handles the reply the same way as doResign,
     * differing only in URL and toast text.
     */
    private void doEdit() {
        setViewState(DOING);
        AndroidNetworking.post(UrlConstant.LEASE_ALTER_CONTRACTS)
                .addApplicationJsonBody(form)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<String>>() {
                }, new ParsedRequestListener<ReturnResult<String>>() {
                    @Override
                    public void onResponse(ReturnResult<String> result) {
                        canceRequestDialog();
                        if (result.isSucceed()) {
                            setViewState(SUCCESS);
                            // Runs after the success panel is visible so tvDesc, which is inside
                            // it, gets its text.
                            saveOrEditSuccess();
                            //清除草稿箱信息
                            LeaseUtils.clearCache(getApplicationContext(), ServiceComponentUtil.getLoginUserId(), form.houseId);
                            ToastHelper.ToastSht("修改合约成功", LeaseSaveActivity.this);
                            // A non-empty server message is shown in a dialog in addition to the
                            // toast, so extra notices from the server are not lost.
                            if (!TextUtils.isEmpty(result.message)) {
                                showMessageDialog(result.message);
                            }
                        } else {
                            setViewState(FAIL);
                            // A business failure shows the server's message in the failure panel,
                            // where the retry button is.
                            tvFailDesc.setText(result.message);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        canceRequestDialog();
                        setViewState(FAIL);
                        // Network and parsing errors show the library's error text instead of a
                        // server message.
                        tvFailDesc.setText(anError.getMessage());
                    }
                });
    }
    /**
     * Posts the form to the resign endpoint; on success it clears drafts and shows the success
     * panel, on failure the failure panel with the server or library message.
     */
    private void doResign() {

        setViewState(DOING);
        AndroidNetworking.post(UrlConstant.LEASE_RESIGN_CONTRACTS)
                .addApplicationJsonBody(form)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<String>>() {
                }, new ParsedRequestListener<ReturnResult<String>>() {
                    @Override
                    public void onResponse(ReturnResult<String> result) {

                        canceRequestDialog();
                        if (result.isSucceed()) {
                            setViewState(SUCCESS);
                            saveOrEditSuccess();
                            //清除草稿箱信息
                            LeaseUtils.clearCache(getApplicationContext(), ServiceComponentUtil.getLoginUserId(), form.houseId);

                            ToastHelper.ToastSht("重签合约成功", LeaseSaveActivity.this);
                            if (!TextUtils.isEmpty(result.message)) {
                                showMessageDialog(result.message);
                            }
                        } else {
                            setViewState(FAIL);
                            tvFailDesc.setText(result.message);
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        canceRequestDialog();
                        setViewState(FAIL);
                        tvFailDesc.setText(anError.getMessage());
                    }
                });
    }

    /**
     * Used when no existing contract was passed; unlike the other two requests, a network error
     * shows a fixed text rather than the library's message.
     */
    private void doSave() {
        setViewState(DOING);
        AndroidNetworking.post(UrlConstant.LEASE_SAVE_CONTRACTS)
                .addApplicationJsonBody(form)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<String>>() {
                }, new ParsedRequestListener<ReturnResult<String>>() {
                    @Override
                    public void onResponse(ReturnResult<String> result) {
                        canceRequestDialog();
                        if (result.isSucceed()) {
                            setViewState(SUCCESS);
                            saveOrEditSuccess();
                            //清除草稿箱信息
                            LeaseUtils.clearCache(getApplicationContext(), ServiceComponentUtil.getLoginUserId(), form.houseId);
                            ToastHelper.ToastSht("保存合约成功", LeaseSaveActivity.this);
                            if (!TextUtils.isEmpty(result.message)) {
                                showMessageDialog(result.message);
                            }
                        } else {
                            setViewState(FAIL);
                            tvFailDesc.setText(result.message);
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        canceRequestDialog();
                        setViewState(FAIL);
                        tvFailDesc.setText("信息保存失败，请检查网络");
                    }
                });
    }

    /**
     * Reuses a two-button dialog layout as a one-button notice: the title holds the message,
     * cancel is hidden and OK only dismisses.
     */
    private void showMessageDialog(String message) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        final CustomDialog dialog = builder.view(R.layout.dialog_cancel_appointment).build();
        ((TextView) dialog.findView(R.id.tvTitle)).setText(message);
        ((TextView) dialog.findView(R.id.tvOk)).setText("确认");
        dialog.findView(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findView(R.id.tvCancel).setVisibility(View.GONE);
        dialog.show();
    }

    /**
     * Exactly one of the four panels is visible after each call.
     */
    private void setViewState(int state) {
        if (state == DOING) {
            llSaving.setVisibility(View.VISIBLE);
            llSaveSuccess.setVisibility(View.GONE);
            llSaveFail.setVisibility(View.GONE);
            llyEdit.setVisibility(View.GONE);
        } else if (state == SUCCESS) {
            llSaving.setVisibility(View.GONE);
            llSaveSuccess.setVisibility(View.VISIBLE);
            llSaveFail.setVisibility(View.GONE);
            llyEdit.setVisibility(View.GONE);
        } else if(state==EDIT) {
            llSaving.setVisibility(View.GONE);
            llSaveSuccess.setVisibility(View.GONE);
            llSaveFail.setVisibility(View.GONE);
            llyEdit.setVisibility(View.VISIBLE);
        }else{
            llSaving.setVisibility(View.GONE);
            llSaveSuccess.setVisibility(View.GONE);
            llSaveFail.setVisibility(View.VISIBLE);
            llyEdit.setVisibility(View.GONE);
        }

    }

    /**
     * Stores true under the user id, an underscore, the house id and "show_drafts"; for user "u1"
     * and house "h9" the key is "u1_h9show_drafts". The description text depends on reviewProcess:
     * true says the contract is sent after approval.
     */
    private void saveOrEditSuccess() {
        SharedPreferencesUtils.put(self, ServiceComponentUtil.getLoginUserId() + "_" + contractPreVo.houseId + "show_drafts", true);
        if (contractPreVo != null && contractPreVo.reviewProcess) {
            tvDesc.setText("审批通过后，将给业主和租客同时发送合同");
        } else {
            tvDesc.setText("已给业主和租客发送合同");
        }
    }

    /**
     * Clears the draft cache again, then posts LeaseBackHouse(false) before finishing.
     */
    private void gotoTarget() {
        LeaseUtils.clearCache(this, ServiceComponentUtil.getLoginUserId(), form.houseId);
        EventBus.getDefault().post(new EventMessage.LeaseBackHouse(false));
        finish();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            gotoTarget();

        } else if (id == R.id.tv_recommit) {
            doEditOrSave();

        } else if (id == R.id.tv_draft) {
            // Unlike tv_back, this keeps the draft cache and posts LeaseBackHouse(true).
            EventBus.getDefault().post(new EventMessage.LeaseBackHouse(true));
            finish();
        } else if (id == R.id.tvBackIndex) {
            // Posts LeaseBackIndex so listeners can return to the index page before this page
            // finishes.
            EventBus.getDefault().post(new EventMessage.LeaseBackIndex());
            finish();
        }
    }


}
