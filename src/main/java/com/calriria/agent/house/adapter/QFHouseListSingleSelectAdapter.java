/*
 * Shows a single-choice list of IDisplay items with a check mark on the selected one. The
 * selection is one reference, selectData. A row tap replaces it, redraws all rows and then
 * notifies the listener, if one was supplied.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.house.R;

import java.util.List;

/**
 * 房源列表页的排序界面单选的适配器
 *
 */
public class QFHouseListSingleSelectAdapter extends RecyclerViewBaseAdapter {

    Context context;

    /**
     * Compared by display name when binding, so any item whose name equals the selected one's name
     * is marked, even if it is a different object.
     */
    private IDisplay selectData;

    /**
     * Null with the three-argument constructor; in that case taps only change the selection.
     */
    private ItemClickListener listener;

    public QFHouseListSingleSelectAdapter(Context context, int layoutResId, List<? extends IDisplay> data) {
        super(context, layoutResId, data);
        this.context = context;
    }

    public QFHouseListSingleSelectAdapter(Context context,
                                          int layoutResId,
                                          List<? extends IDisplay> data,
                                          IDisplay selectData, ItemClickListener listener) {
        super(context, layoutResId, data);
        this.context = context;
        this.selectData = selectData;
        this.listener = listener;
    }


    /**
     * Does not redraw; call notifyDataSetChanged afterwards to update visible rows.
     */
    public void setSelectData(IDisplay selectData) {
        this.selectData = selectData;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        final IDisplay item = (IDisplay) getItem(position);
        holder.setText(R.id.tv_name, item.getDisplayName());

        final LinearLayout llSort = (LinearLayout) holder.getView(R.id.ll_sort);
        final TextView tvName = (TextView) holder.getView(R.id.tv_name);
        final ImageView ivSelected = (ImageView) holder.getView(R.id.iv_selected);


        // Example: a selected name "Price" marks only rows named "Price". A null selectData leaves
        // every row unmarked with the dark text color.
        if (selectData != null && TextUtils.equals(selectData.getDisplayName(), item.getDisplayName())) {
            tvName.setTextColor(context.getResources().getColor(R.color.res_color_main));
            ivSelected.setVisibility(View.VISIBLE);
        } else {
            tvName.setTextColor(context.getResources().getColor(R.color.res_color_33));
            ivSelected.setVisibility(View.GONE);
        }

        llSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection changes before the redraw so the rebind moves the check mark to
                // this row, and before the listener so the listener sees the new state.
                selectData = item;
                notifyDataSetChanged();

                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
    }

    public interface ItemClickListener {
        void onItemClick(IDisplay selectData);
    }
}
