/*
 * Fills each row of an appointment list from a CustomerValtavanAppointmentModel: name and mobile,
 * a buy or rent tag, a colored status label, the time text, the house, and the customer's demand.
 * Status ids from the R_ and O_ families are grouped into four labels, and any other id falls back
 * to the status's own name. The call button does not dial. It hands the row's model to the
 * OnButtonClickListener given at construction.
 */
package com.calriria.agent.customer.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.bean.CustomerValtavanAppointmentModel;

/**
 * qfang预约Adapter
 */

public class QFCustomerValtavanAppointmentAdapter extends RecyclerViewBaseAdapter<CustomerValtavanAppointmentModel> {

    Context context;

    /**
     * May be null, in which case call button clicks do nothing.
     */
    OnButtonClickListener listener;

    public QFCustomerValtavanAppointmentAdapter(Context context, int mLayoutId, OnButtonClickListener listener) {
        super(context, mLayoutId);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Only delegates to the base class; the call button is wired directly in onBindItemHolder.
     */
    @Override
    protected void setItemChildListener(BaseViewHolder helper) {
        super.setItemChildListener(helper);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder helper, int position) {
        final CustomerValtavanAppointmentModel item = getItem(position);
        final TextView tvNamePhone = helper.getView(R.id.tv_name_phone);
        final ImageView ivLeadIntention = helper.getView(R.id.iv_leadIntention);
        final TextView tvStatus = helper.getView(R.id.tv_status);
        final TextView tvDate = helper.getView(R.id.tv_date);
        final TextView tvHouse = helper.getView(R.id.tv_house);
        final TextView tvRemark = helper.getView(R.id.tv_remark);
        final TextView tvCall = helper.getView(R.id.tv_call);

        tvNamePhone.setText(item.name + " (" + item.mobile + ")");
        //意向
        if (item.leadIntention != null && TextUtils.equals("BUY", item.leadIntention.id)) {
            ivLeadIntention.setImageResource(R.drawable.customer_tag_buy);
        } else {
            ivLeadIntention.setImageResource(R.drawable.customer_tag_rent);
        }
        //状态
        if (item.status != null) {
            // Booked or received ids of either family count as not yet viewed. R_LEADED and
            // R_EVALUATION count as viewed. The four cancel ids count as cancelled, and closed,
            // all-refused and expired ids count as closed. An unknown id shows status.name in the
            // same color as cancelled and closed.
            if (TextUtils.equals("R_BOOKED", item.status.id) || TextUtils.equals("O_BOOKED", item.status.id) || TextUtils.equals("O_RECEIVED", item.status.id)) {
                //未带看
                tvStatus.setText("未带看");
                tvStatus.setTextColor(context.getResources().getColor(R.color.res_color_F74C31));
            } else if (TextUtils.equals("R_LEADED", item.status.id)
                    || TextUtils.equals("R_EVALUATION", item.status.id)) {
                //已带看
                tvStatus.setText("已带看");
                tvStatus.setTextColor(context.getResources().getColor(R.color.res_color_25AE5F));
            } else if (TextUtils.equals("R_USER_CANCEL", item.status.id)
                    || TextUtils.equals("R_BROKER_CANCEL", item.status.id)
                    || TextUtils.equals("O_USER_CANCEL", item.status.id)
                    || TextUtils.equals("O_BROKER_CANCEL", item.status.id)) {
                //已取消
                tvStatus.setText("已取消");
                tvStatus.setTextColor(context.getResources().getColor(R.color.res_color_BD));
            } else if (TextUtils.equals("R_CLOSED", item.status.id)
                    || TextUtils.equals("O_CLOSED", item.status.id)
                    || TextUtils.equals("O_ALL_REFUSED", item.status.id)
                    || TextUtils.equals("O_EXPIRED", item.status.id)) {
                //已关闭
                tvStatus.setText("已关闭");
                tvStatus.setTextColor(context.getResources().getColor(R.color.res_color_BD));
            } else {
                tvStatus.setText(item.status.name);
                tvStatus.setTextColor(context.getResources().getColor(R.color.res_color_BD));
            }
        }
        //时间
        tvDate.setText(item.aboutTime);

        //房源
        if (item.house != null) {
            // The three parts are joined with no separator; for example "Garden", "B2" and "1001"
            // give "GardenB21001". A null house leaves tv_house as it was.
            tvHouse.setText(item.house.gardenName + item.house.buildingName + item.house.roomNumber);
        }

        //客户需求
        tvRemark.setText(item.demand);

        // Captures this row's final item, so the listener receives the model of the row whose
        // button was tapped.
        tvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.OnCallClick(item);
                }
            }
        });
    }

    /**
     * The adapter only passes the tapped row's model here; the implementer decides how to call.
     */
    public interface OnButtonClickListener {

        void OnCallClick(CustomerValtavanAppointmentModel mCurrentItem);
    }
}
