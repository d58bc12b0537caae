/*
 * Binds each HouseListItemDto to a house row: a day-group header, cover image, title, tag strip,
 * price block and an optional reference-price block. onBindItemHolder reads the fields listType,
 * tab, entryType, showDayCategory and showReferencePrice, which the constructors and setters fill
 * in. setTab and setEntryType don't refresh the list, so their values only apply from the next
 * bind; setSortNoDayCategory and setSelectAll do refresh it. A header appears only on the first
 * row whose dayDiff matches the current row's, found by scanning the list from the start.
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

public class QFGardenListAdapter extends RecyclerViewBaseAdapter<HouseListItemDto> {
    /**
     * Day headers need this to be non-null and not UNKOWN, and setDayCategory only shows them for
     * VALID, SUNPAN and BROWSER_HISTORY.
     */
    HouseListTypeEnum listType;

    Context context;

    /**
     * Passed to each AgentUtil price call; it stays null when the constructor used doesn't take
     * it.
     */
    private String entryType;
    //是否显示分割标题
    boolean showDayCategory = true;
    /**
     * When this equals "APP_RENT_SALE_DATA", "APP_SALED" or "APP_RENTD", day headers are hidden
     * whatever showDayCategory says; it is also passed to AgentUtil.generateGardenFormat.
     */
    private String tab;
    // 是否展示参考价
    boolean showReferencePrice = false;

    /**
     * The constructors differ only in which fields they fill; anything not passed keeps its
     * default: null strings, showDayCategory true, showReferencePrice false.
     */
    public QFGardenListAdapter(Context context, int itemLayoutId, HouseListTypeEnum listType) {
        super(context, itemLayoutId);
        this.listType = listType;
        this.context = context;

    }

    public QFGardenListAdapter(Context context, int itemLayoutId, HouseListTypeEnum listType,
            String entryType) {
        super(context, itemLayoutId);
        this.listType = listType;
        this.context = context;
        this.entryType = entryType;

    }

    public QFGardenListAdapter(Context context, int itemLayoutId, HouseListTypeEnum listType,
            String entryType, String tab, boolean showReferencePrice) {
        super(context, itemLayoutId);
        this.listType = listType;
        this.context = context;
        this.entryType = entryType;
        this.tab = tab;
        this.showReferencePrice = showReferencePrice;
    }

    public QFGardenListAdapter(Context context, int itemLayoutId, HouseListTypeEnum listType,
            String entryType, boolean showReferencePrice) {
        super(context, itemLayoutId);
        this.listType = listType;
        this.context = context;
        this.entryType = entryType;
        this.showReferencePrice = showReferencePrice;
    }

    /**
     * The only constructor that hands an initial item list to the base adapter.
     */
    public QFGardenListAdapter(Context context, int itemLayoutId, HouseListTypeEnum listType,
            List<HouseListItemDto> mDatas) {
        super(context, itemLayoutId, mDatas);
        this.listType = listType;
        this.context = context;
    }

    public QFGardenListAdapter(Context context, int itemLayoutId, HouseListTypeEnum listType,
            boolean showReferencePrice) {
        super(context, itemLayoutId);
        this.listType = listType;
        this.context = context;
        this.showReferencePrice = showReferencePrice;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    /**
     * 设置是否显示分割标题
     *
     * @param state
     */
    public void setSortNoDayCategory(boolean state) {
        // true lets headers show and false hides them on every row; notifyDataSetChanged rebinds
        // the visible rows so the change shows at once.
        this.showDayCategory = state;
        notifyDataSetChanged();
    }

    public void setEntryType(String entryType) {
        this.entryType = entryType;
    }

    /**
     * 设置是否全选
     *
     * @param selected 是否选中全部item
     */
    public void setSelectAll(boolean selected) {
        // A null or empty list skips the loops, but the refresh below still runs.
        List<HouseListItemDto> temp = getmObjects();
        if (temp != null && !temp.isEmpty()) {
            if (selected) {
                for (HouseListItemDto items : temp) {
                    items.isSelected = true;
                }
            } else {
                for (HouseListItemDto items : temp) {
                    items.isSelected = false;
                }
            }


        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        // The item is dereferenced below without a null check, so every position must hold a
        // non-null item.
        final HouseListItemDto data = getItem(position);

        if (showDayCategory && !TextUtils.equals("APP_RENT_SALE_DATA", tab) && !TextUtils.equals("APP_SALED", tab)
                && !TextUtils.equals("APP_RENTD", tab)) {
            // If listType is null or UNKOWN, tv_category's visibility is not set in this bind, so
            // it keeps whatever the view had before.
            if (listType != null && listType != HouseListTypeEnum.UNKOWN) {
                setDayCategory(holder.getView(R.id.tv_category), position, data.dayDiff);
            }
        } else {
            holder.getView(R.id.tv_category).setVisibility(View.GONE);
        }

        ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(
                holder.getView(R.id.iv_house), data.coverUrl,
                R.drawable.res_house_list_default).error(R.drawable.res_house_list_error)
                .placeholder(R.drawable.res_house_list_default)
                .build());

        // Empty unit or room parts are dropped along with their leading space, e.g. building "A",
        // unit "2", room "301" gives "A 2 301", and an empty unit gives "A 301".
        holder.setText(R.id.tv_house_title, data.buildingName
                + (!TextUtils.isEmpty(data.unitName) ? " " + data.unitName : "")
                + (!TextUtils.isEmpty(data.roomNum) ? " " + data.roomNum : ""));
        holder.setText(R.id.tv_house_format1, data.businessAreaName);

        holder.setText(R.id.tv_house_format2, AgentUtil.generateGardenFormat(data, tab));

        // Items in the "DATA" state show neither price block nor tags.
        if (TextUtils.equals("DATA", data.houseStatus)) {
            holder.setVisible(R.id.ll_hide_price, false);
            holder.setVisible(R.id.ll_price, false);
            holder.setVisible(R.id.tagview, false);
        } else {
            // Both price blocks are hidden first, and exactly one of them is shown again below,
            // depending on whether any tag was built.
            holder.setVisible(R.id.ll_hide_price, false);
            holder.setVisible(R.id.ll_price, false);
            holder.setVisible(R.id.tagview, true);
            ((TagView) holder.getView(R.id.tagview)).removeAllTags();
            List<TagBean> tags = new ArrayList<>();
            // Tags are added in a fixed order (实勘, 委托, 钥匙, 发到Q房, VR房源); the survey tag is skipped
            // for VR items, which get the VR tag at the end instead.
            if (!data.vrSurvey && data.survey) {
                {
                    TagBean tag = createTag("实勘", R.drawable.res_tag_bg, R.color.res_color_6789B2);
                    tags.add(tag);
                }
            }
            if (data.rentEntrustComplete || data.saleEntrustComplete) {
                {
                    TagBean tag = createTag("委托", R.drawable.res_tag_bg, R.color.res_color_6789B2);
                    tags.add(tag);
                }

            }
            if (data.key) {
                {
                    TagBean tag = createTag("钥匙", R.drawable.res_tag_bg, R.color.res_color_6789B2);
                    tags.add(tag);
                }
            }
            if (data.published) {
                {
                    TagBean tag = createTag("发到Q房", R.drawable.res_tag_bg, R.color.res_color_6789B2);
                    tags.add(tag);
                }

            }
            if (data.vrSurvey) {
                tags.add(createTag("VR房源", R.drawable.res_tag_bg, R.color.res_color_6789B2));
            }
            // Both blocks show the same price data; ll_price is the layout used next to tags, and
            // ll_hide_price (with its own view ids) is used when there are no tags.
            if (!tags.isEmpty()) {
                ((TagView) holder.getView(R.id.tagview)).setTags(tags);
                holder.setVisible(R.id.ll_hide_price, false);
                holder.setVisible(R.id.ll_price, true);

                // The sign of the fluctuation picks the icon: positive shows the up arrow,
                // negative the down arrow, and zero hides the icon. The value may be computed
                // twice for one row.
                if (AgentUtil.formatPriceFluctuation(data, HouseState.getEnumById(data.houseStatus), entryType) > 0) {
                    holder.setVisible(R.id.iv_house_fluctuation, true);
                    holder.setImageDrawable(R.id.iv_house_fluctuation,
                            context.getResources().getDrawable(R.drawable.house_price_up));
                } else if (AgentUtil.formatPriceFluctuation(data, HouseState.getEnumById(data.houseStatus), entryType) < 0) {
                    holder.setVisible(R.id.iv_house_fluctuation, true);
                    holder.setImageDrawable(R.id.iv_house_fluctuation,
                            context.getResources().getDrawable(R.drawable.house_price_down));
                } else {
                    holder.setVisible(R.id.iv_house_fluctuation, false);
                }

                // The HouseState passed in is looked up from the item's houseStatus string on each
                // call.
                holder.setText(R.id.tv_price,
                        AgentUtil.formatHousePrice(data, HouseState.getEnumById(data.houseStatus), entryType));
                holder.setText(R.id.tv_average_price,
                        AgentUtil.formatHouseUnitPrice(data, HouseState.getEnumById(data.houseStatus), entryType));

            } else {
                holder.setVisible(R.id.ll_hide_price, true);
                holder.setVisible(R.id.ll_price, false);


                // Same sign rule as above, applied to the icon in the no-tag layout.
                if (AgentUtil.formatPriceFluctuation(data, HouseState.getEnumById(data.houseStatus), entryType) > 0) {
                    holder.setVisible(R.id.iv_tag_hide_fluctuation, true);
                    holder.setImageDrawable(R.id.iv_tag_hide_fluctuation,
                            context.getResources().getDrawable(R.drawable.house_price_up));
                } else if (AgentUtil.formatPriceFluctuation(data, HouseState.getEnumById(data.houseStatus), entryType) < 0) {
                    holder.setVisible(R.id.iv_tag_hide_fluctuation, true);
                    holder.setImageDrawable(R.id.iv_tag_hide_fluctuation,
                            context.getResources().getDrawable(R.drawable.house_price_down));
                } else {
                    holder.setVisible(R.id.iv_tag_hide_fluctuation, false);
                }

                holder.setText(R.id.tv_tag_hide_price,
                        AgentUtil.formatHousePrice(data, HouseState.getEnumById(data.houseStatus), entryType));
                holder.setText(R.id.tv_tag_hide_average_price,
                        AgentUtil.formatHouseUnitPrice(data, HouseState.getEnumById(data.houseStatus), entryType));

            }
        }

        // 这里只处理出售和出售/出租，不处理出租，只展示深圳
        if (showReferencePrice && !TextUtils.isEmpty(data.houseStatus)
                && (TextUtils.equals("SALE", data.houseStatus) || (TextUtils.equals("RENT_SALE", data.houseStatus)))
                && !TextUtils.isEmpty(data.city) && TextUtils.equals("SHENZHEN", data.city)
                && (!TextUtils.isEmpty(data.referUnitPrice) || !TextUtils.isEmpty(data.referTotalPrice))) {
            // Reached only if reference prices are enabled, the status is SALE or RENT_SALE, the
            // city is SHENZHEN and at least one reference value is non-empty. E.g. unit "50000"
            // with an empty total shows "50000元/㎡" and "--".
            holder.setVisible(R.id.ll_reference_price, true);
            holder.setText(R.id.tv_reference_unit, !TextUtils.isEmpty(data.referUnitPrice) ? data.referUnitPrice + "元/㎡" : "--");
            holder.setText(R.id.tv_reference_total, !TextUtils.isEmpty(data.referTotalPrice) ? data.referTotalPrice + "万" : "--");
        } else {
            holder.setVisible(R.id.ll_reference_price, false);
        }

        // The selection area is hidden on every row, so the isSelected flags set by setSelectAll
        // aren't shown by this adapter.
        holder.setVisible(R.id.rl_select, false);


    }

    /**
     * Every tag gets the same fixed constructor arguments and an 11 text size; drawables and
     * colours are resolved through SaasApplicationContext.application rather than the adapter's
     * context.
     */
    private TagBean createTag(String name, int drawableId, int textColor) {
        TagBean tag = new TagBean(name, 3, 2, 3, 2);
        tag.background = ContextCompat.getDrawable(SaasApplicationContext.application,
                drawableId);
        tag.tagTextColor = ContextCompat.getColor(SaasApplicationContext.application,
                textColor);
        tag.tagTextSize = 11;
        return tag;
    }

    /**
     * 设置是否显示分割标题
     *
     * @param tv_category
     * @param position
     */
    private void setDayCategory(TextView tv_category, int position, int dayDiff) {
        // Any other list type gets no header on any row.
        if (listType == HouseListTypeEnum.VALID || listType == HouseListTypeEnum.SUNPAN
                || listType == HouseListTypeEnum.BROWSER_HISTORY) {
            // A negative dayDiff never gets a header.
            if (dayDiff >= 0) {
                int section = getSectionForPosition(position);

                // A header shows only on the first row of its dayDiff group. For dayDiffs
                // [0,0,2,2], row 1 has first position 0, so its header is hidden, and row 2 is
                // first for 2, so it shows one. This relies on equal dayDiffs being next to each
                // other; a later run with the same value gets no header.
                if (position == getPositionForSection(section)) {
                    String temp = AgentUtil.formatHouseDayDiff(dayDiff, listType);
                    ViewUtils.setVisibleTextViewText(tv_category, temp);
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

    private int getSectionForPosition(int position) {
        // The section key is simply the item's dayDiff.
        return getmObjects().get(position).dayDiff;
    }

    /**
     * A linear scan from the top, run once for each bound row that may show a header; since the
     * key always comes from an existing item, the -1 fallback is not reached from setDayCategory.
     */
    private int getPositionForSection(int key) {
        for (int i = 0; i < getItemCount(); i++) {
            int sectionForPosition = getSectionForPosition(i);
            if (sectionForPosition == key) {
                return i;
            }
        }
        return -1;
    }


}
