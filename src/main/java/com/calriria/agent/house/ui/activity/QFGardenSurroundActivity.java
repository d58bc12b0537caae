/*
 * Shows a paged, pull-to-refresh list of the gardens around one garden. The paging lives in an
 * anonymous QFOkHttpSmartRefreshLayout subclass created in initView. The activity supplies it the
 * layout manager, GET as the method, the Gson parse type, the query parameters, the divider and
 * the row adapter. The garden id read in initData is captured by getParams on every request, so
 * initData must run before the first load. loadData then resets the helper's adapter and starts
 * the list, and tapping a row opens that garden's detail screen.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HouseModelWrapper;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 周边小区
 */
public class QFGardenSurroundActivity extends BaseActivity {

    private String gardenId;
    private RecyclerView mRecyclerView;
    /**
     * Created once in initView; loadData dereferences it, so initView has to run before loadData.
     */
    QFOkHttpSmartRefreshLayout<HouseModelWrapper.SurroundGardenItem> xListViewHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_refresh_list);
        initData();
        initView();
        loadData();
    }

    private void initData() {
        // The extra is read as a Serializable and cast. A String extra passes, while any other
        // serializable type stored under this key throws ClassCastException here.
        gardenId = (String) getIntent().getSerializableExtra(ExtraConstant.STRING_KEY);
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("周边小区");
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ViewUtils.setRecyclerViewScrollListener(mRecyclerView);
        // The layout, list, content view and the two trailing numbers are handed to the helper
        // unchanged; the hooks below are what the helper calls back into.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<HouseModelWrapper.SurroundGardenItem>(this,
                UrlConstant.GARDEN_SURROUND,
                (SmartRefreshLayout) findViewById(R.id.smart_refresh), mRecyclerView,
                findViewById(R.id.ll_content),
                1, 20) {
            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFGardenSurroundActivity.this);
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                // The anonymous TypeToken subclass keeps the full generic type at runtime so the
                // response can be parsed into a list of SurroundGardenItem inside the ReturnResult
                // envelope.
                return new TypeToken<ReturnResult<List<HouseModelWrapper.SurroundGardenItem>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> paramsMap = new HashMap<String, String>();
                // page and minPageSize are helper fields read when the map is built, so each
                // request carries whatever page the helper is on at that moment.
                paramsMap.put("currentPage", String.valueOf(page));
                paramsMap.put("pageSize", String.valueOf(minPageSize));
                // The garden id is sent under "id" rather than "gardenId", and is null if the
                // launching intent carried no extra.
                paramsMap.put("id", gardenId);
                return paramsMap;
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                // Same divider as the school list: size 1, the divider colour, and equal margins
                // on both ends.
                return new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application)
                        .size(1)
                        .colorResId(R.color.res_color_divider)
                        .marginResId(R.dimen.res_margin_top, R.dimen.res_margin_top)
                        .build();
            }

            @Override
            public RecyclerViewBaseAdapter genListViewAdapter() {
                // The adapter is built without a data list, and its click listener is attached
                // before the adapter is returned to the helper.
                SurroundGardenAdapter adapter = new SurroundGardenAdapter(getApplicationContext(), R.layout.house_item_surround_garden);
                adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                        Intent intent = new Intent(QFGardenSurroundActivity.this, QFGardenDetailActivity.class);
                        // The clicked row's id is passed under STRING_KEY to the detail screen.
                        intent.putExtra(ExtraConstant.STRING_KEY, ((HouseModelWrapper.SurroundGardenItem) adapter.getItem(position)).id);
                        startActivity(intent);
                    }
                });
                return adapter;
            }
        };
    }

    private void loadData() {
        // reset is called on the adapter the helper holds, and then setListView hands control to
        // the helper to fill the list.
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    /**
     * Public, unlike the school adapter, and constructed without an initial list.
     */
    public class SurroundGardenAdapter extends RecyclerViewBaseAdapter<HouseModelWrapper.SurroundGardenItem> {
        public SurroundGardenAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public void onBindItemHolder(BaseViewHolder holder, int position) {
            HouseModelWrapper.SurroundGardenItem item = getItem(position);
            ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions
                    .Builder((ImageView) holder.getView(R.id.imageView), item.imageUrl)
                    .error(R.drawable.res_house_list_error).placeholder(R.drawable.res_house_list_default).build());
            holder.setText(R.id.tv_house_title, item.name);
            // Null counts fall back to 0, so a saleCount of 12 with a null rentCount reads "12套售房
            // 0套租房".
            holder.setText(R.id.tv_house_desc, (item.saleCount == null ? 0 : item.saleCount) + "套售房" + "  " + (item.rentCount == null ? 0 : item.rentCount) + "套租房");
            TextView tvAvg = (TextView) holder.getView(R.id.tv_average_price);
            // Only a positive average shows the price line; null or non-positive values hide the
            // view.
            if (item.avgPrice != null && item.avgPrice > 0) {
                tvAvg.setVisibility(View.VISIBLE);
                // The raw value is printed with String.valueOf, so unlike the school list no
                // formatting is applied before the spans are measured.
                String avgPrice = String.valueOf(item.avgPrice);
                SpannableStringBuilder magAvgStr = new SpannableStringBuilder(avgPrice);
                magAvgStr.append("元/m²");
                magAvgStr.append(" (均价)");
                ForegroundColorSpan power = new ForegroundColorSpan(SaasApplicationContext.application.getResources().getColor(R.color.res_power));
                ForegroundColorSpan default24Color = new ForegroundColorSpan(SaasApplicationContext.application.getResources().getColor(R.color.res_color_85));
                AbsoluteSizeSpan spanSize18 = new AbsoluteSizeSpan(15, true);
                AbsoluteSizeSpan spanSize12 = new AbsoluteSizeSpan(12, true);
                // If avgPrice prints as "35000", the highlight colour and 15dp size cover indices
                // 0 to 9, which is 5 digits plus the 4-character unit.
                magAvgStr.setSpan(power, 0, avgPrice.length() + "元/m²".length(), 33);
                magAvgStr.setSpan(spanSize18, 0, avgPrice.length() + "元/m²".length(), 33);
                // The rest, " (均价)", runs from 9 to 14 and gets the secondary colour at 12dp.
                magAvgStr.setSpan(default24Color, avgPrice.length() + "元/m²".length(), magAvgStr.length(), 33);
                magAvgStr.setSpan(spanSize12, avgPrice.length() + "元/m²".length(), magAvgStr.length(), 33);
                tvAvg.setText(magAvgStr);
            } else {
                // Hidden explicitly on every bind because row views are reused across items.
                tvAvg.setVisibility(View.GONE);
            }
        }
    }
}
