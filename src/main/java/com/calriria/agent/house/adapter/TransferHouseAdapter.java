/*
 * Binds rows in a list of houses chosen for transfer. Each row shows a checkbox, title, status
 * icon, attach text, sale and rent person labels and a complaint marker. switchSelectedState flips
 * one item's checked flag and redraws only that row. getCheckedList collects the checked items.
 * Taps on the checkbox area and the content area are registered with the base adapter's item child
 * click handling.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.house.R;
import com.calriria.agent.house.util.HouseComponetUtil;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.qenum.HouseState;

import java.util.ArrayList;

/**
 * Description:转移房源列表adapter
 */
public class TransferHouseAdapter extends RecyclerViewBaseAdapter<HouseListItemDto> {
    public TransferHouseAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    /**
     * 切换状态
     *
     * @param postion
     */
    public void switchSelectedState(int postion) {
        // The position must be a valid index into the adapter's items.
        HouseListItemDto model = getItem(postion);
        model.setChecked(!model.isChecked());
        // Only the changed row is redrawn, not the whole list.
        notifyItemChanged(postion);
    }

    /**
     * 取有选中的项
     *
     * @return
     */
    public ArrayList<HouseListItemDto> getCheckedList() {
        // Returns a new list on each call, with checked items in list order. It returns an empty
        // list, never null, when there are no items.
        if (mObjects != null && mObjects.size() != 0) {
            ArrayList<HouseListItemDto> list = new ArrayList<>();
            for (HouseListItemDto model : mObjects) {
                if (model.isChecked()) {
                    list.add(model);
                }
            }
            return list;
        }

        return new ArrayList<>();
    }

    /**
     * The super call keeps the base registrations. The two extra ids make taps on the checkbox
     * area and the content area reach the child click handling.
     */
    @Override
    protected void setItemChildListener(BaseViewHolder helper) {
        super.setItemChildListener(helper);
        helper.setItemChildClickListener(R.id.ll_cb_parent);
        helper.setItemChildClickListener(R.id.ll_content);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        HouseListItemDto houseModel = getItem(position);
        //选择框
        holder.setVisible(R.id.ll_cb_parent, true);
        // The checkbox is drawn through its background drawable, chosen from the item's checked
        // flag on each bind.
        holder.getView(R.id.ckb_item)
              .setBackgroundResource(houseModel.isChecked() ? R.drawable.res_checkbox_select : R.drawable.res_checkbox_unselect);
        holder.setText(R.id.tv_house_title, houseModel.gardenName);

        //房源状态图标
        ImageView ivHouseStatusIcon = (ImageView) holder.getView(R.id.tv_house_status);
        // houseStatus is compared with the enum names SALE, RENT and RENT_SALE. Any other value,
        // including null, hides the icon.
        if (TextUtils.equals(HouseState.SALE.name(), houseModel.houseStatus)) {
            ivHouseStatusIcon.setVisibility(View.VISIBLE);
            ivHouseStatusIcon.setImageResource(R.drawable.res_sale_house);
        } else if (TextUtils.equals(HouseState.RENT.name(), houseModel.houseStatus)) {
            ivHouseStatusIcon.setVisibility(View.VISIBLE);
            ivHouseStatusIcon.setImageResource(R.drawable.res_rent_house);
        } else if (TextUtils.equals(HouseState.RENT_SALE.name(), houseModel.houseStatus)) {
            ivHouseStatusIcon.setVisibility(View.VISIBLE);
            ivHouseStatusIcon.setImageResource(R.drawable.res_rent_sale_house);
        } else {
            ivHouseStatusIcon.setVisibility(View.GONE);
        }

        //格式化
        String atachInfo = HouseComponetUtil.formatHouseListAttach(houseModel.businessAreaName,
                                                                   houseModel.propertyType, houseModel.newReceiveDate, true);
        holder.setText(R.id.tv_house_format, atachInfo);

        //人员
        boolean hasSellPerson = !TextUtils.isEmpty(houseModel.saleReceiveId);
        boolean hasRentPerson = !TextUtils.isEmpty(houseModel.rentReceiveId);
        holder.setVisible(R.id.tv_sale_person, hasSellPerson);
        holder.setVisible(R.id.tv_rent_person, hasRentPerson);

        //人员栏是否显示
        boolean hasPerson = hasSellPerson || hasRentPerson;
        holder.setVisible(R.id.ll_person, hasPerson);

        //投诉状态
        boolean inComplaining = TextUtils.equals("YES", houseModel.complaintIng);
        holder.setVisible(R.id.tv_complain_status, inComplaining);
    }
}
