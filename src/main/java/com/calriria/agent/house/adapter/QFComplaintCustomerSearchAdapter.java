/*
 * Lists complaint customers, each row showing a customer number and one inflated child view per
 * contact with a checkbox, name and phone. The contact passed at construction decides which child
 * is checked. Tapping any child hands that contact and the row position to the IClickListener, and
 * the adapter itself changes no selection.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.model.IClickListener;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.ComplaintCustomerModel;

public class QFComplaintCustomerSearchAdapter extends RecyclerViewBaseAdapter<ComplaintCustomerModel> {
    Context context;
    /**
     * The previously chosen contact; when null, no child is checked.
     */
    ComplaintCustomerModel.ContactsBean contactsBean;
    private IClickListener clickListener;
    public QFComplaintCustomerSearchAdapter(Context context, int layoutResId,ComplaintCustomerModel.ContactsBean contactsBean,IClickListener clickListener) {
        super(context, layoutResId);
        this.context = context;
        this.contactsBean = contactsBean;
        this.clickListener = clickListener;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        ComplaintCustomerModel model = getItem(position);
        holder.setText(R.id.tv_customer_number, model.number);

        LinearLayout llCustomer = (LinearLayout) holder.getView(R.id.ll_customer);
        // Children are cleared first because holders are recycled; otherwise each rebind would
        // append another copy of the contacts.
        llCustomer.removeAllViews();

        if (!ArrayUtils.isEmpty(model.contacts)) {
            for (final ComplaintCustomerModel.ContactsBean contact : model.contacts) {
                View view = View.inflate(context, R.layout.house_item_complaint_customer_child, null);
                CheckBox checkBox = (CheckBox)view.findViewById(R.id.cb_checkbox);
                TextView tvName = (TextView)view.findViewById(R.id.tv_name);
                TextView phone = (TextView)view.findViewById(R.id.tv_phone);

                //已选和未选
                if(contactsBean != null && TextUtils.equals(contactsBean.name, contact.name) && TextUtils.equals(contactsBean.phone, contact.phone)){
                    model.isSelected = true;
                } else {
                    model.isSelected = false;
                }

                checkBox.setChecked(model.isSelected);
                tvName.setText(contact.name);
                phone.setText(contact.phone);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener, taps on a child do nothing.
                        if (clickListener != null) {
                            clickListener.clickPosition(contact, position);
                        }
                    }
                });

                llCustomer.addView(view);
            }
        }
    }
}
