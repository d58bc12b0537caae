/*
 * Shows the agent's own lease listings as tabs, with one LeaseMyLeaseListFragment per category
 * from LeaseListCategoryEnum.getMyLeaseListCategory(), plus an optional search header holding
 * garden, building and room filters. If the launch intent carries a SearchGardenModel, the
 * collapsing app bar starts expanded and can be dragged, and the search header is shown; otherwise
 * the plain header is shown and the bar's behavior is disabled. Building and room choices are made
 * in other activities and come back as EventBus events. Each event stores its value here, pushes
 * it into every tab fragment that already exists, and refetches only the visible tab. onCreate
 * runs initData before initView because the adapter and the header both read the category list and
 * the search model.
 */
package com.calriria.agent.house.ui.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calriria.agent.common.callback.AppBarStateChangeListener;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.IBuildSearch;
import com.calriria.agent.common.util.FlingBehavior;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.widget.PagerSlidingTabStrip;
import com.calriria.agent.house.R;
import com.calriria.agent.house.qenum.LeaseListCategoryEnum;
import com.calriria.agent.house.ui.fragment.LeaseMyLeaseListFragment;
import com.calriria.agent.house.util.AgentUtil;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.SearchGardenModel;
import com.calriria.agent.service.event.EventMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 租赁-我的发布
 */
@Route(path = "/house/lease_list")
public class LeaseMyLeaseListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Sets the tab order and count. The adapter reads it, so it must be filled before setAdapter
     * runs in initView.
     */
    ArrayList<LeaseListCategoryEnum> myLeaseCategoryList;

    private Toolbar toolbar;

    private View searchTopView;
    private View noSearchTopView;
    private AppBarLayout mAppBarLayout;
    private CollapsingToolbarLayout mCollapseLayout;
    private TextView gardenText;
    private TextView buildText;//楼号搜索
    private TextView roomText;//房号搜索
    private TextView btnclearSearch;//清除搜索条件
    private String building;//楼号
    private String searchRoomNo;//房号

    /**
     * The AddBuildSuccess handler replaces this list with the list carried by the event, and
     * clearSearchModel empties it.
     */
    private ArrayList<IBuildSearch> searchBuildList = new ArrayList<>();//楼 搜索 集合

    private PagerSlidingTabStrip mTabStrip;
    private ViewPager mViewpager;

    private SearchGardenModel searchGardenModel;//从小区搜索进入需要传这个参数清空查询条件、初始化小区、楼搜索参数

    /**
     * Lowercased before use, so the search route receives "rent" as houseState.
     */
    String houseStatus = "RENT";
    /**
     * Only assigned here, so the pager always opens on the first tab.
     */
    private int parmsPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_lease_my_lease_list);

        initData();
        initView();
        // Registered after initView because the event handlers write to roomText and buildText and
        // read mViewpager.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean hasContainFragment() {
        return true;
    }

    private void initData() {
        // Null means the screen runs without search mode. Most of the class branches on this
        // field.
        searchGardenModel = (SearchGardenModel) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        myLeaseCategoryList = LeaseListCategoryEnum.getMyLeaseListCategory();
    }

    private void setEnableRefresh(boolean enableRefresh) {
        // Finds the visible tab's fragment by its pager tag. Before that page's fragment exists
        // the lookup returns null and the call is skipped.
        LeaseMyLeaseListFragment fragment = ((LeaseMyLeaseListFragment) getCurActiveFragment(mViewpager.getCurrentItem()));
        if (fragment != null) {
            fragment.setEnableRefresh(enableRefresh);
        }
    }

    private void initView() {
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.backBtnWithSearch).setOnClickListener(this);
        findViewById(R.id.btnSearch).setOnClickListener(this);

        mAppBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        mCollapseLayout = (CollapsingToolbarLayout) findViewById(R.id.ctl_layout);
        if (null != searchGardenModel) {
            // Only in search mode. Each state change is saved as gardenText's tag, which onClick
            // later reads to decide what a garden tap does.
            mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {

                @Override
                public void onStateChanged(AppBarLayout appBarLayout, State state) {
                    gardenText.setTag(state);

                    // Pull-to-refresh is on only when the bar is fully expanded; both the
                    // collapsed and the in-between states turn it off.
                    if (state == State.EXPANDED) {//展开
                        setEnableRefresh(true);
                    } else {
                        if (state == State.COLLAPSED) {//折叠
                            setEnableRefresh(false);
                        } else {
                            setEnableRefresh(false);
                        }
                    }
                }
            });
        }

        // The cast assumes the layout gives the app bar a FlingBehavior; any other behavior would
        // throw ClassCastException here.
        CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        FlingBehavior behavior = (FlingBehavior) p.getBehavior();

        // Reads searchGardenModel at drag time, so dragging stops as soon as clearSearchModel
        // drops the model.
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                return (searchGardenModel != null);
            }
        });

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The default up arrow and title are hidden because the layout supplies its own back
        // buttons, wired above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        searchTopView = findViewById(R.id.ll_with_search);
        noSearchTopView = findViewById(R.id.ll_no_search);
        gardenText = (TextView) findViewById(R.id.tv_gardenName);
        gardenText.setOnClickListener(this);
        // Must run after gardenText is found and before the header is toggled.
        initSearchGarden();
        buildText = (TextView) findViewById(R.id.tv_building);
        buildText.setOnClickListener(this);
        roomText = (TextView) findViewById(R.id.tv_room);
        roomText.setOnClickListener(this);
        btnclearSearch = (TextView) findViewById(R.id.tvClearSearch);
        btnclearSearch.setOnClickListener(this);

        // Shows the search header and enables the bar's behavior only when a search model came
        // with the intent.
        toolgeAppBarLayout(searchGardenModel != null);

        mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pst_house);
        ViewUtils.setTabStyle(this, mTabStrip);
        mViewpager = (ViewPager) findViewById(R.id.viewpager);
        // Keeps up to three pages on each side of the current one alive, so the filter loops below
        // usually find those fragments.
        mViewpager.setOffscreenPageLimit(3);
        HouseTabAdapter adapter = new HouseTabAdapter(getSupportFragmentManager());
        //viewpager加载adapter
        mViewpager.setAdapter(adapter);
        mTabStrip.setViewPager(mViewpager);
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int p) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewpager.setCurrentItem(parmsPosition);
    }

    private void initSearchGarden() {
        gardenText.setText(AgentUtil.foramtSearchGardenNames(searchGardenModel));
    }

    /**
     * true expands the bar, shows the search header and enables the FlingBehavior; false collapses
     * the bar, shows the plain header and disables the behavior.
     */
    private void toolgeAppBarLayout(boolean isToggle) {
        mAppBarLayout.setExpanded(isToggle);
        noSearchTopView.setVisibility(isToggle ? View.GONE : View.VISIBLE);
        searchTopView.setVisibility(isToggle ? View.VISIBLE : View.GONE);
        CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();

        FlingBehavior behavior = (FlingBehavior) p.getBehavior();
        behavior.setEnabled(isToggle);
    }

    /**
     * Assumes searchGardenModel is non-null; the clear button sits in the search header, which is
     * shown only in search mode. A search that started from a garden keeps the garden and clears
     * only the building and room filters and their labels. Any other source drops the whole model
     * and switches to the plain header. Either way all values are pushed to the fragments
     * afterward.
     */
    private void clearSearchModel() {
        if (searchGardenModel.searchFromEnum == SearchGardenModel.SearchFromEnum.GARDEN) {
            searchBuildList.clear();
            building = null;
            searchRoomNo = null;
            buildText.setText("");
            roomText.setText("");
        } else {
            searchGardenModel = null;
            searchBuildList.clear();
            building = null;
            searchRoomNo = null;
            toolgeAppBarLayout((searchGardenModel != null));
        }
        // Sends the cleared state to every existing tab and refetches the visible one.
        updateSearchBuild(mViewpager.getCurrentItem());
    }

    @Subscribe
    public void onEventMainThread(EventMessage.AddRoomNoSuccess event) {
        // Filter events are ignored once the screen is not in search mode.
        if (searchGardenModel == null) {
            return;
        }
        searchRoomNo = event.roomNo;
        roomText.setText(TextUtils.isEmpty(searchRoomNo) ? "" : searchRoomNo);
        doFilterRoomNo(searchRoomNo, mViewpager.getCurrentItem());
    }

    @Subscribe
    public void onEventMainThread(EventMessage.AddBuildSuccess event) {
        if (searchGardenModel == null) {
            return;
        }
        // Keeps the event's list object itself rather than a copy of its contents.
        searchBuildList = event.buildSearchList;
        buildText.setText(AgentUtil.formatSearchBuildNames(searchBuildList));
        doFilterByBuild(searchBuildList, mViewpager.getCurrentItem());
    }

    @Subscribe
    public void onEventMainThread(EventMessage.AddManualBuildScuess event) {
        if (searchGardenModel == null) {
            return;
        }
        building = event.building;
        buildText.setText(TextUtils.isEmpty(building) ? "" : building);
        doFilterByManualBuild(building, mViewpager.getCurrentItem());
    }

    /**
     * The tag is null until the app bar has reported its first state, and a tap before then does
     * nothing. If the bar is collapsed, the tap expands it; in any other state it opens the search
     * page.
     */
    private void goToGarden(AppBarStateChangeListener.State state) {
        if (state == null) {
            return;
        }
        switch (state) {
            case COLLAPSED: {
                mAppBarLayout.setExpanded(true);
                break;
            }
            default: {
                gotoSearch();
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backBtn ||
                v.getId() == R.id.backBtnWithSearch) {
            onBackPressed();
        } else if (v.getId() == R.id.btnSearch) {
            gotoSearch();
        } else if (v.getId() == R.id.tv_gardenName) {
            goToGarden((AppBarStateChangeListener.State) v.getTag());
        } else if (v.getId() == R.id.tv_building) {
            // Hands the garden, the current building list and the manual building number to the
            // picker, which reports back through AddBuildSuccess or AddManualBuildScuess.
            Map<String, Serializable> map = new HashMap<>();
            map.put(ExtraConstant.OBJECT_KEY, searchGardenModel);
            map.put(ExtraConstant.LIST_KEY, searchBuildList);
            map.put(ExtraConstant.STRING_KEY, building);
            SystemUtil.gotoActivity(this, QFBuildingSelectActivity.class, false, map);
        } else if (v.getId() == R.id.tv_room) {
            // The room picker receives the selected buildings as well as the current room number,
            // and its answer returns as AddRoomNoSuccess.
            Map<String, Serializable> map = new HashMap<>();
            map.put(ExtraConstant.OBJECT_KEY, searchGardenModel);
            map.put(ExtraConstant.LIST_KEY, searchBuildList);
            map.put(ExtraConstant.STRING_KEY, searchRoomNo);
            SystemUtil.gotoActivity(this, QFRoomNoSelectActivity.class, false, map);
        } else if (v.getId() == R.id.tvClearSearch) {
            clearSearchModel();
        }
    }

    /**
     * 跳转到搜索页面
     */
    private void gotoSearch() {
        // Goes through the router to the house search page, passing lowercased houseStatus and
        // marking the request as coming from the lease screen.
        ARouter.getInstance().build("/search/house")
                .withString("houseState", houseStatus.toLowerCase())
                .withBoolean("fromLease", true)
                .navigation();
    }

    /**
     * FragmentPagerAdapter calls getItem only when the fragment manager has no fragment under a
     * position's tag, so each tab's fragment is built once through getTabView.
     */
    class HouseTabAdapter extends FragmentPagerAdapter {
        public HouseTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return getTabView(position, myLeaseCategoryList.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return myLeaseCategoryList.get(position).getDisplayName();
        }

        @Override
        public int getCount() {
            return myLeaseCategoryList.size();
        }
    }

    private Fragment getCurActiveFragment(int position) {
        // Rebuilds the tag that FragmentPagerAdapter gives its fragments. Position 2, for example,
        // yields "android:switcher:" + R.id.viewpager + ":2", so the pager's id must be
        // R.id.viewpager.
        String tag = "android:switcher:" + R.id.viewpager + ":" + position;
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * 根据筛选条件，过滤楼号
     *
     * @param selectBuildingList 楼号信息
     */
    private void doFilterByBuild(ArrayList<IBuildSearch> selectBuildingList, int currentPosition) {
        // Every existing tab stores the new building list, but only the tab at currentPosition
        // fetches now.
        for (int i = 0; i < mViewpager.getAdapter().getCount(); i++) {
            LeaseMyLeaseListFragment fragment = (LeaseMyLeaseListFragment) getCurActiveFragment(i);
            if (fragment != null) {
                fragment.putBuildSearchList(selectBuildingList);
                if (currentPosition == i) {
                    fragment.fetchData();
                }
            }
        }
    }

    /**
     * 楼号-手动输入
     */
    private void doFilterByManualBuild(String manualBuildingNo, int currentPosition) {

        // Same pattern as the building filter: every existing tab stores the manual building
        // number, and only the current tab fetches.
        for (int i = 0; i < mViewpager.getAdapter().getCount(); i++) {
            LeaseMyLeaseListFragment fragment = (LeaseMyLeaseListFragment) getCurActiveFragment(i);
            if (fragment != null) {
                fragment.putManualBuild(manualBuildingNo);
                if (currentPosition == i) {
                    fragment.fetchData();
                }
            }
        }
    }

    /**
     * 房号搜索
     */
    private void doFilterRoomNo(String searchRoomNo, int currentPosition) {

        // Every existing tab stores the room number, and only the current tab fetches.
        for (int i = 0; i < mViewpager.getAdapter().getCount(); i++) {
            LeaseMyLeaseListFragment fragment = (LeaseMyLeaseListFragment) getCurActiveFragment(i);
            if (fragment != null) {
                fragment.putRoomNo(searchRoomNo);
                if (currentPosition == i) {
                    fragment.fetchData();
                }
            }
        }
    }

    /**
     * 清空搜索楼层信息，刷新数据
     */
    private void updateSearchBuild(int currentPosition) {
        // Pushes the whole search state at once (model, building list, manual building, room), so
        // the tabs match what clearSearchModel left.
        for (int i = 0; i < mViewpager.getAdapter().getCount(); i++) {
            LeaseMyLeaseListFragment fragment = (LeaseMyLeaseListFragment) getCurActiveFragment(i);
            if (fragment != null) {
                fragment.putSearchGardenModel(searchGardenModel);
                fragment.putBuildSearchList(searchBuildList);
                fragment.putManualBuild(building);
                fragment.putRoomNo(searchRoomNo);
                if (currentPosition == i) {
                    fragment.fetchData();
                }
            }
        }
    }

    private Fragment getTabView(int position, LeaseListCategoryEnum houseCategory) {
        // A new fragment gets the search model as it stands when the tab is first created.
        return LeaseMyLeaseListFragment.newInstance(houseCategory, position, false, searchGardenModel, false);
    }

}
