/*
 * Shows each QFCustomerMoreOperationEnum constant as an image and a text, taking the image
 * resource and the description from the constant at that position.
 */
package com.calriria.agent.customer.ui.adapter;

import android.content.Context;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.qenum.QFCustomerMoreOperationEnum;

import java.util.List;

public class QFCustomerOperationAdapter extends RecyclerViewBaseAdapter<QFCustomerMoreOperationEnum> {

    public QFCustomerOperationAdapter(Context context, int layoutid, List<QFCustomerMoreOperationEnum> mObjects) {
        super(context, layoutid, mObjects);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder helper, int position) {
        // Each position must hold a non-null constant, because its getters are called without a
        // check.
        QFCustomerMoreOperationEnum operationEnum = getItem(position);
        helper.setImageResource(R.id.imageView, operationEnum.getImgResId());
        helper.setText(R.id.tv_text, operationEnum.getDesc());
    }
}
