/*
 * Binds a list of display items as a single-choice list, showing the chosen row's text in the main
 * color and every other row in a second color. The selected item is held in the adapter. A row tap
 * replaces it, rebinds all rows so the old highlight clears, and then reports the item to the
 * optional listener. A flag switches the label between centered and vertically centered alignment.
 */
package com.calriria.agent.core.adatper;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.core.R;

import java.util.List;

public class CoreManagerDataSingleSelectAdapter extends RecyclerViewBaseAdapter {

    Context context;
    /**
     * The current selection. It is matched against rows by display name, so every row whose name
     * equals it is highlighted. Null means no row is highlighted.
     */
    private IDisplay selectData;
    private boolean isDirector;
    private ItemClickListener listener;

    /**
     * Leaves the selection and listener null, so no row starts highlighted and a tap only moves
     * the highlight.
     */
    public CoreManagerDataSingleSelectAdapter(Context context, int layoutResId, List<? extends IDisplay> data) {
        super(context, layoutResId, data);
        this.context = context;
    }

    public CoreManagerDataSingleSelectAdapter(Context context,
                                              int layoutResId,
                                              List<? extends IDisplay> data, IDisplay selectData, ItemClickListener listener) {
        super(context, layoutResId, data);
        this.context = context;
        this.selectData = selectData;
        this.listener = listener;
    }

    public CoreManagerDataSingleSelectAdapter(Context context,
                                              int layoutResId,
                                              List<? extends IDisplay> data,
                                              IDisplay selectData, boolean isDirector, ItemClickListener listener) {
        super(context, layoutResId, data);
        this.context = context;
        this.selectData = selectData;
        this.isDirector = isDirector;
        this.listener = listener;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        IDisplay item = (IDisplay) getItem(position);
        LinearLayout llSort = (LinearLayout) holder.getView(R.id.llItem);
        TextView tvName = (TextView) holder.getView(R.id.tvName);

        tvName.setText(item.getDisplayName());
        if (isDirector) {
            tvName.setGravity(Gravity.CENTER);
        } else {
            tvName.setGravity(Gravity.CENTER_VERTICAL);
        }
        // TextUtils.equals treats two null names as equal, so a selection with a null name
        // highlights rows whose names are also null.
        if (selectData != null && TextUtils.equals(selectData.getDisplayName(), item.getDisplayName())) {
            tvName.setTextColor(context.getResources().getColor(R.color.res_color_main));
        } else {
            tvName.setTextColor(context.getResources().getColor(R.color.res_color_33));
        }


        llSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectData = item;
                // Rebinds every row, not just the tapped one, because the previously highlighted
                // row must be recolored too.
                notifyDataSetChanged();

                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
    }

    public interface ItemClickListener{
        void onItemClick(IDisplay item);
    }
}
