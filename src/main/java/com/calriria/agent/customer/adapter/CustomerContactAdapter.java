/*
 * Shows each contact item's phone number as the label of the row's call button; the base adapter
 * supplies the items and view holders, and this class only binds that one field.
 */
package com.calriria.agent.customer.adapter;

import android.content.Context;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.bean.CustomerContactBean;

public class CustomerContactAdapter extends RecyclerViewBaseAdapter<CustomerContactBean> {
    public CustomerContactAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        CustomerContactBean contactBean = getItem(position);
        // The phone string goes to the button exactly as stored, with no formatting.
        holder.setText(R.id.btn_call, contactBean.phone);
    }
}
