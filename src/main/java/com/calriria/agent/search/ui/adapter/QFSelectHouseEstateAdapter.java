/*
 * Lists the chosen estates, each row showing the SearchGardenBean name with a delete icon. Tapping
 * the icon reports the bean and its bind-time position to the OnRemoveGardenBeanListener. The
 * adapter removes nothing itself, so any removal and refresh happen in the listener.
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

public class QFSelectHouseEstateAdapter extends RecyclerViewBaseAdapter {
    TextView estateName;
    TextView selectStatus;
    ImageView del;

    public QFSelectHouseEstateAdapter(Context context, int layoutResId, List data) {
        super(context, layoutResId, data);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        final SearchGardenBean gardenBean = (SearchGardenBean) getItem(position);
        estateName = (TextView) holder.getView(R.id.estateName);
        selectStatus = (TextView) holder.getView(R.id.selectStatus);
        del = (ImageView) holder.getView(R.id.del);
        estateName.setText(gardenBean.name);
        // A new listener on every bind keeps a recycled row reporting its current bean; with no
        // listener set, taps do nothing.
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onRemoveGardenBeanListener(gardenBean, position);
            }
        });
    }

    OnRemoveGardenBeanListener listener;

    /**
     * Returns the same listener it was given, so the call can be used as an expression.
     */
    public OnRemoveGardenBeanListener setOnRemoveGardenBeanListener(OnRemoveGardenBeanListener listener) {
        return this.listener = listener;
    }


    public interface OnRemoveGardenBeanListener {
        void onRemoveGardenBeanListener(SearchGardenBean gardenBean, int position);
    }
}
