/*
 * Caches the name view and the clickable container of a customer search row, looked up once in the
 * constructor so later binds can write to them directly.
 */
package com.calriria.agent.search.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriria.agent.search.R;

class CustomerItemViewHolder extends RecyclerView.ViewHolder{

    TextView tvName;
    LinearLayout llSearchCustomer;

    CustomerItemViewHolder(View view) {
        super(view);
        llSearchCustomer = (LinearLayout) view.findViewById(R.id.ll_search_customer);
        tvName=view.findViewById(R.id.tv_name);
    }
}
