/*
 * Turns the associate list passed in the fragment arguments into a list of customer entries. It
 * shows them in the inherited history recycler, or shows the empty layout when no customer is
 * found. onCreate reads the arguments written by either newInstance, then setData asks
 * getHistoryData for the rows and wires the adapter. A row click does one of two things: in the
 * lease flow it records the view and opens the customer detail screen, otherwise it hands the
 * customer to the host activity.
 */
package com.calriria.agent.search.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.AssociateListBean;
import com.calriria.agent.search.ui.activity.QFSearchBaseActivity;
import com.calriria.agent.search.ui.adapter.QFCustomerItemAdapter;
import com.calriria.agent.service.bean.SearchBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class QFSearchCustomerFragment extends QFSearchWorkCusBaseFragment<SearchBean.SubSearchBean.DtoListBean> {

    /**
     * Created only when getHistoryData returns rows; stays null otherwise.
     */
    QFCustomerItemAdapter mAdaper;

    /**
     * Without the lease extras, onCreate reads fromLease as false and leaseContractPersonId as
     * null, so clicks go to the host activity's customer screen.
     */
    public static Fragment newInstance(AssociateListBean associateListBean) {
        Fragment fragment = new QFSearchCustomerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ExtraConstant.OBJECT_KEY, associateListBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    boolean fromLease;
    String leaseContractPersonId;

    /**
     * The keys "fromLease" and "leaseContractPersonId" must match the ones read in onCreate.
     */
    public static Fragment newInstance(AssociateListBean associateListBean, boolean fromLease, String personId) {
        Fragment fragment = new QFSearchCustomerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ExtraConstant.OBJECT_KEY, associateListBean);
        bundle.putBoolean("fromLease", fromLease);
        bundle.putString("leaseContractPersonId", personId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both factories set arguments; creating the fragment without them makes getArguments()
        // null here.
        associateListBean = (AssociateListBean) getArguments().getSerializable(ExtraConstant.OBJECT_KEY);
        this.fromLease = getArguments().getBoolean("fromLease");
        this.leaseContractPersonId = getArguments().getString("leaseContractPersonId");
    }

    @Override
    public void setData() {
        List<SearchBean.SubSearchBean.DtoListBean> customerListTags = getHistoryData();
        if (null != customerListTags) {
            recycleHistory.setLayoutManager(new LinearLayoutManager(getContext()));
            // The host must be a QFSearchBaseActivity or this cast throws; the final local is
            // captured by the click listener.
            final QFSearchBaseActivity activity = (QFSearchBaseActivity) getActivity();
            mAdaper = new QFCustomerItemAdapter(customerListTags);
            mAdaper.setIItemCliclkListener(new QFCustomerItemAdapter.IItemeCliclk() {
                @Override
                public void onItemCliclk(SearchBean.SubSearchBean.DtoListBean mCustomer) {
                    // Lease flow: record the customer in view history with type "CUSTOMER", then
                    // open the detail screen for a result with request code 123, passing the lease
                    // person id and flag on.
                    if (fromLease) {
                        activity.viewHistory(mCustomer.id, "CUSTOMER");
                        ARouter.getInstance().build("/customer/QFCustomerDetailActivity")
                                .withString(ExtraConstant.STRING_KEY, mCustomer.id)
                                .withString("leaseContractPersonId", leaseContractPersonId)
                                .withBoolean("fromLease", fromLease)
                                .navigation(activity, 123);
                    } else {
                        activity.gotoCustomerActivity(mCustomer);
                    }
                }
            });
            recycleHistory.setAdapter(mAdaper);
        }
    }

    @Override
    public List<SearchBean.SubSearchBean.DtoListBean> getHistoryData() {
        if (null == associateListBean || null == associateListBean.associateList || associateListBean.associateList.size() <= 0) {
            llHouseListHistoryEmpty.setVisibility(View.VISIBLE);
            return null;
        }
        List<AssociateListBean.AssociateBean> list = sortList(associateListBean.associateList);
        // Cleared first so repeated calls do not pile up entries from earlier runs.
        associateBeanList.clear();
        for (int i = 0; i < list.size(); i++) {
            AssociateListBean.AssociateBean associateBean = list.get(i);
            // Only CUSTOMER entries are kept, in sorted order; for types SALE, CUSTOMER, RENT,
            // CUSTOMER this keeps the second and fourth.
            if (AssociateListBean.AssociateType.CUSTOMER == associateBean.type) {
                associateBeanList.add(associateBean);
            }
        }
        if (associateBeanList == null || associateBeanList.size() <= 0) {
            llHouseListHistoryEmpty.setVisibility(View.VISIBLE);
            return null;
        }
        if (associateBeanList == null || associateBeanList.size() <= 0) {
            return null;
        }
        // Each kept entry is copied into the row type the adapter takes, carrying only id, name
        // and intention.
        List<SearchBean.SubSearchBean.DtoListBean> customerBeanList = new ArrayList<>();
        for (int i = 0; i < associateBeanList.size(); i++) {
            AssociateListBean.AssociateBean associateBean = associateBeanList.get(i);
            SearchBean.SubSearchBean.DtoListBean customerBean = new SearchBean.SubSearchBean.DtoListBean();
            customerBean.id = associateBean.id;
            customerBean.name = associateBean.name;
            customerBean.intention = associateBean.intention;
            customerBeanList.add(customerBean);
        }
        return customerBeanList;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Nulls Fragment's private child fragment manager after the view goes, so a later
            // getChildFragmentManager call builds a new one. If the field is absent or
            // inaccessible, the exception is rethrown unchecked and crashes the app.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
