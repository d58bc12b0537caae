/*
 * Binds house-list rows that can be swiped to reveal a delete area. The parent adapter's binding
 * runs first, then this class adds share-mode selection, a separate layout for invalid items and
 * click callbacks. onBindItemHolder sets the swipe delete width from share mode and shows either
 * the normal block or the invalid block, which setInvalidData fills. Every handler reports to
 * HouseItemClickListener. Selection is stored on each item's isChecked field, so it survives
 * rebinding. selectPosition records the last row whose swipe opened.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.widget.SwipeLayout;
import com.calriria.agent.house.R;
import com.calriria.agent.house.qenum.HouseListTypeEnum;
import com.calriria.agent.house.util.AgentUtil;
import com.calriria.agent.service.bean.HouseListItemDto;

import java.util.List;

/**
 * 带左划删除功能的房源列表
 */
public class QFCustomerHouseCarListAdapter extends QFHouseListAdapter {

    /**
     * Receiver for row, select and delete callbacks. It may be null: row taps and delete taps then
     * do nothing, while select taps still toggle isChecked and the icon.
     */
    HouseItemClickListener houseItemClickListener;
    /**
     * When true, the swipe delete width is set to 0 and the selection checkbox container is shown.
     * setShareMode only stores the flag; rows pick it up when they are next bound.
     */
    boolean isShareMode;

    /**
     * Position of the last row whose swipe layout reported onOpen; -1 until a row opens. onClose
     * does not reset it.
     */
    public int selectPosition = -1;

    public QFCustomerHouseCarListAdapter(Context context, int layoutId, HouseListTypeEnum listType) {
        super(context, layoutId, listType);
    }

    public QFCustomerHouseCarListAdapter(Context context, int layoutId, HouseListTypeEnum listType, String entryType) {
        super(context, layoutId, listType, entryType);
    }

    public QFCustomerHouseCarListAdapter(Context context, int layoutId, HouseListTypeEnum listType, String entryType, boolean isShowReferencePrice) {
        super(context, layoutId, listType, entryType, isShowReferencePrice);
    }

    /**
     * Only constructor that takes the listener; the others leave it null until
     * setHouseItemClickListener is called.
     */
    public QFCustomerHouseCarListAdapter(Context context, int layoutId, HouseListTypeEnum listType, String entryType, boolean isShowReferencePrice, HouseItemClickListener houseItemClickListener) {
        super(context, layoutId, listType, entryType, isShowReferencePrice);
        this.houseItemClickListener = houseItemClickListener;
    }

    public QFCustomerHouseCarListAdapter(Context context, int layoutId, HouseListTypeEnum listType, List<HouseListItemDto> houseList) {
        super(context, layoutId, listType, houseList);
    }

    public QFCustomerHouseCarListAdapter(Context context, int layoutId, HouseListTypeEnum listType, boolean isShowReferencePrice) {
        super(context, layoutId, listType, isShowReferencePrice);
    }

    public QFCustomerHouseCarListAdapter(Context context, int layoutId, HouseListTypeEnum listType, String entryType, String tab, boolean isShowReferencePrice) {
        super(context, layoutId, listType, entryType, tab, isShowReferencePrice);
    }

    public void setShareMode(boolean shareMode) {
        isShareMode = shareMode;
    }

    public void setHouseItemClickListener(HouseItemClickListener houseItemClickListener) {
        this.houseItemClickListener = houseItemClickListener;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        // The parent fills the shared row content first; everything below adjusts visibility and
        // listeners on top of that result.
        super.onBindItemHolder(holder, position);

        final HouseListItemDto bean = getItem(position);
        // A 0 dp delete width leaves nothing to swipe open in share mode; otherwise 62 dp is
        // converted to pixels for the delete area.
        if (isShareMode) {
            ((SwipeLayout) holder.getView(R.id.swipe_layout)).setDeleteWidth(DisplayUtil.dip2px(context, 0));
        } else {
            ((SwipeLayout) holder.getView(R.id.swipe_layout)).setDeleteWidth(DisplayUtil.dip2px(context, 62));
        }
        if (bean.inValid) {
            // Only an invalid item whose inValidIndex is 0 shows the "以下房源已失效" header; other
            // invalid items hide it.
            if (bean.inValidIndex == 0) {
                holder.setVisible(R.id.tv_category, true);
                holder.setText(R.id.tv_category, "以下房源已失效");
            } else {
                holder.setVisible(R.id.tv_category, false);
            }
            // The normal block and the invalid block are shown one at a time.
            holder.setVisible(R.id.ll_list, false);
            holder.setVisible(R.id.ll_list_lose_efficacy, true);

            setInvalidData(position, holder, bean);
        } else {
            // Both branches set every visibility because holders are reused; a holder last bound
            // to an invalid item would otherwise keep its header and invalid block.
            holder.setVisible(R.id.tv_category, false);
            holder.setVisible(R.id.ll_list, true);
            holder.setVisible(R.id.ll_list_lose_efficacy, false);
            holder.setVisible(R.id.rl_select, isShareMode);

            // The icon is chosen from the item's stored flag, so a reused holder shows this item's
            // selection rather than the previous one's.
            if (bean.isChecked){
                holder.setImageResource(R.id.iv_select, R.drawable.res_circle_checkbox_press);
            }else{
                holder.setImageResource(R.id.iv_select, R.drawable.res_circle_checkbox_normal_grey);
            }
            holder.getView(R.id.ll_list).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (houseItemClickListener != null) {
                        // An open swipe is closed before the item click is reported.
                        if (((SwipeLayout) holder.getView(R.id.swipe_layout)).currentState == SwipeLayout.SwipeState.Open) {
                            ((SwipeLayout) holder.getView(R.id.swipe_layout)).close();
                        }
                        houseItemClickListener.clickItem(bean);
                    }
                }
            });
            holder.getView(R.id.rl_select).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the flag on the item itself and updates the icon in place without
                    // rebinding. position is the value captured when the row was bound.
                    bean.isChecked = !bean.isChecked;
                    if (bean.isChecked){
                        holder.setImageResource(R.id.iv_select, R.drawable.res_circle_checkbox_press);
                    }else{
                        holder.setImageResource(R.id.iv_select, R.drawable.res_circle_checkbox_normal_grey);
                    }
                    if (houseItemClickListener != null) {
                        houseItemClickListener.clickAddHouse(position, bean.isChecked, bean);
                    }
                }
            });
        }
        // The delete handler is attached for both valid and invalid rows.
        holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (houseItemClickListener != null) {
                    if (((SwipeLayout) holder.getView(R.id.swipe_layout)).currentState == SwipeLayout.SwipeState.Open) {
                        ((SwipeLayout) holder.getView(R.id.swipe_layout)).close();
                    }
                    // The delete callback is posted on the swipe view to run 500 ms after close()
                    // is called, not invoked directly.
                    holder.getView(R.id.swipe_layout).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            houseItemClickListener.clickDeleteHouse(bean);
                        }
                    }, 500);

                }
            }
        });

        ((SwipeLayout) holder.getView(R.id.swipe_layout)).setOnSwipeStateChangeListener(new SwipeLayout.OnSwipeStateChangeListener() {
            @Override
            public void onOpen(Object object) {
                // Stores the bound position captured in this closure, not a position looked up
                // when the swipe opens.
                selectPosition = position;
            }

            @Override
            public void onClose(Object object) {

            }
        });
    }

    /**
     * Fills the invalid block: cover image with default and error drawables, title, two format
     * lines, a share-mode checkbox and the same item and select callbacks the valid block uses.
     */
    private void setInvalidData(int position, BaseViewHolder holder, final HouseListItemDto bean) {
        ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(holder.getView(R.id.iv_house_lose_efficacy), bean.coverUrl, R.drawable.res_house_list_default)
                .error(R.drawable.res_house_list_error)
                .placeholder(R.drawable.res_house_list_default).build());

        holder.setText(R.id.tv_house_title_lose_efficacy, bean.gardenName);// 房源标题

        // Each branch sets the same text from AgentUtil.generateHouseFormat1, so entryType does
        // not change this line.
        if (!TextUtils.isEmpty(entryType)) {
            if (TextUtils.equals("SALE", entryType)) {
                holder.setText(R.id.tv_house_format1_lose_efficacy, AgentUtil.generateHouseFormat1(bean));
            } else {
                holder.setText(R.id.tv_house_format1_lose_efficacy, AgentUtil.generateHouseFormat1(bean));
            }
        } else {
            holder.setText(R.id.tv_house_format1_lose_efficacy, AgentUtil.generateHouseFormat1(bean));
        }

        // tab is a parent field, passed through to the second format line.
        holder.setText(R.id.tv_house_format2_lose_efficacy, AgentUtil.generateHouseFormat2(bean, tab));

        holder.setVisible(R.id.rl_select_lose_efficacy, isShareMode);
        if (bean.isChecked){
            holder.setImageResource(R.id.iv_select_lose_efficacy, R.drawable.res_circle_checkbox_press);
        }else{
            holder.setImageResource(R.id.iv_select_lose_efficacy, R.drawable.res_circle_checkbox_normal_grey);
        }
        holder.getView(R.id.ll_list_lose_efficacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (houseItemClickListener != null) {
                    if (((SwipeLayout) holder.getView(R.id.swipe_layout)).currentState == SwipeLayout.SwipeState.Open) {
                        ((SwipeLayout) holder.getView(R.id.swipe_layout)).close();
                    }
                    houseItemClickListener.clickItem(bean);
                }
            }
        });

        // Unlike valid rows, the toggle handler here is on the icon iv_select_lose_efficacy, not
        // on its container.
        holder.getView(R.id.iv_select_lose_efficacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bean.isChecked = !bean.isChecked;
                if (bean.isChecked){
                    holder.setImageResource(R.id.iv_select_lose_efficacy, R.drawable.res_circle_checkbox_press);
                }else{
                    holder.setImageResource(R.id.iv_select_lose_efficacy, R.drawable.res_circle_checkbox_normal_grey);
                }
                if (houseItemClickListener != null) {
                    houseItemClickListener.clickAddHouse(position, bean.isChecked, bean);
                }
            }
        });
    }

    /**
     * Host callbacks. clickItem is called for a row tap, clickDeleteHouse for the delete area, and
     * clickAddHouse with the bind-time position and the new checked state after a toggle.
     */
    public interface HouseItemClickListener {
        void clickItem(HouseListItemDto houseListItemDto);

        void clickDeleteHouse(HouseListItemDto houseListItemDto);

        void clickAddHouse(int position, boolean isChecked, HouseListItemDto houseListItemDto);
    }
}
