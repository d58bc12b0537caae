/*
 * Two-tab screen that pairs a PagerSlidingTabStrip with a ViewPager whose pages are
 * InvalidAuditFragment instances, one made with true and one with false. The tab titles come from
 * titleName and the page count from its length. fetchData is empty, so this fragment starts no
 * loading of its own.
 */
package com.calriria.agent.house.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calriria.agent.common.ui.view.fragment.LazyFragment;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.widget.PagerSlidingTabStrip;
import com.calriria.agent.house.R;

/**
 * 变更失效房源经纪人
 */
public class ChangeInvalidManageFragment extends LazyFragment {

    PagerSlidingTabStrip mTabStrip;
    ViewPager mViewpager;
    /**
     * The order must match getItem's cases: index 0 gets newIntance(true) and index 1 gets
     * newIntance(false). A title added without a matching case makes getItem return null.
     */
    String[] titleName = {"我的审核", "我的申请"};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.house_fragment_complian_manage, null);

        mTabStrip = (PagerSlidingTabStrip) contentView.findViewById(R.id.pst_complian);
        mViewpager = (ViewPager) contentView.findViewById(R.id.viewpager);
        ViewUtils.setTabStyle(getContext(), mTabStrip);
        // With only two pages, a limit of 2 keeps both page fragments alive once they are created.
        mViewpager.setOffscreenPageLimit(2);
        // 为适配器设置数据源
        ChangeInvalidManageAdapter menuAdapter = new ChangeInvalidManageAdapter(getChildFragmentManager());
        mViewpager.setAdapter(menuAdapter);
        // 对指示器进行设置，如果对样式有其他改变，可以在这里进行设置
        mTabStrip.setViewPager(mViewpager);
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mViewpager.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewpager.setCurrentItem(0);
        return contentView;
    }

    @Override
    public void fetchData() {

    }

    /**
     * FragmentPagerAdapter keeps created pages in the fragment manager and calls getItem only for
     * a position it has not built yet.
     */
    class ChangeInvalidManageAdapter extends FragmentPagerAdapter {
        public ChangeInvalidManageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            Fragment nextFragment = null;
            switch (pos) {
                case 0://我的审核
                    nextFragment = InvalidAuditFragment.newIntance(true);
                    break;
                case 1://我的申请
                    nextFragment = InvalidAuditFragment.newIntance(false);
                    break;
            }
            return nextFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleName[position];
        }

        @Override
        public int getCount() {
            return titleName.length;
        }
    }
}
