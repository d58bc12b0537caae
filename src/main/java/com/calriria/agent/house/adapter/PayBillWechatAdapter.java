/*
 * ListView adapter that shows the receipt account entries of a pay bill, each as a name, a receipt
 * number and an amount followed by 元. It follows the view-holder pattern. A newly inflated row
 * caches its three TextViews in a Holder stored as the view's tag, and a reused row takes that
 * Holder back from the tag instead of looking the views up again.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calriria.agent.house.R;
import com.calriria.agent.service.bean.PayBillDetailBean;

import java.util.List;

public class PayBillWechatAdapter extends BaseAdapter {

    private Context mContext = null;
    private LayoutInflater mInflater = null;
    private List<PayBillDetailBean.ReceiptInfosBean> mlist = null;

    public PayBillWechatAdapter(Context context, List<PayBillDetailBean.ReceiptInfosBean> list) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mlist = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        if (mlist != null) {
            return mlist.size();
        }
        return 0;
    }

    @Override
    public PayBillDetailBean.ReceiptInfosBean getItem(int position) {
        // With a null list this returns null. Otherwise an out-of-range position throws from
        // List.get.
        if (mlist != null) {
            return mlist.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids follow list order rather than items.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Holder holder = null;
        if (view == null) {
            // Inflated with a null parent, so layout parameters on the root of
            // item_lv_receipt_account are not resolved against the ListView.
            view = mInflater.inflate(R.layout.item_lv_receipt_account, null);

            holder = new Holder();

            holder.tvName = (TextView) view.findViewById(R.id.tv_name);
            holder.tvAccount = (TextView) view.findViewById(R.id.tv_account);
            holder.tvAmount = (TextView) view.findViewById(R.id.tv_amount);

            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        // bind on every call so recycled rows show the current item
        PayBillDetailBean.ReceiptInfosBean bean = getItem(position);

        holder.tvName.setText(bean.name);
        holder.tvAccount.setText(bean.receiptNo);
        holder.tvAmount.setText(bean.amount + "元");
        return view;
    }

    /**
     * Cached row views. An instance lives in each row's tag for the lifetime of that row view.
     */
    class Holder {
        public TextView tvName;
        public TextView tvAccount;
        public TextView tvAmount;
    }
}
