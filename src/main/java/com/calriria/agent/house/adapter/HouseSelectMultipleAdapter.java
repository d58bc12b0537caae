/*
 * Shows a list of FacilityBean items by name and marks each row's item view as selected when the
 * bean's isSelected flag is set. The row's image view is tagged with its adapter position.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.model.FacilityBean;
import com.calriria.agent.service.R;

import java.util.ArrayList;

public class HouseSelectMultipleAdapter extends RecyclerViewBaseAdapter {


    /**
     * These hold the views of whichever row was bound last. Each bind overwrites them, so they do
     * not belong to any one row.
     */
    TextView houseType;
    ImageView imageview;

    public HouseSelectMultipleAdapter(Context context, int layoutID, ArrayList objects) {
        super(context, layoutID, objects);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        houseType = (TextView) holder.getView(R.id.tv_name);
        imageview = (ImageView) holder.getView(R.id.imageview);
        imageview.setTag(position);
        FacilityBean houseTypeBean = (FacilityBean) getmObjects().get(position);
        houseType.setText(houseTypeBean.name);
        // The selected flag is written in both branches, so a row never keeps a state from an
        // earlier bind.
        if (houseTypeBean.isSelected) {
            holder.itemView.setSelected(true);

        } else {
            holder.itemView.setSelected(false);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Marks every holder as non-recyclable, so RecyclerView does not hand its item view to
        // another position.
        holder.setIsRecyclable(false);
    }
}
