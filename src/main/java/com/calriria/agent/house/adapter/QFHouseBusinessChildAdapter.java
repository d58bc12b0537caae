/*
 * Lists child business entries with a checkbox each, keeping the checked state in the beans. One
 * click handler, the adapter itself, is attached to each created holder and reports the bound
 * position to the listener. The listener may then call switchSelectedState to flip the bean and
 * redraw that row.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.callback.IClickExtendListener;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.MainBusinessBean;

public class QFHouseBusinessChildAdapter extends RecyclerViewBaseAdapter<MainBusinessBean> implements View.OnClickListener {

    private IClickExtendListener clickListener;

    public QFHouseBusinessChildAdapter(Context context, int itemLayoutId, IClickExtendListener listener) {
        super(context, itemLayoutId);
        clickListener = listener;
    }

    /**
     * Flips the bean's flag and redraws only that row, whose checkbox background is then chosen
     * from the flag in onBindItemHolder.
     */
    public void switchSelectedState(int postion) {
        MainBusinessBean bean = getItem(postion);
        bean.setChecked(!bean.isChecked());
        notifyItemChanged(postion);
    }

    public boolean isSelectPostion(int postion) {
        MainBusinessBean bean = getItem(postion);
        return bean.isChecked();
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        MainBusinessBean bean = getItem(position);

        holder.setText(R.id.tv_text, bean.name);
        holder.setBackgroundRes(R.id.cb_selected, bean.isChecked() ? R.drawable.res_checkbox_press : R.drawable.res_checkbox_normal);
        // Storing the position as the view tag on every bind lets the shared onClick read the
        // current position even after the holder is reused for another item.
        holder.setTag(R.id.contentView, position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        View view = viewHolder.getView(R.id.contentView);
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.clickPosition(this, (Integer) v.getTag(), v);
        }
    }
}
