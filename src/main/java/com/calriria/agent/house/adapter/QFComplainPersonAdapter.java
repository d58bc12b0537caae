/*
 * Binds complaint-person entries into rows showing the person's name, organization with phone, and
 * at most one of two business-type badges. Items are read through getmObjects and cast to
 * QFHouseComplainPersonBean, so the list must hold only that type.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.QFHouseComplainPersonBean;

public class QFComplainPersonAdapter extends RecyclerViewBaseAdapter {

    public QFComplainPersonAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        QFHouseComplainPersonBean bean = (QFHouseComplainPersonBean) getmObjects().get(position);

        // SALE shows only the sale badge, RENT only the rent badge, and any other value, including
        // null, hides both. Setting both flags in every branch keeps a reused row from showing a
        // stale badge.
        if (TextUtils.equals("SALE", bean.houseBizType)) {
            holder.setVisible(R.id.tv_sale, true);
            holder.setVisible(R.id.tv_rent, false);
        } else if (TextUtils.equals("RENT", bean.houseBizType)) {
            holder.setVisible(R.id.tv_sale, false);
            holder.setVisible(R.id.tv_rent, true);
        } else {
            holder.setVisible(R.id.tv_sale, false);
            holder.setVisible(R.id.tv_rent, false);
        }
        holder.setText(R.id.tv_name, bean.personName);
        // Organization and phone are joined by one space, and a null part appears as the text
        // null.
        holder.setText(R.id.tv_orgName_phone, bean.personOrgName + " " + bean.personPhone);
    }
}
