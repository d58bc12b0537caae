/*
 * Binds intention-clue rows. The clue status decides the row's colours, its status text and which
 * of the four action buttons appear. The phone is masked, a rent/buy tag comes from intentionType,
 * and the source line ends with the time since creation. Rows with an empty status are not bound
 * at all, so a recycled holder keeps whatever it showed before. setShowCallBtn stores a flag and
 * rebinds all rows; the call button itself is driven by status alone.
 */
package com.calriria.agent.customer.ui.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.TelephoneUtil;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.bean.CustomerClueReportBean;
import com.calriria.agent.message.qenum.CusClueStateEnum;

import java.util.Date;

/**
 * 意向客户
 */
public class QFCustomerClueReportAdapter extends RecyclerViewBaseAdapter<CustomerClueReportBean.ClueRecordDtosBean> {
    boolean showCallBtn;
    Context context;

    public QFCustomerClueReportAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
        this.context = context;
    }

    /**
     * Stores the flag and rebinds every row through notifyDataSetChanged.
     */
    public void setShowCallBtn(boolean showCallBtn) {
        this.showCallBtn = showCallBtn;
        notifyDataSetChanged();
    }

    @Override
    protected void setItemChildListener(BaseViewHolder helper) {
        super.setItemChildListener(helper);
        // All four button ids are registered, so the base adapter's child-click callback receives
        // the cancel, turn-private, call and grab-order taps, and callers can tell them apart by
        // view id.
        helper.setItemChildClickListener(R.id.tv_cancel);
        helper.setItemChildClickListener(R.id.tv_turn_private);
        helper.setItemChildClickListener(R.id.tv_call);
        helper.setItemChildClickListener(R.id.tv_grab_order);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder helper, int position) {
        CustomerClueReportBean.ClueRecordDtosBean clueRecordDtosBean = getItem(position);
        //客户状态 CusClueStateEnum
        if (!TextUtils.isEmpty(clueRecordDtosBean.status)) {
            // tv_invalid_clue is hidden for every row that has a status; this adapter never shows
            // it.
            helper.setVisible(R.id.tv_invalid_clue, false);
            // INVALID rows get the grey icon, res_color_99 text and the cccccc tag background.
            // Every other status gets the highlight icon and res_color_33 text.
            if (CusClueStateEnum.INVALID == CusClueStateEnum.getEnumById(clueRecordDtosBean.status)) {
                helper.setImageResource(R.id.iv_contact, R.drawable.customer_contact_gray);

                helper.setTextColor(R.id.tv_phone, context.getResources().getColor(R.color.res_color_99));
                helper.setTextColor(R.id.tv_house_type, context.getResources().getColor(R.color.res_color_99));
                helper.setTextColor(R.id.tv_house_format, context.getResources().getColor(R.color.res_color_99));
                helper.setTextColor(R.id.tv_status, context.getResources().getColor(R.color.res_color_99));
                helper.setBackgroundRes(R.id.tv_house_status, R.drawable.customer_shape_radius_2_color_cccccc);
            } else {
                helper.setImageResource(R.id.iv_contact, R.drawable.customer_contact_highlight);

                helper.setTextColor(R.id.tv_phone, context.getResources().getColor(R.color.res_color_33));
                helper.setTextColor(R.id.tv_house_type, context.getResources().getColor(R.color.res_color_33));
                helper.setTextColor(R.id.tv_house_format, context.getResources().getColor(R.color.res_color_33));
                helper.setTextColor(R.id.tv_status, context.getResources().getColor(R.color.res_color_33));
                // Only an exact "BUY" selects the fc8c28 tag background; null, empty or any other
                // value selects 2ed891.
                if (!TextUtils.isEmpty(clueRecordDtosBean.intentionType) && TextUtils.equals("BUY", clueRecordDtosBean.intentionType)) {
                    helper.setBackgroundRes(R.id.tv_house_status, R.drawable.customer_shape_radius_2_color_fc8c28);
                } else {
                    helper.setBackgroundRes(R.id.tv_house_status, R.drawable.customer_shape_radius_2_color_2ed891);
                }
            }

            //YYDK 业务显示 姓名 电话
            if (TextUtils.equals("YYDK", clueRecordDtosBean.bizType)) {
                // For bizType "YYDK" a non-empty alias is put in front of the masked phone with
                // one space, so alias "A" gives "A " plus the masked number; otherwise only the
                // masked phone is shown.
                helper.setText(R.id.tv_phone, (TextUtils.isEmpty(clueRecordDtosBean.cusAlias) ? "" : clueRecordDtosBean.cusAlias + " ") + TelephoneUtil.hidePhoneNumber(clueRecordDtosBean.phone));
            } else {
                helper.setText(R.id.tv_phone, TelephoneUtil.hidePhoneNumber(clueRecordDtosBean.phone));
            }

            // getEnumById can return null for an unknown status, and the text is then left blank
            // instead of calling getDisplayName on null.
            helper.setText(R.id.tv_status, CusClueStateEnum.getEnumById(clueRecordDtosBean.status) == null ? "" : CusClueStateEnum.getEnumById(clueRecordDtosBean.status).getDisplayName());
            // Uses the same BUY rule as the background: "BUY" shows 买 and 二手房, and anything else
            // shows 租 and 租房.
            helper.setText(R.id.tv_house_status, (TextUtils.isEmpty(clueRecordDtosBean.intentionType) || !TextUtils.equals("BUY", clueRecordDtosBean.intentionType)) ? "租" : "买");
            helper.setText(R.id.tv_house_type, (TextUtils.isEmpty(clueRecordDtosBean.intentionType) || !TextUtils.equals("BUY", clueRecordDtosBean.intentionType)) ? "租房" : "二手房");
            helper.setText(R.id.tv_house_format, clueRecordDtosBean.demand);
            helper.setText(R.id.tv_remark, "备注：" + (TextUtils.isEmpty(clueRecordDtosBean.remark) ? "暂无" : clueRecordDtosBean.remark));
            // createdTime goes through new Date, so it is read as epoch milliseconds. The relative
            // interval follows the source after two spaces, and a missing source shows 暂无.
            helper.setText(R.id.tv_source, "来源：" + (TextUtils.isEmpty(clueRecordDtosBean.clueSource) ? "暂无" : clueRecordDtosBean.clueSource) + "  " + DateTimeUtils.getInterval(new Date(clueRecordDtosBean.createdTime), true));

            // Hide every conditional view before the status branch. Holders are reused, so without
            // this the buttons of a WAIT_CALL row would stay visible on a recycled PRIVATED row.
            helper.setVisible(R.id.tv_left_time, false);
            helper.setVisible(R.id.tv_cancel, false);
            helper.setVisible(R.id.tv_turn_private, false);
            helper.setVisible(R.id.tv_call, false);
            helper.setVisible(R.id.tv_grab_order, false);
            if (CusClueStateEnum.WAIT_TAKE == CusClueStateEnum.getEnumById(clueRecordDtosBean.status)) {
                helper.setTextColor(R.id.tv_status, context.getResources().getColor(R.color.res_color_FA5741));
                helper.setVisible(R.id.tv_grab_order, true);

            } else if (CusClueStateEnum.WAIT_CALL == CusClueStateEnum.getEnumById(clueRecordDtosBean.status)) {
                // takeCountDown wins over dialCountDown, and null or 0 counts as absent. For
                // example, take 0 and dial 90 shows the formatted 90 seconds. If both are absent,
                // tv_left_time stays hidden from the reset above.
                if (clueRecordDtosBean.takeCountDown != null && clueRecordDtosBean.takeCountDown != 0) {
                    helper.setVisible(R.id.tv_left_time, true);
                    helper.setText(R.id.tv_left_time, "还剩 " + DateTimeUtils.formatSecondsTime(clueRecordDtosBean.takeCountDown, true));
                } else if (clueRecordDtosBean.dialCountDown != null && clueRecordDtosBean.dialCountDown != 0) {
                    helper.setVisible(R.id.tv_left_time, true);
                    helper.setText(R.id.tv_left_time, "还剩 " + DateTimeUtils.formatSecondsTime(clueRecordDtosBean.dialCountDown, true));
                }

                helper.setTextColor(R.id.tv_status, context.getResources().getColor(R.color.res_color_FF9933));
                helper.setVisible(R.id.tv_turn_private, true);
                helper.setVisible(R.id.tv_call, true);

            } else if (CusClueStateEnum.WAIT_PRIVATE == CusClueStateEnum.getEnumById(clueRecordDtosBean.status)) {
                // WAIT_PRIVATE shows the same buttons as WAIT_CALL plus cancel, but no countdown.
                helper.setTextColor(R.id.tv_status, context.getResources().getColor(R.color.res_color_FF9933));
                helper.setVisible(R.id.tv_cancel, true);
                helper.setVisible(R.id.tv_turn_private, true);
                helper.setVisible(R.id.tv_call, true);

            } else if (CusClueStateEnum.PRIVATED == CusClueStateEnum.getEnumById(clueRecordDtosBean.status)) {
                // PRIVATED only recolours the status, and all buttons stay hidden. INVALID and
                // unlisted statuses keep the status colour set earlier and also show no buttons.
                helper.setTextColor(R.id.tv_status, context.getResources().getColor(R.color.res_color_2ED891));
            }
        }
    }

    /**
     * 生成 范围 / 户型 / 价格区间
     */
    private String generateHouseFormat(CustomerClueReportBean.ClueRecordDtosBean clueRecordDtosBean) {
        // Joins the non-empty parts with " / ". If scopeDesc is empty, the result starts with the
        // separator: layoutDesc "2室" alone gives " / 2室".
        StringBuilder houseFormat = new StringBuilder();
        if (!TextUtils.isEmpty(clueRecordDtosBean.scopeDesc)) {
            houseFormat.append(clueRecordDtosBean.scopeDesc);
        }
        if (!TextUtils.isEmpty(clueRecordDtosBean.layoutDesc)) {
            houseFormat.append(" / " + clueRecordDtosBean.layoutDesc);
        }
        if (!TextUtils.isEmpty(clueRecordDtosBean.priceRangeDesc)) {
            houseFormat.append(" / " + clueRecordDtosBean.priceRangeDesc);
        }
        return houseFormat.toString();
    }

}
