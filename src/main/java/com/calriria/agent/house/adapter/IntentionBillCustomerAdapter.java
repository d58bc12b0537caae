/*
 * Binds IntentionBillCustomerBean items into rows that show the customer's name and phone text,
 * taking each item by position from the base adapter's getItem.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.IntentionBillCustomerBean;

public class IntentionBillCustomerAdapter extends RecyclerViewBaseAdapter<IntentionBillCustomerBean> {

    public IntentionBillCustomerAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        IntentionBillCustomerBean bean = getItem(position);
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_phone = holder.getView(R.id.tv_phone);
        tv_name.setText(bean.customerName);
        // decodeCustomerTels is handed straight to setText with no joining or formatting.
        tv_phone.setText(bean.decodeCustomerTels);
    }


}
