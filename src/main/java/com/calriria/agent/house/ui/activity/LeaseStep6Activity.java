/*
 * Runs the sixth and final step of the lease-contract flow, where the agent attaches supporting
 * documents. On each resume it posts the contract's owners, customers and necessary data to the
 * server and rebuilds a list of tappable rows, one per returned module, each tagged with its
 * module key. Tapping a row opens a sub-screen with a request code, and a result sent back updates
 * that row's state text and the matching field of the shared form. Saving reports missing required
 * parts, asks the server whether a valid entrust exists, merges its images and the locally cached
 * drafts into the form, and moves on to the save screen. LeaseBackHouse and LeaseBackIndex events
 * close the screen.
 */
package com.calriria.agent.house.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ClickFilter;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.lease.ContractAddressConfirmParts;
import com.calriria.agent.house.bean.lease.ContractCommissionAgreementParts;
import com.calriria.agent.house.bean.lease.ContractCustomerForm;
import com.calriria.agent.house.bean.lease.ContractCustomerVo;
import com.calriria.agent.house.bean.lease.ContractHandoverParts;
import com.calriria.agent.house.bean.lease.ContractNecessaryParts;
import com.calriria.agent.house.bean.lease.ContractNecessaryVo;
import com.calriria.agent.house.bean.lease.ContractNoDataApplyParts;
import com.calriria.agent.house.bean.lease.ContractOtherParts;
import com.calriria.agent.house.bean.lease.ContractOwnerForm;
import com.calriria.agent.house.bean.lease.ContractOwnerVo;
import com.calriria.agent.house.bean.lease.ContractPartsModuleVo;
import com.calriria.agent.house.bean.lease.ContractPaymentReceiptParts;
import com.calriria.agent.house.bean.lease.ContractPersonInfo;
import com.calriria.agent.house.bean.lease.ContractPreVo;
import com.calriria.agent.house.bean.lease.ContractRentForm;
import com.calriria.agent.house.bean.lease.ContractRentInfoVo;
import com.calriria.agent.house.bean.lease.LeasePartsModule;
import com.calriria.agent.house.bean.lease.LeaseValidEntrustVo;
import com.calriria.agent.house.qenum.LeaseContractPartsNecessaryTypeEnum;
import com.calriria.agent.house.qenum.LeaseContractPartsTypeEnum;
import com.calriria.agent.house.qenum.LeaseContractSignatoryEnum;
import com.calriria.agent.house.ui.dialog.CustomDialog;
import com.calriria.agent.house.ui.view.FlowViewHorizontal;
import com.calriria.agent.house.util.LeaseSystemUtil;
import com.calriria.agent.house.util.LeaseUtils;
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
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能: 租赁合同第六步 --录入附件
 */

public class LeaseStep6Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Contract being built. It comes from the intent, is filled by sub-screen results and local
     * drafts, and is passed to the save screen.
     */
    private ContractRentForm form;
    /**
     * Not read here, only passed through to the save screen.
     */
    private ContractRentInfoVo detail;
    /**
     * Copies of the form's customers, handed to sub-screens through contractPreVo.customerInfos.
     */
    ArrayList<ContractPersonInfo> customers = new ArrayList<>();
    /**
     * Copies of the form's owners, handed to sub-screens through contractPreVo.ownerInfos.
     */
    ArrayList<ContractPersonInfo> owners = new ArrayList<>();
    /**
     * Each child row's tag is a module key. partStateIsNone, editItemState and setFormData find
     * rows by this tag and read or set their tvState text.
     */
    LinearLayout llyGroup;//状态列表布局
    /**
     * Shared context object. gotoNextLeaseActivity overwrites its parts fields before every
     * launch, and loadLeasePicture refreshes its handovers, address and agency company.
     */
    private ContractPreVo contractPreVo;
    private FlowViewHorizontal setpview;
    //请求码
    private static final int RQ_CONFIRM_ADDRESS_OWNER = 4022;//地址确认书-业主
    private static final int RQ_CONNECT_LIST = 4023;//房屋租赁交接清单
    private static final int RQ_OTHER_ACCESSORY = 4024;//其他附件
    private static final int RQ_NO_DATA_REQUEST = 4025;//证件补充件审核
    private static final int RQ_CONFIRM_ADDRESS_RENTER = 4026;//地址确认书-租客
    private static final int RQ_COMMISSION_AGREEMENT_OWNER = 4027;//委托书-业主
    private static final int RQ_COMMISSION_AGREEMENT_CUSTOMER = 4028;//委托书-租客
    private static final int RQ_OWNER_PAYMENT_RECEIPT = 4029;//业主收款单

    /**
     * Replaced by each entrust check response. addVaildEntrustImages turns a non-empty list into
     * one owner authorization part.
     */
    ArrayList<String> validEntrustImageUrls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_lease_step6);
        // getData must run before initView, because initView reads contractPreVo.formMyContract.
        getData();
        initView();
        initData();
        // Registration is paired with the unregister in onDestroy, so the two finish subscribers
        // only receive events while the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The rows are rebuilt on every resume. onActivityResult is delivered before onResume, so
        // the rows it updates are replaced by this reload, and the rebuilt rows take their state
        // from the server and from the local drafts.
        loadLeasePicture(contractPreVo.contractId);
    }

    private void getData() {
        // The three extras are the form, the contract detail and the shared context, in the order
        // the previous step put them.
        form = (ContractRentForm) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        detail = (ContractRentInfoVo) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY1);
        contractPreVo = (ContractPreVo) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY2);
        // Copies houseId into the context so the entrust query and the sub-screens see the same
        // house.
        contractPreVo.houseId = form.houseId;
        // Owner and customer form items are added to ContractPersonInfo lists, so both form types
        // must be ContractPersonInfo subtypes.
        if (null != form) {
            if (!ArrayUtils.isEmpty(form.owners)) {
                for (ContractOwnerForm item : form.owners) {
                    this.owners.add(item);
                }
            }
            if (!ArrayUtils.isEmpty(form.customers)) {
                for (ContractCustomerForm item : form.customers) {
                    this.customers.add(item);
                }
            }
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("录入附件");
        // The back-to-house button is hidden when contractPreVo.formMyContract is true.
        findViewById(R.id.btnSubmit).setVisibility(contractPreVo.formMyContract ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.btnSubmit)).setText("返回房源");
        ((TextView) findViewById(R.id.btnSubmit)).setOnClickListener(this);
        ((TextView) findViewById(R.id.btnSubmit)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // The cast needs the button's parent to be a RelativeLayout. The button is resized to wrap
        // its text, with a 15dp right margin.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((Button) findViewById(R.id.btnSubmit)).getLayoutParams();
        layoutParams.rightMargin = DisplayUtil.dip2px(self, 15);
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        ((Button) findViewById(R.id.btnSubmit)).setLayoutParams(layoutParams);
        findViewById(R.id.tv_save).setOnClickListener(this);
        llyGroup = findViewById(R.id.llyGroup);
        setpview = findViewById(R.id.step_view);
        // Marks the step bar at 6 of 6, with one label per step of the flow.
        setpview.setProgress(6, 6, new String[]{"业主信息", "租客信息", "租期费用", "其他内容", "上传图片", "录入附件"}, null);
    }

    private void initData() {
        // Fallback so the later steps have a form object when the intent carried none.
        if (null == form) form = new ContractRentForm();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_save) {
            // Only the save action is filtered against fast double taps. The back-to-house button
            // is not.
            if (ClickFilter.isFastDoubleClick()) {
                return;
            }
            ToSave();

        } else if (id == R.id.btnSubmit) {
            // The back-to-house button always asks whether to keep the draft before leaving.
            showSaveLeaseDialog();

        }
    }

    /**
     * "Yes" closes and keeps the locally cached draft, posting LeaseBackHouse(true). "No" clears
     * the cache for this user and house through LeaseUtils.clearCache, then posts
     * LeaseBackHouse(false). Subscribers can tell the two choices apart by the flag.
     */
    private void showSaveLeaseDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        final CustomDialog dialog = builder.view(R.layout.dialog_cancel_appointment).build();
        ((TextView) dialog.findView(R.id.tvTitle)).setText("已填写的信息是否保存至草稿箱?");
        ((TextView) dialog.findView(R.id.tvOk)).setText("是");
        dialog.findView(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
                EventBus.getDefault().post(new EventMessage.LeaseBackHouse(true));
            }
        });
        ((TextView) dialog.findView(R.id.tvCancel)).setText("否");
        dialog.findView(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LeaseUtils.clearCache(LeaseStep6Activity.this, ServiceComponentUtil.getLoginUserId(), form.houseId);
                finish();
                EventBus.getDefault().post(new EventMessage.LeaseBackHouse(false));
            }
        });
        dialog.show();
    }

    private void ToSave() {
        String MUST_NEED_FILE = "以下必要件尚未填写,请后续补录:";
        StringBuffer must_need_file = new StringBuffer();
        if (!checkCertificateData()) {
            must_need_file.append("身份证件图片、");
        }
        if (!checkEstateLicenseData()) {
            must_need_file.append("房产证、");
        }
        if (!checkAuthorizationData()) {
            must_need_file.append("委托书、");
        }
        // The address confirmation is reported only when the two drafts are not both cached and
        // rows for both the customer and owner keys show not-filled or revoked. If either row is
        // absent from the list, it is not reported.
        if (!checkConfirmAddressData() && partStateIsNone(LeaseContractPartsTypeEnum.ADDRESS_CONFIRM_CUSTOMER.name()) && partStateIsNone(LeaseContractPartsTypeEnum.ADDRESS_CONFIRM_OWNER.name())) {
            must_need_file.append("地址确认书、");
        }
        // The handover list is reported only when its draft is missing and its row exists with a
        // not-filled or revoked state.
        if (!checkRentalHandoverLISTData() && partStateIsNone(LeaseContractPartsTypeEnum.RENTAL_HANDOVER_LIST.name())) {
            must_need_file.append("房屋租赁交接清单、");
        }
        if (TextUtils.isEmpty(must_need_file.toString())) {
            checkIsVaildEntrust();
        } else {
            // Removes the trailing separator left by the last appended label.
            must_need_file.deleteCharAt(must_need_file.length() - 1);
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            final CustomDialog dialog = builder.view(R.layout.dialog_cancel_appointment).build();
            ((TextView) dialog.findView(R.id.tvTitle)).setText(MUST_NEED_FILE + must_need_file.toString());
            ((TextView) dialog.findView(R.id.tvOk)).setText("是");
            dialog.findView(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // "Yes" continues to the entrust check despite the missing parts. "No" just
                    // closes the dialog and stays on this step.
                    checkIsVaildEntrust();
                }
            });
            ((TextView) dialog.findView(R.id.tvCancel)).setText("否");
            dialog.findView(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }


    }

    /**
     * Asks the server whether the house has a valid entrust. A successful response always proceeds
     * to the next screen: directly when valid, or after a one-button notice when not. A failed
     * result shows its message and stays. A network error only hides the loading dialog.
     */
    private void checkIsVaildEntrust() {
        showRequestDialog("加载中...");
        AndroidNetworking.get(UrlConstant.LEASE_GET_VALID_ENTRUST)
                .addQueryParameter("houseId", contractPreVo.houseId)
                .build().getAsParsed(new TypeToken<ReturnResult<LeaseValidEntrustVo>>() {
        }, new ParsedRequestListener<ReturnResult<LeaseValidEntrustVo>>() {
            @Override
            public void onResponse(ReturnResult<LeaseValidEntrustVo> result) {
                canceRequestDialog();
                if (result.isSucceed() && null != result.result) {
                    // The image URLs are stored even when valid is false, so addVaildEntrustImages
                    // uses whatever list the server returned.
                    validEntrustImageUrls = result.result.imageUrls;
                    if (!result.result.valid) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(LeaseStep6Activity.this);
                        final CustomDialog dialog = builder.view(R.layout.dialog_ok_appointment).build();
                        ((TextView) dialog.findView(R.id.tvTitle)).setText("无有效期内的出租委托书，若需要请另行签署");
                        ((TextView) dialog.findView(R.id.tvOk)).setText("是");
                        dialog.findView(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                toNextActivity();
                            }
                        });
                        dialog.show();
                    } else {
                        toNextActivity();
                    }
                } else {
                    ToastHelper.ToastSht(result.message, LeaseStep6Activity.this);
                }
            }

            @Override
            public void onError(ANError anError) {
                canceRequestDialog();
            }
        });
    }

    /**
     * The form must be completed before it is handed to the save screen together with the detail
     * and the context.
     */
    private void toNextActivity() {
        saveContractRentForm();
        LeaseSystemUtil.gotoLeaseNext(LeaseStep6Activity.this, LeaseSaveActivity.class, form, detail, contractPreVo);
    }

    /**
     * Returns true when any row tagged with this type shows "未填写" (not filled) or "已撤销" (revoked).
     * Returns false when the list is empty or no row carries the tag. Rows with a hidden state
     * still have their text set, so they are matched too.
     */
    private boolean partStateIsNone(String type) {
        if (llyGroup.getChildCount() > 0) {
            for (int i = 0; i < llyGroup.getChildCount(); i++) {
                if (type.equals(llyGroup.getChildAt(i).getTag()) && ("未填写".equals(((TextView) llyGroup.getChildAt(i).findViewById(R.id.tvState)).getText().toString()) || "已撤销".equals(((TextView) llyGroup.getChildAt(i).findViewById(R.id.tvState)).getText().toString()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads the owner and customer drafts cached by steps 1 and 2, under keys of the form
     * userId_houseId_lease_step1 and _step2 with the suffix "2.0". Returns false if any person has
     * no image URLs. A missing or empty draft counts as complete. A parse failure keeps whatever
     * result had been reached before it.
     */
    private boolean checkCertificateData() {
        boolean ischekc = true;
        //获取本地数据
        String localFormOwnerStr = SharedPreferencesUtils.get(self, ServiceComponentUtil.getLoginUserId() + "_" + form.houseId + "_lease_step1" + "2.0", "");
        String localFormCustomerStr = SharedPreferencesUtils.get(self, ServiceComponentUtil.getLoginUserId() + "_" + form.houseId + "_lease_step2" + "2.0", "");
        try {
            if (!TextUtils.isEmpty(localFormOwnerStr)) {
                ArrayList<ContractOwnerVo> owners = new Gson().fromJson(localFormOwnerStr, (new TypeToken<List<ContractOwnerVo>>() {
                }).getType());
                if (!ArrayUtils.isEmpty(owners)) {
                    for (ContractOwnerVo vo : owners) {
                        if (ArrayUtils.isEmpty(vo.urls)) {
                            ischekc = false;
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(localFormCustomerStr)) {
                ArrayList<ContractCustomerVo> customers = new Gson().fromJson(localFormCustomerStr, (new TypeToken<List<ContractCustomerVo>>() {
                }).getType());
                if (!ArrayUtils.isEmpty(customers)) {
                    for (ContractCustomerVo vo : customers) {
                        if (ArrayUtils.isEmpty(vo.urls)) {
                            ischekc = false;
                        }
                    }
                }
            }

        } catch (Exception ex) {

        }
        return ischekc;
    }

    /**
     * Compares the number of necessary parts whose type contains AUTHORIZATION with the number
     * containing AGENT. A type containing both counts only as AUTHORIZATION. For example, two
     * AGENT parts and one AUTHORIZATION part give 2 != 1, so false. An empty list counts as
     * complete.
     */
    private boolean checkAuthorizationData() {
        if (!ArrayUtils.isEmpty(form.necessaryData)) {
            int AUTHORIZATION = 0;
            int AGENT = 0;
            for (ContractNecessaryParts parts : form.necessaryData) {
                if (!TextUtils.isEmpty(parts.type)) {
                    if (parts.type.contains("AUTHORIZATION")) {
                        AUTHORIZATION += 1;
                    } else if (parts.type.contains("AGENT")) {
                        AGENT += 1;
                    }
                }
            }
            if (AGENT != AUTHORIZATION) {
                return false;
            }
        }
        return true;
    }

    /**
     * True once any necessary part's type contains ESTATE_LICENSE. An empty list gives false.
     */
    private boolean checkEstateLicenseData() {
        boolean ischeck = false;
        if (!ArrayUtils.isEmpty(form.necessaryData)) {
            for (ContractNecessaryParts parts : form.necessaryData) {
                if (!TextUtils.isEmpty(parts.type) && parts.type.contains("ESTATE_LICENSE")) {
                    ischeck = true;
                }
            }
        }
        return ischeck;
    }

    /**
     * True only when both the customer and owner address confirmation drafts are cached.
     */
    private boolean checkConfirmAddressData() {
        String customer = getLocalData(LeaseContractPartsTypeEnum.ADDRESS_CONFIRM_CUSTOMER.name());
        String owner = getLocalData(LeaseContractPartsTypeEnum.ADDRESS_CONFIRM_OWNER.name());
        if (!TextUtils.isEmpty(customer) && !TextUtils.isEmpty(owner)) {
            return true;
        }
        return false;
    }

    /**
     * True when a handover list draft is cached.
     */
    private boolean checkRentalHandoverLISTData() {
        String owner = getLocalData(LeaseContractPartsTypeEnum.RENTAL_HANDOVER_LIST.name());
        if (!TextUtils.isEmpty(owner)) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackClick(View view) {
        super.onBackClick(view);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Entrust images are merged on every save. The cached drafts are copied into the form only
     * when the contract has no id yet.
     */
    private void saveContractRentForm() {
        addVaildEntrustImages();
        if (TextUtils.isEmpty(contractPreVo.contractId)) {
            setFormData(form);
        }
    }

    /**
     * Any existing owner authorization parts are removed first, so repeated saves hold at most
     * one. The reverse loop keeps removals from shifting the indexes still to be visited. A new
     * part is added only when the server returned image URLs. With no prior necessary data, the
     * new part goes into a fresh list.
     */
    private void addVaildEntrustImages() {
        if (null != form) {
            ContractNecessaryParts necessaryParts = null;
            if (!ArrayUtils.isEmpty(validEntrustImageUrls)) {
                necessaryParts = new ContractNecessaryParts();
                necessaryParts.signatory = LeaseContractSignatoryEnum.OWNER.name();
                necessaryParts.urls = validEntrustImageUrls;
                necessaryParts.type = LeaseContractPartsNecessaryTypeEnum.OWNER_OPEN_HOUSE_AUTHORIZATION.name();
                necessaryParts.name = LeaseContractPartsNecessaryTypeEnum.OWNER_OPEN_HOUSE_AUTHORIZATION.getDesc();
            }
            if (!ArrayUtils.isEmpty(form.necessaryData)) {
                for (int i = form.necessaryData.size() - 1; i >= 0; i--) {
                    if (LeaseContractPartsNecessaryTypeEnum.OWNER_OPEN_HOUSE_AUTHORIZATION.name().equals(form.necessaryData.get(i).type)) {
                        form.necessaryData.remove(i);
                    }
                }
                if (null != necessaryParts) {
                    form.necessaryData.add(necessaryParts);
                }
            } else if (null != necessaryParts) {
                if (ArrayUtils.isEmpty(form.necessaryData)) {
                    form.necessaryData = new ArrayList<>();
                }
                form.necessaryData.add(necessaryParts);
            }

        }
    }

    /**
     * For each listed row, parses the matching cached draft into the form field for that module.
     * Only modules shown in the list are copied. A non-empty draft overrides what onActivityResult
     * stored, while a draft that fails to parse leaves the field as it was. Ids are cleared when
     * there is no contract id, so the parts are sent as new.
     */
    private void setFormData(ContractRentForm rentForm) {
        if (llyGroup.getChildCount() > 0) {
            for (int i = 0; i < llyGroup.getChildCount(); i++) {
                View view = llyGroup.getChildAt(i);
                // Tags are module keys set in addItemView, which is only called with non-empty
                // keys.
                switch ((String) view.getTag()) {//本地存储抓的是2.0key
                    case "ADDRESS_CONFIRM_CUSTOMER"://地址确认书-租客
                        if (!TextUtils.isEmpty(getLocalData(LeaseContractPartsTypeEnum.ADDRESS_CONFIRM_CUSTOMER.name()))) {
                            try {
                                rentForm.customerAddressConfirm = new Gson().fromJson(getLocalData(LeaseContractPartsTypeEnum.ADDRESS_CONFIRM_CUSTOMER.name()), (new TypeToken<ContractAddressConfirmParts>() {
                                }).getType());
                            } catch (Exception e) {
                            }
                            if (TextUtils.isEmpty(contractPreVo.contractId) && null != rentForm.customerAddressConfirm) {
                                rentForm.customerAddressConfirm.id = "";
                                rentForm.customerAddressConfirm.contractId = "";
                            }
                        }
                        break;
                    case "ADDRESS_CONFIRM_OWNER"://地址确认函-业主
                        if (!TextUtils.isEmpty(getLocalData(LeaseContractPartsTypeEnum.ADDRESS_CONFIRM_OWNER.name()))) {
                            try {
                                rentForm.ownerAddressConfirm = new Gson().fromJson(getLocalData(LeaseContractPartsTypeEnum.ADDRESS_CONFIRM_OWNER.name()), (new TypeToken<ContractAddressConfirmParts>() {
                                }).getType());
                            } catch (Exception e) {
                            }
                            if (TextUtils.isEmpty(contractPreVo.contractId) && null != rentForm.ownerAddressConfirm) {
                                rentForm.ownerAddressConfirm.id = "";
                                rentForm.ownerAddressConfirm.contractId = "";
                            }
                        }
                        break;
                    case "OWNER_PAYMENT_RECEIPT"://业主收款单
                        if (!TextUtils.isEmpty(getLocalData(LeaseContractPartsTypeEnum.OWNER_PAYMENT_RECEIPT.name()))) {
                            try {
                                rentForm.paymentReceipt = new Gson().fromJson(getLocalData(LeaseContractPartsTypeEnum.OWNER_PAYMENT_RECEIPT.name()), (new TypeToken<ContractPaymentReceiptParts>() {
                                }).getType());
                            } catch (Exception e) {
                            }
                            if (TextUtils.isEmpty(contractPreVo.contractId) && null != rentForm.paymentReceipt) {
                                rentForm.paymentReceipt.id = "";
                                rentForm.paymentReceipt.contractId = "";
                            }
                        }
                        break;
                    case "COMMISSION_AGREEMENT_OWNER"://委托-业主
                        if (!TextUtils.isEmpty(getLocalData(LeaseContractPartsTypeEnum.COMMISSION_AGREEMENT_OWNER.name()))) {
                            try {
                                rentForm.ownerCommissionAgreement = new Gson().fromJson(getLocalData(LeaseContractPartsTypeEnum.COMMISSION_AGREEMENT_OWNER.name()), (new TypeToken<ContractCommissionAgreementParts>() {
                                }).getType());
                            } catch (Exception e) {
                            }
                            if (TextUtils.isEmpty(contractPreVo.contractId) && null != rentForm.ownerCommissionAgreement) {
                                rentForm.ownerCommissionAgreement.id = "";
                                rentForm.ownerCommissionAgreement.contractId = "";
                            }
                        }
                        break;
                    case "COMMISSION_AGREEMENT_CUSTOMER"://委托-租客
                        if (!TextUtils.isEmpty(getLocalData(LeaseContractPartsTypeEnum.COMMISSION_AGREEMENT_CUSTOMER.name()))) {
                            try {
                                rentForm.customerCommissionAgreement = new Gson().fromJson(getLocalData(LeaseContractPartsTypeEnum.COMMISSION_AGREEMENT_CUSTOMER.name()), (new TypeToken<ContractCommissionAgreementParts>() {
                                }).getType());
                            } catch (Exception e) {
                            }
                            if (TextUtils.isEmpty(contractPreVo.contractId) && null != rentForm.customerCommissionAgreement) {
                                rentForm.customerCommissionAgreement.id = "";
                                rentForm.customerCommissionAgreement.contractId = "";
                            }
                        }
                        break;
                    case "RENTAL_HANDOVER_LIST"://房屋租赁交接清单
                        if (!TextUtils.isEmpty(getLocalData(LeaseContractPartsTypeEnum.RENTAL_HANDOVER_LIST.name()))) {
                            try {
                                rentForm.handover = new Gson().fromJson(getLocalData(LeaseContractPartsTypeEnum.RENTAL_HANDOVER_LIST.name()), (new TypeToken<ContractHandoverParts>() {
                                }).getType());
                            } catch (Exception e) {
                            }
                            if (TextUtils.isEmpty(contractPreVo.contractId) && null != rentForm.handover) {
                                rentForm.handover.id = "";
                                rentForm.handover.contractId = "";
                            }
                            // The handover address is taken from the context, which
                            // loadLeasePicture fills from form.propertyAddress.
                            if (!TextUtils.isEmpty(contractPreVo.houseAddress) && null != rentForm.handover) {
                                rentForm.handover.propertyAddress = contractPreVo.houseAddress;
                            }
                        }
                        break;
                    case "OTHER_ELECTRONIC_SIGN"://其它电子签章
                        if (!TextUtils.isEmpty(getLocalData(LeaseContractPartsTypeEnum.OTHER_ELECTRONIC_SIGN.name()))) {
                            try {
                                ArrayList<ContractOtherParts> otherParts = new Gson().fromJson(getLocalData(LeaseContractPartsTypeEnum.OTHER_ELECTRONIC_SIGN.name()), (new TypeToken<ArrayList<ContractOtherParts>>() {
                                }).getType());
                                if (!ArrayUtils.isEmpty(otherParts)) {
                                    rentForm.otherParts = new ArrayList<>();
                                    for (ContractOtherParts parts : otherParts) {
                                        if (TextUtils.isEmpty(contractPreVo.contractId)) {
                                            parts.id = "";
                                            parts.contractId = "";
                                        }
                                        // Other parts are kept only when they have details and at
                                        // least one side has signed. Detail ids are cleared
                                        // whether or not a contract id exists. If no part
                                        // qualifies, the form ends up with an empty list.
                                        if (!ArrayUtils.isEmpty(parts.details) && (parts.customerSign || parts.ownerSign)) {//有数据并且有一方签字的情况下
                                            for (ContractOtherParts.ContractOtherDetailParts detailParts : parts.details) {
                                                detailParts.id = "";
                                            }
                                            rentForm.otherParts.add(parts);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                        break;
                    case "NO_DATA_APPLY"://证件补充件审核
                        if (!TextUtils.isEmpty(getLocalData(LeaseContractPartsTypeEnum.NO_DATA_APPLY.name()))) {
                            try {
                                rentForm.noDataApply = new Gson().fromJson(getLocalData(LeaseContractPartsTypeEnum.NO_DATA_APPLY.name()), (new TypeToken<ArrayList<ContractNoDataApplyParts>>() {
                                }).getType());
                            } catch (Exception e) {
                            }
                            // Every supplementary-document entry loses its ids when there is no
                            // contract id yet.
                            if (TextUtils.isEmpty(contractPreVo.contractId) && !ArrayUtils.isEmpty(rentForm.noDataApply)) {
                                for (ContractNoDataApplyParts part : rentForm.noDataApply) {
                                    part.id = "";
                                    part.contractId = "";
                                }
                            }
                        }
                        break;
                    default:
                        break;

                }
            }
        }
    }

    //获取本地缓存的附件数据
    public String getLocalData(String key) {
        // Cache key is userId_houseId_key followed by "2.0". For example, the handover draft for
        // user U and house H is stored under "U_H_RENTAL_HANDOVER_LIST2.0". Returns an empty
        // string when nothing is cached.
        return SharedPreferencesUtils.get(self, ServiceComponentUtil.getLoginUserId() + "_" + form.houseId + "_" + key + "2.0", "");
    }

    /**
     * Any LeaseBackHouse post, including this screen's own from the back-to-house dialog, closes
     * this step.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.LeaseBackHouse event) {
        finish();
    }

    /**
     * The state label shows the server audit state name, or not-filled when there is none. A
     * cached draft then promotes a not-filled row to pending through editItemState. Server states
     * such as revoked are left as they are. The click handler captures this module's data, so each
     * row opens its own sub-screen.
     */
    private void addItemView(ContractNecessaryVo vo) {
        //未填写-》待审核/待签署
        View view = View.inflate(LeaseStep6Activity.this, R.layout.house_item_lease_normal_state_view, null);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(vo.name);

        ((TextView) view.findViewById(R.id.tvState)).setText(vo.auditState != null ? vo.auditState.name : "未填写");
        //以下类型不显示状态
        if (LeaseContractPartsTypeEnum.OTHER_ELECTRONIC_SIGN.name().equals(vo.key) || LeaseContractPartsTypeEnum.NO_DATA_APPLY.name().equals(vo.key) || LeaseContractPartsTypeEnum.NECESSARY_REPLENISH.name().equals(vo.key)) {
            // Other signatures, supplementary-document review and necessary-replenish rows show no
            // state text.
            view.findViewById(R.id.tvState).setVisibility(View.GONE);
        }
        view.setTag(vo.key);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNextLeaseActivity(vo);
            }
        });
        llyGroup.addView(view);
        if (!TextUtils.isEmpty(getLocalData(vo.key))) {
            editItemState(vo.key);
        }
    }

    /**
     * Writes the module key, name and id into the shared context before launching. The map holds
     * that same object, so the owner and customer lists assigned in the switch are included in the
     * launch. Keys not listed in the switch open nothing.
     */
    private void gotoNextLeaseActivity(ContractNecessaryVo vo) {
        HashMap<String, Serializable> hashMap = new HashMap<>();
        contractPreVo.partsHandleType = vo.key;
        contractPreVo.partsName = vo.name;
        contractPreVo.partsId = vo.id;

        hashMap.put(ExtraConstant.OBJECT_KEY1, contractPreVo);
        hashMap.put("fromStep", true);
        switch (vo.key) {
            case "ADDRESS_CONFIRM_OWNER"://地址确认书-业主
                contractPreVo.ownerInfos = owners;
                SystemUtil.gotoActivityForResult(this, LeaseAttachFileIndexActivity.class, false, hashMap, RQ_CONFIRM_ADDRESS_OWNER);
                break;
            case "ADDRESS_CONFIRM_CUSTOMER"://地址确认书-租客
                contractPreVo.customerInfos = customers;
                SystemUtil.gotoActivityForResult(this, LeaseAttachFileIndexActivity.class, false, hashMap, RQ_CONFIRM_ADDRESS_RENTER);
                break;
            case "COMMISSION_AGREEMENT_OWNER"://委托书-业主
                contractPreVo.ownerInfos = owners;
                SystemUtil.gotoActivityForResult(this, LeaseAttachFileIndexActivity.class, false, hashMap, RQ_COMMISSION_AGREEMENT_OWNER);
                break;
            case "COMMISSION_AGREEMENT_CUSTOMER"://委托书-租客
                contractPreVo.customerInfos = customers;
                SystemUtil.gotoActivityForResult(this, LeaseAttachFileIndexActivity.class, false, hashMap, RQ_COMMISSION_AGREEMENT_CUSTOMER);
                break;
            case "RENTAL_HANDOVER_LIST"://房屋租赁交接清单
                SystemUtil.gotoActivityForResult(this, LeaseAttachFileIndexActivity.class, false, hashMap, RQ_CONNECT_LIST);
                break;
            case "OTHER_ELECTRONIC_SIGN"://其它电子签章
                SystemUtil.gotoActivityForResult(this, LeaseAttachePictureSubListActivity.class, false, hashMap, RQ_OTHER_ACCESSORY);
                break;
            case "NO_DATA_APPLY"://证件补充件审核
                SystemUtil.gotoActivityForResult(this, LeaseAttachePictureSubListActivity.class, false, hashMap, RQ_NO_DATA_REQUEST);
                break;
            case "OWNER_PAYMENT_RECEIPT"://业主收款单
                contractPreVo.ownerInfos = owners;
                contractPreVo.customerInfos = customers;
                SystemUtil.gotoActivityForResult(this, LeaseAttachFileIndexActivity.class, false, hashMap, RQ_OWNER_PAYMENT_RECEIPT);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the main module query with owners, customers and necessary data, sending "Y" only when
     * contractState is 2. On success it refreshes the context fields and rebuilds every row. On a
     * failed result or a network error, the existing rows stay.
     */
    private void loadLeasePicture(String contractId) {
        showRequestDialog("加载中...");
        AndroidNetworking.post(UrlConstant.LEASE_GET_PARTS_MODULES)
                .addApplicationJsonBody(new LeasePartsModule("OF_MAIN", contractId, form.owners, form.customers, form.necessaryData, 2 == contractPreVo.contractState ? "Y" : "N"))
                .build()
                .getAsParsed(new TypeToken<ReturnResult<ContractPartsModuleVo>>() {

                }, new ParsedRequestListener<ReturnResult<ContractPartsModuleVo>>() {
                    @Override
                    public void onResponse(ReturnResult<ContractPartsModuleVo> result) {
                        canceRequestDialog();
                        if (result.isSucceed() && null != result.result) {
                            contractPreVo.handovers = result.result.handovers;
                            contractPreVo.houseAddress = form.propertyAddress;
                            contractPreVo.agencyCompany = result.result.agencyCompany;//签章所需机构
                            // Clearing the rows first keeps repeated resumes from stacking
                            // duplicate rows.
                            llyGroup.removeAllViews();
                            if (!ArrayUtils.isEmpty(result.result.modules)) {
                                for (ContractNecessaryVo vo : result.result.modules) {
                                    // Keys containing NECESSARY_REPLENISH are never listed, and
                                    // neither are modules without a key.
                                    if (!TextUtils.isEmpty(vo.key) && !vo.key.contains(LeaseContractPartsTypeEnum.NECESSARY_REPLENISH.name())) {
                                        if (vo.key.contains("COMMISSION_AGREEMENT")) {//委托书只在合同状态为2时追加
                                            if (contractPreVo.contractState == 2) {
                                                addItemView(vo);
                                            }
                                        } else {
                                            addItemView(vo);
                                        }
                                    }
                                }
                            }

                        } else {
                            ToastHelper.ToastSht(result.message, LeaseStep6Activity.this);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        canceRequestDialog();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are handled only for RESULT_OK, and each expected extra is checked before use.
        // The other-attachment and supplementary results update the form but not any row state,
        // because those rows hide their state.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RQ_CONFIRM_ADDRESS_OWNER://地址确认函-业主
                    if (data.hasExtra(ExtraConstant.OBJECT_KEY)) {
                        editItemState(LeaseContractPartsTypeEnum.ADDRESS_CONFIRM_OWNER.name());
                        form.ownerAddressConfirm = (ContractAddressConfirmParts) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                    }
                    break;
                case RQ_CONNECT_LIST://房屋租赁交接清单
                    if (data.hasExtra(ExtraConstant.OBJECT_KEY)) {
                        editItemState(LeaseContractPartsTypeEnum.RENTAL_HANDOVER_LIST.name());
                        form.handover = (ContractHandoverParts) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                    }
                    break;
                case RQ_OTHER_ACCESSORY://其他附件
                    if (data.hasExtra(ExtraConstant.LIST_KEY)) {
                        form.otherParts = (ArrayList<ContractOtherParts>) data.getSerializableExtra(ExtraConstant.LIST_KEY);
                    }
                    break;
                case RQ_NO_DATA_REQUEST://证件补充件审核
                    if (data.hasExtra(ExtraConstant.LIST_KEY)) {
                        form.noDataApply = (ArrayList<ContractNoDataApplyParts>) data.getSerializableExtra(ExtraConstant.LIST_KEY);
                    }
                    break;
                case RQ_CONFIRM_ADDRESS_RENTER://地址确认书-租客
                    if (data.hasExtra(ExtraConstant.OBJECT_KEY)) {
                        editItemState(LeaseContractPartsTypeEnum.ADDRESS_CONFIRM_CUSTOMER.name());
                        form.customerAddressConfirm = (ContractAddressConfirmParts) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                    }
                    break;
                case RQ_COMMISSION_AGREEMENT_OWNER://委托书-业主
                    if (data.hasExtra(ExtraConstant.OBJECT_KEY)) {
                        editItemState(LeaseContractPartsTypeEnum.COMMISSION_AGREEMENT_OWNER.name());
                        form.ownerCommissionAgreement = (ContractCommissionAgreementParts) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                    }
                    break;
                case RQ_COMMISSION_AGREEMENT_CUSTOMER://委托书-租客
                    if (data.hasExtra(ExtraConstant.OBJECT_KEY)) {
                        editItemState(LeaseContractPartsTypeEnum.COMMISSION_AGREEMENT_CUSTOMER.name());
                        form.customerCommissionAgreement = (ContractCommissionAgreementParts) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                    }
                    break;
                case RQ_OWNER_PAYMENT_RECEIPT://业主收款单
                    if (data.hasExtra(ExtraConstant.OBJECT_KEY)) {
                        editItemState(LeaseContractPartsTypeEnum.OWNER_PAYMENT_RECEIPT.name());
                        form.paymentReceipt = (ContractPaymentReceiptParts) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //修改未填写状态变成待审核或者待签署
    private void editItemState(String type) {
        if (llyGroup.getChildCount() > 0) {
            for (int i = 0; i < llyGroup.getChildCount(); i++) {
                View view = llyGroup.getChildAt(i);
                if (type.equals(view.getTag()) && "未填写".equals(((TextView) view.findViewById(R.id.tvState)).getText().toString())) {
                    ((TextView) view.findViewById(R.id.tvState)).setText(contractPreVo.reviewProcess ? "待审核" : "待签署");
                }
            }
        }
    }

    /**
     * A LeaseBackIndex event also closes this step.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.LeaseBackIndex event) {
        finish();
    }

}
