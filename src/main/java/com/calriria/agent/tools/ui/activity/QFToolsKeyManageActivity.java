/*
 * Shows three key tabs in a ViewPager: store keys, my keys and borrowed keys. The intent extras
 * qrcode, storeId and houseKeyId are read on create and passed only to the borrowed-keys fragment.
 * initView must run before the adapter is set, because getTabView changes tvManage. initData must
 * run first as well, because the tab strip reads icons from mIcons. The manage link opens
 * QFToolsKeyBoxActivity.
 */
package com.calriria.agent.tools.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.widget.PagerSlidingTabStrip;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.tools.R;
import com.calriria.agent.tools.ui.fragment.QFToolsBorrowKeyFragment;
import com.calriria.agent.tools.ui.fragment.QFToolsEntryKeyFragment;
import com.calriria.agent.tools.ui.fragment.QFToolsStoreKeyFragment;

/**
 * Router path under which other modules can open this screen.
 */
@Route(path = "/tools/QFToolsKeyManageActivity")
public class QFToolsKeyManageActivity extends BaseActivity {

    /**
     * Passed through to QFToolsBorrowKeyFragment along with storeId and houseKeyId.
     */
    boolean qrcode;
    String storeId;
    String houseKeyId;

    private String[] tabs = {"门店钥匙", "我的钥匙", "借的钥匙"};

    private int[] mIcons;
    private PagerSlidingTabStrip mTabStrip;
    private ViewPager mPager;
    private TabAdapter mAdapter;


    private ImageButton btnBack;
    private TextView tvManage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_activity_key_manage);
        // Defaults to false when the extra is absent; the two string extras are null when absent.
        qrcode = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY, false);
        storeId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        houseKeyId = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        initView();
        initData();
        setadapterData();
    }

    private void initView() {
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        tvManage = (TextView) findViewById(R.id.tv_manage);
        mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.main_tabs);
        mPager = (ViewPager) findViewById(R.id.main_pager);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manageKey();
            }
        });
    }

    private void initData() {
        // One icon per tab, indexed like tabs. The first tab gets -1 instead of a drawable id, and
        // the other two get the red-point drawable.
        mIcons = new int[]{-1, R.drawable.core_report_red_point, R.drawable.core_report_red_point};

    }


    private void manageKey() {
        SystemUtil.gotoActivity(this, QFToolsKeyBoxActivity.class, false);
    }

    /**
     * 设置adapter数据
     */
    private void setadapterData() {
        mAdapter = new TabAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        mTabStrip.setViewPager(mPager);
        ViewUtils.setTabStyle(this, mTabStrip);
        mTabStrip.setBackgroundColor(getResources().getColor(R.color.res_color_F9));
        mTabStrip.setUnderlineHeight(0);
        mTabStrip.setViewPager(mPager);
        // With three tabs, a limit of 2 keeps every page alive from any selected page, so all
        // three fragments are created at the start.
        mPager.setOffscreenPageLimit(2);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mPager.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mPager.setCurrentItem(0);
    }

    /**
     * 获取对应position的tab下面的fragment
     */
    private Fragment getTabView(int position) {
        // Every branch hides tvManage, so the manage link is hidden as soon as any tab's fragment
        // is created.
        if (position == 0) {
            tvManage.setVisibility(View.GONE);
            /** 门店钥匙部分 */
            return QFToolsStoreKeyFragment.newInstance();
        } else if (position == 1) {

            tvManage.setVisibility(View.GONE);

            /** 我的钥匙部分 */
            return QFToolsEntryKeyFragment.newInstance();
        } else if (position == 2) {

            tvManage.setVisibility(View.GONE);

            /** 借用钥匙部分 */
            return QFToolsBorrowKeyFragment.newInstance(qrcode, storeId, houseKeyId);
        }
        // Positions above 2 return null; getCount is 3, so the pager does not ask for them.
        return null;
    }


    /**
     * viewpager的adapter
     */
    class TabAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.TitleIconTabProvider {

        TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return getTabView(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs[position];
        }

        @Override
        public int getCount() {
            return tabs.length;
        }

        @Override
        public int getPageIconResId(int position) {
            return mIcons[position];
        }
    }
}
