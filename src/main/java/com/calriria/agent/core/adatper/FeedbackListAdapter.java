/*
 * Binds each feedback entry to a list row showing its description, its creation time as an
 * interval string, and a new-reply marker.
 */
package com.calriria.agent.core.adatper;

import android.content.Context;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.core.R;
import com.calriria.agent.core.bean.CoreModelWrapper;

import java.util.List;

public class FeedbackListAdapter extends RecyclerViewBaseAdapter<CoreModelWrapper.FeedbackItem> {

    public FeedbackListAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    public FeedbackListAdapter(Context context, int layoutResId, List<CoreModelWrapper.FeedbackItem> data) {
        super(context, layoutResId, data);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        CoreModelWrapper.FeedbackItem item = getItem(position);
        holder.setText(R.id.tv_text, item.description);
        holder.setText(R.id.tv_time, DateTimeUtils.getInterval(Long.valueOf(item.createdAt), false));
        // The marker shows only for a positive unreadCount; zero or a negative count hides it.
        holder.setVisible(R.id.ll_new_replay,item.unreadCount>0);
    }
}
