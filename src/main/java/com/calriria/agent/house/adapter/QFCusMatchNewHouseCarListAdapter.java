/*
 * Binds new-home listings for the same house-car selection flow: image, label summary, region,
 * property-type and sale-status tags, area, name, size, layout and price, plus a selection circle.
 * Whether a row is checked depends only on the new-house list, while the 30-item cap counts both
 * caller-owned lists passed to setSelectItemList. A tap either shows the full toast or flips the
 * icon and reports the pre-tap state to NewHouseItemClickListener.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.model.TagBean;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.widget.TagView;
import com.calriria.agent.house.R;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.bean.NewHouseListItemDto;

import java.util.ArrayList;
import java.util.List;

public class QFCusMatchNewHouseCarListAdapter extends RecyclerViewBaseAdapter<NewHouseListItemDto> {
    /**
     * Assigned only by setSelectItemList with non-null arguments; the click handler reads the size
     * of both.
     */
    ArrayList<HouseListItemDto> selectHouseItemList;
    ArrayList<NewHouseListItemDto> selectNewHouseItemList;
    int maxCount = 30;


    public QFCusMatchNewHouseCarListAdapter(Context context, int layoutResId, NewHouseItemClickListener houseItemClickListener) {
        super(context, layoutResId);

        newHouseItemClickListener = houseItemClickListener;
    }

    /**
     * 传入已选的房源
     */
    public void setSelectItemList(ArrayList<HouseListItemDto> selectHouseItemList, ArrayList<NewHouseListItemDto> selectNewHouseItemList) {
        // Null arguments are ignored, so a list set earlier is kept; the caller's references are
        // stored directly.
        if (selectHouseItemList != null) {
            this.selectHouseItemList = selectHouseItemList;
        }
        if (selectNewHouseItemList != null) {
            this.selectNewHouseItemList = selectNewHouseItemList;
        }
    }

    /**
     * Set by the constructor or by setNewHouseItemClickListener; when it is null, taps only change
     * the icon.
     */
    public QFCusMatchNewHouseCarListAdapter.NewHouseItemClickListener newHouseItemClickListener;

    public void setNewHouseItemClickListener(QFCusMatchNewHouseCarListAdapter.NewHouseItemClickListener houseItemClickListener) {
        newHouseItemClickListener = houseItemClickListener;
    }

    @Override
    public void onBindItemHolder(final BaseViewHolder holder, final int position) {

        final NewHouseListItemDto bean = getItem(position);
        holder.setVisible(R.id.rl_select, true);
        if (isHouseChecked(bean)) {
            holder.setImageResource(R.id.iv_select, R.drawable.res_circle_checkbox_press);
        } else {
            holder.setImageResource(R.id.iv_select, R.drawable.res_circle_checkbox_normal_add);
        }

        //房屋图片
        ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(holder.getView(R.id.iv_house_image),
                bean.pictureUrl + "-400x300",
                R.drawable.res_house_list_default).error(R.drawable.res_house_list_error).placeholder(R.drawable.res_house_list_default)
                .build());

        // Each known label code maps to one character and the labels are joined with "、". An
        // unrecognised code adds an empty label, so ["NEW","OTHER","DISCOUNTS"] yields "新、、惠".
        if (!ArrayUtils.isEmpty(bean.labelTypes)) {
            holder.setVisible(R.id.tv_property, true);
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < bean.labelTypes.size(); i++) {
                String label = "";
                if (TextUtils.equals("NEW", bean.labelTypes.get(i))) {
                    label = "新";
                } else if (TextUtils.equals("DISCOUNTS", bean.labelTypes.get(i))) {
                    label = "惠";
                } else if (TextUtils.equals("HIGH_COMIMISSION", bean.labelTypes.get(i))) {
                    label = "奖";
                }

                // The first label gets no separator, so the text never starts with "、".
                if (i == 0) {
                    sb.append(label);
                } else {

                    sb.append("、" + label);
                }
            }

            holder.setText(R.id.tv_property, sb.toString());
        } else {
            holder.setVisible(R.id.tv_property, false);
        }

        //房屋地区
        holder.setText(R.id.tv_region, bean.regionName);
        ((TagView) holder.getView(R.id.tagview)).removeAllTags();
        // The tag view is cleared just above, so a recycled row never shows the previous house's
        // tags. Empty strings are skipped, and setTags is not called when neither tag exists.
        List<TagBean> tagList = new ArrayList<>();
        if (!TextUtils.isEmpty(bean.subPropertyTypeStr)) {
            tagList.add(createTag(bean.subPropertyTypeStr, R.drawable.res_tag_bg, R.color.res_color_6789B2));
        }
        if (!TextUtils.isEmpty(bean.sellStatusDesc)) {
            tagList.add(createTag(bean.sellStatusDesc, R.drawable.res_tag_bg, R.color.res_color_6789B2));
        }
        if (!tagList.isEmpty()) {
            ((TagView) holder.getView(R.id.tagview)).setTags(tagList);
        }

        /**
         * 板块名称
         */
        holder.setText(R.id.tv_area, bean.areaName);

        //房屋名称
        holder.setText(R.id.tv_house_title, bean.expandName);
        holder.setText(R.id.tv_build_area, "建面：" + bean.buildArea);
        holder.setText(R.id.tv_layouts, "户型：" + bean.layoutsDesc);
        holder.setText(R.id.tv_total_price, bean.totalPriceDesc);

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

                    if (newHouseItemClickListener != null) {
                        // No list has changed yet, so checked is the state before the tap: true
                        // means the user is deselecting this house.
                        newHouseItemClickListener.clickAddHouse(position, isHouseChecked(bean), bean);
                    }
                }

            }
        });
    }


    /**
     * Background and text colour are resolved through the application context rather than the
     * adapter's context. The four numbers go to TagBean unchanged, and the text size is fixed at
     * 11.
     */
    private TagBean createTag(String text, int bgId, int textColor) {
        TagBean tagBean = new TagBean(text, 3, 2, 3, 2);
        tagBean.background = ContextCompat.getDrawable(SaasApplicationContext.application, bgId);
        tagBean.tagTextColor = ContextCompat.getColor(SaasApplicationContext.application, textColor);
        tagBean.tagTextSize = 11;
        return tagBean;
    }

    /**
     * 房源是否已经被选择
     */
    private boolean isHouseChecked(NewHouseListItemDto bean) {
        // Matching is by id only, within the new-house list, so second-hand selections never mark
        // a new-home row.
        if (!ArrayUtils.isEmpty(selectNewHouseItemList)) {
            for (NewHouseListItemDto selectHouseListItemDto : selectNewHouseItemList) {
                if (TextUtils.equals(bean.id, selectHouseListItemDto.id)) {
                    return true;//已选
                }
            }
        }
        return false;//未选
    }

    public interface NewHouseItemClickListener {
        void clickAddHouse(int position, boolean checked, NewHouseListItemDto bean);
    }
}
