/*
 * Lists contacts for a single choice, each row showing name and phone in parentheses beside a
 * checkbox. Tapping an unselected row clears isSelected on every item, then marks that row, passes
 * the chosen contact to the listener and redraws the list, so at most one row stays selected.
 */
package com.calriria.agent.customer.adapter;

import android.view.View;
import android.widget.ImageView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.ui.activity.QFCustomerSelectCustomerActivity;
import com.calriria.agent.service.bean.ContactPrivateDialDto;

import java.util.List;

public class CustomerSelectCustomerAdapter extends RecyclerViewBaseAdapter<ContactPrivateDialDto> {
    OnSelectListener listener;
    QFCustomerSelectCustomerActivity activity;

    public CustomerSelectCustomerAdapter(QFCustomerSelectCustomerActivity activity, int layoutResId, OnSelectListener listener) {
        super(activity, layoutResId);
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        final ContactPrivateDialDto bean = getItem(position);
        if (bean.isSelected) {
            holder.setImageResource(R.id.iv_selet, R.drawable.res_checkbox_press);
        } else {
            holder.setImageResource(R.id.iv_selet, R.drawable.res_checkbox_normal);
        }
        holder.setText(R.id.tv_name, bean.name + "(" + bean.phone + ")");
        ((ImageView) holder.getView(R.id.iv_selet)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the already selected row does nothing, so a choice can be changed but
                // never cleared from here.
                if (bean.isSelected) {
                    return;
                }
                List<ContactPrivateDialDto> dialDtos = getmObjects();
                for (ContactPrivateDialDto dialDto : dialDtos) {
                    dialDto.isSelected = false;
                }
                // bean was unselected on entry and the loop has just cleared it again, so this
                // toggle always sets it to true.
                bean.isSelected = !bean.isSelected;
                if (listener != null) {
                    listener.onSelectValue(bean);
                }
                notifyDataSetChanged();
            }
        });
    }

    public interface OnSelectListener {
        void onSelectValue(ContactPrivateDialDto bean);
    }
}
