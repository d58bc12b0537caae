/*
 * Shows a searchable, paged list of deal persons and returns the tapped one to the caller, reusing
 * the customer-selection layout under a different title. Search input is debounced through a
 * Handler and reloads the list via loadData. The QFOkHttpSmartRefreshLayout subclass supplies a
 * JSON body from getUpJson and a form map from getParams, both carrying the same page and keyword
 * fields, along with the parse type, layout, divider and adapter. A tap ends the screen with the
 * DealPersonBean under OBJECT_KEY and RESULT_OK.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.DealPersonAdapter;
import com.calriria.agent.house.bean.DealPersonBean;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择成交人
 */

public class SelectDealPersonActivity extends BaseActivity {

    //控 件列表-----------------------------------------------------
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout smartRefresh;
    QFOkHttpSmartRefreshLayout xListViewHelper;
    private EditText etSearch;
    private LinearLayout llSearch;

    //参数变量------------------------------------------------------
    String keyWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the same layout as SelectCustomerActivity; on this screen only the title text
        // and the adapter's row layout differ.
        setContentView(R.layout.activity_select_customer);
        initView();
    }

    private void initView() {
        ((TextView) this.findViewById(R.id.tvTopTitle)).setText("选择成交人");

        llSearch = (LinearLayout) findViewById(R.id.ll_search);
        etSearch = (EditText) findViewById(R.id.et_search);
        smartRefresh = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removing the pending runnable on every change means only the last edit in a
                // burst schedules a reload.
                handler.removeCallbacks(delayInputRun);
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so whitespace-only input counts as empty and drops the
                // telOrName filter.
                keyWord = s.toString().trim();
                // The reload fires 800 ms after the latest edit; any edit inside that window
                // cancels it and starts the wait again.
                handler.postDelayed(delayInputRun,DELAY);
            }
        });

        smartRefresh.setBackgroundColor(getResources().getColor(R.color.white));
        xListViewHelper = new QFOkHttpSmartRefreshLayout<DealPersonBean>(this, UrlConstant.INTENTION_BILL_BROKER_QUERY, smartRefresh, mRecyclerView, smartRefresh, 1, 20) {
            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(SelectDealPersonActivity.this);
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<DealPersonBean>>>() {
                }.getType();
            }

            @Override
            protected String getUpJson() {
                Map<String, String> params = new HashMap<>();
                // No broker id is sent here. The body holds page, page size and, when non-empty,
                // telOrName, all as strings.
                params.put("currentPage", String.valueOf(getPage()));
                params.put("pageSize", String.valueOf(getPageSize()));
                if (!TextUtils.isEmpty(keyWord)) {
                    params.put("telOrName", keyWord);
                }
                return new Gson().toJson(params);
            }

            @Override
            public Map<String, String> getParams() {
                // Returns a form map with a single key, params, whose value is the JSON of the
                // same fields. Here page and pageSize go into a Map<String, Object>, so Gson
                // writes them with their own types instead of as strings, e.g. currentPage 1
                // rather than "1".
                Map<String, String> params = new HashMap<>();
                Map<String, Object> jsonParms = new HashMap<>();
                jsonParms.put("currentPage", getPage());
                jsonParms.put("pageSize", getPageSize());
                if (!TextUtils.isEmpty(keyWord)) {
                    jsonParms.put("telOrName", keyWord);
                }
                params.put("params", new Gson().toJson(jsonParms));
                return params;
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application)
                        .size(1)
                        .colorResId(R.color.res_color_divider)
                        .marginResId(R.dimen.common_margin_15dp, R.dimen.common_margin_15dp)
                        .build();
            }

            @Override
            public RecyclerViewBaseAdapter genListViewAdapter() {
                DealPersonAdapter adapter = new DealPersonAdapter(SelectDealPersonActivity.this, R.layout.item_deal_person);
                adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                        Intent intent = new Intent();
                        // The cast selects the putExtra overload for the bean, and the caller gets
                        // it back under OBJECT_KEY.
                        intent.putExtra(ExtraConstant.OBJECT_KEY, (DealPersonBean)adapter.getItem(position));
                        SelectDealPersonActivity.this.setResult(RESULT_OK, intent);
                        SelectDealPersonActivity.this.finish();
                    }
                });
                return adapter;
            }

            @Override
            protected void onLoadDataComplete(List<DealPersonBean> newItems) {
                // super runs first, so the adapter's list already holds the loaded items when it
                // is checked.
                super.onLoadDataComplete(newItems);
                List<DealPersonBean> retList = getmAdapter().getmObjects();
                // A null or empty item list resets the adapter. xListViewHelper is this same
                // object and is already assigned here, because loading starts only in loadData,
                // after construction.
                if (retList == null || retList.size() <= 0) {
                    xListViewHelper.getmAdapter().reset();
                }
            }

            @Override
            protected void handleException(Throwable ex) {
                super.handleException(ex);
            }
        };

        // The first load runs with an empty keyword, so the unfiltered list is requested.
        loadData();
    }

    private void loadData(){
        // Resetting before setListView makes every reload, whether the first one or one from a
        // search, start from the adapter's reset state.
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    /**
     * The Handler is created during activity construction on the main thread, so delayInputRun
     * runs there. Both fields are initialised before onCreate, so the text watcher never sees them
     * null.
     */
    private Handler handler = new Handler();
    private static final int DELAY = 800;
    private Runnable delayInputRun = new Runnable() {
        @Override
        public void run() {
            loadData();
        }
    };


}
