/*
 * Binds `OrgBean` rows showing each organisation's name and a selection mark. `setSelecteOrgId`
 * stores the selected id and a show flag without refreshing, so the caller must rebind afterwards.
 */
package com.calriria.agent.tools.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.service.bean.OrgBean;
import com.calriria.agent.tools.R;

@SuppressWarnings("unchecked")
public class QFToolsAddressOrgListAdapter extends RecyclerViewBaseAdapter {

    TextView tvOrgName;
    ImageView icon;
    boolean isShowSelect;
    String selecteOrgId;

    public QFToolsAddressOrgListAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }


    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        OrgBean bean = (OrgBean) getItem(position);
        tvOrgName = (TextView) holder.getView(R.id.tvOrgName);
        icon = (ImageView) holder.getView(R.id.icon);
        tvOrgName.setText(bean.name);
        // The mark appears only when the stored id is non-empty, equals `bean.id`, and
        // `isShowSelect` is true. With an empty id or a false flag, every row hides it.
        if(!TextUtils.isEmpty(selecteOrgId)&&selecteOrgId.equals(bean.id)&&isShowSelect){
           icon.setVisibility(View.VISIBLE);
        }else{
            icon.setVisibility(View.GONE);
        }
    }

    public void setSelecteOrgId(String initOrgId,boolean isShowSelect) {
      this.selecteOrgId = initOrgId;
      this.isShowSelect = isShowSelect;
    }
}
