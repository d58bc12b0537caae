/*
 * Binds nearby-garden items to a horizontal list: a cover image, the name, the sale and rent
 * listing counts, and an average price whose number and unit are drawn at different sizes. The
 * price view is hidden when there is no positive average.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HouseModelWrapper;

import java.util.List;

public class QFGardenSurroundHorzAdapter extends RecyclerViewBaseAdapter<HouseModelWrapper.SurroundGardenItem> {
    public QFGardenSurroundHorzAdapter(Context context, int itemLayoutId,
            List<HouseModelWrapper.SurroundGardenItem> mDatas) {
        super(context, itemLayoutId, mDatas);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        HouseModelWrapper.SurroundGardenItem item = getItem(position);
        // Unlike the other list adapters, no default resource is passed to the Builder; only the
        // error and placeholder drawables are set.
        ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder((
                ImageView) holder.getView(R.id.imageView), item.imageUrl).error(
                R.drawable.res_house_list_error).
                placeholder(R.drawable.res_house_list_default)
                .build());
        holder.setText(R.id.tv_house_title, item.name);
        //展示小区套售房，套租房数量
        holder.setText(R.id.tv_house_desc,
                (item.saleCount == null ? 0 : item.saleCount) + "套售房" + "  " + (item.rentCount == null ? 0
                        : item.rentCount) + "套租房");

        // e.g. saleCount 5 and rentCount null give "5套售房  0套租房" on the line above; null counts are
        // shown as 0.
        TextView view = (TextView) holder.getView(R.id.tv_average_price);
        // A null, zero or negative average price hides the view, so a recycled row doesn't keep a
        // stale price.
        if (item.avgPrice != null && item.avgPrice > 0) {
            view.setVisibility(View.VISIBLE);
            String price = String.valueOf(item.avgPrice);
            SpannableStringBuilder ssb = new SpannableStringBuilder(price);
            ssb.append("元/m²");
            // The number is drawn at 14dp and the unit at 12dp (true means the size is in dip).
            // E.g. 35000 gives "35000元/m²", with span 0–5 at 14 and span 5–9 at 12.
            ssb.setSpan(new AbsoluteSizeSpan(14, true), 0, price.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new AbsoluteSizeSpan(12, true), price.length(), ssb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(ssb);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
