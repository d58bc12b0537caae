/*
 * Shows a paged, pull-to-refresh list of trade reports fetched by GET from the transaction report
 * endpoint, optionally narrowed by a search keyword. An anonymous QFOkHttpSmartRefreshLayout
 * subclass supplies the request method, parameters, parse type, layout, divider and adapter, and
 * the fragment only triggers loads. The keyword lives in the fragment's arguments bundle:
 * doSearchKey stores it and reloads, and getParams reads it back on each request. Tapping an
 * item's child view opens the detail screen for that report.
 */
package com.calriria.agent.core.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.ui.view.fragment.LazyFragment;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.core.R;
import com.calriria.agent.core.adatper.TradeReportAdapter;
import com.calriria.agent.core.bean.TradeReportModel;
import com.calriria.agent.core.ui.activity.QFCoreTradeReportDetailActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class QFCoreAllReportFragment extends LazyFragment {
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    QFOkHttpSmartRefreshLayout xListViewHelper;

    /**
     * Always attaches an empty Bundle, so getArguments is not null when doSearchKey or getParams
     * use it.
     */
    public static QFCoreAllReportFragment newInstance() {
        QFCoreAllReportFragment houseCallInFragment = new QFCoreAllReportFragment();
        Bundle bundle = new Bundle();
        houseCallInFragment.setArguments(bundle);
        return houseCallInFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.core_fragment_all_report, null);
        initView(view);
        return view;
    }

    private void initView(View convertView) {
        mSmartRefreshLayout = (SmartRefreshLayout) convertView.findViewById(R.id.smart_refresh);
        mRecyclerView = (RecyclerView) convertView.findViewById(R.id.recycler_view);
        // The helper is created only here, so loadData, fetchData and doSearchKey depend on
        // onCreateView having run first.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<TradeReportModel>(getActivity(), UrlConstant.TRANSACTION_REPORT_LIST, mSmartRefreshLayout, mRecyclerView, mSmartRefreshLayout, 1, 20) {

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFCoreAllReportFragment.this.getActivity());
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<TradeReportModel>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("currentPage", String.valueOf(page));
                params.put("pageSize", String.valueOf(minPageSize));
                // The keyword is stored as a Serializable and cast back to String; before any
                // search it is absent, and the check below leaves it out.
                String keyWord = (String) QFCoreAllReportFragment.this.getArguments().getSerializable("searchKey");
                if (!TextUtils.isEmpty(keyWord)) {
                    params.put("tenementDetail", keyWord);
                }
                return params;
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                // Each row is separated by a 15-pixel gap in the divider color.
                return new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application).size(15).colorResId(R.color.res_color_divider).build();
            }

            @Override
            public RecyclerViewBaseAdapter<TradeReportModel> genListViewAdapter() {
                TradeReportAdapter adapter = new TradeReportAdapter(QFCoreAllReportFragment.this.getContext(), R.layout.core_item_trade_report);
                adapter.setmOnItemChildClickListener(new RecyclerViewBaseAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                        Intent intent=new Intent(QFCoreAllReportFragment.this.getContext(),QFCoreTradeReportDetailActivity.class);
                        intent.putExtra("reportId",((TradeReportModel)adapter.getItem(position)).id);
                        QFCoreAllReportFragment.this.startActivity(intent);
                    }
                });
                return adapter;
            }
        };
    }

    private void loadData() {
        // Resetting the adapter before setListView clears the old rows, so results for a new
        // keyword do not mix with the previous list.
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    @Override
    public void fetchData() {
        loadData();
    }

    public void doSearchKey(String keyword) {
        // Writing into the arguments bundle keeps the keyword for every later getParams call, not
        // just this reload.
        getArguments().putSerializable("searchKey", keyword);
        loadData();
    }
}
