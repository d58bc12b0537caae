/*
 * Shows a single-choice list of OrgBean rows. The row whose id matches the current selection is
 * drawn in the main colour with its check image visible. Tapping a row stores it as the selection,
 * redraws the whole list, then tells the optional listener. The list is typed as IDisplay, but
 * binding casts each item to OrgBean, so every item must be an OrgBean.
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
import com.calriria.agent.service.bean.OrgBean;
import com.calriria.agent.tools.R;
import com.calriria.agent.tools.R;

import java.util.List;

public class ToolsKeySingleSelectAdapter extends RecyclerViewBaseAdapter {

    Context context;
    /**
     * Compared by id through TextUtils.equals, so two null ids also count as a match. When this
     * field is null, no row is highlighted.
     */
    private OrgBean selectData;
    private ItemClickListener listener;

    public ToolsKeySingleSelectAdapter(Context context, int defLayoutId, List< ? extends IDisplay> data) {
        super(context, defLayoutId, data);
        this.context = context;

    }

    public ToolsKeySingleSelectAdapter(Context context, int defLayoutId, List< ? extends IDisplay> data, OrgBean selectData, ItemClickListener listener) {
        super(context, defLayoutId, data);
        this.context = context;
        this.selectData = selectData;
        this.listener = listener;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        // Throws ClassCastException if the list holds any IDisplay that is not an OrgBean.
        OrgBean item = (OrgBean) getItem(position);
        holder.setText(R.id.tv_name, item.getDisplayName());
        LinearLayout llSort = (LinearLayout) holder.getView(R.id.ll_sort);
        TextView tvName = (TextView) holder.getView(R.id.tv_name);
        ImageView ivSelected = (ImageView) holder.getView(R.id.iv_selected);
        if (selectData != null && TextUtils.equals(selectData.id, item.id)) {
            tvName.setTextColor(context.getResources().getColor(R.color.res_color_main));
            ivSelected.setVisibility(View.VISIBLE);
        } else {
            tvName.setTextColor(context.getResources().getColor(R.color.res_color_33));
            ivSelected.setVisibility(View.GONE);
        }


        llSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notifyDataSetChanged rebinds every row, so the old choice loses its highlight.
                // This runs before the listener call, so the list already shows the new choice
                // when the listener runs.
                selectData = item;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });


    }

    public interface ItemClickListener {
        void onItemClick(IDisplay item);
    }

}
