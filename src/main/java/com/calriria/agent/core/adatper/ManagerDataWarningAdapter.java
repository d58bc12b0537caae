/*
 * Binds each warning-list agent entry to a row of three text views: the agent name, the
 * organisation name wrapped in parentheses, and the entry time followed by a fixed 入职 suffix. Rows
 * come from the list given to the constructor and are fetched by position in onBindItemHolder.
 */
package com.calriria.agent.core.adatper;

import android.content.Context;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.core.R;
import com.calriria.agent.core.R;
import com.calriria.agent.core.bean.BoardWarningPerformanceData;

import java.util.List;

public class ManagerDataWarningAdapter extends RecyclerViewBaseAdapter<BoardWarningPerformanceData.EarlyWarnInfoBean.AgentsBean> {

    Context context;

    public ManagerDataWarningAdapter(Context context, int itemLayoutId, List<BoardWarningPerformanceData.EarlyWarnInfoBean.AgentsBean> datas) {
        super(context, itemLayoutId, datas);
        this.context = context;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder helper, int position) {
        final BoardWarningPerformanceData.EarlyWarnInfoBean.AgentsBean itemData = getItem(position);
        ((TextView) helper.getView(R.id.tvName)).setText(itemData.agentName);
        ((TextView) helper.getView(R.id.tvStore)).setText("(" + itemData.orgName + ")");
        ((TextView) helper.getView(R.id.tvDate)).setText(itemData.entryTime + "入职");
    }
}
