/*
 * Shows building history records grouped under section headers, each row carrying a checkbox-style
 * marker that the screen toggles through this adapter. Row taps travel through a single shared
 * click handler that reads the row position from the view tag set during binding and forwards it
 * to the caller's IClickListener. The caller then typically calls switchSelectedState, and
 * getCheckedList collects every item whose checked flag is set.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calriria.agent.common.base.BaseSectionQuickAdapter;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.model.IClickListener;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HistorySection;

import java.util.ArrayList;
import java.util.List;

/**
 * 楼栋历史记录 适配器
 */

public class BuildHistoryAdapter extends BaseSectionQuickAdapter<HistorySection> implements View.OnClickListener {
    private IClickListener clickListener;
    /**
     * Controls the garden-name line on each row; when false the line is made INVISIBLE, so it
     * keeps its space and rows stay the same height either way.
     */
    private boolean multiGarden;  //为 true 时显示小区名

    public BuildHistoryAdapter(Context context, int layoutResId, int sectionHeadResId, boolean multiGarden, IClickListener clickListener) {
        super(context, layoutResId, sectionHeadResId);
        this.multiGarden = multiGarden;
        this.clickListener = clickListener;
    }

    /**
     * Flips the item's own checked flag and refreshes only that row, so the selection lives in the
     * data items and survives scrolling.
     */
    public void switchSelectedState(int postion) {
        HistorySection model = getItem(postion);
        model.setChecked(!model.isChecked());
        notifyItemChanged(postion);
    }

    /**
     * Returns a new list each time, empty when there is no data; the items in it are the adapter's
     * own objects, not copies.
     */
    public List<HistorySection> getCheckedList() {
        if (mObjects == null || mObjects.size() == 0) {
            return new ArrayList<>();
        }

        List<HistorySection> checkedList = new ArrayList<>();
        for (HistorySection item : mObjects) {
            if (item.isChecked()) {
                checkedList.add(item);
            }
        }
        return checkedList;
    }

    @Override
    protected void convertHead(BaseViewHolder helper, HistorySection item) {
        helper.setText(R.id.tvText, item.getHeader());
    }

    @Override
    public void onBindItemHolder(BaseViewHolder helper, int position) {
        final HistorySection item = getItem(position);
        helper.setText(R.id.tvText, item.data.buildingUnitShowName);
        if (multiGarden) {
            helper.setVisible(R.id.tv_desc, true);
            helper.setText(R.id.tv_desc, item.data.gardenName);

        } else {
            helper.getView(R.id.tv_desc).setVisibility(View.INVISIBLE);
        }
        // The checkbox is drawn with a background drawable rather than a checked state, so it must
        // be reset on every bind to follow the item's flag.
        helper.setBackgroundRes(R.id.cb_selected, item.isChecked() ? R.drawable.res_checkbox_press : R.drawable.res_checkbox_normal);
        // The position stored here is what onClick reads back, so the tag must be refreshed on
        // each bind or a recycled row would report its old position.
        helper.setTag(R.id.contentView, position);
    }

    /**
     * 创建ViewHolder
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        // 1092: 分组头的 viewType
        if (viewType != 1092) {
            View view = baseViewHolder.getView(R.id.contentView);
            view.setOnClickListener(this);
        }
        return baseViewHolder;
    }


    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // The cast assumes the tag set in onBindItemHolder; the adapter itself is passed so
            // one listener can tell which adapter the click came from.
            clickListener.clickPosition(this, (Integer) v.getTag());
        }
    }
}
