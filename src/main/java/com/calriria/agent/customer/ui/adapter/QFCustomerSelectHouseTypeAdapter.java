/*
 * Binds house-type labels by casting each item to CharSequence and setting it on the houseType
 * text view. The class also overrides RecyclerView's onBindViewHolder with an empty body.
 */
package com.calriria.agent.customer.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.customer.R;

import java.util.List;

public class QFCustomerSelectHouseTypeAdapter extends RecyclerViewBaseAdapter {

    TextView houseType;
    ImageView icon;

    public QFCustomerSelectHouseTypeAdapter(Context context, int mLayoutId, List data) {
        super(context, mLayoutId, data);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        houseType = (TextView) holder.getView(R.id.houseType);
        icon = (ImageView) holder.getView(R.id.icon);

        // Each item must be a CharSequence, such as a String, or the cast throws.
        houseType.setText((CharSequence) getItem(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }
}
