/*
 * Shows a titled screen with three complaint tabs, driven by a ViewPager and a
 * PagerSlidingTabStrip. onCreate inflates the layout, then initView styles the strip and attaches
 * a TabAdapter, whose title array sets both the number of tabs and their labels. For each page the
 * adapter calls getTabView, which chooses one fragment type for position 0, another for position 1
 * and a third for any higher position, and passes each its position and title.
 */
package com.calriria.agent.house.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.widget.PagerSlidingTabStrip;
import com.calriria.agent.house.R;
import com.calriria.agent.house.ui.fragment.BeComplainFragment;
import com.calriria.agent.house.ui.fragment.ComplainFinesFragment;
import com.calriria.agent.house.ui.fragment.MyComplainFragment;
import com.calriria.agent.service.base.BaseActivity;

/**
 * 我的投诉和我发布的投诉
 */

@Route(path = "/house/complainList")
public class QFHouseComplainAndInvaildActivity extends BaseActivity {


    private PagerSlidingTabStrip mTabStrip;
    private ViewPager mViewpager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_complain_list);
        initView();
    }

    private void initView() {

        ((TextView) findViewById(R.id.tvTopTitle)).setText("我的投诉");

        mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabStrip);
        mViewpager = (ViewPager) findViewById(R.id.viewpager);

        ViewUtils.setTabStyle(this, mTabStrip);
        mTabStrip.setBackgroundColor(getResources().getColor(R.color.res_color_F9));
        // With three tabs, a limit of 3 keeps every page's fragment alive while the user swipes,
        // so no tab is rebuilt on return.
        mViewpager.setOffscreenPageLimit(3);

        // The order of these titles must match the position branches in getTabView, because the
        // adapter passes titles[position] to the fragment built for that same position.
        TabAdapter tabAdapter = new TabAdapter(getSupportFragmentManager(), new String[]{"我收到的投诉", "我发起的投诉","投诉罚款"});
        mViewpager.setAdapter(tabAdapter);
        mTabStrip.setViewPager(mViewpager);
    }


    /**
     * Any position other than 0 or 1 falls to the last branch, so a fourth title added to the
     * array would get another fines fragment unless a new branch is added here.
     */
    private Fragment getTabView(int position, String title) {
        if (position == 0) {
           return BeComplainFragment.newIntance(position,title);

        }else if (position == 1){
            return  MyComplainFragment.newIntance(position,title);

        }else {
            return ComplainFinesFragment.newIntance(position,title);

        }
    }
    class TabAdapter extends FragmentPagerAdapter {
        private String[] titles;

        TabAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return getTabView(position, titles[position]);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            // A null title array yields zero pages instead of an exception.
            return titles == null ? 0 : titles.length;
        }
    }

}
