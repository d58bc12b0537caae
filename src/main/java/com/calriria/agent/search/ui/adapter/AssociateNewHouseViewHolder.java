/*
 * Caches the clickable container and name view of a new-house row, looked up once in the
 * constructor from the search_item_associate_new_house layout that QFAssociateNewHouseAdapter
 * inflates.
 */
package com.calriria.agent.search.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriria.agent.search.R;

class AssociateNewHouseViewHolder extends RecyclerView.ViewHolder{
    LinearLayout llAssociateNewHouse;
    TextView tvName;

    AssociateNewHouseViewHolder(View view) {
        super(view);
        llAssociateNewHouse = (LinearLayout) view.findViewById(R.id.ll_associate_new_house);
        tvName=view.findViewById(R.id.tv_name);
    }
}
