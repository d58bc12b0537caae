/*
 * Shows the CUSTOMER group of a search result as a clickable list inside the associate search
 * screen. newInstance packs the SearchBean, a lease flag and a contract person id into the
 * arguments. onCreate reads them back and picks out the customer entries, and the base view setup
 * then calls setData to build the adapter. refreshData swaps in a new bean later, either updating
 * the adapter or building it on first data. A tap caches the entry in the host activity, then
 * opens a customer detail screen through ARouter with the lease values or through the activity's
 * own route.
 */
package com.calriria.agent.search.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.AssociateListBean;
import com.calriria.agent.search.R;
import com.calriria.agent.search.ui.activity.QFSearchBaseActivity;
import com.calriria.agent.search.ui.adapter.QFAssociateCustomerAdapter;
import com.calriria.agent.service.bean.SearchBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 首页客户关联列表
 */
public class QFAssociateCustomerFragment extends QFAssociateBaseFragment {


    /**
     * Stays null when no CUSTOMER group existed at view creation, until refreshData runs with a view.
     */
    QFAssociateCustomerAdapter mAdaper;
    SearchBean mCommonSearchBean;
    List<SearchBean.SubSearchBean.DtoListBean> customerList;
    /**
     * When true, taps open the detail screen through ARouter and pass leaseContractPersonId along.
     */
    boolean fromLease;
    String leaseContractPersonId;

    public static Fragment newInstance(SearchBean subSearchBeans,String leaseContractPersonId,boolean fromLease) {
        Fragment fragment = new QFAssociateCustomerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ExtraConstant.OBJECT_KEY, subSearchBeans);
        bundle.putBoolean("fromLease", fromLease);
        bundle.putString("leaseContractPersonId", leaseContractPersonId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCommonSearchBean = (SearchBean) getArguments().getSerializable(ExtraConstant.OBJECT_KEY);
        fromLease = getArguments().getBoolean("fromLease");
        leaseContractPersonId = getArguments().getString("leaseContractPersonId");
        // Every group is scanned and the last one typed CUSTOMER wins. With none, customerList
        // stays null and setData builds no adapter. An empty dtoList is kept as is here, while
        // refreshData replaces it.
        if (mCommonSearchBean.searchList != null && !mCommonSearchBean.searchList.isEmpty()) {
            List<SearchBean.SubSearchBean> listAll = mCommonSearchBean.searchList;
            if (!listAll.isEmpty()) {
                for (SearchBean.SubSearchBean bean : listAll) {
                    if (TextUtils.equals("CUSTOMER", bean.type)) {
                        customerList = bean.dtoList;
                    }
                }
            }
        }
    }

    @Override
    public void setEmptyData() {
        ivIcon.setImageResource(R.drawable.common_no_data);
        tvMessage.setText("没有找到相关客户哦");
    }

    @Override
    public void setData() {
        // A null list means no CUSTOMER group was present, so nothing is attached to recycleResult
        // and only the icon and text from setEmptyData were set.
        if (customerList != null) {
            recycleResult.setEmptyView(llEmptyView);
            recycleResult.setLayoutManager(new LinearLayoutManager(getContext()));
            // The listener captures this activity, so both the cast and later taps require the
            // host to be a QFSearchBaseActivity.
            QFSearchBaseActivity activity = (QFSearchBaseActivity) getActivity();
            mAdaper = new QFAssociateCustomerAdapter(activity, customerList);
            mAdaper.setIItemCliclkListener(new QFAssociateCustomerAdapter.IItemeCliclk() {
                @Override
                public void onItemCliclk(SearchBean.SubSearchBean.DtoListBean bean) {
                    // The entry is cached before any navigation, so it is stored on the lease
                    // route as well as the normal one.
                    activity.cacheToLocal(bean, AssociateListBean.AssociateType.CUSTOMER);
                    if (fromLease) {
                        activity.viewHistory(bean.id, "CUSTOMER");
                        ARouter.getInstance().build("/customer/QFCustomerDetailActivity")
                                .withString(ExtraConstant.STRING_KEY, bean.id)
                                .withString("leaseContractPersonId", leaseContractPersonId)
                                .withBoolean("fromLease", fromLease)
                                .navigation(getActivity(),123);
                    } else {
                        activity.gotoCustomerActivity(bean);
                    }
                }
            });
            recycleResult.setAdapter(mAdaper);
        }
    }

    public void refreshData(SearchBean commonSearchBean) {
        // Writing the bean back into the arguments makes a recreated fragment's onCreate parse
        // this latest result instead of the first one.
        getArguments().putSerializable(ExtraConstant.OBJECT_KEY, commonSearchBean);
        mCommonSearchBean = (SearchBean) getArguments().getSerializable(ExtraConstant.OBJECT_KEY);
        customerList = null;
        if (commonSearchBean.searchList != null && !commonSearchBean.searchList.isEmpty()) {
            List<SearchBean.SubSearchBean> listAll = commonSearchBean.searchList;
            if (!listAll.isEmpty()) {
                for (SearchBean.SubSearchBean bean : listAll) {
                    if (TextUtils.equals("CUSTOMER", bean.type)) {
                        // A bean lacking a CUSTOMER group leaves the list cleared.
                        customerList = bean.dtoList;
                    }
                }
            }
        }
        // Both null and empty become a fresh empty list, so the adapter is never handed null. For
        // example, a result holding only a GARDEN group leaves the customer list empty.
        if (customerList == null || customerList.isEmpty()) {
            customerList = new ArrayList<>();
        }
        // No adapter means setData found no list earlier; with a view present it is attached now.
        if (mAdaper != null) {
            mAdaper.setCustomerList(customerList);
            mAdaper.notifyDataSetChanged();
        } else if (getView() != null) {
            setData();
        }
    }
}
