/*
 * Shows the key numbers of one store in a paged, pull-to-refresh list and ends with the tapped
 * number as the activity result. onCreate reads storeId and builds a QFOkHttpSmartRefreshLayout.
 * Its overrides describe a GET to LIST_HOUSE_KEY_DTO with currentPage, pageSize and storeId,
 * parsed as a PageMode of HouseKeyDto, and setListView then starts loading. The tap listener is
 * attached to the adapter the helper put on the RecyclerView. onItemClick reads the tapped row
 * back from the helper's adapter, checks its state and returns it with RESULT_OK.
 */
package com.calriria.agent.tools.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.tools.R;
import com.calriria.agent.tools.adapter.QFToolsSelectKeyNumberAdapter;
import com.calriria.agent.tools.bean.HouseKeyDto;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Picks a key number of one store (store id under STRING_KEY): lists the store's key numbers and
 * returns the chosen HouseKeyDto under OBJECT_KEY. Only an EMPTY number can be chosen.
 */
public class QFToolsKeySelectKeynumberActivity extends BaseActivity implements RecyclerViewBaseAdapter.OnItemClickListener {

    /**
     * Read from the intent once in onCreate and sent with every page request. A missing extra
     * leaves it null.
     */
    String storeId;
    QFOkHttpSmartRefreshLayout<HouseKeyDto> xListViewHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_activity_key_select_keynumber);
        storeId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        ((TextView) findViewById(R.id.tvTopTitle)).setText("选择钥匙号");
        SmartRefreshLayout smartRefresh = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Must be built before the adapter cast below. The code sets no adapter on recyclerView
        // itself, so the adapter cast there is the one the helper attached.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<HouseKeyDto>(this, UrlConstant.LIST_HOUSE_KEY_DTO,
                smartRefresh, recyclerView, smartRefresh, 1, 20) {

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFToolsKeySelectKeynumberActivity.this);
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<HouseKeyDto>>>() {
                }.getType();
            }

            // Called by the helper for each request. page and minPageSize are the helper's own
            // fields, so the query follows its paging state.
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("currentPage", String.valueOf(page));
                params.put("pageSize", String.valueOf(minPageSize));
                params.put("storeId", storeId);
                return params;
            }

            @Override
            public RecyclerViewBaseAdapter<HouseKeyDto> genListViewAdapter() {
                return new QFToolsSelectKeyNumberAdapter(getApplicationContext(), R.layout.tools_item_select_key_number);
            }
        };
        ((RecyclerViewBaseAdapter) recyclerView.getAdapter()).setOnItemClickListener(this);
        // Starts the first load only once the list and its tap listener are in place.
        xListViewHelper.setListView();
    }

    @Override
    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
        HouseKeyDto keyDto = xListViewHelper.getmAdapter().getItem(position);
        // TextUtils.equals treats a null state as unequal, so a number with no state cannot be
        // chosen either. Taps on such rows do nothing and the screen stays open.
        if (!TextUtils.equals("EMPTY", keyDto.state)) {
            return;
        }
        Intent data = new Intent();
        // The HouseKeyDto travels as an intent extra, so it must be a type putExtra accepts.
        data.putExtra(ExtraConstant.OBJECT_KEY, keyDto);
        setResult(RESULT_OK, data);
        finish();
    }
}
