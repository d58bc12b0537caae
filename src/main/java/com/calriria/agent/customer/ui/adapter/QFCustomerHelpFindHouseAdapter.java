/*
 * Binds help-find-house rows from clue-pool data to show the caller number and the call time, with
 * the call-state name when present. The call button shows only when the row has dials left and the
 * screen enables calling through setShowCallBtn. The turn-private button follows the agent role.
 * Both buttons are registered for child clicks so taps reach the base adapter's callback.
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
 * 帮您找房
 */
public class QFCustomerHelpFindHouseAdapter extends RecyclerViewBaseAdapter<CustomerCluePoolBean> {
    boolean showCallBtn;
    Context context;

    public QFCustomerHelpFindHouseAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
        this.context = context;
    }

    /**
     * Rebinds all rows, because the flag is only read during binding.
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
        // An empty callState leaves callTime plain; otherwise two spaces and the parenthesised
        // state name follow.
        helper.setText(R.id.tv_call_time, customerCluePoolBean.callTime + (TextUtils.isEmpty(customerCluePoolBean.callState) ? "" : "  (" + CustomerCallStateEnum.getEnumNameById(customerCluePoolBean.callState) + ")"));
        // A remainDialCount of 0 or less hides the call button whatever the flag says.
        helper.setVisible(R.id.tv_call, customerCluePoolBean.remainDialCount > 0 && showCallBtn);
        //经纪人只有权限转入私客
        if (ServiceComponentUtil.isAgent()) {
            // Set on both branches, so a recycled holder never keeps the previous row's
            // visibility.
            helper.setVisible(R.id.tv_turn_private, true);
        } else {
            helper.setVisible(R.id.tv_turn_private, false);
        }
    }
}
