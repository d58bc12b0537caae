/*
 * Binds each house row in a list used to pick houses for a maintainer. A row shows the cover
 * image, title, two formatted lines, optional tags and price, a day label and a round checkbox.
 * Rows in some list types get a day header, which shows only on the first row of each dayDiff
 * value. A tap on the select area flips that item's isSelectMaintainPerson flag, redraws the list
 * and passes the item id and its new state to the listener. setSelectAll sets isSelected on every
 * item and redraws.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.model.TagBean;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.widget.TagView;
import com.calriria.agent.house.R;
import com.calriria.agent.house.qenum.HouseListTypeEnum;
import com.calriria.agent.house.util.AgentUtil;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.qenum.HouseState;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance acts as the click listener for every row. It finds the tapped item through the
 * position stored as the view tag.
 */
public class SelectMaintainHouseAdatpter extends RecyclerViewBaseAdapter<HouseListItemDto> implements View.OnClickListener {

    /**
     * Called after the flag has flipped and the list has been told to redraw. It gets the item's
     * id and the new value.
     */
    public interface IMaintainPersonHouseClick {
        void itemClick(String houseId, boolean isSelector);
    }

    /**
     * A null or UNKOWN value skips the day header call in onBindItemHolder. Other values are
     * checked again in setDayCategory.
     */
    HouseListTypeEnum listType;
    Context context;
    /**
     * Set only by the four-argument constructor. While it is null, onClick leaves the item
     * unchanged.
     */
    private IMaintainPersonHouseClick maintainPersonHouseClick;
    /**
     * Passed to every AgentUtil price call, so it affects the fluctuation sign, the price text and
     * the unit price text.
     */
    private String entryType;

    /**
     * Leaves the click listener and entryType null, so taps on the select area change nothing.
     */
    public SelectMaintainHouseAdatpter(Context mContext,
                                       int layoutResId, HouseListTypeEnum listType) {
        super(mContext, layoutResId);
        this.listType = listType;
        context = mContext;
    }

    public SelectMaintainHouseAdatpter(Context mContext,
                                       int layoutResId, HouseListTypeEnum listType,
                                       IMaintainPersonHouseClick iMaintainPersonHouseClick,
                                       String entryType) {
        super(mContext, layoutResId);
        context = mContext;

        this.listType = listType;
        this.maintainPersonHouseClick = iMaintainPersonHouseClick;
        this.entryType = entryType;
    }

    /**
     * Same as the first constructor, but the base adapter starts with the given list.
     */
    public SelectMaintainHouseAdatpter(Context mContext,
                                       int layoutResId, HouseListTypeEnum listType,
                                       List<HouseListItemDto> lists) {
        super(mContext, layoutResId, lists);
        this.listType = listType;
        context = mContext;

    }

    public void setEntryType(String entryType) {
        this.entryType = entryType;
    }

    /**
     * Sets isSelected to the same value on every item. A null or empty list skips the loop but
     * still redraws.
     */
    public void setSelectAll(boolean selectAll) {
        List<HouseListItemDto> houseListItemDtos = getmObjects();
        if (houseListItemDtos != null && !houseListItemDtos.isEmpty()) {
            if (selectAll) {
                for (HouseListItemDto dto : houseListItemDtos) {
                    dto.isSelected = true;
                }
            } else {
                for (HouseListItemDto dto : houseListItemDtos) {
                    dto.isSelected = false;
                }
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        HouseListItemDto bean = getItem(position);
        if (listType != null && listType != HouseListTypeEnum.UNKOWN) {
            setDayCategory((TextView) holder.getView(R.id.tv_category), position,
                    bean.dayDiff);
        }
        ImageLoaderUtil.getInstance().loadImage(
                new ImageLoaderOptions.Builder(holder.getView(R.id.iv_house), bean.coverUrl, R.drawable.res_house_list_default)
                        .error(R.drawable.res_house_list_error)
                        .placeholder(R.drawable.res_house_list_default).build());
        holder.setText(R.id.tv_house_title, bean.gardenName);
        holder.setText(R.id.tv_house_format1, AgentUtil.generateHouseFormat1(bean));
        holder.setText(R.id.tv_house_format2, AgentUtil.generateHouseFormat2(bean, ""));
        // Rows whose status is exactly "DATA" hide both price blocks and the tags.
        if (TextUtils.equals("DATA", bean.houseStatus)) {
            holder.setVisible(R.id.ll_hide_price, false);
            holder.setVisible(R.id.ll_price, false);
            holder.setVisible(R.id.tagview, false);
        } else {
            // Both price blocks start hidden here, and exactly one of them is shown again after
            // the tags are built.
            holder.setVisible(R.id.ll_hide_price, false);
            holder.setVisible(R.id.ll_price, false);
            holder.setVisible(R.id.tagview, true);
            ((TagView) holder.getView(R.id.tagview)).removeAllTags();
            List<TagBean> mTagItems = new ArrayList<TagBean>();
            // Up to three tags are built, in a fixed order: survey, entrust (rent or sale) and
            // key. Each uses text size 10 and its own background and colour.
            if (bean.survey) {
                TagBean tag = new TagBean(
                        "实勘");
                tag.background = ContextCompat.getDrawable(SaasApplicationContext.application, R.drawable.house_tag_bg1);
                tag.tagTextColor = ContextCompat.getColor(SaasApplicationContext.application, R.color.house_tag_text1);
                tag.tagTextSize = 10;
                mTagItems.add(tag);
            }
            if (bean.rentEntrustComplete || bean.saleEntrustComplete) {
                TagBean tag = new TagBean(
                        "委托");
                tag.background = ContextCompat.getDrawable(SaasApplicationContext.application, R.drawable.house_tag_bg2);
                tag.tagTextColor = ContextCompat.getColor(SaasApplicationContext.application, R.color.house_tag_text2);
                tag.tagTextSize = 10;
                mTagItems.add(tag);
            }
            if (bean.key) {
                TagBean tag = new TagBean(
                        "钥匙");
                tag.background = ContextCompat.getDrawable(SaasApplicationContext.application, R.drawable.house_tag_bg3);
                tag.tagTextColor = ContextCompat.getColor(SaasApplicationContext.application, R.color.house_tag_text3);
                tag.tagTextSize = 10;
                mTagItems.add(tag);
            }

            // With at least one tag, the price goes in ll_price with iv_house_fluctuation. With
            // none, it goes in ll_hide_price with the tag_hide views. For example, a row with only
            // key=true gets one tag and uses ll_price.
            if (!mTagItems.isEmpty()) {
                ((TagView) holder.getView(R.id.tagview)).setTags(mTagItems);
                holder.setVisible(R.id.ll_hide_price, false);
                holder.setVisible(R.id.ll_price, true);
                // A positive fluctuation shows the up arrow, a negative one the down arrow, and
                // zero hides the icon. The value is computed once for each comparison.
                if (AgentUtil.formatPriceFluctuation(bean, HouseState.getEnumById(bean.houseStatus), entryType) > 0) {
                    holder.setVisible(R.id.iv_house_fluctuation, true);
                    holder.setImageDrawable(R.id.iv_house_fluctuation, context.getResources().getDrawable(R.drawable.house_price_up));
                } else if (AgentUtil.formatPriceFluctuation(bean, HouseState.getEnumById(bean.houseStatus), entryType) < 0) {
                    holder.setVisible(R.id.iv_house_fluctuation, true);
                    holder.setImageDrawable(R.id.iv_house_fluctuation, context.getResources().getDrawable(R.drawable.house_price_down));
                } else {
                    holder.setVisible(R.id.iv_house_fluctuation, false);
                }
                holder.setText(R.id.tv_price, AgentUtil.formatHousePrice(bean, HouseState.getEnumById(bean.houseStatus), entryType));
                holder.setText(R.id.tv_average_price, AgentUtil.formatHouseUnitPrice(bean, HouseState.getEnumById(bean.houseStatus), entryType));
            } else {
                holder.setVisible(R.id.ll_hide_price, true);
                holder.setVisible(R.id.ll_price, false);
                if (AgentUtil.formatPriceFluctuation(bean, HouseState.getEnumById(bean.houseStatus), entryType) > 0) {
                    holder.setVisible(R.id.iv_tag_hide_fluctuation, true);
                    holder.setImageDrawable(R.id.iv_tag_hide_fluctuation, context.getResources().getDrawable(R.drawable.house_price_up));
                } else if (AgentUtil.formatPriceFluctuation(bean, HouseState.getEnumById(bean.houseStatus), entryType) < 0) {
                    holder.setVisible(R.id.iv_tag_hide_fluctuation, true);
                    holder.setImageDrawable(R.id.iv_tag_hide_fluctuation, context.getResources().getDrawable(R.drawable.house_price_down));
                } else {
                    holder.setVisible(R.id.iv_tag_hide_fluctuation, false);
                }
                holder.setText(R.id.tv_tag_hide_price, AgentUtil.formatHousePrice(bean, HouseState.getEnumById(bean.houseStatus), entryType));
                holder.setText(R.id.tv_tag_hide_average_price, AgentUtil.formatHouseUnitPrice(bean, HouseState.getEnumById(bean.houseStatus), entryType));
            }

        }
        // The position is stored as the tag so the shared onClick can find the item. It is
        // rewritten on each bind because rows are reused.
        holder.setVisible(R.id.rl_select, true);
        holder.getView(R.id.rl_select).setOnClickListener(this);
        holder.setTag(R.id.rl_select, position);
        holder.setVisible(R.id.tv_maintain, true);
        // For example, noMaintainDay 5 gives the text "5天未维护".
        holder.setText(R.id.tv_maintain, bean.noMaintainDay + "天未维护");
        // The checkbox image follows isSelectMaintainPerson, the flag that onClick flips.
        if (bean.isSelectMaintainPerson) {
            holder.setImageDrawable(R.id.iv_select, context.getResources().getDrawable(R.drawable.res_circle_checkbox_press));
        } else {
            holder.setImageDrawable(R.id.iv_select, context.getResources().getDrawable(R.drawable.res_circle_checkbox_normal_grey));
        }
    }

    /**
     * 设置分类
     *
     * @param tv
     * @param position
     */
    private void setDayCategory(TextView tv, int position, int dayDiff) {
        // Only VALID, SUNPAN and BROWSER_HISTORY lists show the header. The label appears when
        // this row is the first in the whole list with its dayDiff. For example, dayDiffs [0, 0,
        // 2] show it on rows 0 and 2 and hide it on row 1. A value that comes back after a
        // different one, as in [0, 2, 0], gets no label the second time.
        if (listType == HouseListTypeEnum.VALID
                || listType == HouseListTypeEnum.SUNPAN || listType == HouseListTypeEnum.BROWSER_HISTORY) {
            if (dayDiff >= 0) {
                int section = getSectionForPosition(position);
                if (position == getPositionForSection(section)) {
                    String day = AgentUtil.formatHouseDayDiff(dayDiff, listType);
                    ViewUtils.setVisibleTextViewText(tv, day);
                } else {
                    tv.setVisibility(View.GONE);
                }
            } else {// 兼容服务器dayDiff为负数情况
                tv.setVisibility(View.GONE);
            }

        } else {
            tv.setVisibility(View.GONE);

        }
    }

    /**
     * The section key is simply the item's dayDiff.
     */
    private int getSectionForPosition(int position) {
        return getmObjects().get(position).dayDiff;
    }

    /**
     * Scans from the start and returns the first index whose dayDiff equals section, or -1 if
     * there is none. Each bound row with a header costs up to one pass over the list.
     */
    private int getPositionForSection(int section) {
        for (int i = 0; i < getItemCount(); i++) {
            int sectionItem = getmObjects().get(i).dayDiff;
            if (sectionItem == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Works only for the select area, and only while a listener is set. The flag flips before the
     * redraw and the callback, so the callback gets the new value.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_select) {
            if (maintainPersonHouseClick != null) {
                getmObjects().get((Integer) view.getTag()).isSelectMaintainPerson = !getmObjects().get((Integer) view.getTag()).isSelectMaintainPerson;
                notifyDataSetChanged();
                maintainPersonHouseClick.itemClick(getmObjects().get((Integer) view.getTag()).id,
                        getmObjects().get((Integer) view.getTag()).isSelectMaintainPerson);
            }
        }
    }
}
