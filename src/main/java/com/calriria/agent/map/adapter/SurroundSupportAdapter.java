/*
 * Binds nearby points into rows through the shared base adapter. The name is always shown, the
 * address only for BUS or METRO types, and the distance only when it is non-empty.
 */
package com.calriria.agent.map.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.map.R;
import com.calriria.agent.map.bean.SurroundSupportBean;

import java.util.List;

public class SurroundSupportAdapter extends RecyclerViewBaseAdapter {

    Context context;

    public SurroundSupportAdapter(Context context, int itemLayoutId, List<SurroundSupportBean.PointDtoListBean> datas) {
        super(context, itemLayoutId, datas);
        this.context = context;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        // Each entry in the data list must be a PointDtoListBean, or this cast throws.
        SurroundSupportBean.PointDtoListBean pointDtoListBean = (SurroundSupportBean.PointDtoListBean) getItem(position);

        holder.setText(R.id.tv_name,pointDtoListBean.name);
        // TextUtils.equals accepts a null type and matches only the exact strings "BUS" and
        // "METRO".
        if (TextUtils.equals("BUS",pointDtoListBean.type) || TextUtils.equals("METRO",pointDtoListBean.type)) {
            holder.setVisible(R.id.tv_desc, true);
            holder.setText(R.id.tv_desc,pointDtoListBean.address);
        } else {
            holder.setVisible(R.id.tv_desc, false);
        }

        // Hidden for a null or empty distance; otherwise "350" shows as "350米".
        if (TextUtils.isEmpty(pointDtoListBean.distance)) {
            holder.setVisible(R.id.tv_distance,false);
        } else {
            holder.setVisible(R.id.tv_distance,true);
            holder.setText(R.id.tv_distance,pointDtoListBean.distance+"米");
        }
    }
}
