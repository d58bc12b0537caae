/*
 * Binds each bargaining person's name, branch, creation date and change log into a list row, and
 * routes the row's message and phone icons to a caller-supplied listener. The listener only
 * receives the row's phone number, so sending the message or placing the call is left to the
 * screen that built the adapter.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.BargainPersonBean;

/**
 * 房源;讲价人员适配器
 */

public class BargainPersonAdapter extends RecyclerViewBaseAdapter<BargainPersonBean> {
    /**
     * May be null, in which case taps on the message and phone icons do nothing.
     */
    OnButtonClickListener listener;
    Context context;

    public BargainPersonAdapter(Context context, int mItemLayoutId, OnButtonClickListener listener) {
        super(context, mItemLayoutId);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder helper, int position) {
        // Declared final so both click handlers below capture this row's bean and report its
        // phone, not whatever item the holder is rebound to later.
        final BargainPersonBean item = getItem(position);
        ((TextView) helper.getView(R.id.tv_name)).setText(item.personName);
        ((TextView) helper.getView(R.id.tv_branch)).setText(item.branchName);
        ((TextView) helper.getView(R.id.tv_date)).setText(item.createdAt);
        ((TextView) helper.getView(R.id.tv_change_log)).setText(item.changeLog);
        // A new listener is attached on every bind, replacing the one from the item this recycled
        // holder showed before.
        helper.getView(R.id.iv_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.doMsg(item.phone);
                }
            }
        });
        helper.getView(R.id.iv_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.doCall(item.phone);
                }
            }
        });
    }


    /**
     * Callback for the two row icons; both methods get the same phone field, and which one fires
     * tells the caller which icon was tapped.
     */
    public interface OnButtonClickListener {
        void doMsg(String phone);

        void doCall(String phone);
    }
}
