/*
 * Shows a paged list of transaction reports filtered to the TRANSFER_NORECEIVABLE warning type
 * through a QFOkHttpSmartRefreshLayout helper built in initView. The helper gets its method,
 * layout manager, parse type, params, divider and adapter from the anonymous subclass. getParams
 * reads an optional search key from the fragment arguments on every page request. fetchData and
 * doSearchKey both reset the adapter and reload; doSearchKey first stores the keyword so the next
 * request includes it. Tapping an item child opens the detail activity with that report's id.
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

public class QFCoreTranserReportFragment extends LazyFragment {
    /**
     * Created in initView, so loadData depends on onCreateView having run first.
     */
    QFOkHttpSmartRefreshLayout xListViewHelper;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;

    public static QFCoreTranserReportFragment newInstance() {
        QFCoreTranserReportFragment fragment = new QFCoreTranserReportFragment();
        // An empty arguments bundle is set so getParams and doSearchKey can read and write
        // searchKey without a null bundle.
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.core_fragment_transer_report, null);
        initView(view);
        return view;
    }

    private void initView(View convertView) {
        mSmartRefreshLayout = convertView.findViewById(R.id.smart_refresh);
        mRecyclerView = convertView.findViewById(R.id.recycler_view);

        // The helper drives paging and refresh; the overrides below supply the request and list
        // specifics.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<TradeReportModel>(getActivity(), UrlConstant.TRANSACTION_REPORT_LIST, mSmartRefreshLayout, mRecyclerView, mSmartRefreshLayout, 1, 20) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFCoreTranserReportFragment.this.getActivity());
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<TradeReportModel>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // page and minPageSize are helper fields, so each request sends the helper's
                // current page.
                params.put("currentPage", String.valueOf(page));
                params.put("pageSize", String.valueOf(minPageSize));
                params.put("earlyWarnerEnum", "TRANSFER_NORECEIVABLE");
                // The keyword is read from arguments on every request, so after doSearchKey it
                // applies to all later pages; a null or empty keyword omits tenementDetail
                // entirely.
                String keyWord = (String) QFCoreTranserReportFragment.this.getArguments().getSerializable("searchKey");
                if (!TextUtils.isEmpty(keyWord))
                    params.put("tenementDetail", keyWord);
                return params;
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application)
                        .size(15)
                        .colorResId(R.color.res_color_divider)
                        .build();
            }

            @Override
            public RecyclerViewBaseAdapter<TradeReportModel> genListViewAdapter() {
                TradeReportAdapter adapter = new TradeReportAdapter(QFCoreTranserReportFragment.this.getContext(), R.layout.core_item_trade_report);
                adapter.setmOnItemChildClickListener(new RecyclerViewBaseAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                        Intent intent = new Intent(QFCoreTranserReportFragment.this.getContext(), QFCoreTradeReportDetailActivity.class);
                        // The clicked position is resolved back to its TradeReportModel, and that
                        // report's id is passed to the detail screen.
                        intent.putExtra("reportId", ((TradeReportModel) adapter.getItem(position)).id);
                        QFCoreTranserReportFragment.this.startActivity(intent);
                    }
                });
                return adapter;
            }
        };

    }

    private void loadData() {
        // The adapter is reset before setListView starts the request; fetchData and doSearchKey
        // both go through this order.
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    @Override
    public void fetchData() {
        loadData();
    }

    public void doSearchKey(String keyword) {
        // The keyword is kept in the arguments bundle, where getParams reads it on each request;
        // passing null or empty clears the filter.
        getArguments().putSerializable("searchKey", keyword);
        loadData();
    }
}
