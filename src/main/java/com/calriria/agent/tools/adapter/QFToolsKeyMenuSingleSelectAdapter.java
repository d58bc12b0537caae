/*
 * Shows a menu of IDisplay items from which one can be chosen. A row whose display name matches
 * selectData gets the main colour and a visible tick; other rows get the default colour and a
 * hidden tick. A tap stores the tapped item as selectData, rebinds every row, and then notifies
 * the listener if one was given.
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

public class QFToolsKeyMenuSingleSelectAdapter extends RecyclerViewBaseAdapter {
    Context context;
    TextView selectText;
    ItemClickListener listener;
    LinearLayout llSort;
    TextView tvName;
    ImageView ivSelected;
    /**
     * Starts as null with the first two constructors, so nothing is highlighted until a row is
     * tapped; matching is by name, so rows with the same name are highlighted together.
     */
    private IDisplay selectData;

    public QFToolsKeyMenuSingleSelectAdapter(Context context, int itemLayoutId, List<? extends IDisplay> mObjects) {
        super(context, itemLayoutId, mObjects);
        this.context = context;
    }

    /**
     * With this constructor a tap both moves the highlight and reaches the listener; with the
     * first constructor a tap only moves the highlight.
     */
    public QFToolsKeyMenuSingleSelectAdapter(Context context, int itemLayoutId, List<? extends IDisplay> mObjects, ItemClickListener listener) {
        super(context, itemLayoutId, mObjects);
        this.context = context;
        this.listener = listener;
    }

    public QFToolsKeyMenuSingleSelectAdapter(Context context, int itemLayoutId, List<? extends IDisplay> mObjects,IDisplay selectData, ItemClickListener listener) {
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

        // TextUtils.equals treats two null names as equal, so a selection with a null name
        // highlights every row whose name is null.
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
                // Stored before notifyDataSetChanged so the rebind draws the new choice; tapping
                // the row that is already chosen still calls the listener.
                selectData = item;
                notifyDataSetChanged();
                if(listener != null){
                    listener.onItemClick(item);
                }
            }
        });
    }
}
