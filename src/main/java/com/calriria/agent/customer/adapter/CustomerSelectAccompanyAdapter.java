/*
 * Lists organization people as candidates for accompanying a viewing, each with a checkbox backed
 * by the person's isSelected flag. A tap that would add a selection is refused with a toast once
 * the activity reports five or more selected, while removing a selection is always allowed. After
 * each accepted toggle, the listener hears the new state and the person, and the whole list is
 * redrawn.
 */
package com.calriria.agent.customer.adapter;

import android.view.View;
import android.widget.ImageView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.ui.activity.QFCustomerSelectAccompanyActivity;
import com.calriria.agent.service.bean.OrgPersonBean;

public class CustomerSelectAccompanyAdapter extends RecyclerViewBaseAdapter<OrgPersonBean> {
    OnSelectListener listener;
    QFCustomerSelectAccompanyActivity activity;

    public CustomerSelectAccompanyAdapter(QFCustomerSelectAccompanyActivity activity, int layoutResId, OnSelectListener listener) {
        super(activity, layoutResId);
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        final OrgPersonBean orgPersonBean = getItem(position);
        if (orgPersonBean.isSelected) {
            holder.setImageResource(R.id.iv_selet, R.drawable.res_checkbox_press);
        } else {
            holder.setImageResource(R.id.iv_selet, R.drawable.res_checkbox_normal);
        }
        holder.setText(R.id.tv_name, orgPersonBean.aliasName);
        holder.setText(R.id.tv_desc, orgPersonBean.orgName + " " + orgPersonBean.phone);
        ((ImageView) holder.getView(R.id.iv_selet)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count comes from the activity, not this adapter. With 5 already selected,
                // tapping an unselected row is refused, but tapping a selected one still deselects
                // it.
                if (!orgPersonBean.isSelected && activity.getSelectCount() >= 5) {
                    ToastHelper.ToastLg("最多选择5个陪看人", activity);
                    return;
                }
                orgPersonBean.isSelected = !orgPersonBean.isSelected;
                if (listener != null) {
                    listener.onSelectValue(orgPersonBean.isSelected, orgPersonBean);
                }
                // Redrawing every row keeps the checkbox icons in step with the flags, since
                // onBindItemHolder derives them from isSelected.
                notifyDataSetChanged();
            }
        });
    }

    public interface OnSelectListener {
        void onSelectValue(boolean isSelect, OrgPersonBean orgPersonBean);
    }
}
