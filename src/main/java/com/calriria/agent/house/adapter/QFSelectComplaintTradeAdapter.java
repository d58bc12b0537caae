/*
 * Binds complaint trade rows by copying four text fields of each ComplaintTradeBean into the row:
 * trade number, garden address, type description and state description. The third constructor also
 * stores an item-click listener that takes the trade for a row.
 */
package com.calriria.agent.house.adapter;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.house.R;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.ComplaintTradeBean;

import java.util.List;

public class QFSelectComplaintTradeAdapter extends RecyclerViewBaseAdapter<ComplaintTradeBean> {
    BaseActivity activity;
    AreaItemClickListener listener;

    public QFSelectComplaintTradeAdapter(BaseActivity activity, int layoutResId) {
        super(activity, layoutResId);
        this.activity = activity;
    }

    public QFSelectComplaintTradeAdapter(BaseActivity activity, int layoutResId, List<ComplaintTradeBean> lists) {
        super(activity, layoutResId, lists);
        this.activity = activity;
    }

    public QFSelectComplaintTradeAdapter(BaseActivity activity, int layoutResId, List<ComplaintTradeBean> lists,AreaItemClickListener listener) {
        super(activity, layoutResId, lists);
        this.activity = activity;
        // Only this constructor sets the listener; with the other two it stays null.
        this.listener = listener;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, final int position) {
        ComplaintTradeBean complaintTradeBean = getItem(position);
        holder.setText(R.id.tv_trade_number, complaintTradeBean.tradeNumber);


        // The garden-name view is filled from gardenAddress, not from a separate name field.
        holder.setText(R.id.tv_garden_name, complaintTradeBean.gardenAddress);
        holder.setText(R.id.tv_type, complaintTradeBean.typeDesc);

        holder.setText(R.id.tv_state, complaintTradeBean.stateDesc);

    }

    /**
     * Callback shape for choosing one trade; it receives the ComplaintTradeBean of the chosen row.
     */
    public interface AreaItemClickListener {
        void onItemClick(ComplaintTradeBean item);
    }

}
