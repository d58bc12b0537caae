/*
 * Shows two swipeable pages of house choices under a tab strip, with tab titles from mTitles. Each
 * page is a QFToolsSelectHouseFragment created from its index, 0 for the first title and 1 for the
 * second. The adapter must be set on the pager before the tab strip is bound to the pager, so the
 * strip can read the page count and titles. The shared tab style is applied first, then its
 * background color and underline height are set here.
 */
package com.calriria.agent.tools.ui.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.widget.PagerSlidingTabStrip;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.tools.R;
import com.calriria.agent.tools.ui.fragment.QFToolsSelectHouseFragment;

public class QFToolsSelectHouseActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout rootView;
    private PagerSlidingTabStrip mTabStrip;
    private ViewPager mPager;
    private SelectHousePagerAdapter mAdapter;

    /**
     * Sets both the page count and the tab titles; a third entry would add a third page, whose
     * fragment gets index 2.
     */
    private String[] mTitles = new String[]{"二手房", "租房"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_activity_select_house);
        initView();
    }

    private void initView() {

        rootView = (LinearLayout) findViewById(R.id.rootView);

        mTabStrip = findViewById(R.id.main_tabs);
        mPager = findViewById(R.id.main_pager);

        mAdapter = new SelectHousePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        mTabStrip.setViewPager(mPager);

        ViewUtils.setTabStyle(this, mTabStrip);
        // Set after setTabStyle, so these values win over any it set.
        mTabStrip.setBackgroundColor(getResources().getColor(R.color.res_color_F9));
        mTabStrip.setUnderlineHeight(0);

    }

    @Override
    public void onClick(View view) {

    }


    /**
     * FragmentStatePagerAdapter can drop fragments that are off screen and create them again
     * through getItem when they come back into view.
     */
    class SelectHousePagerAdapter extends FragmentStatePagerAdapter {

        public SelectHousePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return QFToolsSelectHouseFragment.newInstance(position);
        }

        @Override
        public Parcelable saveState() {
            // Returning null means no page fragment state is handed back for the pager to restore.
            return null;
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
}
