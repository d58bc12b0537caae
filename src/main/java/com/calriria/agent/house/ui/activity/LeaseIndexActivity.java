/*
 * Shows where a lease contract for one house stands and offers the next actions allowed on it. The
 * contract summary, house data and property name arrive as intent extras; onCreate draws a step
 * indicator (fill in, optional review, owner and tenant signing) and one button per action key the
 * server sent. Clicks route through one onClick to editing, revoking, re-signing, attachment,
 * phone-editing and sharing screens, most of which receive the shared contractPreVo. After a
 * revoke event the summary is fetched again and the newest draft can be copied into
 * SharedPreferences under per-user, per-house keys that the editing steps read. A resend starts a
 * two-minute countdown on the resend label, which onDestroy stops.
 */
package com.calriria.agent.house.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.IdNameBean;
import com.calriria.agent.common.model.LeaseOtherInfo;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ClickFilter;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.util.FileUtil;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.widget.BottomView;
import com.calriria.agent.common.widget.stepview.HouseLeaseHorizontalStepView;
import com.calriria.agent.common.widget.stepview.StepBean;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.lease.ContractAddressConfirmParts;
import com.calriria.agent.house.bean.lease.ContractHandoverDetailParts;
import com.calriria.agent.house.bean.lease.ContractHandoverParts;
import com.calriria.agent.house.bean.lease.ContractNecessaryParts;
import com.calriria.agent.house.bean.lease.ContractNecessaryPartsVo;
import com.calriria.agent.house.bean.lease.ContractPaymentReceiptParts;
import com.calriria.agent.house.bean.lease.ContractPreVo;
import com.calriria.agent.house.bean.lease.ContractRentForm;
import com.calriria.agent.house.bean.lease.ContractRentInfoVo;
import com.calriria.agent.house.bean.lease.ContractRevokeData;
import com.calriria.agent.house.bean.lease.ContractSignPartyVo;
import com.calriria.agent.house.bean.lease.KeyValueVo;
import com.calriria.agent.house.bean.lease.OwnerCustomerSignState;
import com.calriria.agent.house.qenum.LeaseContractPartsNecessaryTypeEnum;
import com.calriria.agent.house.qenum.LeaseContractPartsTypeEnum;
import com.calriria.agent.house.ui.dialog.CustomDialog;
import com.calriria.agent.house.ui.fragment.LeaseResignDialogFragment;
import com.calriria.agent.house.util.LeaseCodeTimer;
import com.calriria.agent.house.util.LeaseSystemUtil;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.update.StorageUtils;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 描述 合同流程索引介绍
 */
@Route(path = "/lease/index")
public class LeaseIndexActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code passed with the send-sign-link screen so its result can be told apart from
     * other activity results.
     */
    private static final int RQ_SELECT_PERSON = 4026;
    /**
     * Horizontal step indicator filled by initStepIndication; its data is rebuilt whenever a new
     * contract summary is loaded.
     */
    private HouseLeaseHorizontalStepView stepView;
    /**
     * Container that setupButtons clears and refills with one inflated row per action key.
     */
    private LinearLayout llLeaseBtnContent;
    /**
     * Resend label; hidden unless the summary's buttons include RESEND, and it also hosts the
     * countdown text while a resend timer runs.
     */
    private TextView tvResend;
    /**
     * House data from the launching intent; its houseId, roomId and initiatorId feed network
     * queries, cache keys and new contract forms.
     */
    private LeaseOtherInfo otherInfo;
    private String wuYeMingCheng;
    /**
     * Index read from the intent (default 0) and only forwarded to the attachment list screen.
     */
    int position;
    /**
     * Share sheet, created on first use in showLeaseShareView and reused afterwards.
     */
    private BottomView shareLeaseView;
    /**
     * Countdown started by each resend click; onDestroy stops the latest one.
     */
    LeaseCodeTimer authCodeTimer;
    /**
     * Current contract summary shared by every step: buttons, step states and navigation all read
     * it, and click handlers write contractState and parts fields into it before passing it on.
     */
    private ContractPreVo contractPreVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView has to come before initView, because initView looks up views by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_lease_index);
        // initData runs first because initView, setupButtons and refreshLeaseState all read the
        // fields it fills from the intent.
        initData();
        initView();
        // Buttons and the drafts prompt are built from the intent's summary; later refreshes come
        // from loadLeasePre after a revoke event.
        setupButtons(contractPreVo);
        refreshLeaseState(contractPreVo);
        // Registered last so event handlers can only run once the views and data exist; the
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here keeps EventBus from calling finish or loadLeasePre on a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        // Cancels the running countdown and then calls onFinish itself, so the timer's finishing
        // step still runs even though cancel stops its callbacks.
        if (authCodeTimer != null) {
            authCodeTimer.cancel();
            authCodeTimer.onFinish();
        }
    }

    private void initData() {
        // Null when the extra is missing; later methods such as initStepIndication and
        // setupButtons return early in that case.
        contractPreVo = (ContractPreVo) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        otherInfo = (LeaseOtherInfo) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY1);
        wuYeMingCheng = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        // Falls back to 0 when the launcher did not supply a position.
        position = getIntent().getIntExtra("position", 0);
    }


    private void initView() {
        stepView = findViewById(R.id.step_view);
        llLeaseBtnContent = findViewById(R.id.ll_lease_btn_content);
        tvResend = findViewById(R.id.tv_resend);
        // The title text is fixed here and does not depend on the contract.
        TextView tvTopTitle = findViewById(R.id.tvTopTitle);
        tvTopTitle.setText("租赁合同");
        // The share button goes through the shared onClick; initStepIndication decides whether it
        // is visible.
        findViewById(R.id.btnShare).setOnClickListener(this);
        // Steps are drawn from the intent's summary; a null summary leaves the step view empty.
        initStepIndication(contractPreVo);
    }

    /**
     * 填写合同
     * 审核（需要审批时）
     * 签章：业主签字#租客签字
     *
     * @param contractPreVo
     */
    private void initStepIndication(ContractPreVo contractPreVo) {
        // Without a summary nothing is drawn and the share button keeps its layout visibility.
        if (contractPreVo == null) return;
        // Sharing the sign link only makes sense while signing is under way, so the button is
        // visible only when the status key is SIGNING.
        findViewById(R.id.btnShare).setVisibility(contractPreVo.signStatus != null && TextUtils.equals(contractPreVo.signStatus.key, "SIGNING") ? View.VISIBLE : View.GONE);
        List<StepBean> stepBeans = new ArrayList<>();
        // The fill-in step is always the first step and is always drawn as completed (state 1).
        stepBeans.add(new StepBean("填写合同", 1));
        // The review step is added only for contracts that need approval, so the indicator has
        // either two or three steps.
        if (contractPreVo.reviewProcess) {//需要经过审批
            StepBean stepBean;
            // No status, CANCELLED and INIT all mean review has not been reached (state 3);
            // APPROVE_FAIL gets the rejected label and state 2; any other status key counts as
            // review passed (state 1).
            if (contractPreVo.signStatus == null) {
                stepBean = new StepBean("审核", 3);
            } else if (TextUtils.equals(contractPreVo.signStatus.key, "CANCELLED")) {
                stepBean = new StepBean("审核", 3);
            } else if (TextUtils.equals(contractPreVo.signStatus.key, "APPROVE_FAIL")) {
                stepBean = new StepBean("审核不通过", 2);
            } else if (TextUtils.equals(contractPreVo.signStatus.key, "INIT")) {
                stepBean = new StepBean("审核", 3);
            } else {
                stepBean = new StepBean("审核", 1);
            }
            stepBeans.add(stepBean);
        }
        // Null only when the summary is null, which was already excluded above, so this return
        // guards against a null result.
        OwnerCustomerSignState ownerCustomerSignState = parseSignState(contractPreVo);
        if (ownerCustomerSignState == null) return;
        //签字状态：1 完成，2 拒签，3 未到
        StepBean stepBean = new StepBean((ownerCustomerSignState.ownerRefuse ? "业主拒签" : "业主签字") + "#" + (ownerCustomerSignState.customerRefuse ? "租客拒签" : "租客签字")
                , !ownerCustomerSignState.ownerSign && !ownerCustomerSignState.customerSign ? 3 : 1
                , ownerCustomerSignState.ownerSign ? 1 : ownerCustomerSignState.ownerRefuse ? 2 : 3
                , !ownerCustomerSignState.customerSign ? ownerCustomerSignState.customerRefuse ? 2 : 3 : 1);
        // Worked example: owner signed and tenant refused gives the text "业主签字#租客拒签", overall
        // state 1, owner state 1 and tenant state 2; the "#" splits the label into the owner and
        // tenant halves.
        stepBeans.add(stepBean);

        // The chained setters style the indicator: white completed lines and text, separate icons
        // for completed, default and attention states, and 53dp padding on both sides converted to
        // pixels.
        stepView.setStepViewTexts(stepBeans)//总步骤
                .setTextSize(13)//文字大小
                .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(this, android.R.color.white))//设置StepsViewIndicator完成线的颜色
                .setStepViewComplectedTextColor(ContextCompat.getColor(this, android.R.color.white))//设置StepsView完成文字的颜色
                .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(this, R.drawable.stepsview_complted))//设置StepsViewIndicator完成默认的图标
                .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(this, R.drawable.house_lease_stepsview_default_icon))//设置StepsViewIndicator默认图标
                .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(this, R.drawable.house_lease_stepsview_attention))//设置StepsViewIndicator AttentionIcon
                .setPaddingLeft(DisplayUtil.dip2px(this, 53.0F))
                .setPaddingRight(DisplayUtil.dip2px(this, 53.0F));
    }

    /**
     * Folds the per-person signing states into four flags: any owner or tenant with REFUSED sets
     * the matching refuse flag, and any status other than SIGNED or REFUSED clears the matching
     * sign flag. An empty or missing list clears both flags for that side. The flags are read by
     * the step indicator and by the resend dialog.
     */
    private OwnerCustomerSignState parseSignState(ContractPreVo contractPreVo) {
        if (contractPreVo == null) return null;
        OwnerCustomerSignState ownerCustomerSignState = new OwnerCustomerSignState();
        if (ArrayUtils.isEmpty(contractPreVo.owners)) {
            ownerCustomerSignState.ownerSign = false;
            ownerCustomerSignState.ownerRefuse = false;
        } else {
            for (ContractSignPartyVo contractSignPartyVo : contractPreVo.owners) {
                // Each party's signStatus is read without a null check, so every party in the list
                // is expected to carry one.
                if (TextUtils.equals(contractSignPartyVo.signStatus.key, "REFUSED")) {
                    ownerCustomerSignState.ownerRefuse = true;
                } else if (!TextUtils.equals(contractSignPartyVo.signStatus.key, "SIGNED")) {
                    // A REFUSED party is counted as refused but does not clear the sign flag; only
                    // pending-style statuses do.
                    ownerCustomerSignState.ownerSign = false;
                }
            }
        }
        if (ArrayUtils.isEmpty(contractPreVo.customers)) {
            ownerCustomerSignState.customerSign = false;
            ownerCustomerSignState.customerRefuse = false;
        } else {
            for (ContractSignPartyVo contractSignPartyVo : contractPreVo.customers) {
                if (TextUtils.equals(contractSignPartyVo.signStatus.key, "REFUSED")) {
                    ownerCustomerSignState.customerRefuse = true;
                } else if (!TextUtils.equals(contractSignPartyVo.signStatus.key, "SIGNED")) {
                    ownerCustomerSignState.customerSign = false;
                }
            }
        }
        return ownerCustomerSignState;
    }

    private void setupButtons(ContractPreVo contractPreVo) {
        // Rows, the resend label and its listener are reset first so a rebuilt summary never keeps
        // actions from a previous one.
        llLeaseBtnContent.removeAllViews();
        tvResend.setVisibility(View.GONE);
        tvResend.setOnClickListener(null);
        // A null summary or an empty button list leaves the container empty and the resend label
        // hidden.
        if (contractPreVo == null || contractPreVo.buttons == null || contractPreVo.buttons.size() <= 0) {
            return;
        }
        // Rows appear in the server's order; RESEND adds no row and only reveals the resend label,
        // and unknown keys are skipped without any view.
        for (KeyValueVo keyValueVo : contractPreVo.buttons) {
            if (TextUtils.equals(keyValueVo.key, "NEW")) {
                createButton(keyValueVo.key, keyValueVo.name, "请填写业主/租客及房产信息", R.drawable.edit_agreement);
            } else if (TextUtils.equals(keyValueVo.key, "ALTER")) {
                createButton(keyValueVo.key, keyValueVo.name, "修改已填写的合同信息", R.drawable.edit_agreement);
            } else if (TextUtils.equals(keyValueVo.key, "CANCEL")) {
                createButton(keyValueVo.key, keyValueVo.name, "修改合同请先撤销合同", R.drawable.cancel_agreement);
            } else if (TextUtils.equals(keyValueVo.key, "VIEW")) {
                createButton(keyValueVo.key, keyValueVo.name, "查看已填写的合同信息", R.drawable.view_agreement);
            } else if (TextUtils.equals(keyValueVo.key, "RESIGN")) {
                createButton(keyValueVo.key, keyValueVo.name, "重新签署已提交的合同", R.drawable.edit_agreement);
            } else if (TextUtils.equals(keyValueVo.key, "RESEND")) {
                tvResend.setVisibility(View.VISIBLE);
                tvResend.setOnClickListener(this);
            } else if (TextUtils.equals(keyValueVo.key, "NECESSARY_PARTS")) {
                createButton(keyValueVo.key, keyValueVo.name, "补充或修改合同附件", R.drawable.img_agreement);
            } else if (TextUtils.equals(keyValueVo.key, "EDIT_PHONES")) {
                createButton(keyValueVo.key, keyValueVo.name, "修改业主/租客手机号", R.drawable.phone_agreement);
            } else if (TextUtils.equals(keyValueVo.key, "NECESSARY_REPLENISH")) {
                createButton(keyValueVo.key, keyValueVo.name, "补充身份证明、房产证、委托书图片", R.drawable.img_agreement);
            }
        }
    }

    /**
     * Inflates one action row and stores the action key as its tag; onClick reads that tag to
     * decide what the row does, so the key strings here and in onClick have to match.
     */
    private void createButton(String key, String name, String message, int resId) {
        // Inflated with a null parent, so the row's layout parameters come from addView rather
        // than the row layout's root.
        View btnView = LayoutInflater.from(this).inflate(R.layout.house_view_lease_btn, null);
        btnView.setTag(key);
        btnView.setOnClickListener(this);
        ImageView imLeft = btnView.findViewById(R.id.im_left);
        imLeft.setImageResource(resId);
        TextView tvTitle = btnView.findViewById(R.id.tv_title);
        tvTitle.setText(name);
        TextView tvDesc = btnView.findViewById(R.id.tv_desc);
        tvDesc.setText(message);
        llLeaseBtnContent.addView(btnView);
    }


    /**
     * Shows the revoked-contract prompt once per user and house: the flag defaults to true and
     * either answer in the dialog stores false.
     */
    private void refreshLeaseState(ContractPreVo contractPreVo) {
        // Without a status the prompt cannot apply, so nothing is read from preferences.
        if (contractPreVo == null || contractPreVo.signStatus == null) return;
        // Key format is user id, underscore, house id, then "show_drafts" with no separator, for
        // example "u1_h9show_drafts"; the dialog's two handlers build the same string and must
        // stay in step with it.
        final String key = ServiceComponentUtil.getLoginUserId() + "_" + otherInfo.houseId + "show_drafts";
        boolean isShow = (boolean) SharedPreferencesUtils.get(this, key, true);
        //合同已被驳回/撤销,合同信息是否保存到草稿箱?
        if (isShow && "CANCELLED".equals(contractPreVo.signStatus.key)) {
            //合同已被驳回/撤销时
            showLeaseCancleDialog();
        }
    }


    /**
     * 已被驳回/撤销的合同弹窗
     */
    private void showLeaseCancleDialog() {
        // Reuses the cancel-appointment layout; the view with id tvOk is labelled cancel and
        // tvCancel is labelled confirm.
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        final CustomDialog dialog = builder.view(R.layout.house_dialog_cancel_appointment).build();
        ((TextView) dialog.findView(R.id.tvTitle)).setText("合同已被驳回/撤销,合同信息是否保存到草稿箱?");
        ((TextView) dialog.findView(R.id.tvOk)).setText("取消");
        // Cancel only closes the dialog and turns the prompt off for this user and house.
        dialog.findView(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                final String key = ServiceComponentUtil.getLoginUserId() + "_" + otherInfo.houseId + "show_drafts";
                SharedPreferencesUtils.put(self, key, false);
            }
        });
        ((TextView) dialog.findView(R.id.tvCancel)).setText("确定");
        dialog.findView(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm also turns the prompt off, then loads the newest draft for the room so
                // saveLeaseDataToCache can store it for the editing steps.
                final String key = ServiceComponentUtil.getLoginUserId() + "_" + otherInfo.houseId + "show_drafts";
                SharedPreferencesUtils.put(self, key, false);
                dialog.dismiss();
                getNewestByRoom(otherInfo.roomId, otherInfo.initiatorId);
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Fixed-id views (resend, share sheet buttons) are matched first; anything else is an
        // action row identified by the key stored in its tag.
        if (v.getId() == R.id.tv_resend) {
            // Double-click filtering keeps one tap from starting two countdowns and two resend
            // requests.
            if (ClickFilter.isFastDoubleClick()) {
                return;
            }
            //重新发送
            startTimer((TextView) v);
            resend(contractPreVo.contractId, contractPreVo.houseId);
        } else if (v.getId() == R.id.btnShare) {
            showLeaseShareView();
        } else if (v.getId() == R.id.btnCancel) {
            // Every share channel closes the sheet before opening the send screen, so the sheet is
            // never left open behind it.
            dissMisssShareLeaseView();
        } else if (v.getId() == R.id.btn_share_weixin) {
            dissMisssShareLeaseView();
            sendSignUrl("WEIXIN");
        } else if (v.getId() == R.id.btn_share_sms) {
            dissMisssShareLeaseView();
            sendSignUrl("SENDSMS");
        } else if (v.getId() == R.id.btn_share_copy_link) {
            dissMisssShareLeaseView();
            sendSignUrl("COPYURL");
        } else {
            // Rows carry their key as a String tag; a view without a tag gives null, which matches
            // none of the branches.
            String tag = (String) v.getTag();
            if (TextUtils.equals(tag, "NEW")) {
                if (ClickFilter.isFastDoubleClick()) {
                    return;
                }
                // contractState records how the editing flow was entered: 0 for a new contract, 1
                // for altering, and showResignDialog uses 2 for re-signing.
                contractPreVo.contractState = 0;
                // A null detail makes setContractRentFormData build an empty form from the house
                // data.
                gotoNewOrEditLease(null);
            } else if (TextUtils.equals(tag, "ALTER")) {
                if (ClickFilter.isFastDoubleClick()) {
                    return;
                }
                contractPreVo.contractState = 1;
                // Altering needs the saved contract first; loadLeaseDetail opens the editing flow
                // only after the detail arrives.
                loadLeaseDetail(contractPreVo.contractId);
            } else if (TextUtils.equals(tag, "RESIGN")) {
                if (ClickFilter.isFastDoubleClick()) {
                    return;
                }
                showResignDialog();
            } else if (TextUtils.equals(tag, "CANCEL")) {
                if (ClickFilter.isFastDoubleClick()) {
                    return;
                }
                gotoRevokeApply();
            } else if (TextUtils.equals(tag, "VIEW")) {
                if (ClickFilter.isFastDoubleClick()) {
                    return;
                }
                // An empty PDF URL means the contract file is not ready yet, so a toast is shown
                // instead of opening the detail screen.
                if (!TextUtils.isEmpty(contractPreVo.pdfUrl)) {
                    gotoLeaseContractPDF(contractPreVo.pdfUrl);
                } else {
                    ToastHelper.ToastSht("合同正在生成中，请稍后查看。", this);
                }
            } else if (TextUtils.equals(tag, "NECESSARY_PARTS")) {
                if (ClickFilter.isFastDoubleClick()) {
                    return;
                }
                // The attachment list receives the house data, the summary and the forwarded
                // position.
                Intent intent = new Intent(this, LeaseAttachedPictureListActivity.class);
                intent.putExtra(ExtraConstant.OBJECT_KEY, otherInfo);
                intent.putExtra(ExtraConstant.OBJECT_KEY1, contractPreVo);
                intent.putExtra("position", position);
                startActivity(intent);
            } else if (TextUtils.equals(tag, "EDIT_PHONES")) {
                // The phone editing screen gets the house id and the contract id as extras.
                HashMap<String, Serializable> param = new HashMap<>();
                param.put(ExtraConstant.STRING_KEY, otherInfo.houseId);
                param.put("contractId", contractPreVo.contractId);
                SystemUtil.gotoActivity(this, LeaseEditPersonPhoneActivity.class, false, param);
            } else if (TextUtils.equals(tag, LeaseContractPartsTypeEnum.NECESSARY_REPLENISH.name())) {
                startActivityToNecessaryReplenish();
            }
        }
    }

    /**
     * The argument is the share channel (WEIXIN, SENDSMS or COPYURL). The person list
     * starts empty and the trench is always LINK.
     */
    private void sendSignUrl(String channel) {
        // Passes an empty person list, the chosen channel, the contract id and a fixed trench
        // value; the request code ties the result to this screen.
        HashMap<String, Serializable> params = new HashMap<>();
        params.put(ExtraConstant.LIST_KEY, new ArrayList<>());
        params.put(ExtraConstant.STRING_KEY, channel);
        params.put("contractId", contractPreVo.contractId);
        params.put("trench", "LINK");
        SystemUtil.gotoActivityForResult(this, LeaseSendSignUrlActivity.class, false, params, RQ_SELECT_PERSON);
    }

    /**
     * Offers three re-sign reasons; the chosen id decides where the flow goes, and every choice
     * first marks the summary with contractState 2.
     */
    private void showResignDialog() {
        ArrayList<IdNameBean> list = new ArrayList<>();
        list.add(new IdNameBean("1", "补传证照"));
        list.add(new IdNameBean("2", "补/重签佣诺书或其他附件"));
        list.add(new IdNameBean("3", "修改合同内容"));
        LeaseResignDialogFragment.newInstance(list).setOnSaveClickLinstner(new LeaseResignDialogFragment.OnSaveClickListener() {
            @Override
            public void OnSaveClick(IdNameBean idNameBean) {
                contractPreVo.contractState = 2;
                // Id "1" opens the certificate supplement screen, id "2" the attachment list, and
                // any other id (here only "3") reloads the contract detail to edit its content.
                if ("1".equals(idNameBean.id)) {
                    startActivityToNecessaryReplenish();
                } else if ("2".equals(idNameBean.id)) {
                    Intent intent = new Intent(LeaseIndexActivity.this, LeaseAttachedPictureListActivity.class);
                    intent.putExtra(ExtraConstant.OBJECT_KEY, otherInfo);
                    intent.putExtra(ExtraConstant.OBJECT_KEY1, contractPreVo);
                    intent.putExtra("position", position);
                    startActivity(intent);
                } else {
                    loadLeaseDetail(contractPreVo.contractId);
                }
            }
        }).show(getSupportFragmentManager(), "tag");
    }

    /**
     * Marks the summary with the supplement parts type and its description so the sub-list screen
     * knows which group of attachments to show, then passes the summary as its only extra.
     */
    private void startActivityToNecessaryReplenish() {
        HashMap<String, Serializable> param = new HashMap<>();
        contractPreVo.partsHandleType = LeaseContractPartsTypeEnum.NECESSARY_REPLENISH.name();
        contractPreVo.partsName = LeaseContractPartsTypeEnum.NECESSARY_REPLENISH.getDesc();
        param.put(ExtraConstant.OBJECT_KEY1, contractPreVo);
        SystemUtil.gotoActivity(this, LeaseAttachePictureSubListActivity.class, false, param);
    }


    /**
     * Safe to call before the sheet was ever created; it does nothing in that case.
     */
    private void dissMisssShareLeaseView() {
        if (shareLeaseView != null) {
            shareLeaseView.dismissBottomView();
        }
    }

    private void showLeaseShareView() {
        // Listeners are attached only on creation because the same sheet instance is reused for
        // later shows.
        if (shareLeaseView == null) {
            shareLeaseView = new BottomView(this, R.style.common_easy_dialog, R.layout.house_view_share_lease);
            shareLeaseView.getView().findViewById(R.id.btnCancel).setOnClickListener(this);
            shareLeaseView.getView().findViewById(R.id.btn_share_weixin).setOnClickListener(this);
            shareLeaseView.getView().findViewById(R.id.btn_share_sms).setOnClickListener(this);
            shareLeaseView.getView().findViewById(R.id.btn_share_copy_link).setOnClickListener(this);
        }
        shareLeaseView.showBottomView(false);
    }


    /**
     * Opens the contract detail with the PDF URL, the status key (empty when no status), the
     * contract id and the house name.
     */
    private void gotoLeaseContractPDF(String pdfUrl) {
        HashMap<String, Serializable> param = new HashMap<>();
        param.put(ExtraConstant.STRING_KEY, pdfUrl);
        param.put(ExtraConstant.STRING_KEY1, contractPreVo.signStatus != null ? contractPreVo.signStatus.key : "");
        param.put(ExtraConstant.STRING_KEY2, contractPreVo.contractId);
        param.put(ExtraConstant.STRING_KEY3, otherInfo.houseName);
        SystemUtil.gotoActivity(this, LeaseContractDetailActivity.class, false, param);
    }


    /**
     * 去处理，带着已填写的合同相信或者新填写合同
     *
     * @param leaseAllInfo
     */
    private void gotoNewOrEditLease(ContractRentInfoVo leaseAllInfo) {
        // Hands the prepared form, the detail (null for a new contract) and the shared summary to
        // the first editing step.
        LeaseSystemUtil.gotoLeaseNext(this, LeaseStep1Activity.class, setContractRentFormData(leaseAllInfo), leaseAllInfo, contractPreVo);
    }


    /**
     * Builds the form the editing steps start from: a new contract copies house identifiers and
     * area from the intent data, while an edit copies the loaded detail. Both paths then set the
     * initiator, property name and property subtype, and copy three house fields into the summary
     * so later steps can read them from it.
     */
    private ContractRentForm setContractRentFormData(ContractRentInfoVo leaseAllInfo) {
        ContractRentForm formData;
        //新建合同
        if (leaseAllInfo == null) {
            formData = new ContractRentForm();
            formData.houseId = otherInfo.houseId;
            formData.roomId = otherInfo.roomId;
            formData.propertyNo = otherInfo.propertyNo;
            formData.propertyAddress = otherInfo.propertyAddress;
            formData.buildArea = otherInfo.buildArea;
        }
        // 编辑合同
        else {
            formData = new ContractRentForm(leaseAllInfo);
        }
        // Set after the branch so an edited contract also takes the initiator from the house data
        // rather than from the loaded detail.
        formData.initiatorId = otherInfo.initiatorId;
        formData.wuYeMingCheng = wuYeMingCheng;
        //step4 中的物业类型处理
        formData.propertyTypeSubclass = contractPreVo.propertyType;
        contractPreVo.formMyContract = otherInfo.formMyContract;
        contractPreVo.houseName = otherInfo.houseName;
        contractPreVo.isCompleted = otherInfo.isCompleted;
        return formData;
    }


    /**
     * 获取合同前置信息
     */
    private void loadLeasePre() {

        // Refreshes the summary after a revoke; on success the new summary replaces the old one
        // and both buttons and steps are rebuilt from it.
        AndroidNetworking.get(UrlConstant.LEASE_GET_PRE_INFO)
                .addQueryParameter("houseId", otherInfo.houseId)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<ContractPreVo>>() {
                }, new ParsedRequestListener<ReturnResult<ContractPreVo>>() {
                    @Override
                    public void onResponse(ReturnResult<ContractPreVo> result) {
                        if (result.isSucceed()) {
                            // A successful response without a body keeps the old summary and only
                            // shows the server message.
                            if(result.result != null){
                                contractPreVo = result.result;
                                setupButtons(contractPreVo);
                                initStepIndication(contractPreVo);
                            }else{
                                ToastHelper.ToastSht(result.message,LeaseIndexActivity.this.self);
                            }
                        } else {
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Network or parse failures show a generic server error and leave the
                        // screen as it was.
                        ToastHelper.ToastSht(R.string.common_server_error, getApplicationContext());
                    }
                });
    }

    /**
     * 获取详情数据
     *
     * @param contractId
     */
    private void loadLeaseDetail(String contractId) {
        // Loads the full saved contract so the editing flow can start pre-filled; the flow opens
        // only when status is C0000 and the body is present.
        AndroidNetworking.get(UrlConstant.LEASE_DETAIL_CONTRACT)
                .addQueryParameter("contractId", contractId)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<ContractRentInfoVo>>() {
                }, new ParsedRequestListener<ReturnResult<ContractRentInfoVo>>() {
                    @Override
                    public void onResponse(ReturnResult<ContractRentInfoVo> result) {
                        if (TextUtils.equals(result.status, "C0000")) {
                            if(result.result != null){
                                gotoNewOrEditLease(result.result);
                            }else{
                                result.showError();
                            }
                        }else{
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On failure the editing flow is not opened and a toast explains that the
                        // lease contract could not be entered.
                        ToastHelper.ToastSht("进入租赁合同失败", getApplicationContext());
                    }
                });
    }


    /**
     * 获取最新合同草稿
     *
     * @param roomId
     * @param initiatorId
     */
    private void getNewestByRoom(String roomId, String initiatorId) {
        // The initiator query falls back to the logged-in user when the house data carries no
        // initiator id.
        String operatorId;
        if (TextUtils.isEmpty(initiatorId)) {
            operatorId = ServiceComponentUtil.getLoginUserId();
        } else {
            operatorId = initiatorId;
        }
        // Fetches the newest contract for the room and, on success with a body, writes it into the
        // step caches through saveLeaseDataToCache.
        AndroidNetworking.get(UrlConstant.LEASE_GET_NEW_CONTRACTS)
                .addQueryParameter("roomId", roomId)
                .addQueryParameter("initiatorId", operatorId)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<ContractRentInfoVo>>() {
                }, new ParsedRequestListener<ReturnResult<ContractRentInfoVo>>() {
                    @Override
                    public void onResponse(ReturnResult<ContractRentInfoVo> result) {
                        if (TextUtils.equals(result.status, "C0000")) {
                            if(result.result != null){
                                saveLeaseDataToCache(result.result);
                            }else{
                                result.showError();
                            }
                        }else{
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        ToastHelper.ToastSht("获取租赁合同历史数据失败", getApplicationContext());
                    }
                });
    }

    /**
     * Splits one contract detail into the per-step JSON entries read by the editing steps. Keys
     * are user id, underscore, house id, step suffix and "2.0", for example
     * "u1_h9_lease_step32.0". Owner and tenant lists are written only when non-empty, so an empty
     * list leaves any earlier cached value in place; steps 3, 4 and the attachment lists are
     * always overwritten.
     */
    private void saveLeaseDataToCache(ContractRentInfoVo leaseAllInfo) {
        //step1 业主
        if (!ArrayUtils.isEmpty(leaseAllInfo.owners)) {
            SharedPreferencesUtils.put(self,  ServiceComponentUtil.getLoginUserId() + "_" + otherInfo.houseId + "_lease_step1" + "2.0", new Gson().toJson(leaseAllInfo.owners));
        }
        //step2 租客
        if (!ArrayUtils.isEmpty(leaseAllInfo.customers)) {
            SharedPreferencesUtils.put(self,  ServiceComponentUtil.getLoginUserId() + "_" + otherInfo.houseId + "_lease_step2" + "2.0", new Gson().toJson(leaseAllInfo.customers));
        }
        //step3 金额信息
        ContractRentForm contractRentForm = new ContractRentForm();
        contractRentForm.beginDate = leaseAllInfo.beginDate;
        contractRentForm.endDate = leaseAllInfo.endDate;
        contractRentForm.freeBeginDate = leaseAllInfo.freeBeginDate;
        contractRentForm.freeEndDate = leaseAllInfo.freeEndDate;
        if (leaseAllInfo.currencyType != null) {
            contractRentForm.currencyName = leaseAllInfo.currencyType.name;
            contractRentForm.currencyType = leaseAllInfo.currencyType.key;
        }
        if (leaseAllInfo.paymentCycle != null) {
            contractRentForm.paymentCycle = leaseAllInfo.paymentCycle.key;
        }
        contractRentForm.monthlyAmount = leaseAllInfo.monthlyAmount;
        contractRentForm.termDay = leaseAllInfo.termDay;
        contractRentForm.totalAmount = leaseAllInfo.totalAmount;
        if (leaseAllInfo.paymentMethod != null) {
            contractRentForm.paymentMethod = leaseAllInfo.paymentMethod.key;
        }
        contractRentForm.bankName = leaseAllInfo.bankName;
        contractRentForm.bankAccountHolder = leaseAllInfo.bankAccountHolder;
        contractRentForm.bankAccountNo = leaseAllInfo.bankAccountNo;
        // Fee lists are reduced to their keys; when a list is empty the form keeps whatever
        // default it was built with.
        if (!ArrayUtils.isEmpty(leaseAllInfo.ownerPayFees)) {
            ArrayList<String> ownerPayFees = new ArrayList<>();
            for (KeyValueVo keyValueVo : leaseAllInfo.ownerPayFees) {
                ownerPayFees.add(keyValueVo.key);
            }
            contractRentForm.ownerPayFees = ownerPayFees;
        }
        if (!ArrayUtils.isEmpty(leaseAllInfo.customerPayFees)) {
            ArrayList<String> customerPayFees = new ArrayList<>();
            for (KeyValueVo keyValueVo : leaseAllInfo.customerPayFees) {
                customerPayFees.add(keyValueVo.key);
            }
            contractRentForm.customerPayFees = customerPayFees;
        }
        contractRentForm.increasingCycle = leaseAllInfo.increasingCycle;
        contractRentForm.increasingBeginDate = leaseAllInfo.increasingBeginDate;
        contractRentForm.increasingRatio = leaseAllInfo.increasingRatio;
        contractRentForm.customerOtherFee = leaseAllInfo.customerOtherFee;
        contractRentForm.ownerOtherFee = leaseAllInfo.ownerOtherFee;
        contractRentForm.amount = leaseAllInfo.amount;
        SharedPreferencesUtils.put(self,  ServiceComponentUtil.getLoginUserId() + "_" + otherInfo.houseId + "_lease_step3" + "2.0", new Gson().toJson(contractRentForm));
        //step4 物业信息
        ContractRentForm contractRentFormStep4 = new ContractRentForm();
        contractRentFormStep4.propertyAddress = leaseAllInfo.propertyAddress;
        contractRentFormStep4.propertyType = leaseAllInfo.propertyType;
        contractRentFormStep4.propertyName = leaseAllInfo.propertyName;
        contractRentFormStep4.buildArea = leaseAllInfo.buildArea;
        contractRentFormStep4.propertyNo = leaseAllInfo.propertyNo;
        contractRentFormStep4.guaranteeDeposit = leaseAllInfo.guaranteeDeposit;
        contractRentFormStep4.firstTermAmount = leaseAllInfo.firstTermAmount;
        contractRentFormStep4.firstTermPayDays = leaseAllInfo.firstTermPayDays;
        contractRentFormStep4.latestHandOverDate = leaseAllInfo.latestHandOverDate;
        contractRentFormStep4.noticeToSublet = leaseAllInfo.noticeToSublet;
        contractRentFormStep4.preemption = leaseAllInfo.preemption;
        contractRentFormStep4.advanceNoticeDays = leaseAllInfo.advanceNoticeDays;
        contractRentFormStep4.remark = leaseAllInfo.remark;
        contractRentFormStep4.ownerCommission = leaseAllInfo.ownerCommission;
        contractRentFormStep4.customerCommission = leaseAllInfo.customerCommission;
        contractRentFormStep4.maxFeeArrears = leaseAllInfo.maxFeeArrears;
        contractRentFormStep4.maxOweDays = leaseAllInfo.maxOweDays;
        contractRentFormStep4.penaltyCharge = leaseAllInfo.penaltyCharge;
        SharedPreferencesUtils.put(self,  ServiceComponentUtil.getLoginUserId() + "_" + otherInfo.houseId + "_lease_step4" + "2.0", new Gson().toJson(contractRentFormStep4));
        //附件
        List<ContractNecessaryParts> ownerList = new ArrayList<>();
        List<ContractNecessaryParts> customerList = new ArrayList<>();

        List<ContractNecessaryParts> step5List = new ArrayList<>();
        if (!ArrayUtils.isEmpty(leaseAllInfo.necessaryData)) {
            for (ContractNecessaryPartsVo vo : leaseAllInfo.necessaryData) {
                if (vo.type != null) {
                    if (LeaseContractPartsNecessaryTypeEnum.OWNER_CERTIFICATE.name().equals(vo.type.key)
                            || LeaseContractPartsNecessaryTypeEnum.OWNER_AGENT_CERTIFICATE.name().equals(vo.type.key)) {
                        // Each list gets its own ContractNecessaryParts instance, so the lists
                        // never share objects after deserialisation either.
                        ownerList.add(new ContractNecessaryParts(vo));
                        step5List.add(new ContractNecessaryParts(vo));
                    } else if (LeaseContractPartsNecessaryTypeEnum.CUSTOMER_CERTIFICATE.name().equals(vo.type.key)
                            || LeaseContractPartsNecessaryTypeEnum.CUSTOMER_AGENT_CERTIFICATE.name().equals(vo.type.key)) {
                        customerList.add(new ContractNecessaryParts(vo));
                        step5List.add(new ContractNecessaryParts(vo));
                    } else {
                        step5List.add(new ContractNecessaryParts(vo));
                    }
                }
            }
        }
        // These three lists are written even when empty, which replaces earlier cached attachments
        // with an empty JSON array.
        SharedPreferencesUtils.put(self,  ServiceComponentUtil.getLoginUserId() + "_" + otherInfo.houseId + "_lease_step1_necessary" + "2.0", new Gson().toJson(ownerList));
        SharedPreferencesUtils.put(self,  ServiceComponentUtil.getLoginUserId() + "_" + otherInfo.houseId + "_lease_step2_necessary" + "2.0", new Gson().toJson(customerList));
        SharedPreferencesUtils.put(self,  ServiceComponentUtil.getLoginUserId() + "_" + otherInfo.houseId + "_lease_step5" + "2.0", new Gson().toJson(step5List));
        //地址确认
        saveAddressConfirmDataToCache(leaseAllInfo);
        //交接单
        saveHandoverDataToCache(leaseAllInfo);
        //生成收款
        savePaymentReceiptDataToCache(leaseAllInfo);
    }

    /**
     * 缓存地址确认数据
     *
     * @param leaseAllInfo
     */
    private void saveAddressConfirmDataToCache(ContractRentInfoVo leaseAllInfo) {
        //业主地址确认
        if (leaseAllInfo.ownerAddressConfirm != null) {
            // The detail's contactId is stored as contractId in the cached form; a missing
            // signatory becomes an empty string.
            ContractAddressConfirmParts contractAddressConfirmParts = new ContractAddressConfirmParts();
            contractAddressConfirmParts.id = leaseAllInfo.ownerAddressConfirm.id;
            contractAddressConfirmParts.contractId = leaseAllInfo.ownerAddressConfirm.contactId;
            contractAddressConfirmParts.houseAddress = leaseAllInfo.ownerAddressConfirm.houseAddress;
            contractAddressConfirmParts.signatory = leaseAllInfo.ownerAddressConfirm.signatory != null ? leaseAllInfo.ownerAddressConfirm.signatory.key : "";
            contractAddressConfirmParts.contacts = leaseAllInfo.ownerAddressConfirm.contacts;
            // Owner and tenant confirmations go to separate keys built by
            // getConfirmOwnerInfoCacheKey and getConfirmCustomerInfoCacheKey.
            SharedPreferencesUtils.put(self, getConfirmOwnerInfoCacheKey(), new Gson().toJson(contractAddressConfirmParts));
        }
        //客户地址确认
        if (leaseAllInfo.customerAddressConfirm != null) {
            ContractAddressConfirmParts contractAddressConfirmParts = new ContractAddressConfirmParts();
            contractAddressConfirmParts.id = leaseAllInfo.customerAddressConfirm.id;
            contractAddressConfirmParts.contractId = leaseAllInfo.customerAddressConfirm.contactId;
            contractAddressConfirmParts.houseAddress = leaseAllInfo.customerAddressConfirm.houseAddress;
            contractAddressConfirmParts.signatory = leaseAllInfo.customerAddressConfirm.signatory != null ? leaseAllInfo.customerAddressConfirm.signatory.key : "";
            contractAddressConfirmParts.contacts = leaseAllInfo.customerAddressConfirm.contacts;
            SharedPreferencesUtils.put(self, getConfirmCustomerInfoCacheKey(), new Gson().toJson(contractAddressConfirmParts));
        }
    }

    /**
     * 缓存交接单数据
     *
     * @param leaseAllInfo
     */
    private void saveHandoverDataToCache(ContractRentInfoVo leaseAllInfo) {
        // Without a handover in the detail nothing is written, so any earlier cached handover
        // stays.
        if (leaseAllInfo.handover != null) {
            ContractHandoverParts houseConnectVo = new ContractHandoverParts();
            houseConnectVo.id = leaseAllInfo.handover.id;
            houseConnectVo.contractId = leaseAllInfo.handover.contactId;
            houseConnectVo.remark = leaseAllInfo.handover.remark;
            houseConnectVo.electricMeterReading = leaseAllInfo.handover.electricMeterReading;
            houseConnectVo.waterMeterReading = leaseAllInfo.handover.waterMeterReading;
            houseConnectVo.gasMeterReading = leaseAllInfo.handover.gasMeterReading;
            houseConnectVo.propertyFeeUntil = leaseAllInfo.handover.propertyFeeUntil;
            houseConnectVo.tvFeeUntil = leaseAllInfo.handover.tvFeeUntil;
            houseConnectVo.networkFeeUntil = leaseAllInfo.handover.networkFeeUntil;
            //房屋地址
            houseConnectVo.propertyAddress = (leaseAllInfo.customerAddressConfirm != null && !TextUtils.isEmpty(leaseAllInfo.customerAddressConfirm.houseAddress))
                    ? leaseAllInfo.customerAddressConfirm.houseAddress : "";
            List<ContractRentInfoVo.HandoverVo.FurnitureBean> furniture = leaseAllInfo.handover.furniture;
            // Furniture and appliances are copied into detail parts keeping name, brand, quantity
            // and type key; empty source lists leave the target list unset.
            if (!ArrayUtils.isEmpty(furniture)) {
                houseConnectVo.furniture = new ArrayList<>();
                for (ContractRentInfoVo.HandoverVo.FurnitureBean bean : furniture) {
                    ContractHandoverDetailParts houseConnectDetailParts = new ContractHandoverDetailParts();
                    houseConnectDetailParts.name = bean.name;
                    houseConnectDetailParts.brands = bean.brands;
                    houseConnectDetailParts.quantity = bean.quantity;
                    houseConnectDetailParts.type = bean.type != null ? bean.type.key : "";
                    houseConnectVo.furniture.add(houseConnectDetailParts);
                }
            }
            List<ContractRentInfoVo.HandoverVo.AppliancesBean> appliances = leaseAllInfo.handover.appliances;
            if (!ArrayUtils.isEmpty(appliances)) {
                houseConnectVo.appliances = new ArrayList<>();
                for (ContractRentInfoVo.HandoverVo.AppliancesBean bean : appliances) {
                    ContractHandoverDetailParts houseConnectDetailParts = new ContractHandoverDetailParts();
                    houseConnectDetailParts.name = bean.name;
                    houseConnectDetailParts.brands = bean.brands;
                    houseConnectDetailParts.quantity = bean.quantity;
                    houseConnectDetailParts.type = bean.type != null ? bean.type.key : "";
                    houseConnectVo.appliances.add(houseConnectDetailParts);
                }
            }
            SharedPreferencesUtils.put(self, getHouseConnectListCacheKey(), new Gson().toJson(houseConnectVo));
        }
    }

    /**
     * 保存生成收款数据
     *
     * @param leaseAllInfo
     */
    private void savePaymentReceiptDataToCache(ContractRentInfoVo leaseAllInfo) {
        // The receipt form is built in any case but is only cached when the detail has a payment
        // receipt.
        ContractPaymentReceiptParts recordVo = new ContractPaymentReceiptParts();
        if (leaseAllInfo.paymentReceipt != null) {
            // Pay type and currency keep only their keys, with an empty string when missing;
            // contactId is stored as contractId.
            recordVo.payType = leaseAllInfo.paymentReceipt.payType != null ? leaseAllInfo.paymentReceipt.payType.key : "";
            recordVo.currencyType = leaseAllInfo.paymentReceipt.currencyType != null ? leaseAllInfo.paymentReceipt.currencyType.key : "";
            recordVo.rentPayTypeOther = leaseAllInfo.paymentReceipt.rentPayTypeOther;
            recordVo.bankName = leaseAllInfo.paymentReceipt.bankName;
            recordVo.accountName = leaseAllInfo.paymentReceipt.accountName;
            recordVo.endDate = leaseAllInfo.paymentReceipt.endDate;
            recordVo.startDate = leaseAllInfo.paymentReceipt.startDate;
            recordVo.account = leaseAllInfo.paymentReceipt.account;
            recordVo.clickTip = leaseAllInfo.paymentReceipt.clickTip;
            recordVo.property = leaseAllInfo.paymentReceipt.property;
            recordVo.amount = leaseAllInfo.paymentReceipt.amount;
            recordVo.deposit = leaseAllInfo.paymentReceipt.deposit;
            recordVo.contractId = leaseAllInfo.paymentReceipt.contactId;
            recordVo.id = leaseAllInfo.paymentReceipt.id;
            recordVo.customerNames = leaseAllInfo.paymentReceipt.customerNames;
            recordVo.ownerNames = leaseAllInfo.paymentReceipt.ownerNames;
            SharedPreferencesUtils.put(self, getOwnerPaymentReceiptCacheKey(), new Gson().toJson(recordVo));
        }
    }


    /**
     * Key helpers share one format, for example "u1_h9_ADDRESS_CONFIRM_OWNER2.0"; they read the
     * house id from otherInfo, so otherInfo must be set before use.
     */
    private String getConfirmOwnerInfoCacheKey() {
        return ServiceComponentUtil.getLoginUserId() + "_" + otherInfo.houseId + "_" + "ADDRESS_CONFIRM_OWNER" + "2.0";
    }

    private String getConfirmCustomerInfoCacheKey() {
        return ServiceComponentUtil.getLoginUserId() + "_" + otherInfo.houseId + "_" + "ADDRESS_CONFIRM_CUSTOMER" + "2.0";
    }

    private String getHouseConnectListCacheKey() {
        return ServiceComponentUtil.getLoginUserId() + "_" + otherInfo.houseId + "_" + "RENTAL_HANDOVER_LIST" + "2.0";
    }


    private String getOwnerPaymentReceiptCacheKey() {
        return ServiceComponentUtil.getLoginUserId() + "_" + otherInfo.houseId + "_" + "OWNER_PAYMENT_RECEIPT" + "2.0";
    }



    /**
     * Asks the server to send the contract to the parties again; success opens the result dialog,
     * a refusal shows the server message, and a network error shows a send-failed toast.
     */
    private void resend(String contractId, String houseId) {
        AndroidNetworking.post(UrlConstant.LEASE_RESEND_CONTRACTS)
                .addApplicationJsonBody(new ContractRevokeData(contractId, houseId))
                .build()
                .getAsParsed(new TypeToken<ReturnResult<ContractRentInfoVo>>() {
                }, new ParsedRequestListener<ReturnResult<ContractRentInfoVo>>() {
                    @Override
                    public void onResponse(ReturnResult<ContractRentInfoVo> result) {
                        // The request dialog is closed before the result is handled so the result
                        // dialog or toast is not shown under it.
                        canceRequestDialog();
                        if (result.isSucceed()) {
                            showLeaseResendDialog();
                        } else {
                            ToastHelper.ToastSht(result.message, LeaseIndexActivity.this);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        ToastHelper.ToastSht("合同发送失败", getApplicationContext());
                    }
                });
    }

    /**
     * Opens the revoke request screen with the contract and house ids as the first two string
     * extras.
     */
    private void gotoRevokeApply() {
        Map<String, Serializable> params = new HashMap<>();
        params.put(ExtraConstant.STRING_KEY, contractPreVo.contractId);
        params.put(ExtraConstant.STRING_KEY1, contractPreVo.houseId);
        SystemUtil.gotoActivity(this, LeaseRevokeApplyActivity.class, false, params);
    }

    private void startTimer(TextView tvResend) {
        // Countdown of 2 × 60000 = 120000 ms (two minutes) ticking every 1000 ms on the given
        // label; each call replaces the stored timer with a new one.
        authCodeTimer = new LeaseCodeTimer(2 * 60000, 1000, tvResend);
        authCodeTimer.start();
    }

    /**
     * Tells the agent who the contract was resent to, using the same sign flags as the step
     * indicator.
     */
    private void showLeaseResendDialog() {
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        final CustomDialog dialog = builder.view(R.layout.dialog_o2o_auth).build();
        dialog.findView(R.id.tvDesc).setVisibility(View.GONE);
        dialog.findView(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        OwnerCustomerSignState ownerCustomerSignState = parseSignState(contractPreVo);
        String tvTitleContent = "发送合同成功";
        if (ownerCustomerSignState != null) {
            // Neither signed means both got it, owner signed means only the tenant got it, tenant
            // signed means only the owner got it; when both have signed the generic success title
            // stays.
            if (!ownerCustomerSignState.ownerSign && !ownerCustomerSignState.customerSign) {
                tvTitleContent = "已给业主和租客发送合同";
            } else if (ownerCustomerSignState.ownerSign && !ownerCustomerSignState.customerSign) {
                tvTitleContent = "已给租客发送合同";
            } else if (!ownerCustomerSignState.ownerSign && ownerCustomerSignState.customerSign) {
                tvTitleContent = "已给业主发送合同";
            }

        }
        ((TextView) dialog.findView(R.id.tvTitle)).setText(tvTitleContent);
        dialog.show();
    }

    /**
     * 已填写的信息是否保存
     */
    private void showSaveLeaseFromNetDialog() {
        // Same dialog layout as the revoke prompt: the tvOk view is labelled cancel and only
        // closes, the tvCancel view is labelled confirm and loads the newest draft into the
        // caches.
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        final CustomDialog dialog = builder.view(R.layout.house_dialog_cancel_appointment).build();
        ((TextView) dialog.findView(R.id.tvTitle)).setText("已填写的信息是否保存至草稿箱？");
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
                // Unlike the revoke prompt, neither answer here changes the show_drafts flag.
                getNewestByRoom(otherInfo.roomId, otherInfo.initiatorId);
            }
        });
        dialog.show();
    }

    /**
     * Opens a cached copy of the PDF when one exists under the file name guessed from the URL, and
     * otherwise hands over to download; an empty URL does nothing.
     */
    private void openAndDownPDF(String url) {
        if (TextUtils.isEmpty(url)) return;
        // The cache path plus the guessed name is the lookup key, so two URLs with the same
        // guessed name map to the same file.
        String cachePath = StorageUtils.getCacheDirectory(this).getAbsolutePath();
        String fileName = URLUtil.guessFileName(url, null, null);
        File file = new File(cachePath, fileName);
        if (!file.exists()) {
            download(url, cachePath, fileName);
        } else {
            loadPDF(file);
        }
    }

    private void download(String url, String savePath, String saveName) {
        showRequestDialog("正在下载合同，请稍后...");
    }

    private void loadPDF(File file) {
        // NEW_TASK lets the viewer start in its own task; FileUtil attaches the file with the PDF
        // MIME type.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FileUtil.setIntentDataAndType(this, intent, "application/pdf", file, false);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Shown when no installed app can handle the PDF intent.
            Toast.makeText(getApplicationContext(), "There is no any PDF Viewer", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Closes this screen when a back-to-house event is posted.
     */
    @Subscribe
    public void onEventMainThread(EventMessage.LeaseBackHouse backHouse) {
        finish();
    }

    @Subscribe
    public void onEventMainThread(EventMessage.RevokeOfContractEvent event) {
        // A revoked contract changes both the buttons and the steps, so the summary is fetched
        // again and the agent is asked whether to keep the filled data as a draft.
        loadLeasePre(); //刷新数据
        showSaveLeaseFromNetDialog();
    }

}
