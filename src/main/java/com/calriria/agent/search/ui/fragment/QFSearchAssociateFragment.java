/*
 * Hosts the association results of a search as a set of swipeable tab fragments, three for
 * house-and-car entry and six otherwise, each titled with a category and a count. newInstance
 * records which search screen opened it, and onCreateView builds the tab strip, the pager and a
 * swipe listener that can close the activity. A new result arrives through setDataAndRefresh,
 * which counts entries per sub-result type, rebuilds the adapter with those counts, selects a
 * starting tab and pushes the result into each tab fragment via refreshData. onTagDelete,
 * initSaleFragment and initRentFragment clear isAdd marks on house entries and refresh only the
 * sale or rental tab. Tab order is fixed by getTabFragment, and every cast by position relies on
 * it.
 */
package com.calriria.agent.search.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.widget.NoScrollViewPager;
import com.calriria.agent.common.widget.TwoLineIconPagerSlidingTabStrip;
import com.calriria.agent.search.R;
import com.calriria.agent.search.ui.activity.QFSearchBaseActivity;
import com.calriria.agent.search.ui.activity.QFSearchCustomerActivity;
import com.calriria.agent.search.ui.activity.QFSearchHomePageActivity;
import com.calriria.agent.search.ui.activity.QFSearchHouseListActivity;
import com.calriria.agent.search.ui.activity.QFSearchWorkmateActivity;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.SearchBean;

import java.lang.reflect.Field;
import java.util.List;

public class QFSearchAssociateFragment extends Fragment {
    /**
     * Host activity, set in onAttach and cleared in onDetach; the tab style and the swipe-to-close
     * listener use it, so both need the fragment attached.
     */
    BaseActivity mActivity;

    /**
     * Rebuilt on every initData call. FragmentPagerAdapter finds existing tabs by tag, so a new
     * adapter reuses fragments already in the child manager and calls getItem only for positions
     * that have none.
     */
    public AssociatePagerAdapter mAdapter;
    public LinearLayout mLlAssociate;
    public NoScrollViewPager mPager;
    TwoLineIconPagerSlidingTabStrip mTabStrip;
    private String[] mTitles;
    /**
     * Per-tab counts shown as the strip's second line, in the same order as mTitles; null until
     * the first initData or setDataAndRefresh.
     */
    private int[] mSubTitles;
    /**
     * Index of the last selected page, updated by the page-change listener.
     */
    int currentItem;
    /**
     * Last result handed in through setDataAndRefresh or setdata; before that it is null, and
     * getItem then builds tabs with a null bean.
     */
    SearchBean commonSearchBean;
    String pageType; //首页 - home,二手房 - sale,出租房 - rent,同事 - person,客户 - customer
    /**
     * Read from BOOLEAN_KEY and chooses the three-tab layout; the lease variant of newInstance
     * never stores it, so it reads false there.
     */
    boolean houseCarEntry;
    /**
     * Set only by the lease variant of newInstance and only for a customer search; when true, the
     * tab strip is hidden and paging is turned off.
     */
    boolean fromLease;
    String leaseContractPersonId;

    /**
     * OBJECT_KEY starts as null. The page type comes from the concrete activity class; an activity
     * matching none of the four leaves STRING_KEY unset, so pageType is null and initData selects
     * no tab explicitly.
     */
    public static Fragment newInstance(QFSearchBaseActivity activity, boolean houseCarEntry) {
        Fragment fragment = new QFSearchAssociateFragment();
        Bundle args = new Bundle();
        args.putSerializable(ExtraConstant.OBJECT_KEY, null);
        args.putBoolean(ExtraConstant.BOOLEAN_KEY, houseCarEntry);
        if (activity instanceof QFSearchHomePageActivity) {
            args.putSerializable(ExtraConstant.STRING_KEY, "home");
        } else if (activity instanceof QFSearchHouseListActivity) {
            // A house list whose houseState is anything but sale, null included, is treated as
            // rent.
            if (TextUtils.equals("sale", ((QFSearchHouseListActivity) activity).houseState)) {
                args.putSerializable(ExtraConstant.STRING_KEY, "sale");
            } else {
                args.putSerializable(ExtraConstant.STRING_KEY, "rent");
            }
        } else if (activity instanceof QFSearchWorkmateActivity) {
            args.putSerializable(ExtraConstant.STRING_KEY, "person");
        } else if (activity instanceof QFSearchCustomerActivity) {
            args.putSerializable(ExtraConstant.STRING_KEY, "customer");
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Unlike the other factory, this one stores no BOOLEAN_KEY, so it always gets the six-tab
     * layout. The lease flag and contract person id reach the arguments only for a customer search
     * and are later passed to the customer tab.
     */
    public static Fragment newInstance(QFSearchBaseActivity activity, String leaseContractPersonId, boolean fromLease) {
        Fragment fragment = new QFSearchAssociateFragment();
        Bundle args = new Bundle();
        args.putSerializable(ExtraConstant.OBJECT_KEY, null);
        if (activity instanceof QFSearchHomePageActivity) {
            args.putSerializable(ExtraConstant.STRING_KEY, "home");
        } else if (activity instanceof QFSearchHouseListActivity) {
            if (TextUtils.equals("sale", ((QFSearchHouseListActivity) activity).houseState)) {
                args.putSerializable(ExtraConstant.STRING_KEY, "sale");
            } else {
                args.putSerializable(ExtraConstant.STRING_KEY, "rent");
            }
        } else if (activity instanceof QFSearchWorkmateActivity) {
            args.putSerializable(ExtraConstant.STRING_KEY, "person");
        } else if (activity instanceof QFSearchCustomerActivity) {
            args.putSerializable(ExtraConstant.STRING_KEY, "customer");

            args.putBoolean("fromLease", fromLease);
            args.putString("leaseContractPersonId", leaseContractPersonId);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lease keys may be absent; getBoolean then yields false and getString yields null.
        pageType = getArguments().getString(ExtraConstant.STRING_KEY);
        fromLease = getArguments().getBoolean("fromLease");
        leaseContractPersonId = getArguments().getString("leaseContractPersonId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_fragment_associate, null);
        // initView must run before initData, which uses the strip and pager that initView looks
        // up.
        initView(view);
        initData();
        initListenter();
        return view;
    }

    private void initListenter() {
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Set to false when a drag starts and to true once the pager begins settling. Reaching
            // idle on page 0 with it still false means the drag left the pager unmoved, as when
            // the user pulls right on the first tab. A swipe that settles onto page 0 from page 1
            // sets it, so the activity stays open.
            private boolean flag;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentItem = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // swiping back past the first page closes the activity
                        if (mPager.getCurrentItem() == 0 && !flag) {
                            mActivity.finish();
                            mActivity.overridePendingTransition(R.anim.res_push_left_in, R.anim.res_push_left_out);
                        }
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        flag = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        flag = true;
                        break;
                }

            }
        });
    }

    private void initView(View view) {
        houseCarEntry = getArguments().getBoolean(ExtraConstant.BOOLEAN_KEY);
        // Titles are second-hand homes, rentals and new homes, plus community, colleague and
        // customer in the six-tab list; getTabFragment builds tabs in this same order.
        if (houseCarEntry) {
            mTitles = new String[]{"二手房", "出租房", "新房"};
        } else {
            mTitles = new String[]{"二手房", "出租房", "新房", "小区", "同事", "客户"};
        }

        mLlAssociate = (LinearLayout) view.findViewById(R.id.ll_associate);
        mPager = (NoScrollViewPager) view.findViewById(R.id.main_pager);
        // A limit of 6 keeps every tab alive once created, so the refresh methods find a live
        // fragment for each position.
        mPager.setOffscreenPageLimit(6);
        mTabStrip = (TwoLineIconPagerSlidingTabStrip) view.findViewById(R.id.main_tabs);
        mTabStrip.setTwoTextLine(true);

        mTabStrip.setTitles(mTitles);
        ViewUtils.setTabStyle(mActivity, mTabStrip);
        if (fromLease) {
            mTabStrip.setVisibility(View.GONE);
            mPager.setPagingEnabled(false);
        }
    }


    public void initData() {
        // Before any result arrives every count is zero; counts filled in by setDataAndRefresh are
        // kept as they are.
        if (mSubTitles == null) {
            if (houseCarEntry) {
                mSubTitles = new int[]{0, 0};
            } else {
                mSubTitles = new int[]{0, 0, 0, 0, 0, 0};
            }
        }
        mTabStrip.setSubTitles(mSubTitles);
        // Runs from onCreateView and again for each result from setDataAndRefresh, so the adapter
        // and the strip binding are rebuilt each time.
        mAdapter = new AssociatePagerAdapter(getChildFragmentManager());
        mPager.setAdapter(mAdapter);
        mTabStrip.setViewPager(mPager);

        // On the home page, the first tab with a positive count is shown: counts {0, 3, 0, 0, 2,
        // 0} select tab 1, and all zeros fall back to tab 0. Other pages open on their fixed
        // category tab.
        if (TextUtils.equals("home", pageType)) {
            boolean isSubTitlesEmpty = true;
            for (int i = 0; i < mSubTitles.length; i++) {
                if (mSubTitles[i] > 0) {
                    isSubTitlesEmpty = false;
                    mPager.setCurrentItem(i);
                    break;
                }
            }
            if (isSubTitlesEmpty)
                mPager.setCurrentItem(0);
        } else {
            if (TextUtils.equals("sale", pageType)) {
                mPager.setCurrentItem(0);
            } else if (TextUtils.equals("rent", pageType)) {
                mPager.setCurrentItem(1);
            } else if (TextUtils.equals("person", pageType)) {
                mPager.setCurrentItem(4);
            } else if (TextUtils.equals("customer", pageType)) {
                mPager.setCurrentItem(5);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (BaseActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Clears the support Fragment's private child-manager field by reflection, so the next
            // getChildFragmentManager call, made by initData when the view is rebuilt, gets a new
            // manager rather than the one that held the destroyed view's tabs. A missing or
            // inaccessible field is rethrown unchecked and aborts the teardown.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A null result does nothing, but bean itself must be non-null. Only type sale takes the sale
     * branch; any other type, null included, is handled as rental. Every entry whose id equals
     * bean.id loses its isAdd mark, so duplicates are all cleared, and then the matching tab is
     * refreshed.
     */
    public void onTagDelete(SearchBean commonSearchBean, SearchBean.SubSearchBean.DtoListBean bean) {
        if (commonSearchBean != null) {
            if (TextUtils.equals("sale", bean.type)) {
                if (commonSearchBean.searchList != null && !commonSearchBean.searchList.isEmpty()) {
                    List<SearchBean.SubSearchBean> subSearchBeans = commonSearchBean.searchList;
                    for (SearchBean.SubSearchBean searchBean : subSearchBeans) {
                        if (TextUtils.equals("AGENTSALE", searchBean.type)) {
                            List<SearchBean.SubSearchBean.DtoListBean> temp = searchBean.dtoList;
                            if (temp != null && !temp.isEmpty()) {
                                for (int i = 0; i < temp.size(); i++) {
                                    SearchBean.SubSearchBean.DtoListBean houseListBean = temp.get(i);
                                    if (TextUtils.equals(bean.id, houseListBean.id)) {
                                        houseListBean.isAdd = false;
                                    }
                                }
                            }
                        }
                    }
                }
                refreshSaleFragment(commonSearchBean);
            } else {
                if (commonSearchBean.searchList != null && !commonSearchBean.searchList.isEmpty()) {
                    List<SearchBean.SubSearchBean> subSearchBeans = commonSearchBean.searchList;
                    for (SearchBean.SubSearchBean searchBean : subSearchBeans) {
                        if (TextUtils.equals("AGENTRENT", searchBean.type)) {//RENT
                            List<SearchBean.SubSearchBean.DtoListBean> temp = searchBean.dtoList;
                            if (temp != null && !temp.isEmpty()) {
                                for (int i = 0; i < temp.size(); i++) {
                                    SearchBean.SubSearchBean.DtoListBean houseListBean = temp.get(i);
                                    if (TextUtils.equals(bean.id, houseListBean.id)) {
                                        houseListBean.isAdd = false;
                                    }
                                }
                            }
                        }
                    }
                }
                refreshRentFragment(commonSearchBean);
            }
        }
    }

    private void refreshSaleFragment(SearchBean commonSearchBean) {
        // instantiateItem returns the fragment already registered for position 0 or builds it via
        // getItem; the cast holds only while position 0 is the sale tab in getTabFragment.
        QFAssociateSaleHouseFragment saleHouseFragment = (QFAssociateSaleHouseFragment) mAdapter.instantiateItem(mPager, 0);
        saleHouseFragment.refreshData(commonSearchBean);
    }

    private void refreshRentFragment(SearchBean commonSearchBean) {
        QFAssociateRentHouseFragment rentHouseFragment = (QFAssociateRentHouseFragment) mAdapter.instantiateItem(mPager, 1);
        rentHouseFragment.refreshData(commonSearchBean);
    }

    public void initSaleFragment(SearchBean commonSearchBean) {
        // There are no null checks here, so searchList and each AGENTSALE dtoList must be
        // non-null. Unlike onTagDelete, this clears isAdd on every sale entry, not just one id.
        List<SearchBean.SubSearchBean> subSearchBeans = commonSearchBean.searchList;
        for (SearchBean.SubSearchBean searchBean : subSearchBeans) {
            if (TextUtils.equals("AGENTSALE", searchBean.type)) {//SALE
                List<SearchBean.SubSearchBean.DtoListBean> temp = searchBean.dtoList;
                for (int i = 0; i < temp.size(); i++) {
                    SearchBean.SubSearchBean.DtoListBean houseListBean = temp.get(i);
                    houseListBean.isAdd = false;
                }
            }
        }
        QFAssociateSaleHouseFragment saleHouseFragment = (QFAssociateSaleHouseFragment) mAdapter.instantiateItem(mPager, 0);
        saleHouseFragment.refreshData(commonSearchBean);
    }

    public void initRentFragment(SearchBean commonSearchBean) {
        // Mirrors initSaleFragment for AGENTRENT entries and the rental tab at position 1, with
        // the same non-null requirements.
        List<SearchBean.SubSearchBean> subSearchBeans = commonSearchBean.searchList;
        for (SearchBean.SubSearchBean searchBean : subSearchBeans) {
            if (TextUtils.equals("AGENTRENT", searchBean.type)) {//RENT
                List<SearchBean.SubSearchBean.DtoListBean> temp = searchBean.dtoList;
                for (int i = 0; i < temp.size(); i++) {
                    SearchBean.SubSearchBean.DtoListBean houseListBean = temp.get(i);
                    houseListBean.isAdd = false;
                }
            }
        }
        QFAssociateRentHouseFragment rentHouseFragment = (QFAssociateRentHouseFragment) mAdapter.instantiateItem(mPager, 1);
        rentHouseFragment.refreshData(commonSearchBean);
    }

    public void setDataAndRefresh(SearchBean commonSearchBean) {
        // Storing the result in the arguments and reading it back keeps the arguments in step with
        // the field that getItem hands to newly built tabs.
        getArguments().putSerializable(ExtraConstant.OBJECT_KEY, commonSearchBean);
        this.commonSearchBean = (SearchBean) getArguments().getSerializable(ExtraConstant.OBJECT_KEY);
        // Counts per sub-result type. A null or empty dtoList counts 0, and a type that appears
        // twice takes the later entry's count. A null or empty searchList leaves all six at zero.
        // The result itself must be non-null.
        int saleCount = 0, RentCount = 0, newHouseCount = 0, gardenCount = 0, workmateCount = 0, customerCount = 0;
        if (this.commonSearchBean.searchList == null || this.commonSearchBean.searchList.isEmpty())
            ;
        else {
            List<SearchBean.SubSearchBean> subSearchBeans = this.commonSearchBean.searchList;
            if (subSearchBeans != null && !subSearchBeans.isEmpty()) {
                for (SearchBean.SubSearchBean subSearchBean : subSearchBeans) {
                    if (TextUtils.equals("AGENTSALE", subSearchBean.type)) {
                        saleCount = subSearchBean.dtoList != null && !subSearchBean.dtoList.isEmpty() ? subSearchBean.dtoList.size() : 0;
                    } else if (TextUtils.equals("AGENTRENT", subSearchBean.type)) {
                        RentCount = subSearchBean.dtoList != null && !subSearchBean.dtoList.isEmpty() ? subSearchBean.dtoList.size() : 0;
                    } else if (TextUtils.equals("NEWHOUSE", subSearchBean.type)) {
                        newHouseCount = subSearchBean.dtoList != null && !subSearchBean.dtoList.isEmpty() ? subSearchBean.dtoList.size() : 0;
                    } else if (TextUtils.equals("GARDEN", subSearchBean.type)) {
                        gardenCount = subSearchBean.dtoList != null && !subSearchBean.dtoList.isEmpty() ? subSearchBean.dtoList.size() : 0;
                    } else if (TextUtils.equals("PERSON", subSearchBean.type)) {
                        workmateCount = subSearchBean.dtoList != null && !subSearchBean.dtoList.isEmpty() ? subSearchBean.dtoList.size() : 0;
                    } else if (TextUtils.equals("CUSTOMER", subSearchBean.type)) {
                        customerCount = subSearchBean.dtoList != null && !subSearchBean.dtoList.isEmpty() ? subSearchBean.dtoList.size() : 0;
                    }
                }
            }
        }

        houseCarEntry = getArguments().getBoolean(ExtraConstant.BOOLEAN_KEY);
        if (houseCarEntry) {
            // Order matches mTitles. For example, AGENTRENT with 3 entries and PERSON with 2 gives
            // {0, 3, 0, 0, 2, 0} in the six-tab layout, and {0, 3, 0} with house-car entry, where
            // the person count is dropped.
            mSubTitles = new int[]{saleCount, RentCount, newHouseCount};
        } else {
            mSubTitles = new int[]{saleCount, RentCount, newHouseCount, gardenCount, workmateCount, customerCount};
        }
        // Any exception from rebuilding or refreshing, such as a cast failure, is silently
        // dropped.
        try {
            // initData rebuilds the adapter with the new counts before refreshSubFragmentData
            // looks up tabs through it.
            initData();
            refreshSubFragmentData();
        } catch (Exception e) {
        }
    }

    /**
     * With houseCarEntry only the first three tabs exist, so the garden, workmate and customer
     * tabs are refreshed only in the six-tab layout.
     */
    private void refreshSubFragmentData() {
        // Each lookup returns the tab already in the child manager for that position or builds one
        // via getItem. Tabs built earlier with an older result are brought up to date only by
        // these refreshData calls.
        QFAssociateSaleHouseFragment saleHouseFragment = (QFAssociateSaleHouseFragment) mAdapter.instantiateItem(mPager, 0);
        saleHouseFragment.refreshData(commonSearchBean);

        QFAssociateRentHouseFragment rentHouseFragment = (QFAssociateRentHouseFragment) mAdapter.instantiateItem(mPager, 1);
        rentHouseFragment.refreshData(commonSearchBean);

        QFAssociateNewHouseFragment newHouseFragment = (QFAssociateNewHouseFragment) mAdapter.instantiateItem(mPager, 2);
        newHouseFragment.refreshData(commonSearchBean);

        if (houseCarEntry) {
            return;
        }

        QFAssociateGardenFragment gardenFragment = (QFAssociateGardenFragment) mAdapter.instantiateItem(mPager, 3);
        gardenFragment.refreshData(commonSearchBean);

        QFAssociateWorkmateFragment workmateFragment = (QFAssociateWorkmateFragment) mAdapter.instantiateItem(mPager, 4);
        workmateFragment.refreshData(commonSearchBean);

        QFAssociateCustomerFragment customerFragment = (QFAssociateCustomerFragment) mAdapter.instantiateItem(mPager, 5);
        customerFragment.refreshData(commonSearchBean);
    }

    /**
     * Unlike setDataAndRefresh, this updates only the sale and rental tabs and leaves the counts
     * and the selected page unchanged. Before onCreateView has run there is no adapter, so only
     * the stored result changes.
     */
    public void setdata(SearchBean commonSearchBean) {
        getArguments().putSerializable(ExtraConstant.OBJECT_KEY, commonSearchBean);
        this.commonSearchBean = (SearchBean) getArguments().getSerializable(ExtraConstant.OBJECT_KEY);
        if (mAdapter != null) {
            QFAssociateSaleHouseFragment saleHouseFragment = (QFAssociateSaleHouseFragment) mAdapter.instantiateItem(mPager, 0);
            saleHouseFragment.refreshData(this.commonSearchBean);

            QFAssociateRentHouseFragment rentHouseFragment = (QFAssociateRentHouseFragment) mAdapter.instantiateItem(mPager, 1);
            rentHouseFragment.refreshData(this.commonSearchBean);
        }
    }

    class AssociatePagerAdapter extends FragmentPagerAdapter implements TwoLineIconPagerSlidingTabStrip.TwoTitleTabProvider {

        public AssociatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Parcelable saveState() {
            // Returning null leaves the pager no adapter state to restore.
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            // Called only for a position that has no fragment yet, so the new tab gets the result
            // current at that moment; later results reach it only through refreshData.
            return getTabFragment(position, commonSearchBean);
        }

        @Override
        public int getCount() {
            // Follows the title count, which is 3 or 6 once initView has run.
            return mTitles != null ? mTitles.length : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }

    /**
     * Positions outside 0 to 5 yield null. Only the customer tab receives the lease flag and
     * contract person id.
     */
    private Fragment getTabFragment(int position, SearchBean commondSearchBean) {
        Fragment fragment = null;
        if (position == 0) {
            fragment = QFAssociateSaleHouseFragment.newInstance(commondSearchBean);
        } else if (position == 1) {
            fragment = QFAssociateRentHouseFragment.newInstance(commondSearchBean);
        } else if (position == 2) {
            fragment = QFAssociateNewHouseFragment.newInstance(commondSearchBean);
        } else if (position == 3) {
            fragment = QFAssociateGardenFragment.newInstance(commondSearchBean);
        } else if (position == 4) {
            fragment = QFAssociateWorkmateFragment.newInstance(commondSearchBean);
        } else if (position == 5) {
            fragment = QFAssociateCustomerFragment.newInstance(commondSearchBean,leaseContractPersonId,fromLease);
        }
        return fragment;
    }

    /**
     * getItem goes through getTabFragment, so this returns a newly built tab fragment, not the one
     * the pager hosts at that position.
     */
    public Fragment getFragment(int position) {
        return mAdapter.getItem(position);
    }
}
