/*
 * Fetches every price change of one house with a GET keyed by houseId and lists them under
 * dividers. The result is shown only after the request succeeds.
 */
package com.calriria.agent.house.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.QFHouseChanagePrceAdapter;
import com.calriria.agent.house.bean.HouseModelWrapper;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 变价记录：every price change of a house (HOUSE_DETAIL_CHANGE_PRICE); the detail screen shows only
 * the latest two. Extra STRING_KEY: house id.
 */
public class QFChangePriceHistoryActivity extends BaseActivity {

    private String houseId;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_change_price_history);
        houseId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        ((TextView) findViewById(R.id.tvTopTitle)).setText("变价记录");
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // One-pixel dividers in the shared divider colour between records.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application)
                .size(1).colorResId(R.color.res_color_divider).build());
        loadData();
    }

    private void loadData() {
        QFBaseOkhttpRequest<List<HouseModelWrapper.ChangePriceRecord>> request = new QFBaseOkhttpRequest<List<HouseModelWrapper.ChangePriceRecord>>(this, UrlConstant.HOUSE_DETAIL_CHANGE_PRICE) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<List<HouseModelWrapper.ChangePriceRecord>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("houseId", houseId);
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<List<HouseModelWrapper.ChangePriceRecord>> data) {
                super.onNormalResult(data);
                // On failure or a null result no adapter is set, so the list stays blank and
                // tv_empty keeps its layout state.
                if (data.isSucceed() && data.result != null) {
                    // The adapter is built here rather than in onCreate because it takes the whole
                    // result list at construction.
                    recyclerView.setAdapter(new QFHouseChanagePrceAdapter(QFChangePriceHistoryActivity.this, R.layout.house_item_change_price, data.result));
                    // The empty-state text is shown only for a successful answer with zero
                    // records.
                    findViewById(R.id.tv_empty).setVisibility(data.result.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }
        };
        request.execute();
    }
}
