/*
 * Binds each school item to a row showing its level, its name and the matched-garden count.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HouseModelWrapper;

import java.util.List;

public class QFGardenSchoolItemAdapter extends RecyclerViewBaseAdapter<HouseModelWrapper.SchoolItem> {
    public QFGardenSchoolItemAdapter(Context context, int itemLayoutId,
            List<HouseModelWrapper.SchoolItem> mDatas) {
        super(context, itemLayoutId, mDatas);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        HouseModelWrapper.SchoolItem item = getItem(position);
        holder.setText(R.id.tv_school_level,item.schoolLevel);
        holder.setText(R.id.tvTitle,item.name);
        // The count is inserted as it is, e.g. gardenCount 3 shows "对口小区(3)".
        holder.setText(R.id.tvDesc,"对口小区("+item.gardenCount+")");


    }
}
