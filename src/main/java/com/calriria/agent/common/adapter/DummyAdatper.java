/*
 * A recycler adapter over strings that inflates the given layout for every row but binds nothing,
 * so rows show the layout exactly as inflated.
 */
package com.calriria.agent.common.adapter;

import android.content.Context;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;

import java.util.List;

public class DummyAdatper extends RecyclerViewBaseAdapter<String> {
    public DummyAdatper(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    public DummyAdatper(Context context, int layoutResId, List<String> data) {
        super(context, layoutResId, data);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {

    }
}
