/*
 * Shows pay-code bills in two tabs, unpaid and paid, each backed by a MyPaycodeBillFragment, with
 * one search box shared by both. Typing is debounced: each change cancels any pending search and
 * afterTextChanged schedules a new one DELAY milliseconds later. When it runs, the search stores
 * the keyword for the current tab in keyArray and passes it to that tab's fragment. Switching tabs
 * puts that tab's saved keyword back in the box without starting a search.
 */
package com.calriria.agent.house.ui.activity;

import android.os.Bundle;
import android.os.Handler;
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

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.widget.PagerSlidingTabStrip;
import com.calriria.agent.house.R;
import com.calriria.agent.house.ui.fragment.MyPaycodeBillFragment;
import com.calriria.agent.service.base.BaseActivity;

import java.io.Serializable;

@Route(path = "/browse/mypaycode")
public class MyPayCodeBillActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private ViewPager mViewpager;
    private PagerSlidingTabStrip mTabStrip;
    /**
     * Titles are indexed by tab position, matching getTabView: position 0 is "NOT" and position 1
     * is "YES".
     */
    private String[] mTitles = {"未收款", "已收款"};
    private EditText etSearch;
    private String keyword;
    private static final int DELAY = 1200;
    /**
     * Last searched keyword per tab position; 4 is only the initial capacity.
     */
    private SparseArrayCompat<Serializable> keyArray = new SparseArrayCompat<>(4);
    MyPaycodeBillTabAdapter adapter;
    private Handler handler = new Handler();
    private Runnable delayInputRun = new Runnable() {
        @Override
        public void run() {
            doSearchKey(keyword);
        }
    };

    private void doSearchKey(String keyword) {
        int position = mViewpager.getCurrentItem();
        keyArray.put(position, keyword);
        // This is the tag FragmentPagerAdapter gives the fragments it adds, built from the pager's
        // view id and the position, which is the default item id. If that tab's fragment does not
        // exist yet, the keyword is still stored but no search is sent.
        String tag = "android:switcher:" + R.id.viewpager + ":" + position;
        MyPaycodeBillFragment fragment = (MyPaycodeBillFragment) getSupportFragmentManager().findFragmentByTag(tag);
        if(fragment!=null){
            fragment.doSearchKey(keyword,position);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_paycode_bill);
        initView();
    }

    private void initView() {
        findViewById(R.id.ibtn_back).setOnClickListener(this);
        etSearch = (EditText) findViewById(R.id.et_search);
        etSearch.addTextChangedListener(this);
        mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pst_house);
        ViewUtils.setTabStyle(this, mTabStrip);
        mViewpager = (ViewPager) findViewById(R.id.viewpager);
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // The watcher is detached while the text is set, so restoring a tab's keyword does
                // not schedule a new search; keyword is updated to match the box.
                String currentKey = (String) keyArray.get(i);
                keyword = currentKey;
                etSearch.removeTextChangedListener(MyPayCodeBillActivity.this);
                etSearch.setText(TextUtils.isEmpty(currentKey) ? "" : currentKey);
                etSearch.addTextChangedListener(MyPayCodeBillActivity.this);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        adapter = new MyPaycodeBillTabAdapter(getSupportFragmentManager());
        mViewpager.setAdapter(adapter);
        mTabStrip.setViewPager(mViewpager);
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        mViewpager.setCurrentItem(0);
    }

    class MyPaycodeBillTabAdapter extends FragmentPagerAdapter {
        MyPaycodeBillTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return getTabView(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ibtn_back) {
            onBackPressed();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Each keystroke cancels the pending search and afterTextChanged posts a new one. For
        // example, typing "a" then "b" within 1200 ms runs a single search for "ab", 1200 ms after
        // the "b".
        handler.removeCallbacks(delayInputRun);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The keyword is trimmed, so " ab " and "ab" search the same.
        keyword = editable.toString().trim();
        handler.postDelayed(delayInputRun, DELAY);
    }

    /**
     * Any position other than 0 or 1 returns null; getCount is 2, so the pager asks only for those
     * two.
     */
    private Fragment getTabView(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = MyPaycodeBillFragment.newInstance("NOT",0);
                break;
            case 1:
                fragment = MyPaycodeBillFragment.newInstance("YES",1);
                break;
        }
        return fragment;
    }
    public int getFragmentPosition() {
        return  mViewpager.getCurrentItem();
    }
}
