/*
 * Lets the user pick one of their published apartment listings, either for sale or for rent, from
 * a paged pull-to-refresh list, and returns it to the caller as a HouseMessage. initData settles
 * bizType from the intent, and initView uses it for the title, the request body and the adapter.
 * loadData resets the adapter and starts the first load. Tapping an item builds the message, sets
 * it as the RESULT_OK data and finishes.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.QFPublishManagerHouseAdapter;
import com.calriria.agent.house.bean.PublishManagerHouseBean;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseMessage;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.HouseState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

//发送房源
public class QFChatHouseSendActivity extends BaseActivity implements RecyclerViewBaseAdapter.OnItemClickListener {

    /**
     * Owns the paging state, the request and the adapter for the list.
     */
    QFOkHttpSmartRefreshLayout<PublishManagerHouseBean> xListViewHelper;
    private RecyclerView mRecyclerView;
    /**
     * A HouseState name that drives the title, the houseState request filter, the adapter's tab
     * item and the message kind.
     */
    private String bizType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_refresh_list);

        // initData must run before initView because the title and the request body both read
        // bizType.
        initData();
        initView();
        loadData();
    }

    private void initData() {
        bizType = this.getIntent().getExtras().getString(ExtraConstant.STRING_KEY);
        // A missing or empty type falls back to SALE, so the screen lists sale houses by default.
        if (TextUtils.isEmpty(bizType)) {
            bizType = HouseState.SALE.name();
        }
    }


    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText(TextUtils.equals(bizType,HouseState.SALE.name())?"选择二手房":"选择出租房");

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        xListViewHelper = new QFOkHttpSmartRefreshLayout<PublishManagerHouseBean>(this, UrlConstant.GET_PUBLISH_MANAGER_HOUSE_LIST, (SmartRefreshLayout) findViewById(R.id.smart_refresh), mRecyclerView, findViewById(R.id.ll_content), 1, 20) {
            @Override
            protected String getUpJson() {
                Map<String, String> params = new HashMap<String, String>();
                // The filters are fixed to apartments that are not hidden; currentPage and
                // pageSize come from the helper's state, so each load asks for the page the helper
                // is on.
                params.put("bizHouseProperty", "APARTMENT");
                params.put("houseState", bizType);

                params.put("currentPage", String.valueOf(page));
                params.put("pageSize", String.valueOf(minPageSize));
                params.put("hide", "N");
                Gson gson = new Gson();
                String value = gson.toJson(params);
                return value;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFChatHouseSendActivity.this);
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<PublishManagerHouseBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application)
                        .size(1).colorResId(R.color.res_color_divider).marginResId(R.dimen.res_item_margin, R.dimen.res_item_margin).build();
            }

            @Override
            public RecyclerViewBaseAdapter<PublishManagerHouseBean> genListViewAdapter() {
                CommonModelWrapper.PublishedTabItem portPublishedItem = new CommonModelWrapper.PublishedTabItem("", bizType,"APARTMENT","10");
                RecyclerViewBaseAdapter<PublishManagerHouseBean> mAdapter = new QFPublishManagerHouseAdapter(QFChatHouseSendActivity.this.getApplicationContext(), R.layout.house_item_publish_manager, portPublishedItem);
                return mAdapter;
            }
        };
        ((RecyclerViewBaseAdapter) mRecyclerView.getAdapter()).setOnItemClickListener(this);
    }

    private void loadData() {
        // Clearing the adapter before setListView makes the list start from an empty state.
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    @Override
    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
        PublishManagerHouseBean roomItem = (PublishManagerHouseBean) adapter.getItem(position);
        String buildArea = "";
        // Strips the unit and everything after it, so "89.5m²" becomes "89.5"; text without the
        // unit is kept as is, and a null or empty area stays "".
        if(!TextUtils.isEmpty(roomItem.buildArea)){
            int index = roomItem.buildArea.indexOf("m²");
            if(index != -1){
                buildArea = roomItem.buildArea.substring(0,index);
            }else{
                buildArea = roomItem.buildArea;
            }

        }

        HouseMessage house;

        // RENT produces message kind 2; any other type, including the SALE default, produces kind
        // 1.
        if(TextUtils.equals(bizType,HouseState.RENT.name())){
            house = new HouseMessage(2, roomItem.gardenName, roomItem.indexPictureOrigin, roomItem.pattern, buildArea, roomItem.price, roomItem.extraNetUrl, roomItem.originalId);
        }else{
            house = new HouseMessage(1, roomItem.gardenName, roomItem.indexPictureOrigin, roomItem.pattern, buildArea, roomItem.price, roomItem.extraNetUrl, roomItem.originalId);
        }

        house.city = roomItem.city;

        // The caller receives the house under OBJECT_KEY together with RESULT_OK.
        Intent data=new Intent();
        data.putExtra(ExtraConstant.OBJECT_KEY,house);
        setResult(RESULT_OK,data);
        finish();
    }

}
