/*
 * Lists the buildings of one garden in a paged, pull-to-refresh list and returns the building the
 * user taps to the calling activity. The title and garden id come from the STRING_KEY and
 * STRING_KEY1 extras. A QFOkHttpSmartRefreshLayout subclass supplies the GET request to
 * UrlConstant.GET_BUILDINGS, its parameters, the type to parse the response into and the adapter.
 * A tap sends the chosen BuildingBean back under OBJECT_KEY with RESULT_OK and closes the screen.
 */
package com.calriria.agent.tools.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.BuildingBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.tools.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QFToolsSelectBuildActivity extends BaseActivity {
    private String title;
    protected RecyclerView mRecyclerView;
    protected QFToolsSelectBuildAdapter mAdapter;
    /**
     * Drives loading and paging; it reads gardenId through getParams, so initData must run before
     * initView builds it.
     */
    QFOkHttpSmartRefreshLayout<BuildingBean> xListViewHelper;
    private String gardenId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_activity_select_roomnumber);
        initData();
        initView();
    }


    private void initData() {
        title = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        gardenId = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
    }


    private void initView() {
        // An empty or missing title leaves the tv_title text from the layout unchanged.
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.tv_title)).setText(title);
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ViewUtils.setRecyclerViewScrollListener(mRecyclerView);
        xListViewHelper = new QFOkHttpSmartRefreshLayout<BuildingBean>(this, UrlConstant.GET_BUILDINGS, (SmartRefreshLayout) findViewById(R.id.smart_refresh), mRecyclerView, findViewById(R.id.ll_content), 1, 20) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFToolsSelectBuildActivity.this);
            }

            @Override
            public Type getParseType() {
                // The anonymous TypeToken subclass keeps the generic type
                // ReturnResult<List<BuildingBean>> at runtime, which a plain class literal would
                // lose.
                return new TypeToken<ReturnResult<List<BuildingBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {

                // gardenId is sent as is, even when the extra was missing; pageSize and
                // currentPage come from the helper's minPageSize and page fields, so each request
                // asks for the helper's current page.
                Map<String, String> params = new HashMap<>();
                params.put("gardenId", gardenId);
                params.put("pageSize", String.valueOf(minPageSize));
                params.put("currentPage", String.valueOf(page));
                return params;
            }

            @Override
            public RecyclerViewBaseAdapter<BuildingBean> genListViewAdapter() {
                // mAdapter is assigned here, inside the helper's callback, not in initView, so it
                // stays null until the helper asks for its adapter.
                mAdapter = new QFToolsSelectBuildAdapter(QFToolsSelectBuildActivity.this, R.layout.service_item_list_select_one);
                mAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {

                        // The result intent carries the tapped item itself, looked up by its
                        // adapter position.
                        Intent intent = new Intent();
                        BuildingBean buildingBean = (BuildingBean) adapter.getItem(position);
                        intent.putExtra(ExtraConstant.OBJECT_KEY, buildingBean);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
                return mAdapter;
            }
        };

        // The adapter is reset before setListView starts the list through the helper.
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    /**
     * Raw RecyclerViewBaseAdapter subclass, so items come back as Object and are cast when bound.
     */
    public class QFToolsSelectBuildAdapter extends RecyclerViewBaseAdapter {
        public QFToolsSelectBuildAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        @Override
        public void onBindItemHolder(BaseViewHolder holder, int position) {
            // Each item must implement IDisplay; any item that does not throws a
            // ClassCastException here.
            IDisplay disply = (IDisplay) getItem(position);
            ((TextView) holder.getView(R.id.tv_name)).setText(disply.getDisplayName());
            holder.getView(R.id.tv_name)
                    .setBackgroundResource(R.drawable.service_selector_popup_bg);
        }
    }
}
