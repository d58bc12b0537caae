/*
 * Fills a settlement statement row by copying seven model values into matching text views:
 * organization, tenement detail, performance and settlement dates, amount, commission status and
 * follow type. Rows have no click handling.
 */
package com.calriria.agent.core.adatper;

import android.content.Context;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.core.R;
import com.calriria.agent.core.bean.FinalStatementModel;

public class FinalStatementAdapter extends RecyclerViewBaseAdapter<FinalStatementModel> {

    public FinalStatementAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        FinalStatementModel model = getItem(position);
        holder.setText(R.id.tvOrgName, model.getOrgName());
        holder.setText(R.id.tvTenementDetail, model.getTenementDetail());
        holder.setText(R.id.tvPerformanceDateStr, model.getPerformanceDateStr());
        holder.setText(R.id.tvSettlementDateStr, model.getSettlementDateStr());
        holder.setText(R.id.tvSettlementAmount, model.getSettlementAmount());
        holder.setText(R.id.tvCommissionSettlementStatus, model.getCommissionSettlementStatus());
        holder.setText(R.id.tvSettlementFollowType, model.getSettlementFollowType());
    }
}
