/*
 * Binds new-development rows in a swipe-to-delete list: cover image, a label summary, tag chips,
 * text fields, a share-mode checkbox and callbacks to NewHouseItemClickListener. All binding
 * happens in onBindItemHolder, which calls no parent binding. It sets the delete width from share
 * mode, builds the label text and tags from the item, then attaches row, select and delete
 * handlers. Selection is stored on each item's isChecked field. selectPosition records the last
 * row whose swipe opened.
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
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.widget.SwipeLayout;
import com.calriria.agent.common.widget.TagView;
import com.calriria.agent.house.R;
import com.calriria.agent.service.bean.NewHouseListItemDto;

import java.util.ArrayList;
import java.util.List;

public class QFCustomerNewHouseCarListAdapter extends RecyclerViewBaseAdapter<NewHouseListItemDto> {

    /**
     * Set by the constructor or the setter. If null, row and delete taps do nothing, while select
     * taps still toggle the item.
     */
    NewHouseItemClickListener newHouseItemClickListener;
    boolean isShareMode;

    /**
     * Last position whose swipe layout reported onOpen; -1 until then, and it is never reset on
     * close.
     */
    public int selectPosition = -1;


    public QFCustomerNewHouseCarListAdapter(Context context, int layoutId, NewHouseItemClickListener newHouseItemClickListener) {
        super(context, layoutId);
        this.newHouseItemClickListener = newHouseItemClickListener;
    }

    public void setShareMode(boolean shareMode) {
        isShareMode = shareMode;
    }

    public void setNewHouseItemClickListener(NewHouseItemClickListener newHouseItemClickListener) {
        this.newHouseItemClickListener = newHouseItemClickListener;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        final NewHouseListItemDto bean = getItem(position);
        // Share mode uses a 0 dp delete width, so nothing can be swiped open; otherwise the width
        // is 62 dp.
        if (isShareMode) {
            ((SwipeLayout) holder.getView(R.id.swipe_layout)).setDeleteWidth(DisplayUtil.dip2px(context, 0));
        } else {
            ((SwipeLayout) holder.getView(R.id.swipe_layout)).setDeleteWidth(DisplayUtil.dip2px(context, 62));
        }

        holder.setVisible(R.id.rl_select, isShareMode);

        // The size suffix is appended to pictureUrl as is. The default drawable shows while
        // loading and the error drawable on failure.
        ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(holder.getView(R.id.iv_house_image), bean.pictureUrl + "-400x300", R.drawable.res_house_list_default)
                .error(R.drawable.res_house_list_error)
                .placeholder(R.drawable.res_house_list_default).build());

        // Label codes map to one character each and are joined by "、". For example,
        // ["NEW","DISCOUNTS"] gives "新、惠". An unknown code maps to an empty string, so ["NEW","X"]
        // gives "新、".
        if (!ArrayUtils.isEmpty(bean.labelTypes)) {
            holder.setVisible(R.id.tv_property, true);
            StringBuilder labelTypes = new StringBuilder();
            for (int i = 0; i < bean.labelTypes.size(); i++) {
                String temp = "";
                if (TextUtils.equals("NEW", bean.labelTypes.get(i))) {//标签类型：NEW:新;DISCOUNTS:惠;HIGH_COMIMISSION:奖
                    temp = "新";
                } else if (TextUtils.equals("DISCOUNTS", bean.labelTypes.get(i))) {
                    temp = "惠";
                } else if (TextUtils.equals("HIGH_COMIMISSION", bean.labelTypes.get(i))) {
                    temp = "奖";
                }
                // The separator goes only before entries after the first.
                if (i == 0) {
                    labelTypes.append(temp);
                } else {
                    labelTypes.append(("、" + temp));
                }
            }
            holder.setText(R.id.tv_property, labelTypes.toString());// 房产性质
        } else {
            holder.setVisible(R.id.tv_property, false);
        }

        holder.setText(R.id.tv_region, bean.regionName);//区域

        ((TagView) holder.getView(R.id.tagview)).removeAllTags();
        // The tag view is cleared just above because holders are reused. Up to two tags follow, in
        // order: property subtype, then sell status, both in the same style.
        List<TagBean> tagBeans = new ArrayList<>();
        if (!TextUtils.isEmpty(bean.subPropertyTypeStr)) {
            TagBean tag = createTag(bean.subPropertyTypeStr, R.drawable.res_tag_bg, R.color.res_color_6789B2);
            tagBeans.add(tag);
        }
        if (!TextUtils.isEmpty(bean.sellStatusDesc)) {
            TagBean tag = createTag(bean.sellStatusDesc, R.drawable.res_tag_bg, R.color.res_color_6789B2);
            tagBeans.add(tag);
        }
        // With no tags, setTags is skipped and the view stays cleared.
        if (!tagBeans.isEmpty()) {
            ((TagView) holder.getView(R.id.tagview)).setTags(tagBeans);
        }

        holder.setText(R.id.tv_area, bean.areaName);
        holder.setText(R.id.tv_house_title, bean.expandName);
        holder.setText(R.id.tv_build_area, "建面：" + bean.buildArea);
        holder.setText(R.id.tv_layouts, "户型：" + bean.layoutsDesc);
        holder.setText(R.id.tv_price, bean.unitPriceDesc);

        // The icon comes from the stored flag, so a reused holder shows this item's selection.
        if (bean.isChecked) {
            holder.setImageResource(R.id.iv_select, R.drawable.res_circle_checkbox_press);
        } else {
            holder.setImageResource(R.id.iv_select, R.drawable.res_circle_checkbox_normal_grey);
        }

        holder.getView(R.id.ll_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (newHouseItemClickListener != null) {
                    // An open swipe is closed before the item click is reported.
                    if (((SwipeLayout) holder.getView(R.id.swipe_layout)).currentState == SwipeLayout.SwipeState.Open) {
                        ((SwipeLayout) holder.getView(R.id.swipe_layout)).close();
                    }
                    newHouseItemClickListener.clickItem(bean);
                }
            }
        });
        holder.getView(R.id.rl_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the item's flag and updates the icon in place. position is the value
                // captured at bind time.
                bean.isChecked = !bean.isChecked;
                if (bean.isChecked) {
                    holder.setImageResource(R.id.iv_select, R.drawable.res_circle_checkbox_press);
                } else {
                    holder.setImageResource(R.id.iv_select, R.drawable.res_circle_checkbox_normal_grey);
                }
                if (newHouseItemClickListener != null) {
                    newHouseItemClickListener.clickAddHouse(position, bean.isChecked, bean);
                }
            }
        });
        holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (newHouseItemClickListener != null) {
                    if (((SwipeLayout) holder.getView(R.id.swipe_layout)).currentState == SwipeLayout.SwipeState.Open) {
                        ((SwipeLayout) holder.getView(R.id.swipe_layout)).close();
                    }
                    // The delete callback runs 500 ms after close() is called, posted on the swipe
                    // view.
                    holder.getView(R.id.swipe_layout).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            newHouseItemClickListener.clickDeleteHouse(bean);
                        }
                    }, 500);

                }
            }
        });
        ((SwipeLayout) holder.getView(R.id.swipe_layout)).setOnSwipeStateChangeListener(new SwipeLayout.OnSwipeStateChangeListener() {
            @Override
            public void onOpen(Object object) {
                // Stores the position captured when this row was bound.
                selectPosition = position;
            }

            @Override
            public void onClose(Object object) {

            }
        });
    }

    /**
     * 创建标签
     */
    private TagBean createTag(String tagText, int drawId, int colorId) {
        // Drawable and colour are resolved through SaasApplicationContext.application, not the
        // adapter's context. The four numeric constructor arguments and the text size of 11 are
        // the same for every tag.
        TagBean tag = new TagBean(tagText, 3, 2, 3, 2);
        tag.background = ContextCompat.getDrawable(SaasApplicationContext.application, drawId); // 设置标签背景
        tag.tagTextColor = ContextCompat.getColor(SaasApplicationContext.application, colorId); // 设置标签字体颜色
        tag.tagTextSize = 11; // 设置标签字体大小
        return tag;
    }

    /**
     * clickItem is called for a row tap, clickDeleteHouse for the delete area, and clickAddHouse
     * with the bind-time position and the new checked state.
     */
    public interface NewHouseItemClickListener {
        void clickItem(NewHouseListItemDto houseListItemDto);

        void clickDeleteHouse(NewHouseListItemDto houseListItemDto);

        void clickAddHouse(int position, boolean isChecked, NewHouseListItemDto houseListItemDto);
    }
}
