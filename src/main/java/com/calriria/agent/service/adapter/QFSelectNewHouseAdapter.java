/*
 * Binds NewHouseViewBean items into rows of the new-house selection list. The base
 * RecyclerViewBaseAdapter supplies getItem and context. Each row gets a remote image with default
 * and error drawables, a coloured sale-status badge, a name, a city-region address and an average
 * price.
 */
package com.calriria.agent.service.adapter;

import android.text.TextUtils;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.service.R;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.NewHouseViewBean;

import java.util.List;

public class QFSelectNewHouseAdapter extends RecyclerViewBaseAdapter<NewHouseViewBean> {
    AreaItemClickListener listener;
    BaseActivity activity;

    public QFSelectNewHouseAdapter(BaseActivity activity, int layoutResId) {
        super(activity, layoutResId);
        this.activity = activity;
    }

    public interface AreaItemClickListener {
        void onItemClick(NewHouseViewBean houseBean);
    }


    public QFSelectNewHouseAdapter(BaseActivity activity, int layoutResId, List<NewHouseViewBean> data) {
        super(activity, layoutResId, data);
        this.activity = activity;
    }

    public QFSelectNewHouseAdapter(BaseActivity activity, int layoutResId, List<NewHouseViewBean> data, AreaItemClickListener listener) {
        super(activity, layoutResId, data);
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        NewHouseViewBean newHouseViewBean = getItem(position);
        // A null item leaves the holder's views as they were from its previous bind.
        if (newHouseViewBean != null) {
            // The default drawable is passed to the builder and also set as placeholder; the error
            // drawable replaces the image if loading fails.
            ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(holder.getView(R.id.iv_house), newHouseViewBean.pictureUrl, R.drawable.res_house_list_default)
                    .error(R.drawable.res_house_list_error)
                    .placeholder(R.drawable.res_house_list_default)
                    .build());
            // Each badge branch sets visibility back to true, because a recycled holder may have
            // had the badge hidden by an earlier item.
            if (TextUtils.equals("ON_SALE", newHouseViewBean.sellStatus)) {
                holder.setVisible(R.id.tv_type, true);
                holder.setText(R.id.tv_type, "在售");
                holder.setBackgroundColor(R.id.tv_type, context.getResources().getColor(R.color.res_color_E45539));
            } else if (TextUtils.equals("ADVANCE_SALE", newHouseViewBean.sellStatus)) {
                holder.setVisible(R.id.tv_type, true);
                holder.setText(R.id.tv_type, "预售");
                holder.setBackgroundColor(R.id.tv_type, context.getResources().getColor(R.color.res_color_4DAB6C));
            } else if (TextUtils.equals("SELL_OUT", newHouseViewBean.sellStatus)) {
                holder.setVisible(R.id.tv_type, true);
                holder.setText(R.id.tv_type, "售罄");
                holder.setBackgroundColor(R.id.tv_type, context.getResources().getColor(R.color.res_color_AA));
            } else {
                // Any other status, including null (TextUtils.equals returns false for null
                // against a non-null string), hides the badge.
                holder.setVisible(R.id.tv_type, false);
            }
            holder.setText(R.id.tv_name, newHouseViewBean.expandName);
            // Example: "Shenzhen" and "Nanshan" give "Shenzhen-Nanshan". A null part is rendered
            // as "null" by string concatenation.
            holder.setText(R.id.tv_address, newHouseViewBean.cityName + "-" + newHouseViewBean.regionName);
            // Example: avgPrice 35000 shows "35000元/平米".
            holder.setText(R.id.tv_price, newHouseViewBean.avgPrice + "元/平米");
        }
    }
}
