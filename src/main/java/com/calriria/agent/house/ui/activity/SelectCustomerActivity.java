/*
 * Shows a searchable, paged list of customers for one broker and returns the tapped customer to
 * the caller. The broker id comes in as an intent extra and is sent with every query. Search text
 * is debounced through a Handler before the list is reloaded. The anonymous
 * QFOkHttpSmartRefreshLayout subclass supplies the request body, parse type, layout, divider and
 * adapter. The adapter's click listener ends the screen with the chosen IntentionBillCustomerBean
 * under OBJECT_KEY and RESULT_OK.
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.IntentionBillCustomerAdapter;
import com.calriria.agent.house.bean.IntentionBillCustomerBean;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 选择客户
 */

public class SelectCustomerActivity extends BaseActivity {

    //控 件列表-----------------------------------------------------
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout smartRefresh;
    QFOkHttpSmartRefreshLayout xListViewHelper;
    private EditText etSearch;

    //参数变量------------------------------------------------------
    String brokerId,keyWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_customer);
        // initData must run before initView, because initView ends with loadData and getUpJson
        // reads brokerId for that first request.
        initData();
        initView();
    }

    private void initData() {
        // brokerId is null when the caller leaves out the STRING_KEY extra, and it is still put
        // into every request body.
        brokerId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
    }

    private void initView() {
        ((TextView) this.findViewById(R.id.tvTopTitle)).setText("选择客户");

        etSearch = (EditText) findViewById(R.id.et_search);
        smartRefresh = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit cancels any pending reload, so only the last change in a burst of
                // typing survives.
                handler.removeCallbacks(delayInputRun);
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so input made only of spaces becomes empty and the
                // telOrName filter is left out of the next request.
                keyWord = s.toString().trim();
                // Schedules the reload DELAY (800 ms) after the latest edit. Typing "abc" within
                // 800 ms posts three times, but two of those posts are removed, so only one
                // request is made.
                handler.postDelayed(delayInputRun,DELAY);
            }
        });

        smartRefresh.setBackgroundColor(getResources().getColor(R.color.white));
        xListViewHelper = new QFOkHttpSmartRefreshLayout<IntentionBillCustomerBean>(this, UrlConstant.INTENTION_BILL_CUSTOMER_QUERY, smartRefresh, mRecyclerView, smartRefresh, 1, 20) {
            @Override
            protected String getUpJson() {
                // Builds the JSON body. Page and page size are turned into strings, brokerId is
                // always included, and telOrName is added only when the keyword is non-empty; for
                // example, keyWord "138" adds telOrName "138".
                Map<String, String> params = new HashMap<>();
                params.put("currentPage", String.valueOf(getPage()));
                params.put("pageSize", String.valueOf(getPageSize()));
                params.put("brokerId", brokerId);
                if (!TextUtils.isEmpty(keyWord)) {
                    params.put("telOrName", keyWord);
                }
                return new Gson().toJson(params);
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(SelectCustomerActivity.this);
            }

            @Override
            public Type getParseType() {
                // The response is parsed as a ReturnResult wrapping a PageMode of
                // IntentionBillCustomerBean, the same bean type given to the helper.
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<IntentionBillCustomerBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                return null;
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
                IntentionBillCustomerAdapter adapter = new IntentionBillCustomerAdapter(SelectCustomerActivity.this, R.layout.item_select_customer);
                adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                        Intent intent = new Intent();
                        // The cast picks the putExtra overload for the bean, and the caller reads
                        // the chosen customer back under OBJECT_KEY in its result.
                        intent.putExtra(ExtraConstant.OBJECT_KEY, (IntentionBillCustomerBean)adapter.getItem(position));
                        SelectCustomerActivity.this.setResult(RESULT_OK, intent);
                        SelectCustomerActivity.this.finish();
                    }
                });
                return adapter;
            }
        };
        // The first load runs with an empty keyword, so the unfiltered list for the broker is
        // requested.
        loadData();
    }

    private void loadData(){
        // The adapter is reset before setListView, so each reload, whether the first one or one
        // from a search, starts from the adapter's reset state.
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }



    /**
     * Field initializers run before onCreate, so handler and delayInputRun exist before the text
     * watcher can fire. The Handler is created while the activity is constructed on the main
     * thread, so the runnable runs there too.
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
