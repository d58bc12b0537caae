/*
 * Shows the settlement statements of one report in a refreshable, paged list. The report id
 * arrives as the STRING_KEY extra. A QFOkHttpSmartRefreshLayout is configured to issue GET
 * requests to GET_COMMISSION_SETTLEMENTS, parse each page as PageMode of FinalStatementModel, and
 * render the items with FinalStatementAdapter. onCreate builds the helper first and then calls
 * loadData, which resets the helper's adapter before starting the list.
 */
package com.calriria.agent.core.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.core.R;
import com.calriria.agent.core.adatper.FinalStatementAdapter;
import com.calriria.agent.core.bean.FinalStatementModel;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class QFCoreFinalStatementActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    QFOkHttpSmartRefreshLayout xListViewHelper;
    /**
     * Stays null when the STRING_KEY extra is absent; getParams still sends it under reportId.
     */
    String reportId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_activity_final_statement);

        ((TextView) findViewById(R.id.tvTopTitle)).setText("结算单");
        if (getIntent().hasExtra(ExtraConstant.STRING_KEY)) {
            reportId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        }

        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // The SmartRefreshLayout is passed twice, once as the refresh layout and once as the
        // content view.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<FinalStatementModel>(
                QFCoreFinalStatementActivity.this, UrlConstant.GET_COMMISSION_SETTLEMENTS,
                mSmartRefreshLayout, mRecyclerView, mSmartRefreshLayout, 1, 20) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFCoreFinalStatementActivity.this);
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<FinalStatementModel>>>() {
                }.getType();
            }

            // Every page request carries the same reportId, together with page and minPageSize
            // taken from the helper's state.
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("reportId", reportId);
                params.put("currentPage", String.valueOf(page));
                params.put("pageSize", String.valueOf(minPageSize));
                return params;
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                // The divider is 1 unit thick, uses the shared divider colour and is inset on both
                // sides by res_item_margin.
                return new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application)
                        .size(1)
                        .colorResId(R.color.res_color_divider)
                        .marginResId(R.dimen.res_item_margin, R.dimen.res_item_margin)
                        .build();
            }

            @Override
            public RecyclerViewBaseAdapter<FinalStatementModel> genListViewAdapter() {
                FinalStatementAdapter adapter = new FinalStatementAdapter(QFCoreFinalStatementActivity.this, R.layout.core_item_final_statement);
                return adapter;
            }
        };
        // Runs only after xListViewHelper is assigned, because loadData dereferences it.
        loadData();
    }

    private void loadData() {
        // The adapter is reset before setListView hands control to the helper, and loadData is
        // called only from onCreate.
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }
}
