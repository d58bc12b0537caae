/*
 * Binds MyPaycodeBillBean bills into rows showing property detail, payer, receipt type names, a
 * total followed by 元, and the creation date. The type string given at construction decides the
 * delete button for every row alike. The button appears only when type equals "NOT", and tapping
 * it passes that bill's qrCodeId to the IDeleteClick callback.
 */
package com.calriria.agent.house.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.MyPaycodeBillBean;
import com.calriria.agent.service.base.BaseActivity;

public class MyPaycodeBillAdapter extends RecyclerViewBaseAdapter<MyPaycodeBillBean> {

    BaseActivity context;
    String type;
    private IDeleteClick iDeleteClick;

    public MyPaycodeBillAdapter(BaseActivity context, String type, IDeleteClick iDeleteClick, int resource) {
        super(context, resource);
        this.context = context;
        this.type = type;
        this.iDeleteClick = iDeleteClick;
    }

    /**
     * Callback for the delete button. It receives the qrCodeId stored in the button's tag.
     */
    public interface IDeleteClick {
        void itemClick(String param);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        final MyPaycodeBillBean bean = getItem(position);

        TextView tv_tenementDetail = (TextView) holder.getView(R.id.tv_tenementDetail);
        TextView tv_payer_name = (TextView) holder.getView(R.id.tv_payer_name);
        TextView tv_receipt_names = (TextView) holder.getView(R.id.tv_receipt_names);
        TextView tv_total = (TextView) holder.getView(R.id.tv_total);
        TextView tv_create_date = (TextView) holder.getView(R.id.tv_create_date);
        TextView tv_delete = (TextView) holder.getView(R.id.tv_delete);
        // The id is kept in the view tag, and the listener reads it back from the clicked view
        // rather than from the bean.
        tv_delete.setTag(bean.qrCodeId);

        if (TextUtils.equals("NOT", type)) {
            tv_delete.setVisibility(View.VISIBLE);
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null callback the tap does nothing.
                    if (iDeleteClick != null) {
                        iDeleteClick.itemClick((String) v.getTag());
                    }
                }
            });
        } else {
            // The button is hidden explicitly, so a reused row never shows it when type is not
            // "NOT".
            tv_delete.setVisibility(View.GONE);
        }

        tv_tenementDetail.setText(bean.tenementDetail);
        tv_payer_name.setText(bean.payerName);
        tv_receipt_names.setText(bean.receiptTypeNames);
        // The total is not formatted, so a value of 12.5 appears as 12.5元.
        tv_total.setText(bean.total + "元");
        tv_create_date.setText(DateTimeUtils.toDateAndTime(bean.createDate, "yyyy-MM-dd"));
    }


}
