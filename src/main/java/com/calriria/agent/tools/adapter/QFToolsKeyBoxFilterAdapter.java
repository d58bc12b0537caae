/*
 * Shows a plain list of strings, writing each one into the tv_key_number view of its row; it has
 * no click handling and no selection state.
 */
package com.calriria.agent.tools.adapter;

import android.content.Context;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.tools.R;

import java.util.List;

public class QFToolsKeyBoxFilterAdapter extends RecyclerViewBaseAdapter<String>  {

    public QFToolsKeyBoxFilterAdapter(Context context, int itemLayoutId, List<String> list){
        super(context,itemLayoutId,list);
    }
    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        String data = getItem(position);
        holder.setText(R.id.tv_key_number,data);
    }
}
