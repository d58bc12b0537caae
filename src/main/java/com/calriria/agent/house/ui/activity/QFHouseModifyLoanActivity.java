/*
 * A two-step screen for editing a loan: page one collects the loan input and page two shows the
 * computed repayment figures. Tabs use custom TextViews, and their clicks go to a listener that
 * blocks moving to page two until page one's check passes. Showing page two triggers
 * calculateLoan, which fills the shared LoanJsBean from page one's fields and sends a GET request.
 * On success it copies the monthly figures into the bean and refreshes page two;
 * switchToShareHouse posts the bean as JSON on the EventBus with the callback key and then leaves
 * the screen.
 */
package com.calriria.agent.house.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.widget.NoScrollViewPager;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.LoanJsBean;
import com.calriria.agent.house.ui.fragment.ModifyLoanOneFragment;
import com.calriria.agent.house.ui.fragment.ModifyLoanTwoFragment;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/house/editLoan")
public class QFHouseModifyLoanActivity extends BaseActivity {

    private TabLayout mTableLayout;
    private NoScrollViewPager viewPager;
    /**
     * The length of this array sets both the page count and the tab count; index 0 is the input
     * page and index 1 is the save page.
     */
    String[] mTitles = {"1.填写贷款信息", "2.保存贷款"};

    /**
     * Builds one centered TextView per title up front, which is used as the tab's custom view; the
     * fragments themselves come from getTabView.
     */
    class ModifyLoanPagerAdapter extends FragmentPagerAdapter {

        private List<View> mTabViewList = new ArrayList<>();

        public ModifyLoanPagerAdapter(FragmentManager fm) {
            super(fm);
            for (int i = 0; i < mTitles.length; i++) {
                TextView textView = new TextView(QFHouseModifyLoanActivity.this);
                textView.setText(mTitles[i]);
                textView.setGravity(Gravity.CENTER);
                mTabViewList.add(textView);
            }
        }

        public View getTab(int position) {
            return mTabViewList.get(position);
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            // Delegating here also stores the fragment references that check(), calculateLoan and
            // switchToTwo later read.
            return getTabView(position);
        }

        @Override
        public int getCount() {
            return mTitles != null ? mTitles.length : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles != null ? mTitles[position] : super.getPageTitle(position);
        }
    }

    ModifyLoanPagerAdapter pagerAdapter;
    FragmentManager fm;
    ModifyLoanOneFragment modifyLoanOneFragment;
    ModifyLoanTwoFragment modifyLoanTwoFragment;
    /**
     * callBack and model are read from the intent; model is the loan as JSON, and mLoanJsBean
     * stays null when it is empty, which turns off the calculation on page two.
     */
    private String callBack;
    private String model;
    public LoanJsBean mLoanJsBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_modify_loan);
        // initView must run before setViewpagerAndTablelayout, which uses the tab layout and
        // pager; initData runs first so that model and callBack are set when fragment one is
        // built.
        initView();
        initData();
        setViewpagerAndTablelayout();
        initListener();
    }

    private void initData() {
        callBack = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        model = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        if (!TextUtils.isEmpty(model)) {
            mLoanJsBean = new Gson().fromJson(model, LoanJsBean.class);
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("修改贷款信息");
        mTableLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
    }

    private void initListener() {
        mTableLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // isOneComplete changes only in the tab click listener, so selecting tab 1 any
                // other way before a passing check snaps back to tab 0.
                if (tab.getPosition() == 1 && !isOneComplete) {
                    TabLayout.Tab tabAt = mTableLayout.getTabAt(0);
                    if (tabAt != null) {
                        tabAt.select();
                    }
                    viewPager.setCurrentItem(0);
                } else {
                    TextView textView = (TextView) tab.getCustomView();
                    textView.setTextColor(getResources().getColor(R.color.res_color_main));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Recolours every tab so only the current one is highlighted; for example,
                // position 1 makes tab 1 the main colour and tab 0 black.
                setTabSelected(mTableLayout.getTabAt(position), true);
                int tabCount = mTableLayout.getTabCount();
                for (int i = 0; i < tabCount; i++) {
                    if (i != position) {
                        setTabSelected(mTableLayout.getTabAt(i), false);
                    }
                }
                // Runs each time page two is shown and a bean exists, so the figures are
                // recomputed from page one's current input.
                if (position == 1 && mLoanJsBean != null) {
                    calculateLoan();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Holds the result of the last click on tab 1 and is read by the tab-selected guard.
     */
    boolean isOneComplete;
    private View.OnClickListener mTabOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the tab index, set in setViewpagerAndTablelayout.
            int position = (int) v.getTag();
            if (position == 1) {
                // A failed check leaves the tab and page unchanged.
                if (!modifyLoanOneFragment.check()) {
                    isOneComplete = false;
                    return;
                } else {
                    isOneComplete = true;
                    TabLayout.Tab tabAt = mTableLayout.getTabAt(position);
                    if (tabAt != null) {
                        tabAt.select();
                    }
                    viewPager.setCurrentItem(position);
                }
            } else {
                TabLayout.Tab tabAt = mTableLayout.getTabAt(position);
                if (tabAt != null) {
                    tabAt.select();
                }
                viewPager.setCurrentItem(position);
            }
        }
    };

    private void setTabSelected(TabLayout.Tab tab, boolean selected) {
        // Expects the TextView custom view from the adapter; a null tab or a missing custom view
        // throws.
        TextView textView = (TextView) tab.getCustomView();
        textView.setTextColor(selected ? getResources().getColor(R.color.res_color_main) : Color.BLACK);
    }

    private void setViewpagerAndTablelayout() {
        fm = getSupportFragmentManager();
        pagerAdapter = new ModifyLoanPagerAdapter(fm);
        viewPager.setAdapter(pagerAdapter);
        // Tabs are added by hand rather than linked to the pager, so the selection and colours are
        // kept in sync by the two listeners.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = mTableLayout.newTab();
            if (tab != null) {
                tab.setCustomView(pagerAdapter.getTab(i));
                if (tab.getCustomView() != null) {
                    // After setCustomView, the parent of the custom view is the tab's own view; it
                    // gets the index as its tag and sends its clicks to mTabOnClickListener.
                    View tabView = (View) tab.getCustomView().getParent();
                    tabView.setTag(i);
                    tabView.setOnClickListener(mTabOnClickListener);
                }
            }
            mTableLayout.addTab(tab, i);
        }
        // Page 0 is the starting item, so onPageSelected may not fire for it, and tab 0 is
        // highlighted directly.
        viewPager.setCurrentItem(0);
        setTabSelected(mTableLayout.getTabAt(0), true);
    }

    /**
     * Creates a new fragment on each call and overwrites the stored reference; fragment one
     * receives the loan JSON and the callback key, and positions other than 0 and 1 get null.
     */
    private Fragment getTabView(int position) {
        if (position == 0) {
            modifyLoanOneFragment = ModifyLoanOneFragment.newInstance(model, callBack);
            return modifyLoanOneFragment;
        } else if (position == 1) {
            modifyLoanTwoFragment = ModifyLoanTwoFragment.newInstance();
            return modifyLoanTwoFragment;
        } else {
            return null;
        }
    }

    public void switchToTwo() {
        TabLayout.Tab tabAt = mTableLayout.getTabAt(1);
        // Clicking tab 1's view runs page one's check again through the click listener before the
        // page switch; this needs fragment two to exist.
        View tabView = (View) tabAt.getCustomView().getParent();
        tabView.performClick();
        viewPager.setCurrentItem(1);
        modifyLoanTwoFragment.refreshData(mLoanJsBean);
    }

    public void switchToShareHouse(LoanJsBean loanJsBean) {
        // Hands the saved loan back as JSON under the callback key taken from the intent, then
        // closes the screen.
        EventBus.getDefault().post(new EventMessage.SaveLoanSuccess(callBack, new Gson().toJson(loanJsBean)));
        SystemUtil.goBack(this);
    }

    public class Loan {
        public String firstMonthSupply;
        public String monthlyDiminishing;
    }

    public void calculateLoan() {
        mLoanJsBean.firstPayment = modifyLoanOneFragment.mEtDownPayments.getText().toString().trim();
        // The rate is the product of two strings from page one, for example "4.9" times "1.1"
        // gives about 5.39, stored as the float's text.
        mLoanJsBean.interestRate = "" + Float.parseFloat(modifyLoanOneFragment.mPercentage) * Float.parseFloat(modifyLoanOneFragment.mMultiple);
        // With no total price, only the down payment and the rate are updated and no request is
        // sent.
        if (TextUtils.isEmpty(mLoanJsBean.totalMoney)) {
            return;
        }
        // For example, totalMoney "200" and firstPayment "3" give payMoney "60.0" and loanAmount
        // "140.0".
        mLoanJsBean.payMoney = "" + Float.parseFloat(mLoanJsBean.totalMoney) * Float.parseFloat(mLoanJsBean.firstPayment) / 10;
        mLoanJsBean.loanAmount = "" + (Float.parseFloat(mLoanJsBean.totalMoney) - Float.parseFloat(mLoanJsBean.payMoney));
        QFBaseOkhttpRequest<LoanJsBean> request = new QFBaseOkhttpRequest<LoanJsBean>(this, UrlConstant.HOUSESHARE_CALCULATE_LOAN) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<LoanJsBean>>() {
                }.getType();
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Map<String, String> getParams() {
                // These keys are the parameter names the calculation endpoint receives, so
                // renaming any of them changes the request.
                Map<String, String> params = new HashMap<>();
                params.put("repayment", mLoanJsBean.repayment);
                params.put("fistPayment", mLoanJsBean.firstPayment);
                params.put("years", mLoanJsBean.years);
                params.put("interestRate", mLoanJsBean.interestRate);
                params.put("loanAmount", mLoanJsBean.loanAmount);
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<LoanJsBean> returnResult) {
                // Only a successful reply with a result updates the two monthly figures and
                // refreshes page two; any other reply leaves the bean and the page as they are.
                if (returnResult.isSucceed()) {
                    if (returnResult.result != null) {
                        mLoanJsBean.firstMonthSupply = returnResult.result.firstMonthSupply;
                        mLoanJsBean.monthlyDiminishing = returnResult.result.monthlyDiminishing;
                        switchToTwo();
                    }
                }
            }

            @Override
            protected void handleException(Throwable throwable) {
                // Errors go to the base request's default handling only, so the bean and the page
                // are not changed.
                super.handleException(throwable);
            }
        };
        request.execute();
    }
}
