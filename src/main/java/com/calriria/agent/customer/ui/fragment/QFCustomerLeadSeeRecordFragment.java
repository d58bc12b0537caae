/*
 * Lists the lead-see records for one customer, page by page, through a QFOkHttpSmartRefreshLayout
 * helper. The anonymous subclass supplies the GET method, linear layout, response type, query
 * parameters, divider and row adapter. fetchData resets the adapter and asks the helper to build
 * the list again. A DeleteLeadHouse event triggers the same reload. EventBus registration spans
 * onCreate to onDestroy, wider than the view's lifetime.
 */
package com.calriria.agent.customer.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.ui.view.fragment.LazyFragment;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.adapter.CustomerRecordToSeeAdapter;
import com.calriria.agent.customer.bean.CustomerRecordToSee;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 客户带看记录
 */
public class QFCustomerLeadSeeRecordFragment extends LazyFragment {
    private Activity activity;
    String customerId;

    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    QFOkHttpSmartRefreshLayout<CustomerRecordToSee> xListViewHelper;

    AppBarLayout mAppBarLayout;

    /**
     * Only customerId is put into the arguments; onCreate reads it back from there.
     */
    public static QFCustomerLeadSeeRecordFragment newInstance(String customerId, String version) {
        QFCustomerLeadSeeRecordFragment fragment = new QFCustomerLeadSeeRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ExtraConstant.STRING_KEY, customerId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Creating the fragment without newInstance leaves no arguments, and this read throws.
        customerId = getArguments().getString(ExtraConstant.STRING_KEY);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.customer_fragment_customer_record, container, false);
        initView(convertView);
        return convertView;
    }

    private void initView(View view) {
        mSmartRefreshLayout = view.findViewById(R.id.smart_refresh);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        // The helper is created only when the view is built, so anything using xListViewHelper
        // must run after onCreateView.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<CustomerRecordToSee>(activity, UrlConstant.GET_LEAD_RECORD_BY_CUSTOMERID, mSmartRefreshLayout, mRecyclerView, mSmartRefreshLayout, 1, 20) {

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(activity);
            }

            @Override
            public Type getParseType() {
                // Each response is parsed as a ReturnResult wrapping a PageMode of
                // CustomerRecordToSee rows.
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<CustomerRecordToSee>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                // The map is rebuilt on every request from the helper's current page and
                // minPageSize. For example page 2 with minPageSize 20 sends currentPage=2,
                // pageSize=20, the customerId and sort=DESC.
                Map<String, String> mParams = new HashMap<>();
                mParams.put("currentPage", String.valueOf(page));
                mParams.put("pageSize", String.valueOf(minPageSize));
                mParams.put("customerId", customerId);
                mParams.put("sort","DESC");
                return mParams;
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(activity)
                        .drawable(R.drawable.res_divider_10dp)
                        .build();
            }

            @Override
            public RecyclerViewBaseAdapter<CustomerRecordToSee> genListViewAdapter() {
                return new CustomerRecordToSeeAdapter(activity, R.layout.customer_lead_see_record);
            }
        };
    }

    public void setOnPageSelected(AppBarLayout appBarLayout) {
        mAppBarLayout = appBarLayout;
        mAppBarLayout.setExpanded(false);
    }

    @Override
    public void fetchData() {
        // The adapter is reset before setListView, so a reload starts from the helper's list setup
        // again.
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    /**
     * 删除房
     */
    @Subscribe
    public void onMessageEvent(EventMessage.DeleteLeadHouse deleteLeadHouse) {
        // With no thread mode given, EventBus calls this on the posting thread, and the reload
        // runs there.
        fetchData();
    }

}
