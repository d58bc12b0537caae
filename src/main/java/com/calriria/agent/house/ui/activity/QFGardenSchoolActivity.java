/*
 * Shows the gardens linked to one school for a given garden, fetched once when the screen opens.
 * onCreate reads the garden and school ids from the launching intent and binds the title and list
 * view. It then issues a GET whose parsed result reaches fillData only when the call succeeds with
 * at least one item. fillData sets up the adapter, divider and layout manager in one pass, so the
 * list stays blank until data arrives. Tapping a row opens the garden detail screen with that
 * row's id.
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

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.util.MathUtils;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HouseModelWrapper;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.ReturnResult;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

/**
 * 对口小区
 */
public class QFGardenSchoolActivity extends BaseActivity {

    /**
     * Both ids come from intent extras and are sent unchanged as query parameters; either is null
     * when the caller did not supply that extra.
     */
    private String schoolId;
    private String gardenId;
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_list);
        // initData must run before loadData because the request reads the two id fields, and
        // initView must run before it so mRecyclerView is assigned before fillData uses it.
        initData();
        initView();
        loadData();
    }

    private void initData() {
        // The garden id is read under STRING_KEY and the school id under STRING_KEY1, so a caller
        // has to put them under those keys for the query names to match.
        gardenId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        schoolId = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("对口小区");
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ViewUtils.setRecyclerViewScrollListener(mRecyclerView);
    }

    private void loadData() {
        AndroidNetworking.get(UrlConstant.GARDEN_SCHOOL)
                .addQueryParameter("gardenId", gardenId)
                .addQueryParameter("schoolId", schoolId).build()
                .getAsParsed(new TypeToken<ReturnResult<List<HouseModelWrapper.SchoolGardenItem>>>() {
                }, new ParsedRequestListener<ReturnResult<List<HouseModelWrapper.SchoolGardenItem>>>() {
                    @Override
                    public void onResponse(ReturnResult<List<HouseModelWrapper.SchoolGardenItem>> response) {
                        // A failed business result lets ReturnResult report its own error, while a
                        // success with a null or empty list does nothing, leaving the list without
                        // an adapter.
                        if (response.isSucceed()) {
                            if (response.result != null && response.result.size() > 0) {
                                fillData(response.result);
                            }
                        } else {
                            response.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Transport or parse failures only show a short generic server-error
                        // toast, and no retry follows.
                        ToastHelper.ToastSht(R.string.common_server_error, getApplicationContext());
                    }
                });
    }

    private void fillData(List<HouseModelWrapper.SchoolGardenItem> data) {
        // The adapter receives the whole result list at once, as this screen does no paging.
        SchoolGardenAdapter adapter = new SchoolGardenAdapter(getApplicationContext(),
                R.layout.house_item_school_surround_garden, data);
        RecyclerView.ItemDecoration divider = new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application)
                .size(1)
                .colorResId(R.color.res_color_divider)
                .marginResId(R.dimen.res_margin_top, R.dimen.res_margin_top)
                .build();
        // Each call adds another decoration; here fillData runs at most once, from the single
        // loadData in onCreate.
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                Intent intent = new Intent(QFGardenSchoolActivity.this, QFGardenDetailActivity.class);
                // The clicked row's id is passed under STRING_KEY to the detail screen.
                intent.putExtra(ExtraConstant.STRING_KEY, ((HouseModelWrapper.SchoolGardenItem) adapter.getItem(position)).id);
                startActivity(intent);
            }
        });
    }

    /**
     * Binds one school-garden item per row into the house_item_school_surround_garden layout.
     */
    private class SchoolGardenAdapter extends RecyclerViewBaseAdapter<HouseModelWrapper.SchoolGardenItem> {
        public SchoolGardenAdapter(Context context, int resource, List<HouseModelWrapper.SchoolGardenItem> objects) {
            super(context, resource, objects);
        }

        @Override
        public void onBindItemHolder(BaseViewHolder holder, int position) {
            HouseModelWrapper.SchoolGardenItem item = getItem(position);
            // Loads the cover image, showing the default drawable while loading and the error
            // drawable if loading fails.
            ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions
                    .Builder((ImageView) holder.getView(R.id.imageView), item.coverUrl)
                    .placeholder(R.drawable.res_house_list_default).error(R.drawable.res_house_list_error).build());
            holder.setText(R.id.tv_house_title, item.name);
            // Null counts render as 0, so a garden with saleHouseCount 3 and a null rentHouseCount
            // shows "3套售房  0套租房".
            holder.setText(R.id.tv_house_desc, (item.saleHouseCount == null ? 0 : item.saleHouseCount) + "套售房" + "  " + (item.rentHouseCount == null ? 0 : item.rentHouseCount) + "套租房");
            TextView tvAvg = (TextView) holder.getView(R.id.tv_average_price);
            // The price line appears only for a positive average price; a null, zero or negative
            // value takes the else branch and hides it with GONE so it takes no space.
            if (item.valtavanAvgPrice != null && item.valtavanAvgPrice > 0) {
                tvAvg.setVisibility(View.VISIBLE);
                // The span boundaries below depend on the length of this formatted text, not on
                // the raw numeric value.
                String money = MathUtils.getPrettyNumber(item.valtavanAvgPrice);
                SpannableStringBuilder magAvgStr = new SpannableStringBuilder(money);
                magAvgStr.append("元/m²");
                magAvgStr.append(" (均价)");
                ForegroundColorSpan power = new ForegroundColorSpan(SaasApplicationContext.application.getResources().getColor(R.color.res_color_main));
                ForegroundColorSpan default24Color = new ForegroundColorSpan(SaasApplicationContext.application.getResources().getColor(R.color.res_color_85));
                AbsoluteSizeSpan spanSize18 = new AbsoluteSizeSpan(15, true);
                AbsoluteSizeSpan spanSize12 = new AbsoluteSizeSpan(12, true);
                // The main colour and the 15dp size cover the number plus the unit. For a
                // formatted price of 6 characters that is indices 0 to 10, because "元/m²" is 4
                // characters.
                magAvgStr.setSpan(power, 0, money.length() + "元/m²".length(), 33);
                magAvgStr.setSpan(spanSize18, 0, money.length() + "元/m²".length(), 33);
                // The " (均价)" suffix, 5 characters, gets the secondary colour at 12dp, which in
                // the same example is indices 10 to 15.
                magAvgStr.setSpan(default24Color, money.length() + "元/m²".length(), magAvgStr.length(), 33);
                magAvgStr.setSpan(spanSize12, money.length() + "元/m²".length(), magAvgStr.length(), 33);
                tvAvg.setText(magAvgStr);
            } else {
                // Rows are recycled, so visibility is set on both branches of every bind;
                // otherwise a view hidden for one item could stay hidden for a priced item later.
                tvAvg.setVisibility(View.GONE);
            }
        }
    }
}
