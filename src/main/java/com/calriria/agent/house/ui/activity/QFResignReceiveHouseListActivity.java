/*
 * Shows a read-only, paged list of the houses included in one transfer record, and tapping a row
 * opens that house's detail screen. An anonymous QFOkHttpSmartRefreshLayout subclass supplies the
 * HTTP method, query parameters, response type, divider and adapter, and setListView starts the
 * first load. The transfer id from the intent is sent as transferResourceId on each page request.
 * TransferReceiveAdapter reuses the selectable house row layout but hides its checkbox, then fills
 * in the status icon, status text, receiver-role labels and complaint marker.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HouseModelWrapper;
import com.calriria.agent.house.util.HouseComponetUtil;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.HouseState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @描述 房源转让-接受页面-房源列表
 */
public class QFResignReceiveHouseListActivity extends BaseActivity implements RecyclerViewBaseAdapter.OnItemClickListener {

    /**
     * Paging and refresh helper; it is built in initView and only started in loadData.
     */
    QFOkHttpSmartRefreshLayout<HouseModelWrapper.TransferResourceHouseItemDto> xListViewHelper;
    private RecyclerView mRecyclerView;
    /**
     * Id of the transfer record whose houses are listed, read from the intent extra.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_refresh_list);
        initData();
        initView();
        loadData();
    }

    private void initData() {
        // Reads the same STRING_KEY extra that QFResignReceiveActivity puts before starting this
        // screen.
        id = (String) getIntent().getSerializableExtra(ExtraConstant.STRING_KEY);
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("查看转让房源");
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ViewUtils.setRecyclerViewScrollListener(mRecyclerView);
        xListViewHelper = new QFOkHttpSmartRefreshLayout<HouseModelWrapper.TransferResourceHouseItemDto>(this, UrlConstant.TRANFER_RECEIVE_HOUSE_LIST,
                (SmartRefreshLayout) findViewById(R.id.smart_refresh),
                mRecyclerView, findViewById(R.id.ll_content), 1, 20) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFResignReceiveHouseListActivity.this);
            }

            @Override
            public Type getParseType() {
                // The anonymous TypeToken subclass keeps the full generic type, so the parser can
                // build a PageMode of TransferResourceHouseItemDto instead of raw maps.
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<HouseModelWrapper.TransferResourceHouseItemDto>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                // Reads the helper's current page and minPageSize at call time, so each request
                // reflects the page the helper is on.
                Map<String, String> params = new HashMap<>();
                params.put("currentPage", String.valueOf(page));
                params.put("pageSize", String.valueOf(minPageSize));
                // The qualified this picks the activity's id field rather than any member of the
                // helper subclass.
                params.put("transferResourceId", QFResignReceiveHouseListActivity.this.id);
                return params;
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application).size(1).colorResId(R.color.res_color_divider).marginResId(R.dimen.res_margin_top, R.dimen.res_margin_top).build();
            }

            @Override
            public RecyclerViewBaseAdapter<HouseModelWrapper.TransferResourceHouseItemDto> genListViewAdapter() {
                // Uses the same row layout as the transfer picker; the checkbox area is hidden in
                // onBindItemHolder because this list is read-only.
                return new TransferReceiveAdapter(getApplicationContext(), R.layout.house_item_resgin_transfer);
            }
        };
        ((RecyclerViewBaseAdapter) mRecyclerView.getAdapter()).setOnItemClickListener(this);
    }

    private void loadData() {
        // Starts the helper's first page load with the parameters from getParams.
        xListViewHelper.setListView();
    }

    @Override
    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, QFHouseDetailActivity.class);
        // The clicked item's own id goes to the detail screen under STRING_KEY.
        intent.putExtra(ExtraConstant.STRING_KEY, ((HouseModelWrapper.TransferResourceHouseItemDto) adapter.getItem(position)).id);
        startActivity(intent);
    }

    private class TransferReceiveAdapter extends RecyclerViewBaseAdapter<HouseModelWrapper.TransferResourceHouseItemDto> {

        public TransferReceiveAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        @Override
        public void onBindItemHolder(BaseViewHolder holder, int position) {
            HouseModelWrapper.TransferResourceHouseItemDto bean = getItem(position);
            // Hides the selection checkbox because houses cannot be picked here.
            holder.setVisible(R.id.ll_cb_parent, false);
            holder.setText(R.id.tv_house_title, bean.gardenName);
            ImageView ivHouse = (ImageView) holder.getView(R.id.tv_house_status);
            // Compares the enum constant name with the raw status string; a null or unmatched
            // status falls through to hiding the icon.
            if (TextUtils.equals(HouseState.SALE.name(), bean.houseStatus)) {//出售
                ivHouse.setVisibility(View.VISIBLE);
                ivHouse.setImageResource(R.drawable.res_sale_house);
            } else if (TextUtils.equals(HouseState.RENT.name(), bean.houseStatus)) {//出租
                ivHouse.setVisibility(View.VISIBLE);
                ivHouse.setImageResource(R.drawable.res_rent_house);
            } else if (TextUtils.equals(HouseState.RENT_SALE.name(), bean.houseStatus)) {//租售
                ivHouse.setVisibility(View.VISIBLE);
                ivHouse.setImageResource(R.drawable.res_rent_sale_house);
            } else {
                ivHouse.setVisibility(View.GONE);
            }
            // Maps the status string to the enum; when it is null, the ternary below blanks the
            // whole line, including area, property type and date, because the concatenation sits
            // inside its else branch.
            com.calriria.agent.service.qenum.HouseState houseState = com.calriria.agent.service.qenum.HouseState.getEnumById(bean.houseStatus);
            holder.setText(R.id.tv_house_format, houseState == null ? "" : houseState.getDesc() + " " + HouseComponetUtil.formatHouseListAttach(bean.businessAreaName, bean.propertyType, bean.newReceiveDate, true));
            boolean salePerson = false;
            boolean rentPerson = false;
            if (!TextUtils.isEmpty(bean.roles)) {
                // roles is a "#"-separated list, so "SALE_RECEIVE#RENT_RECEIVE" turns on both
                // labels; a value of just "#" splits to an empty array, which the length check
                // skips.
                String[] roles = bean.roles.split("#");
                if (roles.length > 0) {
                    List<String> roleList = new ArrayList<String>(Arrays.asList(roles));
                    salePerson = roleList.contains("SALE_RECEIVE");
                    rentPerson = roleList.contains("RENT_RECEIVE");
                }
            }
            holder.setVisible(R.id.tv_sale_person, salePerson);
            holder.setVisible(R.id.tv_rent_person, rentPerson);
            // The person row is shown when at least one receiver role is present.
            holder.setVisible(R.id.ll_person, salePerson || rentPerson);
            // The complaint marker appears only when complaintIng is exactly "YES".
            holder.setVisible(R.id.tv_complain_status, TextUtils.equals("YES", bean.complaintIng));
        }
    }

}
