/*
 * Binds rows of maintainer candidates, each showing name, phone, organisation, maintain count and
 * a check button. Only one candidate can be selected at a time. A tap flips that person's
 * isSelected flag, clears the flag on every other person with a different id, redraws the list and
 * then passes the person to the listener.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.AssignMaintainPersonBean;
import com.calriria.agent.service.base.BaseActivity;

import java.util.List;

public class SelectMaintainPersonAdapter
        extends RecyclerViewBaseAdapter<AssignMaintainPersonBean.MaintainPersonPageBean.ItemsBean> {
    BaseActivity context;
    RecyclerView   recyclerView;
    IImageButtonCliclListener listener;

    public interface IImageButtonCliclListener {
        void onImageButtonClick(AssignMaintainPersonBean.MaintainPersonPageBean.ItemsBean bean);
    }

    public SelectMaintainPersonAdapter(Context context, RecyclerView recyclerView, int layoutResId,
                                       IImageButtonCliclListener listener) {
        super(context, layoutResId);
        // The cast throws ClassCastException unless the given context is a BaseActivity. That
        // activity's resources supply the check images.
        this.context = (BaseActivity) context;
        this.recyclerView = recyclerView;
        this.listener = listener;

    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        final AssignMaintainPersonBean.MaintainPersonPageBean.ItemsBean bean = getItem(position);
        holder.setText(R.id.tv_name, bean.name);
        holder.setText(R.id.tv_phone, bean.phone);
        holder.setText(R.id.tv_org_name, bean.orgName);
        holder.setText(R.id.tv_count, String.valueOf(bean.maintainCount));
        ((ImageButton) holder.getView(R.id.ibtn_check))
              .setImageDrawable(bean.isSelected ?
                                context.getResources()
                                       .getDrawable(R.drawable.icon_maintain_person_select) :
                                context.getResources()
                                       .getDrawable(R.drawable.icon_maintain_person_normal));
        // A new listener is set on each bind so that it captures the bean for this position.
        holder.getView(R.id.ibtn_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageButtonClick(bean);
            }
        });

    }

    /**
     * Tapping the selected person again deselects them, which leaves no one selected. For example,
     * if A is selected and B is tapped, B becomes true and A false. Items are matched by id, so
     * another item with the same id keeps its flag.
     */
    public void onImageButtonClick(AssignMaintainPersonBean.MaintainPersonPageBean.ItemsBean bean) {
        bean.isSelected = !bean.isSelected;
        List<AssignMaintainPersonBean.MaintainPersonPageBean.ItemsBean> list = getmObjects();
        for (int i = 0; i < list.size(); i++) { //将非选中的bean的isSelected设置为false
            AssignMaintainPersonBean.MaintainPersonPageBean.ItemsBean origBean = list.get(i);
            if (!TextUtils.equals(bean.id, origBean.id)) {
                if (origBean.isSelected) {
                    origBean.isSelected = false;
                }
            }
        }
        notifyDataSetChanged();
        // The listener is optional. When set, it receives the bean after the flags have already
        // changed.
        if (listener != null) {
            listener.onImageButtonClick(bean);
        }
    }

}
