/*
 * Shows house items as rows with a name, a price, a description and a checkbox image, and lets the
 * screen toggle rows and collect the checked ones. The selection is stored in each item's
 * isSelected flag. switchSelectedState changes that flag and redraws the row, onBindItemHolder
 * reads it to pick the checkbox image, and getHouseBeanCheckedList scans the same flags.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.house.R;
import com.calriria.agent.house.util.AgentUtil;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.qenum.HouseState;

import java.util.ArrayList;

public class QFHouseShareAddHouseAdapter extends RecyclerViewBaseAdapter<HouseListItemDto> {
    /**
     * Fixed when the adapter is built and passed to the price formatter for every row.
     */
    private HouseState houseState;

    public QFHouseShareAddHouseAdapter(Context context, HouseState houseState) {
        super(context, R.layout.house_item_share_add_house);
        this.houseState = houseState;
    }

    public void switchSelectedState(int position) {
        HouseListItemDto model = getItem(position);
        // Flips the flag on the model object itself, so the change survives rebinding and
        // getHouseBeanCheckedList sees it.
        model.isSelected = !model.isSelected;
        notifyItemChanged(position);
    }

    /**
     * 获取选中的房源信息
     */
    public ArrayList<HouseListItemDto> getHouseBeanCheckedList() {
        // Returns a new list in adapter order, and the list is empty when there are no items or
        // none are checked.
        if (ArrayUtils.isEmpty(mObjects)) {
            return new ArrayList<>();
        }
        ArrayList<HouseListItemDto> list = new ArrayList<>();
        for (HouseListItemDto item : mObjects) {
            if (item.isSelected) {
                list.add(item);
            }
        }
        return list;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, final int position) {
        HouseListItemDto item = getItem(position);

        holder.setText(R.id.tvName, item.gardenName);
        holder.setText(R.id.tvPrice, AgentUtil.formatHousePrice(item, houseState, ""));
        holder.setText(R.id.tvdesc, AgentUtil.formatHouseListDesc1(item));
        ((ImageView) holder.getView(R.id.ivSelect)).setImageResource(item.isSelected ? R.drawable.res_checkbox_press : R.drawable.res_checkbox_normal);
    }
}
