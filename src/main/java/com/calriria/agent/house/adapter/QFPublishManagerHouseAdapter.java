/*
 * Binds one published-listing row: cover image, role badge, reference price, title, a
 * slash-separated description, total price and average price. All rows share one PublishedTabItem.
 * Its roomType decides whether the description includes the layout pattern. Together with its
 * bizType, it also decides whether the average price is shown.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.PublishManagerHouseBean;
import com.calriria.agent.house.util.HouseComponetUtil;

public class QFPublishManagerHouseAdapter extends RecyclerViewBaseAdapter<PublishManagerHouseBean> {
    /**
     * Read on every bind for roomType and bizType, so it must be non-null for any row to bind.
     */
    CommonModelWrapper.PublishedTabItem portPublishedItem;
    Context context;

    public QFPublishManagerHouseAdapter(Context context, int layoutResId, CommonModelWrapper.PublishedTabItem portPublishedItem) {
        super(context, layoutResId);
        this.context = context;
        this.portPublishedItem = portPublishedItem;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, final int position) {
        final PublishManagerHouseBean bean = getItem(position);

        //加载图片
        ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(holder
                .getView(R.id.iv_house), bean.indexPicture, R.drawable.res_house_list_default
        )
                .error(R.drawable.res_house_list_error)
                .placeholder(R.drawable.res_house_list_default)
                .build());

        // Only MAINTAIN and NEWHOUSE show the role badge. For any other value tv_role is hidden.
        if (!TextUtils.isEmpty(bean.roleLabelEnum) && TextUtils.equals(bean.roleLabelEnum, "MAINTAIN")) {
            //   角标内容-自定义
            holder.setVisible(R.id.tv_role, true);
            holder.setText(R.id.tv_role, bean.roleLabel);
            // The two badge kinds share the roleLabel text and differ only in background colour.
            holder.setBackgroundColor(R.id.tv_role, context.getResources().getColor(R.color.res_color_E9C067));
        } else if (!TextUtils.isEmpty(bean.roleLabelEnum) && TextUtils.equals(bean.roleLabelEnum, "NEWHOUSE")) {
            holder.setVisible(R.id.tv_role, true);
            holder.setText(R.id.tv_role, bean.roleLabel);
            holder.setBackgroundColor(R.id.tv_role, context.getResources().getColor(R.color.res_color_9399A5));
        } else {
            holder.setVisible(R.id.tv_role, false);
        }
        //价格
        holder.setVisible(R.id.ll_price, true);
        //参考价、总参考价  只有出售的才显示
        if (!TextUtils.isEmpty(bean.houseState)
                && (TextUtils.equals("SALE", bean.houseState)
                || TextUtils.equals("RENT_SALE", bean.houseState))
                && HouseComponetUtil.isGuidePriceCity(bean.city) && (!TextUtils.isEmpty(bean.referUnitPrice)
                || !TextUtils.isEmpty(bean.referTotalPrice))) {
            // A single combined test: state SALE or RENT_SALE, a guide-price city, and at least
            // one of the two reference values. When only one value exists, the other shows "--";
            // with neither, the block is hidden.
            holder.setVisible(R.id.ll_reference_price, true);
            holder.setText(R.id.tv_reference_unit, !TextUtils.isEmpty(bean.referUnitPrice) ? bean.referUnitPrice + "元/㎡" : "--");
            holder.setText(R.id.tv_reference_total, !TextUtils.isEmpty(bean.referTotalPrice) ? bean.referTotalPrice + "万" : "--");
        } else {
            holder.setVisible(R.id.ll_reference_price, false);
        }

        holder.setText(R.id.tv_house_title, bean.title);
        // Parts are joined with "/", and the pattern is inserted only for APARTMENT. For example,
        // building "B2", room "1801", pattern "1室" and area "45" give "B2/1801/1室/45" for an
        // apartment and "B2/1801/45" otherwise.
        holder.setText(R.id.tv_house_desc,
                bean.buildingName
                        + "/" + bean.roomNum
                        + "/" + (TextUtils.equals("APARTMENT", portPublishedItem.roomType) ? bean.pattern + "/" : "")
                        + bean.buildArea);

        //总价 = 售价+售价单位
        holder.setText(R.id.tv_price, bean.price + bean.priceUnit);
        // Both conditions must hold to hide the average price. An apartment for sale, or a
        // non-apartment for rent, still shows unitPrice followed by its unit.
        if (TextUtils.equals("APARTMENT", portPublishedItem.roomType) && TextUtils.equals("RENT", portPublishedItem.bizType)) {
            //种类是公寓，租房的不显示均价
            holder.setVisible(R.id.tv_average_price, false);
        } else {
            holder.setVisible(R.id.tv_average_price, true);
            //均价 = 单价+单价单位

            holder.setText(R.id.tv_average_price, bean.unitPrice + bean.unitPriceUnit);
        }


    }


}
