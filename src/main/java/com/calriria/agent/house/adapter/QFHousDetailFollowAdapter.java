/*
 * Shows each follow-up record of a house as a row, with the record text as the title and its
 * follow date as the description, both set as stored.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HouseDetailOtherBean;

import java.util.List;

public class QFHousDetailFollowAdapter extends RecyclerViewBaseAdapter<HouseDetailOtherBean.HouseFollowBean> {
    public QFHousDetailFollowAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    public QFHousDetailFollowAdapter(Context context, int itemLayoutId, List<HouseDetailOtherBean.HouseFollowBean> mList) {
        super(context, itemLayoutId, mList);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        // The item is used without a null check, so every list entry must be non-null.
        HouseDetailOtherBean.HouseFollowBean followBean = getItem(position);
        holder.setText(R.id.tvTitle,followBean.textContent);
        holder.setText(R.id.tvDesc,followBean.followDate);
    }
}
