/*
 * Shows room number history grouped into sections. Header rows show the section title. Item rows
 * show the room number and a building description, and a tap on an item row is passed to
 * IClickListener with this adapter and the row's position. onBindItemHolder stores the position
 * against contentView, and onClick casts it back, so an item row must be bound before its click
 * can be reported.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calriria.agent.common.base.BaseSectionQuickAdapter;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.model.IClickListener;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HistorySection;

/**
 * 房号记录adapter
 */
public class RoomNoHistoryAdapter extends BaseSectionQuickAdapter<HistorySection> implements View.OnClickListener {
    private IClickListener clickListener;
    /**
     * When true, the description joins garden and building names, so garden "A" and building "3"
     * give "A-3"; otherwise only the building name is shown.
     */
    private boolean multiGarden;

    public RoomNoHistoryAdapter(Context context, int layoutResId, int sectionHeadResId, boolean multiGarden, IClickListener checkedListener) {
        super(context, layoutResId, sectionHeadResId);
        this.multiGarden = multiGarden;
        clickListener = checkedListener;
    }

    @Override
    protected void convertHead(BaseViewHolder helper, HistorySection item) {
        helper.setText(R.id.tvText, item.getHeader());
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        HistorySection bean = getItem(position);
        holder.setText(R.id.tvText, bean.data.roomNo);
        holder.setVisible(R.id.tv_desc, true);
        if (multiGarden) {
            holder.setText(R.id.tv_desc, bean.data.gardenName + "-" + bean.data.buildingName);
        } else {
            holder.setText(R.id.tv_desc, bean.data.buildingName);
        }
        // The checkbox in the item layout is hidden on every history row.
        holder.setVisible(R.id.cb_selected, false);
        holder.setTag(R.id.contentView, position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        // 1092: section header view type
        if (viewType != 1092) {
            // Header rows get no listener, so onClick only sees item rows, whose tag holds an
            // Integer position.
            View view = viewHolder.getView(R.id.contentView);
            view.setOnClickListener(this);
        }

        return viewHolder;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null)
            clickListener.clickPosition(this, (Integer) v.getTag());
    }
}
