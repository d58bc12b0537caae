/*
 * Shows the customer's demands from a CustomerDetailBean passed in the arguments, as a vertical
 * list. The adapter is built in fetchData rather than onCreateView. Edit clicks are sent back to
 * the host QFCustomerDetailActivity through editDemand.
 */
package com.calriria.agent.customer.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.ui.view.fragment.LazyFragment;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.ui.activity.QFCustomerDetailActivity;
import com.calriria.agent.customer.ui.adapter.QFCustomerIntentionAdapter;
import com.calriria.agent.service.bean.CustomerDetailBean;

/**
 * 客户意向
 */
public class QFCustomerIntentionFragment extends LazyFragment {
    QFCustomerDetailActivity activity;
    CustomerDetailBean customerDetailBean;
    /**
     * Read from the arguments and handed unchanged to the adapter.
     */
    boolean fromLease;

    private RecyclerView mRecyclerView;

    AppBarLayout mAppBarLayout;

    public static Fragment newInstance(CustomerDetailBean customerDetailBean, boolean fromLease) {
        Fragment fragment = new QFCustomerIntentionFragment();
        Bundle args = new Bundle();
        args.putSerializable(ExtraConstant.OBJECT_KEY, customerDetailBean);
        args.putBoolean(ExtraConstant.BOOLEAN_KEY, fromLease);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a QFCustomerDetailActivity, since editDemand is called on it.
        activity = (QFCustomerDetailActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read without a null check, so the fragment must be created through
        // newInstance.
        customerDetailBean = (CustomerDetailBean) getArguments().getSerializable(ExtraConstant.OBJECT_KEY);
        fromLease = getArguments().getBoolean(ExtraConstant.BOOLEAN_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.customer_fragment_intention, container, false);
        mRecyclerView = convertView.findViewById(R.id.recycler_view);
        return convertView;
    }

    /**
     * Keeps the app bar reference and collapses it when this page is selected.
     */
    public void setOnPageSelected(AppBarLayout appBarLayout) {
        mAppBarLayout = appBarLayout;
        mAppBarLayout.setExpanded(false);
    }

    @Override
    public void fetchData() {
        // With no bean the RecyclerView never gets a layout manager or adapter and stays empty.
        if (customerDetailBean != null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            // Editing is allowed only when permission is present and alterDemand is true; a null
            // permission means read-only.
            final QFCustomerIntentionAdapter qfCustomerIntentionAdapter = new QFCustomerIntentionAdapter(activity, R.layout.customer_item_intention
                    , customerDetailBean.demands, customerDetailBean.id,(customerDetailBean.permission != null) && customerDetailBean.permission.alterDemand, fromLease,
                    new QFCustomerIntentionAdapter.IOnEditClickListener() {
                @Override
                public void clickEdit() {
                    if (activity != null) {
                        activity.editDemand();
                    }
                }
            });
            mRecyclerView.setAdapter(qfCustomerIntentionAdapter);
        }
    }

}
