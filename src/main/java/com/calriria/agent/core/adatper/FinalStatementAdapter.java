package com.calriria.agent.core.adatper;

import android.content.Context;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.core.R;
import com.calriria.agent.core.bean.FinalStatementModel;

/**
 * Settlement statement rows; each model field goes straight into its own TextView, with no
 * formatting here.
 */
public class FinalStatementAdapter extends RecyclerViewBaseAdapter<FinalStatementModel> {

    public FinalStatementAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        FinalStatementModel model = getItem(position);
        holder.setText(R.ViewIds.tvOrgName, model.getOrgName());
        holder.setText(R.ViewIds.tvTenementDetail, model.getTenementDetail());
        holder.setText(R.ViewIds.tvPerformanceDateStr, model.getPerformanceDateStr());
        holder.setText(R.ViewIds.tvSettlementDateStr, model.getSettlementDateStr());
        holder.setText(R.ViewIds.tvSettlementAmount, model.getSettlementAmount());
        holder.setText(R.ViewIds.tvCommissionSettlementStatus, model.getCommissionSettlementStatus());
        holder.setText(R.ViewIds.tvSettlementFollowType, model.getSettlementFollowType());
    }
}
