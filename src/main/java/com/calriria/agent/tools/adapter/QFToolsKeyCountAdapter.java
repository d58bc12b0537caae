/*
 * Shows a single-choice list of IDisplay items, with the chosen item marked by colour and a tick
 * icon. A row counts as chosen when its display name matches selectData. Tapping a row replaces
 * selectData, rebinds every row through notifyDataSetChanged so the old highlight clears, and then
 * reports the item to the listener if one was given.
 */
package com.calriria.agent.tools.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.tools.R;

import java.util.List;

/**
 * The raw base type returns items as Object, and each is cast to IDisplay when bound, so the list
 * passed in must hold only IDisplay items.
 */
public class QFToolsKeyCountAdapter extends RecyclerViewBaseAdapter {
    Context context;
    /**
     * The current choice; while it is null, no row is highlighted until the first tap. Every row
     * whose display name equals its name is highlighted.
     */
    private IDisplay selectData;
    private ItemClickListener listener;

    public QFToolsKeyCountAdapter(Context context, int itemLayoutId, List<? extends IDisplay> mObjects) {
        super(context, itemLayoutId, mObjects);
        this.context = context;
    }

    public QFToolsKeyCountAdapter(Context context, int itemLayoutId, List<? extends IDisplay> mObjects,IDisplay selectData, ItemClickListener listener) {
        super(context, itemLayoutId, mObjects);
        this.context = context;
        this.selectData = selectData;
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(IDisplay data);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        final IDisplay item = (IDisplay) getItem(position);
        holder.setText(R.id.tv_name, item.getDisplayName());
        LinearLayout llSort = holder.getView(R.id.ll_sort);
        TextView tvName = holder.getView(R.id.tv_name);
        ImageView ivSelected = holder.getView(R.id.iv_selected);
        if(selectData !=null && TextUtils.equals(selectData.getDisplayName(),item.getDisplayName())){
            tvName.setTextColor(context.getResources().getColor(R.color.res_color_main));
            ivSelected.setVisibility(View.VISIBLE);
        }else{
            tvName.setTextColor(context.getResources().getColor(R.color.res_color_33));
            ivSelected.setVisibility(View.GONE);
        }
        llSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is updated before the rebind so the redraw already shows the tap;
                // the listener fires even when the same row is tapped again.
                selectData = item;
                notifyDataSetChanged();
                if(listener != null){
                    listener.onItemClick(item);
                }
            }
        });
    }
        
}
