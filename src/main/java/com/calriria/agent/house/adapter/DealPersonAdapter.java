/*
 * Binds transaction participants into list rows, loading each avatar with a default head image as
 * placeholder and filling in name, position, store and phone text. Each row depends only on its
 * DealPersonBean.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.widget.CircleImageView;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.DealPersonBean;

/**
 * 房源;交易人员适配器
 */

public class DealPersonAdapter extends RecyclerViewBaseAdapter<DealPersonBean> {
    public DealPersonAdapter(Context context, int mItemLayoutId) {
        super(context, mItemLayoutId);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder helper, int position) {
        DealPersonBean item = getItem(position);
        CircleImageView imageView = (CircleImageView) helper.getView(R.id.iv_head);
        TextView tvUserName = (TextView) helper.getView(R.id.tv_name);
        TextView tv_position_name = (TextView) helper.getView(R.id.tv_position_name);
        TextView tvBranch = (TextView) helper.getView(R.id.tv_store_name);
        TextView tvMobile = (TextView) helper.getView(R.id.tv_phone);
        String avatarUrl = item.photoUrl;
        ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(imageView, avatarUrl)
                .placeholder(R.drawable.res_default_head).build());
        tvUserName.setText(item.brokerName);
        // Wraps the position in parentheses after the name, e.g. "经理" becomes " (经理)"; string
        // concatenation turns a null position into " (null)".
        tv_position_name.setText(" (" + item.positionName + ")");
        tvBranch.setText(item.storeName);
        // String concatenation also shows a null phone as "null" after the prefix.
        tvMobile.setText("手机：" + item.brokerTel);
    }
}
