/*
 * Puts each item's display name into the tv_name view; every item must implement IDisplay, or the
 * cast during binding throws ClassCastException.
 */
package com.calriria.agent.search.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.search.R;

import java.util.List;

public class QFSearchSelectEstateAdapter extends RecyclerViewBaseAdapter {
    TextView estateName;
    public QFSearchSelectEstateAdapter(Context context, int layoutResId, List data) {
        super(context, layoutResId, data);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        estateName = (TextView) holder.getView(R.id.tv_name);
        estateName.setText(((IDisplay)getItem(position)).getDisplayName());
    }
}
