/*
 * Shows the transfer steps for one report in a refreshable list. The report id comes from the
 * launching intent's string extra and is sent as "id", with the helper's page and page size, on
 * each GET made by an anonymous QFOkHttpSmartRefreshLayout subclass. On a successful response, a
 * reminder line is filled with the step count, day count and mortgage fee, or hidden when no steps
 * come back, and the steps are passed to the list adapter. Loading starts once, at the end of
 * onCreate, by resetting the adapter and calling setListView.
 */
package com.calriria.agent.core.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.exception.ServerDataExcepton;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.core.R;
import com.calriria.agent.core.R;
import com.calriria.agent.core.adatper.TransferInfoAdapter;
import com.calriria.agent.core.bean.TranfterInfoBean;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 过户信息
 */
public class QFCoreTransferInfoActivity extends BaseActivity {

    /**
     * Stays null when the extra is missing, and is then put into the request parameters as null.
     */
    String reportId;
    QFOkHttpSmartRefreshLayout xListViewHelper;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    TextView tvRemind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_activity_transfer_info);
        ((TextView) findViewById(R.id.tvTopTitle)).setText("过户信息");

        if(getIntent().hasExtra(ExtraConstant.STRING_KEY)){
            reportId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        }

        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        tvRemind = (TextView) findViewById(R.id.tv_remind);

        // Turns off SmartRefreshLayout's automatic load-more.
        mSmartRefreshLayout.setEnableAutoLoadmore(false);
        // The subclass supplies the request method, parse type, parameters and adapter; the
        // refresh layout is passed in two argument positions.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<TranfterInfoBean.TransferSetpsBean>(this, UrlConstant.GET_TRANSFER_STEPS,
                mSmartRefreshLayout, mRecyclerView,mSmartRefreshLayout,1,99) {

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }
            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFCoreTransferInfoActivity.this);
            }

            @Override
            public Type getParseType() {
                // The TypeToken subclass keeps the generic type, so parsing yields
                // ReturnResult<TranfterInfoBean>, which onParseComplete relies on when it casts
                // data.result.
                return new TypeToken<ReturnResult<TranfterInfoBean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", reportId);
                // page and minPageSize are fields of the helper read each time parameters are
                // built, so every request carries the current page.
                params.put("currentPage", String.valueOf(page));
                params.put("pageSize", String.valueOf(minPageSize));
                return params;
            }

            @Override
            public RecyclerViewBaseAdapter<TranfterInfoBean.TransferSetpsBean> genListViewAdapter() {
                TransferInfoAdapter adapter = new TransferInfoAdapter(QFCoreTransferInfoActivity.this, R.layout.core_item_transfter_info);
                return adapter;
            }

            @Override
            protected void onParseComplete(ReturnResult data) {
                // A null result is reported as a data exception and the list is left unchanged.
                if (data == null) {
                    handleException(new ServerDataExcepton(context.getString(R.string.common_data_exception)));
                    return;
                }
                if (data.isSucceed()) {
                    TranfterInfoBean returnData = (TranfterInfoBean) data.result;
                    // The format string gets three arguments in order: countStep, countDay and
                    // confirmMortgageFee.
                    if(returnData != null && !ArrayUtils.isEmpty(returnData.transferSetps)){
                        tvRemind.setVisibility(View.VISIBLE);
                        tvRemind.setText(String.format(getString(R.string.core_transfer_remind), returnData.countStep, returnData.countDay,returnData.confirmMortgageFee));
                    }else{
                        tvRemind.setVisibility(View.GONE);
                    }
                    // If the call succeeds but the result is null, the reminder is hidden and
                    // onLoadDataComplete is not called.
                    if (returnData != null) {
                        onLoadDataComplete(returnData.transferSetps);
                    }
                } else {
                    // Non-success responses go to the helper's shared error handling.
                    commonHandlerError(data);
                }
            }
        };

        loadData();
    }
    private void loadData() {

        // Clears the adapter before setListView so the first load starts from an empty list.
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }
}
