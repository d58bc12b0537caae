/*
 * Runs the third of six lease-contract steps, where the agent enters the lease and rent-free
 * dates, currency, how rent is paid, the collection method, which party pays each fee, a rent
 * increase and any other fees. On start it fills the screen from a JSON draft if one is stored
 * under a key built from the login user and house; otherwise it uses the server detail passed in
 * the intent. Only after that does it attach the change listeners. Choosing dates sends a request
 * that returns the lease length in years, months and days, and that length drives the per-month or
 * per-day split of a one-time rent. "Next" validates every field, saves the draft, copies the
 * values into the shared form and opens step four. Back, the return button and bus events save or
 * drop the draft before the screen finishes.
 */
package com.calriria.agent.house.ui.activity;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.calriria.agent.common.util.EditTextHelper;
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
import com.calriria.agent.house.qenum.LeaseOneTimeAmountEnum;
import com.calriria.agent.house.qenum.LeasePaymentMethodEnum;
import com.calriria.agent.house.qenum.LeasePaymentWayEnum;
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
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 租期费用
 */
public class LeaseStep3ActivityNew extends BaseActivity implements View.OnClickListener {

    /**
     * Progress bar across the top that shows this screen as step 3 of the six contract steps.
     */
    FlowViewHorizontal setpview;

    /**
     * Width handed to both fee tag views when they lay out their tags. initData sets it once to
     * the screen width less the tag margin on both sides.
     */
    int measuredWidth;

    /**
     * Lease start and end labels. Once chosen they hold yyyy-MM-dd text, which is read by the
     * lease-length request, by the one-time rent split and by checkData.
     */
    TextView rentBeginDate, rentEndDate;//租期起止时段
    /**
     * Rent-free start and end. checkData requires both or neither, and the picker keeps the start
     * before the end.
     */
    TelClearableTextView rentFreeBeginDate, rentFreeEndDate;//免租期起止时段


    /**
     * Lease length from the last successful time-difference request. They stay zero until a
     * response arrives and keep their previous values when a later request fails.
     * CalculateRentDate reads them to split a one-time rent.
     */
    int years;
    int months;
    int days;

    /**
     * Rent per payment in cycle mode. Its watcher divides it by the months per payment to fill the
     * monthly price, and "next" passes it on to step four in that mode.
     */
    TelClearableEditText edtAmount;
    /**
     * Derived monthly rent in cycle mode. The watchers on the amount and months-per-payment fields
     * recompute it, and it is saved as monthlyAmount.
     */
    TelClearableTextView tvRentMonthPrice;
    TextView tvRentPriceCurrency;
    /**
     * Request code that matches the currency picker's result in onActivityResult.
     */
    private final int RQ_CURRENCY = 111;
    /**
     * Currency currently chosen: id holds the enum name and name holds the display text, and both
     * go into the draft and the form. Restore and the picker change its fields in place instead of
     * replacing the object.
     */
    IdNameBean currency = new IdNameBean(LeaseCurrencyTypeEnum.CNY.name(), LeaseCurrencyTypeEnum.CNY.getDisplayName());//默认人民币
    /**
     * One-time payment date, set by the date picker. Clearing it shows the calendar icon again
     * through its listener.
     */
    TelClearableTextView tvRentPricePayDate;
    ImageView ivRentPricePayDate;
    TextView tvPayCycleMonthTitle;
    /**
     * Months covered by each payment in cycle mode. When it is empty or 0, the monthly price is
     * not computed.
     */
    EditText etPayCycleMonth;
    TextView tvAmountTitle;
    /**
     * Total rent. It is optional in cycle mode and required in one-time mode, where every change
     * re-runs the one-time split.
     */
    TelClearableEditText edtRentTotalPrice;
    /**
     * Row groups whose visibility is switched together when the rent payment way changes between
     * cycle and one-time. Restore switches them by hand, and the payment-way listener switches
     * them afterwards.
     */
    LinearLayout llPayCycle, llRentMonthPrice, llRentPriceDate, llRentAmountAvg, llRentPricePayDate, llyPayInfo;
    TextView tvRentTotalPriceTitle, tvRentPricePayDateTitle, tvRentPriceDateTitle;
    /**
     * Day of the month rent is due in cycle mode. checkData accepts only 1 to 31.
     */
    EditText edtRentPriceDate;
    /**
     * Result of the one-time split, shown as an amount per month or per day depending on the
     * averaging choice. It is saved as monthlyAmount in one-time mode.
     */
    TextView tvEveryCycleAmount;


    /**
     * Collection method choice: WeChat, cash, Alipay or bank transfer. Its listener keeps
     * paymentMethod in step with the checked button.
     */
    RadioGroup rg_PayWay;
    /**
     * Rent payment way, either cycle or one-time. Its checked id, not the rentPayWay string,
     * decides what checkData, the split, the draft and the form use.
     */
    RadioGroup rg_RentPayWay;
    /**
     * Basis for splitting a one-time rent: per month or per day.
     */
    RadioGroup rg_RentAmountAvg;


    /**
     * Enum name of the rent payment way, defaulting to cycle. Restore and the payment-way listener
     * set it, and restore uses it to choose which amount fields to fill.
     */
    String rentPayWay = LeasePaymentWayEnum.CYCLE.name();
    LinearLayout llyAmount;
    LinearLayout llyOtherFeeProject;

    /**
     * Bank details. They are shown and required only when paymentMethod is TRANSFER, and every
     * change of collection method empties them.
     */
    TelClearableEditText edt_OpeningBank, edt_OpeningName, edt_OpeningNumber;
    TextView tvOpeningBankTitle, tvOpeningNameTitle, tvOpeningNumberTitle;


    //支付方式
    String paymentMethod = LeasePaymentMethodEnum.WECHAT.name();

    /**
     * Tag views for the fees paid by the renter and by the owner. Each one redraws from its list
     * after every tap.
     */
    SaasTagView tagRenterPayProject, tagOwnerPayProject;
    /**
     * Tag models for the two fee views. After initData each list holds the same nine fee types. A
     * tag's selected flag is the only record of the user's choice; type holds the enum name and
     * text holds the display name.
     */
    List<TagBean> ownerFeeTypeList = new ArrayList<>();
    List<TagBean> renterFeeTypeList = new ArrayList<>();

    /**
     * Header that opens or closes the rent increase block. Its right-hand arrow points up while
     * the block is open.
     */
    TextView showRentPriceAddInfo;//租金按比例加价
    LinearLayout llyRentPriceAddInfo;
    /**
     * Interval, start date and rate of the rent increase. checkData requires all three together or
     * none of them.
     */
    EditText edtRentPriceAddPeriod;//每隔？年
    TelClearableTextView tvRentPriceAddDate;//递增起始日期
    ImageView ivAddDate;
    EditText edtRentPriceAddPercent;

    /**
     * Which party pays the other fees. The listeners keep at most one of the two boxes checked.
     */
    CheckBox chb_owner, chb_renter;
    TextView showOtherFeeProject;
    /**
     * Free-text description of other fees. It is stored as ownerOtherFee or customerOtherFee
     * depending on which box is checked.
     */
    EditText edtChargesNegotiable;

    /**
     * Form carried through the contract steps. saveContractRentForm writes this step's values into
     * it before it is passed to step four, and its houseId is part of the draft key.
     */
    private ContractRentForm form;
    /**
     * Server detail used to fill the screen when no draft exists. It may be null, and then the
     * screen keeps its defaults.
     */
    private ContractRentInfoVo detail;
    /**
     * Contract context passed along to the next step. Its formMyContract flag hides the return
     * button.
     */
    private ContractPreVo contractPreVo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_lease_step3_new);
        // The order matters. initView binds the views, initData fills them, and initListener
        // attaches the watchers last. Because of this, the RadioGroup.check calls made during
        // restore do not fire the payment-way listener, whose clearRentPayWayData would wipe the
        // values just restored. The amount watchers also do not recompute over the restored
        // monthly price.
        initView();
        initData();
        initListener();
        // Receives LeaseBackHouse and LeaseBackIndex events until onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("租期费用");
        ((Button) findViewById(R.id.btnSubmit)).setText("返回房源");
        // The title bar button is reused as a "return to house" action, and the next button also
        // goes to onClick.
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        ((TextView) findViewById(R.id.btnSubmit)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        // The button is resized to wrap its new text with a 15dp right margin. The params are set
        // back on the button so the change takes effect.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((Button) findViewById(R.id.btnSubmit)).getLayoutParams();
        layoutParams.rightMargin = DisplayUtil.dip2px(self, 15f);
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        ((Button) findViewById(R.id.btnSubmit)).setLayoutParams(layoutParams);

        setpview = findViewById(R.id.step_view);
        // Marks progress 3 of 6 and supplies the six step titles.
        setpview.setProgress(3, 6, new String[]{"业主信息", "租客信息", "租期费用", "其他内容", "上传图片", "录入附件"}, null);
        rg_PayWay = findViewById(R.id.rg_pay_way);
        rg_RentPayWay = findViewById(R.id.rg_RentPayWay);
        rg_RentAmountAvg = findViewById(R.id.rg_RentAmountAvg);

        rentBeginDate = findViewById(R.id.rentBeginDate);
        rentEndDate = findViewById(R.id.rentEndDate);
        rentFreeBeginDate = findViewById(R.id.rentFreeBeginDate);
        rentFreeEndDate = findViewById(R.id.rentFreeEndDate);
        tvRentPriceCurrency = findViewById(R.id.tvRentPriceCurrency);
        tvRentPriceDateTitle = findViewById(R.id.tvRentPriceDateTitle);
        tvRentMonthPrice = findViewById(R.id.tvRentMonthPrice);
        tvRentTotalPriceTitle = findViewById(R.id.tvRentTotalPriceTitle);
        edtRentTotalPrice = findViewById(R.id.edtRentTotalPrice);


        edtRentPriceDate = findViewById(R.id.edtRentPriceDate);
        tvPayCycleMonthTitle = findViewById(R.id.tvPayCycleMonthTitle);
        etPayCycleMonth = findViewById(R.id.etPayCycleMonth);
        llyAmount = findViewById(R.id.llyAmount);
        tvAmountTitle = findViewById(R.id.tvAmountTitle);

        edtAmount = findViewById(R.id.edtAmount);
        llPayCycle = findViewById(R.id.llPayCycle);
        llRentMonthPrice = findViewById(R.id.llRentMonthPrice);
        llRentPriceDate = findViewById(R.id.llRentPriceDate);
        llRentAmountAvg = findViewById(R.id.llRentAmountAvg);
        llRentPricePayDate = findViewById(R.id.llRentPricePayDate);
        tvEveryCycleAmount = findViewById(R.id.tvEveryCycleAmount);

        llyPayInfo = findViewById(R.id.llyPayInfo);
        edt_OpeningBank = findViewById(R.id.edt_OpeningBank);
        edt_OpeningName = findViewById(R.id.edt_OpeningName);
        edt_OpeningNumber = findViewById(R.id.edt_OpeningNumber);
        tvOpeningBankTitle = findViewById(R.id.tvOpeningBankTitle);
        tvOpeningNameTitle = findViewById(R.id.tvOpeningNameTitle);
        tvOpeningNumberTitle = findViewById(R.id.tvOpeningNumberTitle);

        tagRenterPayProject = findViewById(R.id.tagRenterPayProject);
        tagOwnerPayProject = findViewById(R.id.tagOwnerPayProject);

        showRentPriceAddInfo = findViewById(R.id.showRentPriceAddInfo);
        llyRentPriceAddInfo = findViewById(R.id.llyRentPriceAddInfo);
        edtRentPriceAddPeriod = findViewById(R.id.edtRentPriceAddPeriod);
        tvRentPriceAddDate = findViewById(R.id.tvRentPriceAddDate);
        ivAddDate = findViewById(R.id.ivAddDate);
        tvRentPricePayDateTitle = findViewById(R.id.tvRentPricePayDateTitle);
        tvRentPricePayDate = findViewById(R.id.tvRentPricePayDate);
        ivRentPricePayDate = findViewById(R.id.ivRentPricePayDate);
        edtRentPriceAddPercent = findViewById(R.id.edtRentPriceAddPercent);

        llyOtherFeeProject = findViewById(R.id.llyOtherFeeProject);
        showOtherFeeProject = findViewById(R.id.showOtherFeeProject);
        edtChargesNegotiable = findViewById(R.id.edtChargesNegotiable);
        chb_owner = findViewById(R.id.chb_owner);
        chb_renter = findViewById(R.id.chb_renter);

        // The bank block starts hidden. Restore or the collection-method listener shows it only
        // for bank transfer.
        llyPayInfo.setVisibility(View.GONE);

        tvRentPriceCurrency.setOnClickListener(this);
        rentBeginDate.setOnClickListener(this);
        rentEndDate.setOnClickListener(this);
        rentFreeBeginDate.setOnClickListener(this);
        rentFreeEndDate.setOnClickListener(this);
        showRentPriceAddInfo.setOnClickListener(this);
        tvRentPriceAddDate.setOnClickListener(this);
        ivAddDate.setOnClickListener(this);
        tvRentPricePayDate.setOnClickListener(this);
        ivRentPricePayDate.setOnClickListener(this);
        showOtherFeeProject.setOnClickListener(this);
        // Clearing the chosen increase start date shows the calendar icon again, giving the user
        // another way to reopen the picker.
        tvRentPriceAddDate.setListener(new TelClearableTextView.Listener() {
            @Override
            public void didClearText() {
                ivAddDate.setVisibility(View.VISIBLE);
            }
        });
        tvRentPricePayDate.setListener(new TelClearableTextView.Listener() {
            @Override
            public void didClearText() {
                ivRentPricePayDate.setVisibility(View.VISIBLE);
            }
        });
        // When the total loses focus, a bare "0" is removed so the hint shows instead.
        edtRentTotalPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if ("0".equals(edtRentTotalPrice.getText().toString())) {
                        edtRentTotalPrice.setText("");
                    }
                }
            }
        });

        // Limits the other-fee text to characters matched by the pattern given to
        // SimpleInputFilter. Characters outside the pattern are rejected as they are typed.
        edtChargesNegotiable.setFilters(new InputFilter[]{new SimpleInputFilter("^[a-zA-Z0-9\\u2E80-\\uFE4F  \\~ \uff5e\uff3c_\\- \u2014\uff0d / +*\uff0a@\uff20\\{\\}\\[\\] \u3010\u3011\uff5b\uff5d\u2022 < > \uff0c,:\uff1a\uff06&#\uff03\uff08\uff09\\(\\)\u00b7\u2018 `\uff07\u2018\u2019'\u3002\u3001.]+$")});
        // The increase rate accepts at most two decimal places.
        EditTextHelper.INSTANCE.limitTwoDecimalPlaces(edtRentPriceAddPercent);
    }

    /**
     * Removes a bare "0" from the monthly price and the total so their placeholders show. Clicks,
     * tag taps, checkbox changes and collection-method changes call it first.
     */
    private void clear0Text() {
        if ("0".equals(tvRentMonthPrice.getText().toString().trim())) {
            tvRentMonthPrice.setText("");
        }
        if ("0".equals(edtRentTotalPrice.getText().toString().trim())) {
            edtRentTotalPrice.setText("");
        }
    }

    @SuppressLint("ResourceAsColor")
    private void initData() {

        // The three intent extras. form and contractPreVo are dereferenced here and in later
        // methods, so they must be present. detail may be null.
        form = (ContractRentForm) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        detail = (ContractRentInfoVo) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY1);
        contractPreVo = (ContractPreVo) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY2);

        // For example, a 1080px screen with a 20px tag margin gives 1040.
        measuredWidth = DisplayUtil.getScreenWidth(this) - 2 * tagRenterPayProject.getTagMargin();

        findViewById(R.id.btnSubmit).setVisibility(contractPreVo.formMyContract ? View.GONE : View.VISIBLE);

        // Both lists are cleared and refilled with the same nine fee types in the same order,
        // using 14sp text and the shared selector colour and background. Indexes in these lists
        // are the positions the tag click listeners receive.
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

        tvRentPriceCurrency.setText(currency.name);
        // A draft takes priority. If one is stored under the cache key it is restored and the
        // server detail is not used at all.
        String datalocal = SharedPreferencesUtils.get(this, getCacheKey(), "");
        if (!TextUtils.isEmpty(datalocal)) {//首先判断有没草稿数据
            //有草稿数据
            getLocalCacheData(datalocal);
        } else {
            //无草稿数据
            if (detail != null) {
                getInitData();
            }
        }

        // Tags are drawn only after restore has set their selected flags, so previously chosen
        // fees appear selected.
        tagRenterPayProject.setTags(measuredWidth, renterFeeTypeList);
        tagOwnerPayProject.setTags(measuredWidth, ownerFeeTypeList);
    }

    private String getCacheKey() {
        // Draft key: login user id, "_", house id, "_", then "lease_step3" followed directly by
        // "2.0". For example, user 100 and house 55 give "100_55_lease_step32.0". Changing any
        // part leaves drafts saved under the old key unread.
        return new StringBuilder(ServiceComponentUtil.getLoginUserId())
                .append("_")
                .append(form.houseId)
                .append("_")
                .append("lease_step3")
                .append("2.0")
                .toString();
    }

    /**
     * 页面数据回显
     */
    @SuppressLint("ResourceAsColor")
    private void getInitData() {
        // The server detail stores choices as KeyValueVo objects read by key. getLocalCacheData
        // restores the same fields from plain strings, so a change to one usually needs the
        // matching change in the other.
        if (detail != null) {
            if (!TextUtils.isEmpty(detail.beginDate)) {
                // Restored dates get the dark text colour so they look like entered values rather
                // than hints.
                rentBeginDate.setText(detail.beginDate);
                rentBeginDate.setTextColor(getResources().getColor(R.color.res_color_33));
            }


            if (!TextUtils.isEmpty(detail.endDate)) {
                rentEndDate.setText(detail.endDate);
                rentEndDate.setTextColor(getResources().getColor(R.color.res_color_33));
            }

            // Starts the asynchronous lease-length request once both dates are set. Its response
            // fills years, months and days and then re-runs the one-time split.
            CalculateLeaseDate();

            if (!TextUtils.isEmpty(detail.freeBeginDate)) {
                rentFreeBeginDate.setText(detail.freeBeginDate);
                rentFreeBeginDate.setTextColor(getResources().getColor(R.color.res_color_33));
            }
            if (!TextUtils.isEmpty(detail.freeEndDate)) {
                rentFreeEndDate.setText(detail.freeEndDate);
                rentFreeEndDate.setTextColor(getResources().getColor(R.color.res_color_33));
            }
            if (detail.currencyType != null) {
                KeyValueVo currencyType = detail.currencyType;
                currency.name = currencyType.name;
                currency.id = currencyType.key;
                tvRentPriceCurrency.setText(currency.name);
            }

            // The payment-way rows are switched here by hand because the listener that normally
            // does it is not yet attached.
            if (detail.rentPeriodPayment != null) {
                rentPayWay = detail.rentPeriodPayment.key;
                if (rentPayWay.equals(LeasePaymentWayEnum.CYCLE.name())) {
                    rg_RentPayWay.check(R.id.rb_cycle_pay);
                    llPayCycle.setVisibility(View.VISIBLE);
                    llyAmount.setVisibility(View.VISIBLE);
                    llRentMonthPrice.setVisibility(View.VISIBLE);
                    llRentPriceDate.setVisibility(View.VISIBLE);
                    llRentAmountAvg.setVisibility(View.GONE);
                    llRentPricePayDate.setVisibility(View.GONE);
                } else if (rentPayWay.equals(LeasePaymentWayEnum.ONETIME.name())) {
                    rg_RentPayWay.check(R.id.rb_pay_onetime);
                    llPayCycle.setVisibility(View.GONE);
                    llyAmount.setVisibility(View.GONE);//租金输入框
                    llRentMonthPrice.setVisibility(View.GONE);
                    llRentPriceDate.setVisibility(View.GONE);
                    llRentAmountAvg.setVisibility(View.VISIBLE);
                    llRentPricePayDate.setVisibility(View.VISIBLE);

                }
            }
            if (detail.totalAmount != null) {
                edtRentTotalPrice.setText(detail.totalAmount);//租金总价
            }
            // Only the fields of the restored payment way are filled, and the other way's values
            // in detail are ignored.
            if (rentPayWay.equals(LeasePaymentWayEnum.CYCLE.name())) {
                if (detail.rentalPeriod != null) {
                    etPayCycleMonth.setText("" + detail.rentalPeriod);//X月/次
                }
                if (detail.monthlyAmount != null) {
                    tvRentMonthPrice.setText("" + detail.monthlyAmount);
                }
                if (!TextUtils.isEmpty(detail.amount)) {//租金
                    edtAmount.setText(detail.amount);
                }
                if (detail.termDay != null) {
                    edtRentPriceDate.setText("" + detail.termDay);//每月支付日
                }
            } else if (rentPayWay.equals(LeasePaymentWayEnum.ONETIME.name())) {
                // CalculateRentDate may leave the split unset here because the lease length is
                // still zero until the request returns. The stored monthlyAmount restored just
                // below fills the split in the meantime, and the response recomputes it later.
                if (detail.oneTimecycleType != null && !TextUtils.isEmpty(detail.oneTimecycleType.key)) {
                    if (TextUtils.equals(LeaseOneTimeAmountEnum.MONTH.name(), detail.oneTimecycleType.key)) {
                        rg_RentAmountAvg.check(R.id.rb_every_month_avg);
                    } else if (TextUtils.equals(LeaseOneTimeAmountEnum.DAY.name(), detail.oneTimecycleType.key)) {
                        rg_RentAmountAvg.check(R.id.rb_every_day_avg);
                    }
                    CalculateRentDate();
                }
                if (!TextUtils.isEmpty(detail.monthlyAmount)) {
                    tvEveryCycleAmount.setText(detail.monthlyAmount);//租金均摊
                }
                if (!TextUtils.isEmpty(detail.oneTimeDate)) {
                    tvRentPricePayDate.setText(detail.oneTimeDate);//支付日期
                    ivRentPricePayDate.setVisibility(View.GONE);
                    CalculateRentDate();
                }
            }
            // WeChat is checked first as the default so a collection method is selected. The
            // stored method, if any, then replaces it.
            rg_PayWay.check(R.id.rb_weixin);
            if (detail.paymentMethod != null && detail.paymentMethod.key != null) {
                paymentMethod = detail.paymentMethod.key;//收款方式
                if (paymentMethod.equals(LeasePaymentMethodEnum.WECHAT.name())) {//微信
                    rg_PayWay.check(R.id.rb_weixin);
                } else if (paymentMethod.equals(LeasePaymentMethodEnum.ALIPAY.name())) {//支付宝
                    rg_PayWay.check(R.id.rb_zhifubao);
                } else if (paymentMethod.equals(LeasePaymentMethodEnum.TRANSFER.name())) {//银行转账
                    // Only bank transfer shows the bank block and fills its three fields.
                    rg_PayWay.check(R.id.rb_yinhan);
                    llyPayInfo.setVisibility(View.VISIBLE);
                    edt_OpeningBank.setText(detail.bankName);//开户银行
                    edt_OpeningName.setText(detail.bankAccountHolder);//开户名称
                    edt_OpeningNumber.setText(detail.bankAccountNo);//银行账号
                } else if (paymentMethod.equals(LeasePaymentMethodEnum.CASH.name())) {//现金
                    rg_PayWay.check(R.id.rb_xianjin);
                }
            }
            // Each stored fee key selects the tag whose type equals it. Keys that match no tag are
            // skipped, and duplicates only set the same flag twice.
            if (!ArrayUtils.isEmpty(detail.ownerPayFees)) {
                for (KeyValueVo payFee : detail.ownerPayFees) {
                    for (TagBean bean : ownerFeeTypeList) {
                        if (bean.type.equals(payFee.key)) {
                            bean.selected = true;
                        }
                    }
                }

            }
            if (!ArrayUtils.isEmpty(detail.customerPayFees)) {
                for (KeyValueVo payFee : detail.customerPayFees) {
                    for (TagBean bean : renterFeeTypeList) {
                        if (bean.type.equals(payFee.key)) {
                            bean.selected = true;
                        }
                    }
                }

            }
            // A value in any one of the three increase fields opens the block.
            if (detail.increasingCycle != null) {
                edtRentPriceAddPeriod.setText(String.valueOf(detail.increasingCycle));//递增周期
                llyRentPriceAddInfo.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(detail.increasingBeginDate)) {
                tvRentPriceAddDate.setText(String.valueOf(detail.increasingBeginDate));//递增起始日期
                tvRentPriceAddDate.setTextColor(getResources().getColor(R.color.res_color_33));
                llyRentPriceAddInfo.setVisibility(View.VISIBLE);
                ivAddDate.setVisibility(View.GONE);
            }
            if (detail.increasingRatio != null) {
                edtRentPriceAddPercent.setText(String.valueOf(detail.increasingRatio));//递增比例
                llyRentPriceAddInfo.setVisibility(View.VISIBLE);
            }
            // The arrow is turned up whenever restore has opened the increase block, matching the
            // toggle in onClick.
            if (llyRentPriceAddInfo.getVisibility() == View.VISIBLE) {
                Drawable drawable1 = getResources().getDrawable(R.drawable.common_arrow_up);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());//设置边界
                showRentPriceAddInfo.setCompoundDrawables(null, null, drawable1, null);
            }
            // Owner and customer other fees share one text box. If both are stored, the customer
            // value, applied second, wins, and only the renter box stays checked.
            if (!TextUtils.isEmpty(detail.ownerOtherFee)) {
                edtChargesNegotiable.setText(detail.ownerOtherFee);//其他费用说明
                chb_owner.setChecked(true);
                chb_renter.setChecked(false);
                llyOtherFeeProject.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(detail.customerOtherFee)) {
                edtChargesNegotiable.setText(detail.customerOtherFee);//其他费用说明
                chb_renter.setChecked(true);
                chb_owner.setChecked(false);
                llyOtherFeeProject.setVisibility(View.VISIBLE);
            }
            if (llyOtherFeeProject.getVisibility() == View.VISIBLE) {
                Drawable drawable1 = getResources().getDrawable(R.drawable.common_arrow_up);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());//设置边界
                showOtherFeeProject.setCompoundDrawables(null, null, drawable1, null);
            }
        }

    }

    /**
     * 获取本地缓存数据并展示
     */
    @SuppressLint("ResourceAsColor")
    private void getLocalCacheData(String datalocal) {
        // Malformed draft JSON makes Gson throw here. A JSON null restores nothing and leaves the
        // defaults.
        Gson gson = new Gson();

        // The draft is a ContractRentForm written by cacheToLocal, so choice fields are plain
        // enum-name strings rather than KeyValueVo objects.
        ContractRentForm localData = gson.fromJson(datalocal, new TypeToken<ContractRentForm>() {
        }.getType());
        if (localData != null) {
            //租期
            if (!TextUtils.isEmpty(localData.beginDate)) {
                rentBeginDate.setText(localData.beginDate);
                rentBeginDate.setTextColor(getResources().getColor(R.color.res_color_33));
            }


            if (!TextUtils.isEmpty(localData.endDate)) {
                rentEndDate.setText(localData.endDate);
                rentEndDate.setTextColor(getResources().getColor(R.color.res_color_33));
            }

            CalculateLeaseDate();

            if (!TextUtils.isEmpty(localData.freeBeginDate)) {
                rentFreeBeginDate.setText(localData.freeBeginDate);
                rentFreeBeginDate.setTextColor(getResources().getColor(R.color.res_color_33));
            }
            if (!TextUtils.isEmpty(localData.freeEndDate)) {
                rentFreeEndDate.setText(localData.freeEndDate);
                rentFreeEndDate.setTextColor(getResources().getColor(R.color.res_color_33));
            }
            //租金币种
            if (!TextUtils.isEmpty(localData.currencyType)) {
                // Currency is restored only when the draft holds a type; otherwise the CNY default
                // stays.
                currency.name = localData.currencyName;
                currency.id = localData.currencyType;
                tvRentPriceCurrency.setText(localData.currencyName);

            }
            //租金支付方式
            if (!TextUtils.isEmpty(localData.rentPeriodPayment)) {
                // As in getInitData, the rows are switched by hand because the payment-way
                // listener is attached only after restore.
                rentPayWay = localData.rentPeriodPayment;
                if (rentPayWay.equals(LeasePaymentWayEnum.CYCLE.name())) {
                    rg_RentPayWay.check(R.id.rb_cycle_pay);
                    llPayCycle.setVisibility(View.VISIBLE);
                    llyAmount.setVisibility(View.VISIBLE);
                    llRentMonthPrice.setVisibility(View.VISIBLE);
                    llRentPriceDate.setVisibility(View.VISIBLE);
                    llRentAmountAvg.setVisibility(View.GONE);
                    llRentPricePayDate.setVisibility(View.GONE);
                } else if (rentPayWay.equals(LeasePaymentWayEnum.ONETIME.name())) {
                    rg_RentPayWay.check(R.id.rb_pay_onetime);
                    llPayCycle.setVisibility(View.GONE);//X月/次
                    llyAmount.setVisibility(View.GONE);//租金输入框
                    llRentMonthPrice.setVisibility(View.GONE);//租金每月均摊
                    llRentPriceDate.setVisibility(View.GONE);//每月**日支付租金
                    llRentAmountAvg.setVisibility(View.VISIBLE);
                    llRentPricePayDate.setVisibility(View.VISIBLE);

                }
            }
            //租金总价
            if (localData.totalAmount != null) {
                // The total is restored whatever the payment way, because both ways save it.
                edtRentTotalPrice.setText("" + localData.totalAmount);
            }
            // Only the fields of the restored payment way are filled from the draft.
            if (rentPayWay.equals(LeasePaymentWayEnum.CYCLE.name())) {
                if (localData.rentalPeriod != null) {
                    etPayCycleMonth.setText("" + localData.rentalPeriod);//X月/次
                }
                if (localData.monthlyAmount != null) {
                    tvRentMonthPrice.setText("" + localData.monthlyAmount);
                }
                if (!TextUtils.isEmpty(localData.amount)) {//租金
                    edtAmount.setText(localData.amount);
                }
                if (localData.termDay != null) {
                    edtRentPriceDate.setText("" + localData.termDay);//每月支付日
                }
            } else if (rentPayWay.equals(LeasePaymentWayEnum.ONETIME.name())) {
                // Picking the averaging basis first lets CalculateRentDate split with whatever
                // lease length is known. The saved monthlyAmount then fills the result directly.
                if (!TextUtils.isEmpty(localData.oneTimecycleType)) {
                    if (TextUtils.equals(LeaseOneTimeAmountEnum.MONTH.name(), localData.oneTimecycleType)) {
                        rg_RentAmountAvg.check(R.id.rb_every_month_avg);
                    } else if (TextUtils.equals(LeaseOneTimeAmountEnum.DAY.name(), localData.oneTimecycleType)) {
                        rg_RentAmountAvg.check(R.id.rb_every_day_avg);
                    }
                    CalculateRentDate();
                }
                if (!TextUtils.isEmpty(localData.monthlyAmount)) {
                    tvEveryCycleAmount.setText(localData.monthlyAmount);//租金均摊
                }
                if (!TextUtils.isEmpty(localData.oneTimeDate)) {
                    tvRentPricePayDate.setText(localData.oneTimeDate);//支付日期
                    ivRentPricePayDate.setVisibility(View.GONE);
                    CalculateRentDate();
                }
            }
            // Unlike getInitData, no default button is checked here. Without a stored method the
            // radio group is left as it is, while paymentMethod keeps its WECHAT default.
            if (!TextUtils.isEmpty(localData.paymentMethod)) {
                paymentMethod = localData.paymentMethod;
                if (paymentMethod.equals(LeasePaymentMethodEnum.WECHAT.name())) {//微信
                    rg_PayWay.check(R.id.rb_weixin);
                } else if (paymentMethod.equals(LeasePaymentMethodEnum.ALIPAY.name())) {//支付宝
                    rg_PayWay.check(R.id.rb_zhifubao);
                } else if (paymentMethod.equals(LeasePaymentMethodEnum.TRANSFER.name())) {//银行转账
                    rg_PayWay.check(R.id.rb_yinhan);
                    llyPayInfo.setVisibility(View.VISIBLE);
                    edt_OpeningBank.setText(localData.bankName);//开户银行
                    edt_OpeningName.setText(localData.bankAccountHolder);//开户名称
                    edt_OpeningNumber.setText(localData.bankAccountNo);//银行账号
                } else if (paymentMethod.equals(LeasePaymentMethodEnum.CASH.name())) {//现金
                    rg_PayWay.check(R.id.rb_xianjin);
                }
            }
            // Draft lists hold enum names, which are matched against each tag's type exactly as
            // the server keys are.
            if (!ArrayUtils.isEmpty(localData.ownerPayFees)) {
                for (String name : localData.ownerPayFees) {
                    for (TagBean bean : ownerFeeTypeList) {
                        if (name.equals(bean.type)) {
                            bean.selected = true;
                        }
                    }
                }

            }
            if (!ArrayUtils.isEmpty(localData.customerPayFees)) {
                for (String name : localData.customerPayFees) {
                    for (TagBean bean : renterFeeTypeList) {
                        if (name.equals(bean.type)) {
                            bean.selected = true;
                        }
                    }
                }
            }
            // A stored value in any one of the three increase fields opens the block.
            if (localData.increasingCycle != null) {
                edtRentPriceAddPeriod.setText(String.valueOf(localData.increasingCycle));//递增周期
                llyRentPriceAddInfo.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(localData.increasingBeginDate)) {
                ivAddDate.setVisibility(View.GONE);
                tvRentPriceAddDate.setText(String.valueOf(localData.increasingBeginDate));//递增起始日期
                tvRentPriceAddDate.setTextColor(getResources().getColor(R.color.res_color_33));
                llyRentPriceAddInfo.setVisibility(View.VISIBLE);
            }
            if (localData.increasingRatio != null) {
                edtRentPriceAddPercent.setText(String.valueOf(localData.increasingRatio));//递增比例
                llyRentPriceAddInfo.setVisibility(View.VISIBLE);
            }
            // The arrow is turned up whenever the increase block is open after restore.
            if (llyRentPriceAddInfo.getVisibility() == View.VISIBLE) {
                Drawable drawable1 = getResources().getDrawable(R.drawable.common_arrow_up);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());//设置边界
                showRentPriceAddInfo.setCompoundDrawables(null, null, drawable1, null);
            }
            // As with the server detail, a stored customer fee overwrites an owner fee in the
            // shared text box and leaves only the renter box checked.
            if (!TextUtils.isEmpty(localData.ownerOtherFee)) {
                edtChargesNegotiable.setText(localData.ownerOtherFee);//其他费用说明
                chb_owner.setChecked(true);
                chb_renter.setChecked(false);
                llyOtherFeeProject.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(localData.customerOtherFee)) {
                edtChargesNegotiable.setText(localData.customerOtherFee);//其他费用说明
                chb_renter.setChecked(true);
                chb_owner.setChecked(false);
                llyOtherFeeProject.setVisibility(View.VISIBLE);
            }
            if (llyOtherFeeProject.getVisibility() == View.VISIBLE) {
                Drawable drawable1 = getResources().getDrawable(R.drawable.common_arrow_up);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());//设置边界
                showOtherFeeProject.setCompoundDrawables(null, null, drawable1, null);
            }
        }
    }

    private void initListener() {
        // Any change hides and empties the bank block, and the block is shown again only for
        // transfer. Switching away from transfer and back therefore loses typed bank details.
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

        // Switches the row set and then clears the amount and date fields of both modes through
        // clearRentPayWayData, so entered values do not carry over from one mode to the other.
        rg_RentPayWay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if ((radioGroup.getCheckedRadioButtonId() == R.id.rb_cycle_pay)) {
                    rentPayWay = LeasePaymentWayEnum.CYCLE.name();
                    llPayCycle.setVisibility(View.VISIBLE);
                    llyAmount.setVisibility(View.VISIBLE);
                    llRentMonthPrice.setVisibility(View.VISIBLE);
                    llRentPriceDate.setVisibility(View.VISIBLE);
                    llRentAmountAvg.setVisibility(View.GONE);
                    llRentPricePayDate.setVisibility(View.GONE);
                    clearRentPayWayData(LeasePaymentWayEnum.CYCLE);
                } else if (radioGroup.getCheckedRadioButtonId() == R.id.rb_pay_onetime) {
                    rentPayWay = LeasePaymentWayEnum.ONETIME.name();
                    llPayCycle.setVisibility(View.GONE);
                    llyAmount.setVisibility(View.GONE);//租金输入框
                    llRentMonthPrice.setVisibility(View.GONE);
                    llRentPriceDate.setVisibility(View.GONE);
                    llRentAmountAvg.setVisibility(View.VISIBLE);
                    llRentPricePayDate.setVisibility(View.VISIBLE);
                    clearRentPayWayData(LeasePaymentWayEnum.ONETIME);
                }
            }
        });

        // Checking owner unchecks renter. That nested change fires the renter listener, which
        // finds only one box checked and stops.
        chb_owner.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                clear0Text();
                if (chb_renter.isChecked() && chb_owner.isChecked()) {
                    chb_renter.setChecked(false);
                }
            }
        });
        // Mirror of the owner listener: checking renter unchecks owner, so at most one box is ever
        // checked.
        chb_renter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                clear0Text();
                if (chb_renter.isChecked() && chb_owner.isChecked()) {
                    chb_owner.setChecked(false);
                }
            }
        });

        // Flips the tapped tag's flag and redraws every tag. The position indexes the list built
        // in initData.
        tagOwnerPayProject.setOnTagClickListener(new SaasTagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, TagBean tag) {
                clear0Text();
                ownerFeeTypeList.get(position).selected = !ownerFeeTypeList.get(position).selected;
                tagOwnerPayProject.setTags(measuredWidth, ownerFeeTypeList);
            }
        });


        // Same toggle-and-redraw for the renter's fee tags.
        tagRenterPayProject.setOnTagClickListener(new SaasTagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, TagBean tag) {
                clear0Text();
                renterFeeTypeList.get(position).selected = !renterFeeTypeList.get(position).selected;
                tagRenterPayProject.setTags(measuredWidth, renterFeeTypeList);
            }
        });

        //租金按月支付 租金输入框
        edtAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // For example, an amount of 1000 with 3 months per payment gives 333.33 (two decimals,
            // rounded half-up). An empty amount or 0 months clears the price. An empty months
            // field leaves the price unchanged.
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(etPayCycleMonth.getText().toString())) {
                    if (!TextUtils.isEmpty(s.toString()) && Integer.parseInt(etPayCycleMonth.getText().toString()) != 0) {
                        tvRentMonthPrice.setText(new BigDecimal(s.toString()).divide(new BigDecimal(Integer.parseInt(etPayCycleMonth.getText().toString())), 2, BigDecimal.ROUND_HALF_UP).toString());
                    } else {
                        tvRentMonthPrice.setText("");
                    }
                }
            }
        });
        //租金按月支付 X月/次
        etPayCycleMonth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Mirror of the amount watcher, triggered by the months field. For example, 1200 with
            // 4 gives 300.00, and an empty or 0 value clears the price once an amount exists.
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(edtAmount.getText().toString())) {
                    if (!TextUtils.isEmpty(s.toString()) && Integer.parseInt(s.toString()) != 0) {
                        tvRentMonthPrice.setText(new BigDecimal(edtAmount.getText().toString()).divide(new BigDecimal(Integer.parseInt(s.toString())), 2, BigDecimal.ROUND_HALF_UP).toString());
                    } else {
                        tvRentMonthPrice.setText("");
                    }
                }
            }
        });

        // Changing the averaging basis redoes the one-time split with the current total and lease
        // length.
        rg_RentAmountAvg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                CalculateRentDate();
            }
        });

        edtRentTotalPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Each edit of the total redoes the split. In cycle mode CalculateRentDate returns
            // without changing anything.
            @Override
            public void afterTextChanged(Editable s) {
                CalculateRentDate();
            }
        });
    }

    /**
     * The hint marks the total as optional in cycle mode and required in one-time mode, matching
     * checkData.
     */
    private void clearRentPayWayData(LeasePaymentWayEnum leasePaymentWayEnum) {
        if (leasePaymentWayEnum == LeasePaymentWayEnum.CYCLE) {
            edtRentTotalPrice.setHint("请输入（选填）");
        } else if (leasePaymentWayEnum == LeasePaymentWayEnum.ONETIME) {
            edtRentTotalPrice.setHint("请输入");
        }
        // Months are cleared before the amount, so the amount watcher then finds no months and
        // leaves the monthly price alone. That price is cleared explicitly just after.
        etPayCycleMonth.setText("");//X月/次
        edtAmount.setText("");//租金输入框
        tvRentMonthPrice.setText("");//租金按月支付的
        edtRentTotalPrice.setText("");
        edtRentPriceDate.setText("");
        tvEveryCycleAmount.setText("");//租金每月均摊
        tvRentPricePayDate.setText("");//租金支付日期
    }

    @Override
    public void onClick(View v) {
        // Every click first removes bare zeros from the monthly price and the total.
        clear0Text();
        int id = v.getId();
        if (id == R.id.rentBeginDate) { //租期开始
            // Each date field opens the picker preset to its current text. The picker callback
            // then chooses the checks and follow-up calculations from the field's id.
            showDateWheelPickerAndGetData(rentBeginDate, rentBeginDate.getText().toString().trim());

        } else if (id == R.id.rentEndDate) {//租期结束
            showDateWheelPickerAndGetData(rentEndDate, rentEndDate.getText().toString().trim());

        } else if (id == R.id.rentFreeBeginDate) {//免租期开始
            showDateWheelPickerAndGetData(rentFreeBeginDate, rentFreeBeginDate.getText().toString().trim());

        } else if (id == R.id.rentFreeEndDate) {//免租期结束
            showDateWheelPickerAndGetData(rentFreeEndDate, rentFreeEndDate.getText().toString().trim());

        } else if (id == R.id.showRentPriceAddInfo) {//租金递增
            // The arrow is chosen from the state before toggling. An open block gets the down
            // arrow because it is about to close.
            Drawable drawable1 = getResources().getDrawable(llyRentPriceAddInfo.getVisibility() == View.VISIBLE ? R.drawable.common_arrow_down : R.drawable.common_arrow_up);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());//设置边界
            showRentPriceAddInfo.setCompoundDrawables(null, null, drawable1, null);//设置箭头样式
            llyRentPriceAddInfo.setVisibility(llyRentPriceAddInfo.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);//展开（收起）租金递增内容
            // The calendar icon shows only while no increase start date is set.
            ivAddDate.setVisibility(TextUtils.isEmpty(tvRentPriceAddDate.getText().toString().trim()) ? View.VISIBLE : View.GONE);
            // Closing discards the increase values and resets the titles that checkData may have
            // turned red. A closed block then passes validation and is not saved.
            if (llyRentPriceAddInfo.getVisibility() == View.GONE) {
                edtRentPriceAddPeriod.setText("");
                edtRentPriceAddPercent.setText("");
                tvRentPriceAddDate.setText("");
                ((TextView) findViewById(R.id.tvRentPriceAddPeriodTitle)).setTextColor(getResources().getColor(R.color.res_color_33));
                ((TextView) findViewById(R.id.tvRentPriceAddPeriodEnd)).setTextColor(getResources().getColor(R.color.res_color_33));
                ((TextView) findViewById(R.id.tvRentPriceAddDateTitle)).setTextColor(getResources().getColor(R.color.res_color_33));
                ((TextView) findViewById(R.id.tvRentPriceAddPercentTitle)).setTextColor(getResources().getColor(R.color.res_color_33));
            } else {
                // The scroll is posted so it runs after the newly shown block has been laid out;
                // an immediate fullScroll would measure the old content height.
                findViewById(R.id.mScrollView).post(new Runnable() {
                    @Override
                    public void run() {
                        ((ScrollView) findViewById(R.id.mScrollView)).fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }

        } else if (id == R.id.ivAddDate || id == R.id.tvRentPriceAddDate) {//递增起始日期
            showDateWheelPickerAndGetData(tvRentPriceAddDate, tvRentPriceAddDate.getText().toString().trim());

        } else if (id == R.id.ivRentPricePayDate || id == R.id.tvRentPricePayDate) {//支付日期
            showDateWheelPickerAndGetData(tvRentPricePayDate, tvRentPricePayDate.getText().toString().trim());

        } else if (id == R.id.showOtherFeeProject) {//其他费用
            Drawable drawable1 = getResources().getDrawable(llyOtherFeeProject.getVisibility() == View.VISIBLE ? R.drawable.common_arrow_down : R.drawable.common_arrow_up);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());//设置边界
            showOtherFeeProject.setCompoundDrawables(null, null, drawable1, null);
            llyOtherFeeProject.setVisibility(llyOtherFeeProject.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);//展开（收起）其他费用内容
            // Closing clears the text and both boxes, so checkData's other-fee rule finds nothing
            // started.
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

        } else if (id == R.id.tvRentPriceCurrency) {//租金币种
            // Opens the single-choice list picker with every currency enum value. The choice comes
            // back in onActivityResult under RQ_CURRENCY.
            Intent intent = new Intent(self, CommonListSelectOneValueActivity.class);
            intent.putExtra(ExtraConstant.STRING_KEY, "租金币种");
            intent.putExtra(ExtraConstant.LIST_KEY, new ArrayList<>(Arrays.asList(LeaseCurrencyTypeEnum.values())));
            startActivityForResult(intent, RQ_CURRENCY);

        } else if (id == R.id.btnSubmit) {//返回房源
            showSaveLeaseDialog();

        } else if (id == R.id.next) {//下一步
            // A second tap that arrives too quickly is dropped, so step four is not opened twice.
            if (ClickFilter.isFastDoubleClick()) {
                return;
            }
            // The draft is saved before the form is filled and step four opens, so returning to
            // this screen restores it. Failing validation shows a toast and leaves the red
            // markings from checkData.
            if (checkData()) {
                cacheToLocal();
                saveContractRentForm();
                // The amount handed on is the per-payment rent in cycle mode and the total in
                // one-time mode.
                if (rg_RentPayWay.getCheckedRadioButtonId() == R.id.rb_cycle_pay) {
                    LeaseSystemUtil.gotoLeaseNext(this, LeaseStep4Activity.class, form, detail, contractPreVo, edtAmount.getText().toString().trim());
                } else if (rg_RentPayWay.getCheckedRadioButtonId() == R.id.rb_pay_onetime) {
                    LeaseSystemUtil.gotoLeaseNext(this, LeaseStep4Activity.class, form, detail, contractPreVo, edtRentTotalPrice.getText().toString().trim());
                }
            } else {
                ToastHelper.ToastSht(R.string.lease_check_data_toast, this);
            }

        }
    }

    /**
     * Asks whether to keep the entered data before leaving for the house screen. The answer
     * decides whether the draft is saved or this house's cache is cleared, and the choice is
     * broadcast as LeaseBackHouse.
     */
    private void showSaveLeaseDialog() {

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        CustomDialog dialog = builder.view(R.layout.dialog_cancel_appointment).build();

        ((TextView) (dialog.findView(R.id.tvTitle))).setText("已填写的信息是否保存至草稿箱?");
        ((TextView) dialog.findView(R.id.tvOk)).setText("是");
        // "Yes" saves the draft, finishes this screen and posts LeaseBackHouse(true), whose flag
        // tells receivers such as onEventMainThread to save before finishing.
        dialog.findView(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                cacheToLocal();
                finish();
                EventBus.getDefault().post(new EventMessage.LeaseBackHouse(true));
            }
        });
        ((TextView) (dialog.findView(R.id.tvCancel))).setText("否");
        // "No" removes this user's and house's cache through LeaseUtils.clearCache, finishes this
        // screen and posts LeaseBackHouse(false).
        dialog.findView(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LeaseUtils.clearCache(LeaseStep3ActivityNew.this, ServiceComponentUtil.getLoginUserId(), form.houseId);
                finish();
                EventBus.getDefault().post(new EventMessage.LeaseBackHouse(false));
            }
        });
        dialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the currency picker is handled. The chosen enum's name and display
        // name are copied into currency and shown.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RQ_CURRENCY:
                    if (data != null) {
                        LeaseCurrencyTypeEnum currencyTypeEnum = (LeaseCurrencyTypeEnum) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                        currency.id = currencyTypeEnum.name();
                        currency.name = currencyTypeEnum.getDisplayName();
                        if (currency != null) {
                            tvRentPriceCurrency.setText(currency.name);
                        }

                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 校验
     */
    private boolean checkData() {
        // No check returns early, so every invalid field is coloured red in one pass and fields
        // that were fixed are reset. The result is false if any check failed.
        boolean ischeck = true;
        // Lease dates must parse as yyyy-MM-dd, so a field that was never chosen fails.
        if (!DateTimeUtils.isValidDate("yyyy-MM-dd", rentBeginDate.getText().toString().trim())) {
            rentBeginDate.setHintTextColor(getResources().getColor(R.color.res_red));
            ischeck = false;
        } else {
            rentBeginDate.setHintTextColor(getResources().getColor(R.color.res_color_DB));
        }
        if (!DateTimeUtils.isValidDate("yyyy-MM-dd", rentEndDate.getText().toString().trim())) {
            rentEndDate.setHintTextColor(getResources().getColor(R.color.res_red));
            ischeck = false;
        } else {
            rentEndDate.setHintTextColor(getResources().getColor(R.color.res_color_DB));
        }
        // Rent-free dates must be both valid or both absent. When only one is set, the missing
        // side is marked red; both set or both missing resets the colours.
        if (DateTimeUtils.isValidDate("yyyy-MM-dd", rentFreeBeginDate.getText().toString().trim()) && !DateTimeUtils.isValidDate("yyyy-MM-dd", rentFreeEndDate.getText().toString().trim())) {
            rentFreeEndDate.setHintTextColor(getResources().getColor(R.color.res_red));
            ischeck = false;
        } else if (!DateTimeUtils.isValidDate("yyyy-MM-dd", rentFreeBeginDate.getText().toString().trim()) && DateTimeUtils.isValidDate("yyyy-MM-dd", rentFreeEndDate.getText().toString().trim())) {
            rentFreeBeginDate.setHintTextColor(getResources().getColor(R.color.res_red));
            ischeck = false;
        } else if ((DateTimeUtils.isValidDate("yyyy-MM-dd", rentFreeBeginDate.getText().toString().trim()) && DateTimeUtils.isValidDate("yyyy-MM-dd", rentFreeEndDate.getText().toString().trim()))) {
            rentFreeBeginDate.setHintTextColor(getResources().getColor(R.color.res_color_DB));
            rentFreeEndDate.setHintTextColor(getResources().getColor(R.color.res_color_DB));
        } else {
            rentFreeBeginDate.setHintTextColor(getResources().getColor(R.color.res_color_DB));
            rentFreeEndDate.setHintTextColor(getResources().getColor(R.color.res_color_DB));
        }

        // The amount title is reset up front because only the cycle branch checks it.
        tvAmountTitle.setTextColor(getResources().getColor(R.color.res_color_33));
        if (rg_RentPayWay.getCheckedRadioButtonId() == R.id.rb_cycle_pay) {
            if (TextUtils.isEmpty(etPayCycleMonth.getText().toString().trim())) {
                tvPayCycleMonthTitle.setTextColor(getResources().getColor(R.color.res_red));
                ischeck = false;
            } else {
                tvPayCycleMonthTitle.setTextColor(getResources().getColor(R.color.res_color_33));
            }
            // The amount must parse to more than zero, so "0" and "0.00" fail.
            if (TextUtils.isEmpty(edtAmount.getText().toString().trim()) || Double.parseDouble(edtAmount.getText().toString().trim()) <= 0) {
                tvAmountTitle.setTextColor(getResources().getColor(R.color.res_red));
                ischeck = false;
            } else {
                tvAmountTitle.setTextColor(getResources().getColor(R.color.res_color_33));
            }
            if (TextUtils.isEmpty(edtRentPriceDate.getText().toString().trim())) {
                tvRentPriceDateTitle.setTextColor(getResources().getColor(R.color.res_red));
                ((TextView) findViewById(R.id.tvRentPriceDateTitleEnd)).setTextColor(getResources().getColor(R.color.res_red));
                ischeck = false;
            } else {
                // The due day must be 1 to 31. For example, 0 or 32 marks both title parts red.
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
        } else if (rg_RentPayWay.getCheckedRadioButtonId() == R.id.rb_pay_onetime) {
            // One-time mode requires a total and a payment date.
            if (TextUtils.isEmpty(edtRentTotalPrice.getText().toString().trim())) {
                tvRentTotalPriceTitle.setTextColor(getResources().getColor(R.color.res_red));
                ischeck = false;
            } else {
                tvRentTotalPriceTitle.setTextColor(getResources().getColor(R.color.res_color_33));
            }
            if (TextUtils.isEmpty(tvRentPricePayDate.getText().toString().trim())) {
                tvRentPricePayDateTitle.setTextColor(getResources().getColor(R.color.res_red));
                ischeck = false;
            } else {
                tvRentPricePayDateTitle.setTextColor(getResources().getColor(R.color.res_color_33));
            }
        }

        // Bank transfer requires all three bank fields.
        if (LeasePaymentMethodEnum.TRANSFER.name().equals(paymentMethod)) {
            if (TextUtils.isEmpty(edt_OpeningBank.getText().toString().trim())) {
                tvOpeningBankTitle.setTextColor(getResources().getColor(R.color.res_red));
                ischeck = false;
            } else {
                tvOpeningBankTitle.setTextColor(getResources().getColor(R.color.res_color_33));
            }
            if (TextUtils.isEmpty(edt_OpeningName.getText().toString().trim())) {
                tvOpeningNameTitle.setTextColor(getResources().getColor(R.color.res_red));
                ischeck = false;
            } else {
                tvOpeningNameTitle.setTextColor(getResources().getColor(R.color.res_color_33));
            }
            if (TextUtils.isEmpty(edt_OpeningNumber.getText().toString().trim())) {
                tvOpeningNumberTitle.setTextColor(getResources().getColor(R.color.res_red));
                ischeck = false;
            } else {
                tvOpeningNumberTitle.setTextColor(getResources().getColor(R.color.res_color_33));
            }
        }

        // At least one fee tag must be selected across both lists combined. Both titles are
        // coloured from that single result.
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

        // If all increase fields are empty the check passes. Otherwise an interval, a valid start
        // date and a rate are all required.
        if (TextUtils.isEmpty(edtRentPriceAddPeriod.getText().toString().trim()) && TextUtils.isEmpty(tvRentPriceAddDate.getText().toString().trim()) && TextUtils.isEmpty(edtRentPriceAddPercent.getText().toString().trim())) {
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
            } else {
                ((TextView) findViewById(R.id.tvRentPriceAddDateTitle)).setTextColor(getResources().getColor(R.color.res_color_33));
            }
            if (TextUtils.isEmpty(edtRentPriceAddPercent.getText().toString().trim())) {
                ((TextView) findViewById(R.id.tvRentPriceAddPercentTitle)).setTextColor(getResources().getColor(R.color.res_red));
                ischeck = false;
            } else {
                ((TextView) findViewById(R.id.tvRentPriceAddPercentTitle)).setTextColor(getResources().getColor(R.color.res_color_33));
            }
        }

        // Other fees count as started when there is text or either box is checked. Text is then
        // required and exactly one box must be checked (XOR), so text with no box, or a box with
        // no text, fails.
        if ((!TextUtils.isEmpty(edtChargesNegotiable.getText().toString().trim()) || chb_renter.isChecked() || chb_owner.isChecked())) {
            if (TextUtils.isEmpty(edtChargesNegotiable.getText().toString().trim())) {
                edtChargesNegotiable.setHintTextColor(getResources().getColor(R.color.res_red));
                ischeck = false;
            } else {
                edtChargesNegotiable.setHintTextColor(getResources().getColor(R.color.res_color_DB));
            }
            if (chb_renter.isChecked() ^ chb_owner.isChecked()) {
                ((TextView) findViewById(R.id.tvFeePayTitle)).setTextColor(getResources().getColor(R.color.res_color_33));
            } else {
                ((TextView) findViewById(R.id.tvFeePayTitle)).setTextColor(getResources().getColor(R.color.res_red));
                ischeck = false;
            }
        } else {
            edtChargesNegotiable.setHintTextColor(getResources().getColor(R.color.res_color_DB));
            ((TextView) findViewById(R.id.tvFeePayTitle)).setTextColor(getResources().getColor(R.color.res_color_33));
        }


        return ischeck;

    }


    /**
     * 选择日期
     */
    private void showDateWheelPickerAndGetData(final TextView textView, String selectDate) {
        // An empty field presets the picker to today's date. If that fails, the empty string is
        // passed to the picker as it is.
        if (TextUtils.isEmpty(selectDate)) {
            try {
                Date date = DateTimeUtils.getCurrentDay();
                selectDate = DateTimeUtils.covertDate2Str(date, "yyyy-MM-dd");
            } catch (Exception e) {
            }
        }
        WheelPickerTimeDialogFragment.newInstance(selectDate).setOnPickerClickLinstner(new WheelPickerTimeDialogFragment.OnThreePickerClickListener() {
            @Override
            public void OnPickerClick(String date) {

                // Choosing a start date also sets the end to one year later minus one day. For
                // example, 2024-03-01 becomes 2025-03-01, and day 0 makes Date roll back to
                // 2025-02-28.
                if (textView.getId() == R.id.rentBeginDate) {
                    rentBeginDate.setText(date);
                    Date endDate = DateTimeUtils.covertStr2Date(date, "yyyy-MM-dd");
                    endDate.setYear(endDate.getYear() + 1);
                    endDate.setDate(endDate.getDate() - 1);
                    rentEndDate.setText(DateTimeUtils.covertDate2Str(endDate, "yyyy-MM-dd"));
                    // CalculateRentDate runs right away with the previous lease length. The
                    // lease-length response runs it again with the new length.
                    CalculateLeaseDate();
                    CalculateRentDate();
                } else if (textView.getId() == R.id.rentEndDate) {
                    if (TextUtils.isEmpty(rentBeginDate.getText().toString().trim())) {
                        rentEndDate.setText(date);
                    } else {
                        Date startDate = DateTimeUtils.covertStr2Date(rentBeginDate.getText().toString().trim(), "yyyy-MM-dd");
                        Date endDate = DateTimeUtils.covertStr2Date(date, "yyyy-MM-dd");
                        // The end must come at least one day after the start according to
                        // differentDays. Otherwise a toast is shown and the old end stays, though
                        // the lease length and split are still recomputed.
                        if (DateTimeUtils.differentDays(startDate, endDate) <= 0) {
                            ToastHelper.ToastSht("截止日期要大于开始日期", LeaseStep3ActivityNew.this);
                        } else {
                            rentEndDate.setText(date);
                        }
                    }
                    CalculateLeaseDate();
                    CalculateRentDate();
                } else if (textView.getId() == R.id.rentFreeBeginDate) {
                    // With an end already set, the new rent-free start must come before it;
                    // otherwise a toast is shown and the old start stays.
                    if (TextUtils.isEmpty(rentFreeEndDate.getText().toString().trim())) {
                        rentFreeBeginDate.setText(date);
                    } else {
                        Date startDate = DateTimeUtils.covertStr2Date(date, "yyyy-MM-dd");
                        Date endDate = DateTimeUtils.covertStr2Date(rentFreeEndDate.getText().toString().trim(), "yyyy-MM-dd");
                        if (DateTimeUtils.differentDays(startDate, endDate) <= 0) {
                            ToastHelper.ToastSht("开始日期要小于截止日期", LeaseStep3ActivityNew.this);
                        } else {
                            rentFreeBeginDate.setText(date);
                        }
                    }
                    CalculateRentDate();
                } else if (textView.getId() == R.id.rentFreeEndDate) {
                    if (TextUtils.isEmpty(rentFreeBeginDate.getText().toString().trim())) {
                        rentFreeEndDate.setText(date);
                    } else {
                        Date startDate = DateTimeUtils.covertStr2Date(rentFreeBeginDate.getText().toString().trim(), "yyyy-MM-dd");
                        Date endDate = DateTimeUtils.covertStr2Date(date, "yyyy-MM-dd");
                        if (DateTimeUtils.differentDays(startDate, endDate) <= 0) {
                            ToastHelper.ToastSht("截止日期要大于开始日期", LeaseStep3ActivityNew.this);
                        } else {
                            rentFreeEndDate.setText(date);
                        }
                    }
                    CalculateRentDate();
                } else if (textView.getId() == R.id.tvRentPriceAddDate || textView.getId() == R.id.ivAddDate) {
                    ivAddDate.setVisibility(View.GONE);
                    textView.setText(date);
                    textView.setTextColor(getResources().getColor(R.color.res_color_33));
                } else if (textView.getId() == R.id.tvRentPricePayDate || textView.getId() == R.id.ivRentPricePayDate) {
                    ivRentPricePayDate.setVisibility(View.GONE);
                    textView.setText(date);
                    textView.setTextColor(getResources().getColor(R.color.res_color_33));
                }
            }

        }).show(getSupportFragmentManager(), "tag");
    }

    /**
     * 计算租期的年、月、日
     */
    private void CalculateLeaseDate() {
        // Runs only when both dates are present. It sends them as the start and end query
        // parameters and expects years, months and days back as numeric strings.
        if (!TextUtils.isEmpty(rentBeginDate.getText().toString()) && !TextUtils.isEmpty(rentEndDate.getText().toString())) {
            AndroidNetworking.get(UrlConstant.LEASE_GET_TIME_DIFF)
                    .addQueryParameter("start", rentBeginDate.getText().toString())
                    .addQueryParameter("end", rentEndDate.getText().toString())
                    .build()
                    .getAsParsed(new TypeToken<ReturnResult<ContractDateBean>>() {
                    }, new ParsedRequestListener<ReturnResult<ContractDateBean>>() {
                        @Override
                        public void onResponse(ReturnResult<ContractDateBean> result) {
                            // On success it stores and shows the three parts and redoes the
                            // one-time split with them.
                            if (result.isSucceed() && result.result != null) {
                                years = Integer.parseInt(result.result.years);
                                months = Integer.parseInt(result.result.months);
                                days = Integer.parseInt(result.result.days);
                                ((TextView) findViewById(R.id.tvYear)).setText("" + result.result.years);
                                ((TextView) findViewById(R.id.tvMonth)).setText("" + result.result.months);
                                ((TextView) findViewById(R.id.tvDay)).setText("" + result.result.days);
                                CalculateRentDate();
                            } else {
                                ((TextView) findViewById(R.id.tvYear)).setText("");
                                ((TextView) findViewById(R.id.tvMonth)).setText("");
                                ((TextView) findViewById(R.id.tvDay)).setText("");
                            }
                        }

                        // On failure the labels are cleared, but years, months and days keep their
                        // last values, so a later split still uses them.
                        @Override
                        public void onError(ANError anError) {
                            ((TextView) findViewById(R.id.tvYear)).setText("");
                            ((TextView) findViewById(R.id.tvMonth)).setText("");
                            ((TextView) findViewById(R.id.tvDay)).setText("");
                        }
                    });
        }
    }

    /**
     * 租金一次性支付 均摊
     */
    private void CalculateRentDate() {
        try {
            // Does nothing outside one-time mode, or when the total or either lease date is empty.
            if (rg_RentPayWay.getCheckedRadioButtonId() == R.id.rb_pay_onetime) {
                if (!TextUtils.isEmpty(edtRentTotalPrice.getText().toString()) && !TextUtils.isEmpty(rentBeginDate.getText().toString())
                        && !TextUtils.isEmpty(rentEndDate.getText().toString())) {
                    // daysBetween may throw ParseException for unparsable dates, and parseDouble
                    // throws NumberFormatException for a bad total. Both are caught and leave the
                    // split unchanged.
                    double dayCount = DateTimeUtils.daysBetween(rentBeginDate.getText().toString(), rentEndDate.getText().toString());
                    double rentTotalPrice = Double.parseDouble(edtRentTotalPrice.getText().toString());
                    // "#.##" shows at most two decimals and drops trailing zeros, so 2000.0 shows
                    // as 2000.
                    DecimalFormat df = new DecimalFormat("#.##");
                    if (rg_RentAmountAvg.getCheckedRadioButtonId() == R.id.rb_every_month_avg) {
                        // Months are counted as years times 12 plus months plus days over 30. For
                        // example, 1y 2m 15d gives 14.5, so a total of 29000 splits to 2000 a
                        // month. A count of zero leaves the text unchanged.
                        double monthCount = (years > 0 ? years * 12 : 0) + (Math.max(months, 0)) + (days > 0 ? days / 30.0 : 0);
                        if (monthCount > 0) {
                            tvEveryCycleAmount.setText(df.format(rentTotalPrice / monthCount));
                        }
                    } else if (rg_RentAmountAvg.getCheckedRadioButtonId() == R.id.rb_every_day_avg) {
                        // Days are counted with 365-day years and 30-day months. For example, 1y
                        // 2m 15d gives 440, so a total of 44000 splits to 100 a day.
                        double daysFinal = (years > 0 ? years * 365 : 0) + (months > 0 ? months * 30 : 0) + (days > 0 ? days : 0);
                        if (daysFinal > 0) {
                            tvEveryCycleAmount.setText(df.format(rentTotalPrice / daysFinal));
                        }

                    }
                }
            }
        } catch (ParseException | NumberFormatException e) {
            e.printStackTrace();
        }


    }

    /**
     * This saves a draft of the current screen under the per-user, per-house key. Unlike
     * saveContractRentForm, fields that do not apply are simply left unset rather than nulled.
     */
    private void cacheToLocal() {
        // Builds a new form from the current screen and stores it as JSON under getCacheKey,
        // replacing any earlier draft for this user and house.
        ContractRentForm localContractRentForm = new ContractRentForm();
        // A date whose text equals the res_start_date or res_end_date string resource is left out
        // of the draft.
        if (!getString(R.string.res_start_date).equals(rentBeginDate.getText().toString().trim())) {
            localContractRentForm.beginDate = rentBeginDate.getText().toString().trim();
        }
        if (!getString(R.string.res_end_date).equals(rentEndDate.getText().toString().trim())) {
            localContractRentForm.endDate = rentEndDate.getText().toString().trim();
        }
        if (!getString(R.string.res_start_date).equals(rentFreeBeginDate.getText().toString().trim())) {
            localContractRentForm.freeBeginDate = rentFreeBeginDate.getText().toString().trim();
        }
        if (!getString(R.string.res_end_date).equals(rentFreeEndDate.getText().toString().trim())) {
            localContractRentForm.freeEndDate = rentFreeEndDate.getText().toString().trim();
        }
        localContractRentForm.currencyName = currency.name;
        localContractRentForm.currencyType = currency.id;

        if (rg_RentPayWay.getCheckedRadioButtonId() == R.id.rb_cycle_pay) {
            localContractRentForm.rentPeriodPayment = LeasePaymentWayEnum.CYCLE.name();
        } else if (rg_RentPayWay.getCheckedRadioButtonId() == R.id.rb_pay_onetime) {//一次性支付
            localContractRentForm.rentPeriodPayment = LeasePaymentWayEnum.ONETIME.name();
        }
        // The amount is copied whatever the payment way, then copied again in cycle mode only when
        // it is non-empty.
        localContractRentForm.amount = edtAmount.getText().toString().trim();
        if (rg_RentPayWay.getCheckedRadioButtonId() == R.id.rb_cycle_pay) {
            if (!TextUtils.isEmpty(etPayCycleMonth.getText().toString().trim())) {
                localContractRentForm.rentalPeriod = etPayCycleMonth.getText().toString().trim();
            }
            if (!TextUtils.isEmpty(tvRentMonthPrice.getText().toString().trim())) {
                localContractRentForm.monthlyAmount = tvRentMonthPrice.getText().toString().trim();
            }
            if (!TextUtils.isEmpty(edtAmount.getText().toString().trim())) {
                localContractRentForm.amount = edtAmount.getText().toString().trim();
            }
            if (!TextUtils.isEmpty(edtRentPriceDate.getText().toString().trim())) {
                // The due day is stored as an integer and parsed from the field's text.
                localContractRentForm.termDay = Integer.parseInt(edtRentPriceDate.getText().toString().trim());
            }
        } else if (rg_RentPayWay.getCheckedRadioButtonId() == R.id.rb_pay_onetime) {//一次性支付
            if (rg_RentAmountAvg.getCheckedRadioButtonId() == R.id.rb_every_month_avg) {
                localContractRentForm.oneTimecycleType = LeaseOneTimeAmountEnum.MONTH.name();
            } else if (rg_RentAmountAvg.getCheckedRadioButtonId() == R.id.rb_every_day_avg) {
                localContractRentForm.oneTimecycleType = LeaseOneTimeAmountEnum.DAY.name();
            }
            if (!TextUtils.isEmpty(tvEveryCycleAmount.getText().toString().trim())) {
                localContractRentForm.monthlyAmount = tvEveryCycleAmount.getText().toString().trim();
            }
            if (!TextUtils.isEmpty(tvRentPricePayDate.getText().toString().trim())) {
                localContractRentForm.oneTimeDate = tvRentPricePayDate.getText().toString().trim();
            }
        }
        if (!TextUtils.isEmpty(edtRentTotalPrice.getText().toString().trim())) {
            localContractRentForm.totalAmount = edtRentTotalPrice.getText().toString().trim();
        }

        localContractRentForm.paymentMethod = paymentMethod;
        if (LeasePaymentMethodEnum.TRANSFER.name().equals(paymentMethod)) {
            localContractRentForm.bankName = edt_OpeningBank.getText().toString().trim();
            localContractRentForm.bankAccountHolder = edt_OpeningName.getText().toString().trim();
            localContractRentForm.bankAccountNo = edt_OpeningNumber.getText().toString().trim();
        }
        // Each selected tag is mapped back to its enum through its display text, and tags whose
        // text maps to no enum are dropped. Because the lists always hold nine tags, the draft
        // stores a list even when nothing is selected.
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
            localContractRentForm.ownerPayFees = ownerFeeList;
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
            localContractRentForm.customerPayFees = customerList;
        }
        //租金递增
        if (llyRentPriceAddInfo.getVisibility() == View.VISIBLE) {
            // Increase values are saved only while the block is open. The start date is saved even
            // when empty.
            if (!TextUtils.isEmpty(edtRentPriceAddPeriod.getText().toString().trim())) {
                localContractRentForm.increasingCycle = Integer.valueOf(edtRentPriceAddPeriod.getText().toString().trim());
            }
            localContractRentForm.increasingBeginDate = tvRentPriceAddDate.getText().toString().trim();
            if (!TextUtils.isEmpty(edtRentPriceAddPercent.getText().toString().trim())) {
                localContractRentForm.increasingRatio = Double.parseDouble(edtRentPriceAddPercent.getText().toString().trim());
            }
        }
        //其他费用
        if (llyOtherFeeProject.getVisibility() == View.VISIBLE) {
            // The text goes to whichever party's box is checked, and the other side gets an empty
            // string. With neither box checked both are empty and the text is not kept.
            if (chb_renter.isChecked()) {
                localContractRentForm.customerOtherFee = edtChargesNegotiable.getText().toString().trim();
                localContractRentForm.ownerOtherFee = "";
            } else if (chb_owner.isChecked()) {
                localContractRentForm.ownerOtherFee = edtChargesNegotiable.getText().toString().trim();
                localContractRentForm.customerOtherFee = "";
            } else {
                localContractRentForm.ownerOtherFee = "";
                localContractRentForm.customerOtherFee = "";
            }
        }

        // The stored JSON is what initData reads back the next time this screen opens for the same
        // user and house.
        SharedPreferencesUtils.put(self, getCacheKey(), new Gson().toJson(localContractRentForm));
    }

    @Override
    public void onBackClick(View view) {
        // Lets the base activity handle the back button, then saves the draft so the entries
        // survive.
        super.onBackClick(view);
        cacheToLocal();
    }

    private void saveContractRentForm() {
        // Same rule as the draft: a date equal to its placeholder resource string is stored as
        // null.
        form.beginDate = !getString(R.string.res_start_date).equals(rentBeginDate.getText().toString().trim()) ? rentBeginDate.getText().toString().trim() : null;
        form.endDate = !getString(R.string.res_end_date).equals(rentEndDate.getText().toString().trim()) ? rentEndDate.getText().toString().trim() : null;
        form.freeBeginDate = !getString(R.string.res_start_date).equals(rentFreeBeginDate.getText().toString().trim()) ? rentFreeBeginDate.getText().toString().trim() : null;
        form.freeEndDate = !getString(R.string.res_end_date).equals(rentFreeEndDate.getText().toString().trim()) ? rentFreeEndDate.getText().toString().trim() : null;
        form.currencyName = currency.name;
        form.currencyType = currency.id;
        if (rg_RentPayWay.getCheckedRadioButtonId() == R.id.rb_cycle_pay) {
            form.rentPeriodPayment = LeasePaymentWayEnum.CYCLE.name();
        } else if (rg_RentPayWay.getCheckedRadioButtonId() == R.id.rb_pay_onetime) {//一次性支付
            form.rentPeriodPayment = LeasePaymentWayEnum.ONETIME.name();
        }

        // Only the fields of the chosen payment way are written. Values an earlier pass stored for
        // the other way are not cleared here.
        if (rg_RentPayWay.getCheckedRadioButtonId() == R.id.rb_cycle_pay) {
            if (!TextUtils.isEmpty(etPayCycleMonth.getText().toString().trim())) {
                form.rentalPeriod = etPayCycleMonth.getText().toString().trim();
            }
            if (!TextUtils.isEmpty(tvRentMonthPrice.getText().toString().trim())) {
                form.monthlyAmount = tvRentMonthPrice.getText().toString().trim();
            }
            if (!TextUtils.isEmpty(edtAmount.getText().toString().trim())) {
                form.amount = edtAmount.getText().toString().trim();
            }
            // The due day becomes null when empty; otherwise it is parsed from the field as an
            // integer.
            form.termDay = !TextUtils.isEmpty(edtRentPriceDate.getText().toString().trim()) ? Integer.parseInt(edtRentPriceDate.getText().toString().trim()) : null;

        } else if (rg_RentPayWay.getCheckedRadioButtonId() == R.id.rb_pay_onetime) {//一次性支付
            if (rg_RentAmountAvg.getCheckedRadioButtonId() == R.id.rb_every_month_avg) {
                form.oneTimecycleType = LeaseOneTimeAmountEnum.MONTH.name();
            } else if (rg_RentAmountAvg.getCheckedRadioButtonId() == R.id.rb_every_day_avg) {
                form.oneTimecycleType = LeaseOneTimeAmountEnum.DAY.name();
            }
            if (!TextUtils.isEmpty(tvEveryCycleAmount.getText().toString().trim())) {
                form.monthlyAmount = tvEveryCycleAmount.getText().toString().trim();
            }
            if (!TextUtils.isEmpty(tvRentPricePayDate.getText().toString().trim())) {
                form.oneTimeDate = tvRentPricePayDate.getText().toString().trim();
            }
        }
        // The total is copied whatever the payment way, as an empty string when blank.
        form.totalAmount = edtRentTotalPrice.getText().toString().trim();
        form.paymentMethod = paymentMethod;
        // Bank details are kept only for bank transfer and set to null for any other method.
        if (LeasePaymentMethodEnum.TRANSFER.name().equals(form.paymentMethod)) {
            form.bankName = edt_OpeningBank.getText().toString().trim();
            form.bankAccountHolder = edt_OpeningName.getText().toString().trim();
            form.bankAccountNo = edt_OpeningNumber.getText().toString().trim();
        } else {
            form.bankName = null;
            form.bankAccountHolder = null;
            form.bankAccountNo = null;
        }
        // Fee lists are built as in cacheToLocal, with display text mapped back to enum names.
        // Here a null is written instead when the source list is empty.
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
        //租金递增
        if (llyRentPriceAddInfo.getVisibility() == View.VISIBLE) {
            // An open increase block copies its values, with null for an empty interval or rate. A
            // closed block sets all three to null.
            form.increasingCycle = !TextUtils.isEmpty(edtRentPriceAddPeriod.getText().toString().trim()) ? Integer.valueOf(edtRentPriceAddPeriod.getText().toString().trim()) : null;
            form.increasingBeginDate = tvRentPriceAddDate.getText().toString().trim();
            form.increasingRatio = !TextUtils.isEmpty(edtRentPriceAddPercent.getText().toString().trim()) ? Double.parseDouble(edtRentPriceAddPercent.getText().toString().trim()) : null;
        } else {
            form.increasingCycle = null;
            form.increasingBeginDate = null;
            form.increasingRatio = null;
        }
        //其他费用
        if (llyOtherFeeProject.getVisibility() == View.VISIBLE) {
            // Other-fee text goes to the party whose box is checked and the other side is set to
            // null. With no box checked, or a closed block, both are set to null.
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
        // The back key saves the draft once per press, and repeats from a held key are ignored.
        // The base result is returned so normal back handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                cacheToLocal();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * LeaseBackHouse saves the draft when needSave is set and always finishes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.LeaseBackHouse event) {
        if (event.needSave) {
            cacheToLocal();
        }
        finish();
    }

    /**
     * LeaseBackIndex finishes this screen without saving anything.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.LeaseBackIndex event) {
        finish();
    }

}
