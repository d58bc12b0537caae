/*
 * Binds each public-pool clue row to show the caller number, today's remaining dial count and the
 * call time, with the call-state name added when one is present. The owning screen flips the call
 * button for every row through setShowCallBtn. Taps on the turn-private and call buttons are
 * registered in setItemChildListener and reach the base adapter's child-click handling.
 */
package com.calriria.agent.customer.ui.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.bean.CustomerCluePoolBean;
import com.calriria.agent.customer.qenum.CustomerCallStateEnum;
import com.calriria.agent.service.util.ServiceComponentUtil;

/**
 * 公海客户
 */
public class QFCustomerCluePoolAdapter extends RecyclerViewBaseAdapter<CustomerCluePoolBean> {
    boolean showCallBtn;
    Context context;

    public QFCustomerCluePoolAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
        this.context = context;
    }

    /**
     * The flag is read only inside onBindItemHolder, so notifyDataSetChanged is needed to rebind
     * rows already on screen; without it they keep the old button state.
     */
    public void setShowCallBtn(boolean showCallBtn) {
        this.showCallBtn = showCallBtn;
        notifyDataSetChanged();
    }

    @Override
    protected void setItemChildListener(BaseViewHolder helper) {
        super.setItemChildListener(helper);
        helper.setItemChildClickListener(R.id.tv_turn_private);
        helper.setItemChildClickListener(R.id.tv_call);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder helper, int position) {
        CustomerCluePoolBean customerCluePoolBean = getItem(position);
        helper.setText(R.id.tv_phone, customerCluePoolBean.callerNumber);
        helper.setText(R.id.tv_call_count, context.getResources().getString(R.string.customer_today_left_call_count, customerCluePoolBean.remainDialCount));
        // An empty callState leaves callTime alone; otherwise two spaces and the parenthesised
        // enum name are appended.
        helper.setText(R.id.tv_call_time, customerCluePoolBean.callTime + (TextUtils.isEmpty(customerCluePoolBean.callState) ? "" : "  (" + CustomerCallStateEnum.getEnumNameById(customerCluePoolBean.callState) + ")"));
        // Both conditions must hold: a remainDialCount of 0 hides the button even when showCallBtn
        // is true.
        helper.setVisible(R.id.tv_call, customerCluePoolBean.remainDialCount > 0 && showCallBtn);
        //经纪人只有权限转入私客
        if (ServiceComponentUtil.isAgent()) {
            helper.setVisible(R.id.tv_turn_private, true);

        } else {
            helper.setVisible(R.id.tv_turn_private, false);
        }
    }
}
