/*
 * Lists key numbers for picking and marks the one currently chosen. Each item is cast to
 * HouseKeyDto. Rows whose state is "EMPTY" get res_color_33 text with the house line hidden. Other
 * rows get res_color_85 text and show garden, building, unit and room joined without spaces. A
 * check icon appears only on the row whose id matches selectStoreId.
 */
package com.calriria.agent.tools.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.tools.R;
import com.calriria.agent.tools.bean.HouseKeyDto;

public class QFToolsSelectKeyNumberAdapter extends RecyclerViewBaseAdapter {
    Context context;
    /**
     * Fixed at construction; with the two-argument constructor it is null, so no row is marked.
     */
    String selectStoreId;

    public QFToolsSelectKeyNumberAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
        this.context = context;
    }

    public QFToolsSelectKeyNumberAdapter(Context context, int layoutResId, String selectStoreId) {
        super(context, layoutResId);
        this.context = context;
        this.selectStoreId = selectStoreId;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder helper, int position) {
        // The base adapter is used untyped, so every item must be a HouseKeyDto or this cast
        // throws.
        HouseKeyDto bean = (HouseKeyDto) getItem(position);
        TextView tvNumber = helper.getView(R.id.tv_number);
        TextView tvHouse = helper.getView(R.id.tv_house);
        ImageView ivSelect = helper.getView(R.id.iv_select);
        tvNumber.setText(bean.keyNumber);
        if (TextUtils.equals("EMPTY", bean.state)) {
            tvNumber.setTextColor(context.getResources().getColor(R.color.res_color_33));
            // INVISIBLE rather than GONE keeps the house line's space, so empty rows keep the same
            // layout as occupied ones.
            tvHouse.setVisibility(View.INVISIBLE);
        } else {
            tvNumber.setTextColor(context.getResources().getColor(R.color.res_color_85));
            tvHouse.setVisibility(View.VISIBLE);
            tvHouse.setText(bean.gardenName + bean.buildingName + bean.unitName + bean.roomNumber);
        }

        // The emptiness check stops an empty or null selectStoreId from matching a row whose id is
        // also empty or null, which TextUtils.equals alone would treat as equal.
        if (!TextUtils.isEmpty(selectStoreId) && TextUtils.equals(selectStoreId, bean.id)) {
            ivSelect.setVisibility(View.VISIBLE);
        } else {
            ivSelect.setVisibility(View.GONE);
        }
    }


}
