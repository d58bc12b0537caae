/*
 * Shows four tabs of house lists to pick from, one fragment per tab, in a ViewPager driven by a
 * tab strip. onCreate reads a complaint item id and a complain flag from the launching Intent, and
 * every fragment gets them when it is created. The inner adapter builds each tab's fragment on
 * demand and keeps it in the activity's mCaches array, so later requests for that position reuse
 * it. onDestroy empties that array.
 */
package com.calriria.agent.house.ui.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.widget.PagerSlidingTabStrip;
import com.calriria.agent.house.R;
import com.calriria.agent.house.ui.fragment.SelectComplainCompanyRentHouseFragment;
import com.calriria.agent.house.ui.fragment.SelectComplainCompanySaleHouseFragment;
import com.calriria.agent.house.ui.fragment.SelectComplainRentHouseFragment;
import com.calriria.agent.house.ui.fragment.SelectComplainSaleHouseFragment;
import com.calriria.agent.service.base.BaseActivity;

/**
 * 选房列表
 */
@Route(path = "/house/selectHouseList")
public class QFSelectHouseListActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rootView;

    SelectHouseFragmentPagerAdapter mAdapter;
    public ViewPager mPager;

    private PagerSlidingTabStrip mTabStrip;
    private String[] mTitles = {"二手房", "租房", "司售", "司租"};

    /**
     * Comes from the Intent's string extra and is passed unchanged to every tab fragment; it is
     * null when the extra is absent.
     */
    String complaintItemId;
    /**
     * Defaults to false when the Intent carries no boolean extra.
     */
    boolean isComplain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_select_house_list);
        // The extras must be read before initView, because the adapter created there reads these
        // fields when it builds fragments.
        complaintItemId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        isComplain = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY, false);
        initView();
    }

    private void initView() {
        rootView = (RelativeLayout) findViewById(R.id.rootView);
        mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.main_tabs);
        mPager = (ViewPager) findViewById(R.id.main_pager);

        findViewById(R.id.btn_back).setOnClickListener(this);

        mAdapter = new SelectHouseFragmentPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);

        mTabStrip.setViewPager(mPager);
        ViewUtils.setTabStyle(this,mTabStrip);
        mTabStrip.setBackgroundColor(getResources().getColor(R.color.res_top_bg));
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            SystemUtil.goBack(this);
        }
    }

    class SelectHouseFragmentPagerAdapter extends FragmentStatePagerAdapter {
        SelectHouseFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returning null gives the ViewPager no adapter state to restore, so fragments come from
         * getItem and the cache.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        /**
         * Once set, nothing resets it, so every later getItem call builds a fresh fragment instead
         * of returning the cached one.
         */
        boolean isRefreshTitle = false;

        /**
         * Setting the flag before notifyDataSetChanged means the pages rebuilt by that
         * notification skip the cache.
         */
        public void setRefreshTitle() {
            isRefreshTitle = true;
            notifyDataSetChanged();
        }


        @Override
        public Fragment getItem(int position) {
            // Fragments are cached per position in this activity's own array; onDestroy clears it.
            Fragment cacheFragment = mCaches.get(position);
            // A cached fragment is reused only while no title refresh has been requested.
            if (cacheFragment != null && !isRefreshTitle) {
                Log.d(TAG, "使用缓存的fragment");
                return cacheFragment;
            }
            // Each position maps to one fragment type and list key, for example position 1 gives
            // the rent fragment with "RENT".
            switch (position) {
                case 0:
                    cacheFragment = SelectComplainSaleHouseFragment.newInstance("SALE", complaintItemId, isComplain);
                    break;
                case 1:
                    cacheFragment = SelectComplainRentHouseFragment.newInstance("RENT", complaintItemId, isComplain);
                    break;
                case 2:
                    cacheFragment = SelectComplainCompanySaleHouseFragment.newInstance("COMPANY_SOLD", complaintItemId, isComplain);
                    break;
                case 3:
                    cacheFragment = SelectComplainCompanyRentHouseFragment.newInstance("COMPANY_RENTED", complaintItemId, isComplain);
                    break;
            }
            // put replaces any earlier fragment stored for this position, so the cache keeps only
            // the newest.
            mCaches.put(position, cacheFragment);
            Log.d(TAG, "缓存fragment");
            return cacheFragment;
        }

        public int getCount() {
            // mTitles has four entries, so positions run from 0 to 3 and each matches a switch
            // case in getItem.
            return null == mTitles ? 0 : mTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles come from mTitles by position, for example position 2 shows the third
            // title.
            return null == mTitles ? super.getPageTitle(position) : mTitles[position];
        }
    }

    /**
     * Held by this instance and cleared in onDestroy.
     */
    private SparseArrayCompat<Fragment> mCaches = new SparseArrayCompat<Fragment>();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing drops the activity's references to every cached fragment.
        if (mCaches != null) {
            mCaches.clear();
        }
    }
}
