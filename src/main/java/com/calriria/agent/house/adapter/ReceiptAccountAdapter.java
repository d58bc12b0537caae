/*
 * Fills a list with fund accounts, showing each account's name, a bracketed type label and its
 * account number. A row is inflated from item_lv_receipt_account only when no recycled view is
 * offered. Its three text views are then cached in a Holder stored as the view's tag, so later
 * binds of a reused view skip findViewById.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.PayDetailBean;

import java.util.List;

public class ReceiptAccountAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater mInflater = null;

	private List<PayDetailBean.FundAccountListBean> mlist = null;

	public ReceiptAccountAdapter(Context context, List<PayDetailBean.FundAccountListBean> list) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.mlist = list;
	}

	@Override
	public int getCount() {
		// A null list reads as empty, so the list asks for no rows; getItem's null branch is only
		// reached by other callers.
		if(mlist != null){
			return mlist.size();
		}else{
			return 0;
		}
	}

	@Override
	public PayDetailBean.FundAccountListBean getItem(int position) {
		if(mlist != null){
			return mlist.get(position);
		}else{
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_lv_receipt_account,
					null);
			holder = new Holder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tvAccount = (TextView) convertView.findViewById(R.id.tv_account);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final PayDetailBean.FundAccountListBean entity = getItem(position);
		holder.tvName.setText(entity.name);
		// TextUtils.equals accepts a null type; a null type, like any type string not matched
		// here, gets the final label.
		if (TextUtils.equals("NINGBO_BANK_PUBLIC_BUSINESS", entity.fundAccountType)) {
			holder.tvType.setText(" （宁波银行）");
		} else if (TextUtils.equals("UMS_POS", entity.fundAccountType)) {
			holder.tvType.setText(" （银联）");
		} else {
			holder.tvType.setText(" （工行）");
		}
		holder.tvAccount.setText(entity.accountNo);
		return convertView;
	}

	class Holder {
		public TextView tvName;
		public TextView tvType;
		public TextView tvAccount;
	}
}
