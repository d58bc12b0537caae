/*
 * Builds the customer list screen as a tab strip over a ViewPager, with a set of tabs that depends
 * on the logged-in user's city and role. When the view is created, the fragment registers for
 * EventBus events, reads the user's city, and sends one GET for the first page of clues in the
 * WAITTURNED state. The tabs are built only when that request answers or fails, so the pager stays
 * empty until then. The tabs and mIcons arrays are shared by setadapterData, TabAdapter and the
 * red-point handler. getTabView maps each position to a page fragment using the same city and role
 * branches. Events from other screens switch the current page or toggle the group tab's red point.
 */
package com.calriria.agent.customer.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.ui.view.fragment.LazyFragment;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.widget.PagerSlidingTabStrip;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.bean.CustomerGroupItemBean;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.RNSystemUtil;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/customer/list")
public class QFCustomerListFragment extends Fragment {
    private PagerSlidingTabStrip mTabStrip;
    private ViewPager mPager;
    private TabAdapter mAdapter;
    /**
     * Titles of the current tab layout; its length is the page count TabAdapter reports.
     */
    private String[] tabs;
    private BaseActivity activity;
    /**
     * Icon resource per tab position, with -1 for a tab without an icon; stays null until the
     * first group-count callback builds the tabs, which the red-point handler checks.
     */
    private int[] mIcons;
    /**
     * True when the logged-in user's city is BENGBU; set in initView and read wherever a tab
     * layout or tab index is chosen.
     */
    boolean isBengBu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.customer_fragment_list, null);
        initView(v);
        // The request needs activity, which is already set because onAttach runs before
        // onCreateView.
        getGroupCount();
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity, or this cast throws ClassCastException; the reference
        // is used for the request and for resources.
        activity = (BaseActivity) context;
    }

    private void initView(View v) {
        // The fragment instance can outlive its view, so onCreateView may run again; the check
        // prevents a second registration, matching the single unregister in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mTabStrip = v.findViewById(R.id.main_tabs);
        mPager = v.findViewById(R.id.main_pager);

        LoginUser loginUser = ServiceComponentUtil.getLoginUser();
        // TextUtils.equals handles a null city by returning false, but loginUser itself must not
        // be null.
        isBengBu = TextUtils.equals("BENGBU", loginUser.cuCity);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // FragmentPagerAdapter tags each page as android:switcher:<pager id>:<item id>, and
            // the item id defaults to the position, so this finds the visible page and asks it to
            // fetch again when this fragment is shown; the instanceof test also rejects null.
            Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_pager + ":" + mPager.getCurrentItem());
            if (fragment != null && fragment instanceof LazyFragment) {
                ((LazyFragment) fragment).fetchData();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.LatestReservation latestReservation) {
    }

    /**
     * Selects the tab that getTabView fills with QFCustomerHelpFindHouseFragment in each layout
     * (index 2 for BENGBU, 4 for agents, 3 otherwise), checking the branches in the same order
     * getTabView does, then posts a step-three event carrying the same clueState.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.ClueBusinessStepTwoEvent event) {
        //处理创建业务步骤二
        if(isBengBu)
            mPager.setCurrentItem(2);
        else if (ServiceComponentUtil.isAgent())
            mPager.setCurrentItem(4);
        else
            mPager.setCurrentItem(3);

        EventBus.getDefault().post(new EventMessage.ClueBusinessStepThreeEvent(event.clueState));
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.GroupCustomerRedPoint event) {
        // mIcons is null before setadapterData runs and has one entry in the one-tab layout; in
        // both cases there is no third tab to mark.
        if (mIcons == null || mIcons.length <= 2) {
            return;
        }
        // only refresh the tab when the red point state actually changes
        if ((!event.hasGroupItem || mIcons[2] != R.drawable.core_report_red_point)
                && (event.hasGroupItem || mIcons[2] != -1)) {
            // Example: hasGroupItem true with mIcons[2] == -1 passes both tests, so the red point
            // is set and tab 2 redrawn; true with the red point already set fails the first test,
            // and false with -1 fails the second, so neither redraws.
            mIcons[2] = event.hasGroupItem ? R.drawable.core_report_red_point : -1;
            mTabStrip.refreshTextIconTab(2);
        }
    }

    /**
     * Asks for page 1 (20 rows) of WAITTURNED clues only to learn whether any exist: a successful
     * reply with recordCount above zero builds the tabs with the group red point, while a failed
     * reply, a null result, a zero count or an exception builds them without it.
     */
    private void getGroupCount() {
        QFBaseOkhttpRequest<CommonModelWrapper.ItemPageMode<CustomerGroupItemBean>> baseOkhttpRequest = new QFBaseOkhttpRequest<CommonModelWrapper.ItemPageMode<CustomerGroupItemBean>>(activity, UrlConstant.QUERY_INTENTIONAL_CLUE_PAGE) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.ItemPageMode<CustomerGroupItemBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("currentPage", "1");
                params.put("pageSize", "20");
                params.put("clueState", "WAITTURNED");
                params.put("customerSource", "");

                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<CommonModelWrapper.ItemPageMode<CustomerGroupItemBean>> data) {
                super.onNormalResult(data);
                if (!data.isSucceed() || data.result == null || data.result.recordCount <= 0) {
                    setadapterData(false);
                } else {
                    setadapterData(true);
                }

            }

            @Override
            protected void handleException(Throwable ex) {
                super.handleException(ex);
                // Failure still builds the tabs, only without the red point, so the pager is never
                // left without an adapter.
                setadapterData(false);
            }
        };
        baseOkhttpRequest.execute();
    }

    /**
     * Rebuilds tabs and mIcons for the user's role, then attaches a fresh TabAdapter to the pager
     * and strip. Users for whom isOutReachOrCase is true get one tab, BENGBU users 4, agents 6 and
     * everyone else 5. The group tab is index 2 in the last two layouts, and only there does
     * hasGroupItem set the red point.
     */
    private void setadapterData(boolean hasGroupItem) {
        if (ServiceComponentUtil.isOutReachOrCase(ServiceComponentUtil.getLoginUser())) {
            tabs = new String[]{"我的私客"};
            mIcons = new int[]{-1};
        } else {
            if (isBengBu) {
                tabs = new String[]{"我的私客", "进线私客", "平台分配", "线索池"};
                mIcons = new int[]{-1, -1, -1, -1, -1, -1};
            } else if (ServiceComponentUtil.isAgent()) {
                tabs = new String[]{"我的私客", "进线私客", "集团客", "新房进线", "平台分配", "线索池"};
                mIcons = new int[]{-1, -1, hasGroupItem ? R.drawable.core_report_red_point : -1, -1, -1, -1, -1, -1};
            } else {
                tabs = new String[]{"我的私客", "进线私客", "集团客", "平台分配", "线索池"};
                mIcons = new int[]{-1, -1, hasGroupItem ? R.drawable.core_report_red_point : -1, -1, -1, -1, -1};
            }
        }

        // The child fragment manager keeps the page fragments scoped to this fragment, and it is
        // the manager onHiddenChanged searches for the visible page.
        mAdapter = new TabAdapter(getChildFragmentManager());
        mTabStrip.setRedPointTextColor(activity.getResources().getColor(R.color.res_color_33));


        mPager.setAdapter(mAdapter);

        mTabStrip.setViewPager(mPager);
        ViewUtils.setTabStyle(activity, mTabStrip);
        mTabStrip.setBackgroundColor(activity.getResources().getColor(R.color.res_color_F9));
        mTabStrip.setUnderlineHeight(0);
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
        // Each limit is at least one less than the tab count of its layout (4, 6 and 5 tabs), so
        // every page is created and kept alive once the pager loads; the one-tab layout uses
        // whichever limit its city and role select.
        if (isBengBu) {
            mPager.setOffscreenPageLimit(5);
        } else if(ServiceComponentUtil.isAgent()){
            mPager.setOffscreenPageLimit(7);
        }else {
            mPager.setOffscreenPageLimit(6);
        }
        // Index 2 is the group tab in the agent and default layouts; without the extra the first
        // tab is shown.
        if (getActivity().getIntent().hasExtra("SHOW_CUSTOMER_GROUP_LIST")) {
            mPager.setCurrentItem(2);

        } else {
            mPager.setCurrentItem(0);
        }

    }

    /**
     * Page source for both the pager and the strip. Titles and icon ids are read straight from
     * tabs and mIcons, so setadapterData fills those arrays before creating the adapter; pages
     * come from getTabView.
     */
    class TabAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.TitleIconTabProvider {

        TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment with the page's tag exists yet
            // in the child manager, so each position is built once per manager.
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

    /**
     * Returns a new page fragment for a position, checking BENGBU first, then agent, then the
     * default layout. In the one-tab layout only position 0 is requested, and every branch returns
     * QFMyPrivateCustomerFragment there. A position outside the chosen layout falls through to
     * null.
     */
    private Fragment getTabView(int position) {
        if(isBengBu){
            if (position == 0) {
                return QFMyPrivateCustomerFragment.newInstance();
            } else if (position == 1) {
                return QFCustomerValtavanComingFragment.newInstance();

            } else if (position == 2) {
                return QFCustomerHelpFindHouseFragment.newInstance();
            }else if(position == 3){
                return QFCustomerCluePoolFragment.newInstance();
            }
        }else if (ServiceComponentUtil.isAgent()) {
            if (position == 0) {
                return QFMyPrivateCustomerFragment.newInstance();
            } else if (position == 1) {
                return QFCustomerValtavanComingFragment.newInstance();

            } else if (position == 2) {
                return QFCustomerGroupFragment.newInstance();
            } else if (position == 3) {
                // The agent layout's fourth page is obtained from ARouter by path, with the bundle
                // from RNSystemUtil.generateXPTBundle under OBJECT_KEY; the object navigation()
                // returns is cast to a support Fragment.
                return (Fragment) ARouter.getInstance().build("/hybrid/xpt/mainfragment")
                        .withBundle(ExtraConstant.OBJECT_KEY, RNSystemUtil.generateXPTBundle("LineCustomer", null))
                        .navigation();
            }else if(position == 4){
                return QFCustomerHelpFindHouseFragment.newInstance();
            }else if(position == 5){
                return QFCustomerCluePoolFragment.newInstance();
            }
        } else {

            if (position == 0) {
                return QFMyPrivateCustomerFragment.newInstance();
            } else if (position == 1) {
                return QFCustomerValtavanComingFragment.newInstance();

            } else if (position == 2) {
                return QFCustomerGroupFragment.newInstance();
            }else if(position == 3){
                return QFCustomerHelpFindHouseFragment.newInstance();
            } else if(position == 4){
                return QFCustomerCluePoolFragment.newInstance();
            }
        }

        return null;


    }
}
