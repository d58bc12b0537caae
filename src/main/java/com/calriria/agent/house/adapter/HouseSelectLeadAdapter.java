/*
 * Lists house lead persons with checkboxes and keeps the chosen ones in selectLeadList, capped at
 * maxLeadCount entries. Checkbox changes add or remove the bound bean, matching entries by id, and
 * refuse a new pick once the cap is reached. Binding detaches the listener, resets the box,
 * reattaches it and then re-checks any bean whose id is already in the list, so the selection is
 * restored from the shared list rather than from the recycled view.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.QFHouseLeadBean;

import java.util.ArrayList;

/**
 * 选择房源关联人适配器
 */

public class HouseSelectLeadAdapter extends RecyclerViewBaseAdapter {

    /**
     * Set only by the four-argument constructor; the toast shown at the cap needs it.
     */
    Context context;
    /**
     * Shared with the caller, which may pass a pre-filled list; it is created lazily on the first
     * checkbox change if null.
     */
    ArrayList<QFHouseLeadBean> selectLeadList;
    int maxLeadCount;

    /**
     * This constructor leaves the context, selection list and cap unset.
     */
    public HouseSelectLeadAdapter(Context mContext, int layoutId) {
        super(mContext, layoutId);
    }

    public HouseSelectLeadAdapter(Context mContext, int layoutId, ArrayList<QFHouseLeadBean> selectLeadList, int maxLeadCount) {
        super(mContext, layoutId);
        this.context = mContext;
        this.selectLeadList = selectLeadList;
        this.maxLeadCount = maxLeadCount;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder helper, int position) {
        // The base adapter is used raw here, so each item is cast to QFHouseLeadBean.
        final QFHouseLeadBean qfHouseLeadBean = (QFHouseLeadBean) getmObjects().get(position);
        helper.setText(R.id.tv_name, qfHouseLeadBean.personName);
        helper.setText(R.id.tv_store, qfHouseLeadBean.personOrgName);
        helper.setText(R.id.tv_date, qfHouseLeadBean.leadTime);
        ((CheckBox) helper.getView(R.id.iv_select)).setOnCheckedChangeListener(null);
        ((CheckBox) helper.getView(R.id.iv_select)).setChecked(false);
        ((CheckBox) helper.getView(R.id.iv_select)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (selectLeadList == null) {
                    selectLeadList = new ArrayList<>();
                }
                // After the loop, leadBean holds the matching list entry when isHasDate is true;
                // that entry, not the bound bean, is what gets removed, since the two may be
                // different objects with the same id.
                QFHouseLeadBean leadBean = null;
                boolean isHasDate = false;
                for (int i = 0; i < selectLeadList.size(); i++) {
                    leadBean = selectLeadList.get(i);
                    if (TextUtils.equals(leadBean.id, qfHouseLeadBean.id)) {
                        isHasDate = true;
                        break;
                    }
                }
                // Refuses a new pick at the cap: with a cap of 3 and three other leads selected,
                // checking a fourth unchecks it again and shows a toast. That uncheck re-enters
                // this listener with isChecked false and no match, so nothing is added or removed
                // and the flag ends false.
                if(isChecked&&!ArrayUtils.isEmpty(selectLeadList)&&selectLeadList.size()>=maxLeadCount&&!isHasDate){
                    buttonView.setChecked(false);
                    ToastHelper.ToastLg(context.getString(R.string.house_select_max_follow,maxLeadCount),context);
                    return;
                }
                // Re-checking during bind finds the id already present, so nothing is added twice.
                if (!ArrayUtils.isEmpty(selectLeadList)) {
                    if (isChecked && !isHasDate) {
                        selectLeadList.add(qfHouseLeadBean);
                    } else if (!isChecked && isHasDate) {
                        selectLeadList.remove(leadBean);
                    }
                } else {
                    // With an empty list the cap check above is skipped, so a first selection is
                    // always accepted.
                    if (isChecked) {
                        selectLeadList.add(qfHouseLeadBean);
                    } else {
                        selectLeadList.remove(qfHouseLeadBean);
                    }
                }
                // The bean flag mirrors the checkbox, including on the programmatic check during
                // bind.
                qfHouseLeadBean.isSelected = isChecked;
            }
        });

        ((CheckBox) helper.getView(R.id.iv_select)).setChecked(false);
        // Checking a matching box here fires the listener attached above; the id is already in the
        // list, so only the bean flag changes.
        if (!ArrayUtils.isEmpty(selectLeadList)) {
            for (QFHouseLeadBean leadBean : selectLeadList) {
                if (TextUtils.equals(leadBean.id, qfHouseLeadBean.id)) {
                    ((CheckBox) helper.getView(R.id.iv_select)).setChecked(true);
                }
            }
        }
    }

    /**
     * Returns the live list the adapter edits, not a copy; it is null if none was supplied and no
     * checkbox has changed.
     */
    public ArrayList<QFHouseLeadBean> getSelectLeadList() {
        return selectLeadList;
    }
}
