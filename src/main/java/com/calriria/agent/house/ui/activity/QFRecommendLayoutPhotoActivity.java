/*
 * Shows a two-column grid of recommended floor plans from the list passed in, and returns the one
 * the user taps. Each cell shows the thumbnail, or the full url when there is no thumbnail. The
 * cell is labelled with the room number, or with the picture type when there is no room number. A
 * tap packs the picture and its size into the result and closes the screen.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.RecommendLayoutBean;
import com.calriria.agent.service.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐户型图：the recommended floor plans of the house's estate; the tapped one goes back as the
 * result: STRING_KEY the picture to show, STRING_KEY1 its url, INT_KEY its width and INT_KEY1 its
 * height.
 *
 * Extras: STRING_KEY house id, LIST_KEY the RecommendLayoutBean list.
 */
public class QFRecommendLayoutPhotoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_recommend_layout_photo);
        ((TextView) findViewById(R.id.tvTopTitle)).setText("推荐户型图");
        // A missing list becomes an empty one, so the grid shows nothing rather than failing in
        // the adapter.
        ArrayList<RecommendLayoutBean> list = (ArrayList<RecommendLayoutBean>) getIntent().getSerializableExtra(ExtraConstant.LIST_KEY);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        final LayoutAdapter adapter = new LayoutAdapter(this, R.layout.house_item_recommend_layout_photo,
                list == null ? new ArrayList<RecommendLayoutBean>() : list);
        adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewBaseAdapter a, View view, int position) {
                RecommendLayoutBean bean = adapter.getItem(position);
                Intent intent = new Intent();
                // The picture to show follows the same rule as the grid: the thumbnail when
                // present, else the url. STRING_KEY1 always carries the full url.
                intent.putExtra(ExtraConstant.STRING_KEY, TextUtils.isEmpty(bean.thumbnail) ? bean.url : bean.thumbnail);
                intent.putExtra(ExtraConstant.STRING_KEY1, bean.url);
                // Null width or height are sent as 0, so the receiver always gets an int.
                intent.putExtra(ExtraConstant.INT_KEY, bean.width == null ? 0 : bean.width);
                intent.putExtra(ExtraConstant.INT_KEY1, bean.height == null ? 0 : bean.height);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    class LayoutAdapter extends RecyclerViewBaseAdapter<RecommendLayoutBean> {

        LayoutAdapter(Context context, int itemLayoutId, List<RecommendLayoutBean> mObjects) {
            super(context, itemLayoutId, mObjects);
        }

        @Override
        public void onBindItemHolder(BaseViewHolder holder, int position) {
            RecommendLayoutBean bean = getItem(position);
            ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder((ImageView) holder.getView(R.id.iv_picture),
                    TextUtils.isEmpty(bean.thumbnail) ? bean.url : bean.thumbnail)
                    .placeholder(R.drawable.res_image_default)
                    .error(R.drawable.res_image_error)
                    .build());
            // The cell label prefers roomNumber; an empty one falls back to pictureTypeDesc.
            holder.setText(R.id.tv_name, TextUtils.isEmpty(bean.roomNumber) ? bean.pictureTypeDesc : bean.roomNumber);
        }
    }
}
