/*
 * Binds each HDetialMoreOperationEnum constant to an operation row with its icon, its description
 * and an optional status label.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.house.R;
import com.calriria.agent.house.qenum.HDetialMoreOperationEnum;

import java.util.List;

public class QFHDetailOperationAdapter extends RecyclerViewBaseAdapter<HDetialMoreOperationEnum> {
    public QFHDetailOperationAdapter(Context context, int itemLayoutId,
            List<HDetialMoreOperationEnum> mDatas) {
        super(context, itemLayoutId, mDatas);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        HDetialMoreOperationEnum item = getItem(position);
        holder.setImageResource(R.id.imageView, item.getImgResId());
        holder.setText(R.id.tv_text, item.getDesc());

        // The status label shows only when getStatus is non-empty; otherwise it is hidden, so a
        // reused row doesn't keep an old status.
        if(!TextUtils.isEmpty(item.getStatus())){
            holder.setVisible(R.id.tv_status,true);
            holder.setText(R.id.tv_status,item.getStatus());
        }else {
            holder.setVisible(R.id.tv_status,false);
        }
    }
}
