/*
 * Lets the user edit the inputs of a LoanJsBean that lives on the host QFHouseModifyLoanActivity:
 * repayment mode, down payment, interest rate, rate multiple and loan term. The bean arrives as
 * JSON in the arguments, and onCreate parses it into the host. initData then normalizes it and
 * setData copies it into the views. Changes to the repayment mode and the term are written
 * straight back to the host's bean. The rate and multiple texts only feed the displayed product
 * until check() passes and the host's calculateLoan runs. The static mActivity must be attached
 * before onCreate and must be a QFHouseModifyLoanActivity, or the casts throw.
 */
package com.calriria.agent.house.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calriria.agent.common.base.BaseVPFragment;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.EditTextHelper;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.LoanJsBean;
import com.calriria.agent.house.qenum.LoanLifeEnum;
import com.calriria.agent.house.qenum.RepaymentEnum;
import com.calriria.agent.house.ui.activity.QFHouseModifyLoanActivity;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.ui.activity.QFServiceListSelectOneActivity;

public class ModifyLoanOneFragment extends BaseVPFragment implements View.OnClickListener{
    /**
     * Static, so every instance of this class shares it. onAttach sets it and onDetach clears it.
     */
    static BaseActivity mActivity;
    String model;
    String callBack;
    public RadioGroup mRgRepaymentMode;
    public RadioButton mRbtnLeft, mRbtnRight;
    public EditText mEtDownPayments;
    public EditText mEtPercentage;
    public EditText mEtMultiple;
    public TextView mTvYears, mTvRate, mTvCalculation;
    public LinearLayout mLlYears;
    /**
     * Request code that pairs the term picker launched in onClick with its reply in
     * onActivityResult.
     */
    final int rc_years = 100;
    /**
     * Set by check() to the trimmed field text at the time of the last check.
     */
    public String   mDownPayments;
    public String   mPercentage;
    public String   mMultiple;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (BaseActivity) activity;
    }

    @Override
    public void onDetach() {
        // Clears the field only while it still points at this fragment's activity, so a later
        // attach from another instance is kept.
        if (mActivity == getActivity()) {
            mActivity = null;
        }
        super.onDetach();
    }

    /** The rate times the multiple; "0" while either is only a "." typed so far. */
    private void showRate() {
        try{
            // Example: "4" and "1.5" multiply to 6.0f, shown as "6.0".
            mTvRate.setText(""+Float.parseFloat(mEtPercentage.getText().toString().trim())* Float.parseFloat(mEtMultiple.getText().toString().trim()));
        }catch (NumberFormatException e){
            mTvRate.setText("0");
        }
    }
    public static ModifyLoanOneFragment newInstance(String model,String callBack) {
        ModifyLoanOneFragment fragment = new ModifyLoanOneFragment();
        Bundle args = new Bundle();
        args.putString(ExtraConstant.STRING_KEY, model);
        args.putString(ExtraConstant.STRING_KEY1, callBack);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, which holds when the fragment is built through
        // newInstance.
        model = getArguments().getString(ExtraConstant.STRING_KEY);
        callBack = getArguments().getString(ExtraConstant.STRING_KEY1);
        ((QFHouseModifyLoanActivity)mActivity).mLoanJsBean = new Gson().fromJson(model, LoanJsBean.class);
        // Gson returns null for null or empty JSON, and then normalizing is skipped.
        if(((QFHouseModifyLoanActivity)mActivity).mLoanJsBean != null){
            initData();
        }
    }

    private void initData(){
        // Anything other than EQC, including null or an unknown name, becomes EQI.
        if(TextUtils.equals(RepaymentEnum.EQC.name(), ((QFHouseModifyLoanActivity)mActivity).mLoanJsBean.repayment)){
            ((QFHouseModifyLoanActivity)mActivity).mLoanJsBean.repayment = RepaymentEnum.EQC.name();
        }else{
            ((QFHouseModifyLoanActivity)mActivity).mLoanJsBean.repayment = RepaymentEnum.EQI.name();
        }
        // The down payment is kept in tenths: "3" means 30%, since ModifyLoanTwoFragment
        // multiplies it by 10. An empty or unparseable value, or one above 10, falls back to "3".
        try{
            if(TextUtils.isEmpty(((QFHouseModifyLoanActivity)mActivity).mLoanJsBean.firstPayment)
                    || Float.parseFloat(((QFHouseModifyLoanActivity)mActivity).mLoanJsBean.firstPayment)>10){
                ((QFHouseModifyLoanActivity)mActivity).mLoanJsBean.firstPayment = "3";
            }
        }catch (Exception e){
            ((QFHouseModifyLoanActivity)mActivity).mLoanJsBean.firstPayment = "3";
        }
        // Years that are empty, not an integer (such as "20.5") or outside 1 to 30 fall back to
        // "30".
        try{
            if(TextUtils.isEmpty(((QFHouseModifyLoanActivity)mActivity).mLoanJsBean.years)
                    || Integer.parseInt(((QFHouseModifyLoanActivity)mActivity).mLoanJsBean.years)<1
                    || Integer.parseInt(((QFHouseModifyLoanActivity)mActivity).mLoanJsBean.years)>30){
                ((QFHouseModifyLoanActivity)mActivity).mLoanJsBean.years = "30";
            }
        }catch (Exception e){
            ((QFHouseModifyLoanActivity)mActivity).mLoanJsBean.years = "30";
        }
        // The rate must be above 0 and at most 100. Otherwise, or when it can't be parsed, it
        // becomes "4.35".
        try{
            if(TextUtils.isEmpty(((QFHouseModifyLoanActivity)mActivity).mLoanJsBean.interestRate)
                    || Float.parseFloat(((QFHouseModifyLoanActivity)mActivity).mLoanJsBean.interestRate)<=0
                    || Double.parseDouble(((QFHouseModifyLoanActivity)mActivity).mLoanJsBean.interestRate)>100){
                ((QFHouseModifyLoanActivity)mActivity).mLoanJsBean.interestRate = "4.35";
            }
        }catch (Exception e){
            ((QFHouseModifyLoanActivity)mActivity).mLoanJsBean.interestRate = "4.35";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.house_fragment_modify_loan_one, null);
        mRgRepaymentMode = (RadioGroup) view.findViewById(R.id.rg_repayment_mode);
        mRbtnLeft = (RadioButton) view.findViewById(R.id.rbtn_left);
        mRbtnRight = (RadioButton) view.findViewById(R.id.rbtn_right);
        mEtDownPayments = (EditText) view.findViewById(R.id.et_down_payments);
        mEtPercentage = (EditText) view.findViewById(R.id.et_percentage);
        mEtMultiple = (EditText) view.findViewById(R.id.et_multiple);
        mTvYears = (TextView) view.findViewById(R.id.tv_years);
        mTvRate = (TextView) view.findViewById(R.id.tv_rate);
        mLlYears = (LinearLayout) view.findViewById(R.id.ll_years);
        mTvCalculation = (TextView) view.findViewById(R.id.tv_calculation);
        // The rate and multiple fields both go through the same EditTextHelper input limit.
        EditTextHelper.INSTANCE.limitTwoDecimalPlaces(mEtPercentage, mEtMultiple);
        // setData reads the host's bean, so it needs onCreate to have parsed it first. The
        // watchers are added afterwards in initListener, so the texts set here don't trigger them.
        setData();
        initListener();
        return view;
    }

    private void setData(){
        if(TextUtils.equals(RepaymentEnum.EQC.name(), ((QFHouseModifyLoanActivity)mActivity).mLoanJsBean.repayment)){
            mRbtnLeft.setChecked(true);
        }else{
            mRbtnRight.setChecked(true);
        }
        mEtDownPayments.setText(((QFHouseModifyLoanActivity)mActivity).mLoanJsBean.firstPayment);
        // The term label comes from the LoanLifeEnum that matches the stored years string.
        mTvYears.setText(LoanLifeEnum.getEnumByYears(((QFHouseModifyLoanActivity)mActivity).mLoanJsBean.years).getDisplayName());
        mEtPercentage.setText(((QFHouseModifyLoanActivity)mActivity).mLoanJsBean.interestRate);
        // setData writes nothing into the multiple field, so a rate is computed here only when the
        // layout already gives that field text.
        if(!TextUtils.isEmpty(mEtPercentage.getText().toString().trim())&&!TextUtils.isEmpty(mEtMultiple.getText().toString().trim())){
            mTvRate.setText(""+Float.parseFloat(mEtPercentage.getText().toString().trim())* Float.parseFloat(mEtMultiple.getText().toString().trim()));
        }
    }

    private void initListener() {
        mRgRepaymentMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The chosen mode goes into the host's bean at once. The text fields are not
                // copied into the bean here.
                if (checkedId == R.id.rbtn_left) {
                    ((QFHouseModifyLoanActivity)mActivity).mLoanJsBean.repayment = RepaymentEnum.EQC.name();
                } else if (checkedId == R.id.rbtn_right) {
                    ((QFHouseModifyLoanActivity)mActivity).mLoanJsBean.repayment = RepaymentEnum.EQI.name();
                }
            }
        });
        mLlYears.setOnClickListener(this);
        mTvCalculation.setOnClickListener(this);

        mEtPercentage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
                // If either field is empty, the product resets to "0". This field's new text comes
                // through s, while the other field is read directly.
                if(!TextUtils.isEmpty(s)&&!TextUtils.isEmpty(mEtMultiple.getText().toString().trim())){
                    showRate();
                }else{
                    mTvRate.setText("0");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEtMultiple.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
                if(!TextUtils.isEmpty(s)&&!TextUtils.isEmpty(mEtPercentage.getText().toString().trim())){
                    showRate();
                }else{
                    mTvRate.setText("0");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and non-null data are tested, not resultCode. The extra is cast to
        // LoanLifeEnum, and its value replaces the bean's years.
        if (requestCode == rc_years && data != null) {
            LoanLifeEnum loanLifeEnum = (LoanLifeEnum) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
            ((QFHouseModifyLoanActivity)mActivity).mLoanJsBean.years = loanLifeEnum.value;
            mTvYears.setText(loanLifeEnum.getDisplayName());
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_years) {
            Intent intent = new Intent(getActivity(), QFServiceListSelectOneActivity.class);
            intent.putExtra(ExtraConstant.STRING_KEY, "年限");
            intent.putExtra(ExtraConstant.LIST_KEY, LoanLifeEnum.getHouseSaleCategory());
            // Passes the index of the current term in the list so the picker can mark it.
            intent.putExtra(ExtraConstant.INT_KEY, LoanLifeEnum.findIndex(LoanLifeEnum.getHouseSaleCategory(), LoanLifeEnum.getEnumByYears(((QFHouseModifyLoanActivity)mActivity).mLoanJsBean.years)));
            startActivityForResult(intent, rc_years);
        } else if (id == R.id.tv_calculation) {
            // The host's calculateLoan runs only after every check passes.
            if(check()){
                ((QFHouseModifyLoanActivity)mActivity).calculateLoan();
            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows a toast. First come
     * an empty down payment, an empty rate, and a multiple that is empty or exactly "0". Then come
     * a down payment above 10, a rate above 100 and a multiple above 100, where unparseable text
     * fails the same way as too large. Example: "3", "4.35" and "1.1" pass. A multiple of "0.0"
     * passes, since only the exact string "0" is rejected. A down payment of "12" fails.
     */
    public boolean check() {
        // These fields are written before any test, so they hold the latest text even when the
        // check fails.
        mDownPayments = mEtDownPayments.getText().toString().trim();
        mPercentage = mEtPercentage.getText().toString().trim();
        mMultiple = mEtMultiple.getText().toString().trim();
        if (TextUtils.isEmpty(mDownPayments)) {
            ToastHelper.ToastLg("请输入首付", mActivity);
            return false;
        }
        if (TextUtils.isEmpty(mPercentage)) {
            ToastHelper.ToastLg("请输入利率", mActivity);
            return false;
        }
        if (TextUtils.isEmpty(mMultiple)||TextUtils.equals("0",mMultiple)) {
            ToastHelper.ToastLg("请输入正确的倍数", mActivity);
            return false;
        }else{
            try{
                if(Float.parseFloat(mDownPayments)>10){
                    ToastHelper.ToastLg("请输入正确的首付", mActivity);
                    return false;
                }
            }catch (Exception e){
                ToastHelper.ToastLg("请输入正确的首付", mActivity);
                return false;
            }
            try{
                if(Float.parseFloat(mPercentage)>100){
                    ToastHelper.ToastLg("利率需在0%-100%之间", mActivity);
                    return false;
                }
            }catch (Exception e){
                ToastHelper.ToastLg("利率需在0%-100%之间", mActivity);
                return false;
            }
            try{
                if(Float.parseFloat(mMultiple)>100){
                    ToastHelper.ToastLg("倍数需为2位数", mActivity);
                    return false;
                }
            }catch (Exception e){
                ToastHelper.ToastLg("倍数需为2位数", mActivity);
                return false;
            }
        }
        return true;
    }
}
