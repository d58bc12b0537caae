/*
 * Shows the result of a loan calculation held in a LoanJsBean, and saves it to the server when
 * confirm is tapped. refreshData hands in the bean and fills the views. saveLoan then posts the
 * bean's fields to UrlConstant.HOUSESHARE_EDIT. On success it passes the same bean to the host
 * QFHouseModifyLoanActivity through switchToShareHouse. Confirm relies on refreshData having set a
 * bean first.
 */
package com.calriria.agent.house.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.base.BaseVPFragment;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.LoanJsBean;
import com.calriria.agent.house.qenum.RepaymentEnum;
import com.calriria.agent.house.ui.activity.QFHouseModifyLoanActivity;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class ModifyLoanTwoFragment extends BaseVPFragment {
    private LinearLayout mLlMonthlyDiminishing;
    private TextView mTvtotalMoney, mTvFistpaymentMoney,mTvYears,mTvInterestRate,mTvMonthSupplyName,mTvMonthSupply,mTvMonthlydiminishing,mTvConfirm;
    /**
     * Set only by refreshData, and read by saveLoan and initData.
     */
    LoanJsBean mLoanJsBean;

    /**
     * Static and shared by all instances of this class. onDetach clears it only while it still
     * matches this fragment's activity.
     */
    static BaseActivity mActivity;

    public static ModifyLoanTwoFragment newInstance() {
        ModifyLoanTwoFragment fragment = new ModifyLoanTwoFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (BaseActivity) activity;
    }

    @Override
    public void onDetach() {
        if (mActivity == getActivity()) {
            mActivity = null;
        }
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.house_fragment_modify_loan_two, null);

        mLlMonthlyDiminishing = (LinearLayout) view.findViewById(R.id.ll_monthly_diminishing);
        mTvtotalMoney = (TextView) view.findViewById(R.id.tv_total_money);
        mTvFistpaymentMoney = (TextView) view.findViewById(R.id.tv_fistpayment_money);
        mTvYears = (TextView) view.findViewById(R.id.tv_years);
        mTvInterestRate = (TextView) view.findViewById(R.id.tv_interest_rate);
        mTvMonthSupplyName = (TextView) view.findViewById(R.id.tv_month_supply_name);
        mTvMonthSupply = (TextView) view.findViewById(R.id.tv_month_supply);
        mTvMonthlydiminishing = (TextView) view.findViewById(R.id.tv_monthly_diminishing);
        mTvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveLoan();
            }
        });
        return view;
    }

    public void saveLoan(){
        QFBaseOkhttpRequest<String> request = new QFBaseOkhttpRequest<String>(getActivity(), UrlConstant.HOUSESHARE_EDIT) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<String>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The down payment goes out under the key "fistPayment", taken from the bean's
                // firstPayment.
                params.put("id",mLoanJsBean.id);
                params.put("fistPayment",mLoanJsBean.firstPayment);
                params.put("years",mLoanJsBean.years);
                params.put("interestRate",mLoanJsBean.interestRate);
                params.put("loanAmount",mLoanJsBean.loanAmount);
                params.put("firstMonthSupply",mLoanJsBean.firstMonthSupply);
                // monthlyDiminishing is sent only for EQC repayment, the same mode in which the
                // view shows it.
                if(TextUtils.equals(RepaymentEnum.EQC.name(),mLoanJsBean.repayment)){
                    params.put("monthlyDiminishing",mLoanJsBean.monthlyDiminishing);
                }
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<String> result) {
                // The host switch happens only for a successful result with a non-null payload,
                // and only while the fragment is still attached.
                if (result.isSucceed() && result.result != null) {
                    if(mActivity!=null){
                        ((QFHouseModifyLoanActivity)mActivity).switchToShareHouse(mLoanJsBean);
                    }
                }
            }

            @Override
            protected void handleException(Throwable ex) {
                super.handleException(ex);
            }
        };

        request.execute();
    }

    /**
     * A null bean is stored but leaves the views as they are.
     */
    public void refreshData(LoanJsBean loanJsBean){
        mLoanJsBean = loanJsBean;
        if(mLoanJsBean != null){
            initData();
        }
    }

    private void initData(){
        // A parse failure anywhere ends the update at that point. Views set before it keep their
        // new text, and the rest keep their old text.
        try{
            // firstPayment is stored in tenths, so "3" becomes 30 here and is shown as "30%".
            Float fistPayment = Float.parseFloat(mLoanJsBean.firstPayment)*10;
            Double fistPaymentMoney = null;
            if(!TextUtils.isEmpty(mLoanJsBean.totalMoney)){
                // Example: totalMoney "200" and firstPayment "3" give 200 × 3 × 0.1 = 60, shown as
                // "30%/60万".
                fistPaymentMoney = Float.parseFloat(mLoanJsBean.totalMoney)* Float.parseFloat(mLoanJsBean.firstPayment)*0.1;
            }
            mTvtotalMoney.setText(mLoanJsBean.totalMoney+"万");
            // "#.##" keeps at most two decimals and drops trailing zeros, so 30.0 prints as "30".
            String fistPaymentStr = new DecimalFormat("#.##").format(fistPayment)+"%";
            // When totalMoney is empty the value stays null, and only the percentage is shown.
            if (fistPaymentMoney != null) {
                String fistPaymentMoneyStr = new DecimalFormat("#.##").format(fistPaymentMoney)+"万";
                mTvFistpaymentMoney.setText(fistPaymentStr+"/"+fistPaymentMoneyStr);
            } else {
                mTvFistpaymentMoney.setText(fistPaymentStr);
            }
            mTvYears.setText(mLoanJsBean.years+"年");
            mTvInterestRate.setText(mLoanJsBean.interestRate+"%");
            mTvMonthSupply.setText(mLoanJsBean.firstMonthSupply+"元");
            // EQC shows the first-month payment label and the monthly decrease row. Any other mode
            // shows the monthly payment label and hides that row.
            if(TextUtils.equals(RepaymentEnum.EQC.name(),mLoanJsBean.repayment)){
                mLlMonthlyDiminishing.setVisibility(View.VISIBLE);
                mTvMonthSupplyName.setText("首月还款");
                mTvMonthlydiminishing.setText(mLoanJsBean.monthlyDiminishing+"元");
            }else{
                mTvMonthSupplyName.setText("月供");
                mLlMonthlyDiminishing.setVisibility(View.GONE);
            }
        }catch (Exception e){

        }
    }
}
