/*
 * Builds a tabbed pager whose tabs come from the server. onCreate binds the views and calls
 * loadTabs, which asks GET_PUBLISH_MANAGER_HOUSE_COUNT for a list of tab items. On a non-empty
 * result, showTabs installs a FragmentPagerAdapter over that list and then binds the tab strip,
 * whose titles come from each item's getDisplayName. An empty or missing result leaves the pager
 * without an adapter and the strip unbound.
 */
package com.calriria.agent.house.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.widget.PagerSlidingTabStrip;
import com.calriria.agent.house.R;
import com.calriria.agent.house.ui.fragment.PublishHouseManagerFragment;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

/**
 * 发布管理: one tab per published kind the backend counts (e.g. "出售12" for sale apartments),
 * each a PublishHouseManagerFragment listing the agent's published rooms of that kind. Opened
 * from the home "publish" entry when the agent is not frozen.
 */
@Route(path = "/house/publish/manager/list")
public class HousePublishManagerListActivity extends BaseActivity {

    private ViewPager mPager;
    private PagerSlidingTabStrip mTabStrip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_publish_manager_list);
        ((TextView) findViewById(R.id.tvTopTitle)).setText("发布管理");
        mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.main_tabs);
        mPager = (ViewPager) findViewById(R.id.main_pager);
        loadTabs();
    }

    private void loadTabs() {
        new QFBaseOkhttpRequest<ArrayList<CommonModelWrapper.PublishedTabItem>>(this, UrlConstant.GET_PUBLISH_MANAGER_HOUSE_COUNT) {
            @Override
            public Map<String, String> getParams() {
                // No query parameters are sent with this request.
                return null;
            }

            @Override
            public Type getParseType() {
                // The TypeToken keeps the full nested generic type, so the body parses into a list
                // of tab items and not into raw maps.
                return new TypeToken<ReturnResult<ArrayList<CommonModelWrapper.PublishedTabItem>>>() {
                }.getType();
            }

            @Override
            protected void onNormalResult(ReturnResult<ArrayList<CommonModelWrapper.PublishedTabItem>> data) {
                // Tabs are built only for a non-empty list; otherwise the screen keeps just its
                // title.
                if (!ArrayUtils.isEmpty(data.result)) {
                    showTabs(data.result);
                }
            }
        }.execute();
    }

    private void showTabs(final ArrayList<CommonModelWrapper.PublishedTabItem> tabs) {
        // The adapter keeps a reference to the final tabs list, which is the single source of page
        // count, titles and fragments.
        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each page gets its position and its tab item. FragmentPagerAdapter calls getItem
                // only when that page's fragment doesn't exist yet.
                return PublishHouseManagerFragment.newIntance(position, tabs.get(position));
            }

            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabs.get(position).getDisplayName();
            }
        });
        // The strip is bound only after the adapter is set, because it reads the page count and
        // titles from the pager's adapter.
        mTabStrip.setViewPager(mPager);
        ViewUtils.setTabStyle(this, mTabStrip);
    }
}
