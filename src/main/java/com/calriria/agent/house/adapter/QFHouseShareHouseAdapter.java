/*
 * Binds rows that hold estate name, span, sale and rent price, add and icon views. Only the delete
 * image gets behavior: tapping it removes that row from the adapter.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.house.R;

import java.util.List;

public class QFHouseShareHouseAdapter extends RecyclerViewBaseAdapter{
    TextView tvEstateName;
    TextView tvSpan;
    TextView tvSalePrice;
    TextView tvRentPrice;
    TextView tvAdd;
    ImageView icon;
    ImageView ivDelete;
    /**
     * The layout and the row list go straight to the base adapter, which holds the rows.
     */
    public QFHouseShareHouseAdapter(Context context, int layoutId, List mObjects) {
        super(context, layoutId, mObjects);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, final int position) {
        // Each bind overwrites these fields with the views of the row being bound, so afterwards
        // they point to the last bound row.
        tvEstateName = (TextView) holder.getView(R.id.tvEstateName);
        tvAdd = (TextView) holder.getView(R.id.tvAdd);
        tvSpan = (TextView) holder.getView(R.id.tvSpan);
        tvSalePrice = (TextView) holder.getView(R.id.tvSaleAvg);
        tvRentPrice = (TextView) holder.getView(R.id.tvRentPrice);
        icon = (ImageView) holder.getView(R.id.icon);
        ivDelete = (ImageView) holder.getView(R.id.ivDelete);

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the position captured when this row was last bound.
                remove(position);
            }
        });

    }


}
