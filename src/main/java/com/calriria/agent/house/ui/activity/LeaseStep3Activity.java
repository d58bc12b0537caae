/*
 * Collects the third step of a six-step lease-contract entry: lease and free-rent dates, rent
 * amounts and payment cycle, payment method with bank details, which fees the owner or renter
 * pays, rent-increase terms and other negotiated charges. onCreate looks up the views, fills them
 * from a per-user, per-house SharedPreferences draft if one exists, else from the detail passed in
 * the Intent, and only then attaches listeners. Fields such as currency, paymentCycle,
 * paymentMethod and the two tag lists mirror the radio groups and tags. Next runs checkData,
 * cacheToLocal and saveContractRentForm, then opens step four.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.IdNameBean;
import com.calriria.agent.common.model.TagBean;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ClickFilter;
import com.calriria.agent.common.util.CommonComponentUtils;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.SimpleInputFilter;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.widget.SaasTagView;
import com.calriria.agent.common.widget.TelClearableEditText;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.lease.ContractDateBean;
import com.calriria.agent.house.bean.lease.ContractPreVo;
import com.calriria.agent.house.bean.lease.ContractRentForm;
import com.calriria.agent.house.bean.lease.ContractRentInfoVo;
import com.calriria.agent.house.bean.lease.KeyValueVo;
import com.calriria.agent.house.qenum.LeaseCurrencyTypeEnum;
import com.calriria.agent.house.qenum.LeaseFeeTypeEnum;
import com.calriria.agent.house.qenum.LeasePaymentCycleEnum;
import com.calriria.agent.house.qenum.LeasePaymentMethodEnum;
import com.calriria.agent.house.ui.activity.erp.CommonListSelectOneValueActivity;
import com.calriria.agent.house.ui.dialog.CustomDialog;
import com.calriria.agent.house.ui.fragment.WheelPickerTimeDialogFragment;
import com.calriria.agent.house.ui.view.FlowViewHorizontal;
import com.calriria.agent.house.ui.view.TelClearableTextView;
import com.calriria.agent.house.util.LeaseSystemUtil;
import com.calriria.agent.house.util.LeaseUtils;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles the rent-term and fee step; the activity is its own click listener, so onClick
 * dispatches every registered view by id.
 */
public class LeaseStep3Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code used when starting the currency picker and matched again in onActivityResult.
     */
    private final int RQ_CURRENCY = 111;
    FlowViewHorizontal setpview;
    RadioGroup rg_PayWay;
    RadioGroup rg_RentPayPeriod;
    TextView rentBeginDate;
    TextView rentEndDate;
    TelClearableTextView rentFreeBeginDate;
    TelClearableTextView rentFreeEndDate;
    TextView tvRentPriceCurrency;
    TextView tvRentPricePeriodTitle;
    TelClearableEditText edtRentPricePeriod;
    TelClearableEditText edtRentTotalPrice;
    EditText edtRentPriceDate;
    TextView tvRentPriceDateTitle;
    LinearLayout llyAmount;
    TextView tvAmountTitle;
    TelClearableEditText edtAmount;
    LinearLayout llyPayInfo;
    TelClearableEditText edt_OpeningBank;
    TelClearableEditText edt_OpeningName;
    TelClearableEditText edt_OpeningNumber;
    TextView tvOpeningBankTitle;
    TextView tvOpeningNameTitle;
    TextView tvOpeningNumberTitle;


    SaasTagView tagRenterPayProject;
    SaasTagView tagOwnerPayProject;

    TextView showRentPriceAddInfo;
    LinearLayout llyRentPriceAddInfo;
    EditText edtRentPriceAddPeriod;
    TelClearableTextView tvRentPriceAddDate;
    ImageView ivAddDate;
    EditText edtRentPriceAddPercent;
    TextView showOtherFeeProject;
    LinearLayout llyOtherFeeProject;
    EditText edtChargesNegotiable;
    CheckBox chb_owner;
    CheckBox chb_renter;


    /**
     * Contract form carried through all steps; initData reads it from the Intent and
     * saveContractRentForm writes this step's fields into it before it is passed to step four.
     */
    private ContractRentForm form;
    /**
     * Previously stored contract values, used to fill the screen only when no local draft exists;
     * getInitData checks it for null.
     */
    private ContractRentInfoVo detail;
    /**
     * Read in initData for its formMyContract flag, which hides the return-to-house button, and
     * passed on unchanged to the next step.
     */
    private ContractPreVo contractPreVo;

    /**
     * Selected rent currency, CNY by default; id holds the enum name and name the display text,
     * and both are copied into the form and the draft.
     */
    IdNameBean currency = new IdNameBean(LeaseCurrencyTypeEnum.CNY.name(), LeaseCurrencyTypeEnum.CNY.getDisplayName());
    /**
     * 支付周期
     */
    String paymentCycle = LeasePaymentCycleEnum.MONTHLY.name();
    /**
     * Current payment method as a LeasePaymentMethodEnum name, WECHAT until a restore or the radio
     * listener changes it; TRANSFER is the only value that shows, checks and saves the bank
     * fields.
     */
    String paymentMethod = LeasePaymentMethodEnum.WECHAT.name();
    /**
     * Owner and renter fee tags; each TagBean's selected flag is the state the tag views draw,
     * flipped by taps and read when validating and saving.
     */
    List<TagBean> ownerFeeTypeList = new ArrayList<>();
    List<TagBean> renterFeeTypeList = new ArrayList<>();
    /**
     * Width passed to SaasTagView.setTags for laying out tags, computed once in initData from the
     * screen width.
     */
    int measuredWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_lease_step3);
        // initView must run first because initData and initListner use the views it looks up.
        // Listeners are attached after initData so the check and setText calls made while
        // restoring do not fire the radio and text listeners, which would wipe restored bank
        // fields and recompute the monthly rent.
        initView();
        initData();
        initListner();
        // Registration lets this screen react to LeaseBackHouse and LeaseBackIndex events; it is
        // undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Looks up every view, turns the header submit button into the return-to-house action with
     * wrap-content width and a 15dp right margin, and registers this activity as click listener
     * for the date, currency and section-toggle views.
     */
    private void initView() {
        TextView title = (TextView) findViewById(R.id.tvTopTitle);
        title.setText("租期费用");
        ((Button) findViewById(R.id.btnSubmit)).setText("返回房源");
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        ((TextView) findViewById(R.id.btnSubmit)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((Button) findViewById(R.id.btnSubmit)).getLayoutParams();
        layoutParams.rightMargin = DisplayUtil.dip2px(self, 15);
        layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        ((Button) findViewById(R.id.btnSubmit)).setLayoutParams(layoutParams);
        setpview = (FlowViewHorizontal) findViewById(R.id.step_view);
        // Marks step three of the six labelled steps as current.
        setpview.setProgress(3, 6, new String[]{"业主信息", "租客信息", "租期费用", "其他内容", "上传图片", "录入附件"}, null);

        rg_PayWay = (RadioGroup) findViewById(R.id.rg_pay_way);
        rg_RentPayPeriod = (RadioGroup) findViewById(R.id.rg_RentPayPeriod);
        rentBeginDate = (TextView) findViewById(R.id.rentBeginDate);
        rentEndDate = (TextView) findViewById(R.id.rentEndDate);
        rentFreeBeginDate = (TelClearableTextView) findViewById(R.id.rentFreeBeginDate);
        rentFreeEndDate = (TelClearableTextView) findViewById(R.id.rentFreeEndDate);
        tvRentPriceCurrency = (TextView) findViewById(R.id.tvRentPriceCurrency);
        tvRentPricePeriodTitle = (TextView) findViewById(R.id.tvRentPricePeriodTitle);
        tvRentPriceDateTitle = (TextView) findViewById(R.id.tvRentPriceDateTitle);
        edtRentPricePeriod = (TelClearableEditText) findViewById(R.id.edtRentPricePeriod);
        edtRentTotalPrice = (TelClearableEditText) findViewById(R.id.edtRentTotalPrice);
        edtRentPriceDate = (EditText) findViewById(R.id.edtRentPriceDate);
        llyAmount = (LinearLayout) findViewById(R.id.llyAmount);
        tvAmountTitle = (TextView) findViewById(R.id.tvAmountTitle);
        edtAmount = (TelClearableEditText) findViewById(R.id.edtAmount);


        llyPayInfo = (LinearLayout) findViewById(R.id.llyPayInfo);
        edt_OpeningBank = (TelClearableEditText) findViewById(R.id.edt_OpeningBank);
        edt_OpeningName = (TelClearableEditText) findViewById(R.id.edt_OpeningName);
        edt_OpeningNumber = (TelClearableEditText) findViewById(R.id.edt_OpeningNumber);
        tvOpeningBankTitle = (TextView) findViewById(R.id.tvOpeningBankTitle);
        tvOpeningNameTitle = (TextView) findViewById(R.id.tvOpeningNameTitle);
        tvOpeningNumberTitle = (TextView) findViewById(R.id.tvOpeningNumberTitle);

        tagRenterPayProject = (SaasTagView) findViewById(R.id.tagRenterPayProject);
        tagOwnerPayProject = (SaasTagView) findViewById(R.id.tagOwnerPayProject);

        showRentPriceAddInfo = (TextView) findViewById(R.id.showRentPriceAddInfo);
        llyRentPriceAddInfo = (LinearLayout) findViewById(R.id.llyRentPriceAddInfo);
        edtRentPriceAddPeriod = (EditText) findViewById(R.id.edtRentPriceAddPeriod);
        tvRentPriceAddDate = (TelClearableTextView) findViewById(R.id.tvRentPriceAddDate);
        ivAddDate = (ImageView) findViewById(R.id.ivAddDate);
        edtRentPriceAddPercent = (EditText) findViewById(R.id.edtRentPriceAddPercent);

        llyOtherFeeProject = (LinearLayout) findViewById(R.id.llyOtherFeeProject);
        showOtherFeeProject = (TextView) findViewById(R.id.showOtherFeeProject);
        edtChargesNegotiable = (EditText) findViewById(R.id.edtChargesNegotiable);
        chb_owner = (CheckBox) findViewById(R.id.chb_owner);
        chb_renter = (CheckBox) findViewById(R.id.chb_renter);

        // Bank details stay hidden until the transfer method is chosen, either by the radio
        // listener or by a restore.
        llyPayInfo.setVisibility(View.GONE);

        tvRentPriceCurrency.setOnClickListener(this);
        rentBeginDate.setOnClickListener(this);
        rentEndDate.setOnClickListener(this);
        rentFreeBeginDate.setOnClickListener(this);
        rentFreeEndDate.setOnClickListener(this);
        showRentPriceAddInfo.setOnClickListener(this);
        tvRentPriceAddDate.setOnClickListener(this);
        ivAddDate.setOnClickListener(this);
        showOtherFeeProject.setOnClickListener(this);

        // Clearing the increase start date brings back the add icon, which picking a date hides.
        tvRentPriceAddDate.setListener(new TelClearableTextView.Listener() {
            @Override
            public void didClearText() {
                ivAddDate.setVisibility(View.VISIBLE);
            }
        });

        // A lone "0" left in the monthly rent field is erased when focus leaves, so the field
        // becomes empty and checkData treats it as missing.
        edtRentPricePeriod.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if ("0".equals(edtRentPricePeriod.getText().toString()))
                        edtRentPricePeriod.setText("");
                }
            }
        });

        // Same zero cleanup for the total-rent field.
        edtRentTotalPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if ("0".equals(edtRentTotalPrice.getText().toString()))
                        edtRentTotalPrice.setText("");
                }
            }
        });
        //输入框限制emoji表情
        edtChargesNegotiable.setFilters(new InputFilter[]{new SimpleInputFilter("^[a-zA-Z0-9\\u2E80-\\uFE4F  \\~ \uff5e\uff3c_\\- \u2014\uff0d / +*\uff0a@\uff20\\{\\}\\[\\] \u3010\u3011\uff5b\uff5d\u2022 < > \uff0c,:\uff1a\uff06&#\uff03\uff08\uff09\\(\\)\u00b7\u2018 `\uff07\u2018\u2019'\u3002\u3001.]+$")});

    }

    /**
     * Pulls form, detail and contractPreVo from the Intent under OBJECT_KEY, OBJECT_KEY1 and
     * OBJECT_KEY2, builds the two tag lists and restores earlier values. Both lists get the same
     * nine fee types in the same order and are cleared first, so a repeated call does not
     * duplicate tags.
     */
    private void initData() {
        form = (ContractRentForm) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        detail = (ContractRentInfoVo) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY1);
        contractPreVo = (ContractPreVo) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY2);
        // Tags get the screen width minus the tag margin on both sides; for example a 1080px
        // screen with a 20px margin leaves 1040px.
        measuredWidth = DisplayUtil.getScreenWidth(this) - tagRenterPayProject.getTagMargin() * 2;
        // The return-to-house button is hidden when formMyContract is true and shown otherwise.
        findViewById(R.id.btnSubmit).setVisibility(contractPreVo.formMyContract ? View.GONE : View.VISIBLE);
        //租客付费项目
        renterFeeTypeList.clear();
        renterFeeTypeList.add(CommonComponentUtils.createColorListTag(LeaseFeeTypeEnum.PROPERTY.name(), LeaseFeeTypeEnum.PROPERTY.getDisplayName(), 14f, R.color.common_selector_lease_tag_color, R.drawable.common_selector_lease_tag));
        renterFeeTypeList.add(CommonComponentUtils.createColorListTag(LeaseFeeTypeEnum.WATER.name(), LeaseFeeTypeEnum.WATER.getDisplayName(), 14f, R.color.common_selector_lease_tag_color, R.drawable.common_selector_lease_tag));
        renterFeeTypeList.add(CommonComponentUtils.createColorListTag(LeaseFeeTypeEnum.ELECTRICITY.name(), LeaseFeeTypeEnum.ELECTRICITY.getDisplayName(), 14f, R.color.common_selector_lease_tag_color, R.drawable.common_selector_lease_tag));
        renterFeeTypeList.add(CommonComponentUtils.createColorListTag(LeaseFeeTypeEnum.GAS.name(), LeaseFeeTypeEnum.GAS.getDisplayName(), 14f, R.color.common_selector_lease_tag_color, R.drawable.common_selector_lease_tag));
        renterFeeTypeList.add(CommonComponentUtils.createColorListTag(LeaseFeeTypeEnum.TELEPHONE.name(), LeaseFeeTypeEnum.TELEPHONE.getDisplayName(), 14f, R.color.common_selector_lease_tag_color, R.drawable.common_selector_lease_tag));
        renterFeeTypeList.add(CommonComponentUtils.createColorListTag(LeaseFeeTypeEnum.NETWORK.name(), LeaseFeeTypeEnum.NETWORK.getDisplayName(), 14f, R.color.common_selector_lease_tag_color, R.drawable.common_selector_lease_tag));
        renterFeeTypeList.add(CommonComponentUtils.createColorListTag(LeaseFeeTypeEnum.TV.name(), LeaseFeeTypeEnum.TV.getDisplayName(), 14f, R.color.common_selector_lease_tag_color, R.drawable.common_selector_lease_tag));
        renterFeeTypeList.add(CommonComponentUtils.createColorListTag(LeaseFeeTypeEnum.HEATING.name(), LeaseFeeTypeEnum.HEATING.getDisplayName(), 14f, R.color.common_selector_lease_tag_color, R.drawable.common_selector_lease_tag));
        renterFeeTypeList.add(CommonComponentUtils.createColorListTag(LeaseFeeTypeEnum.RENT_TAX.name(), LeaseFeeTypeEnum.RENT_TAX.getDisplayName(), 14f, R.color.common_selector_lease_tag_color, R.drawable.common_selector_lease_tag));
        //业主付费项目
        ownerFeeTypeList.clear();
        ownerFeeTypeList.add(CommonComponentUtils.createColorListTag(LeaseFeeTypeEnum.PROPERTY.name(), LeaseFeeTypeEnum.PROPERTY.getDisplayName(), 14f, R.color.common_selector_lease_tag_color, R.drawable.common_selector_lease_tag));
        ownerFeeTypeList.add(CommonComponentUtils.createColorListTag(LeaseFeeTypeEnum.WATER.name(), LeaseFeeTypeEnum.WATER.getDisplayName(), 14f, R.color.common_selector_lease_tag_color, R.drawable.common_selector_lease_tag));
        ownerFeeTypeList.add(CommonComponentUtils.createColorListTag(LeaseFeeTypeEnum.ELECTRICITY.name(), LeaseFeeTypeEnum.ELECTRICITY.getDisplayName(), 14f, R.color.common_selector_lease_tag_color, R.drawable.common_selector_lease_tag));
        ownerFeeTypeList.add(CommonComponentUtils.createColorListTag(LeaseFeeTypeEnum.GAS.name(), LeaseFeeTypeEnum.GAS.getDisplayName(), 14f, R.color.common_selector_lease_tag_color, R.drawable.common_selector_lease_tag));
        ownerFeeTypeList.add(CommonComponentUtils.createColorListTag(LeaseFeeTypeEnum.TELEPHONE.name(), LeaseFeeTypeEnum.TELEPHONE.getDisplayName(), 14f, R.color.common_selector_lease_tag_color, R.drawable.common_selector_lease_tag));
        ownerFeeTypeList.add(CommonComponentUtils.createColorListTag(LeaseFeeTypeEnum.NETWORK.name(), LeaseFeeTypeEnum.NETWORK.getDisplayName(), 14f, R.color.common_selector_lease_tag_color, R.drawable.common_selector_lease_tag));
        ownerFeeTypeList.add(CommonComponentUtils.createColorListTag(LeaseFeeTypeEnum.TV.name(), LeaseFeeTypeEnum.TV.getDisplayName(), 14f, R.color.common_selector_lease_tag_color, R.drawable.common_selector_lease_tag));
        ownerFeeTypeList.add(CommonComponentUtils.createColorListTag(LeaseFeeTypeEnum.HEATING.name(), LeaseFeeTypeEnum.HEATING.getDisplayName(), 14f, R.color.common_selector_lease_tag_color, R.drawable.common_selector_lease_tag));
        ownerFeeTypeList.add(CommonComponentUtils.createColorListTag(LeaseFeeTypeEnum.RENT_TAX.name(), LeaseFeeTypeEnum.RENT_TAX.getDisplayName(), 14f, R.color.common_selector_lease_tag_color, R.drawable.common_selector_lease_tag));

        // The default currency label is shown first and is replaced if a restore finds a currency.
        tvRentPriceCurrency.setText(currency.name);

        //获取历史缓存值
        String cacheValue = SharedPreferencesUtils.get(this, getCacheKey(), "");
        // A non-empty draft wins over detail, so edits saved earlier for this user and house
        // appear instead of the stored contract. With neither, only the per-period amount row is
        // hidden, matching the MONTHLY default cycle.
        if (!TextUtils.isEmpty(cacheValue)) {
            getLocalCacheData(cacheValue);
        } else if (detail != null) {
            getInitData();
        } else {
            llyAmount.setVisibility(View.GONE);
        }

        // Tags are drawn after the restore so selections set on the TagBeans show up.
        tagRenterPayProject.setTags(measuredWidth, renterFeeTypeList);
        tagOwnerPayProject.setTags(measuredWidth, ownerFeeTypeList);
    }

    /**
     * Empties the monthly-rent and total-rent fields when their trimmed text is exactly "0";
     * values like "0.0" are kept. Called at the start of nearly every interaction so a stray zero
     * is never taken as an entered amount.
     */
    private void clear0Text() {
        String trim = edtRentPricePeriod.getText().toString().trim();
        if ("0".equals(trim))
            edtRentPricePeriod.setText("");

        trim = edtRentTotalPrice.getText().toString().trim();
        if ("0".equals(trim))
            edtRentTotalPrice.setText("");

    }


    /**
     * Draft key built from the login user id, house id, a step suffix and a version suffix; for
     * user 42 and house 7 it is "42_7_lease_step32.0". A different suffix would no longer find
     * drafts written under the old key.
     */
    private String getCacheKey() {
        return new StringBuilder(ServiceComponentUtil.getLoginUserId()).append("_").append(form.houseId).append("_lease_step3")
                .append("2.0")
                .toString();
    }

    /**
     * Fills the screen from detail, whose values arrive as KeyValueVo with each key taken as an
     * enum name. The lease dates are set before CalculateLeaseDate so the duration request sees
     * both.
     */
    private void getInitData() {
        if (detail != null) {
            /** 租期 **/
            if (!TextUtils.isEmpty(detail.beginDate)) {
                rentBeginDate.setText(detail.beginDate);
                rentBeginDate.setTextColor(getResources().getColor(R.color.res_color_33));
            }
            if (!TextUtils.isEmpty(detail.endDate)) {
                rentEndDate.setText(detail.endDate);
                rentEndDate.setTextColor(getResources().getColor(R.color.res_color_33));
            }
            // The duration request only goes out when both the begin and end texts are non-empty.
            CalculateLeaseDate();
            if (!TextUtils.isEmpty(detail.freeBeginDate)) {
                rentFreeBeginDate.setText(detail.freeBeginDate);
                rentFreeBeginDate.setTextColor(getResources().getColor(R.color.res_color_33));
            }
            if (!TextUtils.isEmpty(detail.freeEndDate)) {
                rentFreeEndDate.setText(detail.freeEndDate);
                rentFreeEndDate.setTextColor(getResources().getColor(R.color.res_color_33));
            }


            /** 租期费用 **/
            if (detail.currencyType != null) {
                // Only currencyType is checked; its key becomes the id and its name the label.
                KeyValueVo currencyType = detail.currencyType;
                currency.name = currencyType.name;
                currency.id = currencyType.key;
                tvRentPriceCurrency.setText(currency.name);
            }
            // The amount row is shown for any non-monthly cycle; an unknown key leaves it visible
            // with the layout's title. Titles here are fixed text, while the radio listener builds
            // them from the radio button labels.
            if (detail.paymentCycle != null && !TextUtils.isEmpty(detail.paymentCycle.key)) {
                paymentCycle = detail.paymentCycle.key;
                llyAmount.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(paymentCycle)) {
                    if (paymentCycle.equals(LeasePaymentCycleEnum.MONTHLY.name())) {
                        rg_RentPayPeriod.check(R.id.rb_month);
                        llyAmount.setVisibility(View.GONE);
                    } else if (paymentCycle.equals(LeasePaymentCycleEnum.QUARTERLY.name())) {
                        rg_RentPayPeriod.check(R.id.rb_quarter);
                        tvAmountTitle.setText("每季租金金额");
                    } else if (paymentCycle.equals(LeasePaymentCycleEnum.SEMIANNUALLY.name())) {
                        rg_RentPayPeriod.check(R.id.rb_halfYear);
                        tvAmountTitle.setText("每半年租金金额");
                    } else if (paymentCycle.equals(LeasePaymentCycleEnum.ANNUALLY.name())) {
                        rg_RentPayPeriod.check(R.id.rb_year);
                        tvAmountTitle.setText("每年租金金额");
                    }
                }
            } else {
                llyAmount.setVisibility(View.GONE);
            }
            // monthlyAmount and termDay are appended to an empty string so they become field text
            // whatever their type.
            if (detail.monthlyAmount != null) {
                edtRentPricePeriod.setText(detail.monthlyAmount + "");
            }
            if (!TextUtils.isEmpty(detail.amount)) {
                edtAmount.setText(detail.amount);
            }
            if (detail.termDay != null) {
                edtRentPriceDate.setText(detail.termDay + "");
            }
            if (detail.totalAmount != null) {
                edtRentTotalPrice.setText(detail.totalAmount);
            }

            // WeChat is checked first as the default and replaced if detail names another method;
            // an unknown key keeps WeChat checked while paymentMethod holds that key.
            rg_PayWay.check(R.id.rb_weixin);
            if (detail.paymentMethod != null && detail.paymentMethod.key != null) {
                paymentMethod = detail.paymentMethod.key;
                if (paymentMethod.equals(LeasePaymentMethodEnum.WECHAT.name())) {
                    rg_PayWay.check(R.id.rb_weixin);
                } else if (paymentMethod.equals(LeasePaymentMethodEnum.ALIPAY.name())) {
                    rg_PayWay.check(R.id.rb_zhifubao);
                } else if (paymentMethod.equals(LeasePaymentMethodEnum.TRANSFER.name())) {
                    rg_PayWay.check(R.id.rb_yinhan);
                    llyPayInfo.setVisibility(View.VISIBLE);
                    edt_OpeningBank.setText(detail.bankName);
                    edt_OpeningName.setText(detail.bankAccountHolder);
                    edt_OpeningNumber.setText(detail.bankAccountNo);
                } else if (paymentMethod.equals(LeasePaymentMethodEnum.CASH.name())) {
                    rg_PayWay.check(R.id.rb_xianjin);
                }
            }
            // A tag becomes selected when its type equals a stored fee key; unmatched keys are
            // ignored and duplicate keys just select the same tag again.
            if (!ArrayUtils.isEmpty(detail.ownerPayFees)) {
                for (KeyValueVo payFee : detail.ownerPayFees) {
                    for (TagBean bean : ownerFeeTypeList) {
                        if (bean.type.equals(payFee.key))
                            bean.selected = true;
                    }
                }
            }
            if (!ArrayUtils.isEmpty(detail.customerPayFees)) {
                for (KeyValueVo payFee : detail.customerPayFees) {
                    for (TagBean bean : renterFeeTypeList) {
                        if (bean.type.equals(payFee.key))
                            bean.selected = true;
                    }
                }
            }
            // Any one of the three increase values expands the increase section; a start date also
            // hides the add icon.
            if (detail.increasingCycle != null) {
                edtRentPriceAddPeriod.setText(String.valueOf(detail.increasingCycle));
                llyRentPriceAddInfo.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(detail.increasingBeginDate)) {
                tvRentPriceAddDate.setText(String.valueOf(detail.increasingBeginDate));
                tvRentPriceAddDate.setTextColor(getResources().getColor(R.color.res_color_33));
                llyRentPriceAddInfo.setVisibility(View.VISIBLE);
                ivAddDate.setVisibility(View.GONE);
            }
            if (detail.increasingRatio != null) {
                edtRentPriceAddPercent.setText(String.valueOf(detail.increasingRatio));
                llyRentPriceAddInfo.setVisibility(View.VISIBLE);
            }
            // An expanded section gets the up arrow, the same icon onClick uses for the open
            // state.
            if (llyRentPriceAddInfo.getVisibility() == View.VISIBLE) {
                Drawable topDrawable = getResources().getDrawable(R.drawable.common_arrow_up);
                topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                showRentPriceAddInfo.setCompoundDrawables(null, null, topDrawable, null);
            }
            // When both owner and customer other fees are present, the customer one is applied
            // second and wins: its text replaces the owner text and only the renter box stays
            // checked.
            if (!TextUtils.isEmpty(detail.ownerOtherFee)) {
                edtChargesNegotiable.setText(detail.ownerOtherFee);
                chb_owner.setChecked(true);
                chb_renter.setChecked(false);
                llyOtherFeeProject.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(detail.customerOtherFee)) {
                edtChargesNegotiable.setText(detail.customerOtherFee);
                chb_renter.setChecked(true);
                chb_owner.setChecked(false);
                llyOtherFeeProject.setVisibility(View.VISIBLE);
            }
            if (llyOtherFeeProject.getVisibility() == View.VISIBLE) {
                Drawable topDrawable = getResources().getDrawable(R.drawable.common_arrow_up);
                topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                showOtherFeeProject.setCompoundDrawables(null, null, topDrawable, null);
            }
        }
    }

    /**
     * Parses the Gson draft written by cacheToLocal back into a ContractRentForm and fills the
     * screen like getInitData, except that values are plain strings and fee lists hold enum names.
     * A null parse result leaves the screen at its defaults.
     */
    private void getLocalCacheData(String cacheValue) {
        ContractRentForm localForm = new Gson().fromJson(cacheValue,
                new TypeToken<ContractRentForm>() {
                }.getType());
        if (localForm != null) {
            if (!TextUtils.isEmpty(localForm.beginDate)) {
                rentBeginDate.setText(localForm.beginDate);
                rentBeginDate.setTextColor(getResources().getColor(R.color.res_color_33));
            }
            if (!TextUtils.isEmpty(localForm.endDate)) {
                rentEndDate.setText(localForm.endDate);
                rentEndDate.setTextColor(getResources().getColor(R.color.res_color_33));
            }
            CalculateLeaseDate();
            if (!TextUtils.isEmpty(localForm.freeBeginDate)) {
                rentFreeBeginDate.setText(localForm.freeBeginDate);
                rentFreeBeginDate.setTextColor(getResources().getColor(R.color.res_color_33));
            }
            if (!TextUtils.isEmpty(localForm.freeEndDate)) {
                rentFreeEndDate.setText(localForm.freeEndDate);
                rentFreeEndDate.setTextColor(getResources().getColor(R.color.res_color_33));
            }

            /** 租期费用 **/
            if (!TextUtils.isEmpty(localForm.currencyType)) {
                currency.name = localForm.currencyName;
                currency.id = localForm.currencyType;
                tvRentPriceCurrency.setText(localForm.currencyName);
            }
            if (!TextUtils.isEmpty(localForm.paymentCycle)) {
                paymentCycle = localForm.paymentCycle;
            }
            // paymentCycle keeps its MONTHLY default when the draft has none, so this branch
            // normally runs. The amount is filled before visibility is decided, so it survives
            // even when the row is then hidden for a monthly cycle.
            if (!TextUtils.isEmpty(paymentCycle)) {
                llyAmount.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(localForm.amount)) {
                    edtAmount.setText(localForm.amount);
                }
                if (paymentCycle.equals(LeasePaymentCycleEnum.MONTHLY.name())) {
                    rg_RentPayPeriod.check(R.id.rb_month);
                    llyAmount.setVisibility(View.GONE);
                } else if (paymentCycle.equals(LeasePaymentCycleEnum.QUARTERLY.name())) {
                    rg_RentPayPeriod.check(R.id.rb_quarter);
                    tvAmountTitle.setText("每季租金金额");
                } else if (paymentCycle.equals(LeasePaymentCycleEnum.SEMIANNUALLY.name())) {
                    rg_RentPayPeriod.check(R.id.rb_halfYear);
                    tvAmountTitle.setText("每半年租金金额");
                } else if (paymentCycle.equals(LeasePaymentCycleEnum.ANNUALLY.name())) {
                    rg_RentPayPeriod.check(R.id.rb_year);
                    tvAmountTitle.setText("每年租金金额");
                }
            } else {
                llyAmount.setVisibility(View.GONE);
            }
            if (localForm.monthlyAmount != null) {
                edtRentPricePeriod.setText("" + localForm.monthlyAmount);
            }

            if (localForm.termDay != null) {
                edtRentPriceDate.setText(localForm.termDay + "");
            }
            if (localForm.totalAmount != null) {
                edtRentTotalPrice.setText("" + localForm.totalAmount);
            }

            // Unlike getInitData, no radio button is checked here when the draft lacks a payment
            // method, while paymentMethod stays at WECHAT.
            if (!TextUtils.isEmpty(localForm.paymentMethod)) {
                paymentMethod = localForm.paymentMethod;
                if (paymentMethod.equals(LeasePaymentMethodEnum.WECHAT.name())) {
                    rg_PayWay.check(R.id.rb_weixin);
                } else if (paymentMethod.equals(LeasePaymentMethodEnum.ALIPAY.name())) {
                    rg_PayWay.check(R.id.rb_zhifubao);
                } else if (paymentMethod.equals(LeasePaymentMethodEnum.TRANSFER.name())) {
                    rg_PayWay.check(R.id.rb_yinhan);
                    llyPayInfo.setVisibility(View.VISIBLE);
                    edt_OpeningBank.setText(localForm.bankName);
                    edt_OpeningName.setText(localForm.bankAccountHolder);
                    edt_OpeningNumber.setText(localForm.bankAccountNo);
                } else if (paymentMethod.equals(LeasePaymentMethodEnum.CASH.name())) {
                    rg_PayWay.check(R.id.rb_xianjin);
                }
            }
            // Draft fee names are matched against bean.type, the same comparison getInitData makes
            // with keys.
            if (!ArrayUtils.isEmpty(localForm.ownerPayFees)) {
                for (String name : localForm.ownerPayFees) {
                    for (TagBean bean : ownerFeeTypeList) {
                        if (name.equals(bean.type))
                            bean.selected = true;
                    }
                }
            }
            if (!ArrayUtils.isEmpty(localForm.customerPayFees)) {
                for (String name : localForm.customerPayFees) {
                    for (TagBean bean : renterFeeTypeList) {
                        if (name.equals(bean.type))
                            bean.selected = true;
                    }
                }
            }
            if (localForm.increasingCycle != null) {
                edtRentPriceAddPeriod.setText(String.valueOf(localForm.increasingCycle));
                llyRentPriceAddInfo.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(localForm.increasingBeginDate)) {
                ivAddDate.setVisibility(View.GONE);
                tvRentPriceAddDate.setText(String.valueOf(localForm.increasingBeginDate));
                tvRentPriceAddDate.setTextColor(getResources().getColor(R.color.res_color_33));
                llyRentPriceAddInfo.setVisibility(View.VISIBLE);
            }
            if (localForm.increasingRatio != null) {
                edtRentPriceAddPercent.setText(String.valueOf(localForm.increasingRatio));
                llyRentPriceAddInfo.setVisibility(View.VISIBLE);
            }
            if (llyRentPriceAddInfo.getVisibility() == View.VISIBLE) {
                Drawable topDrawable = getResources().getDrawable(R.drawable.common_arrow_up);
                topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                showRentPriceAddInfo.setCompoundDrawables(null, null, topDrawable, null);
            }

            if (!TextUtils.isEmpty(localForm.ownerOtherFee)) {
                edtChargesNegotiable.setText(localForm.ownerOtherFee);
                chb_owner.setChecked(true);
                chb_renter.setChecked(false);
                llyOtherFeeProject.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(localForm.customerOtherFee)) {
                edtChargesNegotiable.setText(localForm.customerOtherFee);
                chb_renter.setChecked(true);
                chb_owner.setChecked(false);
                llyOtherFeeProject.setVisibility(View.VISIBLE);
            }
            if (llyOtherFeeProject.getVisibility() == View.VISIBLE) {
                Drawable topDrawable = getResources().getDrawable(R.drawable.common_arrow_up);
                topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                showOtherFeeProject.setCompoundDrawables(null, null, topDrawable, null);
            }
        }
    }

    /**
     * Attaches the listeners that keep the cycle, method and tag fields in step with the views; it
     * runs after the restore so restoring does not fire them.
     */
    private void initListner() {
        // Any payment-method change first hides and empties the bank fields, so switching to
        // transfer starts blank and switching away drops bank data already typed.
        rg_PayWay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                llyPayInfo.setVisibility(View.GONE);
                edt_OpeningBank.setText("");
                edt_OpeningName.setText("");
                edt_OpeningNumber.setText("");
                clear0Text();
                if (checkedId == R.id.rb_weixin) {
                    paymentMethod = LeasePaymentMethodEnum.WECHAT.name();
                } else if (checkedId == R.id.rb_xianjin) {
                    paymentMethod = LeasePaymentMethodEnum.CASH.name();
                } else if (checkedId == R.id.rb_zhifubao) {
                    paymentMethod = LeasePaymentMethodEnum.ALIPAY.name();
                } else if (checkedId == R.id.rb_yinhan) {
                    paymentMethod = LeasePaymentMethodEnum.TRANSFER.name();
                    llyPayInfo.setVisibility(View.VISIBLE);
                }
            }
        });
        // The per-period amount is read before the cycle changes and divided by the months in the
        // new cycle, 3, 6 or 12, rounded half up to two places. Example: 3000 on switching to
        // quarterly gives 1000.00; 1000 gives 333.33. Choosing monthly hides the amount row and
        // leaves the monthly field as it was.
        rg_RentPayPeriod.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                BigDecimal amount = null;
                if (!TextUtils.isEmpty(edtAmount.getText().toString())) {
                    amount = new BigDecimal(edtAmount.getText().toString());
                }
                llyAmount.setVisibility(View.VISIBLE);
                clear0Text();
                if (checkedId == R.id.rb_month) {
                    paymentCycle = LeasePaymentCycleEnum.MONTHLY.name();
                    tvRentPriceDateTitle.setText("每月");
                    llyAmount.setVisibility(View.GONE);
                } else if (checkedId == R.id.rb_quarter) {
                    paymentCycle = LeasePaymentCycleEnum.QUARTERLY.name();
                    // Titles reuse the radio button text, so changing a button label in the layout
                    // changes these titles too.
                    tvRentPriceDateTitle.setText(String.format("每%s首月", ((RadioButton) findViewById(R.id.rb_quarter)).getText()));
                    tvAmountTitle.setText(String.format("每%s租金金额", ((RadioButton) findViewById(R.id.rb_quarter)).getText()));
                    if (amount != null)
                        edtRentPricePeriod.setText(amount.divide(new BigDecimal(3), 2, BigDecimal.ROUND_HALF_UP).toString());
                } else if (checkedId == R.id.rb_halfYear) {
                    paymentCycle = LeasePaymentCycleEnum.SEMIANNUALLY.name();
                    tvRentPriceDateTitle.setText(String.format("每%s首月", ((RadioButton) findViewById(R.id.rb_halfYear)).getText()));
                    tvAmountTitle.setText(String.format("每%s租金金额", ((RadioButton) findViewById(R.id.rb_halfYear)).getText()));
                    if (amount != null)
                        edtRentPricePeriod.setText(amount.divide(new BigDecimal(6), 2, BigDecimal.ROUND_HALF_UP).toString());
                } else if (checkedId == R.id.rb_year) {
                    paymentCycle = LeasePaymentCycleEnum.ANNUALLY.name();
                    tvRentPriceDateTitle.setText(String.format("每%s首月", ((RadioButton) findViewById(R.id.rb_year)).getText()));
                    tvAmountTitle.setText(String.format("每%s租金金额", ((RadioButton) findViewById(R.id.rb_year)).getText()));
                    if (amount != null)
                        edtRentPricePeriod.setText(amount.divide(new BigDecimal(12), 2, BigDecimal.ROUND_HALF_UP).toString());
                }
            }
        });
        // At most one payer box stays checked: checking one while the other is checked unchecks
        // the other. Both may be unchecked.
        chb_owner.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                clear0Text();
                if (chb_renter.isChecked() && chb_owner.isChecked()) {
                    chb_renter.setChecked(false);
                }
            }
        });
        chb_renter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                clear0Text();
                if (chb_renter.isChecked() && chb_owner.isChecked()) {
                    chb_owner.setChecked(false);
                }
            }
        });
        // A tap flips the selection in the backing list by position and redraws all tags, so the
        // list order must match the order handed to setTags.
        tagOwnerPayProject.setOnTagClickListener(new SaasTagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, TagBean tag) {
                clear0Text();
                ownerFeeTypeList.get(position).selected = !ownerFeeTypeList.get(position).selected;
                tagOwnerPayProject.setTags(measuredWidth, ownerFeeTypeList);
            }
        });
        tagRenterPayProject.setOnTagClickListener(new SaasTagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, TagBean tag) {
                clear0Text();
                renterFeeTypeList.get(position).selected = !renterFeeTypeList.get(position).selected;
                tagRenterPayProject.setTags(measuredWidth, renterFeeTypeList);
            }
        });

        // Typing a per-period amount keeps the monthly rent in step, with the same divisors as the
        // cycle listener; under MONTHLY nothing is derived. Example: 6000 under a half-year cycle
        // writes 1000.00. An empty field leaves the monthly rent unchanged.
        edtAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    if (LeasePaymentCycleEnum.QUARTERLY.name().equals(paymentCycle)) {
                        edtRentPricePeriod.setText(new BigDecimal(s.toString()).divide(new BigDecimal(3), 2, BigDecimal.ROUND_HALF_UP).toString());
                    } else if (LeasePaymentCycleEnum.SEMIANNUALLY.name().equals(paymentCycle)) {
                        edtRentPricePeriod.setText(new BigDecimal(s.toString()).divide(new BigDecimal(6), 2, BigDecimal.ROUND_HALF_UP).toString());
                    } else if (LeasePaymentCycleEnum.ANNUALLY.name().equals(paymentCycle)) {
                        edtRentPricePeriod.setText(new BigDecimal(s.toString()).divide(new BigDecimal(12), 2, BigDecimal.ROUND_HALF_UP).toString());
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Every click first drops stray "0" values from the rent fields before dispatching by id.
        clear0Text();
        int id = v.getId();
        if (id == R.id.rentBeginDate) {
            // Each date view opens the picker seeded with its own current text; an empty text
            // falls back to today inside showDateWheelPickerAndGetData.
            showDateWheelPickerAndGetData(rentBeginDate, rentBeginDate.getText().toString().trim());

        } else if (id == R.id.rentEndDate) {
            showDateWheelPickerAndGetData(rentEndDate, rentEndDate.getText().toString().trim());

        } else if (id == R.id.rentFreeBeginDate) {
            showDateWheelPickerAndGetData(rentFreeBeginDate, rentFreeBeginDate.getText().toString().trim());

        } else if (id == R.id.rentFreeEndDate) {
            showDateWheelPickerAndGetData(rentFreeEndDate, rentFreeEndDate.getText().toString().trim());
        } else if (id == R.id.showRentPriceAddInfo) {
            // The arrow is chosen from the visibility before the toggle, so a visible section gets
            // the down arrow since it is about to collapse.
            Drawable topDrawable = getResources().getDrawable(llyRentPriceAddInfo.getVisibility() == View.VISIBLE ?
                    R.drawable.common_arrow_down : R.drawable.common_arrow_up);
            topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
            showRentPriceAddInfo.setCompoundDrawables(null, null, topDrawable, null);
            llyRentPriceAddInfo.setVisibility(llyRentPriceAddInfo.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            // The add icon shows only while no increase start date is set.
            ivAddDate.setVisibility(TextUtils.isEmpty(tvRentPriceAddDate.getText().toString().trim()) ? View.VISIBLE : View.GONE);

            // Collapsing clears all increase inputs and resets their title colors, so checkData
            // and saving see nothing left over. Expanding scrolls to the bottom in a posted
            // Runnable, which runs after the layout pass has sized the opened section.
            if (llyRentPriceAddInfo.getVisibility() == View.GONE) {
                edtRentPriceAddPeriod.setText("");
                edtRentPriceAddPercent.setText("");
                tvRentPriceAddDate.setText("");
                ((TextView) findViewById(R.id.tvRentPriceAddPeriodTitle)).setTextColor(getResources().getColor(R.color.res_color_33));
                ((TextView) findViewById(R.id.tvRentPriceAddPeriodEnd)).setTextColor(getResources().getColor(R.color.res_color_33));
                ((TextView) findViewById(R.id.tvRentPriceAddDateTitle)).setTextColor(getResources().getColor(R.color.res_color_33));
                ((TextView) findViewById(R.id.tvRentPriceAddPercentTitle)).setTextColor(getResources().getColor(R.color.res_color_33));

            } else {
                findViewById(R.id.mScrollView).post(new Runnable() {
                    @Override
                    public void run() {
                        ((ScrollView) findViewById(R.id.mScrollView)).fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        } else if (id == R.id.ivAddDate) {
            showDateWheelPickerAndGetData(tvRentPriceAddDate, tvRentPriceAddDate.getText().toString().trim());

        } else if (id == R.id.tvRentPriceAddDate) {
            showDateWheelPickerAndGetData(tvRentPriceAddDate, tvRentPriceAddDate.getText().toString().trim());

        } else if (id == R.id.showOtherFeeProject) {
            // Same toggle for other fees; collapsing empties the text, unchecks both payer boxes
            // and resets the red hint and title colors checkData may have set.
            Drawable topDrawable = getResources().getDrawable(llyOtherFeeProject.getVisibility() == View.VISIBLE ?
                    R.drawable.common_arrow_down : R.drawable.common_arrow_up);
            topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
            showOtherFeeProject.setCompoundDrawables(null, null, topDrawable, null);
            llyOtherFeeProject.setVisibility(llyOtherFeeProject.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            if (llyOtherFeeProject.getVisibility() == View.GONE) {
                edtChargesNegotiable.setText("");
                chb_owner.setChecked(false);
                chb_renter.setChecked(false);
                edtChargesNegotiable.setHintTextColor(getResources().getColor(R.color.res_color_DB));
                ((TextView) findViewById(R.id.tvFeePayTitle)).setTextColor(getResources().getColor(R.color.res_color_33));

            } else {
                findViewById(R.id.mScrollView).post(new Runnable() {
                    @Override
                    public void run() {
                        ((ScrollView) findViewById(R.id.mScrollView)).fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        } else if (id == R.id.tvRentPriceCurrency) {
            // Opens a generic single-choice list holding every currency enum value; the choice
            // returns through onActivityResult under RQ_CURRENCY.
            Intent intent = new Intent(self, CommonListSelectOneValueActivity.class);
            intent.putExtra(ExtraConstant.STRING_KEY, "租金币种");
            intent.putExtra(ExtraConstant.LIST_KEY, new ArrayList<>(Arrays.asList(LeaseCurrencyTypeEnum.values())));
            startActivityForResult(intent, RQ_CURRENCY);

        } else if (id == R.id.btnSubmit) {
            showSaveLeaseDialog();

        } else if (id == R.id.next) {
            // Rapid repeat taps are dropped so the next step is not opened twice.
            if (ClickFilter.isFastDoubleClick()) {
                return;
            }
            // Order matters: the draft is written, then the form is filled, then step four gets
            // form, detail and contractPreVo. A failed check only shows a toast, leaving the
            // fields checkData colored red.
            if (checkData()) {
                cacheToLocal();
                saveContractRentForm();
                LeaseSystemUtil.gotoLeaseNext(this, LeaseStep4Activity.class, form, detail, contractPreVo);
            } else {
                ToastHelper.ToastSht(R.string.lease_check_data_toast, this);
            }
        }
    }

    /**
     * Asks whether to keep the entered data as a draft. Yes writes the draft; No clears the cached
     * lease data for this user and house through LeaseUtils.clearCache. Both answers finish the
     * activity and post LeaseBackHouse carrying the answer.
     */
    private void showSaveLeaseDialog() {
        CustomDialog.Builder b = new CustomDialog.Builder(this);
        final CustomDialog dialog = b.view(R.layout.dialog_cancel_appointment).build();
        ((TextView) dialog.findView(R.id.tvTitle)).setText("已填写的信息是否保存至草稿箱?");
        ((TextView) dialog.findView(R.id.tvOk)).setText("是");
        dialog.findView(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                cacheToLocal();
                finish();
                EventBus.getDefault().post(new EventMessage.LeaseBackHouse(true));
            }
        });
        ((TextView) dialog.findView(R.id.tvCancel)).setText("否");
        dialog.findView(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LeaseUtils.clearCache(LeaseStep3Activity.this, ServiceComponentUtil.getLoginUserId(), form.houseId);
                finish();
                EventBus.getDefault().post(new EventMessage.LeaseBackHouse(false));
            }
        });
        dialog.show();
    }

    /**
     * Only an OK result with data changes the currency; the returned LeaseCurrencyTypeEnum
     * supplies the id from its name and the label from its display name.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == RQ_CURRENCY) {
                if (data != null) {
                    LeaseCurrencyTypeEnum typeEnum = (LeaseCurrencyTypeEnum) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                    currency.id = typeEnum.name();
                    currency.name = typeEnum.getDisplayName();
                    if (currency != null) {
                        tvRentPriceCurrency.setText(currency.name);
                    }
                }
            }
        }
    }

    /**
     * Checks every rule without stopping early so all problem fields are colored at once, red for
     * a problem and the normal color otherwise. Returns true only if no rule failed.
     */
    private boolean checkData() {
        boolean ischeck = true;

        // Begin and end dates must each parse as yyyy-MM-dd.
        if (!DateTimeUtils.isValidDate("yyyy-MM-dd", rentBeginDate.getText().toString().trim())) {
            rentBeginDate.setHintTextColor(getResources().getColor(R.color.res_red));
            ischeck = false;
        } else rentBeginDate.setHintTextColor(getResources().getColor(R.color.res_color_DB));
        if (!DateTimeUtils.isValidDate("yyyy-MM-dd", rentEndDate.getText().toString().trim())) {
            rentEndDate.setHintTextColor(getResources().getColor(R.color.res_red));
            ischeck = false;
        } else rentEndDate.setHintTextColor(getResources().getColor(R.color.res_color_DB));

        // Free-rent dates are optional but come in pairs: only a valid begin marks the end red,
        // only a valid end marks the begin red, and both or neither pass.
        if ((DateTimeUtils.isValidDate("yyyy-MM-dd", rentFreeBeginDate.getText().toString().trim()))
                && !DateTimeUtils.isValidDate("yyyy-MM-dd", rentFreeEndDate.getText().toString().trim())) {
            rentFreeEndDate.setHintTextColor(getResources().getColor(R.color.res_red));
            ischeck = false;
        } else if ((!DateTimeUtils.isValidDate("yyyy-MM-dd", rentFreeBeginDate.getText().toString().trim()))
                && DateTimeUtils.isValidDate("yyyy-MM-dd", rentFreeEndDate.getText().toString().trim())) {
            rentFreeBeginDate.setHintTextColor(getResources().getColor(R.color.res_red));
            ischeck = false;
        } else if ((DateTimeUtils.isValidDate("yyyy-MM-dd", rentFreeBeginDate.getText().toString().trim()))
                && DateTimeUtils.isValidDate("yyyy-MM-dd", rentFreeEndDate.getText().toString().trim())) {
            rentFreeBeginDate.setHintTextColor(getResources().getColor(R.color.res_color_DB));
            rentFreeEndDate.setHintTextColor(getResources().getColor(R.color.res_color_DB));
        } else {
            rentFreeBeginDate.setHintTextColor(getResources().getColor(R.color.res_color_DB));
            rentFreeEndDate.setHintTextColor(getResources().getColor(R.color.res_color_DB));
        }
        // The required amount depends on the cycle: the monthly rent under MONTHLY, the per-period
        // amount otherwise.
        tvRentPricePeriodTitle.setTextColor(getResources().getColor(R.color.res_color_33));
        tvAmountTitle.setTextColor(getResources().getColor(R.color.res_color_33));
        if (LeasePaymentCycleEnum.MONTHLY.name().equals(paymentCycle)) {
            if (TextUtils.isEmpty(edtRentPricePeriod.getText().toString().trim())) {
                tvRentPricePeriodTitle.setTextColor(getResources().getColor(R.color.res_red));
                ischeck = false;
            } else tvRentPricePeriodTitle.setTextColor(getResources().getColor(R.color.res_color_33));
        } else {
            if (TextUtils.isEmpty(edtAmount.getText().toString().trim())) {
                tvAmountTitle.setTextColor(getResources().getColor(R.color.res_red));
                ischeck = false;
            } else tvAmountTitle.setTextColor(getResources().getColor(R.color.res_color_33));
        }
        // The rent day must be a whole number from 1 to 31; 0 or 32 turns both parts of its title
        // red.
        if (TextUtils.isEmpty(edtRentPriceDate.getText().toString().trim())) {
            tvRentPriceDateTitle.setTextColor(getResources().getColor(R.color.res_red));
            ((TextView) findViewById(R.id.tvRentPriceDateTitleEnd)).setTextColor(getResources().getColor(R.color.res_red));
            ischeck = false;
        } else {
            int date = Integer.valueOf(edtRentPriceDate.getText().toString().trim());
            if (date > 31 || date < 1) {
                tvRentPriceDateTitle.setTextColor(getResources().getColor(R.color.res_red));
                ((TextView) findViewById(R.id.tvRentPriceDateTitleEnd)).setTextColor(getResources().getColor(R.color.res_red));
                ischeck = false;
            } else {
                tvRentPriceDateTitle.setTextColor(getResources().getColor(R.color.res_color_33));
                ((TextView) findViewById(R.id.tvRentPriceDateTitleEnd)).setTextColor(getResources().getColor(R.color.res_color_33));
            }
        }
        // Bank name, holder and account number are required only for transfer.
        if (LeasePaymentMethodEnum.TRANSFER.name().equals(paymentMethod)) {
            if (TextUtils.isEmpty(edt_OpeningBank.getText().toString().trim())) {
                tvOpeningBankTitle.setTextColor(getResources().getColor(R.color.res_red));
                ischeck = false;
            } else tvOpeningBankTitle.setTextColor(getResources().getColor(R.color.res_color_33));
            if (TextUtils.isEmpty(edt_OpeningName.getText().toString().trim())) {
                tvOpeningNameTitle.setTextColor(getResources().getColor(R.color.res_red));
                ischeck = false;
            } else tvOpeningNameTitle.setTextColor(getResources().getColor(R.color.res_color_33));
            if (TextUtils.isEmpty(edt_OpeningNumber.getText().toString().trim())) {
                tvOpeningNumberTitle.setTextColor(getResources().getColor(R.color.res_red));
                ischeck = false;
            } else tvOpeningNumberTitle.setTextColor(getResources().getColor(R.color.res_color_33));
        }
        // At least one fee tag must be selected across both lists together; one owner tag and no
        // renter tags passes, while no selection at all marks both titles red.
        List<String> tagList = new ArrayList<>();
        if (!ArrayUtils.isEmpty(ownerFeeTypeList)) {
            for (TagBean tag : ownerFeeTypeList) {
                if (tag.selected) {
                    tagList.add(tag.text);
                }
            }
        }
        if (!ArrayUtils.isEmpty(renterFeeTypeList)) {
            for (TagBean tag : renterFeeTypeList) {
                if (tag.selected) {
                    tagList.add(tag.text);
                }
            }
        }
        if (!ArrayUtils.isEmpty(tagList)) {
            ((TextView) findViewById(R.id.tvOwnerTagTitle)).setTextColor(getResources().getColor(R.color.res_color_33));
            ((TextView) findViewById(R.id.tvRenterTagTitle)).setTextColor(getResources().getColor(R.color.res_color_33));
        } else {
            ((TextView) findViewById(R.id.tvOwnerTagTitle)).setTextColor(getResources().getColor(R.color.res_red));
            ((TextView) findViewById(R.id.tvRenterTagTitle)).setTextColor(getResources().getColor(R.color.res_red));
            ischeck = false;
        }
        // The increase fields are all-or-nothing: all three empty passes, but once any is filled
        // the cycle and percent must be non-empty and the start date a valid yyyy-MM-dd.
        if (TextUtils.isEmpty(edtRentPriceAddPeriod.getText().toString().trim())
                && TextUtils.isEmpty(tvRentPriceAddDate.getText().toString().trim())
                && TextUtils.isEmpty(edtRentPriceAddPercent.getText().toString().trim())) {
            ((TextView) findViewById(R.id.tvRentPriceAddPeriodTitle)).setTextColor(getResources().getColor(R.color.res_color_33));
            ((TextView) findViewById(R.id.tvRentPriceAddPeriodEnd)).setTextColor(getResources().getColor(R.color.res_color_33));
            ((TextView) findViewById(R.id.tvRentPriceAddDateTitle)).setTextColor(getResources().getColor(R.color.res_color_33));
            ((TextView) findViewById(R.id.tvRentPriceAddPercentTitle)).setTextColor(getResources().getColor(R.color.res_color_33));
        } else {
            if (TextUtils.isEmpty(edtRentPriceAddPeriod.getText().toString().trim())) {
                ((TextView) findViewById(R.id.tvRentPriceAddPeriodTitle)).setTextColor(getResources().getColor(R.color.res_red));
                ((TextView) findViewById(R.id.tvRentPriceAddPeriodEnd)).setTextColor(getResources().getColor(R.color.res_red));
                ischeck = false;
            } else {
                ((TextView) findViewById(R.id.tvRentPriceAddPeriodTitle)).setTextColor(getResources().getColor(R.color.res_color_33));
                ((TextView) findViewById(R.id.tvRentPriceAddPeriodEnd)).setTextColor(getResources().getColor(R.color.res_color_33));
            }

            if (!DateTimeUtils.isValidDate("yyyy-MM-dd", tvRentPriceAddDate.getText().toString().trim())) {
                ((TextView) findViewById(R.id.tvRentPriceAddDateTitle)).setTextColor(getResources().getColor(R.color.res_red));
                ischeck = false;
            } else ((TextView) findViewById(R.id.tvRentPriceAddDateTitle)).setTextColor(getResources().getColor(R.color.res_color_33));
            if (TextUtils.isEmpty(edtRentPriceAddPercent.getText().toString().trim())) {
                ((TextView) findViewById(R.id.tvRentPriceAddPercentTitle)).setTextColor(getResources().getColor(R.color.res_red));
                ischeck = false;
            } else ((TextView) findViewById(R.id.tvRentPriceAddPercentTitle)).setTextColor(getResources().getColor(R.color.res_color_33));
        }

        // Other fees are likewise optional: empty text with neither box checked passes; otherwise
        // the text must be non-empty and exactly one payer box checked.
        if (TextUtils.isEmpty(edtChargesNegotiable.getText().toString().trim()) && !chb_renter.isChecked() && !chb_owner.isChecked()) {
            edtChargesNegotiable.setHintTextColor(getResources().getColor(R.color.res_color_DB));
            ((TextView) findViewById(R.id.tvFeePayTitle)).setTextColor(getResources().getColor(R.color.res_color_33));
        } else {
            if (TextUtils.isEmpty(edtChargesNegotiable.getText().toString().trim())) {
                edtChargesNegotiable.setHintTextColor(getResources().getColor(R.color.res_red));
                ischeck = false;
            } else {
                edtChargesNegotiable.setHintTextColor(getResources().getColor(R.color.res_color_DB));
            }
            if (!chb_renter.isChecked() & !chb_owner.isChecked() || (chb_renter.isChecked() & chb_owner.isChecked())) {
                ((TextView) findViewById(R.id.tvFeePayTitle)).setTextColor(getResources().getColor(R.color.res_red));
                ischeck = false;
            } else {
                ((TextView) findViewById(R.id.tvFeePayTitle)).setTextColor(getResources().getColor(R.color.res_color_33));
            }
        }
        return ischeck;
    }

    /**
     * Opens the wheel date picker and routes the picked date by the target view's id, applying the
     * ordering rule for each date pair. An empty seed becomes today as yyyy-MM-dd; if that
     * conversion throws, the exception is dropped and the picker gets the empty seed.
     */
    private void showDateWheelPickerAndGetData(final TextView textView, String date) {
        if (TextUtils.isEmpty(date)) {
            try {
                date = DateTimeUtils.covertDate2Str(DateTimeUtils.getCurrentDay(), "yyyy-MM-dd");
            } catch (Exception e) {
            }
        }

        WheelPickerTimeDialogFragment.newInstance(date).setOnPickerClickLinstner(new WheelPickerTimeDialogFragment.OnThreePickerClickListener() {
            @Override
            public void OnPickerClick(String date) {
                // A new begin date always sets the end date to one year later minus one day,
                // replacing any earlier end; a begin on the 15th gives an end on the 14th of the
                // same month next year. The duration is then requested again.
                if (textView.getId() == R.id.rentBeginDate) {
                    rentBeginDate.setText(date);
                    Date endDate = DateTimeUtils.covertStr2Date(date, "yyyy-MM-dd");
                    endDate.setYear(endDate.getYear() + 1);
                    endDate.setDate(endDate.getDate() - 1);
                    rentEndDate.setText(DateTimeUtils.covertDate2Str(endDate, "yyyy-MM-dd"));
                    CalculateLeaseDate();
                } else if (textView.getId() == R.id.rentEndDate) {
                    //判断小于开始时间
                    if (TextUtils.isEmpty(rentBeginDate.getText().toString().trim())) {
                        rentEndDate.setText(date);
                    } else {
                        Date startDate = DateTimeUtils.covertStr2Date(rentBeginDate.getText().toString().trim(), "yyyy-MM-dd");
                        Date endDate = DateTimeUtils.covertStr2Date(date, "yyyy-MM-dd");
                        // An end date that is not after the begin date is refused with a toast and
                        // the old end kept; the duration is requested either way.
                        if (DateTimeUtils.differentDays(startDate, endDate) <= 0) {
                            ToastHelper.ToastSht("截止日期要大于开始日期", LeaseStep3Activity.this);
                        } else {
                            rentEndDate.setText(date);
                        }
                    }
                    CalculateLeaseDate();
                } else if (textView.getId() == R.id.rentFreeBeginDate) {
                    //判断大于结束时间

                    if (TextUtils.isEmpty(rentFreeEndDate.getText().toString().trim())) {
                        rentFreeBeginDate.setText(date);
                    } else {
                        Date startDate = DateTimeUtils.covertStr2Date(date, "yyyy-MM-dd");
                        Date endDate = DateTimeUtils.covertStr2Date(rentFreeEndDate.getText().toString().trim(), "yyyy-MM-dd");
                        // A free-rent begin that is not before the existing free-rent end is
                        // refused, and the return skips the rest of the callback.
                        if (DateTimeUtils.differentDays(startDate, endDate) <= 0) {
                            ToastHelper.ToastSht("开始日期要小于截止日期", LeaseStep3Activity.this);
                            return;
                        } else {
                            rentFreeBeginDate.setText(date);
                        }
                    }

                } else if (textView.getId() == R.id.rentFreeEndDate) {
                    //判断小于开始时间

                    if (TextUtils.isEmpty(rentFreeBeginDate.getText().toString().trim())) {
                        rentFreeEndDate.setText(date);
                    } else {
                        Date startDate = DateTimeUtils.covertStr2Date(rentFreeBeginDate.getText().toString().trim(), "yyyy-MM-dd");
                        Date endDate = DateTimeUtils.covertStr2Date(date, "yyyy-MM-dd");
                        // A free-rent end that is not after the free-rent begin is refused the
                        // same way.
                        if (DateTimeUtils.differentDays(startDate, endDate) <= 0) {
                            ToastHelper.ToastSht("截止日期要大于开始日期", LeaseStep3Activity.this);
                            return;
                        } else {
                            rentFreeEndDate.setText(date);
                        }
                    }

                } else {
                    // Reached for the increase start date, opened from its text or the add icon;
                    // only this branch hides the icon and sets the dark text color.
                    ivAddDate.setVisibility(View.GONE);
                    textView.setText(date);
                    textView.setTextColor(getResources().getColor(R.color.res_color_33));
                }
            }
        }).show(getSupportFragmentManager(), "tag");
    }

    /**
     * Asks the server for the span between the lease begin and end dates and shows it as years,
     * months and days. Nothing is sent until both dates are non-empty, and a failed result or
     * network error clears the three labels instead of leaving an old span.
     */
    private void CalculateLeaseDate() {
        if (TextUtils.isEmpty(rentBeginDate.getText().toString())
                || TextUtils.isEmpty(rentEndDate.getText().toString())) {
            return;
        }
        AndroidNetworking.get(UrlConstant.LEASE_GET_TIME_DIFF)
                .addQueryParameter("start", rentBeginDate.getText().toString())
                .addQueryParameter("end", rentEndDate.getText().toString())
                .build()
                .getAsParsed(new TypeToken<ReturnResult<ContractDateBean>>() {
                }, new ParsedRequestListener<ReturnResult<ContractDateBean>>() {
                    @Override
                    public void onResponse(ReturnResult<ContractDateBean> result) {
                        if (result.isSucceed() && result.result != null) {
                            ((TextView) findViewById(R.id.tvYear)).setText("" + result.result.years);
                            ((TextView) findViewById(R.id.tvMonth)).setText("" + result.result.months);
                            ((TextView) findViewById(R.id.tvDay)).setText("" + result.result.days);
                        } else {
                            ((TextView) findViewById(R.id.tvYear)).setText("");
                            ((TextView) findViewById(R.id.tvMonth)).setText("");
                            ((TextView) findViewById(R.id.tvDay)).setText("");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        ((TextView) findViewById(R.id.tvYear)).setText("");
                        ((TextView) findViewById(R.id.tvMonth)).setText("");
                        ((TextView) findViewById(R.id.tvDay)).setText("");
                    }
                });
    }

    /**
     * Snapshots the screen into a new ContractRentForm, serializes it with Gson and stores it
     * under getCacheKey, where initData finds it next time. Date texts equal to the start- or
     * end-date placeholder strings are left unset.
     */
    private void cacheToLocal() {
        ContractRentForm cacheForm = new ContractRentForm();
        if (!(getString(R.string.res_start_date).equals(rentBeginDate.getText().toString().trim())))
            cacheForm.beginDate = rentBeginDate.getText().toString().trim();
        if (!(getString(R.string.res_end_date).equals(rentEndDate.getText().toString().trim())))
            cacheForm.endDate = rentEndDate.getText().toString().trim();
        if (!(getString(R.string.res_start_date).equals(rentFreeBeginDate.getText().toString().trim())))
            cacheForm.freeBeginDate = rentFreeBeginDate.getText().toString().trim();
        if (!(getString(R.string.res_end_date).equals(rentFreeEndDate.getText().toString().trim())))
            cacheForm.freeEndDate = rentFreeEndDate.getText().toString().trim();
        cacheForm.currencyName = currency.name;
        cacheForm.currencyType = currency.id;
        cacheForm.paymentCycle = paymentCycle;
        // Unlike saveContractRentForm, the per-period amount is stored even under MONTHLY, and
        // empty monthly or total values stay null.
        cacheForm.amount = edtAmount.getText().toString().trim();
        if (!TextUtils.isEmpty(edtRentPricePeriod.getText().toString().trim())) {
            cacheForm.monthlyAmount = edtRentPricePeriod.getText().toString().trim();
        }
        if (!TextUtils.isEmpty(edtRentPriceDate.getText().toString().trim())) {
            cacheForm.termDay = Integer.parseInt(edtRentPriceDate.getText().toString().trim());
        }
        if (!TextUtils.isEmpty(edtRentTotalPrice.getText().toString().trim()))
            cacheForm.totalAmount = edtRentTotalPrice.getText().toString().trim();
        cacheForm.paymentMethod = paymentMethod;
        // Bank fields are written only for transfer; other methods leave them null in the draft.
        if (LeasePaymentMethodEnum.TRANSFER.name().equals(paymentMethod)) {
            cacheForm.bankName = edt_OpeningBank.getText().toString().trim();
            cacheForm.bankAccountHolder = edt_OpeningName.getText().toString().trim();
            cacheForm.bankAccountNo = edt_OpeningNumber.getText().toString().trim();
        }
        // Selected tags are stored as enum names looked up from their display text with
        // getEnumByDesc, skipping texts with no match; the restore compares these names with
        // bean.type.
        if (!ArrayUtils.isEmpty(ownerFeeTypeList)) {
            ArrayList<String> ownerFeeList = new ArrayList<>();
            for (TagBean tag : ownerFeeTypeList) {
                if (tag.selected) {
                    LeaseFeeTypeEnum feeTypeEnum = LeaseFeeTypeEnum.getEnumByDesc(tag.text);
                    if (feeTypeEnum != null) {
                        ownerFeeList.add(feeTypeEnum.name());
                    }
                }
            }
            cacheForm.ownerPayFees = ownerFeeList;
        }
        if (!ArrayUtils.isEmpty(renterFeeTypeList)) {
            ArrayList<String> customerList = new ArrayList<>();
            for (TagBean tag : renterFeeTypeList) {
                if (tag.selected) {
                    LeaseFeeTypeEnum feeTypeEnum = LeaseFeeTypeEnum.getEnumByDesc(tag.text);
                    if (feeTypeEnum != null) {
                        customerList.add(feeTypeEnum.name());
                    }
                }
            }
            cacheForm.customerPayFees = customerList;
        }
        // Collapsed sections are not saved, in line with onClick clearing them on collapse. An
        // open other-fees section saves its text under whichever payer box is checked, with the
        // other side set to "".
        if (llyRentPriceAddInfo.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(edtRentPriceAddPeriod.getText().toString().trim())) {
                cacheForm.increasingCycle = Integer.valueOf(edtRentPriceAddPeriod.getText().toString().trim());
            }
            cacheForm.increasingBeginDate = tvRentPriceAddDate.getText().toString().trim();
            if (!TextUtils.isEmpty(edtRentPriceAddPercent.getText().toString().trim())) {
                cacheForm.increasingRatio = Double.parseDouble(edtRentPriceAddPercent.getText().toString().trim());
            }
        }
        if (llyOtherFeeProject.getVisibility() == View.VISIBLE) {
            if (chb_renter.isChecked()) {
                cacheForm.customerOtherFee = edtChargesNegotiable.getText().toString().trim();
                cacheForm.ownerOtherFee = "";
            } else if (chb_owner.isChecked()) {
                cacheForm.ownerOtherFee = edtChargesNegotiable.getText().toString().trim();
                cacheForm.customerOtherFee = "";
            } else {
                cacheForm.ownerOtherFee = "";
                cacheForm.customerOtherFee = "";
            }
        }
        // The whole draft is one JSON string, so each save replaces the previous draft for this
        // key.
        SharedPreferencesUtils.put(self, getCacheKey(), new Gson().toJson(cacheForm));
    }

    @Override
    public void onBackClick(View view) {
        // The toolbar back action saves the draft after the base class has handled the click.
        super.onBackClick(view);
        cacheToLocal();
    }

    /**
     * Copies the screen into the shared form for step four. Unlike the draft, every field is
     * overwritten, with null for anything hidden, empty or not applicable, so values from an
     * earlier visit to this step do not survive.
     */
    private void saveContractRentForm() {
        form.beginDate = (!(getString(R.string.res_start_date).equals(rentBeginDate.getText().toString().trim()))) ? rentBeginDate.getText().toString().trim() : null;
        form.endDate = (!(getString(R.string.res_end_date).equals(rentEndDate.getText().toString().trim()))) ? rentEndDate.getText().toString().trim() : null;
        form.freeBeginDate = (!(getString(R.string.res_start_date).equals(rentFreeBeginDate.getText().toString().trim()))) ? rentFreeBeginDate.getText().toString().trim() : null;
        form.freeEndDate = (!(getString(R.string.res_end_date).equals(rentFreeEndDate.getText().toString().trim()))) ? rentFreeEndDate.getText().toString().trim() : null;
        form.currencyName = currency.name;
        form.currencyType = currency.id;
        form.paymentCycle = paymentCycle;
        // The per-period amount is sent only for non-monthly cycles.
        form.amount = !LeasePaymentCycleEnum.MONTHLY.name().equals(paymentCycle) ? edtAmount.getText().toString().trim() : null;
        form.monthlyAmount = edtRentPricePeriod.getText().toString().trim();
        // When reached from next, checkData has already limited this text to a number from 1 to
        // 31.
        form.termDay = !TextUtils.isEmpty(edtRentPriceDate.getText().toString().trim()) ? Integer.parseInt(edtRentPriceDate.getText().toString().trim()) : null;
        form.totalAmount = edtRentTotalPrice.getText().toString().trim();
        form.paymentMethod = paymentMethod;
        // Bank fields are nulled for any method other than transfer.
        if (LeasePaymentMethodEnum.TRANSFER.name().equals(form.paymentMethod)) {
            form.bankName = edt_OpeningBank.getText().toString().trim();
            form.bankAccountHolder = edt_OpeningName.getText().toString().trim();
            form.bankAccountNo = edt_OpeningNumber.getText().toString().trim();
        } else {
            form.bankName = null;
            form.bankAccountHolder = null;
            form.bankAccountNo = null;
        }
        if (!ArrayUtils.isEmpty(ownerFeeTypeList)) {
            ArrayList<String> ownerFeeList = new ArrayList<>();
            for (TagBean tag : ownerFeeTypeList) {
                if (tag.selected) {
                    LeaseFeeTypeEnum feeTypeEnum = LeaseFeeTypeEnum.getEnumByDesc(tag.text);
                    if (feeTypeEnum != null) {
                        ownerFeeList.add(feeTypeEnum.name());
                    }
                }
            }
            form.ownerPayFees = ownerFeeList;
        } else {
            form.ownerPayFees = null;
        }
        if (!ArrayUtils.isEmpty(renterFeeTypeList)) {
            ArrayList<String> customerList = new ArrayList<>();
            for (TagBean tag : renterFeeTypeList) {
                if (tag.selected) {
                    LeaseFeeTypeEnum feeTypeEnum = LeaseFeeTypeEnum.getEnumByDesc(tag.text);
                    if (feeTypeEnum != null) {
                        customerList.add(feeTypeEnum.name());
                    }
                }
            }
            form.customerPayFees = customerList;
        } else {
            form.customerPayFees = null;
        }
        // A collapsed increase section nulls all three increase values.
        if (llyRentPriceAddInfo.getVisibility() == View.VISIBLE) {
            form.increasingCycle = !TextUtils.isEmpty(edtRentPriceAddPeriod.getText().toString().trim()) ? Integer.valueOf(edtRentPriceAddPeriod.getText().toString().trim()) : null;
            form.increasingBeginDate = tvRentPriceAddDate.getText().toString().trim();
            form.increasingRatio = !TextUtils.isEmpty(edtRentPriceAddPercent.getText().toString().trim()) ? Double.parseDouble(edtRentPriceAddPercent.getText().toString().trim()) : null;
        } else {
            form.increasingCycle = null;
            form.increasingBeginDate = null;
            form.increasingRatio = null;
        }
        // The other fee goes to the renter when the renter box is checked, else to the owner when
        // that box is checked, else to neither.
        if (llyOtherFeeProject.getVisibility() == View.VISIBLE) {
            if (chb_renter.isChecked()) {
                form.customerOtherFee = edtChargesNegotiable.getText().toString().trim();
                form.ownerOtherFee = null;
            } else if (chb_owner.isChecked()) {
                form.ownerOtherFee = edtChargesNegotiable.getText().toString().trim();
                form.customerOtherFee = null;
            } else {
                form.ownerOtherFee = null;
                form.customerOtherFee = null;
            }
        } else {
            form.ownerOtherFee = null;
            form.customerOtherFee = null;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key saves the draft once per press, skipping auto-repeat events, and
        // the default handling then proceeds.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            cacheToLocal();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.LeaseBackHouse event) {
        // Saves the draft only when needSave is set, then closes this step. showSaveLeaseDialog
        // posts this event from the main thread while the activity is still registered, so the
        // event also arrives here.
        if (event.needSave) {
            cacheToLocal();
        }
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.LeaseBackIndex event) {
        // LeaseBackIndex closes this step without saving.
        finish();
    }
}
