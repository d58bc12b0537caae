/*
 * Caches the views of one search_item_search_workmate row so QFWorkmateItemAdapter can bind
 * without looking them up again.
 */
package com.calriria.agent.search.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriria.agent.search.R;

class WorkmateItemViewHolder extends RecyclerView.ViewHolder {

    TextView tvName, tvBranch, tvPosition, tvArea, tvPhone;
    LinearLayout llSearchWorkmate;

    WorkmateItemViewHolder(View view) {
        super(view);
        // The casts assume the layout's views have these types; a mismatch throws
        // ClassCastException when the holder is created.
        llSearchWorkmate = (LinearLayout) view.findViewById(R.id.ll_search_workmate);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvArea = (TextView) view.findViewById(R.id.tv_area);
        tvBranch = (TextView) view.findViewById(R.id.tv_branch);
        tvPhone = (TextView) view.findViewById(R.id.tv_phone);
        tvPosition = (TextView) view.findViewById(R.id.tv_position);
    }
}
