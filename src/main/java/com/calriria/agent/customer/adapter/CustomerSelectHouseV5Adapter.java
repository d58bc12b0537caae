/*
 * Lists houses for multi-selection when arranging a viewing, each row with a cover image, garden
 * name, format line and price. A new selection is refused once the activity's house count reaches
 * maxSelectCount. An accepted toggle repaints only that row's icon before informing the listener.
 * The intention passed in decides whether prices show as a sale price or as monthly rent.
 */
package com.calriria.agent.customer.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.MathUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.ui.activity.QFCustomerSelectHouseV5Activity;
import com.calriria.agent.service.bean.HouseListItemDto;

import java.text.DecimalFormat;

public class CustomerSelectHouseV5Adapter extends RecyclerViewBaseAdapter<HouseListItemDto> {
    OnSelectListener listener;
    QFCustomerSelectHouseV5Activity activity;
    /**
     * Its id is compared with BUY on every bind without a null check, so it must be non-null.
     */
    CommonModelWrapper.CommonModel intention;
    int maxSelectCount;

    public CustomerSelectHouseV5Adapter(QFCustomerSelectHouseV5Activity activity, int layoutResId, CommonModelWrapper.CommonModel intention, int maxSelectCount, OnSelectListener listener) {
        super(activity, layoutResId);
        this.activity = activity;
        this.intention = intention;
        this.maxSelectCount = maxSelectCount;
        this.listener = listener;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        final HouseListItemDto bean = getItem(position);
        final ImageView ivSelect = (ImageView) holder.getView(R.id.iv_select);
        TextView tvHouse = (TextView) holder.getView(R.id.tv_house);
        TextView tvFormat = (TextView) holder.getView(R.id.tv_format);
        TextView tvPrice = (TextView) holder.getView(R.id.tv_price);
        TextView tvUnit = (TextView) holder.getView(R.id.tv_unit);

        if (bean.isSelected) {
            ivSelect.setImageDrawable(activity.getResources().getDrawable(R.drawable.res_circle_checkbox_press));
        } else {
            ivSelect.setImageDrawable(activity.getResources().getDrawable(R.drawable.res_circle_checkbox_normal_grey));
        }
        ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a cap of 10 and 10 houses already chosen, adding another shows the toast,
                // while deselecting still works.
                if (!bean.isSelected && activity.getHouseCount() >= maxSelectCount) {
                    ToastHelper.ToastLg("最多选择10套带看房源", activity);
                    return;
                }
                bean.isSelected = !bean.isSelected;
                // Only this row's icon is repainted instead of redrawing the list. A later bind
                // shows the same state because it reads isSelected.
                ivSelect.setImageDrawable(bean.isSelected ? activity.getResources().getDrawable(R.drawable.res_circle_checkbox_press) :
                        activity.getResources().getDrawable(R.drawable.res_circle_checkbox_normal_grey));
                if (listener != null) {
                    listener.onSelectValue(bean.isSelected, bean);
                }
            }
        });

        ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(holder.getView(R.id.iv_house), bean.coverUrl, R.drawable.res_house_list_default)
                .placeholder(R.drawable.res_house_list_default).error(R.drawable.res_house_list_error).build());

        tvHouse.setText(bean.gardenName);
        tvFormat.setText(generateHouseFormat(bean));

        if (TextUtils.equals("BUY", intention.id)) {
            tvUnit.setVisibility(View.VISIBLE);
            // The sale price goes through MathUtils.getPrettyNumber with the 万 suffix, or becomes
            // 0万 when empty. The unit line keeps its unit even when saleUnitPrice is empty.
            tvPrice.setText(!TextUtils.isEmpty(bean.salePrice) ? MathUtils.getPrettyNumber(bean.salePrice) + "万" : "0万");
            tvUnit.setText(!TextUtils.isEmpty(bean.saleUnitPrice) ? bean.saleUnitPrice + "元/㎡" : "元/㎡");
        } else {
            tvUnit.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(bean.rentPrice)) {
                // Rent is rounded to a whole number, so 2500.6 becomes 2501 and shows as 2501元/月.
                // rentPrice must parse as a double.
                DecimalFormat decimalFormat = new DecimalFormat("#");
                tvPrice.setText(decimalFormat.format(Math.round(Double.parseDouble(bean.rentPrice))) + "元/月");
            } else {
                tvPrice.setText("0元/月");
            }
        }
    }

    /**
     * Joins buildingName, roomNum, a layout part and buildArea with spaces, skipping an empty
     * name, number or area. When propertyParentType is APARTMENT, LODGINGHOUSE or LIVINGBUILDING,
     * the layout is four room counts each followed by *; other types use roomPattern. For example,
     * building A, room 1201, counts 3, 2, 1, 1 and area 89 give A 1201 3*2*1*1* 89㎡.
     */
    public String generateHouseFormat(HouseListItemDto bean) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(bean.buildingName)) {
            stringBuilder.append(bean.buildingName + " ");
        }
        if (!TextUtils.isEmpty(bean.roomNum)) {
            stringBuilder.append(bean.roomNum + " ");
        }
        if (!TextUtils.isEmpty(bean.propertyParentType) &&
                (TextUtils.equals("APARTMENT", bean.propertyParentType)
                        || TextUtils.equals("LODGINGHOUSE", bean.propertyParentType)
                        || TextUtils.equals("LIVINGBUILDING", bean.propertyParentType))) {
            stringBuilder.append(bean.bedRoom + "*" + bean.livingRoom + "*" + bean.kitchen + "*" + bean.bathRoom + "* ");
        } else {
            stringBuilder.append(bean.roomPattern + " ");
        }
        if (!TextUtils.isEmpty(bean.buildArea)) {
            stringBuilder.append(bean.buildArea + "㎡");
        }
        return stringBuilder.toString();
    }

    public interface OnSelectListener {
        void onSelectValue(boolean isSelect, HouseListItemDto houseListItemDto);
    }
}
