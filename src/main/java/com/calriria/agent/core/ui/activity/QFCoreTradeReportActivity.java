/*
 * Shows a three-tab trade report screen whose search box filters the list on the current tab.
 * onCreate lays out the views and then requests two pending-commission counts. Only a successful
 * response runs initData, which builds the pager adapter, so the tabs appear only at that point;
 * the second and third tabs get the core_report_red_point icon when their counts are positive.
 * Each edit restarts a 1200 ms timer, and when it fires, doSearchKey saves the trimmed keyword for
 * the current tab in keyArray and passes it to that tab's fragment. Switching tabs puts the saved
 * keyword for the new tab back into the box without starting a search.
 */
package com.calriria.agent.core.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.widget.PagerSlidingTabStrip;
import com.calriria.agent.core.R;
import com.calriria.agent.core.R;
import com.calriria.agent.core.bean.TransactionReportCountBean;
import com.calriria.agent.core.ui.fragment.QFCoreAllReportFragment;
import com.calriria.agent.core.ui.fragment.QFCoreExceedReportFragment;
import com.calriria.agent.core.ui.fragment.QFCoreTranserReportFragment;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.ReturnResult;

import java.io.Serializable;

public class QFCoreTradeReportActivity extends BaseActivity implements View.OnClickListener,TextWatcher {

    /**
     * The array length sets getCount, and positions 0 to 2 must match the fragment types chosen in
     * getItem and cast in doSearchKey.
     */
    private String[] mTitles = {"全部", "过户未收佣", "逾期未收佣"};
    /**
     * Filled only in initData, before the adapter exists, so getPageIconResId always finds it set;
     * -1 is used for tabs without the red point.
     */
    private int mIcons[];
    private PagerSlidingTabStrip mTabStrip;
    private ViewPager mPager;
    private LinearLayout llTradeReport;
    private EditText etSearch;
    private String keyword;
    /**
     * Milliseconds between the last edit and the search it triggers.
     */
    private static final int DELAY = 1200;
    //保存各个TAB的状态
    private SparseArrayCompat<Serializable> keyArray = new SparseArrayCompat<>(3);
    /**
     * Created during construction on the main thread, so delayInputRun runs on the UI thread where
     * fragments can be touched.
     */
    private Handler handler = new Handler();
    /**
     * Reads the keyword field when it runs rather than when it is posted, so it always uses the
     * latest trimmed text.
     */
    private Runnable delayInputRun = new Runnable() {
        @Override
        public void run() {
            doSearchKey(keyword);
        }
    };

    /**
     * The keyword is saved for the current position even if no fragment is found, so
     * onPageSelected can restore it later. A position outside 0 to 2 only saves the keyword.
     */
    private void doSearchKey(String keyword) {
        //查询
        //刷新列表
        int position = mPager.getCurrentItem();
        //存储各个FRAGMENT的状态
        keyArray.put(position, keyword);
        // Matches FragmentPagerAdapter's default fragment tag because getItemId is not overridden;
        // position 1 gives "android:switcher:" + the main_pager id + ":1".
        String tag = "android:switcher:" + R.id.main_pager + ":" + position;
        // Each cast must match the class getItem creates for that position, or a
        // ClassCastException follows.
        if (position==0){
            QFCoreAllReportFragment fragment = (QFCoreAllReportFragment)getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null) {
                fragment.doSearchKey(keyword);
            }
        }else if (position==1){
            QFCoreTranserReportFragment fragment = (QFCoreTranserReportFragment)getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null) {
                fragment.doSearchKey(keyword);
            }
        }else if (position==2){
            QFCoreExceedReportFragment fragment = (QFCoreExceedReportFragment)getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null) {
                fragment.doSearchKey(keyword);
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_activity_trade_report);
        // Must run before getTradeReportCount, because initData uses mPager and mTabStrip.
        initView();
        //获取统计数量
        getTradeReportCount();
    }
    /**
     * Written only by the count response and read only by initData to choose the tab icons.
     */
    private  int transferNoreceivableCount;
    private int overdueNoreceivableCount;

    private void getTradeReportCount() {
        // Every path through the listener dismisses this dialog.
        showRequestDialog("");
        AndroidNetworking.get(UrlConstant.TRANSACTION_REPORT_COUNT)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<TransactionReportCountBean>>() {}, new ParsedRequestListener<ReturnResult<TransactionReportCountBean>>() {

                    @Override
                    public void onResponse(ReturnResult<TransactionReportCountBean> result) {
                        canceRequestDialog();
                        // On failure or a null result initData never runs, so the pager gets no
                        // adapter and no tabs are shown.
                        if (result.isSucceed()&&result.result!=null){
                            //处理返回的数据
                            transferNoreceivableCount = result.result.transferNoreceivableCount;
                            overdueNoreceivableCount = result.result.overdueNoreceivableCount;

                            initData();
                        }else {
                            result.showError();
                        }

                    }
                    @Override
                    public void onError(ANError anError) {
                        canceRequestDialog();
                        // A network error only shows a toast; the request is not retried.
                        ToastHelper.ToastSht(getString(R.string.common_data_exception), getApplicationContext());
                    }
                });
    }

    /**
     * If the transfer count is 0 and the overdue count is 5, the icons are {-1, -1, red point}.
     * The tab strip is bound after setAdapter so it reads the titles and icons from this adapter.
     */
    private void initData() {
        mIcons = new int[3];
        mIcons[0] = -1;
        mIcons[1] = transferNoreceivableCount>0 ? R.drawable.core_report_red_point:-1;
        mIcons[2] = overdueNoreceivableCount>0 ? R.drawable.core_report_red_point:-1;
        TradeReportFragmentPagerAdapter mAdapter = new TradeReportFragmentPagerAdapter(this.getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        mTabStrip.setViewPager(mPager);
        mAdapter.notifyDataSetChanged();
    }

    private void initView() {
        //返回
        findViewById(R.id.iv_back).setOnClickListener(this);
        mPager = (ViewPager) findViewById(R.id.main_pager);
        llTradeReport = (LinearLayout) findViewById(R.id.llTradeReport);
        // A limit of 3 pages on each side keeps all three fragments alive, so doSearchKey can find
        // any of them by tag.
        mPager.setOffscreenPageLimit(3);
        mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.main_tabs);
        ViewUtils.setTabStyle(this,mTabStrip);
        etSearch = (EditText)findViewById(R.id.et_search);
        //输入框监听
        etSearch.addTextChangedListener(this);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                String currentKey = (String)keyArray.get(position);
                keyword = currentKey;
                //防止设置为空的时候回调中的keyword又被改变 所以 将输入框的监听移除
                etSearch.removeTextChangedListener(QFCoreTradeReportActivity.this);
                // With the watcher detached, this setText fires no watcher callbacks, so switching
                // tabs does not itself post a search.
                etSearch.setText(TextUtils.isEmpty(currentKey)?"":currentKey);
                etSearch.addTextChangedListener(QFCoreTradeReportActivity.this);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each change cancels the pending search, so text typed in bursts less than 1200 ms apart
        // produces a single search for the final text.
        handler.removeCallbacks(delayInputRun);
    }
    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace-only input becomes an empty keyword.
        keyword = s.toString().trim();
        handler.postDelayed(delayInputRun, DELAY);
    }
    /**
     * Maps each position to one fragment class and also supplies the tab strip with titles and
     * icon resource IDs.
     */
    class TradeReportFragmentPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.TitleIconTabProvider {
        public TradeReportFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public Fragment getItem(int i) {
            // Any index outside 0 to 2 would return null; getCount keeps the pager inside that
            // range.
            Fragment fragment = null;
            switch (i) {
                case 0:
                    fragment = QFCoreAllReportFragment.newInstance();
                    break;
                case 1:
                    fragment = QFCoreTranserReportFragment.newInstance();
                    break;
                case 2:
                    fragment = QFCoreExceedReportFragment.newInstance();
                    break;
            }
            return fragment;
        }
        @Override
        public int getCount() {
            // Always 3, because mTitles is assigned at construction.
            return mTitles != null ? mTitles.length : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
        @Override
        public int getPageIconResId(int index) {
            return mIcons[index];
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener.
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }
}
