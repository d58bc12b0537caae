/*
 * Renders one complaint reward or penalty record per row: code, status text, amount, description
 * and time. The status colour and the payment countdown depend on the record's status string,
 * which is matched against RewardStatusEnum names.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.qenum.RewardStatusEnum;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.house.R;
import com.calriria.agent.service.bean.ComplainRewardPunishItem;

public class QFComplainRewardPunishListAdapter extends RecyclerViewBaseAdapter<ComplainRewardPunishItem> {
    public QFComplainRewardPunishListAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        ComplainRewardPunishItem item = getItem(position);
        holder.setText(R.id.tv_number, item.getCode());
        holder.setText(R.id.tv_state, item.getStatusDesc());
        //默认
        holder.setVisible(R.id.tvRemainingTime, false);
        holder.setTextColor(R.id.tv_state, context.getResources().getColor(R.color.res_color_F74C31));

        // Only unpaid records show the countdown, built from the time-out value parsed as a long.
        // Paid records turn green, cancelled ones grey, and any other status stays red.
        if (RewardStatusEnum.UN_PAYMENT.name().equals(item.getStatus())) {
            holder.setVisible(R.id.tvRemainingTime, true);
            holder.setText(R.id.tvRemainingTime, String.format("缴费剩余时间:%s;逾期未缴将冻结系统", DateTimeUtils.getTimeRemaining(Long.valueOf(item.getTimeOutDate()))));
        } else if (RewardStatusEnum.PAYMENTED.name().equals(item.getStatus())) {
            holder.setTextColor(R.id.tv_state, context.getResources().getColor(R.color.res_color_25AE5F));
        } else if (RewardStatusEnum.CANCEL.name().equals(item.getStatus())) {
            holder.setTextColor(R.id.tv_state, context.getResources().getColor(R.color.res_color_BD));
        }

        // Always two decimals, e.g. 12.5 becomes "12.50元".
        holder.setText(R.id.tv_money, String.format("%.2f元", item.getMoney()));
        holder.setText(R.id.tv_desc, item.getComplaintBillDesc());

        holder.setText(R.id.tv_date, item.getRewardPunishTime());
    }
}
