/*
 * Binds each HouseListItemDto row of a house list: an optional day-group header, the title, two
 * formatted text lines, the cover image or a looping VR animation, a tag row, the price with a
 * change arrow, reference and check prices, and the unmaintained-day count. Options come from the
 * constructors and setters and are only read at bind time. Only setSortNoDayCategory and
 * setSelectAll refresh the list, so after any other setter the caller must refresh for the change
 * to show. The day headers are found by scanning the adapter's whole item list for the first item
 * with the same dayDiff.
 */
package com.calriria.agent.house.adapter;

import android.animation.ValueAnimator;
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
import com.calriria.agent.common.widget.LJLottieAnimationView;
import com.calriria.agent.common.widget.TagView;
import com.calriria.agent.house.R;
import com.calriria.agent.house.qenum.HouseListTypeEnum;
import com.calriria.agent.house.util.AgentUtil;
import com.calriria.agent.house.util.HouseComponetUtil;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.qenum.HouseState;

import java.util.ArrayList;
import java.util.List;

public class QFHouseListAdapter extends RecyclerViewBaseAdapter<HouseListItemDto> {
    /**
     * When null or UNKOWN, no header update is made at all; only VALID, SUNPAN and BROWSER_HISTORY
     * ever show a header (see setDayCategory).
     */
    HouseListTypeEnum listType;
    Context context;
    /**
     * Passed unchanged to the AgentUtil price and fluctuation formatters; it may be null.
     */
    public String entryType;//房源类型,如SALE:二手房
    /**
     * Also passed to generateHouseFormat2. The tab codes APP_RENT_SALE_DATA, APP_SALED and
     * APP_RENTD hide the day header.
     */
    public String tab;
    boolean showDayCategory = true;//是否显示时间分组
    boolean showReferencePrice = false;//是否显示参考价
    boolean myRoleHouse = false;//判断当前房源列表是否只是我的角色房源列表显示未维护天数,默认false


    /**
     * Each constructor sets listType and context. Fields a constructor does not take keep their
     * defaults: entryType and tab null, showReferencePrice false, myRoleHouse false.
     */
    public QFHouseListAdapter(Context context, int layoutResId, HouseListTypeEnum listType) {
        super(context, layoutResId);
        this.listType = listType;
        this.context = context;
    }
    public QFHouseListAdapter(Context context, int layoutResId, HouseListTypeEnum listType,String entryType) {
        super(context, layoutResId);
        this.listType = listType;
        this.context = context;
        this.entryType = entryType;
    }
    public QFHouseListAdapter(Context context, int layoutResId, HouseListTypeEnum listType,
                              String entryType,boolean showReferencePrice) {
        super(context, layoutResId);
        this.listType = listType;
        this.context = context;
        this.entryType = entryType;
        this.showReferencePrice = showReferencePrice;
    }
    public QFHouseListAdapter(Context context, int layoutResId, HouseListTypeEnum listType,
                              String entryType,String tab,boolean showReferencePrice) {
        super(context, layoutResId);
        this.listType = listType;
        this.context = context;
        this.entryType = entryType;
        this.tab = tab;
        this.showReferencePrice = showReferencePrice;
    }

    public QFHouseListAdapter(Context context, int layoutResId, HouseListTypeEnum listType,boolean showReferencePrice) {
        super(context, layoutResId);
        this.listType = listType;
        this.context = context;
        this.showReferencePrice = showReferencePrice;
    }

    public QFHouseListAdapter(Context context, int layoutResId, HouseListTypeEnum listType,
                              List<HouseListItemDto> objects) {
        // Hands the starting item list to the base adapter, which owns it from then on.
        super(context, layoutResId, objects);
        this.listType = listType;
        this.context = context;
    }

    public void setTab(String tab){
        // Does not refresh; the new tab is used from the next bind.
        this.tab = tab;
    }

    /**
     * Passing false hides every day header, whatever the listType. The list refreshes at once.
     */
    public void setSortNoDayCategory(boolean sort) {
        showDayCategory = sort;
        notifyDataSetChanged();
    }

    public void setMyRoleHouse(boolean myRoleHouse) {
        // Does not refresh; rows already bound keep their old state until they are bound again.
        this.myRoleHouse = myRoleHouse;
    }

    public void setEntryType(String entryType) {
        this.entryType = entryType;
    }

    /**
     * 全选全不选所有功能
     */
    public void setSelectAll(boolean isAllSelected) {
        // On a null or empty list nothing is changed, but the list is still refreshed.
        List<HouseListItemDto> roleList = getmObjects();
        if (roleList != null && !roleList.isEmpty()) {
            for (HouseListItemDto item : roleList) {
                // Each item gets exactly the flag passed in; items added later keep their own
                // value.
                item.isSelected = isAllSelected ? true : false;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        HouseListItemDto bean = getItem(position);
        // Rows are recycled, so the else branch must hide the header explicitly. Otherwise a
        // header from another row would remain.
        if (showDayCategory && !TextUtils.equals("APP_RENT_SALE_DATA",tab)&& !TextUtils.equals("APP_SALED",tab)&& !TextUtils.equals("APP_RENTD",tab)) {
            if (listType != null && listType != HouseListTypeEnum.UNKOWN) {
                setDayCategory((TextView) holder.getView(R.id.tv_category), position, bean.dayDiff);
            }
        } else {
            //显示数据的历史纪录,隐藏此控件
            holder.getView(R.id.tv_category).setVisibility(View.GONE);
        }
        //小区名
        holder.setText(R.id.tv_house_title, bean.gardenName);
        //format1
        if (!TextUtils.isEmpty(entryType)) {
            // All three branches call generateHouseFormat1 with the bean alone, so entryType has
            // no effect on this text.
            if (TextUtils.equals("SALE", entryType)) {// 二手房
                holder.setText(R.id.tv_house_format1, AgentUtil.generateHouseFormat1(bean));
            } else {
                holder.setText(R.id.tv_house_format1, AgentUtil.generateHouseFormat1(bean));
            }
        } else {
            holder.setText(R.id.tv_house_format1, AgentUtil.generateHouseFormat1(bean));
        }
        //format2
        holder.setText(R.id.tv_house_format2, AgentUtil.generateHouseFormat2(bean,tab));

        //房源封面显示, DATA状态不显示价格和标签
        if (TextUtils.equals("DATA", bean.houseStatus)) {
            // A DATA-status row shows only the plain cover. Price blocks, tags and the VR
            // container are all hidden.
            holder.setVisible(R.id.iv_house, true);
            holder.setVisible(R.id.house_view_vr, false);
            // The default drawable is the placeholder while loading, and the error drawable
            // replaces it if loading fails.
            ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(holder.getView(R.id.iv_house), bean.coverUrl, R.drawable.res_house_list_default)
                    .error(R.drawable.res_house_list_error).placeholder(R.drawable.res_house_list_default).build());
            holder.setVisible(R.id.ll_hide_price, false);
            holder.setVisible(R.id.ll_price, false);
            holder.setVisible(R.id.tagview, false);
            holder.setVisible(R.id.house_view_vr, false);
        } else {
            // For a VR listing the cover is loaded into iv_house_image inside the VR container,
            // not into iv_house, which is hidden.
            if (bean.vrSurvey) {
                //vr房源
                holder.setVisible(R.id.iv_house, false);
                holder.setVisible(R.id.house_view_vr, true);
                ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(holder.getView(R.id.iv_house_image), bean.coverUrl, R.drawable.res_house_list_default)
                        .error(R.drawable.res_house_list_error).placeholder(R.drawable.res_house_list_default).build());
                // The animation is set up and restarted on every bind with infinite repeats. This
                // keeps a recycled row playing.
                LJLottieAnimationView animationView = (LJLottieAnimationView) holder.getView(R.id.house_view_vr).findViewById(R.id.fl_vr_anim);
                animationView.setVisibility(View.VISIBLE);
                animationView.setRepeatCount(ValueAnimator.INFINITE);
                animationView.setRepeatMode(ValueAnimator.RESTART);
                animationView.setAnimation("vr_loading.json");
                animationView.playAnimation();
            } else {
                //非vr房源
                holder.setVisible(R.id.iv_house, true);
                holder.setVisible(R.id.house_view_vr, false);
                ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(holder.getView(R.id.iv_house), bean.coverUrl, R.drawable.res_house_list_default)
                        .error(R.drawable.res_house_list_error).placeholder(R.drawable.res_house_list_default).build());
            }
            // Both price blocks are hidden first, then exactly one is shown below, depending on
            // whether any tag applies.
            holder.setVisible(R.id.ll_hide_price, false);
            holder.setVisible(R.id.ll_price, false);
            holder.setVisible(R.id.tagview, true);
            ((TagView) holder.getView(R.id.tagview)).removeAllTags();
            // Tags are added in a fixed order: VIP, VIP quick sale, survey, entrust, key,
            // published, VR. The list is built fresh for each bind.
            List<TagBean> tags = new ArrayList<>();

            if (bean.vip) {
                TagBean vip = createTag("VIP", R.drawable.res_tag_bg, R.color.res_color_6789B2);
                tags.add(vip);
            }
            if (bean.vipQuickSale) {
                TagBean vipQuickSale = createTag("VIP速销", R.drawable.res_tag_bg, R.color.res_color_6789B2);
                tags.add(vipQuickSale);
            }
            // The survey tag is skipped for VR listings, which get the VR tag at the end instead.
            if (!bean.vrSurvey && bean.survey) {
                TagBean shishi = createTag("实勘", R.drawable.res_tag_bg, R.color.res_color_6789B2);
                tags.add(shishi);
            }
            // Either a completed rent entrust or a completed sale entrust is enough for this tag.
            if (bean.rentEntrustComplete || bean.saleEntrustComplete) {
                TagBean entrust = createTag("委托", R.drawable.res_tag_bg, R.color.res_color_6789B2);
                tags.add(entrust);
            }
            if (bean.key) {
                TagBean yaoshi = createTag("钥匙", R.drawable.res_tag_bg, R.color.res_color_6789B2);
                tags.add(yaoshi);
            }
            if (bean.published) {
                TagBean publiched = createTag("发到Q房", R.drawable.res_tag_bg, R.color.res_color_6789B2);
                tags.add(publiched);
            }
            if (bean.vrSurvey) {
                TagBean vrhouse = createTag("VR房源", R.drawable.res_tag_bg, R.color.res_color_6789B2);
                tags.add(vrhouse);
            }
            // With tags, the price goes into ll_price beside the tag row. Without tags, it goes
            // into ll_hide_price. Both paths use the same formatters and the same arrow rule.
            if (!tags.isEmpty()) {
                ((TagView) holder.getView(R.id.tagview)).setTags(tags);
                holder.setVisible(R.id.ll_hide_price, false);
                holder.setVisible(R.id.ll_price, true);


                // The sign alone picks the arrow: for example 5.0 shows the up drawable, -3.0 the
                // down drawable, and 0 hides the arrow.
                double priceFluctuation = AgentUtil.formatPriceFluctuation(bean, HouseState.getEnumById(bean.houseStatus), entryType);
                if (priceFluctuation > 0) {
                    holder.setVisible(R.id.iv_house_fluctuation, true);
                    holder.setImageDrawable(R.id.iv_house_fluctuation,context.getResources().getDrawable(R.drawable.house_price_up));
                } else if (priceFluctuation < 0) {
                    holder.setVisible(R.id.iv_house_fluctuation, true);
                    holder.setImageDrawable(R.id.iv_house_fluctuation,context.getResources().getDrawable(R.drawable.house_price_down));
                } else {
                    holder.setVisible(R.id.iv_house_fluctuation, false);
                }
                //房源价格 展示信息
                holder.setText(R.id.tv_price, AgentUtil.formatHousePrice(bean, HouseState.getEnumById(bean.houseStatus), entryType));
                holder.setText(R.id.tv_average_price, AgentUtil.formatHouseUnitPrice(bean, HouseState.getEnumById(bean.houseStatus), entryType));
            } else {
                // No tags apply, so the price block that stands without a tag row is used.
                holder.setVisible(R.id.ll_hide_price, true);
                holder.setVisible(R.id.ll_price, false);

                double priceFluctuation = AgentUtil.formatPriceFluctuation(bean, HouseState.getEnumById(bean.houseStatus), entryType);
                if (priceFluctuation > 0) {
                    holder.setVisible(R.id.iv_tag_hide_fluctuation, true);
                    holder.setImageDrawable(R.id.iv_tag_hide_fluctuation,context.getResources().getDrawable(R.drawable.house_price_up));
                } else if (priceFluctuation < 0) {
                    holder.setVisible(R.id.iv_tag_hide_fluctuation, true);
                    holder.setImageDrawable(R.id.iv_tag_hide_fluctuation,context.getResources().getDrawable(R.drawable.house_price_down));
                } else {
                    holder.setVisible(R.id.iv_tag_hide_fluctuation, false);
                }
                holder.setText(R.id.tv_tag_hide_price, AgentUtil.formatHousePrice(bean, HouseState.getEnumById(bean.houseStatus), entryType));
                holder.setText(R.id.tv_tag_hide_average_price, AgentUtil.formatHouseUnitPrice(bean, HouseState.getEnumById(bean.houseStatus), entryType));
            }
        }
        //参考价信息显示
        if (showReferencePrice && !TextUtils.isEmpty(bean.houseStatus) && (TextUtils.equals("SALE", bean.houseStatus) || TextUtils.equals("RENT_SALE", bean.houseStatus))
                && HouseComponetUtil.isGuidePriceCity(bean.city) && (!TextUtils.isEmpty(bean.referUnitPrice) || !TextUtils.isEmpty(bean.referTotalPrice))) {
            // Needs showReferencePrice, status SALE or RENT_SALE, a guide-price city and at least
            // one reference value. A missing value shows "--": referUnitPrice "52000" with an
            // empty total gives "52000元/㎡" and "--".
            holder.setVisible(R.id.ll_reference_price, true);
            holder.setText(R.id.tv_reference_unit, !TextUtils.isEmpty(bean.referUnitPrice) ? bean.referUnitPrice + "元/㎡" : "--");
            holder.setText(R.id.tv_reference_total, !TextUtils.isEmpty(bean.referTotalPrice) ? bean.referTotalPrice + "万" : "--");
        } else {
            holder.setVisible(R.id.ll_reference_price, false);
        }
        //核验价信息
        if (showReferencePrice && !TextUtils.isEmpty(bean.houseStatus) && (TextUtils.equals("SALE", bean.houseStatus) || TextUtils.equals("RENT_SALE", bean.houseStatus))
                && HouseComponetUtil.isCheckPriceCity(bean.city) && !TextUtils.isEmpty(bean.referTotalPrice)) {
            // Uses referTotalPrice too, but only for check-price cities. This line and the
            // reference block can both show for the same row.
            holder.setVisible(R.id.tv_check_price, true);
            holder.setText(R.id.tv_check_price, new StringBuffer("核验价: ").append(bean.referTotalPrice).append("万"));
        } else {
            holder.setVisible(R.id.tv_check_price, false);
        }
        // 我的角色房源列表，显示未维护天数
        if (myRoleHouse && !TextUtils.isEmpty(bean.noMaintainDay)) {
            holder.setVisible(R.id.tv_no_maintain_day, true);
            // The day count is a string used as is: "12" becomes "12天未维护".
            holder.setText(R.id.tv_no_maintain_day, new StringBuffer().append(bean.noMaintainDay).append("天未维护"));
        } else {
            holder.setVisible(R.id.tv_no_maintain_day, false);
        }
        // The selection row is hidden on every bind.
        holder.setVisible(R.id.rl_select, false);
    }

    /**
     * The four numbers are passed to TagBean as given. Resources are resolved through the
     * application context, so no adapter context is needed. Text size is fixed at 11.
     */
    private TagBean createTag(String name, int drawableId, int textColor) {
        TagBean bean = new TagBean(name, 3, 2, 3, 2);
        bean.background = ContextCompat.getDrawable(SaasApplicationContext.application, drawableId);
        bean.tagTextColor = ContextCompat.getColor(SaasApplicationContext.application, textColor);
        bean.tagTextSize = 11;
        return bean;
    }

    /**
     * 在每个dayDiff分组的第一项上显示分组标题
     */
    private void setDayCategory(TextView tv_category, int position, int dayDiff) {
        // 只有VALID、SUNPAN和BROWSER_HISTORY列表显示分组信息
        if (listType == HouseListTypeEnum.VALID || listType == HouseListTypeEnum.SUNPAN ||
                listType == HouseListTypeEnum.BROWSER_HISTORY) {
            // A negative dayDiff never gets a header.
            if (dayDiff >= 0) {
                int section = getSectionForPosition(position);
                // Only the first index in the whole list with this dayDiff shows the header. For
                // dayDiffs [0,0,1,1], positions 0 and 2 get headers and positions 1 and 3 are
                // hidden.
                if (position == getPositionForSection(section)) {
                    String dayCategory = AgentUtil.formatHouseDayDiff(dayDiff, listType);
                    ViewUtils.setVisibleTextViewText(tv_category, dayCategory);
                } else {
                    tv_category.setVisibility(View.GONE);
                }
            } else {
                tv_category.setVisibility(View.GONE);
            }
        } else {
            tv_category.setVisibility(View.GONE);
        }
    }

    /**
     * 根据位置获取dayDiff
     *
     * @param position
     * @return
     */
    private int getSectionForPosition(int position) {
        // The grouping key is the item's dayDiff, read straight from the backing list, so position
        // must be a valid index.
        return getmObjects().get(position).dayDiff;
    }

    /**
     * 获取该dayDiff分组第一项的位置,没有则返回-1
     *
     * @param section
     * @return
     */
    private int getPositionForSection(int section) {
        // The section always comes from an existing item's dayDiff, so the scan stops at or before
        // that item's position and -1 is not returned here.
        int position = -1;
        // The scan is linear from the top, once per header check on every bind.
        for (int i = 0; i < getItemCount(); i++) {
            int sectionItem = getmObjects().get(i).dayDiff;
            if (sectionItem == section) {
                position = i;
                break;
            }
        }
        return position;
    }
}
