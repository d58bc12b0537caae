/*
 * Binds rows of invalidation requests with the type and audit-state labels taken from their enums,
 * plus the property name, reason and date, and colours the state label. The colour is chosen by
 * comparing the raw state string with enum constant names.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HouseModelWrapper;
import com.calriria.agent.house.qenum.AuditStateEnum;
import com.calriria.agent.service.qenum.ExamineTypeEnum;

public class QFInvalidListAdapter extends RecyclerViewBaseAdapter<HouseModelWrapper.InvalidListItem> {

    /**
     * Set from the constructor's isBeComplain argument.
     */
    private boolean isAudit;

    public QFInvalidListAdapter(Context context, int layoutResId,boolean isBeComplain) {
        super(context, layoutResId);
        this.isAudit = isBeComplain;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        HouseModelWrapper.InvalidListItem item = getItem(position);

        // 类型
        if (!TextUtils.isEmpty(item.type)){
            ExamineTypeEnum examineTypeEnum = ExamineTypeEnum.getEnumById(item.type);
            holder.setText(R.id.tv_type, examineTypeEnum.getDesc());
        }

        // 审核状态
        if (!TextUtils.isEmpty(item.auditState)){
            AuditStateEnum auditStateEnum = AuditStateEnum.getEnumById(item.auditState);
            holder.setText(R.id.tv_reason, auditStateEnum.getDesc());
        }

        // 楼盘名
        holder.setText(R.id.tv_desc, item.propertyName);

        // 申请原因
        holder.setText(R.id.tv_no, item.applyReason);

        // 申请日期
        holder.setText(R.id.tv_date, item.applyDate);

        // Hidden on every bind so that a reused row from a pending item does not keep its
        // countdown.
        holder.setVisible(R.id.tvRemainingTime, false);
        // auditState holds enum constant names, so comparing with name() works. BOHUI and REJECTED
        // share one colour, and a state matching none of the four keeps the label's previous
        // colour.
        if(AuditStateEnum.RELEASE.name().equals(item.auditState)){
            holder.setTextColor(R.id.tv_reason, context.getResources().getColor(R.color.res_color_25AE5F));
        } else if(AuditStateEnum.APPLY.name().equals(item.auditState)){
            holder.setTextColor(R.id.tv_reason, context.getResources().getColor(R.color.res_color_main));

            // The remaining-time line is hidden for every row above and shown here only for a
            // pending item with a timestamp.
            if(item.auditTimestamp>0){
                holder.setVisible(R.id.tvRemainingTime, true);
                // The remaining time from DateTimeUtils.getTimeRemaining is placed into a fixed
                // message.
                holder.setText(R.id.tvRemainingTime, String.format("审核剩余时间:%s;逾期后房源将核销", DateTimeUtils.getTimeRemaining(item.auditTimestamp)));
            }
        }else if(AuditStateEnum.BOHUI.name().equals(item.auditState)){
            holder.setTextColor(R.id.tv_reason, context.getResources().getColor(R.color.res_color_F74C31));
        } else if(AuditStateEnum.REJECTED.name().equals(item.auditState)){
            holder.setTextColor(R.id.tv_reason, context.getResources().getColor(R.color.res_color_F74C31));
        }
    }
}
