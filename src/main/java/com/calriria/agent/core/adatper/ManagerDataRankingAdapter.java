/*
 * Binds store ranking rows, taking the rank and figure from one of two field pairs chosen by a
 * type string: PERFORMANCE uses rank and performance, and any other value uses rankNum and number.
 * Ranks one to three show medal images in place of the number. Each row also shows a highlight
 * marker, the store name and the manager name.
 */
package com.calriria.agent.core.adatper;

import android.content.Context;
import android.text.TextUtils;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.core.R;
import com.calriria.agent.core.bean.BoardRankingPerformanceData;

import java.util.List;

public class ManagerDataRankingAdapter extends RecyclerViewBaseAdapter<BoardRankingPerformanceData> {

    Context context;
    String type;

    public ManagerDataRankingAdapter(Context context,
                                     int layoutResId, List<BoardRankingPerformanceData> rankingPerformanceData, String type) {
        super(context, layoutResId, rankingPerformanceData);
        this.context = context;
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * Does not rebind rows; the new type applies only once the adapter is notified or its rows are
     * bound again.
     */
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        BoardRankingPerformanceData bean = getItem(position);

        Integer rank = null;
        String performance = null;

        if (TextUtils.equals("PERFORMANCE", type)) {
            rank = bean.rank == null ? null : bean.rank;
            performance = bean.performance;
        } else {
            rank = bean.rankNum;
            performance = bean.number;
        }

        //给了荣誉，显示奖牌，隐藏数字
        if (rank != null && (rank == 1 || rank == 2 || rank == 3)) {
            holder.setVisible(R.id.ivRank, true);
            holder.setVisible(R.id.tvRank, false);
            if (rank == 1) {
                holder.setImageResource(R.id.ivRank, R.drawable.core_ranking_no1);
            } else if (rank == 2) {
                holder.setImageResource(R.id.ivRank, R.drawable.core_ranking_no2);
            } else if (rank == 3) {
                holder.setImageResource(R.id.ivRank, R.drawable.core_ranking_no3);
            }
        } else {
            //没有荣誉时，仅显示数字，隐藏奖牌
            holder.setVisible(R.id.ivRank, false);
            holder.setVisible(R.id.tvRank, true);
            if (rank != null) {
                holder.setText(R.id.tvRank, String.valueOf(rank));
            }
        }

        holder.setVisible(R.id.tvHighLight, bean.highLight);
        holder.setText(R.id.tvPerformance, performance);

        //门店
        holder.setText(R.id.tvStore, bean.orgName);
        //管理人
        holder.setText(R.id.tvManager, bean.orgPersonName);
    }

}
