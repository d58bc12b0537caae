/*
 * Shows the stores that can keep one house's key and ends with the tapped store as the activity
 * result. onCreate reads houseId and builds a QFOkHttpSmartRefreshLayout for a GET to
 * LIST_HOUSE_KEY_STORE_DTO with currentPage, pageSize and houseId. Unlike the key-number picker,
 * the answer is parsed as a plain list of KeyStoreDto. The rows come from an inline adapter that
 * binds only storeName. The tap listener goes on the adapter the helper attached to the
 * RecyclerView, and every row can be chosen.
 */
package com.calriria.agent.tools.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.tools.R;
import com.calriria.agent.tools.bean.KeyStoreDto;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks the store that keeps a house's key: lists the key stores of the house whose id comes
 * under STRING_KEY, and returns the chosen KeyStoreDto under OBJECT_KEY.
 */
public class QFToolsKeySelectStoreActivity extends BaseActivity implements RecyclerViewBaseAdapter.OnItemClickListener {

    /**
     * Comes from the STRING_KEY extra and is sent as houseId with every request. It is null when
     * the extra is missing.
     */
    String houseId;
    QFOkHttpSmartRefreshLayout<KeyStoreDto> xListViewHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_activity_key_select_store);
        houseId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        ((TextView) findViewById(R.id.tvTopTitle)).setText("选择存放门店");
        SmartRefreshLayout smartRefresh = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        xListViewHelper = new QFOkHttpSmartRefreshLayout<KeyStoreDto>(this, UrlConstant.LIST_HOUSE_KEY_STORE_DTO,
                smartRefresh, recyclerView, smartRefresh, 1, 20) {

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFToolsKeySelectStoreActivity.this);
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                // The parse type is a ReturnResult of a bare list, not a page wrapper, so the
                // result must be a JSON array.
                return new TypeToken<ReturnResult<List<KeyStoreDto>>>() {
                }.getType();
            }

            // page and minPageSize are fields of the helper, read each time it asks for
            // parameters.
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("currentPage", String.valueOf(page));
                params.put("pageSize", String.valueOf(minPageSize));
                params.put("houseId", houseId);
                return params;
            }

            @Override
            public RecyclerViewBaseAdapter<KeyStoreDto> genListViewAdapter() {
                return new RecyclerViewBaseAdapter<KeyStoreDto>(getApplicationContext(), R.layout.tools_item_key_store) {
                    @Override
                    public void onBindItemHolder(BaseViewHolder holder, int position) {
                        // Only the store name is bound; everything else on the row stays as the
                        // layout defines it.
                        holder.setText(R.id.tv_name, getItem(position).storeName);
                    }
                };
            }
        };
        ((RecyclerViewBaseAdapter) recyclerView.getAdapter()).setOnItemClickListener(this);
        xListViewHelper.setListView();
    }

    @Override
    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
        // There is no state check here. Every row is returned as it is with RESULT_OK, and the
        // activity closes.
        Intent data = new Intent();
        data.putExtra(ExtraConstant.OBJECT_KEY, xListViewHelper.getmAdapter().getItem(position));
        setResult(RESULT_OK, data);
        finish();
    }
}
