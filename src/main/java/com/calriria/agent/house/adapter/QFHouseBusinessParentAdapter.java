/*
 * Lists parent business entries as text rows whose colour reflects each bean's checked state. Like
 * the child adapter, it reports clicks on a row's container through one shared handler that reads
 * the position from the view tag. A one-shot firstEnter flag makes the next row bound after
 * setfirstEnter show the highlight colour and right arrow, whatever its checked state.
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

public class QFHouseBusinessParentAdapter extends RecyclerViewBaseAdapter<MainBusinessBean> implements View.OnClickListener {
    private Context mContext;
    private IClickExtendListener clickListener;
    private boolean firstEnter;

    public QFHouseBusinessParentAdapter(Context context, int itemLayoutId, IClickExtendListener listener) {
        super(context, itemLayoutId);
        mContext = context;
        clickListener = listener;
    }

    public void switchSelectedState(int postion) {
        MainBusinessBean bean = getItem(postion);
        bean.setChecked(!bean.isChecked());
        notifyItemChanged(postion);
    }

    /**
     * Changes only the bean and does not notify, so the row shows the new state only after the
     * caller triggers a rebind.
     */
    public void setSelectedState(int postion, boolean state) {
        MainBusinessBean bean = getItem(postion);
        bean.setChecked(state);
    }

    public boolean isSelectPostion(int postion) {
        MainBusinessBean bean = getItem(postion);
        return bean.isChecked();
    }

    public void setfirstEnter() {
        firstEnter = true;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        MainBusinessBean bean = getItem(position);
        holder.setText(R.id.tv_text, getItem(position).name);
        // The first row bound clears the flag, so only that one row gets the arrow. Every later
        // bind hides the arrow and colours the text by checked state.
        if (firstEnter) {
            firstEnter = false;
            holder.setTextColor(R.id.tv_text, mContext.getResources().getColor(R.color.res_color_main));
            holder.setVisible(R.id.iv_right_arrow, true);
        } else {
            holder.setVisible(R.id.iv_right_arrow, false);
            holder.setTextColor(R.id.tv_text, bean.isChecked() ? mContext.getResources().getColor(R.color.res_color_main) : mContext.getResources().getColor(R.color.res_color_85));
        }
        // Rebinding refreshes the tag so that the shared onClick reports the holder's current
        // position.
        holder.setTag(R.id.ll_parent, position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        View view = viewHolder.getView(R.id.ll_parent);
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
