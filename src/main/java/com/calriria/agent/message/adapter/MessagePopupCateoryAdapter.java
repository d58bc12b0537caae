/*
 * Lists message subtypes in a popup with a check mark on the chosen one; switchSelectedState
 * leaves at most one item checked and redraws, and binding reads each item's checked flag.
 */
package com.calriria.agent.message.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.message.R;
import com.calriria.agent.message.bean.MessageModelWrapper;

import java.util.List;

public class MessagePopupCateoryAdapter extends RecyclerViewBaseAdapter<MessageModelWrapper.MessageSubType> {

    /**
     * Checks only the item at postion and unchecks all others; a position outside the list leaves
     * every item unchecked. The whole list is redrawn because any row may have changed.
     */
    public void switchSelectedState(int postion) {
        for (int i = 0; i < getItemCount(); i++) {
            if (postion == i) {
                getItem(i).checked = true;
            } else {
                getItem(i).checked = false;
            }
        }
        notifyDataSetChanged();
    }

    public MessagePopupCateoryAdapter(Context context, int layoutId, List<MessageModelWrapper.MessageSubType> items) {
        super(context, layoutId, items);
    }


    @Override
    public void onBindItemHolder(BaseViewHolder helper, int position) {
        MessageModelWrapper.MessageSubType item = getItem(position);
        helper.setText(R.id.tv_title, item.typeDesc);
        ImageView iv = helper.getView(R.id.im_checked);
        if (item.checked) {
            iv.setImageResource(R.drawable.message_category_checkd);
        } else {
            // Unchecked rows need this explicit reset because a bound row may have shown a check
            // mark before.
            iv.setImageResource(android.R.color.transparent);
        }
    }

}
