/*
 * Raw-typed list adapter that binds OrgPersonBean rows, showing an alias name and a line made of
 * the organisation name and the phone.
 */
package com.calriria.agent.service.adapter;

import android.content.Context;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.service.R;
import com.calriria.agent.service.bean.OrgPersonBean;

public class ServiceOrgPersonAdapter extends RecyclerViewBaseAdapter {
    public ServiceOrgPersonAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder helper, int position) {
        // Every stored object must be an OrgPersonBean; any other type throws ClassCastException
        // here.
        OrgPersonBean orgPersonBean = (OrgPersonBean) getmObjects().get(position);
        helper.setText(R.id.tv_name, orgPersonBean.aliasName);
        // Example: orgName "Sales" and phone "100" show "Sales 100".
        helper.setText(R.id.tv_orgName_phone, orgPersonBean.orgName + " " + orgPersonBean.phone);
    }
}
