/*
 * Binds organisation members into rows showing the alias name, the organisation name and a
 * circular avatar loaded from photoUrl. Items are cast to OrgPersonBean, so any list given to the
 * adapter must hold only that type.
 */
package com.calriria.agent.tools.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.util.EasyViewUtil;
import com.calriria.agent.service.bean.OrgPersonBean;
import com.calriria.agent.tools.R;

import java.util.List;

public class QFToolsSelectKeyPersonAdapter extends RecyclerViewBaseAdapter {

    /**
     * These view fields are reassigned on every bind, so between binds they point at the views of
     * the row bound last.
     */
    TextView tvName;
    TextView tvOrgName;
    ImageView icon;


    public QFToolsSelectKeyPersonAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    /**
     * Hands the initial list straight to the base adapter, unlike the two-argument form.
     */
    public QFToolsSelectKeyPersonAdapter(Context context, int layoutResId, List list) {
        super(context, layoutResId, list);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder helper, int position) {
        OrgPersonBean bean = (OrgPersonBean) getItem(position);
        tvName = helper.getView(R.id.tvName);
        tvOrgName = helper.getView(R.id.tvOrgName);
        icon = helper.getView(R.id.icon);

        EasyViewUtil.setText(tvName,bean.aliasName);
        EasyViewUtil.setText(tvOrgName,bean.orgName);

        // The default head image is shown both while the photo loads and when loading fails, and
        // isCircle crops the result round.
        ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions
                .Builder(icon, bean.photoUrl)
                .placeholder(R.drawable.res_default_head)
                .error(R.drawable.res_default_head)
                .isCircle()
                .build());

    }



}
