/*
 * Shows trade report rows: it picks an icon by sale status, formats the performance amount, then
 * fills the name, status, person, date and the transfer, commission and settlement descriptions.
 * setItemChildListener registers ll_item as a clickable child through the view holder.
 * getFormatPrice turns a raw amount into 元 or 万元 text.
 */
package com.calriria.agent.core.adatper;

import android.content.Context;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.util.MathUtils;
import com.calriria.agent.core.R;
import com.calriria.agent.core.R;
import com.calriria.agent.core.bean.TradeReportModel;

public class TradeReportAdapter extends RecyclerViewBaseAdapter<TradeReportModel> {

    public TradeReportAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    protected void setItemChildListener(BaseViewHolder helper) {
        // The base implementation runs first, so whatever it sets up is kept alongside the ll_item
        // registration.
        super.setItemChildListener(helper);
        helper.setItemChildClickListener(R.id.ll_item);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        TradeReportModel tradeReportModel = getItem(position);
        // SALE and RENT get their own icons, and any other status, including null, gets the agent
        // icon. Comparing from the constant side keeps a null saleStatus from throwing. The amount
        // text is built the same way in all three branches.
        if ("SALE".equals(tradeReportModel.saleStatus)) {
            holder.setImageResource(R.id.iv_type, R.drawable.core_achieve_sale);
            holder.setText(R.id.tv_my_achievement, getFormatPrice(tradeReportModel.performance));
        } else if ("RENT".equals(tradeReportModel.saleStatus)) {
            holder.setImageResource(R.id.iv_type, R.drawable.core_achieve_rent);
            holder.setText(R.id.tv_my_achievement, getFormatPrice(tradeReportModel.performance));
        } else {
            holder.setImageResource(R.id.iv_type, R.drawable.core_achieve_agent);
            holder.setText(R.id.tv_my_achievement, getFormatPrice(tradeReportModel.performance));
        }
        holder.setText(R.id.tv_name, tradeReportModel.tenementDetail);
        holder.setText(R.id.tv_state, tradeReportModel.transactionStatusDesc);
        holder.setText(R.id.tv_deal_people, tradeReportModel.personName);
        holder.setText(R.id.tv_deal_date, tradeReportModel.transactionDateStr);
        holder.setText(R.id.tv_receive, "过户:  " + tradeReportModel.transferStatusDesc);
        holder.setText(R.id.tv_brokerage, "收佣:  " + tradeReportModel.onCommissionDesc);
        holder.setText(R.id.tv_settle_accounts, "结算:  " + tradeReportModel.settleAccountStatusDesc);

    }

    /**
     * Amounts of 10000 and up are divided by 10000 and shown with 万元; for example, 25000 becomes
     * plainDescDouble of 2.5 to 2 places followed by 万元. Amounts above 0 and below 10000 use 元.
     * Zero, negative values and NaN fail both tests and stay at 0元, as does any exception thrown
     * by MathUtils.
     */
    public String getFormatPrice(double price) {
        String ret = "0元";
        try {
            if (price >= 10000) {
                ret = MathUtils.plainDescDouble(price / 10000, 2) + "万元";
            } else if (price > 0) {
                ret = MathUtils.plainDescDouble(price, 2) + "元";
            }
        } catch (Exception ex) {

        }
        return ret;
    }
}
