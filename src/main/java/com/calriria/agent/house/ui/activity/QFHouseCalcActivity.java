/*
 * Android screen that estimates mortgage repayments for three loan kinds: provident-fund,
 * commercial, and a combination of both, each in its own panel. onCreate only requests base annual
 * rates; both request callbacks store the rates and then call initView, so the view fields stay
 * null until the request finishes. Picker screens started from the panel rows return labels
 * through onActivityResult, and the labels are written into the panel. On submit, count reads the
 * visible panel, amounts and labels and computes equal-principal or equal-installment totals. It
 * then passes a LoanBean to QFHouseLoanActivity.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HouseCalcBean;
import com.calriria.agent.house.bean.HouseCalcRateBean;
import com.calriria.agent.house.bean.LoanBean;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @description 计算贷款
 */
@Route(path = "/house/calc")
public class QFHouseCalcActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent keys shared with the picker screens: the same key carries the current label out and
     * the chosen value back in onActivityResult.
     */
    public static String EXTRA_TYPE = "type";
    public static String EXTRA_RATE = "rate";
    public static String EXTRA_YEAR = "year";
    /**
     * Key under which count() puts the Serializable LoanBean for QFHouseLoanActivity.
     */
    public static String EXTR_LOAN = "loan";
    private TextView tvGroup;
    private TextView tvBusinessRate;
    private TextView tvGroupYear;
    private TextView tvBusinessYear;
    private TextView tvPublicYear;
    private TextView tvPublicType;
    private TextView tvBusinessType;
    private TextView tvGroupType;
    private TextView tvGroupRate;
    private LinearLayout llGroupType;
    private TextView tvBusiness;
    private TextView tvPublic;
    private LinearLayout llBusiness;
    private LinearLayout llGroup;
    private LinearLayout llPublicType;
    private LinearLayout llPublicYear;
    private EditText etPublicNum;
    private EditText etGroupNum;
    private EditText etBusinessNum;
    private LinearLayout llBusinessType;
    private LinearLayout llBusinessYear;
    private LinearLayout llBusinessRate;
    private LinearLayout llGroupYear;
    private LinearLayout llGroupRate;
    /**
     * These are final ints with constant initializers, so they can serve as case labels in the
     * onActivityResult switch; each picker row starts its screen with its own code so the result
     * lands in the matching label.
     */
    final int requestCode_publicType = 0;  //公积金贷款 贷款方式
    final int requestCode_businessType = 1;  //商业贷款 贷款方式
    final int requestCode_groupType = 2; //组合贷款 贷款方式
    final int requestCode_groupRate = 3;  //组合贷款利率
    final int requestCode_businessRate = 4; //商业贷款 贷款利率
    final int requestCode_publicYear = 5;    //公积金 贷款期限
    final int requestCode_businessYear = 6;   //商业贷款 贷款期限
    final int requestCode_groupYear = 7;    //组合贷款 贷款期限
    private LinearLayout llPublic;
    private TextView tvPublicTip;
    private TextView tvGroupTip;
    private TextView tvBusinessTip;

    /**
     * Annual rates kept as fractions (0.0565 means 5.65%), set by loadRate before initView runs;
     * count() and getRate() divide them by 12 for monthly rates.
     */
    private double businessRate;
    private double publicRate;
    private EditText etGroupPublicNum;
    /**
     * Name/id pairs from the rate response; getRate() matches a rate label against name and parses
     * id as a multiplier of the base rate.
     */
    private ArrayList<CommonModelWrapper.CommonModel> rateList = new ArrayList<>();
    /**
     * Raw list stored from the rate response.
     */
    private ArrayList ratioList = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_calc);
        ((TextView) findViewById(R.id.tvTopTitle)).setText("计算器");
        ((TextView) findViewById(R.id.tvSubmit)).setText("计算");
        findViewById(R.id.tvSubmit).setVisibility(View.VISIBLE);
        findViewById(R.id.tvSubmit).setOnClickListener(this);
        // The view is not bound here: initView runs only from the loadRate callbacks, so until the
        // request finishes the field references are null.
        loadRate();
    }

    /**
     * Must run after businessRate and publicRate are set, because the tip texts are built from
     * them at once.
     */
    private void initView() {
        tvBusinessTip = (TextView) findViewById(R.id.tvBusinessTip);
        tvPublicTip = (TextView) findViewById(R.id.tvPublicTip);
        tvGroupTip = (TextView) findViewById(R.id.tvGroupTip);
        // "#.##" keeps at most two decimals, so 0.0565 × 100 shows as "5.65%".
        tvBusinessTip.setText("基准利率  " + new DecimalFormat("#.##").format(businessRate * 100) + "%");

        tvPublicTip.setText("公积金贷款利率  " + new DecimalFormat("#.##").format(publicRate * 100) + "%");

        tvGroupTip.setText("基准利率  " + new DecimalFormat("#.##").format(businessRate * 100) + "%\n公积金贷款利率：" + new DecimalFormat("#.##").format(publicRate * 100) + "%");

        tvPublic = (TextView) findViewById(R.id.tvPublic);
        tvBusiness = (TextView) findViewById(R.id.tvBusiness);
        tvGroup = (TextView) findViewById(R.id.tvGroup);
        tvPublic.requestFocus();
        tvGroup.setOnClickListener(this);
        tvBusiness.setOnClickListener(this);
        tvPublic.setOnClickListener(this);
        tvPublicType = (TextView) findViewById(R.id.tvPublicType);
        tvBusinessType = (TextView) findViewById(R.id.tvBusinessType);
        tvGroupType = (TextView) findViewById(R.id.tvGroupType);
        tvPublicYear = (TextView) findViewById(R.id.tvPublicYear);
        tvBusinessYear = (TextView) findViewById(R.id.tvBusinessYear);
        tvGroupYear = (TextView) findViewById(R.id.tvGroupYear);
        tvGroupRate = (TextView) findViewById(R.id.tvGroupRate);
        tvBusinessRate = (TextView) findViewById(R.id.tvBusinessRate);
        llGroup = (LinearLayout) findViewById(R.id.llGroup);
        llBusiness = (LinearLayout) findViewById(R.id.llBusiness);
        llPublic = (LinearLayout) findViewById(R.id.llPublic);

        llPublicType = (LinearLayout) findViewById(R.id.llPublicType);
        llPublicYear = (LinearLayout) findViewById(R.id.llPublicYear);
        llBusinessType = (LinearLayout) findViewById(R.id.llBusinessType);
        llBusinessYear = (LinearLayout) findViewById(R.id.llBusinessYear);
        llBusinessRate = (LinearLayout) findViewById(R.id.llBusinessRate);
        llGroupType = (LinearLayout) findViewById(R.id.llGroupType);
        llGroupYear = (LinearLayout) findViewById(R.id.llGroupYear);
        llGroupRate = (LinearLayout) findViewById(R.id.llGroupRate);
        llPublicType.setOnClickListener(this);
        llPublicYear.setOnClickListener(this);
        llBusinessType.setOnClickListener(this);
        llBusinessYear.setOnClickListener(this);
        llBusinessRate.setOnClickListener(this);
        llGroupType.setOnClickListener(this);
        llGroupYear.setOnClickListener(this);
        llGroupRate.setOnClickListener(this);

        //默认显示商业贷款
        llGroup.setVisibility(View.GONE);
        llBusiness.setVisibility(View.VISIBLE);
        llPublic.setVisibility(View.GONE);

        //输入金额
        etBusinessNum = (EditText) findViewById(R.id.etBusinessNum);
        etGroupNum = (EditText) findViewById(R.id.etGroupNum);
        etPublicNum = (EditText) findViewById(R.id.etPublicNum);
        etGroupPublicNum = (EditText) findViewById(R.id.etGroupPublicNum);
        //如果是上个页面向商贷跳转设置金额
        if (getIntent().hasExtra(ExtraConstant.INT_KEY)) {
            // getIntExtra falls back to 0, and appending "" turns the int into text for the
            // EditText.
            etBusinessNum.setText(getIntent().getIntExtra(ExtraConstant.INT_KEY, 0) + "");
            tvBusinessType.setText("等额本息");
            tvBusinessYear.setText("30年（36期）");
        }
    }

    private void loadRate() {
        // Anonymous request subclass that supplies the parse type, GET method and params; the
        // callbacks run on the activity's fields, so they fill in the rates before building the
        // view.
        QFBaseOkhttpRequest<HouseCalcRateBean> request = new QFBaseOkhttpRequest<HouseCalcRateBean>(this, UrlConstant.HOUSE_CALCULATOR_INIT) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<HouseCalcRateBean>>() {
                }.getType();
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Map<String, String> getParams() {
                // The init call sends no query parameters.
                return null;
            }

            @Override
            protected void handleException(Throwable ex) {
                // When the request reports an exception, these fixed annual rates are used so the
                // screen is still built; the tips then read 5.65% and 3.75%.
                businessRate = 0.0565;
                publicRate = 0.0375;
                initView();
            }

            @Override
            protected void onNormalResult(ReturnResult<HouseCalcRateBean> data) {
                HouseCalcRateBean rateBean = data.result;
                // The server sends percentages, so they are divided by 100 and rounded to four
                // decimals through DecimalFormat and parsed back, e.g. 4.9 becomes 0.049.
                businessRate = Double.parseDouble(new DecimalFormat("#.####").format(rateBean.businessRate / 100));
                publicRate = Double.parseDouble(new DecimalFormat("#.####").format(rateBean.fundRate / 100));
                // Replaces the empty initial list, so the rate pickers and getRate() see the
                // server's entries only after this point.
                rateList = rateBean.rateList;
                ratioList = rateBean.ratioList;
                initView();
            }
        };
        request.execute();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tab handlers show one panel, hide the other two and mark the pressed tab with the press
        // drawable and main color.
        if (id == R.id.tvPublic) {
            llGroup.setVisibility(View.GONE);
            llBusiness.setVisibility(View.GONE);
            llPublic.setVisibility(View.VISIBLE);
            tvPublic.setBackgroundResource(R.drawable.house_tab_press);
            tvPublic.setTextColor(getResources().getColor(R.color.res_color_main));
            tvBusiness.setTextColor(getResources().getColor(R.color.black));
            tvGroup.setTextColor(getResources().getColor(R.color.black));
            tvBusiness.setBackgroundResource(R.drawable.house_tab);
            tvGroup.setBackgroundResource(R.drawable.house_tab);

        } else if (id == R.id.tvBusiness) {
            llGroup.setVisibility(View.GONE);
            llBusiness.setVisibility(View.VISIBLE);
            llPublic.setVisibility(View.GONE);
            tvPublic.setBackgroundResource(R.drawable.house_tab);
            tvBusiness.setBackgroundResource(R.drawable.house_tab_press);
            tvGroup.setBackgroundResource(R.drawable.house_tab);
            tvPublic.setTextColor(getResources().getColor(R.color.black));
            tvBusiness.setTextColor(getResources().getColor(R.color.res_color_main));
            tvGroup.setTextColor(getResources().getColor(R.color.black));

        } else if (id == R.id.tvGroup) {
            llGroup.setVisibility(View.VISIBLE);
            llBusiness.setVisibility(View.GONE);
            llPublic.setVisibility(View.GONE);
            tvPublic.setBackgroundResource(R.drawable.house_tab);
            tvBusiness.setBackgroundResource(R.drawable.house_tab);
            tvGroup.setBackgroundResource(R.drawable.house_tab_press);
            tvPublic.setTextColor(getResources().getColor(R.color.black));
            tvBusiness.setTextColor(getResources().getColor(R.color.black));
            tvGroup.setTextColor(getResources().getColor(R.color.res_color_main));
        } else if (id == R.id.llPublicType) {
            //选择贷款方式
            Intent intent = new Intent(this, QFHouseRepaymentActivity.class);
            // The current label text goes out under EXTRA_TYPE; the choice comes back in
            // onActivityResult under requestCode_publicType.
            intent.putExtra(EXTRA_TYPE, tvPublicType.getText().toString());
            startActivityForResult(intent, requestCode_publicType);
        } else if (id == R.id.llPublicYear) {
            //公积金贷款年限
            Intent intent = new Intent(this, QFHouseYearActivity.class);
            intent.putExtra(EXTRA_YEAR, tvPublicYear.getText().toString());
            startActivityForResult(intent, requestCode_publicYear);
        } else if (id == R.id.llBusinessType) {
            //商业贷款方式
            Intent intent = new Intent(this, QFHouseRepaymentActivity.class);
            intent.putExtra(EXTRA_TYPE, tvBusinessType.getText().toString());
            startActivityForResult(intent, requestCode_businessType);
        } else if (id == R.id.llBusinessYear) {
            //商贷年限选择
            Intent intent = new Intent(this, QFHouseYearActivity.class);
            intent.putExtra(EXTRA_YEAR, tvBusinessYear.getText().toString());
            startActivityForResult(intent, requestCode_businessYear);
        } else if (id == R.id.llBusinessRate) {
            //商贷利率选择
            Intent intent = new Intent(this, QFHouseRateActivity.class);
            intent.putExtra(EXTRA_RATE, tvBusinessRate.getText().toString());
            // The same rateList is sent to the rate picker, so a chosen name can later be matched
            // in getRate() to find its multiplier.
            intent.putExtra(ExtraConstant.LIST_KEY, rateList);
            startActivityForResult(intent, requestCode_businessRate);

        } else if (id == R.id.llGroupType) {
            //组合贷款方式
            Intent intent = new Intent(this, QFHouseRepaymentActivity.class);
            intent.putExtra(EXTRA_TYPE, tvGroupType.getText().toString());
            startActivityForResult(intent, requestCode_groupType);

        } else if (id == R.id.llGroupYear) {
            //组合贷款期限
            Intent intent = new Intent(this, QFHouseYearActivity.class);
            intent.putExtra(EXTRA_YEAR, tvGroupYear.getText().toString());
            startActivityForResult(intent, requestCode_groupYear);
        } else if (id == R.id.llGroupRate) {
            //组合贷款利率
            Intent intent = new Intent(this, QFHouseRateActivity.class);
            intent.putExtra(EXTRA_RATE, tvGroupRate.getText().toString());
            intent.putExtra(ExtraConstant.LIST_KEY, rateList);
            startActivityForResult(intent, requestCode_groupRate);

        } else if (id == R.id.tvSubmit) {
            // etBusinessNum is still null when submit is tapped before the rate request finishes,
            // so the tap is ignored then.
            if (etBusinessNum == null)
                return;
            // Both run on each submit: the server request is sent, then count() computes locally
            // and opens the result screen.
            calculatorCalc();
            count();
        }

    }

    /**
     * 计算器计算
     */
    private void calculatorCalc() {
        QFBaseOkhttpRequest<HouseCalcBean> request = new QFBaseOkhttpRequest<HouseCalcBean>(this, UrlConstant.HOUSE_CALCULATOR_CALC) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<HouseCalcBean>>() {
                }.getType();
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                // Amounts are sent as the typed text, not multiplied by 10000 as in count(); rates
                // go as annual fractions and the term as the commercial year label.
                params.put("businessLoanMoney", etBusinessNum.getText().toString().trim());
                params.put("businessLoanRate", String.valueOf(businessRate));
                params.put("fundLoanMoney", etPublicNum.getText().toString().trim());
                params.put("fundLoanRate", String.valueOf(publicRate));
                params.put("loanYears", tvBusinessYear.getText().toString().trim());
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<HouseCalcBean> data) {
            }
        };
        request.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the labels as they were.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case requestCode_publicType: {
                String publicType = data.getStringExtra(EXTRA_TYPE);
                tvPublicType.setText(publicType);

            }
            break;
            case requestCode_businessType: {
                String businessType = data.getStringExtra(EXTRA_TYPE);
                // The label is null when the view has not been bound yet, and the whole method
                // returns then.
                if (tvBusinessType == null)
                    return;
                tvBusinessType.setText(businessType);

            }
            break;
            case requestCode_groupType: {
                String groupType = data.getStringExtra(EXTRA_TYPE);
                tvGroupType.setText(groupType);

            }
            break;
            case requestCode_groupRate: {
                Bundle bundle = data.getExtras();
                // The rate picker returns a Serializable CommonModel under EXTRA_RATE rather than
                // a string, and only its name is shown.
                CommonModelWrapper.CommonModel commonModel = (CommonModelWrapper.CommonModel) bundle.getSerializable(EXTRA_RATE);
                String groupRate = commonModel.name;
                tvGroupRate.setText(groupRate);

            }
            break;
            case requestCode_businessRate: {
                Bundle bundle = data.getExtras();
                CommonModelWrapper.CommonModel commonModel = (CommonModelWrapper.CommonModel) bundle.getSerializable(EXTRA_RATE);
                String strbusinessRate = commonModel.name;
                // Only the label is kept; getRate() applies the multiplier (the id) by this name.
                tvBusinessRate.setText(strbusinessRate);

            }
            break;
            case requestCode_publicYear: {
                String publicYear = data.getStringExtra(EXTRA_YEAR);
                tvPublicYear.setText(publicYear);

            }
            break;
            case requestCode_businessYear: {
                String businessYear = data.getStringExtra(EXTRA_YEAR);
                tvBusinessYear.setText(businessYear);

            }
            break;
            case requestCode_groupYear: {
                String groupYear = data.getStringExtra(EXTRA_YEAR);
                tvGroupYear.setText(groupYear);

            }
            break;
        }
    }

    /**
     * 计算
     */


    private void count() {
        // An analytics event is sent on each calculation, before the panel branch.
        MobclickAgent.onEvent(this, "HouseCalc");
        // The order matters: public panel first, then group, and the commercial branch is the
        // fallback for any other state.
        if (llPublic != null && llPublic.getVisibility() == View.VISIBLE) {
            LoanBean bean;
            Intent intent;
            Bundle mBundle;
            String type = tvPublicType.getText().toString();
            int loanCount = 0;
            if (!TextUtils.isEmpty(etPublicNum.getText().toString())) {
                // Amounts are entered in units of ten thousand, so 120 becomes 1,200,000; empty
                // input stays 0, non-integer text makes parseInt throw, and inputs above 214748
                // overflow int when multiplied.
                loanCount = Integer.parseInt(etPublicNum.getText().toString()) * 10000;
            }
            // A term label without 年, such as an empty one, gives 1 month.
            int month = getMonthNum(tvPublicYear.getText().toString());
            // The fund rate is used without any multiplier.
            double rate = publicRate / 12;
            double count = 0;
            double monthPay = 0;
            double firstMonthPay = 0;
            double lastMonthPay = 0;
            // Any label other than "等额本金", including an empty one, takes the equal-installment
            // formula below.
            if ("等额本金".equals(type)) {
                for (int i = 1; i <= month; i++) {
                    // Equal principal: a fixed principal share plus interest on the balance left.
                    // The share uses integer division, so 1,200,000 / 360 = 3333. At 0.0375 / 12 =
                    // 0.003125, month 1 is 3333 + 3750 = 7083. Month 360 is 3333 + (1,200,000 −
                    // 3333 × 359) × 0.003125 = 3333 + 3453 × 0.003125 ≈ 3343.79.
                    monthPay = (loanCount / month) + (loanCount - loanCount / month * (i - 1)) * rate;
                    if (i == 1)
                        firstMonthPay = monthPay;
                    if (i == month) {
                        lastMonthPay = monthPay;
                    }
                    count = count + monthPay;

                }
                MyLogger.getLogger().i("每个月还款额为：" + count + "首月还款额为：" + firstMonthPay + "末月还款额为：" + lastMonthPay);
            } else {
                // Annuity payment P·r·(1+r)^n / ((1+r)^n − 1). For example, 120,000 at r = 0.01
                // over 12 months gives about 10,661.85 and a total of about 127,942. A zero rate
                // makes the denominator zero and the result NaN.
                monthPay = loanCount * rate * Math.pow((1 + rate), month) / (Math.pow((1 + rate), month) - 1);
                count = monthPay * month;
                MyLogger.getLogger().i("每个月还款额为：" + monthPay);
            }
            // In the equal-installment case the first and last payments stay 0. The bean gets the
            // annual base rates, not the monthly ones, plus the total, month count, payments and
            // type label.
            bean = new LoanBean("公积金贷款",loanCount, publicRate, businessRate, count, month, firstMonthPay, lastMonthPay, monthPay, type);
            intent = new Intent(this, QFHouseLoanActivity.class);
            mBundle = new Bundle();
            mBundle.putSerializable(EXTR_LOAN, bean);
            intent.putExtras(mBundle);
            startActivity(intent);
        } else if (llGroup != null && llGroup.getVisibility() == View.VISIBLE) {
            LoanBean bean;
            Intent intent;
            Bundle mBundle;
            //组合贷款
            String type = tvGroupType.getText().toString();
            int loanCountBusiness = 0;
            if (!TextUtils.isEmpty(etGroupNum.getText().toString())) {
                // The commercial and fund parts of the combined loan are read separately, each
                // multiplied by 10000 and left at 0 when empty.
                loanCountBusiness = Integer.parseInt(etGroupNum.getText().toString()) * 10000;
            }
            int loanCountPublic = 0;
            if (!TextUtils.isEmpty(etGroupPublicNum.getText().toString())) {
                loanCountPublic = Integer.parseInt(etGroupPublicNum.getText().toString()) * 10000;
            }

            // Both parts share one term, taken from the group year label.
            int month = getMonthNum(tvGroupYear.getText().toString());
            // Only the commercial part has the selected rate multiplier from tvGroupRate applied;
            // the fund part uses publicRate / 12 as is.
            double groupBusinesRate = getRate(tvGroupRate.getText().toString(), businessRate);
            double groupPublicRate = publicRate / 12;
            double countBusiness = 0;
            double countPublic = 0;
            double monthPayBusiness = 0;
            double monthPayPublic = 0;
            double firstMonthPayBusiness = 0;
            double lastMonthPayBusiness = 0;
            double firstMonthPayPublic = 0;
            double lastMonthPayPublic = 0;
            if ("等额本金".equals(type)) {
                for (int i = 1; i <= month; i++) {
                    // The same equal-principal formula as the single loans, run for each part in
                    // the same loop. The totals, first payments and last payments are summed only
                    // when the bean is built.
                    monthPayBusiness = (loanCountBusiness / month) + (loanCountBusiness - loanCountBusiness / month * (i - 1)) * groupBusinesRate;
                    monthPayPublic = (loanCountPublic / month) + (loanCountPublic - loanCountPublic / month * (i - 1)) * groupPublicRate;

                    if (i == 1) {
                        firstMonthPayBusiness = monthPayBusiness;
                        firstMonthPayPublic = monthPayPublic;
                    }
                    if (i == month) {
                        lastMonthPayBusiness = monthPayBusiness;
                        lastMonthPayPublic = monthPayPublic;
                    }
                    countBusiness = countBusiness + monthPayBusiness;
                    countPublic = countPublic + monthPayPublic;

                }
                MyLogger.getLogger().i("每个月还款额为：" + (countBusiness + countPublic) + "首月还款额为：" + (firstMonthPayBusiness + firstMonthPayPublic) + "末月还款额为：" + (lastMonthPayBusiness + lastMonthPayPublic));
            } else {
                // Each part gets its own annuity payment, and the bean adds the two monthly
                // amounts; a part with 0 principal contributes 0 as long as its rate is not zero.
                monthPayBusiness = loanCountBusiness * groupBusinesRate * Math.pow((1 + groupBusinesRate), month) / (Math.pow((1 + groupBusinesRate), month) - 1);
                monthPayPublic = loanCountPublic * groupPublicRate * Math.pow((1 + groupPublicRate), month) / (Math.pow((1 + groupPublicRate), month) - 1);
                MyLogger.getLogger().i("每个月还款额为：" + (monthPayBusiness + monthPayPublic) + "首月还款额为：" + (firstMonthPayBusiness + firstMonthPayPublic) + "末月还款额为：" + (lastMonthPayBusiness + lastMonthPayPublic));
                countBusiness = monthPayBusiness * month;
                countPublic = monthPayPublic * month;
            }
            // The loan amount, total, first, last and monthly payments are sums of both parts.
            // First and last stay 0 when the type is not equal principal.
            bean = new LoanBean("组合贷款",loanCountBusiness + loanCountPublic, publicRate, businessRate, countBusiness + countPublic, month, firstMonthPayBusiness + firstMonthPayPublic, lastMonthPayPublic + lastMonthPayBusiness, monthPayBusiness + monthPayPublic, type);
            intent = new Intent(this, QFHouseLoanActivity.class);
            mBundle = new Bundle();
            mBundle.putSerializable(EXTR_LOAN, bean);
            intent.putExtras(mBundle);
            startActivity(intent);

        } else {
            //商业贷款
            LoanBean bean;
            Intent intent;
            Bundle mBundle;
            String type = tvBusinessType.getText().toString();
            int loanCount = 0;
            if (!TextUtils.isEmpty(etBusinessNum.getText().toString())) {
                loanCount = Integer.parseInt(etBusinessNum.getText().toString()) * 10000;
            }
            int month = getMonthNum(tvBusinessYear.getText().toString());
            // The commercial rate is the base rate scaled by the chosen label's multiplier and
            // then made monthly.
            double rate = getRate(tvBusinessRate.getText().toString(), businessRate);
            double count = 0;
            double monthPay = 0;
            double firstMonthPay = 0;
            double lastMonthPay = 0;
            if ("等额本金".equals(type)) {
                for (int i = 1; i <= month; i++) {
                    // The same equal-principal step as the fund branch, on the commercial monthly
                    // rate.
                    monthPay = (loanCount / month) + (loanCount - loanCount / month * (i - 1)) * rate;
                    if (i == 1)
                        firstMonthPay = monthPay;
                    if (i == month) {
                        lastMonthPay = monthPay;
                    }
                    count = count + monthPay;

                }
                MyLogger.getLogger().i("每个月还款额为：" + count + "首月还款额为：" + firstMonthPay + "末月还款额为：" + lastMonthPay);
            } else {
                // The same annuity formula as above. firstMonthPay and lastMonthPay stay 0 in this
                // branch, and the log shows that.
                monthPay = loanCount * rate * Math.pow((1 + rate), month) / (Math.pow((1 + rate), month) - 1);
                MyLogger.getLogger().i("每个月还款额为：" + monthPay + "首月还款额为：" + firstMonthPay + "末月还款额为：" + lastMonthPay);
                count = monthPay * month;
            }
            // The commercial result is packaged in the same way, labelled "商业贷款", and the screen
            // is opened.
            bean = new LoanBean("商业贷款",loanCount, publicRate, businessRate, count, month, firstMonthPay, lastMonthPay, monthPay, type);
            intent = new Intent(this, QFHouseLoanActivity.class);
            mBundle = new Bundle();
            mBundle.putSerializable(EXTR_LOAN, bean);
            intent.putExtras(mBundle);
            startActivity(intent);
        }
    }

    /**
     * Converts a term label to months by reading the integer before 年, e.g. "20年" gives 240.
     */
    private int getMonthNum(String yearText) {
        // The default of 1 applies to null or to text without 年; text before 年 that is not an
        // integer makes parseInt throw.
        int num = 1;
        if (yearText != null && yearText.contains("年")) {
            num = Integer.parseInt(yearText.substring(0, yearText.indexOf("年"))) * 12;
        }
        return num;
    }

    /**
     * Returns a monthly rate: baseRate times the multiplier of the rateList entry named rateText,
     * divided by 12.
     */
    public double getRate(String rateText, double baseRate) {
        // The multiplier stays 1 when the list is empty or no name matches, so the base rate is
        // used unchanged.
        double rate = 1;
        if (!ArrayUtils.isEmpty(rateList)) {
            for (CommonModelWrapper.CommonModel bean : rateList) {
                // The loop does not break, so with duplicate names the last parsable id wins.
                if (rateText.equals(bean.name)) {
                    try {
                        // An id that is not a number is skipped and leaves the earlier multiplier
                        // in place.
                        rate = Double.parseDouble(bean.id);
                    } catch (Exception e) {

                    }
                }
            }
        }
        // For example, base 0.049 with id "1.1" gives 0.049 × 1.1 / 12 ≈ 0.004492 per month.
        double monthlyRate = baseRate * rate / 12;
        return monthlyRate;
    }
}
