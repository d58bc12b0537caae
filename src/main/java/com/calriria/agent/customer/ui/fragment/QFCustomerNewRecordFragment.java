/*
 * Lists NewReportBean records from the new-house reservation page endpoint for one private
 * customer, whose id is passed to newInstance. The id travels in the fragment arguments, is read
 * back in onCreate, and goes with each page request as the privateCustomerId GET parameter.
 * QFOkHttpSmartRefreshLayout handles paging, parsing and the adapter. When LazyFragment calls
 * fetchData, the list is cleared and requested again.
 */
package com.calriria.agent.customer.ui.fragment;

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
import com.calriria.agent.customer.adapter.NewReportAdapter;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.NewReportBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class QFCustomerNewRecordFragment extends LazyFragment {

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private BaseActivity activity;

    /**
     * Customer id read from the arguments and sent as privateCustomerId on every request.
     */
    String privateId;
    QFOkHttpSmartRefreshLayout<NewReportBean> xListViewHelper;
    AppBarLayout mAppBarLayout;

    /**
     * The id is stored in the arguments because they survive fragment recreation; onCreate reads
     * them back, so a fragment built with the plain constructor would get null from getArguments()
     * and fail there.
     */
    public static QFCustomerNewRecordFragment newInstance(String privateId) {
        QFCustomerNewRecordFragment fragment = new QFCustomerNewRecordFragment();
        Bundle args = new Bundle();
        args.putString(ExtraConstant.STRING_KEY, privateId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        privateId = getArguments().getString(ExtraConstant.STRING_KEY);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing container with attachToRoot false gives the root its layout params from the
        // parent without adding it to the parent here.
        View convertView = inflater.inflate(R.layout.customer_fragment_customer_record, container, false);
        initView(convertView);
        return convertView;
    }

    private void initView(View convertView) {
        mSmartRefreshLayout = convertView.findViewById(R.id.smart_refresh);
        mRecyclerView = convertView.findViewById(R.id.recycler_view);
        // mSmartRefreshLayout is passed both as the refresh layout and as the content view
        // argument.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<NewReportBean>(activity, UrlConstant.QUERY_NEW_HOUSE_RESERVATION_PAGE, mSmartRefreshLayout, mRecyclerView, mSmartRefreshLayout, 1, 20) {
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
                return new TypeToken<ReturnResult<CommonModelWrapper.ItemPageMode<NewReportBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // page and minPageSize are the helper's paging state, so each GET carries the page
                // currently being loaded.
                params.put("currentPage", String.valueOf(page));
                params.put("pageSize", String.valueOf(minPageSize));
                params.put("privateCustomerId", privateId);
                return params;
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(activity)
                        .drawable(R.drawable.res_common_divider)
                        .build();
            }

            @Override
            public RecyclerViewBaseAdapter<NewReportBean> genListViewAdapter() {
                return new NewReportAdapter(activity, R.layout.customer_item_new_record);
            }
        };
    }

    /**
     * Keeps the host's app bar and collapses it when this page is selected; the caller must pass a
     * non-null AppBarLayout.
     */
    public void setOnPageSelected(AppBarLayout appBarLayout) {
        mAppBarLayout = appBarLayout;
        mAppBarLayout.setExpanded(false);
    }

    @Override
    public void fetchData() {
        // The reset clears old rows so the reload does not append to them; xListViewHelper exists
        // only after onCreateView has run.
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }
}
