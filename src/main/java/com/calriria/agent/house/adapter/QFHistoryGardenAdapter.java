/*
 * Binds garden view-history beans to rows: cover image, name, average price, sale and rent counts,
 * and a monthly rate with an up or down arrow. When the hosting activity is
 * QFHouseMyFavoriteActivity in manager mode, each row shows a checkbox that flips the bean's
 * isSelected flag. setSelectAll sets every flag at once, and both paths refresh the list so the
 * checkbox images follow the flags.
 */
package com.calriria.agent.house.adapter;

import android.view.View;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.GardenViewHistoryBean;
import com.calriria.agent.house.ui.activity.QFHouseMyFavoriteActivity;
import com.calriria.agent.service.base.BaseActivity;

import java.util.List;

public class QFHistoryGardenAdapter extends RecyclerViewBaseAdapter<GardenViewHistoryBean> {

    /**
     * Used for string formatting and to check for manager mode.
     */
    BaseActivity activity;
    /**
     * Only set by the third constructor; it stays null otherwise.
     */
    AreaItemClickListener listener;

    public QFHistoryGardenAdapter(BaseActivity context, int itemLayoutId) {
        super(context, itemLayoutId);

        activity = context;
    }

    public QFHistoryGardenAdapter(BaseActivity context, int itemLayoutId,
            List<GardenViewHistoryBean> mDatas) {
        super(context, itemLayoutId, mDatas);
        activity = context;
    }

    public QFHistoryGardenAdapter(BaseActivity context, int itemLayoutId,
            List<GardenViewHistoryBean> mDatas, AreaItemClickListener listener) {
        super(context, itemLayoutId, mDatas);
        activity = context;
        this.listener = listener;
    }

    /**
     * 设置是否全选
     *
     * @param selected 是否选中全部item
     */
    public void setSelectAll(boolean selected) {
        // A null or empty list skips the loops, but notifyDataSetChanged still runs.
        List<GardenViewHistoryBean> temp = getmObjects();
        if (temp != null && !temp.isEmpty()) {
            if (selected) {
                for (GardenViewHistoryBean items : temp) {
                    items.isSelected = true;
                }
            } else {
                for (GardenViewHistoryBean items : temp) {
                    items.isSelected = false;
                }
            }


        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        final GardenViewHistoryBean gardenViewHistory = getItem(position);
        // If the bean or its gardenDto is null, nothing in the row is bound, so the row keeps
        // whatever a recycled view showed.
        if (gardenViewHistory != null && gardenViewHistory.gardenDto != null) {
            GardenViewHistoryBean.GardenDtoBean gardenDto = gardenViewHistory.gardenDto;
            ImageLoaderUtil.getInstance()
                    .loadImage(new ImageLoaderOptions.Builder(holder.getView(R.id.iv_house),
                            gardenDto.coverUrl, R.drawable.res_house_list_default)
                            .error(R.drawable.res_house_list_error)
                            .placeholder(R.drawable.res_house_list_default).build());
            holder.setText(R.id.tv_name, gardenDto.name);
            holder.setText(R.id.tv_price, gardenDto.valtavanAvgPrice + "元/㎡");
            // The format string receives the sale count and the rent count, in that order.
            holder.setText(R.id.tv_count, activity.getString(R.string.house_fav_garden_count,
                    gardenDto.saleHouseCount, gardenDto.rentHouseCount));
            // A zero rate hides both the percentage and the arrow. A positive rate shows as is
            // with the up arrow, and a negative rate shows its absolute value with the down arrow.
            if(gardenDto.monthRate == 0) {
                holder.setVisible(R.id.tv_unit_price, false);
                holder.setVisible(R.id.iv_garden_fluctuation,false);
            }else {
                holder.setVisible(R.id.tv_unit_price, true);
                holder.setVisible(R.id.iv_garden_fluctuation,true);
                if (gardenDto.monthRate > 0){
                    holder.setText(R.id.tv_unit_price,gardenDto.monthRate+"%" );
                    holder.setImageDrawable(R.id.iv_garden_fluctuation,
                            context.getResources().getDrawable(R.drawable.house_price_up));


                }else if(gardenDto.monthRate < 0){
                    holder.setText(R.id.tv_unit_price, Math.abs(gardenDto.monthRate)+"%");
                    holder.setImageDrawable(R.id.iv_garden_fluctuation,
                            context.getResources().getDrawable(R.drawable.house_price_down));



                }



            }

            // The checkbox area shows only in QFHouseMyFavoriteActivity while its isManagerMode is
            // on; in every other case it is hidden.
            if (activity instanceof QFHouseMyFavoriteActivity){
                if (((QFHouseMyFavoriteActivity) activity).isManagerMode){
                    holder.setVisible(R.id.rl_select,true);
                    if (gardenViewHistory.isSelected){
                        holder.setImageDrawable(R.id.iv_select,
                                context.getResources().getDrawable(R.drawable.res_circle_checkbox_press));
                    }else {
                        holder.setImageDrawable(R.id.iv_select,
                                context.getResources().getDrawable(R.drawable.res_circle_checkbox_normal_grey));
                    }

                    // A new listener is set on every bind, and it captures this row's bean. A
                    // click flips the bean's flag and rebinds all rows so the checkbox image
                    // matches.
                    holder.getView(R.id.rl_select).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            gardenViewHistory.isSelected = !gardenViewHistory.isSelected;
                            notifyDataSetChanged();


                        }
                    });

                }else {
                    holder.setVisible(R.id.rl_select,false);
                }

            }else {
                holder.setVisible(R.id.rl_select,false);
            }






        }



    }


    /**
     * The callback type for a click on a history item, which receives that row's bean.
     */
    public interface AreaItemClickListener {
        void onItemClick(GardenViewHistoryBean gardenViewHistory);
    }
}
