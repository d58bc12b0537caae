/*
 * Binds lease contract rows with a description, a number, a creation time and a sign status, whose
 * name is shown and whose key picks the colour.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.lease.ContractListVo;

public class QFLeaseRecylerAdatpter extends RecyclerViewBaseAdapter<ContractListVo>{

    public QFLeaseRecylerAdatpter(Context context) {
        super(context, R.layout.house_item_lease_list);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        ContractListVo bean = getItem(position);
        // A null item leaves every view of the row as it was.
        if (null!=bean){
            holder.setText(R.id.tvDesc,bean.desc);
            holder.setText(R.id.tvNumber,bean.number);
            if (null!=bean.signStatus) {
                // The key "INIT" gets one colour resource and any other key gets the other. A null
                // signStatus leaves both the colour and the text unchanged.
                holder.setTextColor(R.id.tvState,"INIT".equals(bean.signStatus.key)?
                        context.getResources().getColor(R.color.res_color_FF9933):context.getResources().getColor(R.color.res_color_85));
                holder.setText(R.id.tvState, bean.signStatus.name);
            }
            holder.setText(R.id.tvTime,bean.createTime);
        }
    }
}
