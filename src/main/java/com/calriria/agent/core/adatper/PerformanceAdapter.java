/*
 * Fills each row of a monthly performance list with a month label, the total, rent and sale
 * performance, the rent and sale counts, and a rank, all formatted by MeritBean helpers. The
 * constructor takes no data list, so items reach the adapter through the base class, and each item
 * is cast to MeritBean when it is bound.
 */
package com.calriria.agent.core.adatper;

import android.content.Context;
import android.text.TextUtils;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.core.R;
import com.calriria.agent.core.R;
import com.calriria.agent.core.bean.MeritBean;

/**
 * 功劳簿的适配器
 */
public class PerformanceAdapter extends RecyclerViewBaseAdapter {
    public PerformanceAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder helper, int position) {
        MeritBean itemData = (MeritBean) getItem(position);
        // The first row is always labelled 本月, whatever its years value. Other rows take the text
        // after the first hyphen, so "Y-07" gives "07月". A years value that is empty or has no
        // hyphen leaves tvMonth untouched.
        if (position == 0) {
            helper.setText(R.id.tvMonth, "本月");
        } else {
            if (!TextUtils.isEmpty(itemData.years) && itemData.years.contains("-")) {
                String[] s = itemData.years.split("-");
                helper.setText(R.id.tvMonth, s[1] + "月");
            }
        }

        //总业绩
        helper.setText(R.id.tvTotalYeji, itemData.getFormatMoney(itemData.monthTotalPerformance));
        //租房
        helper.setText(R.id.tvRent, itemData.getFormatMoney(itemData.rentPerformance));
        helper.setText(R.id.tvRentAmount, itemData.getFormatAmount(itemData.rentCount));

        //售房
        helper.setText(R.id.tvSale, itemData.getFormatMoney(itemData.salePerformance));
        helper.setText(R.id.tvSaleAmount, itemData.getFormatAmount(itemData.saleCount));

        //排名
        helper.setText(R.id.tvPaiMing, itemData.getFormaSaleRank());
    }
}
