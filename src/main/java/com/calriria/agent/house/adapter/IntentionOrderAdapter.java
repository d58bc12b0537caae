/*
 * Binds IntentionBillBean items into order rows. Each row shows the bill number, broker and store,
 * deal-status text, customer name with phones and creation date, plus a toggle that expands or
 * collapses an extra section. The constructor casts its context to BaseActivity, and that
 * activity's resources supply the toggle's arrow icons. generateTels joins the customer phone list
 * into one comma-separated string.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.IntentionBillBean;
import com.calriria.agent.house.qenum.DealStatusEnum;
import com.calriria.agent.service.base.BaseActivity;

import java.util.List;

public class IntentionOrderAdapter extends RecyclerViewBaseAdapter<IntentionBillBean> {
    public IntentionOrderAdapter(Context context, int layoutId) {
        super(context, layoutId);
        // The context must be a BaseActivity, or this cast throws ClassCastException.
        baseActivity = (BaseActivity) context;
    }

    BaseActivity baseActivity;

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        IntentionBillBean bean = getItem(position);
        TextView tv_bill_no = holder.getView(R.id.tv_bill_no);
        TextView tv_deal_person = holder.getView(R.id.tv_deal_person);
        final TextView tv_more = holder.getView(R.id.tv_more);
        final LinearLayout ll_more = holder.getView(R.id.ll_more);
        TextView tv_deal_type = holder.getView(R.id.tv_deal_type);
        TextView tv_customer_name = holder.getView(R.id.tv_customer_name);
        TextView tv_create_date = holder.getView(R.id.tv_create_date);
        // Each bind installs a new listener, replacing the one left on this row's view. The
        // handler reads ll_more's current visibility and flips it.
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_more.setVisibility((ll_more.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);
                // Label and icon are taken from the visibility after the flip, so an expanded
                // section shows 收起更多 with the up arrow.
                tv_more.setText(ll_more.getVisibility() == View.VISIBLE ? "收起更多" : "查看更多");
                tv_more.setCompoundDrawablesWithIntrinsicBounds(ll_more.getVisibility() == View.VISIBLE ? baseActivity.getResources().getDrawable(R.drawable.icon_expand_up) : baseActivity.getResources().getDrawable(R.drawable.icon_expand_down), null, null, null);
            }
        });
        tv_bill_no.setText(bean.billNo);
        tv_deal_person.setText(bean.brokerName + " " + bean.storeName);
        // valueOf throws IllegalArgumentException when saleStatus matches no DealStatusEnum
        // constant name, and NullPointerException when it is null.
        tv_deal_type.setText(DealStatusEnum.valueOf(bean.saleStatus).desc);
        // The name and phones are separated by one space, so with no phones the text ends in a
        // trailing space.
        tv_customer_name.setText(bean.customerName + " " + generateTels(bean.decodeCustomerTels));
        tv_create_date.setText(DateTimeUtils.toDateAndTime(Long.valueOf(bean.createDate), "yyyy-MM-dd"));

    }

    /**
     * Returns an empty string for a list ArrayUtils treats as empty. Otherwise it joins the
     * numbers with commas and no spaces, so ["a", "b"] gives "a,b" and a single number comes back
     * unchanged.
     */
    private String generateTels(List<String> tels) {
        if (ArrayUtils.isEmpty(tels))
            return "";
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < tels.size(); i++) {
            if (i == 0)
                stringBuilder.append(tels.get(i));
            else {
                stringBuilder.append(",");
                stringBuilder.append(tels.get(i));
            }
        }
        return stringBuilder.toString();
    }
}
