/*
 * Hosts the screen that sends one lease-contract attachment to the server and shows whether
 * sending is in progress, succeeded or failed. On start it reads the attachment object, the
 * contract context and a skip flag from the intent. Unless the flag skips the request, the parts
 * state picks a save, alter or resubmit method, and the attachment type picks that method's
 * endpoint. The JSON reply's status decides which panel is shown. A successful send records a
 * drafts flag and clears the cached draft, and the back key is disabled, so the user leaves
 * through buttons that post EventBus messages before finishing.
 */
package com.calriria.agent.house.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.lease.ContractAddressConfirmParts;
import com.calriria.agent.house.bean.lease.ContractCommissionAgreementParts;
import com.calriria.agent.house.bean.lease.ContractHandoverParts;
import com.calriria.agent.house.bean.lease.ContractOtherParts;
import com.calriria.agent.house.bean.lease.ContractPreVo;
import com.calriria.agent.house.qenum.LeaseContractPartsTypeEnum;
import com.calriria.agent.house.ui.dialog.CustomDialog;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.util.ServiceComponentUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own buttons, so every tap is routed through onClick by view
 * id.
 */
public class LeaseAttachFileSaveActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Panel states for setViewState: DOING, SUCCESS and EDIT have their own cases, and FAIL, like
     * any other value, falls to the default branch that shows the failure panel.
     */
    private final int DOING = 1, FAIL = 2, SUCCESS = 3, EDIT = 4;

    private LinearLayout llSaving, llSaveSuccess, llSaveFail, llyEdit;
    private TextView tvRecommit, tvDraft, tvDesc, tvView, tvEditText, tvFailDesc;

    /**
     * Filled from the reply's data.id, and only for the address-confirm, commission-agreement and
     * handover-list types.
     */
    private String id;
    /**
     * The attachment body posted as JSON. It is cast to a type-specific parts class that matches
     * partsHandleType, so the caller must pass the class that matches the type.
     */
    private Object data;
    /**
     * When true, onCreate shows success without any request. This is read from the "NoRequest"
     * extra and defaults to false.
     */
    boolean NoRequest;
    ContractPreVo contractPreVo;
    /**
     * Set while an endpoint is chosen, from the parts object or as "BOTH", "OWNER" or "CUSTOMER".
     */
    String signatory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up its views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_lease_save);

        // initData must run before the request, because doEditOrSave and every send method read
        // contractPreVo and data.
        initData();
        initView();

        // With the skip flag set, the success panel and its text appear at once, and
        // saveOrEditSuccess still writes the drafts flag even though nothing was sent.
        if (!NoRequest)
            doEditOrSave();
        else {
            setViewState(SUCCESS);
            saveOrEditSuccess();
        }
    }


    private void doEditOrSave() {
        //编辑保存
        if (data != null) {
            // The parts state selects the request. 2 resubmits, 0 saves a draft, 1 alters the
            // saved part. Any other value, or a null data extra, sends nothing and leaves
            // every panel as the layout first shows it.
            if (contractPreVo.partsState == 2) {
                doResign();
            } else if (contractPreVo.partsState == 0) {
                doSave();
            } else if (contractPreVo.partsState == 1) {
                doAlter();
            }
        }
    }

    private void initData() {
        // May be null. doEditOrSave then sends nothing, while saveOrEditSuccess shows the
        // "已给业主/租客发送附件" text.
        data = getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        // Cast directly, so the extra under OBJECT_KEY1 must be a ContractPreVo. It is
        // dereferenced without a null check in every path.
        contractPreVo = (ContractPreVo) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY1);
        NoRequest = getIntent().getBooleanExtra("NoRequest", false);
    }

    /**
     * Binds the four state panels and their text views, sets fixed labels, and wires every button
     * to this activity's onClick.
     */
    private void initView() {
        llSaving = (LinearLayout) findViewById(R.id.ll_saving);
        llyEdit = (LinearLayout) findViewById(R.id.llyEdit);
        llSaveFail = (LinearLayout) findViewById(R.id.ll_save_fail);
        llSaveSuccess = (LinearLayout) findViewById(R.id.ll_save_success);

        tvRecommit = (TextView) findViewById(R.id.tv_recommit);
        tvDraft = (TextView) findViewById(R.id.tv_draft);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvView = (TextView) findViewById(R.id.tv_view);
        tvEditText = (TextView) findViewById(R.id.tvEditText);
        tvFailDesc = (TextView) findViewById(R.id.tv_fail_desc);

        ((TextView) findViewById(R.id.tvTopTitle)).setText("保存附件");

        tvView.setText("查看附件");
        tvDraft.setText("保存至草稿箱，并返回附件列表");

        // The title bar's back button is hidden, which together with onBackPressed leaves the
        // panel buttons as the only ways out.
        findViewById(R.id.btnBack).setVisibility(View.GONE);
        tvRecommit.setOnClickListener(this);
        tvDraft.setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        tvView.setOnClickListener(this);
        findViewById(R.id.tvBackIndex).setOnClickListener(this);
    }

    /**
     * Overridden without calling super, so the system back key does nothing while this screen is
     * shown.
     */
    @Override
    public void onBackPressed() {
        // 本页面屏蔽返回键
    }

    /**
     * 保存草稿
     */
    private void doSave() {
        // Shows the saving panel before the request so the user sees progress until a callback
        // replaces it.
        setViewState(DOING);

        String url = "";

        // The first two checks use contains and the rest use equals. Order therefore matters: any
        // type string containing ADDRESS_CONFIRM is taken by the first branch before later checks
        // run.
        if (contractPreVo.partsHandleType.contains(LeaseContractPartsTypeEnum.ADDRESS_CONFIRM.name())) {
            url = UrlConstant.LEASE_SAVE_ADDRESS_CONFIRM;
            signatory = ((ContractAddressConfirmParts) data).signatory;
        } else if (contractPreVo.partsHandleType.contains(LeaseContractPartsTypeEnum.COMMISSION_AGREEMENT.name())) {
            url = UrlConstant.LEASE_SAVE_COMMISSION_AGREEMENT;
            signatory = ((ContractCommissionAgreementParts) data).signatory;
        } else if (contractPreVo.partsHandleType.equals(LeaseContractPartsTypeEnum.RENTAL_HANDOVER_LIST.name())) {
            // For the handover list, the house address from the contract context is copied into
            // the parts object before posting, so the sent JSON carries it. Repeating this on
            // retry writes the same value again.
            url = UrlConstant.LEASE_SAVE_HANDOVER_LIST;
            ((ContractHandoverParts) data).propertyAddress = contractPreVo.houseAddress;
            signatory = "BOTH";

        } else if (contractPreVo.partsHandleType.equals(LeaseContractPartsTypeEnum.OTHER_ELECTRONIC_SIGN.name())) {
            url = UrlConstant.LEASE_SAVE_OTHER_ELECTRONIC;
            // Both flags give "BOTH" and a single flag gives that side. With neither flag set,
            // signatory keeps whatever value it held before, which is null on the first send.
            if (((ContractOtherParts) data).ownerSign && ((ContractOtherParts) data).customerSign) {
                signatory = "BOTH";
            } else if (((ContractOtherParts) data).ownerSign) {
                signatory = "OWNER";
            } else if (((ContractOtherParts) data).customerSign) {
                signatory = "CUSTOMER";
            }
        } else if (contractPreVo.partsHandleType.equals(LeaseContractPartsTypeEnum.NO_DATA_APPLY.name())) {
            url = UrlConstant.LEASE_SAVE_NODATA_APPLY;
        } else if (contractPreVo.partsHandleType.equals(LeaseContractPartsTypeEnum.NECESSARY_REPLENISH.name())) {
            url = UrlConstant.LEASE_SAVE_NECESSARY_REPLENISH;
        }else if (contractPreVo.partsHandleType.equals(LeaseContractPartsTypeEnum.OWNER_PAYMENT_RECEIPT.name())) {
            url = UrlConstant.LEASE_SAVE_OF_PAYMENT_RECEIPT;
        }else if (contractPreVo.partsHandleType.equals(LeaseContractPartsTypeEnum.REVOKE_CONTRACT.name())) {
            url = UrlConstant.LEASE_POST_REVOKE_APPLY;
        }

        // The request is asynchronous, and both listener methods update views, so the panel stays
        // on DOING until one of them runs.
        AndroidNetworking.post(url)
                .addApplicationJsonBody(data)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Both default to empty, so a reply without "status" never equals C0000 and goes
                // to the failure panel with an empty description when "message" is also missing.
                String code = "", msg = "";
                try {
                    if (response.has("status"))
                        code = response.getString("status");

                    if (response.has("message"))
                        msg = response.getString("message");

                    // Here equals is used for all three types, unlike the contains checks above,
                    // so only an exact type name reads the returned id.
                    if ((contractPreVo.partsHandleType.equals(LeaseContractPartsTypeEnum.ADDRESS_CONFIRM.name())
                            || contractPreVo.partsHandleType.equals(LeaseContractPartsTypeEnum.COMMISSION_AGREEMENT.name())
                            || contractPreVo.partsHandleType.equals(LeaseContractPartsTypeEnum.RENTAL_HANDOVER_LIST.name())) && response.has("data")) {
                        // This local JSONObject named data hides the field inside this block, and
                        // the field still holds the object that was sent.
                        JSONObject data = response.getJSONObject("data");
                        if (data.has("id"))
                            id = data.getString("id");
                    }

                    // "C0000" is the only status treated as success. For example, status "E1001"
                    // with message "重复提交" shows the failure panel with "重复提交".
                    if ("C0000".equals(code)) {
                        setViewState(SUCCESS);
                        saveOrEditSuccess();
                        // After a successful send, the cached entry under getCacheKey() is
                        // overwritten with an empty string, so a later visit does not find the old
                        // draft under that key.
                        SharedPreferencesUtils.put(self, getCacheKey(), "");
                    } else {
                        setViewState(FAIL);
                        tvFailDesc.setText(msg);
                    }
                } catch (JSONException e) {
                    // A malformed status, message or data field lands here and always shows the
                    // generic failure text, whatever status had been read.
                    setViewState(FAIL);
                    tvFailDesc.setText("附件发送失败");
                }
            }

            @Override
            public void onError(ANError anError) {
                setViewState(FAIL);
                // A connection failure whose message contains "Failed to connect to" gets the
                // network hint, and any other error, including one with an empty message, gets the
                // generic text.
                if (!TextUtils.isEmpty(anError.getMessage()) && anError.getMessage().contains("Failed to connect to")) {
                    tvFailDesc.setText("信息保存失败，请检查网络");
                } else {
                    tvFailDesc.setText("附件发送失败");
                }
            }
        });

    }

    /**
     * Builds the draft cache key as user id, underscore, house id, underscore, type, then the
     * literal "2.0". For example, user "u1", house "h9" and type "NO_DATA_APPLY" give
     * "u1_h9_NO_DATA_APPLY2.0".
     */
    private String getCacheKey() {
        return new StringBuilder(ServiceComponentUtil.getLoginUserId()).append("_")
                .append(contractPreVo.houseId).append("_").append(contractPreVo.partsHandleType).append("2.0").toString();
    }

    /**
     * 修改附件
     */
    private void doAlter() {
        // Follows the same steps as doSave: DOING panel, type-specific URL and signatory, post,
        // then status handling.
        setViewState(DOING);

        String url = "";

        // Same type-to-URL mapping as doSave, but using the alter endpoints. OWNER_PAYMENT_RECEIPT
        // has no alter endpoint, so the altered receipt is saved again under its id.
        if (contractPreVo.partsHandleType.contains(LeaseContractPartsTypeEnum.ADDRESS_CONFIRM.name())) {
            url = UrlConstant.LEASE_ALTER_ADDRESS_CONFIRM;
            signatory = ((ContractAddressConfirmParts) data).signatory;
        } else if (contractPreVo.partsHandleType.contains(LeaseContractPartsTypeEnum.COMMISSION_AGREEMENT.name())) {
            url = UrlConstant.LEASE_ALTER_COMMISSION_AGREEMENT;
            signatory = ((ContractCommissionAgreementParts) data).signatory;
        } else if (contractPreVo.partsHandleType.equals(LeaseContractPartsTypeEnum.RENTAL_HANDOVER_LIST.name())) {
            url = UrlConstant.LEASE_ALTER_HANDOVER_LIST;
            ((ContractHandoverParts) data).propertyAddress = contractPreVo.houseAddress;
            signatory = "BOTH";
        } else if (contractPreVo.partsHandleType.equals(LeaseContractPartsTypeEnum.OTHER_ELECTRONIC_SIGN.name())) {
            url = UrlConstant.LEASE_ALTER_OTHER_ELECTRONIC;
            if (((ContractOtherParts) data).ownerSign && ((ContractOtherParts) data).customerSign) {
                signatory = "BOTH";
            } else if (((ContractOtherParts) data).ownerSign) {
                signatory = "OWNER";
            } else if (((ContractOtherParts) data).customerSign) {
                signatory = "CUSTOMER";
            }
        } else if (contractPreVo.partsHandleType.equals(LeaseContractPartsTypeEnum.NO_DATA_APPLY.name())) {
            url = UrlConstant.LEASE_ALTER_NODATA_APPLY;
        } else if (contractPreVo.partsHandleType.equals(LeaseContractPartsTypeEnum.NECESSARY_REPLENISH.name())) {
            url = UrlConstant.LEASE_ALTER_NECESSARY_REPLENISH;
        }else if (contractPreVo.partsHandleType.equals(LeaseContractPartsTypeEnum.OWNER_PAYMENT_RECEIPT.name())) {
            url = UrlConstant.LEASE_SAVE_OF_PAYMENT_RECEIPT;
        }else if (contractPreVo.partsHandleType.equals(LeaseContractPartsTypeEnum.REVOKE_CONTRACT.name())) {
            url = UrlConstant.LEASE_POST_REVOKE_APPLY;
        }

        // The reply handling is the same as in doSave, including the cache clearing on C0000 and
        // the id extraction for the three exact types.
        AndroidNetworking.post(url)
                .addApplicationJsonBody(data)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                String code = "", msg = "";
                try {
                    if (response.has("status"))
                        code = response.getString("status");

                    if (response.has("message"))
                        msg = response.getString("message");

                    if ((contractPreVo.partsHandleType.equals(LeaseContractPartsTypeEnum.ADDRESS_CONFIRM.name())
                            || contractPreVo.partsHandleType.equals(LeaseContractPartsTypeEnum.COMMISSION_AGREEMENT.name())
                            || contractPreVo.partsHandleType.equals(LeaseContractPartsTypeEnum.RENTAL_HANDOVER_LIST.name())) && response.has("data")) {
                        JSONObject data = response.getJSONObject("data");
                        if (data.has("id"))
                            id = data.getString("id");
                    }

                    if ("C0000".equals(code)) {
                        setViewState(SUCCESS);
                        saveOrEditSuccess();
                        SharedPreferencesUtils.put(self, getCacheKey(), "");
                    } else {
                        setViewState(FAIL);
                        tvFailDesc.setText(msg);
                    }
                } catch (JSONException e) {
                    setViewState(FAIL);
                    tvFailDesc.setText("附件发送失败");
                }
            }

            @Override
            public void onError(ANError anError) {
                setViewState(FAIL);
                if (!TextUtils.isEmpty(anError.getMessage()) && anError.getMessage().contains("Failed to connect to")) {
                    tvFailDesc.setText("信息保存失败，请检查网络");
                } else {
                    tvFailDesc.setText("附件发送失败");
                }
            }
        });
    }

    /**
     * 附件重新提交
     */
    private void doResign() {
        // Resubmits an attachment that was already sent. Its type mapping has no REVOKE_CONTRACT
        // branch, and its error handling differs from the other two send methods.
        setViewState(DOING);

        String url = "";

        // As in doSave, the first two types are matched with contains and the rest with equals, so
        // check order decides the endpoint.
        if (contractPreVo.partsHandleType.contains(LeaseContractPartsTypeEnum.ADDRESS_CONFIRM.name())) {
            url = UrlConstant.LEASE_RESIGN_ADDRESS_CONFIRM;
            signatory = ((ContractAddressConfirmParts) data).signatory;
        } else if (contractPreVo.partsHandleType.contains(LeaseContractPartsTypeEnum.COMMISSION_AGREEMENT.name())) {
            url = UrlConstant.LEASE_RESIGN_COMMISSION_AGREEMENT;
            signatory = ((ContractCommissionAgreementParts) data).signatory;
        } else if (contractPreVo.partsHandleType.equals(LeaseContractPartsTypeEnum.RENTAL_HANDOVER_LIST.name())) {
            url = UrlConstant.LEASE_RESIGN_HANDOVER_LIST;
            ((ContractHandoverParts) data).propertyAddress = contractPreVo.houseAddress;
            signatory = "BOTH";
        } else if (contractPreVo.partsHandleType.equals(LeaseContractPartsTypeEnum.OTHER_ELECTRONIC_SIGN.name())) {
            url = UrlConstant.LEASE_RESIGN_OTHER_ELECTRONIC;
            if (((ContractOtherParts) data).ownerSign && ((ContractOtherParts) data).customerSign) {
                signatory = "BOTH";
            } else if (((ContractOtherParts) data).ownerSign) {
                signatory = "OWNER";
            } else if (((ContractOtherParts) data).customerSign) {
                signatory = "CUSTOMER";
            }
        } else if (contractPreVo.partsHandleType.equals(LeaseContractPartsTypeEnum.NO_DATA_APPLY.name())) {
            url = UrlConstant.LEASE_RESIGN_NODATA_APPLY;
        } else if (contractPreVo.partsHandleType.equals(LeaseContractPartsTypeEnum.NECESSARY_REPLENISH.name())) {
            url = UrlConstant.LEASE_RESIGN_NECESSARY_REPLENISH;
        }else if (contractPreVo.partsHandleType.equals(LeaseContractPartsTypeEnum.OWNER_PAYMENT_RECEIPT.name())) {
            url = UrlConstant.LEASE_RESIGN_OF_PAYMENT_RECEIPT;
        }

        // Posts the same data object, which was changed above for the handover type, as the JSON
        // body.
        AndroidNetworking.post(url)
                .addApplicationJsonBody(data)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                String code = "", msg = "";
                try {
                    if (response.has("status"))
                        code = response.getString("status");

                    if (response.has("message"))
                        msg = response.getString("message");

                    if ((contractPreVo.partsHandleType.equals(LeaseContractPartsTypeEnum.ADDRESS_CONFIRM.name())
                            || contractPreVo.partsHandleType.equals(LeaseContractPartsTypeEnum.COMMISSION_AGREEMENT.name())
                            || contractPreVo.partsHandleType.equals(LeaseContractPartsTypeEnum.RENTAL_HANDOVER_LIST.name())) && response.has("data")) {
                        JSONObject data = response.getJSONObject("data");
                        if (data.has("id"))
                            id = data.getString("id");
                    }

                    if ("C0000".equals(code)) {
                        setViewState(SUCCESS);
                        saveOrEditSuccess();
                        SharedPreferencesUtils.put(self, getCacheKey(), "");
                    } else {
                        setViewState(FAIL);
                        tvFailDesc.setText(msg);
                    }
                } catch (JSONException e) {
                    // On a parse failure the status read before the exception still decides the
                    // outcome.
                    e.printStackTrace();
                    // A status of C0000 read before the failure counts as success here, with a
                    // toast added. Unlike the normal success path, this one does not clear the
                    // cached draft.
                    if ("C0000".equals(code)) {
                        setViewState(SUCCESS);
                        saveOrEditSuccess();
                        ToastHelper.ToastSht("保存附件成功", LeaseAttachFileSaveActivity.this);
                    } else {
                        setViewState(FAIL);
                        tvFailDesc.setText(msg);
                    }
                }
            }

            // Every network error shows the same fixed text here, with no check for a connection
            // failure.
            @Override
            public void onError(ANError anError) {
                setViewState(FAIL);
                tvFailDesc.setText("附件：发送失败");
            }
        });

    }

    /**
     * Builds a one-button dialog from the cancel-appointment layout, putting the message in the
     * title view and dismissing it on OK.
     */
    private void showMessageDialog(String message) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        CustomDialog dialog = builder.view(R.layout.dialog_cancel_appointment).build();

        ((TextView) dialog.findView(R.id.tvTitle)).setText(message);

        ((TextView) dialog.findView(R.id.tvOk)).setText("确认");
        dialog.findView(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The cancel button is hidden, so OK is the only way to close the dialog from its own
        // views.
        dialog.findView(R.id.tvCancel).setVisibility(View.GONE);

        dialog.show();
    }

    /**
     * Exactly one of the four panels is made visible and the other three are hidden, so callers
     * only choose the state and never manage visibility themselves.
     */
    private void setViewState(int state) {
        switch (state) {
            case DOING:
                llSaving.setVisibility(View.VISIBLE);
                llSaveSuccess.setVisibility(View.GONE);
                llSaveFail.setVisibility(View.GONE);
                llyEdit.setVisibility(View.GONE);
                break;
            case SUCCESS:
                llSaving.setVisibility(View.GONE);
                llSaveSuccess.setVisibility(View.VISIBLE);
                llSaveFail.setVisibility(View.GONE);
                llyEdit.setVisibility(View.GONE);
                break;

            // The edit panel also rewrites the explanation text and the label of the
            // return-to-list button each time this state is set.
            case EDIT:
                llSaving.setVisibility(View.GONE);
                llSaveSuccess.setVisibility(View.GONE);
                llSaveFail.setVisibility(View.GONE);
                llyEdit.setVisibility(View.VISIBLE);
                tvEditText.setText("附件审核中/签署中，请先撤销再修改附件");
                ((TextView) findViewById(R.id.tvBackIndex)).setText("返回至附件列表页面");

                break;
            // Any state other than DOING, SUCCESS or EDIT shows the failure panel, and this is how
            // FAIL is handled.
            default:
                llSaving.setVisibility(View.GONE);
                llSaveSuccess.setVisibility(View.GONE);
                llSaveFail.setVisibility(View.VISIBLE);
                llyEdit.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * 保存或编辑成功
     */
    private void saveOrEditSuccess() {
        // 标记当前附件已保存过
        SharedPreferencesUtils.put(self, ServiceComponentUtil.getLoginUserId() + "_" + contractPreVo.houseId + contractPreVo.partsHandleType + "show_drafts", true);


        // The approval wording appears only when an attachment was passed and the contract has a
        // review process. The skip-flag path with a null attachment always takes the else branch.
        if (data != null && contractPreVo.reviewProcess) {
            // Receipts and revocations get their own approval text, and every other type shares
            // the generic text.
            if (contractPreVo.partsHandleType.equals(LeaseContractPartsTypeEnum.OWNER_PAYMENT_RECEIPT.name())) {
                tvDesc.setText("审批通过后，将给业主/租客同时发送收款收据");
            }else if (contractPreVo.partsHandleType.equals(LeaseContractPartsTypeEnum.REVOKE_CONTRACT.name())) {
                tvDesc.setText("审批通过后，该合同将会被撤单");
            } else {
                tvDesc.setText("审批通过后，将给业主/租客发送附件");
            }
        } else {
            // Without review the attachment counts as sent, so the view button is revealed.
            // Tapping it only shows a "generating" toast.
            tvDesc.setText("已给业主/租客发送附件");
            tvView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Announces a successful save over EventBus before closing, so listeners can react after this
     * screen is gone.
     */
    private void gotoTarget() {
        EventBus.getDefault().post(new EventMessage.LeaseSavePartsSuccess());
        finish();
    }

    /**
     * Each exit button posts its own EventBus message and then finishes, so which screen the user
     * lands on depends on the listeners of that message.
     */
    @Override
    public void onClick(View v) {
        // This local id hides the field of the same name, and it is only used here to hold the
        // tapped view id.
        int id = v.getId();
        if (id == R.id.tv_back) {
            gotoTarget();
        } else if (id == R.id.tv_recommit) {
            // Retry reruns the same choice made at start-up.
            doEditOrSave();
        } else if (id == R.id.tv_draft) {
            // Posts LeaseBackHouse(true) and closes, matching the tv_draft label about saving to
            // drafts and returning to the attachment list.
            EventBus.getDefault().post(new EventMessage.LeaseBackHouse(true));
            finish();
        } else if (id == R.id.tv_view) {    //查看
            // Only a toast is shown here, and no attachment view is opened.
            ToastHelper.ToastSht("附件正在生成中,请稍后", this);
        } else if (id == R.id.tvBackIndex) {
            // Returns to the attachment list through LeaseBackPartList. This is the button that
            // the EDIT state relabels.
            EventBus.getDefault().post(new EventMessage.LeaseBackPartList());
            finish();
        }
    }
}
