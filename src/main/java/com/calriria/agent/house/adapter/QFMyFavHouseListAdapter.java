/*
 * Binds each favourite house row of a RecyclerView: cover image, title, two summary lines, a tag
 * row, one of two price blocks, an optional reference-price block and, in manager mode, a
 * selection checkbox. Rows are grouped by their dayDiff value, and a day-category header appears
 * only on the first row of each group for some list types. Selection state lives in each
 * HouseListItemDto's isSelected flag. Both setSelectAll and the per-row checkbox change that flag
 * and then call notifyDataSetChanged, so every visible row is rebound from it. Manager mode is
 * read from the hosting activity on each bind, so switching it only takes effect once rows are
 * rebound.
 */
package com.calriria.agent.house.adapter;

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
import com.calriria.agent.house.ui.activity.QFHouseMyFavoriteActivity;
import com.calriria.agent.house.util.AgentUtil;
import com.calriria.agent.house.util.HouseComponetUtil;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.qenum.HouseState;

import java.util.ArrayList;
import java.util.List;

public class QFMyFavHouseListAdapter extends RecyclerViewBaseAdapter<HouseListItemDto> {
    /**
     * Decides whether the day-category header is handled at all; null or UNKOWN skips
     * setDayCategory entirely.
     */
    HouseListTypeEnum listType;
    QFHouseMyFavoriteActivity activity;
    /**
     * Passed to every AgentUtil price call. Only the four-argument constructor with a String sets
     * it, so it stays null for the other two constructors.
     */
    private String entryType;

    public QFMyFavHouseListAdapter(QFHouseMyFavoriteActivity activity, int layoutResId, HouseListTypeEnum listType) {
        super(activity, layoutResId);
        this.listType = listType;
        this.activity = activity;
    }

    public QFMyFavHouseListAdapter(QFHouseMyFavoriteActivity activity, int layoutResId, HouseListTypeEnum listType, String entryType) {
        super(activity, layoutResId);
        this.listType = listType;
        this.activity = activity;
        this.entryType = entryType;
    }

    public QFMyFavHouseListAdapter(QFHouseMyFavoriteActivity activity, int layoutResId, HouseListTypeEnum listType, List<HouseListItemDto> lists) {
        super(activity, layoutResId, lists);
        this.listType = listType;
        this.activity = activity;
    }

    public void setSelectAll(boolean isSelectAll) {
        // Flips every item's flag to the requested value. The list is rebound even when it is null
        // or empty, which is harmless.
        List<HouseListItemDto> houseListItemDtoList = getmObjects();
        if (houseListItemDtoList != null && !houseListItemDtoList.isEmpty()) {
            //全选
            if (isSelectAll) {
                for (HouseListItemDto bean : houseListItemDtoList) {
                    bean.isSelected = true;
                }
            } else {
                for (HouseListItemDto bean : houseListItemDtoList) {
                    bean.isSelected = false;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, final int position) {
        final HouseListItemDto bean = getItem(position);
        // The header view is only touched here; for other list types tv_category keeps whatever
        // the layout or an earlier bind left in it.
        if (listType != null && listType != HouseListTypeEnum.UNKOWN) {
            TextView tvCategory = holder.getView(R.id.tv_category);
            setDayCategory(tvCategory, position, bean.dayDiff);
        }

        //加载图片
        ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(holder
                .getView(R.id.iv_house), bean.coverUrl, R.drawable.res_house_list_default
        )
                .error(R.drawable.res_house_list_error)
                .placeholder(R.drawable.res_house_list_default)
                .build());

        // gardenName serves as the row title; the two format lines are built entirely by AgentUtil
        // from the same bean.
        holder.setText(R.id.tv_house_title, bean.gardenName);

        holder.setText(R.id.tv_house_format1, AgentUtil.generateHouseFormat1(bean));

        holder.setText(R.id.tv_house_format2,
                AgentUtil.generateHouseFormat2(bean,
                        ""));

        //价格信息
        if (TextUtils.equals("DATA", bean.houseStatus)) {
            // A DATA-state house shows neither price block nor tags, so nothing price-related is
            // filled in for it.
            holder.setVisible(R.id.ll_hide_price, false);
            holder.setVisible(R.id.ll_price, false);
            holder.setVisible(R.id.tagview, false);
        } else {
            // Holders are recycled, so both price layouts are reset to hidden and old tags are
            // removed before this house's tags are rebuilt.
            holder.setVisible(R.id.ll_hide_price, false);
            holder.setVisible(R.id.ll_price, false);
            holder.setVisible(R.id.tagview, true);
            ((TagView) (holder.getView(R.id.tagview))).removeAllTags();
            // Each flag adds one styled tag in a fixed order: survey, then entrust (either rent or
            // sale complete), then key. For example, survey=true and key=true give two tags, and
            // the rent and sale entrust flags both false add nothing for entrust.
            List<TagBean> tagList = new ArrayList<>();
            if (bean.survey) {
                TagBean tagBean = new TagBean("实勘");
                tagBean.background = ContextCompat.getDrawable(SaasApplicationContext.application, R.drawable.house_tag_bg1);
                tagBean.tagTextColor = ContextCompat.getColor(SaasApplicationContext.application, R.color.house_tag_text1);
                tagBean.tagTextSize = 10f;
                tagList.add(tagBean);
            }
            if (bean.rentEntrustComplete || bean.saleEntrustComplete) {
                TagBean tagBean = new TagBean("委托");
                tagBean.background = ContextCompat.getDrawable(SaasApplicationContext.application, R.drawable.house_tag_bg2);
                tagBean.tagTextColor = ContextCompat.getColor(SaasApplicationContext.application, R.color.house_tag_text2);
                tagBean.tagTextSize = 10f;
                tagList.add(tagBean);
            }
            if (bean.key) {
                TagBean tagBean = new TagBean("钥匙");
                tagBean.background = ContextCompat.getDrawable(SaasApplicationContext.application, R.drawable.house_tag_bg3);
                tagBean.tagTextColor = ContextCompat.getColor(SaasApplicationContext.application, R.color.house_tag_text3);
                tagBean.tagTextSize = 10f;
                tagList.add(tagBean);
            }
            if (!tagList.isEmpty()) {
                ((TagView) (holder.getView(R.id.tagview))).setTags(tagList);
                // With at least one tag, the ll_price layout is used and filled through
                // iv_tag_hide_fluctuation, tv_price and tv_average_price. With no tags, the else
                // branch uses ll_hide_price and its own three views instead.
                holder.setVisible(R.id.ll_hide_price, false);
                holder.setVisible(R.id.ll_price, true);

                // Only the sign of the fluctuation matters: above 0 shows the up arrow, below 0
                // the down arrow, and exactly 0 hides the arrow.
                if (AgentUtil.formatPriceFluctuation(bean, HouseState.getEnumById(bean.houseStatus), entryType) > 0) {
                    holder.setVisible(R.id.iv_tag_hide_fluctuation, true);
                    //箭头向上
                    holder.setImageDrawable(R.id.iv_tag_hide_fluctuation, context.getResources().getDrawable(R.drawable.house_price_up));
                } else if (AgentUtil.formatPriceFluctuation(bean, HouseState.getEnumById(bean.houseStatus), entryType) < 0) {
                    holder.setVisible(R.id.iv_tag_hide_fluctuation, true);
                    //箭头向下
                    holder.setImageDrawable(R.id.iv_tag_hide_fluctuation, context.getResources().getDrawable(R.drawable.house_price_down));
                } else {
                    holder.setVisible(R.id.iv_tag_hide_fluctuation, false);

                }


                holder.setText(R.id.tv_price, AgentUtil.formatHousePrice(bean, HouseState.getEnumById(bean.houseStatus), entryType));

                holder.setText(R.id.tv_average_price, AgentUtil.formatHouseUnitPrice(bean, HouseState.getEnumById(bean.houseStatus), entryType));
            } else {
                holder.setVisible(R.id.ll_hide_price, true);
                holder.setVisible(R.id.ll_price, false);
                if (AgentUtil.formatPriceFluctuation(bean, HouseState.getEnumById(bean.houseStatus), entryType) > 0) {
                    holder.setVisible(R.id.iv_house_fluctuation, true);
                    //箭头向上
                    holder.setImageDrawable(R.id.iv_house_fluctuation, context.getResources().getDrawable(R.drawable.house_price_up));
                } else if (AgentUtil.formatPriceFluctuation(bean, HouseState.getEnumById(bean.houseStatus), entryType) < 0) {
                    holder.setVisible(R.id.iv_house_fluctuation, true);
                    //箭头向下
                    holder.setImageDrawable(R.id.iv_house_fluctuation, context.getResources().getDrawable(R.drawable.house_price_down));
                } else {
                    holder.setVisible(R.id.iv_house_fluctuation, false);
                }

                holder.setText(R.id.tv_tag_hide_price, AgentUtil.formatHousePrice(bean, HouseState.getEnumById(bean.houseStatus), entryType));

                holder.setText(R.id.tv_tag_hide_average_price, AgentUtil.formatHouseUnitPrice(bean, HouseState.getEnumById(bean.houseStatus), entryType));
            }
        }

        //参考价、总参考价

        if (!TextUtils.isEmpty(bean.houseStatus)
                && (TextUtils.equals("SALE", bean.houseStatus)
                || TextUtils.equals("RENT_SALE", bean.houseStatus))
                && HouseComponetUtil.isGuidePriceCity(bean.city)) {
            // Reached only when houseStatus is SALE or RENT_SALE and the city is a guide-price
            // city. Even then the block needs at least one of the two values. A missing one prints
            // "--"; for example, referUnitPrice "52000" with an empty total shows "52000元/㎡" and
            // "--".
            if (!TextUtils.isEmpty(bean.referUnitPrice) || !TextUtils.isEmpty(bean.referTotalPrice)) {
                holder.setVisible(R.id.ll_reference_price, true);
                holder.setText(R.id.tv_reference_unit, !TextUtils.isEmpty(bean.referUnitPrice) ? bean.referUnitPrice + "元/㎡" : "--");
                holder.setText(R.id.tv_reference_total, !TextUtils.isEmpty(bean.referTotalPrice) ? bean.referTotalPrice + "万" : "--");
            } else {
                holder.setVisible(R.id.ll_reference_price, false);
            }
        } else {
            holder.setVisible(R.id.ll_reference_price, false);
        }


        //管理
        if (activity.isManagerMode) {
            // The checkbox icon reflects the bean's flag. The click listener is re-attached on
            // each bind, so it always toggles the bean currently bound to this holder, then
            // rebinds the whole list so the icon updates.
            holder.setVisible(R.id.rl_select, true);
            if (bean.isSelected) {
                holder.setImageDrawable(R.id.iv_select, context.getResources().getDrawable(R.drawable.res_circle_checkbox_press));
            } else {
                holder.setImageDrawable(R.id.iv_select, context.getResources().getDrawable(R.drawable.res_circle_checkbox_normal_grey));
            }
            holder.getView(R.id.rl_select).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bean.isSelected = !bean.isSelected;
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.setVisible(R.id.rl_select, false);
        }

    }

    /**
     * Hides the header unless the list type is VALID, SUNPAN or BROWSER_HISTORY and dayDiff is
     * non-negative. The text comes from AgentUtil.formatHouseDayDiff for this dayDiff and list
     * type.
     */
    private void setDayCategory(TextView tvCategory, int position, int dayDiff) {
        if (listType == HouseListTypeEnum.VALID
                || listType == HouseListTypeEnum.SUNPAN
                || listType == HouseListTypeEnum.BROWSER_HISTORY) {
            if (dayDiff >= 0) {
                // The header shows only if this position is the first index holding this dayDiff.
                // For dayDiffs [0,0,3,3], headers appear at positions 0 and 2. A value that
                // reappears after a different one, as in [0,3,0], gets no second header.
                int section = getSectionForPosition(position);
                if (position == getPositionForSection(section)) {
                    String cat = AgentUtil.formatHouseDayDiff(dayDiff, listType);
                    ViewUtils.setVisibleTextViewText(tvCategory, cat);
                } else {
                    tvCategory.setVisibility(View.GONE);
                }
            } else {
                tvCategory.setVisibility(View.GONE);
            }

        } else {
            tvCategory.setVisibility(View.GONE);
        }
    }


    private int getSectionForPosition(int position) {
        // The section key is simply the item's dayDiff, so items with equal dayDiff share a
        // section.
        return getmObjects().get(position).dayDiff;
    }

    private int getPositionForSection(int section) {
        // Linear scan from the start, run on every header bind. It returns the first index whose
        // dayDiff equals the section, or -1 when none does.
        for (int i = 0; i < getItemCount(); i++) {
            int sectionTemp = getmObjects().get(i).dayDiff;
            if (sectionTemp == section) {
                return i;
            }
        }
        return -1;
    }

}
