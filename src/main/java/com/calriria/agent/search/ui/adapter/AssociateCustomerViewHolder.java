/*
 * Holds the views of one associated-customer row so the adapter can fill them without repeated
 * lookups: the clickable row container plus the name, intent, mobile and date text views, all
 * found once when the holder is built.
 */
package com.calriria.agent.search.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriria.agent.search.R;

class AssociateCustomerViewHolder extends RecyclerView.ViewHolder{
    LinearLayout llCustomer;
    TextView tvName;
    TextView tvIntent;
    TextView tvMobile;
    TextView tvDate;

    AssociateCustomerViewHolder(View view) {
        super(view);
        llCustomer = (LinearLayout) view.findViewById(R.id.ll_associate_customer);
        tvName=view.findViewById(R.id.tv_name);
        tvIntent=view.findViewById(R.id.tv_intent);
        tvMobile=view.findViewById(R.id.tv_mobile);
        tvDate=view.findViewById(R.id.tv_date);
    }
}
