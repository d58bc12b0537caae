/*
 * Shows a searchable, paged list of transaction reports for a complaint and returns the one the
 * user taps to the calling screen. initView builds a QFOkHttpSmartRefreshLayout helper that issues
 * GET requests to the complaint-trade search URL, parses each page into ComplaintTradeBean items
 * and binds them to the RecyclerView. Typing in the search box is debounced through a Handler, and
 * each settled keyword reloads the list via loadData. Tapping a row puts that bean into a result
 * Intent under ExtraConstant.OBJECT_KEY, sets RESULT_OK and finishes.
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

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.QFSelectComplaintTradeAdapter;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.ComplaintTradeBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 投诉-选择交易报告
 */

public class QFHouseComplainTransactionReportActivity extends BaseActivity {

    /**
     * Debounce delay in milliseconds between the last text edit and the search reload.
     */
    private static final int DELAY = 350;

    private SmartRefreshLayout mSmartRefreshLayout;

    private RecyclerView mRecyclerView;

    private EditText etInput;

    /**
     * Trimmed search text written by afterTextChanged and read by getParams; it stays null until
     * the first edit, so the first load sends no number filter.
     */
    private String keyword;


    /**
     * Paging list helper built in initView; loadData dereferences it, so no load may run before
     * initView.
     */
    QFOkHttpSmartRefreshLayout xListViewHelper;

    /**
     * Created in a field initializer, so it binds to the looper of the thread constructing the
     * activity, and delayInputRun therefore runs loadData on that thread.
     */
    private Handler handler = new Handler();
    private Runnable delayInputRun = new Runnable() {
        @Override
        public void run() {
            loadData();
        }
    };


    /**
     * initView must run before initListener because the text watcher is attached to etInput, which
     * initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_complaint_transcation_report);
        getInitData();
        initView();
        initListener();
    }

    private void getInitData() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("交易报告");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    private void initView() {
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        etInput = (EditText) findViewById(R.id.et_input);
        mSmartRefreshLayout.setBackgroundColor(getResources().getColor(R.color.res_color_F0));
        ViewUtils.setRecyclerViewScrollListener(mRecyclerView);
        // The anonymous subclass supplies the HTTP method, query parameters, parse type, layout
        // manager, divider and adapter that the helper uses to fetch and show each page.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<ComplaintTradeBean>(this, UrlConstant.COMPLAINT_TRADE_SEARCH, mSmartRefreshLayout, mRecyclerView, mSmartRefreshLayout, 1, 20) {

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            // page and minPageSize come from the helper, so each request reflects its current
            // paging state; with keyword "" or null only currentPage and pageSize are sent.
            @Override
            public Map<String, String> getParams() {
                Map<String, String> jsonParams = new HashMap<String, String>();
                jsonParams.put("currentPage", String.valueOf(page));
                jsonParams.put("pageSize", String.valueOf(minPageSize));
                if (!TextUtils.isEmpty(keyword))
                    jsonParams.put("number", keyword);
                return jsonParams;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFHouseComplainTransactionReportActivity.this);
            }

            // A TypeToken subclass keeps the full generic type, ReturnResult wrapping a page of
            // ComplaintTradeBean, which erasure would otherwise lose at runtime.
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<ComplaintTradeBean>>>() {
                }.getType();
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(QFHouseComplainTransactionReportActivity.this)
                        .drawable(R.drawable.res_divider_10dp)
                        .build();
            }

            @Override
            public RecyclerViewBaseAdapter<ComplaintTradeBean> genListViewAdapter() {
                final QFSelectComplaintTradeAdapter adapter = new QFSelectComplaintTradeAdapter(QFHouseComplainTransactionReportActivity.this, R.layout.house_item_complaint_transaction_report);
                adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {

                    // The clicked item goes back to the caller through setResult, so the caller
                    // must read it in its activity-result handling.
                    @Override
                    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                        Intent intent = new Intent();
                        intent.putExtra(ExtraConstant.OBJECT_KEY, (ComplaintTradeBean) adapter.getItem(position));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
                return adapter;
            }

        };

        // Runs the first, unfiltered search as soon as the helper exists.
        loadData();
    }

    private void initListener() {
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Each keystroke cancels any pending reload, so only the last edit in a burst triggers
            // a search.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                handler.removeCallbacks(delayInputRun);
            }

            // For example, typing "A1" then "A12" within 350 ms cancels the first post, and one
            // search with number "A12" runs 350 ms after the last key.
            @Override
            public void afterTextChanged(Editable s) {
                keyword = s.toString().trim();
                handler.postDelayed(delayInputRun, DELAY);
            }
        });
    }

    /**
     * Calls reset on the helper's adapter before setListView, so each new keyword starts from the
     * adapter's reset state instead of adding to the old results.
     */
    private void loadData() {
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }
}
