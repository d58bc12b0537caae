/*
 * Binds one entry of a key's operation history: an icon chosen from operatorType, a type label, a
 * cause line built from the key number, person and description, the operator with an optional
 * organisation, and a relative time. The cause line can be collapsed to the height of one line and
 * expanded with an arrow. The expanded flag is stored on each KeyHistoryBean, so it survives
 * holder reuse, and tapping the arrow flips it and rebinds every row.
 */
package com.calriria.agent.tools.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.tools.R;
import com.calriria.agent.tools.bean.KeyHistoryBean;
import com.calriria.agent.tools.qenum.KeyStatusEnum;

public class QFToolsKeyRecordAdapter extends RecyclerViewBaseAdapter {

    public QFToolsKeyRecordAdapter(Context context, int nLayoutResource) {
        super(context, nLayoutResource);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        KeyHistoryBean historyBean = (KeyHistoryBean) getItem(position);
        // Compares the raw operatorType string with the names of the KeyStatusEnum constants; a
        // value that matches none of them keeps whatever icon the reused holder already had.
        if (KeyStatusEnum.ADD.name().equals(historyBean.operatorType)) {
            holder.setImageResource(R.id.ivState, R.drawable.tools_record_add);
            holder.setText(R.id.tvType, "录入");
        } else if (KeyStatusEnum.EMPTY.name().equals(historyBean.operatorType)) {
            holder.setImageResource(R.id.ivState, R.drawable.tools_record_clear);
            holder.setText(R.id.tvType, "清空");
        } else if (KeyStatusEnum.VIEW.name().equals(historyBean.operatorType)) {
            holder.setImageResource(R.id.ivState, R.drawable.tools_record_check_pwd);
            holder.setText(R.id.tvType, "查看");
        } else if (KeyStatusEnum.BORROW.name().equals(historyBean.operatorType)) {
            holder.setImageResource(R.id.ivState, R.drawable.tools_record_borrow);
            holder.setText(R.id.tvType, "借出");
        } else if (KeyStatusEnum.RETURN.name().equals(historyBean.operatorType)) {
            holder.setImageResource(R.id.ivState, R.drawable.tools_record_return);
            holder.setText(R.id.tvType, "归还");
        } else if (KeyStatusEnum.MOVE.name().equals(historyBean.operatorType)) {
            holder.setImageResource(R.id.ivState, R.drawable.tools_record_move);
            holder.setText(R.id.tvType, "迁移");
        } else if (KeyStatusEnum.RECEIPT.name().equals(historyBean.operatorType)) {
            holder.setImageResource(R.id.ivState, R.drawable.tools_record_receipt);
            holder.setText(R.id.tvType, "打印状态");
        } else if (KeyStatusEnum.STATUS.name().equals(historyBean.operatorType)) {
            holder.setImageResource(R.id.ivState, R.drawable.tools_record_status);
            holder.setText(R.id.tvType, "箱状态");
        } else if (KeyStatusEnum.CHANGE.name().equals(historyBean.operatorType)) {
            holder.setImageResource(R.id.ivState, R.drawable.tools_record_change);
            holder.setText(R.id.tvType, "调整");
        }

        // The label shown is always operatorTypeDesc, because it is written after the chain; this
        // replaces the chain's fixed labels, so only the chain's icon choice stays visible.
        holder.setText(R.id.tvType, historyBean.operatorTypeDesc);
        // The arrow starts hidden on every bind, and only the posted check below can reveal it.
        holder.setVisible(R.id.ivArrow, false);
        // The parts are added in a fixed order, each with its own separator; for example,
        // keyNumber A01, no person and desc moved give 钥匙号:A01;内容:moved;
        StringBuffer stringBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(historyBean.keyNumber)) {
            stringBuffer.append("钥匙号:");
            stringBuffer.append(historyBean.keyNumber);
            stringBuffer.append(";");
        }

        if (!TextUtils.isEmpty(historyBean.personName)) {
            stringBuffer.append("钥匙人:");
            stringBuffer.append(historyBean.personName);
            stringBuffer.append(",");
        }

        if (!TextUtils.isEmpty(historyBean.desc)) {
            stringBuffer.append("内容:");
            stringBuffer.append(historyBean.desc);
            stringBuffer.append(";");
        }

        // When all three fields are empty, the cause text and the height are reset; the arrow
        // listener is left, as the arrow stays hidden.
        if (!TextUtils.isEmpty(stringBuffer.toString())) {
            holder.setText(R.id.tvCause, stringBuffer.toString());
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            holder.getView(R.id.tvCause).measure(View.MeasureSpec.UNSPECIFIED, w);
            // once laid out, show the expand arrow only for multi-line text
            holder.getView(R.id.tvCause).post(new Runnable() {
                @Override
                public void run() {
                    if (((TextView) holder.getView(R.id.tvCause)).getLayout().getLineCount() < 2) {
                        holder.setVisible(R.id.ivArrow, false);
                    } else {
                        holder.setVisible(R.id.ivArrow, true);
                        ConstraintLayout.LayoutParams linearParams = (ConstraintLayout.LayoutParams) holder.getView(R.id.tvCause).getLayoutParams();
                        // The collapsed height is dip2px(context, 17) and the expanded height is
                        // WRAP_CONTENT, chosen by the bean's showDescDetail; the arrow icon points
                        // up when the text is expanded.
                        linearParams.height = historyBean.showDescDetail ? ViewGroup.LayoutParams.WRAP_CONTENT : DisplayUtil.dip2px(context, 17);
                        holder.getView(R.id.tvCause).setLayoutParams(linearParams);
                        holder.setImageResource(R.id.ivArrow, historyBean.showDescDetail ? R.drawable.res_arrow_up : R.drawable.res_arrow_down);
                    }
                }
            });
            holder.getView(R.id.ivArrow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is flipped on the bean and every row is rebound, so the posted
                    // check on the next bind applies the new height and arrow icon.
                    historyBean.showDescDetail = !historyBean.showDescDetail;
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.setText(R.id.tvCause, "");
            // The height goes back to WRAP_CONTENT because a reused holder may still have the
            // fixed collapsed height.
            ViewGroup.LayoutParams causeParams = holder.getView(R.id.tvCause).getLayoutParams();
            causeParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.getView(R.id.tvCause).setLayoutParams(causeParams);
        }

        holder.setText(R.id.tvWorkPerson, historyBean.operatorName);
        // The organisation and the time are written only when they are present, so an empty value
        // leaves the view's current text.
        if (!TextUtils.isEmpty(historyBean.operatorOrgName)) {
            holder.setText(R.id.tvOrganization2, "(" + historyBean.operatorOrgName + ")");
        }
        if (!TextUtils.isEmpty(historyBean.createTime)) {
            // createTime is parsed with the pattern yyyy-MM-dd HH:mm:ss, and the resulting date is
            // passed to DateTimeUtils.getInterval with false for display.
            holder.setText(R.id.tvTime, DateTimeUtils.getInterval(DateTimeUtils.covertStr2Date(historyBean.createTime, "yyyy-MM-dd HH:mm:ss"), false));
        }

    }
}
