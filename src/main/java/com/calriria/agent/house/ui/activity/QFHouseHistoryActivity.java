/*
 * Shows browsing history in a ViewPager whose pages come from HistoryFragmentPagerAdapter. When
 * the logged-in user is an outreach user, which is checked once in onCreate, the pager has a
 * single new-house page and the tab strip is hidden. Otherwise it has house, garden and new-house
 * pages with tabs. The delete button opens a confirm dialog for the current page. Confirming
 * fetches that page's fragment through the adapter's getItem, which returns the instance already
 * cached in mCaches, and calls its deleteHistory.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.widget.PagerSlidingTabStrip;
import com.calriria.agent.house.R;
import com.calriria.agent.house.ui.fragment.HistoryGardenFragment;
import com.calriria.agent.house.ui.fragment.HistoryHouseFragment;
import com.calriria.agent.house.ui.fragment.HistoryNewHouseFragment;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.util.ServiceComponentUtil;

/**
 * Class description：房源/小区/新房 历史记录页面
 * <p>
 **/
@Route(path = "/browse/history")
public class QFHouseHistoryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Three titles. For non-outreach users their length sets the page count, and each title's
     * position matches the fragment that getItem builds for that position.
     */
    private String[] mTitles = new String[]{"房源", "小区", "新房"};
    private ViewPager mPager;
    private PagerSlidingTabStrip mTabStrip;
    private HistoryFragmentPagerAdapter mAdapter;
    /**
     * Per activity instance, so cached fragments belong to this instance; they are cleared in onDestroy,
     * and getItem returns a cached fragment before creating one.
     */
    private SparseArrayCompat<Fragment> mCaches = new SparseArrayCompat<>();
    private LinearLayout rootView;
    /**
     * Read once in onCreate and not changed afterwards. getCount, getItem, the dialog text and the
     * dialog action all branch on it.
     */
    private boolean isOutReach;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_history);
        // Must be set before initView, because the adapter is attached to the pager there and its
        // getCount reads this flag.
        isOutReach = ServiceComponentUtil.isOutReach(ServiceComponentUtil.getLoginUser());
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("浏览历史");
        ((ImageButton) findViewById(R.id.btnDelete)).setVisibility(View.VISIBLE);
        ((ImageButton) findViewById(R.id.btnDelete)).setOnClickListener(this);
        rootView = (LinearLayout) findViewById(R.id.rootView);
        mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.main_tabs);
        mPager = (ViewPager) findViewById(R.id.main_pager);
        //传入FragmentManager获取ViewPager的Adapter
        mAdapter = new HistoryFragmentPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        // Outreach users get a single page, so the tab strip is hidden and never bound to the
        // pager.
        if (isOutReach) {
            mTabStrip.setVisibility(View.GONE);
        } else {
            //将tabs绑定到ViewPager上
            mTabStrip.setViewPager(mPager);
            ViewUtils.setTabStyle(this, mTabStrip);
            mTabStrip.setBackgroundColor(getResources().getColor(R.color.res_color_F9));
        }
    }

    @Override
    public void onClick(View v) {
        int index = 0;
        // Only the delete button is handled. The page index is read at click time, so the dialog
        // acts on the page shown at that moment.
        if (v.getId() == R.id.btnDelete) {
            index = mPager.getCurrentItem();
            showDeleteDialog(index);
        }
    }

    private void showDeleteDialog(final int index) {
        final EasyDialog dialog = new EasyDialog.Builder(this).style(R.style.Common_Dialog)
                .view(R.layout.res_single_center_confirm).build();
        // The message follows the current page. Outreach users have one page, and their page 0 is
        // the new-house history, so it gets the new-house wording.
        int currentItem = mPager.getCurrentItem();
        if (currentItem == 0) {
            String houseStr = "确定清空新房浏览历史吗?";
            ((TextView) dialog.findView(R.id.tv_content)).setText(isOutReach ? houseStr : "确定清空房源浏览历史吗?");
        } else if (mPager.getCurrentItem() == 1) {
            ((TextView) dialog.findView(R.id.tv_content)).setText("确定清空小区浏览历史吗?");
        } else {
            ((TextView) dialog.findView(R.id.tv_content)).setText("确定清空新房浏览历史吗?");
        }
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // This page-to-fragment mapping must match getItem: page 0 is new-house for
                // outreach users and house otherwise, page 1 is garden, page 2 is new-house.
                // getItem returns the cached fragment, so the cast and deleteHistory reach the
                // instance the pager is showing.
                if (index == 0) {
                    if (isOutReach) {
                        HistoryNewHouseFragment historyNewHouseFragment = (HistoryNewHouseFragment) mAdapter.getItem(index);
                        historyNewHouseFragment.deleteHistory();
                    } else {
                        HistoryHouseFragment historyHouseFragment = (HistoryHouseFragment) mAdapter.getItem(index);
                        historyHouseFragment.deleteHistory();
                    }
                } else if (index == 1) {
                    HistoryGardenFragment historyGardenFragment = (HistoryGardenFragment) mAdapter.getItem(index);
                    historyGardenFragment.deleteHistory();
                } else if (index == 2) {
                    HistoryNewHouseFragment historyNewHouseFragment = (HistoryNewHouseFragment) mAdapter.getItem(index);
                    historyNewHouseFragment.deleteHistory();
                }
            }
        });
        // Cancel only closes the dialog and leaves the history untouched.
        dialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the cache releases the fragments that were built for this instance.
        if (mCaches != null) {
            mCaches.clear();
        }
    }

    // 设置Adapter
    class HistoryFragmentPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Every page is supplied by getItem, which builds each position's fragment once and then
         * serves it from mCaches.
         */
        public HistoryFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returning null writes no page states into the pager's saved state.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public Fragment getItem(final int position) {
            // The cache is keyed by position and belongs to this activity instance.
            Fragment fragment = mCaches.get(position);
            if (fragment != null) {
                Log.d(TAG, "使用缓存的fragment");
                return fragment;
            }
            switch (position) {
                case 0:
                    fragment = isOutReach ? HistoryNewHouseFragment.newInstance() : HistoryHouseFragment.newInstance();
                    break;
                case 1:
                    fragment = HistoryGardenFragment.newInstance();
                    break;
                case 2:
                    fragment = HistoryNewHouseFragment.newInstance();
                    break;
            }
            // Storing the new fragment means later calls for this position, including the one from
            // the delete dialog, reuse this instance.
            mCaches.put(position, fragment);
            Log.d(TAG, "缓存fragment");
            return fragment;
        }

        @Override
        public int getCount() {
            // Outreach users get 1 page; everyone else gets 3 pages, one per entry in mTitles.
            if (isOutReach) {
                return 1;
            } else {
                return null != mTitles ? mTitles.length : 0;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions index mTitles directly, so position 1 gives the garden title.
            return null != mTitles ? mTitles[position] : super.getPageTitle(position);
        }
    }
}
