/*
 * Adapter over HouseListItemDto rows built on the shared RecyclerView base adapter; binding
 * fetches the item for the position and sets no views.
 */
package com.calriria.agent.house.adapter;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseListItemDto;

import java.util.List;

public class QFComplainSelectHouseAdapter extends RecyclerViewBaseAdapter<HouseListItemDto> {
    /**
     * Kept typed as BaseActivity and also passed to the base class as the context; both
     * constructors assign it.
     */
    BaseActivity activity;

    public QFComplainSelectHouseAdapter(BaseActivity activity, int layoutResId) {
        super(activity, layoutResId);
        this.activity = activity;
    }

    /**
     * Same as the first constructor but seeds the adapter with an initial list.
     */
    public QFComplainSelectHouseAdapter(BaseActivity activity, int layoutResId, List<HouseListItemDto> data) {
        super(activity, layoutResId, data);
        this.activity = activity;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        HouseListItemDto bean = getItem(position);
    }
}
