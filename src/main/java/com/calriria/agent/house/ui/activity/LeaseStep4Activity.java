/*
 * Runs the fourth of six steps in a lease-contract wizard, where the agent fills in property
 * details, deposit and first payment, handover date, sublet and preemption choices, remark,
 * commissions, arrears limits and penalty. On start it reads the contract form and related objects
 * from the intent. It then fills the views from the first source available: a JSON draft cached in
 * SharedPreferences, then the existing contract detail, then the incoming form. Pressing next
 * validates the fields, screens the remark for wording about commitments, and may ask the server
 * for a commission discount range. toNext then caches the views, copies them into the shared form
 * and opens step five. Leaving by back, the top button or an EventBus event also caches a draft,
 * so reopening the step restores it. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy.
 */
package com.calriria.agent.house.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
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
import com.calriria.agent.common.util.ClickFilter;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.util.NatureInputFilter;
import com.calriria.agent.common.util.NatureSymbolInputFilter;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.SimpleInputFilter;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.widget.TelClearableEditText;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.lease.ContractAddressConfirmParts;
import com.calriria.agent.house.bean.lease.ContractCommissionDiscountConfigData;
import com.calriria.agent.house.bean.lease.ContractCommissionDiscountConfigVo;
import com.calriria.agent.house.bean.lease.ContractPaymentReceiptParts;
import com.calriria.agent.house.bean.lease.ContractPreVo;
import com.calriria.agent.house.bean.lease.ContractRentForm;
import com.calriria.agent.house.bean.lease.ContractRentInfoVo;
import com.calriria.agent.house.qenum.LeasePaymentCycleEnum;
import com.calriria.agent.house.ui.dialog.CustomDialog;
import com.calriria.agent.house.ui.fragment.WheelPickerTimeDialogFragment;
import com.calriria.agent.house.ui.view.FlowViewHorizontal;
import com.calriria.agent.house.ui.view.InputClearableEditText;
import com.calriria.agent.house.ui.view.TitleEdittextView;
import com.calriria.agent.house.util.LeaseSystemUtil;
import com.calriria.agent.house.util.LeaseUtils;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own touch listener, used only for the remark box, and its own click listener for
 * the top button, the handover-date row, the commission arrow and the next button.
 */
public class LeaseStep4Activity extends BaseActivity implements View.OnTouchListener, View.OnClickListener {

    /**
     * Step indicator at the top of the screen, set in initView to position 4 of 6 labelled steps.
     */
    FlowViewHorizontal setpview;

    InputClearableEditText icetPropertyAddress;
    RadioGroup rgPropertyType;
    RadioGroup rgNoticeToSublet;
    RadioGroup rgPreemption;
    RelativeLayout rlTypeOther;

    RadioButton rbApartment;
    RadioButton rbShop;
    RadioButton rbOffice;
    RadioButton rbOther;
    RadioButton rbNoticeToSubletYes;
    RadioButton rbNoticeToSubletNo;
    RadioButton rbPreemptionYes;
    RadioButton rbPreemptionNo;
    EditText etTypeOther;
    EditText etBuildArea;
    EditText etFirstTermPayDays;
    EditText etAdvanceNoticeDays;
    EditText etRemark;
    EditText et_max_owe_days;
    EditText et_max_rental_arrears;
    EditText et_penaltyCharge;
    ImageView ivCommission;
    LinearLayout llAdvanceNoticeDays;
    TextView tvTypeOther;
    TextView tvPropertyAddress;
    TextView tvBuildArea;
    TextView tvPropertyNo;
    TextView tvGuaranteeDeposit;
    TextView tvFirstTermAmount;
    TextView tvFirstTermPayDays1;
    TextView tvFirstTermPayDays2;
    TextView tvLatestHand;
    TextView tvLatestHandOverDate;
    TextView tvRemain;
    TelClearableEditText tcetPropertyNo;
    TelClearableEditText tcetGuaranteeDeposit;
    TelClearableEditText tcetFirstTermAmount;
    LinearLayout llCommission;
    TitleEdittextView tetvOwnerCommission;
    TitleEdittextView tetvCustomerCommission;

    /**
     * Contract form passed between wizard steps. saveContractRentForm writes the view values into
     * it before it goes to step five. Its houseId feeds every cache key, and its paymentCycle,
     * monthlyAmount and amount feed getTotalPrice.
     */
    private ContractRentForm form;
    /**
     * Existing contract data taken from the intent. When it is non-null and no cached draft
     * exists, initData fills the views from it through setEditRentForm.
     */
    private ContractRentInfoVo detail;
    /**
     * Pre-contract settings from the intent. initView and onClick read it without a null check, so
     * the intent must carry it. Its contractState and formMyContract control what is shown, and
     * its propertyType is sent with the discount request.
     */
    private ContractPreVo contractPreVo;
    /**
     * First-term amount from the intent's string extra. All three fill methods prefer it over any
     * stored value. Each one runs Double.parseDouble on it when it is non-empty, so it must be
     * numeric.
     */
    String firstTermAmount;
    /**
     * Formats cached numbers back into the inputs. Grouping is off, so 12345.5 becomes "12345.5"
     * rather than "12,345.5", and the text can later be parsed again with Double.parseDouble.
     */
    NumberFormat numberFormat;

    ScrollView scrollview;

    /**
     * Year, month and day labels for the date wheel, built in initData. The day list always holds
     * 1 to 31, whatever month is picked.
     */
    ArrayList<String> yearList = new ArrayList<>();
    ArrayList<String> monthList = new ArrayList<>();
    ArrayList<String> dayList = new ArrayList<>();


    /**
     * The order of calls matters. getData must run before initView, because initView reads form
     * and contractPreVo. initData fills views that initView has looked up. initListener runs last,
     * so the radio listeners are not yet attached while the fill methods run; that is why those
     * methods set section visibility by hand.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_lease_step4);
        getData();
        initView();
        initData();
        initListener();
        // Registers for the LeaseBackHouse and LeaseBackIndex subscribers at the end of the class;
        // onDestroy balances this with unregister.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads the form, detail, pre-contract object and first-term amount from four fixed intent
     * extra keys; any of them may come back null if the caller did not set it.
     */
    private void getData() {
        form = (ContractRentForm) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        detail = (ContractRentInfoVo) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY1);
        contractPreVo = (ContractPreVo) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY2);
        firstTermAmount = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("其他内容");
        // The top button doubles as a return-to-listing button. It is hidden when
        // contractPreVo.formMyContract is true; otherwise a click opens showSaveLeaseDialog.
        findViewById(R.id.btnSubmit).setVisibility(contractPreVo.formMyContract ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.btnSubmit)).setText("返回房源");
        ((TextView) findViewById(R.id.btnSubmit)).setOnClickListener(this);
        ((TextView) findViewById(R.id.btnSubmit)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // The cast assumes the button sits in a RelativeLayout. Width switches to wrap_content
        // with a 15dp right margin so the longer label fits.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((Button) findViewById(R.id.btnSubmit)).getLayoutParams();
        layoutParams.rightMargin = DisplayUtil.dip2px(self, 15);
        layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        ((Button) findViewById(R.id.btnSubmit)).setLayoutParams(layoutParams);

        setpview = findViewById(R.id.step_view);
        // Marks this screen as step 4 of the six labels, with no extra data for the indicator.
        setpview.setProgress(4, 6, new String[]{"业主信息", "租客信息", "租期费用", "其他内容", "上传图片", "录入附件"}, null);

        scrollview = findViewById(R.id.scrollview);

        icetPropertyAddress = findViewById(R.id.icet_property_address);
        rgPropertyType = findViewById(R.id.rg_property_type);
        rgNoticeToSublet = findViewById(R.id.rg_notice_to_sublet);
        rgPreemption = findViewById(R.id.rg_preemption);
        rlTypeOther = findViewById(R.id.rl_type_other);

        rbApartment = findViewById(R.id.rb_apartment);
        rbShop = findViewById(R.id.rb_shop);
        rbOffice = findViewById(R.id.rb_office);
        rbOther = findViewById(R.id.rb_other);
        rbNoticeToSubletYes = findViewById(R.id.rb_notice_to_sublet_yes);
        rbNoticeToSubletNo = findViewById(R.id.rb_notice_to_sublet_no);
        rbPreemptionYes = findViewById(R.id.rb_preemption_yes);
        rbPreemptionNo = findViewById(R.id.rb_preemption_no);

        etTypeOther = findViewById(R.id.et_type_other);
        etBuildArea = findViewById(R.id.et_build_area);
        etFirstTermPayDays = findViewById(R.id.et_first_term_pay_days);
        etAdvanceNoticeDays = findViewById(R.id.et_advance_notice_days);
        etRemark = findViewById(R.id.et_remark);
        et_max_owe_days = findViewById(R.id.et_max_owe_days);
        et_max_rental_arrears = findViewById(R.id.et_max_rental_arrears);
        et_penaltyCharge = findViewById(R.id.et_penaltyCharge);

        tvTypeOther = findViewById(R.id.tv_type_other);
        tvPropertyAddress = findViewById(R.id.tv_property_address);
        tvBuildArea = findViewById(R.id.tv_build_area);
        tvPropertyNo = findViewById(R.id.tv_property_no);
        tvGuaranteeDeposit = findViewById(R.id.tv_guarantee_deposit);
        tvFirstTermAmount = findViewById(R.id.tv_first_term_amount);
        tvFirstTermPayDays1 = findViewById(R.id.tv_first_term_pay_days1);
        tvFirstTermPayDays2 = findViewById(R.id.tv_first_term_pay_days2);
        tvLatestHand = findViewById(R.id.tv_latest_hand);
        tvLatestHandOverDate = findViewById(R.id.tv_latest_hand_over_date);
        tvRemain = findViewById(R.id.tv_remain);

        tcetPropertyNo = findViewById(R.id.tcet_property_no);
        tcetGuaranteeDeposit = findViewById(R.id.tcet_guarantee_deposit);
        tcetFirstTermAmount = findViewById(R.id.tcet_first_term_amount);

        ivCommission = findViewById(R.id.iv_commission);
        llAdvanceNoticeDays = findViewById(R.id.ll_advance_notice_days);
        llCommission = findViewById(R.id.ll_commission);

        tetvOwnerCommission = findViewById(R.id.tetv_owner_commission);
        tetvCustomerCommission = findViewById(R.id.tetv_customer_commission);


        // Lets a long remark scroll inside the outer ScrollView; see onTouch.
        etRemark.setOnTouchListener(this);
        findViewById(R.id.ll_latest_hand_over_date).setOnClickListener(this);
        ivCommission.setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);

        // The address is limited to 50 characters and to a regex whitelist of characters. check()
        // still rejects any address containing an asterisk.
        icetPropertyAddress.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50), new SimpleInputFilter("^[a-zA-Z0-9\\u2E80-\\uFE4F  \\~ \uFF5E\uFF3C_\\- —\uFF0D / +*＊@＠\\{\\}\\[\\] 【】\uFF5B\uFF5D• < > ，,:：＆&#＃（）\\(\\)·‘ `＇‘’'。、.]+$")});
        tcetPropertyNo.setFilters(new InputFilter[]{new NatureInputFilter()});
        etRemark.setFilters(new InputFilter[]{new NatureSymbolInputFilter()});
        // Adds 17dp of bottom padding under the owner commission row inside the commission
        // section.
        tetvOwnerCommission.llTitleEdit.setPadding(0, 0, 0, DisplayUtil.dip2px(self, 17));

        ((TextView) findViewById(R.id.tv_property)).setText(form.wuYeMingCheng);
        // Pre-fills the address from the form. setLocalRentForm, setEditRentForm or
        // setNewAddRentForm may overwrite it in initData when they hold a non-empty address.
        icetPropertyAddress.editText.setText(form.wuYeMingCheng);
        // 合同状态为 2 时不显示佣金区域
        findViewById(R.id.llyCommission).setVisibility(contractPreVo.contractState != 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the picker lists, then fills the views from one source only. A cached draft under
     * getCacheKey wins over detail (edit mode), which wins over the incoming form (new contract).
     */
    private void initData() {
        numberFormat = NumberFormat.getInstance();
        numberFormat.setGroupingUsed(false);
        // i runs from -2 to 9, so with current year Y the list holds the labels Y-2 through Y+9,
        // twelve entries.
        for (int i = -2; i < 10; i++) {
            yearList.add((Calendar.getInstance().get(Calendar.YEAR) + i) + "年");
        }
        for (int i = 1; i < 13; i++) {
            monthList.add(i + "月");
        }
        for (int i = 1; i < 32; i++) {
            dayList.add(i + "日");
        }

        // Guarantees a non-null form for getCacheKey, the fill methods and later saves.
        if (form == null) {
            form = new ContractRentForm();
        }
        // An empty string means no draft was cached for this user and house.
        String localFormStr = SharedPreferencesUtils.get(self, getCacheKey(), "");
        if (!TextUtils.isEmpty(localFormStr)) {
            // Gson rebuilds the draft that cacheToLocal wrote earlier; fields missing from the
            // JSON stay at their defaults.
            ContractRentForm contractRentForm = new Gson().fromJson(localFormStr, ContractRentForm.class);
            setLocalRentForm(contractRentForm);
        } else {
            if (detail != null) {
                setEditRentForm();
            } else if (form != null) {
                setNewAddRentForm();
            }
        }

    }

    private void initListener() {
        // Shows the free-text type row only while "other" is the checked property type.
        rgPropertyType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_other) {
                    rlTypeOther.setVisibility(View.VISIBLE);
                } else {
                    rlTypeOther.setVisibility(View.GONE);
                }
            }
        });

        // Shows the advance-notice-days row only while preemption "yes" is checked; check()
        // validates that field only in the same case.
        rgPreemption.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_preemption_yes) {
                    llAdvanceNoticeDays.setVisibility(View.VISIBLE);
                } else {
                    llAdvanceNoticeDays.setVisibility(View.GONE);
                }
            }
        });

        etRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows how many characters remain out of 1000. For example, a 12-character remark
                // displays 988. The watcher only counts; it does not block input.
                tvRemain.setText(String.valueOf(1000 - s.toString().length()));
            }
        });
        // When the field loses focus, a bare "0" is cleared so the field counts as empty, and
        // check() then marks it red. The four listeners below do the same for their own fields.
        tcetFirstTermAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if ("0".equals(tcetFirstTermAmount.getText().toString())) {
                        tcetFirstTermAmount.setText("");
                    }
                }
            }
        });
        etAdvanceNoticeDays.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if ("0".equals(etAdvanceNoticeDays.getText().toString())) {
                        etAdvanceNoticeDays.setText("");
                    }
                }
            }
        });
        et_max_owe_days.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if ("0".equals(et_max_owe_days.getText().toString())) {
                        et_max_owe_days.setText("");
                    }
                }
            }
        });
        et_max_rental_arrears.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if ("0".equals(et_max_rental_arrears.getText().toString())) {
                        et_max_rental_arrears.setText("");
                    }
                }
            }
        });
        et_penaltyCharge.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // The penalty field also clears "0.", so a dangling decimal point on zero does
                    // not pass as a value.
                    if ("0".equals(et_penaltyCharge.getText().toString()) || "0.".equals(et_penaltyCharge.getText().toString())) {
                        et_penaltyCharge.setText("");
                    }
                }
            }
        });
        tcetFirstTermAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps at most two decimals. For example, "12.345" has the point at index 2 and
                // length 6; since 2 < 3 the text becomes substring(0, 5) = "12.34" and the cursor
                // moves to 5. The setText call fires the watcher again, but the condition is now
                // false, so it does not loop.
                String amount = s.toString().trim();
                if (!TextUtils.isEmpty(amount) && amount.contains(".") && amount.indexOf(".") < amount.length() - 3) {
                    tcetFirstTermAmount.setText(amount.substring(0, amount.indexOf(".") + 3));
                    tcetFirstTermAmount.setSelection(amount.indexOf(".") + 3);
                }
            }
        });
        et_max_rental_arrears.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same two-decimal trim for the maximum rental arrears amount.
                String amount = s.toString().trim();
                if (!TextUtils.isEmpty(amount) && amount.contains(".") && amount.indexOf(".") < amount.length() - 3) {
                    et_max_rental_arrears.setText(amount.substring(0, amount.indexOf(".") + 3));
                    et_max_rental_arrears.setSelection(amount.indexOf(".") + 3);
                }
            }
        });
        tetvOwnerCommission.etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same two-decimal trim for the owner commission, which getTotalPrice later
                // parses.
                String amount = s.toString().trim();
                if (!TextUtils.isEmpty(amount) && amount.contains(".") && amount.indexOf(".") < amount.length() - 3) {
                    tetvOwnerCommission.etContent.setText(amount.substring(0, amount.indexOf(".") + 3));
                    tetvOwnerCommission.etContent.setSelection(amount.indexOf(".") + 3);
                }
            }
        });
        tetvCustomerCommission.etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same two-decimal trim for the customer commission.
                String amount = s.toString().trim();
                if (!TextUtils.isEmpty(amount) && amount.contains(".") && amount.indexOf(".") < amount.length() - 3) {
                    tetvCustomerCommission.etContent.setText(amount.substring(0, amount.indexOf(".") + 3));
                    tetvCustomerCommission.etContent.setSelection(amount.indexOf(".") + 3);
                }
            }
        });
        et_penaltyCharge.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same two-decimal trim for the penalty charge, which is stored as text rather
                // than parsed.
                String amount = s.toString().trim();
                if (!TextUtils.isEmpty(amount) && amount.contains(".") && amount.indexOf(".") < amount.length() - 3) {
                    et_penaltyCharge.setText(amount.substring(0, amount.indexOf(".") + 3));
                    et_penaltyCharge.setSelection(amount.indexOf(".") + 3);
                }
            }
        });
    }

    /**
     * Runs at the start of every click so that a stray "0" in these fields reads as empty in
     * check(). Unlike the focus listener for the penalty field, this trims the text and clears
     * only "0", not "0.".
     */
    private void clear0Text() {
        if ("0".equals(tcetFirstTermAmount.getText().toString().trim())) {
            tcetFirstTermAmount.setText("");
        }
        if ("0".equals(etAdvanceNoticeDays.getText().toString().trim())) {
            etAdvanceNoticeDays.setText("");
        }
        if ("0".equals(et_max_owe_days.getText().toString().trim())) {
            et_max_owe_days.setText("");
        }
        if ("0".equals(et_max_rental_arrears.getText().toString().trim())) {
            et_max_rental_arrears.setText("");
        }
        if ("0".equals(et_penaltyCharge.getText().toString().trim())) {
            et_penaltyCharge.setText("");
        }
    }

    /**
     * Restores the views from a cached draft. Each field is set only when the stored value is
     * non-empty or positive, so a zero or null leaves the view as initView left it. A propertyType
     * that matches none of the four codes leaves the type group unchanged.
     */
    private void setLocalRentForm(ContractRentForm contractRentForm) {
        if (!TextUtils.isEmpty(contractRentForm.propertyAddress)) {
            icetPropertyAddress.editText.setText(contractRentForm.propertyAddress);
        }
        if (TextUtils.equals("APARTMENT", contractRentForm.propertyType)) {
            rgPropertyType.check(R.id.rb_apartment);
            rlTypeOther.setVisibility(View.GONE);
        } else if (TextUtils.equals("SHOP", contractRentForm.propertyType)) {
            rgPropertyType.check(R.id.rb_shop);
            rlTypeOther.setVisibility(View.GONE);
        } else if (TextUtils.equals("OFFICE", contractRentForm.propertyType)) {
            rgPropertyType.check(R.id.rb_office);
            rlTypeOther.setVisibility(View.GONE);
        } else if (TextUtils.equals("OTHER", contractRentForm.propertyType)) {
            rgPropertyType.check(R.id.rb_other);
            // Visibility is set directly because the group listener from initListener is not
            // attached yet.
            rlTypeOther.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(contractRentForm.propertyName)) {
                etTypeOther.setText(contractRentForm.propertyName);
            }
        }
        if (contractRentForm.buildArea != null && contractRentForm.buildArea > 0) {
            etBuildArea.setText(numberFormat.format(contractRentForm.buildArea));
        }
        if (!TextUtils.isEmpty(contractRentForm.propertyNo)) {
            tcetPropertyNo.setText(contractRentForm.propertyNo);
        }
        if (contractRentForm.guaranteeDeposit != null && contractRentForm.guaranteeDeposit > 0) {
            tcetGuaranteeDeposit.setText(numberFormat.format(contractRentForm.guaranteeDeposit));
        }
        // The first-term amount comes from the intent extra, not the draft, even though
        // cacheToLocal stores one.
        if (!TextUtils.isEmpty(firstTermAmount) && Double.parseDouble(firstTermAmount) > 0) {
            tcetFirstTermAmount.setText(firstTermAmount);
        }
        if (contractRentForm.firstTermPayDays != null && contractRentForm.firstTermPayDays > 0) {
            etFirstTermPayDays.setText(numberFormat.format(contractRentForm.firstTermPayDays));
        }
        if (!TextUtils.isEmpty(contractRentForm.latestHandOverDate)) {
            // The date goes back in exactly as it was cached, i.e. the picker's display text
            // rather than the dashed form saveContractRentForm produces.
            tvLatestHandOverDate.setText(contractRentForm.latestHandOverDate);
        }
        // Always checks either Yes or No, so the sublet group has a selection after a restore.
        if (contractRentForm.noticeToSublet) {
            rgNoticeToSublet.check(R.id.rb_notice_to_sublet_yes);
        } else {
            rgNoticeToSublet.check(R.id.rb_notice_to_sublet_no);
        }
        // When preemption is on, the notice-days row is shown and filled only with a positive
        // value; otherwise the row is hidden.
        if (contractRentForm.preemption) {
            rgPreemption.check(R.id.rb_preemption_yes);
            llAdvanceNoticeDays.setVisibility(View.VISIBLE);
            if (contractRentForm.advanceNoticeDays != null && contractRentForm.advanceNoticeDays > 0) {
                etAdvanceNoticeDays.setText(numberFormat.format(contractRentForm.advanceNoticeDays));
            }
        } else {
            rgPreemption.check(R.id.rb_preemption_no);
            llAdvanceNoticeDays.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(contractRentForm.remark)) {
            etRemark.setText(contractRentForm.remark);
        }
        if (contractRentForm.ownerCommission != null && contractRentForm.ownerCommission > 0) {
            tetvOwnerCommission.etContent.setText(numberFormat.format(contractRentForm.ownerCommission));
        }
        if (contractRentForm.customerCommission != null && contractRentForm.customerCommission > 0) {
            tetvCustomerCommission.etContent.setText(numberFormat.format(contractRentForm.customerCommission));
        }

        if (contractRentForm.maxFeeArrears != null && contractRentForm.maxFeeArrears > 0) {
            et_max_rental_arrears.setText(numberFormat.format(contractRentForm.maxFeeArrears));
        }

        if (contractRentForm.maxOweDays != null && contractRentForm.maxOweDays > 0) {
            et_max_owe_days.setText(numberFormat.format(contractRentForm.maxOweDays));
        }

        // The penalty is kept as a string, so any non-empty text is restored as typed.
        if (!TextUtils.isEmpty(contractRentForm.penaltyCharge)) {
            et_penaltyCharge.setText(contractRentForm.penaltyCharge);
        }
    }

    /**
     * Fills the views from the existing contract, with the same field rules as setLocalRentForm:
     * only non-empty or positive values are written, and the first-term amount again comes from
     * the intent extra.
     */
    private void setEditRentForm() {
        if (!TextUtils.isEmpty(detail.propertyAddress)) {
            icetPropertyAddress.editText.setText(detail.propertyAddress);
        }
        if (TextUtils.equals("APARTMENT", detail.propertyType)) {
            rgPropertyType.check(R.id.rb_apartment);
            rlTypeOther.setVisibility(View.GONE);
        } else if (TextUtils.equals("SHOP", detail.propertyType)) {
            rgPropertyType.check(R.id.rb_shop);
            rlTypeOther.setVisibility(View.GONE);
        } else if (TextUtils.equals("OFFICE", detail.propertyType)) {
            rgPropertyType.check(R.id.rb_office);
            rlTypeOther.setVisibility(View.GONE);
        } else if (TextUtils.equals("OTHER", detail.propertyType)) {
            rgPropertyType.check(R.id.rb_other);
            rlTypeOther.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(detail.propertyName)) {
                etTypeOther.setText(detail.propertyName);
            }
        }
        if (detail.buildArea != null && detail.buildArea > 0) {
            etBuildArea.setText(numberFormat.format(detail.buildArea));
        }
        if (!TextUtils.isEmpty(detail.propertyNo)) {
            tcetPropertyNo.setText(detail.propertyNo);
        }
        if (detail.guaranteeDeposit != null && detail.guaranteeDeposit > 0) {
            tcetGuaranteeDeposit.setText(numberFormat.format(detail.guaranteeDeposit));
        }
        if (!TextUtils.isEmpty(firstTermAmount) && Double.parseDouble(firstTermAmount) > 0) {
            tcetFirstTermAmount.setText(firstTermAmount);
        }
        if (detail.firstTermPayDays != null && detail.firstTermPayDays > 0) {
            etFirstTermPayDays.setText(numberFormat.format(detail.firstTermPayDays));
        }
        if (!TextUtils.isEmpty(detail.latestHandOverDate)) {
            tvLatestHandOverDate.setText(detail.latestHandOverDate);
        }
        // Sublet and preemption are always given a Yes or No selection from the detail's flags.
        if (detail.noticeToSublet) {
            rgNoticeToSublet.check(R.id.rb_notice_to_sublet_yes);
        } else {
            rgNoticeToSublet.check(R.id.rb_notice_to_sublet_no);
        }
        if (detail.preemption) {
            rgPreemption.check(R.id.rb_preemption_yes);
            llAdvanceNoticeDays.setVisibility(View.VISIBLE);
            if (detail.advanceNoticeDays != null && detail.advanceNoticeDays > 0) {
                etAdvanceNoticeDays.setText(numberFormat.format(detail.advanceNoticeDays));
            }
        } else {
            rgPreemption.check(R.id.rb_preemption_no);
            llAdvanceNoticeDays.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(detail.remark)) {
            etRemark.setText(detail.remark);
        }
        if (detail.ownerCommission != null && detail.ownerCommission > 0) {
            tetvOwnerCommission.etContent.setText(numberFormat.format(detail.ownerCommission));
        }
        if (detail.customerCommission != null && detail.customerCommission > 0) {
            tetvCustomerCommission.etContent.setText(numberFormat.format(detail.customerCommission));
        }

        if (detail.maxFeeArrears != null && detail.maxFeeArrears > 0) {
            et_max_rental_arrears.setText(numberFormat.format(detail.maxFeeArrears));
        }

        if (detail.maxOweDays != null && detail.maxOweDays > 0) {
            et_max_owe_days.setText(numberFormat.format(detail.maxOweDays));
        }

        if (!TextUtils.isEmpty(detail.penaltyCharge)) {
            et_penaltyCharge.setText(detail.penaltyCharge);
        }
    }

    /**
     * Turns a monthly amount into the amount for one payment period by multiplying by the months
     * in the cycle. For example, 2000 with QUARTERLY gives 6000. Any cycle not listed, including
     * null, returns the monthly amount unchanged.
     */
    private Double getFirstTermAmount(Double monthlyAmount, String paymentCycle) {
        // 按付租周期换算首期金额
        if (LeasePaymentCycleEnum.MONTHLY.name().equals(paymentCycle)) {
            return monthlyAmount;
        } else if (LeasePaymentCycleEnum.QUARTERLY.name().equals(paymentCycle)) {
            return monthlyAmount * 3;
        } else if (LeasePaymentCycleEnum.SEMIANNUALLY.name().equals(paymentCycle)) {
            return monthlyAmount * 6;
        } else if (LeasePaymentCycleEnum.ANNUALLY.name().equals(paymentCycle)) {
            return monthlyAmount * 12;
        }
        return monthlyAmount;
    }

    /**
     * Used for a new contract without a draft. It copies only address, area, property number,
     * first-term amount and penalty, and leaves the other fields blank.
     */
    private void setNewAddRentForm() {
        if (!TextUtils.isEmpty(form.propertyAddress)) {
            icetPropertyAddress.editText.setText(form.propertyAddress);
        }
        if (form.buildArea != null && form.buildArea > 0) {
            etBuildArea.setText(numberFormat.format(form.buildArea));
        }
        if (!TextUtils.isEmpty(form.propertyNo)) {
            tcetPropertyNo.setText(form.propertyNo);
        }
        if (!TextUtils.isEmpty(firstTermAmount) && Double.parseDouble(firstTermAmount) > 0) {
            tcetFirstTermAmount.setText(firstTermAmount);
        }
        if (!TextUtils.isEmpty(form.penaltyCharge)) {
            et_penaltyCharge.setText(form.penaltyCharge);
        }
        // Shows the notice-days row even though the preemption group has no selection here;
        // check() validates that field only once "yes" is checked.
        llAdvanceNoticeDays.setVisibility(View.VISIBLE);
    }

    /**
     * While the remark can scroll, this asks the parent not to intercept touches, so a drag moves
     * the text instead of the page. The request is released on ACTION_UP. Returning false lets the
     * EditText still handle the event itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.et_remark && canVerticalScroll(etRemark)) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

    /**
     * EditText竖直方向是否可以滚动
     *
     * @param editText 需要判断的EditText
     * @return true：可以滚动      false：不可以滚动
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // The content height exactly equals the visible height, so there is nothing to scroll.
        if (scrollDifference == 0) {
            return false;
        }

        // True if the text is already scrolled down, or if it can still move down. For example,
        // with content 400 and visible 300 the difference is 100, and scrollY 0 gives 0 < 99,
        // which is true. With content 250 the difference is -50, and scrollY 0 gives false.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    @Override
    public void onClick(View v) {
        // Runs before any branch, so every click first clears lone zeros.
        clear0Text();
        int id = v.getId();
        if (id == R.id.iv_commission) {
            // Collapsing the commission section also empties both commission fields. Because
            // cacheToLocal and saveContractRentForm read commissions only while the section is
            // visible, a collapsed section saves none.
            if (llCommission.getVisibility() == View.VISIBLE) {
                ivCommission.setImageResource(R.drawable.common_arrow_down);
                llCommission.setVisibility(View.GONE);
                tetvOwnerCommission.etContent.setText("");
                tetvCustomerCommission.etContent.setText("");
            } else {
                ivCommission.setImageResource(R.drawable.common_arrow_up);
                llCommission.setVisibility(View.VISIBLE);
                // 滚动到底部
                scrollview.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollview.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        } else if (id == R.id.ll_latest_hand_over_date) {
            // Opens the date wheel with the current text, or today when the text is empty; the
            // chosen value is written back into the same TextView.
            showDateWheelPickerAndGetData(tvLatestHandOverDate, tvLatestHandOverDate.getText().toString().trim());
        } else if (id == R.id.tv_next) {
            // Drops a rapid second tap so validation, dialogs and navigation do not run twice.
            if (ClickFilter.isFastDoubleClick()) {
                return;
            }
            if (check()) {
                String remark = etRemark.getText().toString();
                // If the remark uses flagged wording, the remark has already been rewritten with
                // red highlights by checkRemarkValid. The info dialog then shows and the method
                // returns without moving on; the user must edit the remark and tap next again.
                if (!TextUtils.isEmpty(remark) && checkRemarkValid(remark)) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(LeaseStep4Activity.this);
                    CustomDialog dialog = builder.view(R.layout.dialog_cancel_appointment).build();
                    ((TextView) dialog.findView(R.id.tvTitle)).setText("备注条款中不得存在我司对外不当承诺或对我司不利的条款，如您填写的是租赁双方其中一方需承诺(保证、承担)的内容，就此请您调整为出租方/承租方进行表述");
                    ((TextView) dialog.findView(R.id.tvOk)).setText("确定");
                    dialog.findView(R.id.tvOk).setOnClickListener(v1 -> {
                        dialog.dismiss();
                    });
                    dialog.findView(R.id.tvCancel).setVisibility(View.GONE);
                    dialog.show();
                    return;
                }
                // State 2 is also the state where initView hides the commission area, so
                // commissions and the discount check are skipped.
                if (contractPreVo.contractState == 2) {
                    toNext();
                } else if (!TextUtils.isEmpty(tetvOwnerCommission.etContent.getText().toString()) && !TextUtils.isEmpty(tetvCustomerCommission.etContent.getText().toString())
                        && (!"0".equals(tetvOwnerCommission.etContent.getText().toString()) && !"0".equals(tetvCustomerCommission.etContent.getText().toString()))) {
                    // Both commissions are filled and neither is exactly "0", so the activity goes
                    // straight to the discount range request.
                    getCommissionDiscountConfig();
                } else {
                    // At least one commission is missing or "0". The message names the missing
                    // one: owner filled only means the tenant commission is missing, customer
                    // filled only means the owner commission is missing, and neither filled keeps
                    // the generic text. Confirming continues to the discount check.
                    String content = "尚有佣金金额未填写,是否进行下一步操作?";
                    if ((!TextUtils.isEmpty(tetvOwnerCommission.etContent.getText().toString()) && !"0".equals(tetvOwnerCommission.etContent.getText().toString()))
                            && (!TextUtils.isEmpty(tetvCustomerCommission.etContent.getText().toString()) && !"0".equals(tetvCustomerCommission.etContent.getText().toString()))) {
                        content = "尚有佣金金额未填写,是否进行下一步操作?";
                    } else if (!TextUtils.isEmpty(tetvOwnerCommission.etContent.getText().toString()) && !"0".equals(tetvOwnerCommission.etContent.getText().toString())) {
                        content = "租客佣金未填写,是否进行下一步?";
                    } else if (!TextUtils.isEmpty(tetvCustomerCommission.etContent.getText().toString()) && !"0".equals(tetvCustomerCommission.etContent.getText().toString())) {
                        content = "业主佣金未填写,是否进行下一步?";
                    }
                    CustomDialog.Builder builder = new CustomDialog.Builder(LeaseStep4Activity.this);
                    CustomDialog dialog = builder.view(R.layout.dialog_cancel_appointment).build();
                    ((TextView) dialog.findView(R.id.tvTitle)).setText(content);
                    ((TextView) dialog.findView(R.id.tvOk)).setText("确定");
                    dialog.findView(R.id.tvOk).setOnClickListener(v1 -> {
                        dialog.dismiss();
                        // Continues with whatever commission values are present; getTotalPrice
                        // treats an empty one as 0.
                        getCommissionDiscountConfig();
                    });
                    ((TextView) dialog.findView(R.id.tvCancel)).setText("取消");
                    dialog.findView(R.id.tvCancel).setOnClickListener(v1 -> {
                        dialog.dismiss();
                    });
                    dialog.show();
                }
            }
        } else if (id == R.id.btnSubmit) {
            showSaveLeaseDialog();
        }
    }

    /**
     * Saves the draft first, then copies the views into form, then opens step five with form,
     * detail and contractPreVo. The copy must come before navigation so that step five receives
     * the current values.
     */
    private void toNext() {
        cacheToLocal();
        saveContractRentForm();
        LeaseSystemUtil.gotoLeaseNext(this, LeaseStep5Activity.class, form, detail, contractPreVo);
    }

    /**
     * Returns true when the remark contains any keyword that is not directly preceded by an
     * allowed party word of two or three characters. For example, "租客承担" has the keyword at index
     * 2 and "租客" is allowed, so it passes. "承租方承担" fails the two-character test but matches "承租方"
     * at three characters, so it passes too. "我们保证" is preceded by "我们", so it is wrapped in red
     * font tags.
     */
    private boolean checkRemarkValid(String remark) {
        boolean contain = false;
        if (remark.contains(" ")) {
            remark.replaceAll(" ", "");
        }
        if (remark.contains("\\n")) {
            remark.replaceAll("\\n", "");
        }
        String  replaceRemark = remark;
        String[] keywords = {"承诺", "保证", "承担"};
        ArrayList<String> filter = new ArrayList<>();
        filter.add("出租方");
        filter.add("业主");
        filter.add("租客");
        filter.add("承租方");
        String red = "<font color=#FF0000>";
        String redEnd = "</font>";

        for (int i = 0; i < keywords.length; i++) {
            int subLen = keywords[i].length();
            int start = 0;
            // Keywords are processed in order over the same growing string. Later passes search
            // text that already contains tags from earlier keywords.
            if (replaceRemark.contains(keywords[i])) {
                //开始比较索引 < 字符串长度
                while (start < replaceRemark.length()) {
                    //找到关键字出现的位置
                    int index = replaceRemark.indexOf(keywords[i], start);
                    if (index > -1) {
                        boolean ok = false;
                        if (2 <= index) {
                            // Checks the two characters right before the keyword against the
                            // allowed party words; the three-character check below runs only if
                            // this one fails.
                            ok = filter.contains(replaceRemark.substring(index - 2, index));
                        }
                        if (3 <= index) {
                            ok = ok ? true : filter.contains(replaceRemark.substring(index - 3, index));
                        }
                        if (!ok) {
                            //将关键字标红
                            replaceRemark = replaceRemark.substring(0, index) + red + replaceRemark.substring(index, index + subLen) + redEnd + replaceRemark.substring(index + subLen, replaceRemark.length());
                            // Jumps past the keyword and both inserted tags, so the search resumes
                            // after the highlighted word instead of finding it again inside the
                            // tags.
                            start = index + subLen + red.length() + redEnd.length();
                        } else {
                            //前面是允许的主体，则从当前索引+1继续查找
                            start = index + 1;
                        }
                    } else {
                        // No further occurrence exists, so ending the loop here stops the search
                        // for this keyword.
                        start = replaceRemark.length();
                    }
                }
            }
        }
        // A closing tag can appear only if some keyword was wrapped, so its presence marks the
        // remark as flagged. The remark is then redisplayed as HTML so the flagged words show in
        // red.
        if (replaceRemark.contains(redEnd)) {
            contain = true;
            etRemark.setText(Html.fromHtml(replaceRemark));
        }
        return contain;
    }

    /**
     * Asks whether to keep a draft before returning to the listing. "Yes" caches the views,
     * finishes and posts LeaseBackHouse(true). "No" clears the cached data for this user and house
     * through LeaseUtils, finishes and posts LeaseBackHouse(false), so every subscriber receives
     * the same save choice.
     */
    private void showSaveLeaseDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(LeaseStep4Activity.this);
        CustomDialog dialog = builder.view(R.layout.dialog_cancel_appointment).build();
        ((TextView) dialog.findView(R.id.tvTitle)).setText("已填写的信息是否保存至草稿箱?");
        ((TextView) dialog.findView(R.id.tvOk)).setText("是");
        dialog.findView(R.id.tvOk).setOnClickListener(v1 -> {
            dialog.dismiss();
            cacheToLocal();
            finish();
            EventBus.getDefault().post(new EventMessage.LeaseBackHouse(true));
        });
        ((TextView) dialog.findView(R.id.tvCancel)).setText("否");
        dialog.findView(R.id.tvCancel).setOnClickListener(v1 -> {
            dialog.dismiss();
            LeaseUtils.clearCache(LeaseStep4Activity.this, ServiceComponentUtil.getLoginUserId(), form.houseId);
            finish();
            EventBus.getDefault().post(new EventMessage.LeaseBackHouse(false));
        });
        dialog.show();
    }

    /**
     * Caches before the base class handles the title-bar back action, so returning to this step
     * restores the draft.
     */
    @Override
    public void onBackClick(View v) {
        cacheToLocal();
        super.onBackClick(v);
    }

    /**
     * Same draft save for the hardware back button.
     */
    @Override
    public void onBackPressed() {
        cacheToLocal();
        super.onBackPressed();
    }

    /**
     * Checks every required field, turning its label red (F74C31) when missing and back to the
     * normal colour (33) when filled. The result is collected rather than returned early, so all
     * bad fields are marked at once and one toast is shown. The only early exit is an address
     * containing '*', which shows its own toast and skips the checks below. Commissions and the
     * remark are not checked here.
     */
    private boolean check() {
        boolean result = true;
        if (TextUtils.isEmpty(icetPropertyAddress.editText.getText().toString())) {
            tvPropertyAddress.setTextColor(getResources().getColor(R.color.res_color_F74C31));
            result = false;
        } else {
            // Any asterisk in the address stops validation immediately, before the later labels
            // are recoloured.
            if (icetPropertyAddress.editText.getText().toString().contains("*")) {
                ToastHelper.ToastLg("请修改正确的房产地址", self);
                return false;
            }
            tvPropertyAddress.setTextColor(getResources().getColor(R.color.res_color_33));
        }
        if (rgPropertyType.getCheckedRadioButtonId() == R.id.rb_other && TextUtils.isEmpty(etTypeOther.getText().toString())) {
            tvTypeOther.setTextColor(getResources().getColor(R.color.res_color_F74C31));
            result = false;
        } else {
            tvTypeOther.setTextColor(getResources().getColor(R.color.res_color_33));
        }
        if (TextUtils.isEmpty(etBuildArea.getText().toString())) {
            tvBuildArea.setTextColor(getResources().getColor(R.color.res_color_F74C31));
            result = false;
        } else {
            tvBuildArea.setTextColor(getResources().getColor(R.color.res_color_33));
        }
        if (TextUtils.isEmpty(tcetGuaranteeDeposit.getText().toString())) {
            tvGuaranteeDeposit.setTextColor(getResources().getColor(R.color.res_color_F74C31));
            result = false;
        } else {
            tvGuaranteeDeposit.setTextColor(getResources().getColor(R.color.res_color_33));
        }
        if (TextUtils.isEmpty(tcetFirstTermAmount.getText().toString())) {
            tvFirstTermAmount.setTextColor(getResources().getColor(R.color.res_color_F74C31));
            result = false;
        } else {
            tvFirstTermAmount.setTextColor(getResources().getColor(R.color.res_color_33));
        }
        if (TextUtils.isEmpty(etFirstTermPayDays.getText().toString())) {
            tvFirstTermPayDays1.setTextColor(getResources().getColor(R.color.res_color_F74C31));
            tvFirstTermPayDays2.setTextColor(getResources().getColor(R.color.res_color_F74C31));
            result = false;
        } else {
            tvFirstTermPayDays1.setTextColor(getResources().getColor(R.color.res_color_33));
            tvFirstTermPayDays2.setTextColor(getResources().getColor(R.color.res_color_33));
        }
        if (TextUtils.isEmpty(tvLatestHandOverDate.getText().toString())) {
            tvLatestHand.setTextColor(getResources().getColor(R.color.res_color_F74C31));
            result = false;
        } else {
            tvLatestHand.setTextColor(getResources().getColor(R.color.res_color_33));
        }
        // The owe-days, arrears and penalty checks each colour a group of label pieces in the
        // layout, not a single label.
        if (TextUtils.isEmpty(et_max_owe_days.getText().toString())) {
            ((TextView) findViewById(R.id.tvRentContract1)).setTextColor(getResources().getColor(R.color.res_color_F74C31));
            ((TextView) findViewById(R.id.tvRentContract2)).setTextColor(getResources().getColor(R.color.res_color_F74C31));
            result = false;
        } else {
            ((TextView) findViewById(R.id.tvRentContract1)).setTextColor(getResources().getColor(R.color.res_color_33));
            ((TextView) findViewById(R.id.tvRentContract2)).setTextColor(getResources().getColor(R.color.res_color_33));
        }

        if (TextUtils.isEmpty(et_max_rental_arrears.getText().toString())) {
            ((TextView) findViewById(R.id.tvRentContract3)).setTextColor(getResources().getColor(R.color.res_color_F74C31));
            ((TextView) findViewById(R.id.tvRentContract4)).setTextColor(getResources().getColor(R.color.res_color_F74C31));
            ((TextView) findViewById(R.id.tvRentContract5)).setTextColor(getResources().getColor(R.color.res_color_F74C31));
            result = false;
        } else {
            ((TextView) findViewById(R.id.tvRentContract3)).setTextColor(getResources().getColor(R.color.res_color_33));
            ((TextView) findViewById(R.id.tvRentContract4)).setTextColor(getResources().getColor(R.color.res_color_33));
            ((TextView) findViewById(R.id.tvRentContract5)).setTextColor(getResources().getColor(R.color.res_color_33));
        }

        if (TextUtils.isEmpty(et_penaltyCharge.getText().toString())) {
            ((TextView) findViewById(R.id.tvContractDuty1)).setTextColor(getResources().getColor(R.color.res_color_F74C31));
            ((TextView) findViewById(R.id.tvContractDuty2)).setTextColor(getResources().getColor(R.color.res_color_F74C31));
            ((TextView) findViewById(R.id.tvContractDuty3)).setTextColor(getResources().getColor(R.color.res_color_F74C31));
            result = false;
        } else {
            ((TextView) findViewById(R.id.tvContractDuty1)).setTextColor(getResources().getColor(R.color.res_color_33));
            ((TextView) findViewById(R.id.tvContractDuty2)).setTextColor(getResources().getColor(R.color.res_color_33));
            ((TextView) findViewById(R.id.tvContractDuty3)).setTextColor(getResources().getColor(R.color.res_color_33));
        }

        // Notice days are required only when preemption is "yes", and "0" is rejected as well as
        // empty.
        if (rgPreemption.getCheckedRadioButtonId() == R.id.rb_preemption_yes) {
            if (TextUtils.isEmpty(etAdvanceNoticeDays.getText().toString())) {
                ((TextView) findViewById(R.id.tv_advance_notice_days1)).setTextColor(getResources().getColor(R.color.res_color_F74C31));
                ((TextView) findViewById(R.id.tv_advance_notice_days2)).setTextColor(getResources().getColor(R.color.res_color_F74C31));
                result = false;
            } else if ("0".equals(etAdvanceNoticeDays.getText().toString())) {
                ((TextView) findViewById(R.id.tv_advance_notice_days1)).setTextColor(getResources().getColor(R.color.res_color_F74C31));
                ((TextView) findViewById(R.id.tv_advance_notice_days2)).setTextColor(getResources().getColor(R.color.res_color_F74C31));
                result = false;
            } else {
                ((TextView) findViewById(R.id.tv_advance_notice_days1)).setTextColor(getResources().getColor(R.color.res_color_33));
                ((TextView) findViewById(R.id.tv_advance_notice_days2)).setTextColor(getResources().getColor(R.color.res_color_33));
            }
        }
        if (!result) {
            ToastHelper.ToastLg("信息填写错误,请修改标红字段", self);
        }
        return result;
    }

    /**
     * Snapshots the current views into a new form, saves it as JSON under getCacheKey, and then
     * updates the address in other cached step data for the same user and house. Empty fields stay
     * unset in the snapshot, which the fill methods then skip when restoring. Numeric fields are
     * parsed with Double or Integer parsing, so their text must be numeric.
     */
    private void cacheToLocal() {
        ContractRentForm contractRentForm = new ContractRentForm();
        contractRentForm.propertyAddress = icetPropertyAddress.editText.getText().toString();
        if (rgPropertyType.getCheckedRadioButtonId() == R.id.rb_apartment) {
            contractRentForm.propertyType = "APARTMENT";
        } else if (rgPropertyType.getCheckedRadioButtonId() == R.id.rb_shop) {
            contractRentForm.propertyType = "SHOP";
        } else if (rgPropertyType.getCheckedRadioButtonId() == R.id.rb_office) {
            contractRentForm.propertyType = "OFFICE";
        } else if (rgPropertyType.getCheckedRadioButtonId() == R.id.rb_other) {
            contractRentForm.propertyType = "OTHER";
            if (!TextUtils.isEmpty(etTypeOther.getText().toString())) {
                contractRentForm.propertyName = etTypeOther.getText().toString();
            }
        }
        if (!TextUtils.isEmpty(etBuildArea.getText().toString())) {
            contractRentForm.buildArea = Double.parseDouble(etBuildArea.getText().toString());
        }
        if (!TextUtils.isEmpty(tcetPropertyNo.getText().toString())) {
            contractRentForm.propertyNo = tcetPropertyNo.getText().toString();
        }
        if (!TextUtils.isEmpty(tcetGuaranteeDeposit.getText().toString())) {
            contractRentForm.guaranteeDeposit = Double.parseDouble(tcetGuaranteeDeposit.getText().toString());
        }
        if (!TextUtils.isEmpty(tcetFirstTermAmount.getText().toString())) {
            contractRentForm.firstTermAmount = tcetFirstTermAmount.getText().toString();
        }
        if (!TextUtils.isEmpty(etFirstTermPayDays.getText().toString())) {
            contractRentForm.firstTermPayDays = Integer.parseInt(etFirstTermPayDays.getText().toString());
        }

        if (!TextUtils.isEmpty(tvLatestHandOverDate.getText().toString())) {
            contractRentForm.latestHandOverDate = tvLatestHandOverDate.getText().toString();
        }
        if (rgNoticeToSublet.getCheckedRadioButtonId() == R.id.rb_notice_to_sublet_yes) {
            contractRentForm.noticeToSublet = true;
        } else if (rgNoticeToSublet.getCheckedRadioButtonId() == R.id.rb_notice_to_sublet_no) {
            contractRentForm.noticeToSublet = false;
        }
        if (rgPreemption.getCheckedRadioButtonId() == R.id.rb_preemption_yes) {
            contractRentForm.preemption = true;
            if (!TextUtils.isEmpty(etAdvanceNoticeDays.getText().toString())) {
                contractRentForm.advanceNoticeDays = Double.parseDouble(etAdvanceNoticeDays.getText().toString());
            }
        } else if (rgPreemption.getCheckedRadioButtonId() == R.id.rb_preemption_no) {
            contractRentForm.preemption = false;
            form.advanceNoticeDays = null;
        }
        if (!TextUtils.isEmpty(etRemark.getText().toString())) {
            contractRentForm.remark = etRemark.getText().toString();
        }

        // Commissions go into the draft only while the commission section is open; otherwise the
        // shared form's commission fields are set to null.
        if (llCommission.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(tetvOwnerCommission.etContent.getText().toString())) {
                contractRentForm.ownerCommission = Double.parseDouble(tetvOwnerCommission.etContent.getText().toString());
            }
            if (!TextUtils.isEmpty(tetvCustomerCommission.etContent.getText().toString())) {
                contractRentForm.customerCommission = Double.parseDouble(tetvCustomerCommission.etContent.getText().toString());
            }
        } else {
            form.ownerCommission = null;
            form.customerCommission = null;
        }

        if (!TextUtils.isEmpty(et_max_rental_arrears.getText().toString())) {
            contractRentForm.maxFeeArrears = Double.parseDouble(et_max_rental_arrears.getText().toString());
        }

        if (!TextUtils.isEmpty(et_max_owe_days.getText().toString())) {
            // Dots are stripped before parsing, so "12." becomes 12. saveContractRentForm applies
            // the same conversion.
            contractRentForm.maxOweDays = Double.parseDouble(et_max_owe_days.getText().toString().replace(".", ""));
        }

        if (!TextUtils.isEmpty(et_penaltyCharge.getText().toString())) {
            contractRentForm.penaltyCharge = et_penaltyCharge.getText().toString();
        }

        SharedPreferencesUtils.put(self, getCacheKey(), new Gson().toJson(contractRentForm));
        //同步更新地址缓存信息
        String addressConfirmOwnerkey = ServiceComponentUtil.getLoginUserId() + "_" + form.houseId + "_" + "ADDRESS_CONFIRM_OWNER" + "2.0";
        String addressConfirmOwnerObject = SharedPreferencesUtils.get(LeaseStep4Activity.this, addressConfirmOwnerkey, "");
        // Only existing drafts whose JSON is not the literal "null" are touched, and only when
        // they already hold an address. The address is replaced with the current one so the drafts
        // stay consistent.
        if (!TextUtils.isEmpty(addressConfirmOwnerObject) && !TextUtils.equals("null", addressConfirmOwnerObject)) {
            ContractAddressConfirmParts ownerConfirmInfo = new Gson().fromJson(addressConfirmOwnerObject, new TypeToken<ContractAddressConfirmParts>() {
            }.getType());
            if (ownerConfirmInfo != null && !TextUtils.isEmpty(ownerConfirmInfo.houseAddress)) {
                ownerConfirmInfo.houseAddress = icetPropertyAddress.editText.getText().toString();
                SharedPreferencesUtils.put(self, addressConfirmOwnerkey, new Gson().toJson(ownerConfirmInfo));
            }
        }
        String addressConfirmCustomerkey = ServiceComponentUtil.getLoginUserId() + "_" + form.houseId + "_" + "ADDRESS_CONFIRM_CUSTOMER" + "2.0";
        String addressConfirmCustomerObject = SharedPreferencesUtils.get(LeaseStep4Activity.this, addressConfirmCustomerkey, "");
        if (!TextUtils.isEmpty(addressConfirmCustomerObject) && !TextUtils.equals("null", addressConfirmCustomerObject)) {
            ContractAddressConfirmParts customerConfirmInfo = new Gson().fromJson(addressConfirmCustomerObject, new TypeToken<ContractAddressConfirmParts>() {
            }.getType());
            if (customerConfirmInfo != null && !TextUtils.isEmpty(customerConfirmInfo.houseAddress)) {
                customerConfirmInfo.houseAddress = icetPropertyAddress.editText.getText().toString();
                SharedPreferencesUtils.put(self, addressConfirmCustomerkey, new Gson().toJson(customerConfirmInfo));
            }
        }
        // The owner payment receipt keeps the address in its property field, which is updated
        // under the same rule.
        String ownerPaymentReceiptKey = ServiceComponentUtil.getLoginUserId() + "_" + form.houseId + "_" + "OWNER_PAYMENT_RECEIPT" + "2.0";
        String ownerPaymentReceiptObject = SharedPreferencesUtils.get(LeaseStep4Activity.this, ownerPaymentReceiptKey, "");
        if (!TextUtils.isEmpty(ownerPaymentReceiptObject) && !TextUtils.equals("null", ownerPaymentReceiptObject)) {
            ContractPaymentReceiptParts ownerPaymentReceipt = new Gson().fromJson(ownerPaymentReceiptObject, new TypeToken<ContractPaymentReceiptParts>() {
            }.getType());
            if (ownerPaymentReceipt != null && !TextUtils.isEmpty(ownerPaymentReceipt.property)) {
                ownerPaymentReceipt.property = icetPropertyAddress.editText.getText().toString();
                SharedPreferencesUtils.put(self, ownerPaymentReceiptKey, new Gson().toJson(ownerPaymentReceipt));
            }
        }

    }

    /**
     * Builds the draft key from the logged-in user id, the form's houseId, a step tag and "2.0",
     * so each user and house has one step-4 draft.
     */
    private String getCacheKey() {
        return ServiceComponentUtil.getLoginUserId() + "_" + form.houseId + "_" + "lease_step4" + "2.0";
    }

    /**
     * Copies the views into the shared form used by the next step. Unlike cacheToLocal, empty
     * numeric and text fields are set to null, so values from an earlier pass are cleared.
     * Property type and sublet are changed only when a radio button is checked.
     */
    private void saveContractRentForm() {
        if (!TextUtils.isEmpty(icetPropertyAddress.editText.getText().toString())) {
            form.propertyAddress = icetPropertyAddress.editText.getText().toString();
        }
        if (rgPropertyType.getCheckedRadioButtonId() == R.id.rb_apartment) {
            form.propertyType = "APARTMENT";
        } else if (rgPropertyType.getCheckedRadioButtonId() == R.id.rb_shop) {
            form.propertyType = "SHOP";
        } else if (rgPropertyType.getCheckedRadioButtonId() == R.id.rb_office) {
            form.propertyType = "OFFICE";
        } else if (rgPropertyType.getCheckedRadioButtonId() == R.id.rb_other) {
            form.propertyType = "OTHER";
            if (!TextUtils.isEmpty(etTypeOther.getText().toString())) {
                form.propertyName = etTypeOther.getText().toString();
            }
        }
        form.buildArea = !TextUtils.isEmpty(etBuildArea.getText().toString()) ? Double.parseDouble(etBuildArea.getText().toString()) : null;
        form.propertyNo = !TextUtils.isEmpty(tcetPropertyNo.getText().toString()) ? tcetPropertyNo.getText().toString() : null;
        form.guaranteeDeposit = !TextUtils.isEmpty(tcetGuaranteeDeposit.getText().toString()) ? Double.parseDouble(tcetGuaranteeDeposit.getText().toString()) : null;
        // Stored trimmed and may be an empty string; check() has already required it to be
        // non-empty on the next path.
        form.firstTermAmount = tcetFirstTermAmount.getText().toString().trim();
        form.firstTermPayDays = !TextUtils.isEmpty(etFirstTermPayDays.getText().toString()) ? Integer.parseInt(etFirstTermPayDays.getText().toString()) : null;

        if (!TextUtils.isEmpty(tvLatestHandOverDate.getText())) {
            // Turns the picker's Chinese date text into dashed form, e.g. "Y年M月D日" becomes
            // "Y-M-D". The value is left unchanged when the date text is empty.
            form.latestHandOverDate = tvLatestHandOverDate.getText().toString().replace("年", "-").replace("月", "-").replace("日", "");
        }
        if (rgNoticeToSublet.getCheckedRadioButtonId() == R.id.rb_notice_to_sublet_yes) {
            form.noticeToSublet = true;
        } else if (rgNoticeToSublet.getCheckedRadioButtonId() == R.id.rb_notice_to_sublet_no) {
            form.noticeToSublet = false;
        }
        if (rgPreemption.getCheckedRadioButtonId() == R.id.rb_preemption_yes) {
            form.preemption = true;
            // With preemption "yes", empty notice days become null; with "no", they are always
            // cleared.
            form.advanceNoticeDays = !TextUtils.isEmpty(etAdvanceNoticeDays.getText().toString()) ? Double.parseDouble(etAdvanceNoticeDays.getText().toString()) : null;
        } else if (rgPreemption.getCheckedRadioButtonId() == R.id.rb_preemption_no) {
            form.preemption = false;
            form.advanceNoticeDays = null;
        }

        form.remark = !TextUtils.isEmpty(etRemark.getText().toString()) ? etRemark.getText().toString() : null;
        // Commissions are kept only while the commission section is open; a collapsed section
        // nulls both.
        if (llCommission.getVisibility() == View.VISIBLE) {
            form.ownerCommission = !TextUtils.isEmpty(tetvOwnerCommission.etContent.getText().toString()) ? Double.parseDouble(tetvOwnerCommission.etContent.getText().toString()) : null;
            form.customerCommission = !TextUtils.isEmpty(tetvCustomerCommission.etContent.getText().toString()) ? Double.parseDouble(tetvCustomerCommission.etContent.getText().toString()) : null;
        } else {
            form.ownerCommission = null;
            form.customerCommission = null;
        }
        form.maxFeeArrears = !TextUtils.isEmpty(et_max_rental_arrears.getText().toString()) ? Double.parseDouble(et_max_rental_arrears.getText().toString()) : null;
        form.maxOweDays = !TextUtils.isEmpty(et_max_owe_days.getText().toString()) ? Double.parseDouble(et_max_owe_days.getText().toString().replace(".", "")) : null;
        form.penaltyCharge = !TextUtils.isEmpty(et_penaltyCharge.getText().toString()) ? et_penaltyCharge.getText().toString() : null;
    }

    /**
     * When the field is empty, the wheel starts at today formatted as yyyy-MM-dd; otherwise it
     * starts at the field's current text. The picked value is written straight into the given
     * TextView.
     */
    private void showDateWheelPickerAndGetData(TextView textView, String date) {
        String defaultDate = "";
        if (TextUtils.isEmpty(date)) {
            defaultDate = DateTimeUtils.covertDate2Str(DateTimeUtils.getCurrentDay(), "yyyy-MM-dd");
        } else {
            defaultDate = date;
        }
        WheelPickerTimeDialogFragment.newInstance(yearList, monthList, dayList, defaultDate).setOnPickerClickLinstner(new WheelPickerTimeDialogFragment.OnThreePickerClickListener() {
            @Override
            public void OnPickerClick(String time) {
                textView.setText(time);
            }
        }).show(getSupportFragmentManager(), "tag");
    }


    /**
     * The first getTotalPrice call only probes for failure. Unparseable commission or rent text,
     * or a zero rent that makes the division throw, sends the user straight to the next step. A
     * ratio of 0 (no commission) also skips the request. Otherwise the ratio is posted with the
     * property type, and the returned minimum and maximum rates drive the confirmation dialog.
     */
    private void getCommissionDiscountConfig() {
        try {
            getTotalPrice();
        } catch (Exception exception) {
            toNext();
            return;
        }
        if (getTotalPrice() == 0) {
            toNext();
            return;
        }
        // Shows a loading dialog before the request; neither response branch here dismisses it.
        showRequestDialog("加载中..");
        ContractCommissionDiscountConfigData configData = new ContractCommissionDiscountConfigData();
        configData.propertyTypeSubclass = contractPreVo.propertyType;
        configData.totalPrice = "" + getTotalPrice();
        AndroidNetworking.post(UrlConstant.LEASE_COMMISSION_DISCOUNT).addApplicationJsonBody(configData).build()
                .getAsParsed(new TypeToken<ReturnResult<ContractCommissionDiscountConfigVo>>() {
                }, new ParsedRequestListener<ReturnResult<ContractCommissionDiscountConfigVo>>() {

                    @Override
                    public void onResponse(ReturnResult<ContractCommissionDiscountConfigVo> result) {
                        if (result.isSucceed() && result.result != null) {
                            showCommissionDiscountDialog(result.result.minDiscountRate, result.result.maxDiscountRate);
                        } else {
                            // A failed or empty result shows the server's error through
                            // ReturnResult and does not move on.
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On a network error only a toast is shown; the user stays on this step
                        // and can tap next again.
                        ToastHelper.ToastSht(R.string.common_server_error, getApplicationContext());
                    }

                });
    }

    /**
     * Compares the commission-to-rent ratio with the server bounds; a bound of 0 is treated as no
     * bound. For example, commissions 1000 + 1000 on rent 4000 give 0.5, displayed as "50.00%". A
     * minimum of 0.6 makes the dialog call it low. Confirming always proceeds to toNext;
     * cancelling stays on this step.
     */
    private void showCommissionDiscountDialog(double min, double max) {
        String content;
        if (min > getTotalPrice() && min != 0) {
            content = "1、所填佣金折扣率为" + new BigDecimal(getTotalPrice()).multiply(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP) + "%，数值偏低，是否进行下一步操作？\n2、双方已约定的内容是否已全部补充在备注中？";
        } else if (max < getTotalPrice() && max != 0) {
            content = "1、所填佣金折扣率为" + new BigDecimal(getTotalPrice()).multiply(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP) + "%，数值偏高，是否进行下一步操作？\n2、双方已约定的内容是否已全部补充在备注中？";
        } else {
            content = "双方已约定的内容是否已全部补充在备注中？";
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(LeaseStep4Activity.this);
        CustomDialog dialog = builder.view(R.layout.dialog_cancel_appointment).build();
        ((TextView) dialog.findView(R.id.tvTitle)).setText(content);
        ((TextView) dialog.findView(R.id.tvOk)).setText("确定");
        dialog.findView(R.id.tvOk).setOnClickListener(v1 -> {
            dialog.dismiss();
            toNext();
        });
        ((TextView) dialog.findView(R.id.tvCancel)).setText("取消");
        dialog.findView(R.id.tvCancel).setOnClickListener(v1 -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Returns total commission divided by monthly rent, rounded to 8 decimals, with empty
     * commissions counting as 0. Monthly rent is monthlyAmount when the cycle is MONTHLY or
     * monthlyAmount is non-empty. Otherwise it is amount divided by 3, 6 or 12 for the quarterly,
     * semiannual or annual cycles. With neither, it stays 1. For example, amount 9000 quarterly
     * gives rent 3000, and commissions 1500 + 1500 give 1.0.
     */
    private double getTotalPrice() {
        double ownerCommission = TextUtils.isEmpty(tetvOwnerCommission.etContent.getText().toString()) ? 0 : Double.parseDouble(tetvOwnerCommission.etContent.getText().toString());
        double customerCommission = TextUtils.isEmpty(tetvCustomerCommission.etContent.getText().toString()) ? 0 : Double.parseDouble(tetvCustomerCommission.etContent.getText().toString());
        double rent = 1;
        // With cycle MONTHLY but an empty or null monthlyAmount, Double.valueOf throws;
        // getCommissionDiscountConfig catches this and goes to the next step.
        if (LeasePaymentCycleEnum.MONTHLY.name().equals(form.paymentCycle) || !TextUtils.isEmpty(form.monthlyAmount)) {
            rent = Double.valueOf(form.monthlyAmount);
        } else if (!TextUtils.isEmpty(form.amount)) {
            if (LeasePaymentCycleEnum.QUARTERLY.name().equals(form.paymentCycle)) {
                rent = new BigDecimal(form.amount).divide(new BigDecimal(3), 8, BigDecimal.ROUND_HALF_UP).doubleValue();
            } else if (LeasePaymentCycleEnum.SEMIANNUALLY.name().equals(form.paymentCycle)) {
                rent = new BigDecimal(form.amount).divide(new BigDecimal(6), 8, BigDecimal.ROUND_HALF_UP).doubleValue();
            } else if (LeasePaymentCycleEnum.ANNUALLY.name().equals(form.paymentCycle)) {
                rent = new BigDecimal(form.amount).divide(new BigDecimal(12), 8, BigDecimal.ROUND_HALF_UP).doubleValue();
            }
        }
        BigDecimal price = (new BigDecimal(ownerCommission).add(new BigDecimal(customerCommission))).divide(new BigDecimal(rent), 8, BigDecimal.ROUND_HALF_UP);
        return price.doubleValue();
    }


    /**
     * Ends this step when a LeaseBackHouse event arrives, and first caches a draft when the event
     * asks for a save.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.LeaseBackHouse event) {
        if (event.needSave) {
            cacheToLocal();
        }
        finish();
    }

    /**
     * Ends this step without caching when a LeaseBackIndex event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.LeaseBackIndex event) {
        finish();
    }

}
