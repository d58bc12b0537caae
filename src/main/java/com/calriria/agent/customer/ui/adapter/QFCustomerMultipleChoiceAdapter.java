/*
 * Binds each row of a multiple-choice list by casting the item at that position to
 * CommonModelWrapper.CommonModel and setting its display name on the text view.
 */
package com.calriria.agent.customer.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.customer.R;

import java.util.List;

public class QFCustomerMultipleChoiceAdapter extends RecyclerViewBaseAdapter {

    /**
     * Both view fields are reassigned on every bind, so they only hold the views of the row bound
     * last.
     */
    TextView text;
    ImageView icon;

    public QFCustomerMultipleChoiceAdapter(Context context, int layoutid, List data) {
        super(context, layoutid, data);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        CommonModelWrapper.CommonModel item = (CommonModelWrapper.CommonModel) getItem(position);
        text = (TextView) holder.getView(R.id.text);
        icon = (ImageView) holder.getView(R.id.icon);
        text.setText(item.getDisplayName());
    }
}
