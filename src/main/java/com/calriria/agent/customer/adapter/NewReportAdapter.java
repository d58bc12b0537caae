/*
 * Binds report entries to rows showing the creation time, person name and expandName.
 */
package com.calriria.agent.customer.adapter;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.customer.R;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.NewReportBean;

public class NewReportAdapter extends RecyclerViewBaseAdapter<NewReportBean> {
    BaseActivity context;

    public NewReportAdapter(BaseActivity context, int layoutResId) {
        super(context, layoutResId);
        this.context = context;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        NewReportBean item = getItem(position);
        // createTime is parsed with Long.valueOf and formatted as yyyy-MM-dd HH:mm:ss; a value
        // that is not a whole number throws NumberFormatException.
        holder.setText(R.id.tv_time, DateTimeUtils.covertLong2Date(Long.valueOf(item.createTime),"yyyy-MM-dd HH:mm:ss"));
        holder.setText(R.id.tv_person_name, item.personName);
        holder.setText(R.id.tv_expand_name, item.expandName);
    }
}
