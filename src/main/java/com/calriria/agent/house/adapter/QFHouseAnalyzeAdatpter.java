/*
 * Binds analysis records into rows showing the name, a coloured type badge and a creation date.
 * Each row has a share icon that hands the row's bean to the listener supplied at construction.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HouseAnalyzeBean;

public class QFHouseAnalyzeAdatpter extends RecyclerViewBaseAdapter<HouseAnalyzeBean> {

    /**
     * Starts with no data. The listener may be null, in which case share taps do nothing.
     */
    public QFHouseAnalyzeAdatpter(Context context, int itemLayoutId, ShareButtonClickListener listener) {
        super(context, itemLayoutId);
        this.context = context;
        this.listener = listener;
    }

    Context context;
    ShareButtonClickListener listener;

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        final HouseAnalyzeBean bean = getItem(position);
        holder.setText(R.id.tv_name, bean.name);
        // Each of the three known type codes sets its own text colour, background shape and label
        // on the same TextView, and matching is exact and case-sensitive. Any other type leaves
        // the badge as a reused row last had it.
        if (TextUtils.equals("HOUSE", bean.type)) {
            ((TextView) holder.getView(R.id.tv_type)).setTextColor(context.getResources().getColor(R.color.res_color_FF5960));
            ((TextView) holder.getView(R.id.tv_type)).setBackground(context.getResources().getDrawable(R.drawable.house_shape_house_analyze_red));
            holder.setText(R.id.tv_type, "房源");
        } else if (TextUtils.equals("GARDEN", bean.type)) {
            ((TextView) holder.getView(R.id.tv_type)).setTextColor(context.getResources().getColor(R.color.res_color_3FBA99));
            ((TextView) holder.getView(R.id.tv_type)).setBackground(context.getResources().getDrawable(R.drawable.house_shape_house_analyze_green));
            holder.setText(R.id.tv_type, "小区");
        } else if (TextUtils.equals("BUSINESSAREA", bean.type)) {
            ((TextView) holder.getView(R.id.tv_type)).setTextColor(context.getResources().getColor(R.color.res_color_main));
            ((TextView) holder.getView(R.id.tv_type)).setBackground(context.getResources().getDrawable(R.drawable.house_shape_house_analyze_blue));
            holder.setText(R.id.tv_type, "商圈");
        }
        // createdAt must hold a decimal number string, since Long.valueOf throws
        // NumberFormatException otherwise. It is shown as year-month-day only.
        holder.setText(R.id.tv_date, DateTimeUtils.toDateAndTime(Long.valueOf(bean.createdAt), "yyyy-MM-dd"));
        // A new listener is set on every bind so that a tap reports the bean now bound to this
        // row, not one from an earlier binding.
        holder.getView(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShareButtonClick(bean);
                }
            }
        });
    }

    public interface ShareButtonClickListener {
        void onShareButtonClick(HouseAnalyzeBean bean);
    }
}
