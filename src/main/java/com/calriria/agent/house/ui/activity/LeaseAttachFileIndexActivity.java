/*
 * Shows the status page for one attachment (part) of a lease contract, chosen by
 * `contractPreVo.partsHandleType` from the launching Intent. `onCreate` takes one of three paths:
 * it fetches the revocation status, loads the part's details, or builds a local model that offers
 * only a "new" button. Each path ends by handing a `ContractPartsDetailsBaseVo` to `setupButtons`,
 * `refreshLeaseState` and `initStepIndication`, in that order. Button taps write a mode into
 * `contractPreVo.partsState`, sometimes reload the details, and then open a type-specific editor
 * whose result comes back through `onActivityResult` and is passed upward on back. The revocation
 * and draft dialogs keep per-user, per-house draft data in SharedPreferences, and EventBus
 * messages close the screen.
 */
package com.calriria.agent.house.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ClickFilter;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.widget.stepview.HouseLeaseHorizontalStepView;
import com.calriria.agent.common.widget.stepview.StepBean;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.lease.ContarctAddressConfirmPartsItem;
import com.calriria.agent.house.bean.lease.ContractAddNecessaryPartsVo;
import com.calriria.agent.house.bean.lease.ContractAddressConfirmParts;
import com.calriria.agent.house.bean.lease.ContractAddressConfirmPartsVo;
import com.calriria.agent.house.bean.lease.ContractCommissionAgreementPartVo;
import com.calriria.agent.house.bean.lease.ContractCommissionAgreementParts;
import com.calriria.agent.house.bean.lease.ContractHandoverDetailParts;
import com.calriria.agent.house.bean.lease.ContractHandoverDetailPartsVo;
import com.calriria.agent.house.bean.lease.ContractHandoverParts;
import com.calriria.agent.house.bean.lease.ContractHandoverPartsVo;
import com.calriria.agent.house.bean.lease.ContractNoDataApplyParts;
import com.calriria.agent.house.bean.lease.ContractNoDataApplyPartsVo;
import com.calriria.agent.house.bean.lease.ContractOtherParts;
import com.calriria.agent.house.bean.lease.ContractOtherPartsVo;
import com.calriria.agent.house.bean.lease.ContractPartsDetailsBaseVo;
import com.calriria.agent.house.bean.lease.ContractPaymentReceiptPartVo;
import com.calriria.agent.house.bean.lease.ContractPaymentReceiptParts;
import com.calriria.agent.house.bean.lease.ContractPersonInfo;
import com.calriria.agent.house.bean.lease.ContractPreVo;
import com.calriria.agent.house.bean.lease.ContractRevokeContractVo;
import com.calriria.agent.house.bean.lease.ContractRevokeData;
import com.calriria.agent.house.bean.lease.ContractSignInfo;
import com.calriria.agent.house.bean.lease.KeyValueVo;
import com.calriria.agent.house.bean.lease.OwnerCustomerSignState;
import com.calriria.agent.house.qenum.ContractPartsButtonEnum;
import com.calriria.agent.house.qenum.LeaseContractPartsAuditStateEnum;
import com.calriria.agent.house.qenum.LeaseContractPartsTypeEnum;
import com.calriria.agent.house.qenum.LeaseContractSignatoryEnum;
import com.calriria.agent.house.qenum.LeaseSignStatusEnum;
import com.calriria.agent.house.ui.dialog.CustomDialog;
import com.calriria.agent.house.util.LeaseCodeTimer;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * @Description: 租约 -附件首页流程详情
 */
public class LeaseAttachFileIndexActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Progress indicator filled by `initStepIndication`; it is hidden in favour of the `rlyStp`
     * layout whenever only one step is built.
     */
    private HouseLeaseHorizontalStepView stepView;
    /**
     * Holds the action rows; `setupButtons` empties it and rebuilds it from the current Vo's
     * button list on every refresh.
     */
    private LinearLayout llLeaseBtnContent;
    /**
     * `setupButtons` hides this view and removes its click listener each time the buttons are
     * rebuilt.
     */
    private TextView tvResend;
    /**
     * Contract and part summary read from `OBJECT_KEY1`. Nearly every method branches on its
     * `partsHandleType`, and `onClick` writes `partsState` into it before it is forwarded to an
     * editor. It must be non-null, because `initView` and `onCreate` dereference it at once.
     */
    private ContractPreVo contractPreVo;
    /**
     * Read from the Intent (default false) and passed unchanged to every editor opened by
     * `gotoNewOrEditLease`.
     */
    private boolean fromStep;
    /**
     * Intent extra with default 0; it is forwarded only to the commission agreement editor.
     */
    int position;

    /**
     * Taken from the most recent detail response of any part type. The `VIEW_PARTS` button opens
     * it, or shows a "still being generated" toast while it is null or empty, which is its state
     * on the revocation and local new-part paths.
     */
    private String pdfUrl;

    LeaseCodeTimer authCodeTimer;

    /**
     * Each of these Vo fields holds the last server response parsed for one part type.
     * `gotoNewOrEditLease` sends the one that matches `partsHandleType` to the editor, so the
     * field stays null unless `loadLeaseDetail` or `getNewestByRoom` has filled it.
     */
    ContractAddNecessaryPartsVo addNecessaryPartsVo;
    ContractHandoverPartsVo handoverPartsVo;
    ContractAddressConfirmPartsVo addressConfirmPartsVo;
    ContractOtherPartsVo otherPartsVo;
    /**
     * Editor results delivered by `onActivityResult` for the no-data request; a non-empty list
     * also ends this screen straight away and is passed to the caller.
     */
    ArrayList<ContractNoDataApplyParts> noDataApplyParts;
    ContractNoDataApplyPartsVo noDataApplyPartsVo;
    /**
     * Commission results from `onActivityResult`; `onBackClick` checks the owner result before the
     * customer one and returns only the first that is set.
     */
    ContractCommissionAgreementParts customerCommission;
    ContractCommissionAgreementParts ownerCommission;
    ContractCommissionAgreementPartVo commissionAgreementPartVo;
    /**
     * Address-confirmation results; `onActivityResult` stamps the matching signatory name onto
     * each before it is kept for `onBackClick`.
     */
    ContractAddressConfirmParts customerConfirmInfo;
    ContractAddressConfirmParts ownerConfirmInfo;
    ContractOtherParts otherParts;
    ContractHandoverParts handoverParts;
    /**
     * `paymentReceiptPartVo` is the server detail passed to the receipt editor, while
     * `paymentReceiptParts` is what that editor returns.
     */
    ContractPaymentReceiptPartVo paymentReceiptPartVo;
    ContractPaymentReceiptParts paymentReceiptParts;
    /**
     * Filled only on the `REVOKE_CONTRACT` path by `getRevokeContract`. Its buttons are built
     * locally by `initRevokeContractVo`, and it is handed to `LeaseRevokeContractActivity`.
     */
    ContractRevokeContractVo revokeContractVo;

    // 流程提交状态
    private String auditState;

    /**
     * Request codes for the editors; `onActivityResult` picks its branch by these values, so they
     * must stay distinct within this activity.
     */
    private static final int RQ_CONFIRM_ADDRESS_OWNER = 4022;       // 房屋地址确认函 业主 请求码
    private static final int RQ_CONFIRM_ADDRESS_CUSTOMER = 4023;    // 房屋地址确认函 租客 请求码
    private static final int RQ_CONNECT_LIST = 4024;                // 房屋交接单 请求码
    private static final int RQ_OTHER_ACCESSORY = 4025;             // 其他附件签署请求码
    private static final int RQ_NO_DATA_REQUEST = 4026;             // 无资料申请 请求码
    private static final int RQ_COMMISSION_AGREEMENT_OWNER = 4027;      // 委托代收证明函 业主 请求码
    private static final int RQ_COMMISSION_AGREEMENT_CUSTOMER = 4028;   // 委托代收证明函 租客 请求码
    private static final int RQ_NECESSARY_REPLENISH = 4029;   // 补充必要附件图片 请求码
    private static final int RQ_PAYMENT_RECEIPT = 4030;   // 收款收据 请求码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before `initView` looks up the step view, button container
        // and title.
        setContentView(R.layout.house_activity_lease_index);
        // `initData` has to run first, because `initView` and the branch below read
        // `contractPreVo`; a missing `OBJECT_KEY1` extra fails at `initView`.
        initData();
        initView();
        // Revocations load their own status. A part with a `partsId` loads its details without
        // opening an editor. Anything else gets a local model holding only the `NEW_PARTS` button,
        // with no network call and therefore no `pdfUrl`.
        if (LeaseContractPartsTypeEnum.REVOKE_CONTRACT.name().equals(contractPreVo.partsHandleType)) {
            getRevokeContract();
        } else {
            if (!TextUtils.isEmpty(contractPreVo.partsId)) {
                loadLeaseDetail(false);
            } else {
                ContractPartsDetailsBaseVo baseVo = initPartsModel();
                initActivityView(baseVo);
            }
        }

        // 注册事件
        EventBus.getDefault().register(this);
    }

    /**
     * Fetches the revocation state for the contract by `contractId`. A successful result that is
     * not null is stored and turned into buttons and steps by `initRevokeContractVo`. A null
     * result leaves the screen without buttons, a failed status shows the server's error, and a
     * network error toasts its message. The loading dialog is closed in both callbacks.
     */
    private void getRevokeContract() {
        showRequestDialog("加载中...");
        AndroidNetworking.get(UrlConstant.LEASE_GET_COMMISSION).addQueryParameter("contractId", contractPreVo.contractId)
                .build().getAsParsed(new TypeToken<ReturnResult<ContractRevokeContractVo>>() {
        }, new ParsedRequestListener<ReturnResult<ContractRevokeContractVo>>() {
            @Override
            public void onResponse(ReturnResult<ContractRevokeContractVo> result) {
                canceRequestDialog();
                if (result.isSucceed()) {
                    if (result.result != null) {
                        revokeContractVo = result.result;
                        // The contract id is copied from the summary so the Vo carries it when
                        // forwarded to `LeaseRevokeContractActivity`.
                        revokeContractVo.contractId = contractPreVo.contractId;
                        initRevokeContractVo();
                    }
                } else {
                    result.showError();
                }
            }

            @Override
            public void onError(ANError anError) {
                canceRequestDialog();
                ToastHelper.ToastSht(anError.getMessage(),getApplicationContext());
            }
        });
    }

    /**
     * Builds the revocation buttons locally from `existRevocation` and `revokeStatus.key`. No
     * revocation gives `NEW_REVOKE`. `NONE` or `UNDONE` also give `NEW_REVOKE`, and `APPROVED`,
     * `INREVIEW` or `REJECTED` give `VIEW_REVOKE`. A null status or empty key gives `NEW_REVOKE`,
     * and any other key gives no button. For example, an existing revocation with key
     * `BRIEF_REJECTED` gets an empty list, plus the "rejected" toast below.
     */
    private void initRevokeContractVo() {
        revokeContractVo.buttons = new ArrayList<>();
        if(!revokeContractVo.existRevocation){
            revokeContractVo.buttons.add(new KeyValueVo(ContractPartsButtonEnum.NEW_REVOKE.name(),
                    "填写申请", ContractPartsButtonEnum.NEW_REVOKE.name()));
        }else {
            if(revokeContractVo.revokeStatus != null && !TextUtils.isEmpty(revokeContractVo.revokeStatus.key)) {
                if(TextUtils.equals(LeaseContractPartsAuditStateEnum.NONE.name(), revokeContractVo.revokeStatus.key) ||
                        LeaseContractPartsAuditStateEnum.UNDONE.name().equals(revokeContractVo.revokeStatus.key)){
                    revokeContractVo.buttons.add(new KeyValueVo(ContractPartsButtonEnum.NEW_REVOKE.name(),
                            "填写申请", ContractPartsButtonEnum.NEW_REVOKE.name()));
                }else if(LeaseContractPartsAuditStateEnum.APPROVED.name().equals(revokeContractVo.revokeStatus.key) ||
                        LeaseContractPartsAuditStateEnum.INREVIEW.name().equals(revokeContractVo.revokeStatus.key) ||
                        LeaseContractPartsAuditStateEnum.REJECTED.name().equals(revokeContractVo.revokeStatus.key)){
                    revokeContractVo.buttons.add(new KeyValueVo(ContractPartsButtonEnum.VIEW_REVOKE.name(),
                            "查看申请", ContractPartsButtonEnum.VIEW_REVOKE.name()));
                }
            }else {
                revokeContractVo.buttons.add(new KeyValueVo(ContractPartsButtonEnum.NEW_REVOKE.name(),
                        "填写申请", ContractPartsButtonEnum.NEW_REVOKE.name()));
            }
        }

        // The revoke status key (or "") becomes `auditState`, so the `VIEW_PARTS` check and
        // `gotoLeaseContractPDF` see the revocation state.
        auditState = revokeContractVo.revokeStatus != null ? revokeContractVo.revokeStatus.key : "";
        // The same refresh order as `initActivityView`: buttons first, then the draft prompt, then
        // the step bar.
        setupButtons(revokeContractVo);
        refreshLeaseState(revokeContractVo);
        initStepIndication(revokeContractVo);

        if(revokeContractVo != null && revokeContractVo.revokeStatus != null) {
            // `BRIEF_UNDONE` or `UNDONE` shows "the revocation request was withdrawn, please fill
            // it in again". `BRIEF_REJECTED` or `REJECTED` shows "the revocation request was
            // rejected, withdraw the approval first". Other keys show nothing.
            if(LeaseContractPartsAuditStateEnum.BRIEF_UNDONE.name().equals(revokeContractVo.revokeStatus.key) ||
                    LeaseContractPartsAuditStateEnum.UNDONE.name().equals(revokeContractVo.revokeStatus.key)) {
                ToastHelper.ToastSht("撤单申请已被撤销,请重新填写",LeaseAttachFileIndexActivity.this);
            }else if(LeaseContractPartsAuditStateEnum.BRIEF_REJECTED.name().equals(revokeContractVo.revokeStatus.key) ||
                    LeaseContractPartsAuditStateEnum.REJECTED.name().equals(revokeContractVo.revokeStatus.key)){
                ToastHelper.ToastSht("撤单申请被驳回,请先撤销审批",LeaseAttachFileIndexActivity.this);
            }
        }
    }

    /**
     * Model for a part that does not exist yet. Only `buttons` is set, to a single `NEW_PARTS`
     * entry using the enum's description as its title; every other field is left as the class
     * constructs it.
     */
    private ContractPartsDetailsBaseVo initPartsModel() {
        ContractPartsDetailsBaseVo baseVo = new ContractPartsDetailsBaseVo();
        baseVo.buttons = new ArrayList<>();
        baseVo.buttons.add(new KeyValueVo(ContractPartsButtonEnum.NEW_PARTS.name(), ContractPartsButtonEnum.NEW_PARTS.getDesc(), ContractPartsButtonEnum.NEW_PARTS.name()));
        return baseVo;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register call in `onCreate`, so a closed screen no longer
        // receives the finish events.
        EventBus.getDefault().unregister(this);
        if (authCodeTimer != null) {
            authCodeTimer.cancel();
            authCodeTimer.onFinish();
        }
    }

    private void initData() {
        // `OBJECT_KEY1` must carry a `ContractPreVo`; the other two extras fall back to false and
        // 0 when absent.
        contractPreVo = (ContractPreVo) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY1);
        fromStep = getIntent().getBooleanExtra("fromStep", false);
        position = getIntent().getIntExtra("position", 0);
    }

    private void initView() {
        stepView = findViewById(R.id.step_view);
        llLeaseBtnContent = findViewById(R.id.ll_lease_btn_content);
        tvResend = findViewById(R.id.tv_resend);
        ((TextView) findViewById(R.id.tvTopTitle)).setText(contractPreVo.partsName);
    }

    /**
     * Builds up to three steps from the given Vo. The fill step is always present. A review step
     * is added only when `contractPreVo.reviewProcess` is set. A sign step is added for every type
     * except `NO_DATA_APPLY`, `NECESSARY_REPLENISH` and `REVOKE_CONTRACT`. The integer passed to
     * `StepBean` is the state code the step view renders. A null Vo leaves the bar untouched.
     */
    private void initStepIndication(ContractPartsDetailsBaseVo partsDetailsBaseVo) {
        if (partsDetailsBaseVo == null) {
            return;
        }

        List<StepBean> stepsBeanList = new ArrayList<>();

        // Receipts label the first step "fill in payment receipt"; all other types use "fill in
        // attachment".
        String title = LeaseContractPartsTypeEnum.OWNER_PAYMENT_RECEIPT.name().equals(contractPreVo.partsHandleType) ? "填写收款收据" : "填写附件";
        stepsBeanList.add(new StepBean(title, 1));
        if (contractPreVo.reviewProcess) {
            StepBean reviewStepBean;
            // With no `auditState`, revocations fall back to `revokeStatus`. A null status, or one
            // that is not `APPROVED`, `INREVIEW` or `REJECTED`, gives "审核" with state 3. Otherwise
            // the status's own name is used with state 1. Any other Vo without an audit state gets
            // "审核" with state 3.
            if (partsDetailsBaseVo.auditState == null) {
                if(partsDetailsBaseVo instanceof ContractRevokeContractVo) {
                    if(revokeContractVo.revokeStatus == null
                            || (!(LeaseContractPartsAuditStateEnum.APPROVED.name().equals(revokeContractVo.revokeStatus.key)
                            || LeaseContractPartsAuditStateEnum.INREVIEW.name().equals(revokeContractVo.revokeStatus.key)
                            || LeaseContractPartsAuditStateEnum.REJECTED.name().equals(revokeContractVo.revokeStatus.key)))) {
                        reviewStepBean = new StepBean("审核", 3);
                    }else {
                        reviewStepBean = new StepBean(revokeContractVo.revokeStatus.name, 1);
                    }
                }else {
                    reviewStepBean = new StepBean("审核", 3);
                }

            } else {
                // The audit key picks the review step. `BRIEF_INREVIEW`, `BRIEF_UNDONE`,
                // `INREVIEW`, `UNDONE` and `INVALID` map to state 3. `REJECTED` and
                // `BRIEF_REJECTED` map to "审核不通过" with state 1. Every other key, such as
                // `APPROVED` or `NONE`, maps to "审核" with state 1.
                if (TextUtils.equals(partsDetailsBaseVo.auditState.key, LeaseContractPartsAuditStateEnum.BRIEF_INREVIEW.name()) ||
                        TextUtils.equals(partsDetailsBaseVo.auditState.key, LeaseContractPartsAuditStateEnum.BRIEF_UNDONE.name()) ||
                        TextUtils.equals(partsDetailsBaseVo.auditState.key, LeaseContractPartsAuditStateEnum.INREVIEW.name()) ||
                        TextUtils.equals(partsDetailsBaseVo.auditState.key, LeaseContractPartsAuditStateEnum.UNDONE.name()) ||
                        TextUtils.equals(partsDetailsBaseVo.auditState.key, LeaseContractPartsAuditStateEnum.INVALID.name())) {
                    reviewStepBean = new StepBean("审核", 3);
                } else if (TextUtils.equals(partsDetailsBaseVo.auditState.key, LeaseContractPartsAuditStateEnum.REJECTED.name()) ||
                        TextUtils.equals(partsDetailsBaseVo.auditState.key, LeaseContractPartsAuditStateEnum.BRIEF_REJECTED.name())) {
                    reviewStepBean = new StepBean("审核不通过", 1);
                } else {
                    reviewStepBean = new StepBean("审核", 1);
                }
            }
            stepsBeanList.add(reviewStepBean);
        }
        if (!LeaseContractPartsTypeEnum.NO_DATA_APPLY.name().equals(contractPreVo.partsHandleType)
                && !LeaseContractPartsTypeEnum.NECESSARY_REPLENISH.name().equals(contractPreVo.partsHandleType)
                && !LeaseContractPartsTypeEnum.REVOKE_CONTRACT.name().equals(contractPreVo.partsHandleType)) {
            OwnerCustomerSignState signState = parseSignState(partsDetailsBaseVo);
            // `parseSignState` returns null only when `contractPreVo` is null; returning here
            // skips the visibility switch and the step view update, so the bar keeps whatever it
            // showed before.
            if (signState == null) {
                return;
            }
            StepBean signedStepBean = null;
            StringBuilder builder = new StringBuilder();
            if (signState != null) {
                // When both sides must sign, the label is the two parts joined by '#'. The first
                // state is 3 only if neither side has signed. Each side's state is 1 when signed,
                // 2 when refused, and 3 otherwise. Example: `ownerSigned` true and
                // `customerRefuse` true (`customerSigned` false) give "业主签字#租客拒签" with states 1,
                // 1, 2.
                if (signState.customerSign && signState.ownerSign) {
                    builder.append(signState.ownerRefuse ? "业主拒签" : "业主签字");
                    builder.append("#");
                    builder.append(signState.customerRefuse ? "租客拒签" : "租客签字");
                    String signContent = builder.toString();
                    int initState = (!signState.ownerSigned && !signState.customerSigned) ? 3 : 1;
                    int ownerState = signState.ownerSigned ? 1 : (signState.ownerRefuse ? 2 : 3);
                    int customerState = signState.customerSigned ? 1 : (signState.customerRefuse ? 2 : 3);
                    signedStepBean = new StepBean(signContent, initState, ownerState, customerState);

                } else if (signState.ownerSign) {
                    builder.append(signState.ownerRefuse ? "业主拒签" : "业主签字");
                    String signContent = builder.toString();
                    int initState = (signState.ownerRefuse || signState.ownerSigned) ? 1 : 3;
                    signedStepBean = new StepBean(signContent, initState);
                } else if (signState.customerSign) {
                    builder.append(signState.customerRefuse ? "租客拒签" : "租客签字");
                    String signContent = builder.toString();
                    int initState = (signState.customerRefuse || signState.customerSigned) ? 1 : 3;
                    signedStepBean = new StepBean(signContent, initState);
                }
                stepsBeanList.add(signedStepBean);
            }
        }
        // Exactly one step (for instance a `NO_DATA_APPLY` part without review) shows the `rlyStp`
        // layout instead of the step view; two or more steps show the step view.
        findViewById(R.id.rlyStp).setVisibility(stepsBeanList.size() == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.step_view).setVisibility(stepsBeanList.size() == 1 ? View.GONE : View.VISIBLE);

        // Styling only: 13-unit text, white completed lines and text, three state icons, and 53dp
        // side padding converted to pixels through `DisplayUtil.dip2px`.
        stepView.setStepViewTexts(stepsBeanList)
                .setTextSize(13)
                .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(this, android.R.color.white))
                .setStepViewComplectedTextColor(ContextCompat.getColor(this, android.R.color.white))
                .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(this, R.drawable.stepsview_complted))
                .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(this, R.drawable.house_lease_stepsview_default_icon))
                .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(this, R.drawable.house_lease_stepsview_attention))
                .setPaddingLeft(DisplayUtil.dip2px(this, 53.0F))
                .setPaddingRight(DisplayUtil.dip2px(this, 53.0F));
    }

    /**
     * Works out which sides must sign, and whether each side has signed or refused. The caller
     * must pass a non-null Vo, since its `signatory` is read before the later null check;
     * `initStepIndication` already returns early on null. Flags this method never assigns keep the
     * values `OwnerCustomerSignState` starts with.
     */
    private OwnerCustomerSignState parseSignState(ContractPartsDetailsBaseVo partsDetailsBaseVo) {
        if (contractPreVo == null) {
            return null;
        }
        OwnerCustomerSignState signState = new OwnerCustomerSignState();
        if (partsDetailsBaseVo.signatory != null) {
            // An explicit `OWNER` signatory turns off the customer side, and `CUSTOMER` turns off
            // the owner side; any other key changes neither.
            if (LeaseContractSignatoryEnum.OWNER.name().equals(partsDetailsBaseVo.signatory.key)) {
                signState.customerSign = false;
            } else if (LeaseContractSignatoryEnum.CUSTOMER.name().equals(partsDetailsBaseVo.signatory.key)) {
                signState.ownerSign = false;
            }
        } else {
            // 先使用partsType判断
            if (partsDetailsBaseVo != null && !TextUtils.isEmpty(contractPreVo.partsHandleType)) {
                // Without a signatory, the part type is searched for the enum constant names.
                // `CUSTOMER` is tested first, so `ADDRESS_CONFIRM_CUSTOMER` turns off the owner
                // side, while `OWNER_PAYMENT_RECEIPT` matches only `OWNER` and turns off the
                // customer side.
                if(contractPreVo.partsHandleType.contains(LeaseContractSignatoryEnum.CUSTOMER.name())) {
                    signState.ownerSign = false;
                }else if(contractPreVo.partsHandleType.contains(LeaseContractSignatoryEnum.OWNER.name())) {
                    signState.customerSign = false;
                }
            }
        }

        // When both signature lists are empty, all four flags are cleared. Otherwise each side is
        // scanned on its own, and an empty list on one side clears only that side's signed flag.
        if (ArrayUtils.isEmpty(partsDetailsBaseVo.ownersSign) && ArrayUtils.isEmpty(partsDetailsBaseVo.customersSign)) {
            signState.ownerRefuse = false;
            signState.customerRefuse = false;
            signState.ownerSigned = false;
            signState.customerSigned = false;
        } else {
            if (!ArrayUtils.isEmpty(partsDetailsBaseVo.ownersSign)) {
                // Any `REFUSED` entry sets the refuse flag, and any entry whose status is not
                // `SIGNED` clears the signed flag; entries with no status are skipped. Example:
                // owners `[SIGNED, REFUSED]` end with `ownerRefuse` true and `ownerSigned` false.
                for (ContractSignInfo ownerSignInfo : partsDetailsBaseVo.ownersSign) {
                    if (ownerSignInfo.signStatus != null) {
                        if (LeaseSignStatusEnum.REFUSED.name().equals(ownerSignInfo.signStatus.key)) {
                            signState.ownerRefuse = true;
                        }

                        if (!LeaseSignStatusEnum.SIGNED.name().equals(ownerSignInfo.signStatus.key)) {
                            signState.ownerSigned = false;
                        }
                    }
                }
            } else {
                signState.ownerSigned = false;
            }
            if (!ArrayUtils.isEmpty(partsDetailsBaseVo.customersSign)) {
                for (ContractSignInfo customerSignInfo : partsDetailsBaseVo.customersSign) {
                    if (customerSignInfo.signStatus != null) {
                        if (LeaseSignStatusEnum.REFUSED.name().equals(customerSignInfo.signStatus.key)) {
                            signState.customerRefuse = true;
                        }
                        if (!LeaseSignStatusEnum.SIGNED.name().equals(customerSignInfo.signStatus.key)) {
                            signState.customerSigned = false;
                        }
                    }
                }
            } else {
                signState.customerSigned = false;
            }
        }
        return signState;
    }

    private void setupButtons(ContractPartsDetailsBaseVo partsDetailsBaseVo) {
        // The old rows are removed first, so repeated refreshes do not stack buttons; the resend
        // view is reset to hidden with no listener.
        llLeaseBtnContent.removeAllViews();
        tvResend.setVisibility(View.GONE);
        tvResend.setOnClickListener(null);
        // One row is created per server button, in list order, and the row's tag is the button
        // key. Keys not listed below, such as `NEW_NO_DATA`, produce no row. A null or empty list
        // leaves the container empty.
        if (partsDetailsBaseVo != null && partsDetailsBaseVo.buttons != null && partsDetailsBaseVo.buttons.size() > 0) {
            for (KeyValueVo valueVo : partsDetailsBaseVo.buttons) {
                if (TextUtils.equals(valueVo.key, ContractPartsButtonEnum.NEW_PARTS.name())) {
                    // For payment receipts the `NEW_PARTS`, `RESIGN_PARTS`, `CANCEL_PARTS` and
                    // `VIEW_PARTS` rows replace the server title with fixed receipt wording; the
                    // other keys keep the server-supplied name.
                    if(LeaseContractPartsTypeEnum.OWNER_PAYMENT_RECEIPT.name().equals(contractPreVo.partsHandleType)) {    // 收款收据
                        createButton(valueVo.key, "填写收款收据", "请填写收款收据信息", R.drawable.edit_agreement);
                    }else {
                        createButton(valueVo.key, valueVo.name, "请填写附件信息", R.drawable.edit_agreement);
                    }
                } else if (TextUtils.equals(valueVo.key, ContractPartsButtonEnum.ALTER_PARTS.name())) {
                    createButton(valueVo.key, valueVo.name, "修改已填写的附件信息", R.drawable.edit_agreement);
                } else if (TextUtils.equals(valueVo.key, ContractPartsButtonEnum.RESIGN_PARTS.name())) {
                    if(LeaseContractPartsTypeEnum.OWNER_PAYMENT_RECEIPT.name().equals(contractPreVo.partsHandleType)) {    // 收款收据
                        createButton(valueVo.key, "重签收款收据", "重签收款收据信息", R.drawable.edit_agreement);
                    }else {
                        createButton(valueVo.key, valueVo.name, "重签已填写的附件信息", R.drawable.edit_agreement);
                    }
                } else if (TextUtils.equals(valueVo.key, ContractPartsButtonEnum.REAPPLY_NECESSARY.name())) {
                    createButton(valueVo.key, valueVo.name, "重新提交附件", R.drawable.edit_agreement);
                } else if (TextUtils.equals(valueVo.key, ContractPartsButtonEnum.REAPPLY_NO_DATA.name())) {
                    createButton(valueVo.key, valueVo.name, "重新申请附件", R.drawable.edit_agreement);
                } else if (TextUtils.equals(valueVo.key, ContractPartsButtonEnum.ALTER_NO_DATA.name())) {
                    createButton(valueVo.key, valueVo.name, "修改申请的附件", R.drawable.edit_agreement);
                } else if (TextUtils.equals(valueVo.key, ContractPartsButtonEnum.ALTER_NECESSARY.name())) {
                    createButton(valueVo.key, valueVo.name, "修改图片附件", R.drawable.edit_agreement);
                } else if (TextUtils.equals(valueVo.key, ContractPartsButtonEnum.CANCEL_PARTS.name())) {
                    if(LeaseContractPartsTypeEnum.OWNER_PAYMENT_RECEIPT.name().equals(contractPreVo.partsHandleType)) {    // 收款收据
                        createButton(valueVo.key, "修改/撤销收款收据", "作废并删除收款收据信息", R.drawable.cancel_agreement);
                    }else {
                        createButton(valueVo.key, valueVo.name, "修改附件请先撤销附件", R.drawable.cancel_agreement);
                    }
                } else if (TextUtils.equals(valueVo.key, ContractPartsButtonEnum.VIEW_PARTS.name())) {
                    if(LeaseContractPartsTypeEnum.OWNER_PAYMENT_RECEIPT.name().equals(contractPreVo.partsHandleType)) {    // 收款收据
                        createButton(valueVo.key, "查看收款收据", "查看已填写的收款收据信息", R.drawable.cancel_agreement);
                    }else {
                        createButton(valueVo.key, valueVo.name, "查看已填写的附件信息", R.drawable.view_agreement);
                    }
                } else if(TextUtils.equals(valueVo.key, ContractPartsButtonEnum.VIEW_NO_DATA.name())) {
                    createButton(valueVo.key, valueVo.name, "查看申请", R.drawable.view_agreement);
                }else if(TextUtils.equals(valueVo.key, ContractPartsButtonEnum.VIEW_NECESSARY.name())) {
                    createButton(valueVo.key, valueVo.name, "查看附件图片", R.drawable.view_agreement);
                }else if(TextUtils.equals(valueVo.key, ContractPartsButtonEnum.REPLENISH_NECESSARY.name())) {
                    createButton(valueVo.key, valueVo.name, "补充图片", R.drawable.edit_agreement);
                }else if(TextUtils.equals(valueVo.key, ContractPartsButtonEnum.NEW_REVOKE.name())) {
                    createButton(valueVo.key, valueVo.name, "填写申请", R.drawable.edit_agreement);
                }else if(TextUtils.equals(valueVo.key, ContractPartsButtonEnum.ALTER_REVOKE.name())) {
                    createButton(valueVo.key, valueVo.name, "修改申请", R.drawable.edit_agreement);
                }else if(TextUtils.equals(valueVo.key, ContractPartsButtonEnum.VIEW_REVOKE.name())) {
                    createButton(valueVo.key, valueVo.name, "查看申请", R.drawable.view_agreement);
                }
            }
        }
    }

    /**
     * Inflated with a null parent, so the row's root layout params from XML are not applied, and
     * `addView` gives it the container's default params. The key stored as the tag is what
     * `onClick` dispatches on.
     */
    private void createButton(String key, String name, String desc, int drawableId) {
        View btnView = LayoutInflater.from(this).inflate(R.layout.house_view_lease_btn, null);
        btnView.setTag(key);
        btnView.setOnClickListener(this);
        ImageView imLeft = btnView.findViewById(R.id.im_left);
        imLeft.setImageResource(drawableId);
        TextView tvTitle = btnView.findViewById(R.id.tv_title);
        tvTitle.setText(name);
        TextView tvDesc = btnView.findViewById(R.id.tv_desc);
        tvDesc.setText(desc);
        llLeaseBtnContent.addView(btnView);
    }

    /**
     * Offers the "save to drafts?" prompt only when the audit key is `UNDONE` or `REJECTED` and
     * the `show_drafts` flag, which defaults to true, is still set. Either dialog button clears
     * that flag, so the prompt appears once per user, house and part type. The stored value must
     * be a Boolean for the cast.
     */
    private void refreshLeaseState(ContractPartsDetailsBaseVo partsDetailsBaseVo) {
        if (partsDetailsBaseVo == null || partsDetailsBaseVo.auditState == null) {
            return;
        }
        // The flag key has no separator between house id and type. Example: user "u1", house "h9",
        // type `NO_DATA_APPLY` give "u1_h9NO_DATA_APPLYshow_drafts".
        boolean existDrafts = (boolean) SharedPreferencesUtils.get(self, ServiceComponentUtil.getLoginUserId() + "_" + contractPreVo.houseId + contractPreVo.partsHandleType + "show_drafts", true);
        if ((LeaseContractPartsAuditStateEnum.UNDONE.name().equals(partsDetailsBaseVo.auditState.key) || LeaseContractPartsAuditStateEnum.REJECTED.name().equals(partsDetailsBaseVo.auditState.key)) && existDrafts) {
            showLeaseCancleDialog();
        }
    }

    /**
     * Dialog shown after a revoke or reject. Note the ids: `tvOk` carries the "cancel" label and
     * `tvCancel` the "confirm" label. The title wording depends on whether the part is a payment
     * receipt.
     */
    private void showLeaseCancleDialog() {
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        final CustomDialog dialog = builder.view(R.layout.dialog_cancel_appointment).build();
        if(LeaseContractPartsTypeEnum.OWNER_PAYMENT_RECEIPT.name().equals(contractPreVo.partsHandleType)) {
            ((TextView) dialog.findView(R.id.tvTitle)).setText("收款收据已被撤销/驳回，被撤销/驳回的收款收据信息是否保存至草稿箱？");
        }else {
            ((TextView) dialog.findView(R.id.tvTitle)).setText("附件已被撤销，被撤销的附件信息是否保存至草稿箱？");
        }
        ((TextView) dialog.findView(R.id.tvOk)).setText("取消");
        dialog.findView(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Declining clears `show_drafts`, writes "" under the `userId_houseId+type+"2.0"`
                // key, and clears `show_net`; this dialog does not close the screen.
                SharedPreferencesUtils.put(self, ServiceComponentUtil.getLoginUserId() + "_" + contractPreVo.houseId + contractPreVo.partsHandleType + "show_drafts", false);
                SharedPreferencesUtils.put(self, ServiceComponentUtil.getLoginUserId() + "_" + contractPreVo.houseId + contractPreVo.partsHandleType + "2.0", "");
                SharedPreferencesUtils.put(self, ServiceComponentUtil.getLoginUserId() + "_" + contractPreVo.houseId + contractPreVo.partsHandleType + "show_net", false);
            }
        });
        ((TextView) dialog.findView(R.id.tvCancel)).setText("确定");
        dialog.findView(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting clears `show_drafts`, then refetches the part and writes it to the
                // `getCacheKey` draft entry without closing the screen.
                SharedPreferencesUtils.put(self, ServiceComponentUtil.getLoginUserId() + "_" + contractPreVo.houseId + contractPreVo.partsHandleType + "show_drafts", false);
                getNewestByRoom(false);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Dispatches on the tapped row's tag. Every branch first drops rapid repeat taps through
     * `ClickFilter`. The `partsState` written into the summary tells the editor its mode: 0 for
     * new, 1 for the alter, reapply and replenish keys, 2 for re-sign, and 3 for view.
     */
    @Override
    public void onClick(View v) {
        String buttonKey = (String) v.getTag();
        if (TextUtils.equals(buttonKey, ContractPartsButtonEnum.NEW_PARTS.name())
                || TextUtils.equals(buttonKey, ContractPartsButtonEnum.NEW_NO_DATA.name())) {    // 新建
            // New parts open the editor at once, without a network call, so the editor receives
            // whatever the matching Vo field holds at that moment, which may be null.
            if (ClickFilter.isFastDoubleClick()) {
                return;
            }
            contractPreVo.partsState = 0;
            gotoNewOrEditLease();
        } else if (TextUtils.equals(buttonKey, ContractPartsButtonEnum.ALTER_PARTS.name())
                || TextUtils.equals(buttonKey, ContractPartsButtonEnum.REAPPLY_NECESSARY.name())
                || TextUtils.equals(buttonKey, ContractPartsButtonEnum.REAPPLY_NO_DATA.name())
                || TextUtils.equals(buttonKey, ContractPartsButtonEnum.ALTER_NO_DATA.name())
                || TextUtils.equals(buttonKey, ContractPartsButtonEnum.ALTER_NECESSARY.name())
                || TextUtils.equals(buttonKey, ContractPartsButtonEnum.REPLENISH_NECESSARY.name())) {
            // Edit-style buttons reload the details first; `loadLeaseDetail(true)` opens the
            // editor only after a successful response has refreshed the Vo.
            if (ClickFilter.isFastDoubleClick()) {
                return;
            }
            contractPreVo.partsState = 1;
            loadLeaseDetail(true);
        } else if (TextUtils.equals(buttonKey, ContractPartsButtonEnum.RESIGN_PARTS.name())) {  // 重签
            if (ClickFilter.isFastDoubleClick()) {
                return;
            }
            contractPreVo.partsState = 2;
            loadLeaseDetail(true);
        } else if(TextUtils.equals(buttonKey, ContractPartsButtonEnum.VIEW_NECESSARY.name())
                || TextUtils.equals(buttonKey, ContractPartsButtonEnum.VIEW_NO_DATA.name())) {   // 查看附件申请
            // Viewing a no-data or necessary-picture application also goes through a fresh load,
            // with mode 3.
            if (ClickFilter.isFastDoubleClick()) {
                return;
            }
            contractPreVo.partsState = 3;
            loadLeaseDetail(true);
        } else if (TextUtils.equals(buttonKey, ContractPartsButtonEnum.CANCEL_PARTS.name())) {   // 撤销
            // Revoking asks for confirmation first; the request itself is sent from the dialog.
            if (ClickFilter.isFastDoubleClick()) {
                return;
            }
            showCancelLeaseDialog();
        } else if (TextUtils.equals(buttonKey, ContractPartsButtonEnum.VIEW_PARTS.name())) {     // 查看预览
            // Preview is blocked when the contract's `signStatus` key is `INVALID` and
            // `auditState` is `INVALID`, `NONE`, `BRIEF_UNDONE` or `BRIEF_REJECTED`; the toast
            // says the contract was withdrawn and the information is no longer valid.
            if (ClickFilter.isFastDoubleClick()) {
                return;
            }

            if (contractPreVo != null && contractPreVo.signStatus != null && LeaseContractPartsAuditStateEnum.INVALID.name().equals(contractPreVo.signStatus.key) &&
                    (LeaseContractPartsAuditStateEnum.INVALID.name().equals(auditState) || LeaseContractPartsAuditStateEnum.NONE.name().equals(auditState) || LeaseContractPartsAuditStateEnum.BRIEF_UNDONE.name().equals(auditState) || LeaseContractPartsAuditStateEnum.BRIEF_REJECTED.name().equals(auditState))) {
                ToastHelper.ToastSht("已撤单,信息失效.", LeaseAttachFileIndexActivity.this);
                return;
            }

            // The PDF address comes from the last detail response; a null or empty value shows
            // "the attachment is being generated, please check later" instead.
            if (!TextUtils.isEmpty(pdfUrl)) {
                gotoLeaseContractPDF(pdfUrl);
            } else {
                ToastHelper.ToastSht("附件正在生成中，请稍后查看。", this);
            }
        } else if(TextUtils.equals(buttonKey, ContractPartsButtonEnum.NEW_REVOKE.name())) {
            // Revocation buttons skip the reload, because `revokeContractVo` was already fetched
            // in `onCreate`, and open the revocation screen directly with modes 0, 1 or 3.
            if (ClickFilter.isFastDoubleClick()) {
                return;
            }
            contractPreVo.partsState = 0;
            gotoNewOrEditLease();
        } else if(TextUtils.equals(buttonKey, ContractPartsButtonEnum.ALTER_REVOKE.name())) {
            if (ClickFilter.isFastDoubleClick()) {
                return;
            }
            contractPreVo.partsState = 1;
            gotoNewOrEditLease();
        } else if(TextUtils.equals(buttonKey, ContractPartsButtonEnum.VIEW_REVOKE.name())) {
            if (ClickFilter.isFastDoubleClick()) {
                return;
            }
            contractPreVo.partsState = 3;
            gotoNewOrEditLease();
        }
    }

    /**
     * Opens the PDF viewer with the URL, audit state, contract id, house name and part description
     * under `STRING_KEY` to `STRING_KEY4`. An unknown part type yields an empty description.
     */
    private void gotoLeaseContractPDF(String pdfUrl) {
        String partsName = "";
        if (LeaseContractPartsTypeEnum.getEnumById(contractPreVo.partsHandleType) != null) {
            partsName = LeaseContractPartsTypeEnum.getEnumById(contractPreVo.partsHandleType).getDesc();
        }
        HashMap<String, Serializable> params = new HashMap<>();
        params.put(ExtraConstant.STRING_KEY, pdfUrl);
        params.put(ExtraConstant.STRING_KEY1, auditState);
        params.put(ExtraConstant.STRING_KEY2, contractPreVo.contractId);
        params.put(ExtraConstant.STRING_KEY3, contractPreVo.houseName);
        params.put(ExtraConstant.STRING_KEY4, partsName);
        SystemUtil.gotoActivity(this, LeaseContractDetailActivity.class, false, params);
    }

    /**
     * Builds the editor extras (summary, `fromStep`, and any earlier editor result that
     * `onActivityResult` stored as `OBJECT_KEY2`), then starts the editor that matches the part
     * type. Switching on a String throws on null, so `partsHandleType` must be set; an
     * unrecognised type starts nothing.
     */
    private void gotoNewOrEditLease() {
        HashMap<String, Serializable> params = new HashMap<>();
        params.put(ExtraConstant.OBJECT_KEY1, contractPreVo);
        params.put("fromStep", fromStep);
        if (getIntent().hasExtra(ExtraConstant.OBJECT_KEY2)) {
            params.put(ExtraConstant.OBJECT_KEY2, getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY2));
        }

        switch (contractPreVo.partsHandleType) {
            case "NECESSARY_REPLENISH":         // 补充图片附件
                // The necessary-picture editor receives `addNecessaryPartsVo`, which is only
                // filled by a detail load.
                params.put(ExtraConstant.OBJECT_KEY, addNecessaryPartsVo);
                SystemUtil.gotoActivityForResult(this, LeaseAddedPictureActivity.class, false, params, RQ_NECESSARY_REPLENISH);
                break;
            case "ADDRESS_CONFIRM_OWNER":       // 房屋地址确认函  ---- 业主
            case "ADDRESS_CONFIRM_CUSTOMER":    // 房屋地址确认函  ---- 租客
                params.put(ExtraConstant.OBJECT_KEY, addressConfirmPartsVo);
                // Owner and customer address letters each use their own request code, so their
                // results arrive in the matching branch of onActivityResult.
                SystemUtil.gotoActivityForResult(this, LeaseConfirmAddressActivity.class, false, params,
                        "ADDRESS_CONFIRM_CUSTOMER".equals(contractPreVo.partsHandleType) ? RQ_CONFIRM_ADDRESS_CUSTOMER : RQ_CONFIRM_ADDRESS_OWNER);
                break;
            case "RENTAL_HANDOVER_LIST":        // 房屋交接单
                params.put(ExtraConstant.OBJECT_KEY, handoverPartsVo);
                SystemUtil.gotoActivityForResult(this, LeaseHouseConnectListActivity.class, false, params, RQ_CONNECT_LIST);
                break;
            case "OTHER_ELECTRONIC_SIGN":       // 其他电签
                params.put(ExtraConstant.OBJECT_KEY, otherPartsVo);
                SystemUtil.gotoActivityForResult(this, LeaseOtherAccessoryActivity.class, false, params, RQ_OTHER_ACCESSORY);
                break;
            case "NO_DATA_APPLY":               // 无资料申请
                params.put(ExtraConstant.OBJECT_KEY, noDataApplyPartsVo);
                SystemUtil.gotoActivityForResult(this, LeaseNoDataRequestActivity.class, false, params, RQ_NO_DATA_REQUEST);
                break;
            case "COMMISSION_AGREEMENT_OWNER":      // 委托代收证明函  业主
            case "COMMISSION_AGREEMENT_CUSTOMER":   // 委托代收证明函  租客
                params.put(ExtraConstant.OBJECT_KEY, commissionAgreementPartVo);
                // `position` from the launching Intent is forwarded only to this editor, together
                // with the commission Vo.
                params.put("position", position);
                SystemUtil.gotoActivityForResult(this, LeaseCommissionAgreementActivity.class, false, params, RQ_COMMISSION_AGREEMENT_OWNER);
                break;
            case "OWNER_PAYMENT_RECEIPT":   // 业主收款收据
                params.put(ExtraConstant.OBJECT_KEY, paymentReceiptPartVo);
                SystemUtil.gotoActivityForResult(this, LeaseReceiptActivity.class, false, params, RQ_PAYMENT_RECEIPT);
                break;
            case "REVOKE_CONTRACT":
                params.put(ExtraConstant.OBJECT_KEY, revokeContractVo);
                // Started without a request code, so the revocation screen's result never reaches
                // `onActivityResult`.
                SystemUtil.gotoActivity(this, LeaseRevokeContractActivity.class, false, params);
                break;
        }
    }

    /**
     * Loads one part's details by `partsId` and `contractId`. The URL is chosen by type, and
     * `REVOKE_CONTRACT` or unknown types leave it "". Only a response whose status equals "C0000"
     * is handled: its "result" string is parsed by Gson into the type's Vo, patched with summary
     * data, its `pdfUrl` kept, and the screen refreshed. Any exception along the way is only
     * printed, which leaves the screen and editor untouched.
     */
    private void loadLeaseDetail(final boolean gotoActivity) {
        showRequestDialog("加载中...");
        String url = "";
        switch (contractPreVo.partsHandleType) {
            case "NECESSARY_REPLENISH":        // 补充必要附件图片
                url = UrlConstant.LEASE_DETAIL_NECESSARY_REPLENISH;
                break;
            case "ADDRESS_CONFIRM_OWNER":       // 房屋地址确认函 -------业主
            case "ADDRESS_CONFIRM_CUSTOMER":    // 房屋地址确认函 -------租客
                url = UrlConstant.LEASE_DETAIL_ADDRESS_CONFIRM;
                break;
            case "RENTAL_HANDOVER_LIST":        // 房屋交接单
                url = UrlConstant.LEASE_DETAIL_HANDOVER_LIST;
                break;
            case "COMMISSION_AGREEMENT_OWNER":      // 委托代收证明函  -------业主
            case "COMMISSION_AGREEMENT_CUSTOMER":   // 委托代收证明函  -------租客
                url = UrlConstant.LEASE_DETAIL_COMMISSION_AGREEMENT;
                break;
            case "OTHER_ELECTRONIC_SIGN":       // 其他电签
                url = UrlConstant.LEASE_DETAIL_OTHER_ELECTRONIC;
                break;
            case "NO_DATA_APPLY":               // 无资料申请
                url = UrlConstant.LEASE_DETAIL_NODATA_APPLY;
                break;
            case "OWNER_PAYMENT_RECEIPT":       // 业主收款收据
                url = UrlConstant.LEASE_DETAIL_OF_PAYMENT_RECEIPT;
                break;
        }

        AndroidNetworking.get(url)
                .addQueryParameter("id", contractPreVo.partsId)
                .addQueryParameter("contractId", contractPreVo.contractId)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        canceRequestDialog();
                        Gson gson = new Gson();
                        try {
                            // `response.get` returns an `Object`, so a status that is not the
                            // exact string "C0000" falls through silently after the dialog is
                            // closed.
                            if (response.has("status") && "C0000".equals(response.get("status"))) {
                                switch (contractPreVo.partsHandleType) {
                                    case "ADDRESS_CONFIRM_OWNER":
                                        addressConfirmPartsVo = gson.fromJson(response.getString("result"), new TypeToken<ContractAddressConfirmPartsVo>() {
                                        }.getType());
                                        // The summary's house address, when present, replaces the
                                        // server's. The first recipient of the first contact is
                                        // replaced by the first owner's name. Example: recipients
                                        // `["A","B"]` with owner "Li" become `["Li","B"]`.
                                        if (contractPreVo != null && !TextUtils.isEmpty(contractPreVo.houseAddress)) {
                                            addressConfirmPartsVo.houseAddress = contractPreVo.houseAddress;
                                        }
                                        if (!ArrayUtils.isEmpty(addressConfirmPartsVo.contacts) && !ArrayUtils.isEmpty(contractPreVo.ownerInfos)) {
                                            ContractPersonInfo contractPersonInfo = contractPreVo.ownerInfos.get(0);
                                            ContarctAddressConfirmPartsItem confirmPartsItem = addressConfirmPartsVo.contacts.get(0);
                                            if (!ArrayUtils.isEmpty(confirmPartsItem.recipients)) {
                                                confirmPartsItem.recipients.set(0, contractPersonInfo.getName());
                                            }
                                        }
                                        pdfUrl = addressConfirmPartsVo.pdfUrl;
                                        initActivityView(addressConfirmPartsVo);
                                        break;
                                    case "ADDRESS_CONFIRM_CUSTOMER":
                                        addressConfirmPartsVo = gson.fromJson(response.getString("result"), new TypeToken<ContractAddressConfirmPartsVo>() {
                                        }.getType());
                                        if (contractPreVo != null && !TextUtils.isEmpty(contractPreVo.houseAddress)) {
                                            addressConfirmPartsVo.houseAddress = contractPreVo.houseAddress;
                                        }
                                        // The same patching as the owner case, except that the
                                        // first customer from the summary becomes the first
                                        // recipient.
                                        if (!ArrayUtils.isEmpty(addressConfirmPartsVo.contacts) && !ArrayUtils.isEmpty(contractPreVo.customerInfos)) {
                                            ContractPersonInfo contractPersonInfo = contractPreVo.customerInfos.get(0);
                                            ContarctAddressConfirmPartsItem confirmPartsItem = addressConfirmPartsVo.contacts.get(0);
                                            if (!ArrayUtils.isEmpty(confirmPartsItem.recipients)) {
                                                confirmPartsItem.recipients.set(0, contractPersonInfo.getName());
                                            }
                                        }
                                        pdfUrl = addressConfirmPartsVo.pdfUrl;
                                        initActivityView(addressConfirmPartsVo);
                                        break;
                                    case "COMMISSION_AGREEMENT_CUSTOMER":
                                        commissionAgreementPartVo = gson.fromJson(response.getString("result"), new TypeToken<ContractCommissionAgreementPartVo>() {
                                        }.getType());
                                        // The address is overwritten from the summary
                                        // unconditionally, even with null. Names are rebuilt only
                                        // when the summary has customers; otherwise the server's
                                        // list stays. A null server list makes `clear()` throw,
                                        // which the catch below absorbs.
                                        commissionAgreementPartVo.address = contractPreVo.houseAddress;
                                        if (!ArrayUtils.isEmpty(contractPreVo.customerInfos)) {
                                            commissionAgreementPartVo.names.clear();
                                            for (ContractPersonInfo contractPersonInfo : contractPreVo.customerInfos) {
                                                // The names are rebuilt from every customer in the
                                                // contract summary, in order.
                                                commissionAgreementPartVo.names.add(contractPersonInfo.getName());
                                            }
                                        }
                                        pdfUrl = commissionAgreementPartVo.pdfUrl;
                                        // The agency company always comes from the summary rather
                                        // than from the response.
                                        commissionAgreementPartVo.agencyCompany = contractPreVo.agencyCompany;
                                        initActivityView(commissionAgreementPartVo);
                                        break;
                                    case "COMMISSION_AGREEMENT_OWNER":
                                        commissionAgreementPartVo = gson.fromJson(response.getString("result"), new TypeToken<ContractCommissionAgreementPartVo>() {
                                        }.getType());
                                        // The owner variant mirrors the customer one, rebuilding
                                        // `names` from every owner in the summary.
                                        commissionAgreementPartVo.address = contractPreVo.houseAddress;
                                        if (!ArrayUtils.isEmpty(contractPreVo.ownerInfos)) {
                                            commissionAgreementPartVo.names.clear();
                                            for (ContractPersonInfo contractPersonInfo : contractPreVo.ownerInfos) {
                                                commissionAgreementPartVo.names.add(contractPersonInfo.getName());
                                            }
                                        }
                                        pdfUrl = commissionAgreementPartVo.pdfUrl;
                                        commissionAgreementPartVo.agencyCompany = contractPreVo.agencyCompany;
                                        initActivityView(commissionAgreementPartVo);
                                        break;
                                    case "RENTAL_HANDOVER_LIST":
                                        handoverPartsVo = gson.fromJson(response.getString("result"), new TypeToken<ContractHandoverPartsVo>() {
                                        }.getType());
                                        pdfUrl = handoverPartsVo.pdfUrl;
                                        initActivityView(handoverPartsVo);
                                        break;
                                    case "OTHER_ELECTRONIC_SIGN":
                                        otherPartsVo = gson.fromJson(response.getString("result"), new TypeToken<ContractOtherPartsVo>() {
                                        }.getType());
                                        pdfUrl = otherPartsVo.pdfUrl;
                                        initActivityView(otherPartsVo);
                                        break;
                                    case "NO_DATA_APPLY":
                                        noDataApplyPartsVo = gson.fromJson(response.getString("result"), new TypeToken<ContractNoDataApplyPartsVo>() {
                                        }.getType());
                                        pdfUrl = noDataApplyPartsVo.pdfUrl;
                                        initActivityView(noDataApplyPartsVo);
                                        break;
                                    case "NECESSARY_REPLENISH":
                                        addNecessaryPartsVo = gson.fromJson(response.getString("result"), new TypeToken<ContractAddNecessaryPartsVo>() {
                                        }.getType());
                                        pdfUrl = addNecessaryPartsVo.pdfUrl;
                                        initActivityView(addNecessaryPartsVo);
                                        break;
                                    case "OWNER_PAYMENT_RECEIPT":
                                        paymentReceiptPartVo = gson.fromJson(response.getString("result"), new TypeToken<ContractPaymentReceiptPartVo>() {
                                        }.getType());
                                        // The receipt's property is taken from the summary
                                        // address. Owner and customer names are each replaced only
                                        // when the summary lists people for that side.
                                        paymentReceiptPartVo.property = contractPreVo.houseAddress;
                                        if(!ArrayUtils.isEmpty(contractPreVo.ownerInfos)) {
                                            paymentReceiptPartVo.ownerNames.clear();
                                            for(ContractPersonInfo personInfo : contractPreVo.ownerInfos) {
                                                paymentReceiptPartVo.ownerNames.add(personInfo.getName());
                                            }
                                        }

                                        if(!ArrayUtils.isEmpty(contractPreVo.customerInfos)){
                                            paymentReceiptPartVo.customerNames.clear();
                                            for(ContractPersonInfo personInfo : contractPreVo.customerInfos) {
                                                paymentReceiptPartVo.customerNames.add(personInfo.getName());
                                            }
                                        }
                                        pdfUrl = paymentReceiptPartVo.pdfUrl;
                                        initActivityView(paymentReceiptPartVo);
                                        break;
                                }

                                // The editor is opened only after the Vo and buttons are
                                // refreshed, so `gotoNewOrEditLease` forwards the newly parsed
                                // object.
                                if (gotoActivity) {
                                    gotoNewOrEditLease();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A network error only closes the dialog, with no toast, unlike
                        // `getNewestByRoom`.
                        canceRequestDialog();
                    }
                });
    }

    /**
     * Shared refresh for every loaded or local Vo; it must be non-null. `auditState` falls back to
     * "" so later string comparisons in `onClick` never see null.
     */
    private void initActivityView(ContractPartsDetailsBaseVo partsDetailsBaseVo) {
        auditState = partsDetailsBaseVo.auditState != null ? partsDetailsBaseVo.auditState.key : "";
        setupButtons(partsDetailsBaseVo);
        refreshLeaseState(partsDetailsBaseVo);
        initStepIndication(partsDetailsBaseVo);
    }

    /**
     * Refetches the latest part detail and writes it to the draft cache without touching the
     * screen. `finishActivity` decides whether the screen closes afterwards, which happens only
     * when the status is "C0000" and no exception was raised. It opens no loading dialog of its
     * own; the dismiss calls in both callbacks close any that is still showing.
     */
    private void getNewestByRoom(final boolean finishActivity) {
        String url = "";
        switch (contractPreVo.partsHandleType) {
            case "ADDRESS_CONFIRM_OWNER":       // 房屋地址确认函 -------业主
            case "ADDRESS_CONFIRM_CUSTOMER":    // 房屋地址确认函 -------租客
                url = UrlConstant.LEASE_DETAIL_ADDRESS_CONFIRM;
                break;
            case "RENTAL_HANDOVER_LIST":        // 房屋交接单
                url = UrlConstant.LEASE_DETAIL_HANDOVER_LIST;
                break;
            case "COMMISSION_AGREEMENT_OWNER":      // 委托代收证明函  -------业主
            case "COMMISSION_AGREEMENT_CUSTOMER":   // 委托代收证明函  -------租客
                url = UrlConstant.LEASE_DETAIL_COMMISSION_AGREEMENT;
                break;
            case "OTHER_ELECTRONIC_SIGN":       // 其他电签
                url = UrlConstant.LEASE_DETAIL_OTHER_ELECTRONIC;
                break;
            case "NO_DATA_APPLY":               // 无资料申请
                url = UrlConstant.LEASE_DETAIL_NODATA_APPLY;
                break;
            case "NECESSARY_REPLENISH":         // 补充必要附件图片
                url = UrlConstant.LEASE_DETAIL_NECESSARY_REPLENISH;
                break;
            case "OWNER_PAYMENT_RECEIPT":         // 业主收款收据
                url = UrlConstant.LEASE_DETAIL_OF_PAYMENT_RECEIPT;
                break;
        }

        AndroidNetworking.get(url)
                .addQueryParameter("id", contractPreVo.partsId)
                .addQueryParameter("contractId", contractPreVo.contractId)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        canceRequestDialog();
                        Gson gson = new Gson();
                        try {
                            // Unlike `loadLeaseDetail`, the parsed Vo is not patched with summary
                            // data before caching, except that the address-confirm and commission
                            // converters pull a few fields from the summary themselves.
                            if (response.has("status") && "C0000".equals(response.get("status"))) {
                                switch (contractPreVo.partsHandleType) {
                                    case "ADDRESS_CONFIRM_OWNER":
                                        addressConfirmPartsVo = gson.fromJson(response.getString("result"), new TypeToken<ContractAddressConfirmPartsVo>() {
                                        }.getType());
                                        pdfUrl = addressConfirmPartsVo.pdfUrl;
                                        saveLeaseDataToCache(addressConfirmPartsVo);
                                        break;
                                    case "ADDRESS_CONFIRM_CUSTOMER":
                                        addressConfirmPartsVo = gson.fromJson(response.getString("result"), new TypeToken<ContractAddressConfirmPartsVo>() {
                                        }.getType());
                                        pdfUrl = addressConfirmPartsVo.pdfUrl;
                                        saveLeaseDataToCache(addressConfirmPartsVo);
                                        break;
                                    case "COMMISSION_AGREEMENT_CUSTOMER":
                                        commissionAgreementPartVo = gson.fromJson(response.getString("result"), new TypeToken<ContractCommissionAgreementPartVo>() {
                                        }.getType());
                                        pdfUrl = commissionAgreementPartVo.pdfUrl;
                                        saveLeaseDataToCache(commissionAgreementPartVo);
                                        break;
                                    case "COMMISSION_AGREEMENT_OWNER":
                                        commissionAgreementPartVo = gson.fromJson(response.getString("result"), new TypeToken<ContractCommissionAgreementPartVo>() {
                                        }.getType());
                                        pdfUrl = commissionAgreementPartVo.pdfUrl;
                                        saveLeaseDataToCache(commissionAgreementPartVo);
                                        break;
                                    case "RENTAL_HANDOVER_LIST":
                                        handoverPartsVo = gson.fromJson(response.getString("result"), new TypeToken<ContractHandoverPartsVo>() {
                                        }.getType());
                                        pdfUrl = handoverPartsVo.pdfUrl;
                                        saveLeaseDataToCache(handoverPartsVo);
                                        break;
                                    case "OTHER_ELECTRONIC_SIGN":
                                        otherPartsVo = gson.fromJson(response.getString("result"), new TypeToken<ContractOtherPartsVo>() {
                                        }.getType());
                                        pdfUrl = otherPartsVo.pdfUrl;
                                        saveLeaseDataToCache(otherPartsVo);
                                        break;
                                    case "NO_DATA_APPLY":
                                        noDataApplyPartsVo = gson.fromJson(response.getString("result"), new TypeToken<ContractNoDataApplyPartsVo>() {
                                        }.getType());
                                        pdfUrl = noDataApplyPartsVo.pdfUrl;
                                        saveLeaseDataToCache(noDataApplyPartsVo);
                                        break;
                                    case "NECESSARY_REPLENISH":         // 补充必要附件图片
                                        addNecessaryPartsVo = gson.fromJson(response.getString("result"), new TypeToken<ContractAddNecessaryPartsVo>() {
                                        }.getType());
                                        pdfUrl = addNecessaryPartsVo.pdfUrl;
                                        saveLeaseDataToCache(addNecessaryPartsVo);
                                        break;
                                    case "OWNER_PAYMENT_RECEIPT":         // 业主收款收据
                                        paymentReceiptPartVo = gson.fromJson(response.getString("result"), new TypeToken<ContractPaymentReceiptPartVo>() {
                                        }.getType());
                                        pdfUrl = paymentReceiptPartVo.pdfUrl;
                                        saveLeaseDataToCache(paymentReceiptPartVo);
                                        break;
                                }

                                // An exception while parsing or caching skips this line, so the
                                // screen stays open after a failed save.
                                if (finishActivity) {
                                    finish();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        canceRequestDialog();
                        // Network failures toast the library's message and leave the screen open.
                        ToastHelper.ToastSht(anError.getMessage(), LeaseAttachFileIndexActivity.this);
                    }
                });
    }

    private void saveLeaseDataToCache(ContractPartsDetailsBaseVo baseVo) {
        // Maps the part type to a cache branch. OTHER_ELECTRONIC_SIGN, NO_DATA_APPLY,
        // NECESSARY_REPLENISH and any unknown type leave cacheBranch at -1, so nothing is written to the
        // draft cache for them.
        int cacheBranch = -1;
        switch (contractPreVo.partsHandleType) {
            case "ADDRESS_CONFIRM_CUSTOMER":
                cacheBranch = 1;
                break;
            case "ADDRESS_CONFIRM_OWNER":
                cacheBranch = 0;
                break;
            case "RENTAL_HANDOVER_LIST":
                cacheBranch = 2;
                break;
            case "COMMISSION_AGREEMENT_OWNER":
                cacheBranch = 3;
                break;
            case "COMMISSION_AGREEMENT_CUSTOMER":
                cacheBranch = 4;
                break;
            case "OWNER_PAYMENT_RECEIPT":
                cacheBranch = 5;
                break;
        }

        // Each cast relies on the caller passing the Vo parsed for the same `partsHandleType`,
        // which is how `getNewestByRoom` calls it.
        switch (cacheBranch) {
            case 0:
            case 1:
                ContractAddressConfirmPartsVo confirmPartsVo = (ContractAddressConfirmPartsVo) baseVo;
                saveAddressConfirmToCache(confirmPartsVo);
                break;
            case 2:
                ContractHandoverPartsVo handoverPartsVo = (ContractHandoverPartsVo) baseVo;
                saveHandoverToCache(handoverPartsVo);
                break;
            case 3:
            case 4:
                ContractCommissionAgreementPartVo commissionAgreementPartVo = (ContractCommissionAgreementPartVo) baseVo;
                saveCommissionAgreementToCache(commissionAgreementPartVo);
                break;
            case 5:
                ContractPaymentReceiptPartVo paymentReceiptPartVo = (ContractPaymentReceiptPartVo) baseVo;
                saveReceiptToCache(paymentReceiptPartVo);
                break;
        }
    }

    /**
     * Copies the handover Vo into a `ContractHandoverParts` draft and stores it as JSON under
     * `getCacheKey`. Empty date strings and empty appliance or furniture lists are left unset
     * rather than stored as empty.
     */
    private void saveHandoverToCache(ContractHandoverPartsVo handoverPartsVo) {
        ContractHandoverParts handoverParts = new ContractHandoverParts();
        handoverParts.electricMeterReading = handoverPartsVo.electricMeterReading;
        handoverParts.waterMeterReading = handoverPartsVo.waterMeterReading;
        handoverParts.gasMeterReading = handoverPartsVo.gasMeterReading;
        handoverParts.contractId = handoverPartsVo.contractId;
        handoverParts.remark = handoverPartsVo.remark;
        if (!TextUtils.isEmpty(handoverPartsVo.propertyFeeUntil)) {
            // Each non-empty date is parsed and re-formatted with the same "yyyy-MM-dd" pattern
            // through `DateTimeUtils` before it is stored.
            String dateString = DateTimeUtils.covertDate2Str(DateTimeUtils.covertStr2Date(handoverPartsVo.propertyFeeUntil, "yyyy-MM-dd", true), "yyyy-MM-dd");
            handoverParts.propertyFeeUntil = dateString;
        }
        if (!TextUtils.isEmpty(handoverPartsVo.tvFeeUntil)) {
            String dateString = DateTimeUtils.covertDate2Str(DateTimeUtils.covertStr2Date(handoverPartsVo.tvFeeUntil, "yyyy-MM-dd", true), "yyyy-MM-dd");
            handoverParts.tvFeeUntil = dateString;
        }
        if (!TextUtils.isEmpty(handoverPartsVo.networkFeeUntil)) {
            String dateString = DateTimeUtils.covertDate2Str(DateTimeUtils.covertStr2Date(handoverPartsVo.networkFeeUntil, "yyyy-MM-dd", true), "yyyy-MM-dd");
            handoverParts.networkFeeUntil = dateString;
        }

        if (!ArrayUtils.isEmpty(handoverPartsVo.appliances)) {
            handoverParts.appliances = new ArrayList<>();
            for (ContractHandoverDetailPartsVo detailPartsVo : handoverPartsVo.appliances) {
                // Each detail entry is converted through the `ContractHandoverDetailParts`
                // constructor that takes the Vo form.
                handoverParts.appliances.add(new ContractHandoverDetailParts(detailPartsVo));
            }
        }

        if (!ArrayUtils.isEmpty(handoverPartsVo.furniture)) {
            handoverParts.furniture = new ArrayList<>();
            for (ContractHandoverDetailPartsVo detailPartsVo : handoverPartsVo.furniture) {
                handoverParts.furniture.add(new ContractHandoverDetailParts(detailPartsVo));
            }
        }
        SharedPreferencesUtils.put(self, getCacheKey(), new Gson().toJson(handoverParts));
    }

    /**
     * Stores a commission draft. The `signatory` of the Vo must be non-null, or the `.key` access
     * throws inside `getNewestByRoom`'s try block and the save is skipped.
     */
    private void saveCommissionAgreementToCache(ContractCommissionAgreementPartVo partVo) {
        ContractCommissionAgreementParts commissionInfo = new ContractCommissionAgreementParts();
        commissionInfo.contractId = partVo.contractId;
        commissionInfo.id = partVo.id;
        commissionInfo.signatory = partVo.signatory.key;
        commissionInfo.address = partVo.address;
        // The agency company comes from the summary, and the `names` list is assigned by reference
        // rather than copied.
        commissionInfo.agencyCompany = contractPreVo.agencyCompany;
        commissionInfo.names = partVo.names;
        commissionInfo.commission = partVo.commission;
        SharedPreferencesUtils.put(self, getCacheKey(), new Gson().toJson(commissionInfo));
    }

    /**
     * Stores a receipt draft. `currencyType` and `payType` are reduced to their keys, with "" when
     * absent.
     */
    private void saveReceiptToCache(ContractPaymentReceiptPartVo partVo) {
        ContractPaymentReceiptParts receiptParts = new ContractPaymentReceiptParts();
        receiptParts.contractId = partVo.contractId;
        receiptParts.id = partVo.id;
        receiptParts.account = partVo.account;
        receiptParts.amount = partVo.amount;
        receiptParts.accountName = partVo.accountName;
        receiptParts.currencyType = (partVo.currencyType != null ? partVo.currencyType.key : "");
        receiptParts.customerNames = partVo.customerNames;
        receiptParts.deposit = partVo.deposit;
        receiptParts.bankName = partVo.bankName;
        receiptParts.endDate = partVo.endDate;
        receiptParts.ownerNames = partVo.ownerNames;
        receiptParts.payType = (partVo.payType != null ? partVo.payType.key : "");
        receiptParts.property = partVo.property;
        receiptParts.rentPayTypeOther = partVo.rentPayTypeOther;
        receiptParts.startDate = partVo.startDate;
        SharedPreferencesUtils.put(self, getCacheKey(), new Gson().toJson(receiptParts));
    }

    /**
     * Stores an address-confirmation draft using the summary's house address; `signatory` must be
     * non-null, for the same reason as the commission converter.
     */
    private void saveAddressConfirmToCache(ContractAddressConfirmPartsVo confirmPartsVo) {
        ContractAddressConfirmParts confirmInfo = new ContractAddressConfirmParts();
        confirmInfo.id = confirmPartsVo.id;
        confirmInfo.contractId = confirmPartsVo.contractId;
        confirmInfo.signatory = confirmPartsVo.signatory.key;
        confirmInfo.contacts = confirmPartsVo.contacts;
        confirmInfo.houseAddress = contractPreVo.houseAddress;
        SharedPreferencesUtils.put(self, getCacheKey(), new Gson().toJson(confirmInfo));
    }

    /**
     * Draft key format: user id, "_", house id, "_", part type, then "2.0". Example: "u1", "h9",
     * `RENTAL_HANDOVER_LIST` give "u1_h9_RENTAL_HANDOVER_LIST2.0".
     */
    private String getCacheKey() {
        return ServiceComponentUtil.getLoginUserId() + "_" + contractPreVo.houseId + "_" + contractPreVo.partsHandleType + "2.0";
    }

    /**
     * Revokes the part by id and houseCode, which is fed from houseId by the caller. The loading
     * dialog started here is dismissed in both callbacks.
     */
    private void cancelLease(String id, String houseCode) {
        showRequestDialog("加载中...");
        String url = "";
        // `REVOKE_CONTRACT` and unknown types leave the URL "".
        switch (contractPreVo.partsHandleType) {
            case "ADDRESS_CONFIRM_OWNER":
            case "ADDRESS_CONFIRM_CUSTOMER":
                url = UrlConstant.LEASE_REVOKE_ADDRESS_CONFIRM;
                break;
            case "RENTAL_HANDOVER_LIST":        // 房屋交接单
                url = UrlConstant.LEASE_REVOKE_HANDOVER_LIST;
                break;
            case "COMMISSION_AGREEMENT_OWNER":
            case "COMMISSION_AGREEMENT_CUSTOMER":
                url = UrlConstant.LEASE_REVOKE_COMMISSION_AGREEMENT;
                break;
            case "OTHER_ELECTRONIC_SIGN":       // 其他电签
                url = UrlConstant.LEASE_REVOKE_OTHER_ELECTRONIC;
                break;
            case "NO_DATA_APPLY":               // 无资料申请
                url = UrlConstant.LEASE_REVOKE_NODATA_APPLY;
                break;
            case "NECESSARY_REPLENISH":         // 补充必要附件图片
                url = UrlConstant.LEASE_REVOKE_NECESSARY_REPLENISH;
                break;
            case "OWNER_PAYMENT_RECEIPT":       // 业主收款收据
                url = UrlConstant.LEASE_REVOKE_OF_PAYMENT_RECEIPT;
                break;
        }

        // Sends the id pair as a JSON body. On success it toasts "attachment revoked" and asks
        // whether to keep the filled-in data as a draft. A failed status shows the server's error,
        // and a network error shows the generic server-error string.
        AndroidNetworking.post(url)
                .addApplicationJsonBody(new ContractRevokeData(id, houseCode))
                .build()
                .getAsParsed(new TypeToken<ReturnResult<String>>() {
                }, new ParsedRequestListener<ReturnResult<String>>() {
                    @Override
                    public void onResponse(ReturnResult<String> result) {
                        canceRequestDialog();
                        if (result.isSucceed()) {
                            ToastHelper.ToastSht("撤销附件成功", LeaseAttachFileIndexActivity.this);
                            showSaveLeaseFromNetDialog();
                        } else {
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        canceRequestDialog();
                        ToastHelper.ToastSht(R.string.common_server_error, getApplicationContext());
                    }
                });
    }

    /**
     * Confirmation before revoking, with the same swapped labels as the other dialogs: `tvOk` says
     * "cancel" and only dismisses.
     */
    private void showCancelLeaseDialog() {
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        final CustomDialog dialog = builder
                .view(R.layout.dialog_cancel_appointment)
                .build();
        if(LeaseContractPartsTypeEnum.OWNER_PAYMENT_RECEIPT.name().equals(contractPreVo.partsHandleType)) {
            ((TextView) dialog.findView(R.id.tvTitle)).setText("是否撤销收款收据？\n撤销收款收据后，所有信息将作废");
        }else {
            ((TextView) dialog.findView(R.id.tvTitle)).setText("是否撤销附件？\n撤销附件后，所有附件信息将作废");
        }

        ((TextView) dialog.findView(R.id.tvOk)).setText("取消");
        dialog.findView(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((TextView) dialog.findView(R.id.tvCancel)).setText("确定");
        dialog.findView(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Confirming starts the revoke request and posts `LeaseCancelPartsSuccess` right
                // after, independent of the request's result.
                cancelLease(contractPreVo.partsId, contractPreVo.houseId);
                EventBus.getDefault().post(new EventMessage.LeaseCancelPartsSuccess());
            }
        });
        dialog.show();
    }

    /**
     * Shown after a successful revoke. Declining writes "" under the `userId_houseId+type+"2.0"`
     * key, clears `show_net`, and closes the screen. Accepting fetches the latest detail, caches
     * it, and closes the screen only if that succeeds.
     */
    private void showSaveLeaseFromNetDialog() {

        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        final CustomDialog dialog = builder
                .view(R.layout.dialog_cancel_appointment)
                .build();
        ((TextView) dialog.findView(R.id.tvTitle)).setText("已填写的信息是否保存至草稿箱？");
        ((TextView) dialog.findView(R.id.tvOk)).setText("取消");
        dialog.findView(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesUtils.put(self, ServiceComponentUtil.getLoginUserId() + "_" + contractPreVo.houseId + contractPreVo.partsHandleType + "2.0", "");
                SharedPreferencesUtils.put(self, ServiceComponentUtil.getLoginUserId() + "_" + contractPreVo.houseId + contractPreVo.partsHandleType + "show_net", false);
                dialog.dismiss();
                finish();
            }
        });
        ((TextView) dialog.findView(R.id.tvCancel)).setText("确定");
        dialog.findView(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 获取草稿箱详情
                getNewestByRoom(true);
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results that carry `OBJECT_KEY` are used. The result is also copied into this
        // screen's own Intent as `OBJECT_KEY2`, so the next `gotoNewOrEditLease` forwards it to
        // the editor again.
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(ExtraConstant.OBJECT_KEY)) {
            // 将OBJECT_KEY保存至原来的intent中
            getIntent().putExtra(ExtraConstant.OBJECT_KEY2, data.getSerializableExtra(ExtraConstant.OBJECT_KEY));
            switch (requestCode) {
                case RQ_CONFIRM_ADDRESS_OWNER:
                    // The cast assumes the address editor returns `ContractAddressConfirmParts`; a
                    // null extra would fail on the `signatory` assignment.
                    ownerConfirmInfo = (ContractAddressConfirmParts) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                    ownerConfirmInfo.signatory = LeaseContractSignatoryEnum.OWNER.name();
                    break;
                case RQ_CONFIRM_ADDRESS_CUSTOMER:
                    customerConfirmInfo = (ContractAddressConfirmParts) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                    customerConfirmInfo.signatory = LeaseContractSignatoryEnum.CUSTOMER.name();
                    break;
                case RQ_CONNECT_LIST:
                    handoverParts = (ContractHandoverParts) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                    break;
                case RQ_OTHER_ACCESSORY:
                    otherParts = (ContractOtherParts) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                    // Other attachments are not kept for `onBackClick`: a non-null result is
                    // passed straight to the caller and this screen closes.
                    if (otherParts != null) {
                        Intent intent = new Intent();
                        intent.putExtra(ExtraConstant.OBJECT_KEY, otherParts);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                    break;
                case RQ_NO_DATA_REQUEST:
                    // Unchecked cast of the returned list. An empty or null list keeps the screen
                    // open, while a non-empty one is passed up at once.
                    noDataApplyParts = (ArrayList<ContractNoDataApplyParts>) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                    if (!ArrayUtils.isEmpty(noDataApplyParts)) {
                        Intent intent = new Intent();
                        intent.putExtra(ExtraConstant.OBJECT_KEY, noDataApplyParts);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    break;
                case RQ_COMMISSION_AGREEMENT_OWNER:
                    // Commission and receipt results are only stored here; they reach the caller
                    // through `onBackClick`.
                    ownerCommission = (ContractCommissionAgreementParts) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                    break;
                case RQ_COMMISSION_AGREEMENT_CUSTOMER:
                    customerCommission = (ContractCommissionAgreementParts) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                    break;
                case RQ_PAYMENT_RECEIPT:
                    paymentReceiptParts = (ContractPaymentReceiptParts) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                    break;
            }
        }
    }

    /**
     * All three subscribed events simply close this screen.
     */
    @Subscribe
    public void onEventMainThread(EventMessage.LeaseBackHouse event) {
        finish();
    }

    @Subscribe
    public void onEventMainThread(EventMessage.LeaseSavePartsSuccess event) {
        finish();
    }

    @Subscribe
    public void onEventMainThread(EventMessage.LeaseBackPartList event) {
        finish();
    }

    /**
     * Returns at most one editor result, chosen in a fixed order: owner address, customer address,
     * handover, other, no-data list, owner commission, customer commission, receipt. If both
     * `handoverParts` and `paymentReceiptParts` are set, only the handover result is sent.
     * `RESULT_OK` is set even when no result was stored.
     */
    @Override
    public void onBackClick(View view) {
        Intent intent = new Intent();
        if (ownerConfirmInfo != null) {
            intent.putExtra(ExtraConstant.OBJECT_KEY, ownerConfirmInfo);
        } else if (customerConfirmInfo != null) {
            intent.putExtra(ExtraConstant.OBJECT_KEY, customerConfirmInfo);
        } else if (handoverParts != null) {
            intent.putExtra(ExtraConstant.OBJECT_KEY, handoverParts);
        } else if (otherParts != null) {
            intent.putExtra(ExtraConstant.OBJECT_KEY, otherParts);
        } else if (!ArrayUtils.isEmpty(noDataApplyParts)) {
            intent.putExtra(ExtraConstant.OBJECT_KEY, noDataApplyParts);
        } else if (ownerCommission != null) {
            intent.putExtra(ExtraConstant.OBJECT_KEY, ownerCommission);
        } else if (customerCommission != null) {
            intent.putExtra(ExtraConstant.OBJECT_KEY, customerCommission);
        } else if (paymentReceiptParts != null) {
            intent.putExtra(ExtraConstant.OBJECT_KEY, paymentReceiptParts);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
