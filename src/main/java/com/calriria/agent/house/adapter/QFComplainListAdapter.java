/*
 * Binds complaint list items in one of two modes fixed at construction: the complained-against
 * view (isBeComplain true) or the view of complaints filed. Each row shows the type and item
 * names, a process-state text colored by state, an optional countdown to a deadline and an
 * explanation. It also shows an optional deduction note, the item number, and a date whose label
 * and source field depend on the mode.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HouseModelWrapper;
import com.calriria.agent.house.qenum.ComplaintProcessStateEnum;

public class QFComplainListAdapter extends RecyclerViewBaseAdapter<HouseModelWrapper.ComplaintListItem> {


    //是否被投诉
    private boolean isBeComplain;

    public QFComplainListAdapter(Context context, int itemLayout, boolean isBeComplain) {
        super(context, itemLayout);
        this.isBeComplain = isBeComplain;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        HouseModelWrapper.ComplaintListItem item = getItem(position);
        // A bracketed type name is prefixed only when present, so type A and item B give [A]B, and
        // with no type only B is shown.
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(item.complaintTypeName)) {
            buffer.append("[");
            buffer.append(item.complaintTypeName);
            buffer.append("]");
        }
        buffer.append(item.complaintItemName);
        holder.setText(R.id.tv_type, buffer.toString());
        holder.setText(R.id.tv_reason, item.processStateDesc);
        // The countdown is hidden first, so each state branch only has to show it when a deadline
        // applies. Without this, a reused row could keep an earlier item's countdown.
        holder.setVisible(R.id.tv_remaining_time, false);
        // Each deadline is compared to this millisecond timestamp, so a countdown shows only while
        // its deadline is still in the future.
        long nowTime = System.currentTimeMillis();
        // processState is matched against enum constant names. The checks run in order, and the
        // first match sets the color.
        if (ComplaintProcessStateEnum.COMPLAINT_VALID.name().equals(item.processState)) {
            holder.setTextColor(R.id.tv_reason, context.getResources().getColor(R.color.res_color_25AE5F));
            // The appeal countdown applies only in the complained-against view. The null check
            // comes first because unboxing a null appealStopTime in the later comparisons would
            // throw.
            if (isBeComplain && item.appealStopTime != null && item.appealStopTime > 0 && item.appealStopTime > nowTime) {//投诉有效,并且提供了剩余处理时间，返回剩余时间
                holder.setVisible(R.id.tv_remaining_time, true);
                holder.setText(R.id.tv_remaining_time, String.format("申诉剩余时间:%s", DateTimeUtils.getTimeRemaining(item.appealStopTime)));
            } else {
                holder.setVisible(R.id.tv_remaining_time, false);
            }
        } else if (ComplaintProcessStateEnum.APPROVAL_VALID.name().equals(item.processState)) {
            holder.setTextColor(R.id.tv_reason, context.getResources().getColor(R.color.res_color_25AE5F));

        } else if (ComplaintProcessStateEnum.LACK_COMPLAINT_EVIDENCE.name().equals(item.processState)) {
            holder.setTextColor(R.id.tv_reason, context.getResources().getColor(R.color.res_color_25AE5F));
            // Unlike the other two deadlines, the complaint-evidence countdown is shown in both
            // modes.
            if (item.lackEvidenceDate != null && item.lackEvidenceDate > 0 && item.lackEvidenceDate > nowTime) {//投诉缺证据，并且提供了剩余处理时间，显示剩余时间
                holder.setVisible(R.id.tv_remaining_time, true);
                holder.setText(R.id.tv_remaining_time, String.format("补充投诉证据时间:%s", DateTimeUtils.getTimeRemaining(item.lackEvidenceDate)));
            }
        } else if (ComplaintProcessStateEnum.LACK_APPEAL_EVIDENCE.name().equals(item.processState)) {
            holder.setTextColor(R.id.tv_reason, context.getResources().getColor(R.color.res_color_25AE5F));
            if (isBeComplain && item.lackAppealEvidenceDate != null && item.lackAppealEvidenceDate > 0 && item.lackAppealEvidenceDate > nowTime) {//申诉缺证据，并且提供了剩余处理时间，显示剩余时间
                holder.setVisible(R.id.tv_remaining_time, true);
                holder.setText(R.id.tv_remaining_time, String.format("补充申诉证据时间:%s", DateTimeUtils.getTimeRemaining(item.lackAppealEvidenceDate)));
            } else {
                holder.setVisible(R.id.tv_remaining_time, false);
            }
        } else if (ComplaintProcessStateEnum.COMPLAINT_INVALID.name().equals(item.processState) ||
                ComplaintProcessStateEnum.APPROVAL_INVALID.name().equals(item.processState)) {
            // Both invalid states use the same color as the fallback branch for unrecognised
            // states.
            holder.setTextColor(R.id.tv_reason, context.getResources().getColor(R.color.res_color_F74C31));
        } else if (ComplaintProcessStateEnum.PROCESSING.name().equals(item.processState)) {
            holder.setTextColor(R.id.tv_reason, context.getResources().getColor(R.color.res_color_main));
        } else {
            holder.setTextColor(R.id.tv_reason, context.getResources().getColor(R.color.res_color_F74C31));
        }
        // In the complained-against view, the appeal explanation and its label are hidden together
        // when it is empty. In the other view the complaint explanation is set without changing
        // visibility.
        if (isBeComplain) {
            if(TextUtils.isEmpty(item.appealExplain)){
                holder.setVisible(R.id.tv_desc_lable, false);
                holder.setVisible(R.id.tv_desc, false);
            }else{
                holder.setVisible(R.id.tv_desc_lable, true);
                holder.setVisible(R.id.tv_desc, true);
                holder.setText(R.id.tv_desc, item.appealExplain);
            }
        } else {
            holder.setText(R.id.tv_desc, item.complaintExplains);
        }

        // fineXf is consulted only in the complained-against view. The mark text is xfInfo
        // directly followed by xfRedStateName, with no separator.
        if (isBeComplain && item.fineXf) {
            holder.setVisible(R.id.tv_deduct_mark, true);
            holder.setVisible(R.id.tv_mark, true);
            holder.setText(R.id.tv_mark, item.xfInfo + item.xfRedStateName);
        } else {
            holder.setVisible(R.id.tv_deduct_mark, false);
            holder.setVisible(R.id.tv_mark, false);
        }
        holder.setText(R.id.tv_no, item.number);
        holder.setText(R.id.tv_date_label, isBeComplain ? "处理时间:" : "投诉时间:");

        // The complained-against view is dated by updateTime and the other view by createTime, to
        // match the label chosen above.
        holder.setText(R.id.tv_date, DateTimeUtils.getComplainInterval(isBeComplain ? item.updateTime : item.createTime));
    }


}
