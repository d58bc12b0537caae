/*
 * Binds a contract's required materials into rows that show each material's name and audit state,
 * with the state text colored by its key.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.lease.ContractNecessaryVo;
import com.calriria.agent.house.qenum.LeaseContractPartsAuditStateEnum;

/**
 * 必要材料
 */
public class QFHouseLeasePartsListAdapter extends RecyclerViewBaseAdapter<ContractNecessaryVo> {
    /**
     * Kept for resolving color resources in onBindItemHolder.
     */
    Context context;
    public QFHouseLeasePartsListAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
        this.context=context;
    }

    @Override
    public void onBindItemHolder(final BaseViewHolder holder, int position) {
        ContractNecessaryVo vo = getItem(position);
        holder.setText(R.id.tvTitle, vo.name);

        // When auditState is null, the state text is cleared so an earlier binding of the
        // recycled view does not show through.
        if(vo.auditState!=null){
            holder.setText(R.id.tvState, vo.auditState.name);
            // The key is compared with enum constant names: NONE, BRIEF_REJECTED, REJECTED,
            // BRIEF_UNDONE and UNDONE get res_color_33. Any other key, including a null key, gets
            // res_color_F74C31.
            holder.setTextColor(R.id.tvState, context.getResources().getColor(
                    (TextUtils.equals(LeaseContractPartsAuditStateEnum.NONE.name(), vo.auditState.key) ||
                           TextUtils.equals(LeaseContractPartsAuditStateEnum.BRIEF_REJECTED.name(), vo.auditState.key) ||
                           TextUtils.equals(LeaseContractPartsAuditStateEnum.REJECTED.name(), vo.auditState.key) ||
                           TextUtils.equals(LeaseContractPartsAuditStateEnum.BRIEF_UNDONE.name(), vo.auditState.key) ||
                           TextUtils.equals(LeaseContractPartsAuditStateEnum.UNDONE.name(), vo.auditState.key))?
                            R.color.res_color_33:R.color.res_color_F74C31));
        } else {
            holder.setText(R.id.tvState, "");
        }
    }
}
