/*
 * Extends the shared house list row with a selection circle for building a "house car" of up to 30
 * houses. Selected items live in two lists, second-hand and new houses, that the caller supplies
 * through setSelectItemList; the adapter only reads them. Each tap checks the combined cap, flips
 * the icon and reports the item's pre-tap selection state to HouseItemClickListener.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.qenum.HouseListTypeEnum;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.bean.NewHouseListItemDto;

import java.util.ArrayList;
import java.util.List;

public class QFCusMatchHouseCarListAdapter extends QFHouseListAdapter {
    /**
     * These start empty rather than null so the size check in the click handler works before
     * setSelectItemList is called.
     */
    ArrayList<HouseListItemDto> selectHouseItemList = new ArrayList<>();
    ArrayList<NewHouseListItemDto> selectNewHouseItemList = new ArrayList<>();
    /**
     * Cap on the combined size of both selection lists.
     */
    int maxCount = 30;
    HouseItemClickListener houseItemClickListener;

    public QFCusMatchHouseCarListAdapter(Context context, int layoutResId, HouseListTypeEnum listType) {
        super(context, layoutResId, listType);
    }

    public QFCusMatchHouseCarListAdapter(Context context, int layoutResId, HouseListTypeEnum listType, String entryType) {
        super(context, layoutResId, listType, entryType);
    }

    public QFCusMatchHouseCarListAdapter(Context context, int layoutResId, HouseListTypeEnum listType, String entryType,
            String tab, boolean showReferencePrice) {
        super(context, layoutResId, listType, entryType, tab, showReferencePrice);
    }

    /**
     * Only this constructor takes the listener; with the others it stays null until
     * setHouseItemClickListener is called, and taps then only change the icon.
     */
    public QFCusMatchHouseCarListAdapter(Context context, int layoutResId, HouseListTypeEnum listType,
            String entryType, String tab, boolean showReferencePrice, HouseItemClickListener houseItemClickListener) {
        super(context, layoutResId, listType, entryType, tab, showReferencePrice);
        this.houseItemClickListener = houseItemClickListener;
    }

    public QFCusMatchHouseCarListAdapter(Context context, int layoutResId, HouseListTypeEnum listType, String entryType, boolean showReferencePrice) {
        super(context, layoutResId, listType, entryType, showReferencePrice);
    }

    public QFCusMatchHouseCarListAdapter(Context context, int layoutResId, HouseListTypeEnum listType, List<HouseListItemDto> list) {
        super(context, layoutResId, listType, list);
    }

    public QFCusMatchHouseCarListAdapter(Context context, int layoutResId, HouseListTypeEnum listType, boolean showReferencePrice) {
        super(context, layoutResId, listType, showReferencePrice);
    }

    public void setHouseItemClickListener(HouseItemClickListener houseItemClickListener) {
        this.houseItemClickListener = houseItemClickListener;
    }

    /**
     * The caller's list references are stored, so changes the caller makes to them are seen on the
     * next bind or tap; a null argument keeps the current list.
     */
    public void setSelectItemList(ArrayList<HouseListItemDto> selectHouseItemList, ArrayList<NewHouseListItemDto> selectNewHouseItemList) {
        if (selectHouseItemList != null) {
            this.selectHouseItemList = selectHouseItemList;
        }
        if (selectNewHouseItemList != null) {
            this.selectNewHouseItemList = selectNewHouseItemList;
        }
    }

    @Override
    public void onBindItemHolder(final BaseViewHolder holder, final int position) {
        // The parent binds the common house fields; this override only adds the selection overlay.
        super.onBindItemHolder(holder, position);
        final HouseListItemDto bean = getItem(position);

        holder.setVisible(R.id.rl_select, true);
        if (isHouseChecked(bean)) {
            holder.setImageResource(R.id.iv_select, R.drawable.res_circle_checkbox_press);
        } else {
            holder.setImageResource(R.id.iv_select, R.drawable.res_circle_checkbox_normal_add);
        }
        /**
         * 选择房源
         */
        holder.getView(R.id.rl_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //未选且已达上限时提示
                if (!isHouseChecked(bean) && (selectHouseItemList.size() + selectNewHouseItemList.size() >= maxCount)) {
                    ToastHelper.ToastLg("配房车已爆满！请先清理再添加~", context);
                } else {
                    if (!isHouseChecked(bean)) {
                        holder.setImageResource(R.id.iv_select, R.drawable.res_circle_checkbox_press);
                    } else {
                        holder.setImageResource(R.id.iv_select, R.drawable.res_circle_checkbox_normal_add);
                    }

                    // The lists are still unchanged here, so checked is true when the house was
                    // selected before the tap, meaning the tap asks for its removal.
                    if (houseItemClickListener != null) {
                        houseItemClickListener.clickAddHouse(position, isHouseChecked(bean), bean);
                    }
                }

            }
        });
    }

    /**
     * 房源是否已经被选择
     */
    private boolean isHouseChecked(HouseListItemDto bean) {
        // A house counts as selected only when an entry has the same id and its shareStatus equals
        // this adapter's entryType; the same id under another share status does not match.
        if (!ArrayUtils.isEmpty(selectHouseItemList)) {
            for (HouseListItemDto selectHouseListItemDto : selectHouseItemList) {
                if (TextUtils.equals(entryType, selectHouseListItemDto.shareStatus)) {
                    if (TextUtils.equals(bean.id, selectHouseListItemDto.id)) {
                        return true;//已选
                    }
                }
            }
        }
        return false;//未选
    }


    public interface HouseItemClickListener {
        void clickAddHouse(int position, boolean checked, HouseListItemDto bean);
    }
}
