/*
 * Fills each row of the broker's own appointment list from a CustomerMyAppointmentModel: contact
 * and phone, a buy or rent tag, a colored status label, the formatted time, the meeting address,
 * an optional source label and a call button. Status ids are compared with AppointmentStatusEnum
 * names, while intention and source ids are compared with literal strings. The activity given to
 * the constructor supplies both the color resources and the context for placing a call.
 */
package com.calriria.agent.customer.ui.adapter;

import android.text.TextUtils;
import android.view.View;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.TelephoneUtil;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.bean.CustomerMyAppointmentModel;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.qenum.AppointmentStatusEnum;

/**
 * 经纪人端——我的预约Adapter
 */

public class QFCustomerMyAppointmentAdapter extends RecyclerViewBaseAdapter<CustomerMyAppointmentModel> {

    /**
     * Read during bind for color resources and passed to TelephoneUtil.call from the call button's
     * listener.
     */
    BaseActivity context;

    public QFCustomerMyAppointmentAdapter(BaseActivity context, int mLayoutId) {
        super(context, mLayoutId);
        this.context = context;
    }

    /**
     * Only delegates to the base class; the call button gets its own listener in onBindItemHolder
     * instead.
     */
    @Override
    protected void setItemChildListener(BaseViewHolder helper) {
        super.setItemChildListener(helper);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder helper, int position) {
        final CustomerMyAppointmentModel item = getItem(position);

        // A null name or phone is rendered as the text "null" by string concatenation.
        helper.setText(R.id.tv_name_phone, item.contactName + " (" + item.contactPhone + ")");
        //意向
        if (item.leadIntention != null && TextUtils.equals("BUY", item.leadIntention.id)) {
            helper.setImageResource(R.id.iv_leadIntention, R.drawable.customer_tag_buy);
        } else {
            // Any intention other than BUY, including a null leadIntention, gets the rent tag.
            helper.setImageResource(R.id.iv_leadIntention, R.drawable.customer_tag_rent);
        }
        //状态
        if(item.status != null){
            // R_BOOKED shows not yet viewed, R_LEADED or R_EVALUATION shows viewed, either cancel
            // id shows cancelled, and R_CLOSED shows closed. Cancelled and closed share one color.
            // A null status or any other id leaves tv_status as it was.
            if(TextUtils.equals(AppointmentStatusEnum.R_BOOKED.name(), item.status.id)){
                //未带看
                helper.setText(R.id.tv_status, "未带看");
                helper.setTextColor(R.id.tv_status, context.getResources().getColor(R.color.res_color_F74C31));
            }else if(TextUtils.equals(AppointmentStatusEnum.R_LEADED.name(), item.status.id)
                    || TextUtils.equals(AppointmentStatusEnum.R_EVALUATION.name(), item.status.id)){
                //已带看
                helper.setText(R.id.tv_status, "已带看");
                helper.setTextColor(R.id.tv_status, context.getResources().getColor(R.color.res_color_25AE5F));
            }else if(TextUtils.equals(AppointmentStatusEnum.R_USER_CANCEL.name(), item.status.id)
                    || TextUtils.equals(AppointmentStatusEnum.R_BROKER_CANCEL.name(), item.status.id)){
                //已取消
                helper.setText(R.id.tv_status, "已取消");
                helper.setTextColor(R.id.tv_status, context.getResources().getColor(R.color.res_color_BD));
            }else if(TextUtils.equals(AppointmentStatusEnum.R_CLOSED.name(), item.status.id)){
                //已关闭
                helper.setText(R.id.tv_status, "已关闭");
                helper.setTextColor(R.id.tv_status, context.getResources().getColor(R.color.res_color_BD));
            }
        }
        //时间
        try {
            // directTime is parsed as a long and formatted as year, month, day, hour and minute. A
            // null or non-numeric value throws, the empty catch absorbs it, and tv_date is left
            // unchanged.
            helper.setText(R.id.tv_date, DateTimeUtils.toDateAndTime(Long.valueOf(Long.parseLong(item.directTime)), "yyyy年MM月dd日 HH:mm"));
        } catch (Exception e) {
        }
        //地址
        helper.setText(R.id.tv_address, item.meetAddress);

        // Each of the four online source ids shows ll_source with its own label. Any other id, or
        // a null source, hides it.
        if (item.reservationSource != null) {
            if (TextUtils.equals("ONLINE_APP", item.reservationSource.id)) {
                //APP
                helper.setVisible(R.id.ll_source, true);
                helper.setText(R.id.tv_source, "外网-app");
            } else if (TextUtils.equals("ONLINE_PC", item.reservationSource.id)) {
                //PC
                helper.setVisible(R.id.ll_source, true);
                helper.setText(R.id.tv_source, "外网-pc");
            } else if (TextUtils.equals("ONLINE_MOBILE_STATION", item.reservationSource.id)) {
                //移动站
                helper.setVisible(R.id.ll_source, true);
                helper.setText(R.id.tv_source, "外网-移动站");
            } else if (TextUtils.equals("ONLINE_APPLET", item.reservationSource.id)) {
                //小程序
                helper.setVisible(R.id.ll_source, true);
                helper.setText(R.id.tv_source, "外网-小程序");
            }
            else{
                //不显示
                helper.setVisible(R.id.ll_source, false);
            }
        } else {
            //不显示
            helper.setVisible(R.id.ll_source, false);
        }

        // The listener is replaced on every bind and captures this row's item, so it dials
        // realContactPhone rather than the displayed contactPhone.
        helper.getView(R.id.tv_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TelephoneUtil.call(context, item.realContactPhone);
            }
        });
    }
}
