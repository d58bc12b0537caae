/*
 * Displays a loan calculation result passed as a LoanBean extra under
 * QFHouseCalcActivity.EXTR_LOAN, formatting the amounts and toggling rows by loan type and
 * repayment type. init binds the views through initView before filling them; if the extra is
 * missing, the views keep their layout contents. A housing-fund loan shows only the fund rate row
 * and a commercial loan only the commercial rate row. Equal-principal repayment shows the first
 * and last payments, while any other repayment type shows a single monthly payment.
 */
package com.calriria.agent.house.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.LoanBean;
import com.calriria.agent.service.base.BaseActivity;

import java.text.DecimalFormat;

/**
 * Class description：计算器结果页
 * Remark：用于展示输入内容和计算结果
 * <p>
 **/
public class QFHouseLoanActivity extends BaseActivity {
    private TextView tvLoanCount;
    private TextView tvPublicRate;
    private TextView tvRate;
    private TextView tvPayCount;
    private TextView tvInterest;
    private TextView tvMonth;
    private TextView tvFirstPay;
    private TextView tvLastPay;
    private TextView tvMonthPay;
    private LinearLayout llMonthPay;
    private LinearLayout llLast;
    private LinearLayout llFirst;
    private LinearLayout llPublicRate;
    private LinearLayout llBusinessRate;
    private LinearLayout view1;
    private LinearLayout view2;
    private LinearLayout view4;
    private LinearLayout view5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_loan);
        ((TextView) findViewById(R.id.tvTopTitle)).setText("计算结果");
        init();
    }

    private void initView() {
        tvLoanCount = (TextView) findViewById(R.id.tvLoanCount);
        tvPublicRate = (TextView) findViewById(R.id.tvPublicRate);
        tvRate = (TextView) findViewById(R.id.tvRate);
        tvPayCount = (TextView) findViewById(R.id.tvPayCount);
        tvInterest = (TextView) findViewById(R.id.tvInterest);
        tvMonth = (TextView) findViewById(R.id.tvMonth);
        tvFirstPay = (TextView) findViewById(R.id.tvFirstPay);
        tvLastPay = (TextView) findViewById(R.id.tvLastPay);
        tvMonthPay = (TextView) findViewById(R.id.tvMonthPay);
        llMonthPay = (LinearLayout) findViewById(R.id.llMonthPay);
        llLast = (LinearLayout) findViewById(R.id.llLast);
        llFirst = (LinearLayout) findViewById(R.id.llFirst);
        llPublicRate = (LinearLayout) findViewById(R.id.llPublicRate);
        llBusinessRate = (LinearLayout) findViewById(R.id.llBusinessRate);
        view1 = (LinearLayout) findViewById(R.id.view1);
        view2 = (LinearLayout) findViewById(R.id.view2);
        view4 = (LinearLayout) findViewById(R.id.view4);
        view5 = (LinearLayout) findViewById(R.id.view5);
    }

    private void init() {
        // Must come first so the view fields are non-null before the text is set.
        initView();
        LoanBean loanBean = (LoanBean) getIntent()
                .getSerializableExtra(QFHouseCalcActivity.EXTR_LOAN);
        if (loanBean != null) {
            DecimalFormat decimalFormat = new DecimalFormat();

            // Amounts are in yuan and shown in units of ten thousand with no rounding pattern:
            // 1,000,000 becomes "100.0（万元）".
            tvLoanCount.setText((loanBean.getLoanCount() / 10000.0) + "（万元）");
            decimalFormat.applyPattern("0.000");
            // Pattern 0.000 keeps three decimals, so a total repayment of 1,534,567 shows as
            // 153.457.
            tvPayCount.setText(decimalFormat.format((loanBean.getPayLoanCount() / 10000.0))
                    + "（万元）");
            // Interest is total repayment minus principal, scaled the same way: 1,500,000 minus
            // 1,000,000 gives 50.000.
            tvInterest.setText(decimalFormat.format(
                    ((loanBean.getPayLoanCount() - loanBean.getLoanCount()) / 10000.0))
                    + "（万元）");
            tvMonth.setText(loanBean.getMonth() + "月");
            // Switches to two decimals for the yuan amounts below; the rate lines use their own
            // #.## formats.
            decimalFormat.applyPattern("0.00");
            // Rates are stored as fractions: 0.0325 * 100 shows as 3.25%, and #.## drops trailing
            // zeros, so 0.049 shows as 4.9%.
            tvPublicRate.setText(new DecimalFormat("#.##").format((loanBean.getPublicRate() * 100.0))
                    + "%");
            tvRate.setText(new DecimalFormat("#.##").format((loanBean.getBusinessRate() * 100.0))
                    + "%");
            tvFirstPay.setText(decimalFormat.format((loanBean.getFirstPay()))
                    + "元");
            tvLastPay.setText(decimalFormat.format((loanBean.getLastPay()))
                    + "元");
            tvMonthPay.setText(decimalFormat.format((loanBean.getMonthPay()))
                    + "元");
            // getLoanType and getType must be non-null, since equals is called on them. Any loan
            // type other than these two leaves both rate rows, view4 and view5 as laid out.
            if (loanBean.getLoanType().equals("公积金贷款")){
                view5.setVisibility(View.GONE);
                llPublicRate.setVisibility(View.VISIBLE);
                llBusinessRate.setVisibility(View.GONE);
            } else if (loanBean.getLoanType().equals("商业贷款")){
                view4.setVisibility(View.GONE);
                llPublicRate.setVisibility(View.GONE);
                llBusinessRate.setVisibility(View.VISIBLE);
            }
            // Equal principal (等额本金) has a varying payment, so the single monthly row is hidden
            // and the first and last payments stay. Any other type hides those two rows instead.
            if (loanBean.getType().equals("等额本金")){
                llMonthPay.setVisibility(View.GONE);
                view1.setVisibility(View.GONE);
            } else {
                view2.setVisibility(View.GONE);
                llLast.setVisibility(View.GONE);
                llFirst.setVisibility(View.GONE);
            }
        }
    }
}
