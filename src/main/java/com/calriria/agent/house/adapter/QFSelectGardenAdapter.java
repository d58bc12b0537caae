/*
 * Shows one garden name per row: onBindItemHolder takes the bean at the row's position and writes
 * its name field into the row's tv_name text view.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.house.R;
import com.calriria.agent.service.bean.SearchGardenBean;

import java.util.List;

public class QFSelectGardenAdapter extends RecyclerViewBaseAdapter<SearchGardenBean> {
    /**
     * Shared by every row and overwritten on each bind, so it only ever points at the text view of
     * the row bound last.
     */
    TextView tvName;

    public QFSelectGardenAdapter(Context context, int itemResourceId, List<SearchGardenBean> mObjects) {
        super(context, itemResourceId, mObjects);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        SearchGardenBean bean = getItem(position);
        tvName = (TextView) holder.getView(R.id.tv_name);
        tvName.setText(bean.name);
    }
}
