/*
 * Caches the views of one house checklist row: the clickable container, the title, the house count
 * and the add/delete image, which QFAssociateHouseAdapter swaps between checked and unchecked
 * checkbox drawables.
 */
package com.calriria.agent.search.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriria.agent.search.R;

class AssociateHouseViewHolder  extends RecyclerView.ViewHolder{
    LinearLayout llSearchHouse;
    TextView tvTitle;
    TextView tvHouseNumber;
    ImageView ivAddDelete;

    AssociateHouseViewHolder(View view) {
        super(view);
        llSearchHouse = (LinearLayout) view.findViewById(R.id.ll_search_house);
        tvTitle=view.findViewById(R.id.tv_title);
        tvHouseNumber=view.findViewById(R.id.tv_house_number);
        ivAddDelete=view.findViewById(R.id.iv_add_delete);
    }
}
