/*
 * Lists estates the user can pick and marks each one whose id matches an entry in the selectData
 * list given to the constructor. Each bind first resets the status label to unselected and then
 * scans selectData, so the mark follows that list's current contents whenever a row is rebound.
 * Tapping the status label reports the bean and its bind-time position to the
 * OnSelectGardenBeanListener. The adapter never edits selectData itself; any change happens in the
 * listener.
 */
package com.calriria.agent.search.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.search.R;
import com.calriria.agent.service.bean.SearchGardenBean;

import java.util.ArrayList;
import java.util.List;

public class QFSearchHouseEstateAdapter extends RecyclerViewBaseAdapter {
    TextView estateName;
    TextView selectStatus;
    /**
     * Held by reference, so the caller's changes appear once the rows are rebound.
     */
    ArrayList<SearchGardenBean> selectData;

    public QFSearchHouseEstateAdapter(Context context, int layoutResId, List data, ArrayList<SearchGardenBean> selectData) {
        super(context, layoutResId, data);
        this.selectData = selectData;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        final SearchGardenBean bean = (SearchGardenBean) getItem(position);
        estateName = (TextView) holder.getView(R.id.estateName);
        selectStatus = (TextView) holder.getView(R.id.selectStatus);
        estateName.setText(bean.name);
        // Reset first because holders are recycled; without this, a row could keep the selected
        // look of an earlier bean.
        selectStatus.setSelected(false);
        selectStatus.setText(R.string.res_select);
        selectStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position is the value captured at bind time and can go stale if items move
                    // without a rebind.
                    listener.onSelectGardenBeanListener(bean, position);
                }
            }
        });
        if (!ArrayUtils.isEmpty(selectData)) {
            for (SearchGardenBean estateBean : selectData) {
                // Matching uses the id with equals, so a different object with the same id still
                // counts as selected. The loop keeps scanning after a match, which only applies
                // the same state again.
                if (estateBean.id.equals(bean.id)) {
                    selectStatus.setSelected(true);
                    selectStatus.setText(R.string.res_selected);
                }
            }
        }
    }

    OnSelectGardenBeanListener listener;

    /**
     * Returns the listener it was given, so the call can be used as an expression.
     */
    public OnSelectGardenBeanListener setOnSelectGardenBeanListener(OnSelectGardenBeanListener listener) {
        return this.listener = listener;
    }

    public interface OnSelectGardenBeanListener {
        void onSelectGardenBeanListener(SearchGardenBean bean, int position);
    }
}
