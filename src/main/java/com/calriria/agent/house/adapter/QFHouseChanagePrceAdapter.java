/*
 * Shows each price-change record with an up or down icon, the record's content as the title, and a
 * description joined from its time and person name.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HouseModelWrapper;

import java.util.List;

public class QFHouseChanagePrceAdapter extends RecyclerViewBaseAdapter<HouseModelWrapper.ChangePriceRecord> {
    public QFHouseChanagePrceAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    public QFHouseChanagePrceAdapter(Context context, int itemLayoutId, List<HouseModelWrapper.ChangePriceRecord> mList) {
        super(context, itemLayoutId, mList);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        HouseModelWrapper.ChangePriceRecord record = getItem(position);
        // Only a positive fluctuation shows the up icon; zero, negative and null all show the down
        // icon.
        holder.setImageResource(R.id.im_price_status, record.priceFluctuation != null && record.priceFluctuation.doubleValue() > 0.0 ? R.drawable.house_price_up : R.drawable.house_price_down);
        holder.setText(R.id.tvTitle, record.content);
        // Empty or null parts are skipped. Time T and person P give "T P", only P gives " P" with
        // a leading space, and neither gives an empty description.
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(record.time)) {
            stringBuilder.append(record.time);
        }
        if (!TextUtils.isEmpty(record.personName)) {
            stringBuilder.append(" ").append(record.personName);
        }
        holder.setText(R.id.tvDesc, stringBuilder);
    }
}
