/*
 * Caches the views of one workmate row: the container under id ll_associate_workmate and the name,
 * branch, position and phone text views, each found once when the holder is created so binding can
 * set them directly.
 */
package com.calriria.agent.search.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriria.agent.search.R;

class AssociateWorkmateViewHolder extends RecyclerView.ViewHolder{
    LinearLayout llWworkmate;
    TextView tvName;
    TextView tvBranch;
    TextView tvPosition;
    TextView tvPhone;

    AssociateWorkmateViewHolder(View view) {
        super(view);
        llWworkmate = (LinearLayout) view.findViewById(R.id.ll_associate_workmate);
        tvName=view.findViewById(R.id.tv_name);
        tvBranch=view.findViewById(R.id.tv_branch);
        tvPosition=view.findViewById(R.id.tv_position);
        tvPhone=view.findViewById(R.id.tv_phone);
    }
}
