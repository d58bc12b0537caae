/*
 * Lists candidate people for one house, paged through a QFOkHttpSmartRefreshLayout helper, and
 * lets the user pick several of them as viewing leads. The earlier choices and the maximum count
 * come from the intent and are handed to HouseSelectLeadAdapter, which holds the selection. Each
 * page is requested with a JSON body built from the house id and the paging values. The confirm
 * button returns the adapter's selected list under OBJECT_KEY.
 */
package com.calriria.agent.house.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.HouseSelectLeadAdapter;
import com.calriria.agent.house.bean.QFHouseLeadBean;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.OrgPersonBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述: 从跟进人中选择带看新增时的带看人
 */

public class QFHouseSelectLeadActivity extends BaseActivity implements RecyclerViewBaseAdapter.OnItemClickListener, View.OnClickListener {

    QFOkHttpSmartRefreshLayout<QFHouseLeadBean> xListViewHelper;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Kept as a field because onClick reads the selection from it; it is set only when the helper
     * calls genListViewAdapter.
     */
    HouseSelectLeadAdapter adapter; //确定时从此适配器获取已选的上家
    private EditText etInput;
    String houseId;  //房源id
    private ArrayList<QFHouseLeadBean> selectLeadList;//保存已经选中的上家列表
    int maxLeadCount; //配置的上家数量的最大值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_select_lead);

        // Leads chosen earlier; they are passed to the adapter together with maxLeadCount.
        selectLeadList = this.getIntent().getParcelableArrayListExtra(ExtraConstant.OBJECT_KEY);
        houseId = this.getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        // maxLeadCount is 0 when the caller sends no INT_KEY extra.
        maxLeadCount = this.getIntent().getIntExtra(ExtraConstant.INT_KEY, 0);

        // initView must run before loadData, which uses the helper created there.
        initView();
        //  加载数据
        loadData();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("选择带看");
        ((TextView) findViewById(R.id.tvSubmit)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvSubmit)).setText("确定");
        ((TextView) findViewById(R.id.tvSubmit)).setOnClickListener(this);

        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        //背景颜色
        mSmartRefreshLayout.setBackgroundColor(getResources().getColor(R.color.white));
        ViewUtils.setRecyclerViewScrollListener(mRecyclerView);

        xListViewHelper = new QFOkHttpSmartRefreshLayout<QFHouseLeadBean>(this
                , UrlConstant.GET_PAGING_DATA_BY_HOUSE
                , mSmartRefreshLayout
                , mRecyclerView
                , mSmartRefreshLayout
                , 1
                , 20) {
            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFHouseSelectLeadActivity.this);
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application)
                        .size(1)
                        .colorResId(R.color.res_color_divider)
                        .build();
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<QFHouseLeadBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                // No query map is used; the request data comes from getUpJson instead.
                return null;
            }

            @Override
            protected String getUpJson() {
                // For house id h and page 1 this builds
                // {"houseIds":["h"],"leadBeginAheadMonth":6,"currentPage":"1","pageSize":minPageSize
                // as text}. The id is wrapped in a one-element list, the month count stays a
                // number, and both paging values are sent as strings.
                Map<String, Object> jsonParams = new HashMap<>();
                List<String> list = new ArrayList<>();
                list.add(houseId);
                jsonParams.put("houseIds", list);
                jsonParams.put("leadBeginAheadMonth", 6);
                jsonParams.put("currentPage", String.valueOf(page));
                // page and minPageSize are the helper's own fields, read each time a request body
                // is built.
                jsonParams.put("pageSize", String.valueOf(minPageSize));
                return new Gson().toJson(jsonParams);
            }

            @Override
            public RecyclerViewBaseAdapter<QFHouseLeadBean> genListViewAdapter() {
                // The adapter receives the earlier selection and the limit; the activity keeps no
                // selection state of its own.
                adapter = new HouseSelectLeadAdapter(QFHouseSelectLeadActivity.this, R.layout.house_item_select_lead,selectLeadList,maxLeadCount);
                return adapter;
            }
        };
    }


    private void loadData() {

        // Resets the adapter, then asks the helper to load the list.
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }


    @Override
    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
        // Returns the tapped row object under OBJECT_KEY and closes.
        OrgPersonBean orgPersonBean = (OrgPersonBean) adapter.getmObjects().get(position);
        Intent intent = new Intent();
        intent.putExtra(ExtraConstant.OBJECT_KEY, (Serializable) orgPersonBean);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvSubmit){
            //确定
            if(ArrayUtils.isEmpty(adapter.getmObjects())){
                return;
            }
            Intent intent = new Intent();
            // The caller gets the adapter's selected list under the same OBJECT_KEY that was used
            // to pass the earlier selection in.
            intent.putExtra(ExtraConstant.OBJECT_KEY, adapter.getSelectLeadList());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

}
