/*
 * Collects a rent and deposit payment receipt for a lease contract. The caller passes the receipt
 * data in the OBJECT_KEY extra and the contract context in the OBJECT_KEY1 extra. onCreate binds
 * the views, then fills them from a locally saved draft or else from the passed receipt data, and
 * only then attaches the listeners that show or hide the rent, deposit and payment sections. On
 * save, the form is validated, turned into a ContractPaymentReceiptParts and stored as a JSON
 * draft; it then goes to the attachment screen when the contract has an id, or is otherwise
 * returned to the caller as the result. Drafts are keyed by login user, house and parts handle
 * type, and EventBus messages close the screen, sometimes caching the form first.
 */
package com.calriria.agent.house.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ClickFilter;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.EasyToastUtil;
import com.calriria.agent.common.util.EditTextHelper;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.widget.TelClearableEditText;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.lease.ContractPaymentReceiptPartVo;
import com.calriria.agent.house.bean.lease.ContractPaymentReceiptParts;
import com.calriria.agent.house.bean.lease.ContractPreVo;
import com.calriria.agent.house.qenum.LeaseCurrencyTypeEnum;
import com.calriria.agent.house.qenum.LeasePaymentMethodEnum;
import com.calriria.agent.house.ui.dialog.CustomDialog;
import com.calriria.agent.house.ui.fragment.WheelPickerTimeDialogFragment;
import com.calriria.agent.house.ui.view.TelClearableTextView;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 收款收据页面
 */
public class LeaseReceiptActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The label and input views are bound in initView. saveContractPart reads the displayed text
     * back from them, so whatever the labels show, including the joined name strings, is what gets
     * saved.
     */
    TextView tvProperty;  //物业
    TextView tvCustomerNames;  //承租人姓名
    TextView tvOwnerNames; //业主姓名
    /**
     * The checked button here decides whether the rent dates and amount are shown, validated by
     * verfyData and copied into the saved part.
     */
    RadioGroup rgAmount; //是否包含租金 是 否
    TelClearableTextView tvStartDate; //起始日期
    TelClearableTextView tvEndDate; //结束日期
    TelClearableEditText edtAmount; //租金
    RadioGroup rgDeposit; //是否包含押金 是 否
    TelClearableEditText edtDeposit; //押金
    RadioGroup rgCurrencyType; //币种  人民币 港币
    RadioGroup rgPayType; //支付方式  现金 银行 其他
    TelClearableEditText edtAccountName; //账户名
    TelClearableEditText edtAccount; //账户
    TelClearableEditText edtBankName; //开户行
    TelClearableEditText edtRentPayTypeOther;//其他付款方式

    /**
     * Receipt data from the OBJECT_KEY extra. It may be null, and it is used only to prefill the
     * form when there is no local draft and the show_net preference is true.
     */
    private ContractPaymentReceiptPartVo partVo;
    /**
     * Contract context from the OBJECT_KEY1 extra. It is dereferenced without a null check in
     * initData, onClick, saveContractPart and both preference keys, so the activity needs this
     * extra to be present.
     */
    private ContractPreVo contractPreVo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_lease_receipt);
        // initView must run before initData, because initData writes straight into the bound
        // views.
        initView();
        initData();
        // Listeners are attached after the form is filled. The check() calls made while restoring
        // therefore do not fire them, and the "N" branches do not clear the text that was just
        // restored; the restore code sets section visibility itself.
        initListener();
        // Registered last, and unregistered in onDestroy, so the two @Subscribe handlers can only
        // finish a fully built screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("收款收据");
        findViewById(R.id.btnSave).setOnClickListener(this);
        edtAmount = findViewById(R.id.edtAmount);
        edtDeposit = findViewById(R.id.edtDeposit);
        edtAccountName = findViewById(R.id.edtAccountName);
        edtAccount = findViewById(R.id.edtAccount);
        edtBankName = findViewById(R.id.edtBankName);
        edtRentPayTypeOther = findViewById(R.id.edtRentPayTypeOther);
        tvProperty = findViewById(R.id.tvProperty);  //物业
        tvCustomerNames = findViewById(R.id.tvCustomerNames);  //承租人姓名
        tvOwnerNames = findViewById(R.id.tvOwnerNames); //业主姓名
        tvStartDate = findViewById(R.id.tvStartDate); //起始日期
        tvEndDate = findViewById(R.id.tvEndDate); //结束日期
        rgAmount = findViewById(R.id.rgAmount); //是否包含租金 是 否
        rgDeposit = findViewById(R.id.rgDeposit); //是否包含押金 是 否
        rgCurrencyType = findViewById(R.id.rgCurrencyType); //币种  人民币 港币
        rgPayType = findViewById(R.id.rgPayType); //支付方式  现金 银行 其他
        // Both money fields pass through the same two-decimal input limit before any text is
        // loaded into them.
        EditTextHelper.INSTANCE.limitTwoDecimalPlaces(edtAmount);
        EditTextHelper.INSTANCE.limitTwoDecimalPlaces(edtDeposit);
    }

    private void initData() {
        partVo = (ContractPaymentReceiptPartVo)getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        contractPreVo = (ContractPreVo)getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY1);

        //物业
        tvProperty.setText(contractPreVo.houseAddress);

        //承租人
        if (!ArrayUtils.isEmpty(contractPreVo.customerInfos)) {
            StringBuffer names = new StringBuffer();
            for (int i = 0; i < contractPreVo.customerInfos.size(); i++) {
                if (TextUtils.equals("SELF", contractPreVo.customerInfos.get(i).getType())) {
                    if (names.length() > 0) names.append("、");
                    names.append(contractPreVo.customerInfos.get(i).getName());
                }
            }

            tvCustomerNames.setText(names.toString());
        }

        //业主
        if (!ArrayUtils.isEmpty(contractPreVo.ownerInfos)) {
            StringBuffer names = new StringBuffer();
            for (int i = 0; i < contractPreVo.ownerInfos.size(); i++) {
                if (TextUtils.equals("SELF", contractPreVo.ownerInfos.get(i).getType())) {
                    if (names.length() > 0) names.append("、");
                    names.append(contractPreVo.ownerInfos.get(i).getName());
                }
            }

            tvOwnerNames.setText(names.toString());
        }

        // A non-empty draft string always takes precedence over partVo. The show_net flag defaults
        // to true, so partVo fills the form unless that preference has been stored as false. An
        // empty draft string counts as no draft, which is what the dialog's "否" path writes.
        String cacheData = SharedPreferencesUtils.get(this, getCacheKey(), "");
        boolean showNet = SharedPreferencesUtils.get(self, ServiceComponentUtil.getLoginUserId() + "_" + contractPreVo.houseId + contractPreVo.partsHandleType + "show_net", true);
        if (!TextUtils.isEmpty(cacheData)) {
            getLocalCacheData(cacheData);
        } else if (partVo != null && showNet) {
            setData(partVo);
        }
    }

    /**
     * Fills the whole form from receipt data. Names are joined in list order, so ["A","B"] becomes
     * "A、B". Property and name labels are overwritten only when partVo carries values; otherwise
     * the contract values set by initData remain.
     */
    private void setData(ContractPaymentReceiptPartVo partVo) {
        tvProperty.setText(partVo.property);
        if (!ArrayUtils.isEmpty(partVo.customerNames)) {
            StringBuffer names = new StringBuffer();
            for (int i = 0; i < partVo.customerNames.size(); i++) {
                names.append(partVo.customerNames.get(i));
                if (i != partVo.customerNames.size() - 1) {
                    names.append("、");
                }
            }

            tvCustomerNames.setText(names.toString());
        }

        if (!ArrayUtils.isEmpty(partVo.ownerNames)) {
            StringBuffer names = new StringBuffer();
            for (int i = 0; i < partVo.ownerNames.size(); i++) {
                names.append(partVo.ownerNames.get(i));
                if (i != partVo.ownerNames.size() - 1) {
                    names.append("、");
                }
            }

            tvOwnerNames.setText(names.toString());
        }

        // The rent section is on only when amount is non-empty. If dates are present but amount is
        // empty, the radio is set to "N", the rows are hidden and the dates are not shown.
        rgAmount.check(!TextUtils.isEmpty(partVo.amount) ? R.id.rbAmountY : R.id.rbAmountN);
        if (TextUtils.isEmpty(partVo.amount)) {
            findViewById(R.id.llyRentDate).setVisibility(View.GONE);
            findViewById(R.id.llyAmount).setVisibility(View.GONE);
        } else {
            tvStartDate.setText(partVo.startDate);
            tvEndDate.setText(partVo.endDate);
            edtAmount.setText(partVo.amount);
        }

        rgDeposit.check(!TextUtils.isEmpty(partVo.deposit) ? R.id.rbDepositY : R.id.rbDepositN);
        if (TextUtils.isEmpty(partVo.deposit)) {
            findViewById(R.id.llyDeposit).setVisibility(View.GONE);
        } else {
            edtDeposit.setText(partVo.deposit);
        }

        // Anything other than a CNY key, including a null currencyType, selects HKD.
        rgCurrencyType.check(partVo.currencyType != null && LeaseCurrencyTypeEnum.CNY.name().equals(partVo.currencyType.key) ? R.id.rbCNY : R.id.rbHKD);

        // When payType is null or its key matches none of the three names, no payment radio is
        // checked and the row visibility stays as the layout sets it.
        if (partVo.payType != null) {
            if (LeasePaymentMethodEnum.TRANSFER.name().equals(partVo.payType.key)) {
                rgPayType.check(R.id.rb_yinhan);
                findViewById(R.id.llyAccountName).setVisibility(View.VISIBLE);
                findViewById(R.id.llyAccount).setVisibility(View.VISIBLE);
                findViewById(R.id.llyBankName).setVisibility(View.VISIBLE);
                findViewById(R.id.llyOtherPayWay).setVisibility(View.GONE);
                edtAccountName.setText(partVo.accountName);
                edtAccount.setText(partVo.account);
                edtBankName.setText(partVo.bankName);

            } else if (LeasePaymentMethodEnum.CASH.name().equals(partVo.payType.key)) {
                rgPayType.check(R.id.rb_xianjin);
                findViewById(R.id.llyAccountName).setVisibility(View.GONE);
                findViewById(R.id.llyAccount).setVisibility(View.GONE);
                findViewById(R.id.llyBankName).setVisibility(View.GONE);
                findViewById(R.id.llyOtherPayWay).setVisibility(View.GONE);
            } else if (LeasePaymentMethodEnum.OTHER.name().equals(partVo.payType.key)) {
                rgPayType.check(R.id.rb_other);
                findViewById(R.id.llyAccountName).setVisibility(View.GONE);
                findViewById(R.id.llyAccount).setVisibility(View.GONE);
                findViewById(R.id.llyBankName).setVisibility(View.GONE);
                findViewById(R.id.llyOtherPayWay).setVisibility(View.VISIBLE);
                edtRentPayTypeOther.setText(partVo.rentPayTypeOther);
            }
        }
    }

    /**
     * Restores a draft written by cacheToLocal, using the same rules as setData. In the draft,
     * currencyType and payType are plain enum name strings, not objects with a key. Property and
     * names are left untouched, so they keep the contract values set just before in initData.
     */
    private void getLocalCacheData(String cacheData) {
        ContractPaymentReceiptParts confirmInfo = new Gson().fromJson(cacheData, new TypeToken<ContractPaymentReceiptParts>() {
        }.getType());
        //是否支付租金
        rgAmount.check(!TextUtils.isEmpty(confirmInfo.amount) ? R.id.rbAmountY : R.id.rbAmountN);
        if (TextUtils.isEmpty(confirmInfo.amount)) {
            findViewById(R.id.llyRentDate).setVisibility(View.GONE);
            findViewById(R.id.llyAmount).setVisibility(View.GONE);
        } else {
            tvStartDate.setText(confirmInfo.startDate);
            tvEndDate.setText(confirmInfo.endDate);
            edtAmount.setText(confirmInfo.amount);
        }
        //是否支付押金
        rgDeposit.check(!TextUtils.isEmpty(confirmInfo.deposit) ? R.id.rbDepositY : R.id.rbDepositN);
        if (TextUtils.isEmpty(confirmInfo.deposit)) {
            findViewById(R.id.llyDeposit).setVisibility(View.GONE);
        } else {
            edtDeposit.setText(confirmInfo.deposit);
        }
        //币种
        rgCurrencyType.check(confirmInfo.currencyType != null && LeaseCurrencyTypeEnum.CNY.name().equals(confirmInfo.currencyType) ? R.id.rbCNY : R.id.rbHKD);
        //支付方式
        if (confirmInfo.payType != null) {
            if (LeasePaymentMethodEnum.TRANSFER.name().equals(confirmInfo.payType)) {
                rgPayType.check(R.id.rb_yinhan);
                findViewById(R.id.llyAccountName).setVisibility(View.VISIBLE);
                findViewById(R.id.llyAccount).setVisibility(View.VISIBLE);
                findViewById(R.id.llyBankName).setVisibility(View.VISIBLE);
                findViewById(R.id.llyOtherPayWay).setVisibility(View.GONE);
                edtAccountName.setText(confirmInfo.accountName);
                edtAccount.setText(confirmInfo.account);
                edtBankName.setText(confirmInfo.bankName);
            } else if (LeasePaymentMethodEnum.CASH.name().equals(confirmInfo.payType)) {
                rgPayType.check(R.id.rb_xianjin);
                findViewById(R.id.llyAccountName).setVisibility(View.GONE);
                findViewById(R.id.llyAccount).setVisibility(View.GONE);
                findViewById(R.id.llyBankName).setVisibility(View.GONE);
                findViewById(R.id.llyOtherPayWay).setVisibility(View.GONE);
            } else if (LeasePaymentMethodEnum.OTHER.name().equals(confirmInfo.payType)) {
                rgPayType.check(R.id.rb_other);
                findViewById(R.id.llyAccountName).setVisibility(View.GONE);
                findViewById(R.id.llyAccount).setVisibility(View.GONE);
                findViewById(R.id.llyBankName).setVisibility(View.GONE);
                findViewById(R.id.llyOtherPayWay).setVisibility(View.VISIBLE);
                edtRentPayTypeOther.setText(confirmInfo.rentPayTypeOther);
            }
        }
    }

    /**
     * The three label taps show the full text in a toast. The two date labels open the date
     * picker.
     */
    private void initListener() {
        tvProperty.setOnClickListener(this);
        tvOwnerNames.setOnClickListener(this);
        tvCustomerNames.setOnClickListener(this);
        tvStartDate.setOnClickListener(this);
        tvEndDate.setOnClickListener(this);

        rgAmount.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (R.id.rbAmountY == checkedId) {
                    findViewById(R.id.llyRentDate).setVisibility(View.VISIBLE);
                    findViewById(R.id.llyAmount).setVisibility(View.VISIBLE);
                } else if (R.id.rbAmountN == checkedId) {
                    // Choosing "N" clears the rent text. If "Y" is picked again, the user starts
                    // from empty fields and verfyData requires them to be entered again.
                    findViewById(R.id.llyRentDate).setVisibility(View.GONE);
                    findViewById(R.id.llyAmount).setVisibility(View.GONE);
                    tvStartDate.setText("");
                    tvEndDate.setText("");
                    edtAmount.setText("");
                }
            }
        });
        rgDeposit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (R.id.rbDepositY == checkedId) {
                    findViewById(R.id.llyDeposit).setVisibility(View.VISIBLE);
                } else if (R.id.rbDepositN == checkedId) {
                    // The deposit text is cleared for the same reason as the rent fields when the
                    // section is turned off.
                    findViewById(R.id.llyDeposit).setVisibility(View.GONE);
                    edtDeposit.setText("");
                }
            }
        });

        rgPayType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching payment type only changes visibility and does not clear hidden text.
                // saveContractPart reads bank fields only for transfer and the description only
                // for other, so hidden values are not saved.
                if (R.id.rb_yinhan == checkedId) {
                    findViewById(R.id.llyAccountName).setVisibility(View.VISIBLE);
                    findViewById(R.id.llyAccount).setVisibility(View.VISIBLE);
                    findViewById(R.id.llyBankName).setVisibility(View.VISIBLE);
                    findViewById(R.id.llyOtherPayWay).setVisibility(View.GONE);
                } else if (R.id.rb_xianjin == checkedId) {
                    findViewById(R.id.llyAccountName).setVisibility(View.GONE);
                    findViewById(R.id.llyAccount).setVisibility(View.GONE);
                    findViewById(R.id.llyBankName).setVisibility(View.GONE);
                    findViewById(R.id.llyOtherPayWay).setVisibility(View.GONE);
                } else if (R.id.rb_other == checkedId) {
                    findViewById(R.id.llyAccountName).setVisibility(View.GONE);
                    findViewById(R.id.llyAccount).setVisibility(View.GONE);
                    findViewById(R.id.llyBankName).setVisibility(View.GONE);
                    findViewById(R.id.llyOtherPayWay).setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Save path: validate, build the part, cache it as the draft, then either go on to the
        // attachment screen or return the result.
        if (v.getId() == R.id.btnSave) {
            // A repeated tap within ClickFilter's window is ignored, so one tap cannot save or
            // navigate twice.
            if (ClickFilter.isFastDoubleClick()) {
                return;
            }

            if (verfyData()) {
                ContractPaymentReceiptParts confirmInfo = saveContractPart();
                // The draft is written before either branch, so the entered data is kept in
                // preferences even after the screen moves on.
                cacheToLocal(confirmInfo);
                // With an existing contract id, both the new part and the contract context are
                // handed to LeaseAttachFileSaveActivity. Without an id, the part goes back to the
                // caller through toSave.
                if (!TextUtils.isEmpty(contractPreVo.contractId)) {
                    HashMap<String, Serializable> map = new HashMap<String, Serializable>();
                    map.put(ExtraConstant.OBJECT_KEY, confirmInfo);
                    map.put(ExtraConstant.OBJECT_KEY1, contractPreVo);
                    SystemUtil.gotoActivity(this, LeaseAttachFileSaveActivity.class, false, map);
                } else {
                    toSave(confirmInfo);
                }
            }
        } else if (v.getId() == R.id.tvStartDate) {
            // Both date labels use one picker, seeded with the label's current text.
            showDateWheelPickerAndGetData((TextView) v, ((TextView) v).getText().toString());
        } else if (v.getId() == R.id.tvEndDate) {
            showDateWheelPickerAndGetData((TextView) v, ((TextView) v).getText().toString());
        } else if (v.getId() == R.id.tvOwnerNames) {
            EasyToastUtil.showShort(this, tvOwnerNames.getText().toString());
        } else if (v.getId() == R.id.tvCustomerNames) {
            EasyToastUtil.showShort(this, tvCustomerNames.getText().toString());
        } else if (v.getId() == R.id.tvProperty) {
            EasyToastUtil.showShort(this, tvProperty.getText().toString());
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which gets a toast. At least one
     * of rent or deposit must be "Y". Rent needs two dates that parse as yyyy-MM-dd and a
     * non-empty amount, deposit needs an amount, transfer needs all three bank fields, and other
     * needs a description. Cash and an unchecked payment group add no checks.
     */
    private boolean verfyData() {
        // getCheckedRadioButtonId returns -1 when nothing is checked, so this check rejects only
        // the case where both groups are explicitly "N".
        if (R.id.rbAmountN == rgAmount.getCheckedRadioButtonId() && R.id.rbDepositN == rgDeposit.getCheckedRadioButtonId()) {
            ToastHelper.ToastSht("请选择租金或租赁押金", this);
            return false;
        }

        if (R.id.rbAmountY == rgAmount.getCheckedRadioButtonId()) {  //是否支付租金
            // The dates are trimmed before the format check. That start is before end is not
            // checked here; it is enforced when a date is picked.
            if (!DateTimeUtils.isValidDate("yyyy-MM-dd", tvStartDate.getText().toString().trim())) {
                ToastHelper.ToastSht("请选择租金开始日期", this);
                return false;
            }

            if (!DateTimeUtils.isValidDate("yyyy-MM-dd", tvEndDate.getText().toString().trim())) {
                ToastHelper.ToastSht("请选择租金结束日期", this);
                return false;
            }

            if (TextUtils.isEmpty(edtAmount.getText().toString())) {
                ToastHelper.ToastSht("请输入租金", this);
                return false;
            }
        }

        if (R.id.rbDepositY == rgDeposit.getCheckedRadioButtonId()) {  //是否支付押金
            if (TextUtils.isEmpty(edtDeposit.getText().toString())) {
                ToastHelper.ToastSht("请输入租赁押金", this);
                return false;
            }
        }

        if (R.id.rb_yinhan == rgPayType.getCheckedRadioButtonId()) {  //支付方式
            if (TextUtils.isEmpty(edtAccountName.getText().toString())) {
                ToastHelper.ToastSht("请输入账户名", this);
                return false;
            }

            if (TextUtils.isEmpty(edtAccount.getText().toString())) {
                ToastHelper.ToastSht("请输入账户", this);
                return false;
            }

            if (TextUtils.isEmpty(edtBankName.getText().toString())) {
                ToastHelper.ToastSht("请输入开户行", this);
                return false;
            }
        } else if (R.id.rb_other == rgPayType.getCheckedRadioButtonId()) {
            if (TextUtils.isEmpty(edtRentPayTypeOther.getText().toString())) {
                ToastHelper.ToastSht("请输入其他付款方式", this);
                return false;
            }
        }

        return true;
    }

    /**
     * When the label is empty, the picker opens on today's date formatted as yyyy-MM-dd. If that
     * conversion throws, the exception is swallowed and the picker gets the empty string.
     */
    private void showDateWheelPickerAndGetData(final TextView textView, String inputData) {
        if (TextUtils.isEmpty(inputData)) {
            try {
                String currentDate = DateTimeUtils.covertDate2Str(DateTimeUtils.getCurrentDay(), "yyyy-MM-dd");
                inputData = currentDate;
            } catch (Exception e) {
            }
        }

        WheelPickerTimeDialogFragment wheelPickerDialogFragment = WheelPickerTimeDialogFragment.newInstance(inputData);
        wheelPickerDialogFragment.setOnPickerClickLinstner(new WheelPickerTimeDialogFragment.OnThreePickerClickListener() {
            @Override
            public void OnPickerClick(String date) {
                // A picked start date is applied at once if there is no end date yet. Otherwise
                // DateTimeUtils.differentDays(start, end) must be above 0. A result of 0 or less
                // shows a toast, and the label keeps its previous value.
                if (textView.getId() == R.id.tvStartDate) {
                    if (TextUtils.isEmpty(tvEndDate.getText().toString().trim())) {
                        tvStartDate.setText(date);
                        return;
                    }

                    Date startDate = DateTimeUtils.covertStr2Date(date, "yyyy-MM-dd");
                    Date endDate = DateTimeUtils.covertStr2Date(tvEndDate.getText().toString().trim(), "yyyy-MM-dd");
                    long days = DateTimeUtils.differentDays(startDate, endDate);
                    if (days <= 0) {
                        ToastHelper.ToastSht("开始日期要小于截止日期", LeaseReceiptActivity.this);
                        return;
                    }

                    tvStartDate.setText(date);
                } else if (textView.getId() == R.id.tvEndDate) {
                    if (TextUtils.isEmpty(tvStartDate.getText().toString().trim())) {
                        tvEndDate.setText(date);
                        return;
                    }

                    Date startDate = DateTimeUtils.covertStr2Date(tvStartDate.getText().toString().trim(), "yyyy-MM-dd");
                    Date endDate = DateTimeUtils.covertStr2Date(date, "yyyy-MM-dd");
                    long days = DateTimeUtils.differentDays(startDate, endDate);
                    if (days <= 0) {
                        ToastHelper.ToastSht("截止日期要大于开始日期", LeaseReceiptActivity.this);
                        return;
                    }

                    tvEndDate.setText(date);
                }
            }
        });
        // The picker is shown through the support fragment manager under the tag "tag".
        wheelPickerDialogFragment.show(getSupportFragmentManager(), "tag");
    }

    /**
     * Builds a part from the current view state. Rent, date and deposit fields are set only when
     * their radio is "Y", so they stay null otherwise; a later getLocalCacheData reads those nulls
     * back as "N".
     */
    private ContractPaymentReceiptParts saveContractPart() {
        ContractPaymentReceiptParts part = new ContractPaymentReceiptParts();
        // The existing parts id is copied only when partsState is non-zero. With a zero state, the
        // part goes out with no id.
        if (contractPreVo.partsState != 0) {
            part.id = contractPreVo.partsId;
        }

        part.contractId = contractPreVo.contractId;
        part.property = tvProperty.getText().toString();
        String customerNames = tvCustomerNames.getText().toString();
        if (!TextUtils.isEmpty(customerNames)) {
            ArrayList<String> names = new ArrayList<>();
            // The joined label text is split back on "、". For example, "A、B" becomes ["A","B"],
            // and "A" becomes ["A"]. An empty label leaves the list unset.
            if (customerNames.contains("、")) {
                String[] nameList = customerNames.split("、");
                for (String name : nameList) {
                    names.add(name);
                }
            } else {
                names.add(customerNames);
            }
            part.customerNames = names;
        }

        String ownerNames = tvOwnerNames.getText().toString();
        if (!TextUtils.isEmpty(ownerNames)) {
            ArrayList<String> names = new ArrayList<>();
            if (ownerNames.contains("、")) {
                String[] nameList = ownerNames.split("、");
                for (String name : nameList) {
                    names.add(name);
                }
            } else {
                names.add(ownerNames);
            }
            part.ownerNames = names;
        }

        if (R.id.rbAmountY == rgAmount.getCheckedRadioButtonId()) {
            part.amount = edtAmount.getText().toString();
            part.startDate = tvStartDate.getText().toString();
            part.endDate = tvEndDate.getText().toString();
        }
        if (R.id.rbDepositY == rgDeposit.getCheckedRadioButtonId()) {
            part.deposit = edtDeposit.getText().toString();
        }
        // With neither currency button checked, currencyType stays null.
        if (R.id.rbCNY == rgCurrencyType.getCheckedRadioButtonId()) {
            part.currencyType = LeaseCurrencyTypeEnum.CNY.name();
        } else if (R.id.rbHKD == rgCurrencyType.getCheckedRadioButtonId()) {
            part.currencyType = LeaseCurrencyTypeEnum.HKD.name();
        }

        // The payment type is stored as the enum name. Only the fields for the chosen type are
        // copied.
        if (R.id.rb_yinhan == rgPayType.getCheckedRadioButtonId()) {
            part.payType = LeasePaymentMethodEnum.TRANSFER.name();
            part.bankName = edtBankName.getText().toString();
            part.accountName = edtAccountName.getText().toString();
            part.account = edtAccount.getText().toString();
        } else if (R.id.rb_xianjin == rgPayType.getCheckedRadioButtonId()) {
            part.payType = LeasePaymentMethodEnum.CASH.name();
        } else if (R.id.rb_other == rgPayType.getCheckedRadioButtonId()) {
            part.payType = LeasePaymentMethodEnum.OTHER.name();
            part.rentPayTypeOther = edtRentPayTypeOther.getText().toString();
        }

        return part;
    }

    /**
     * Hands the part back under OBJECT_KEY with RESULT_OK and closes the screen.
     */
    private void toSave(ContractPaymentReceiptParts confirmInfo) {
        Intent data = new Intent();
        data.putExtra(ExtraConstant.OBJECT_KEY, confirmInfo);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Asks whether to keep the entered data as a draft. "是" runs the same validation as save; on
     * success it caches the form and closes, and on failure the dialog is already dismissed and
     * the screen stays with the toast. "否" writes an empty draft, which initData treats as no
     * draft, and closes.
     */
    private void showSaveLeaseDialog() {
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        final CustomDialog dialog = builder.view(R.layout.dialog_cancel_appointment)
                .build();

        ((TextView) dialog.findView(R.id.tvTitle)).setText("已填写的信息是否保存至草稿箱?");
        ((TextView) dialog.findView(R.id.tvOk)).setText("是");
        dialog.findView(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (verfyData()) {
                    cacheToLocal(saveContractPart());
                    finish();
                }
            }
        });
        ((TextView) dialog.findView(R.id.tvCancel)).setText("否");
        dialog.findView(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SharedPreferencesUtils.put(self, getCacheKey(), "");
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Stores the part as JSON under the draft key and sets the show_net flag for this user, house
     * and handle type to true.
     */
    private void cacheToLocal(ContractPaymentReceiptParts confirmInfo) {
        SharedPreferencesUtils.put(self, getCacheKey(), new Gson().toJson(confirmInfo));
        SharedPreferencesUtils.put(self, ServiceComponentUtil.getLoginUserId() + "_" + contractPreVo.houseId + contractPreVo.partsHandleType + "show_net", true);
    }

    /**
     * Drafts are shared by the same user, house and handle type. For example, user "u1", house
     * "h9" and type "R" give the key "u1_h9_R2.0".
     */
    private String getCacheKey() {
        return ServiceComponentUtil.getLoginUserId() + "_" + contractPreVo.houseId + "_" + contractPreVo.partsHandleType + "2.0";
    }

    /**
     * When needSave is set, the current form is cached without running verfyData, so an incomplete
     * draft can be stored. The screen is then closed in either case.
     */
    @Subscribe
    public void onEventMainThread(EventMessage.LeaseBackHouse event) {
        if (event.needSave) {
            cacheToLocal(saveContractPart());
        }

        finish();
    }

    @Subscribe
    public void onEventMainThread(EventMessage.LeaseSavePartsSuccess event) {
        finish();
    }
}
