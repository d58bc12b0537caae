/*
 * Binds new-house beans into rows with a cover picture, a sale-status badge, the name, a
 * city-region address and the average price. When the host is a QFHouseMyFavoriteActivity in
 * manager mode, each row also gets a checkbox backed by the bean's isSelected flag. setSelectAll
 * sets that flag on every bean, and a tap on the row flips it for one bean. Both then call
 * notifyDataSetChanged, so the rows are rebound from the flags.
 */
package com.calriria.agent.house.adapter;

import android.text.TextUtils;
import android.view.View;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.house.R;
import com.calriria.agent.house.ui.activity.QFHouseMyFavoriteActivity;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.NewHouseViewBean;

import java.util.List;

public class QFHistoryNewHouseAdapter extends RecyclerViewBaseAdapter<NewHouseViewBean> {
    public QFHistoryNewHouseAdapter(BaseActivity context, int itemLayoutId) {
        super(context, itemLayoutId);
        activity = context;
    }

    public QFHistoryNewHouseAdapter(BaseActivity context, int itemLayoutId, List<NewHouseViewBean> mList) {
        super(context, itemLayoutId, mList);
        activity = context;
    }

    /**
     * Kept alongside the base class's context so that each bind can test the concrete activity
     * type and read its isManagerMode flag.
     */
    BaseActivity activity;
    AreaItemClickListener listener;

    public QFHistoryNewHouseAdapter(BaseActivity context, int itemLayoutId, List<NewHouseViewBean> mList, AreaItemClickListener listener) {
        super(context, itemLayoutId, mList);
        this.activity = context;
        this.listener = listener;
    }

    /**
     * Writes the same flag into every bean rather than tracking selection in the adapter, so rows
     * bound later pick it up from their beans. A null or empty list changes nothing but is still
     * redrawn.
     */
    public void setSelectAll(boolean isSelect) {
        List<NewHouseViewBean> list = getmObjects();
        if (list != null && !list.isEmpty()) {
            if (isSelect) {
                for (NewHouseViewBean bean : list) {
                    bean.isSelected = true;
                }
            } else {
                for (NewHouseViewBean bean : list) {
                    bean.isSelected = false;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        final NewHouseViewBean newHouseViewBean = getItem(position);
        if (newHouseViewBean == null) {
            return;
        }

        // The picture URL gets a fixed size suffix, so "x.jpg" is requested as "x.jpg-w800x600".
        // The default drawable shows while it loads and the error drawable shows if it fails.
        ImageLoaderUtil.getInstance().loadImage(
                new ImageLoaderOptions.Builder(holder.getView(R.id.iv_house), newHouseViewBean.pictureUrl + "-w800x600", R.drawable.res_house_list_default)
                        .error(R.drawable.res_house_list_error)
                        .placeholder(R.drawable.res_house_list_default)
                        .build());
        // Only the three exact status strings ON_SALE, ADVANCE_SALE and SELL_OUT get a badge, each
        // with its own label and background colour. Matching is case-sensitive, and a null status
        // falls to the last branch.
        if (TextUtils.equals("ON_SALE", newHouseViewBean.sellStatus)) {
            holder.setVisible(R.id.tv_type, true);
            holder.setText(R.id.tv_type, "在售");
            holder.setBackgroundColor(R.id.tv_type, context.getResources().getColor(R.color.res_color_E45539));
        } else if (TextUtils.equals("ADVANCE_SALE", newHouseViewBean.sellStatus)) {
            holder.setVisible(R.id.tv_type, true);
            holder.setText(R.id.tv_type, "预售");
            holder.setBackgroundColor(R.id.tv_type, context.getResources().getColor(R.color.res_color_4DAB6C));
        } else if (TextUtils.equals("SELL_OUT", newHouseViewBean.sellStatus)) {
            holder.setVisible(R.id.tv_type, true);
            holder.setText(R.id.tv_type, "售罄");
            holder.setBackgroundColor(R.id.tv_type, context.getResources().getColor(R.color.res_color_AA));
        } else {
            // Hiding the badge here keeps a reused row from showing the label of the item it held
            // before.
            holder.setVisible(R.id.tv_type, false);
        }
        holder.setText(R.id.tv_name, newHouseViewBean.expandName);
        // Joins city and region with a hyphen, so city A and region B read "A-B".
        holder.setText(R.id.tv_address, newHouseViewBean.cityName + "-" + newHouseViewBean.regionName);
        holder.setText(R.id.tv_price, newHouseViewBean.avgPrice + "元/平米");

        // The checkbox row appears only when both conditions hold. In any other activity, or
        // outside manager mode, it is hidden for every row.
        if (activity instanceof QFHouseMyFavoriteActivity && ((QFHouseMyFavoriteActivity) activity).isManagerMode) {
            holder.setVisible(R.id.rl_select, true);
            if (newHouseViewBean.isSelected) {
                holder.setImageDrawable(R.id.iv_select, context.getResources().getDrawable(R.drawable.res_circle_checkbox_press));
            } else {
                holder.setImageDrawable(R.id.iv_select, context.getResources().getDrawable(R.drawable.res_circle_checkbox_normal_grey));
            }
            // The listener captures this row's bean, flips its flag and redraws the whole list, so
            // the checkbox image is picked again from the flag on rebind.
            holder.getView(R.id.rl_select).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    newHouseViewBean.isSelected = !newHouseViewBean.isSelected;
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.setVisible(R.id.rl_select, false);
        }
    }

    public interface AreaItemClickListener {
        void onItemClick(NewHouseViewBean historyBean);
    }
}
