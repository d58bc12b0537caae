/*
 * Shows chosen estates by name with a delete icon on each row. Tapping the icon hands the bean and
 * its bind-time position to the OnRemoveGardenBeanListener, and the list itself is left unchanged.
 * Binding matches QFSelectHouseEstateAdapter except that no status view is looked up.
 */
package com.calriria.agent.search.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.search.R;
import com.calriria.agent.service.bean.SearchGardenBean;

import java.util.List;

public class QFSelectHouseEstateDelectAdapter extends RecyclerViewBaseAdapter {
    /**
     * Overwritten on every bind, so these fields refer only to the last bound row.
     */
    TextView estateName;
    ImageView del;

    public QFSelectHouseEstateDelectAdapter(Context context, int layoutResId, List data) {
        super(context, layoutResId, data);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        final SearchGardenBean gardenBean = (SearchGardenBean) getItem(position);
        estateName = (TextView) holder.getView(R.id.estateName);
        del = (ImageView) holder.getView(R.id.del);
        estateName.setText(gardenBean.name);
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing; position is the value captured when the
                // row was bound.
                if (listener != null)
                    listener.onRemoveGardenBeanListener(gardenBean, position);
            }
        });
    }

    OnRemoveGardenBeanListener listener;

    public OnRemoveGardenBeanListener setOnRemoveGardenBeanListener(OnRemoveGardenBeanListener listener) {
        return this.listener = listener;
    }


    public interface OnRemoveGardenBeanListener {
        void onRemoveGardenBeanListener(SearchGardenBean gardenBean, int position);
    }
}
