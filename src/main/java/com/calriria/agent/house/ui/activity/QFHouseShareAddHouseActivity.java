/*
 * Lets the user tick extra sale or rent houses for a multi-house share and hands the ticks back to
 * whoever opened the screen. The extras are read once in onCreate: house state, limit and earlier
 * ids. A paging list helper then fetches pages using getParams, and each tap is checked against
 * the earlier ids and the limit before the adapter flips the tick. Confirm reads the adapter's
 * checked list. It either posts it as JSON on the event bus with the callback name, or returns it
 * as the activity result, and then closes.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.QFHouseShareAddHouseAdapter;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.HouseState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 添加分享房源：the sale or rent houses (HOUSE_LIST) to tick for a multi-house share; the houses
 * chosen before count against the limit and cannot be ticked again. Confirm returns the newly ticked
 * houses under OBJECT_KEY. Opened from a share page (route /house/add) with a script callback, the
 * ticked houses go to that page as JSON instead.
 *
 * Extras: STRING_KEY house state (SALE or RENT), INT_KEY the most houses, LIST_KEY the ids chosen
 * before; from a share page STRING_KEY1 the callback name.
 */
@Route(path = "/house/add")
public class QFHouseShareAddHouseActivity extends BaseActivity {

    private HouseState houseState;
    private int maxCount;
    private ArrayList<String> selectedIds;
    private String callBack;
    private QFHouseShareAddHouseAdapter adapter;
    private QFOkHttpSmartRefreshLayout<HouseListItemDto> xListViewHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_share_add_house);
        // Only the exact string "RENT" chooses rent; a missing or unknown value falls back to
        // SALE, which also picks the "APP_ALL_SALE" tab in getParams.
        houseState = HouseState.RENT.name().equals(getIntent().getStringExtra(ExtraConstant.STRING_KEY)) ? HouseState.RENT : HouseState.SALE;
        // Without INT_KEY the limit is Integer.MAX_VALUE, so the limit check in the click listener
        // can never trigger.
        maxCount = getIntent().getIntExtra(ExtraConstant.INT_KEY, Integer.MAX_VALUE);
        selectedIds = (ArrayList<String>) getIntent().getSerializableExtra(ExtraConstant.LIST_KEY);
        // A missing LIST_KEY becomes an empty list, so the contains and size calls in the click
        // listener need no null checks.
        if (selectedIds == null) {
            selectedIds = new ArrayList<>();
        }
        callBack = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);

        ((TextView) findViewById(R.id.tvTopTitle)).setText("添加房源");
        findViewById(R.id.tvSubmit).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvSubmit)).setText("确定");
        findViewById(R.id.tvSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });

        SmartRefreshLayout smartRefreshLayout = findViewById(R.id.smart_refresh);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        xListViewHelper = new QFOkHttpSmartRefreshLayout<HouseListItemDto>(this, UrlConstant.HOUSE_LIST, smartRefreshLayout, recyclerView, smartRefreshLayout, 1, 20) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFHouseShareAddHouseActivity.this);
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application)
                        .size(1).colorResId(R.color.res_color_divider).build();
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<HouseListItemDto>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The tab, page number and page size are re-read on each request; page and
                // minPageSize are fields of the paging helper.
                params.put("tab", houseState == HouseState.SALE ? "APP_ALL_SALE" : "APP_ALL_RENT");
                params.put("currentPage", String.valueOf(page));
                params.put("pageSize", String.valueOf(minPageSize));
                return params;
            }

            @Override
            public RecyclerViewBaseAdapter<HouseListItemDto> genListViewAdapter() {
                // The adapter is kept in a field because confirm reads its checked list; it exists
                // only once the helper has called this method, hence the null check in confirm.
                adapter = new QFHouseShareAddHouseAdapter(QFHouseShareAddHouseActivity.this, houseState);
                adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerViewBaseAdapter a, View view, int position) {
                        HouseListItemDto item = adapter.getItem(position);
                        // Houses shared earlier are blocked before the limit check, so they can
                        // never be ticked twice.
                        if (selectedIds.contains(item.id)) {
                            ToastHelper.ToastLg("该房源已添加", QFHouseShareAddHouseActivity.this);
                            return;
                        }
                        // Earlier ids plus current ticks must stay below maxCount before a new
                        // tick is allowed; unticking skips the check. Example: maxCount 5, 3
                        // earlier ids and 2 ticked gives 5 >= 5, so a sixth tap is refused but a
                        // ticked row can still be cleared.
                        if (!item.isSelected && selectedIds.size() + adapter.getHouseBeanCheckedList().size() >= maxCount) {
                            ToastHelper.ToastLg("最多选择" + maxCount + "套房源", QFHouseShareAddHouseActivity.this);
                            return;
                        }
                        adapter.switchSelectedState(position);
                    }
                });
                return adapter;
            }

        };
        xListViewHelper.setListView();
    }

    private void confirm() {
        // Only the houses ticked here are returned; the earlier ids are not added back. An empty
        // selection is still sent.
        ArrayList<HouseListItemDto> checked = adapter == null ? new ArrayList<HouseListItemDto>() : adapter.getHouseBeanCheckedList();
        // In the callback branch no result is set, so the caller receives RESULT_CANCELED while
        // the share page gets the houses through the event.
        if (!TextUtils.isEmpty(callBack)) {
            EventBus.getDefault().post(new EventMessage.ModifyCardShareHouseEvent(callBack, new Gson().toJson(checked)));
        } else {
            Intent intent = new Intent();
            intent.putExtra(ExtraConstant.OBJECT_KEY, checked);
            setResult(RESULT_OK, intent);
        }
        finish();
    }
}
