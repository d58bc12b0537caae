/*
 * Binds a list of CommonModel picture types to rows, writing each model's name into the row's
 * tvPicturesType view. No selection or click handling is kept here.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.EasyViewUtil;
import com.calriria.agent.house.R;

import java.util.List;

/**
 * 房源图片选择适配器
 * - 图片类型
 *
 */
public class QFHousePicturesTypeAdapter extends RecyclerViewBaseAdapter {

    /**
     * Holds the view of the row bound last; it is reassigned on every bind.
     */
    TextView tvPicturesType;

    public QFHousePicturesTypeAdapter(Context context, int layoutResId, List list) {
        super(context, layoutResId, list);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        // Each item is cast to CommonModel, so the list must contain only that type.
        CommonModelWrapper.CommonModel bean = (CommonModelWrapper.CommonModel) getItem(position);
        tvPicturesType = (TextView) holder.getView(R.id.tvPicturesType);
        EasyViewUtil.setText(tvPicturesType, bean.name, "");
    }
}
