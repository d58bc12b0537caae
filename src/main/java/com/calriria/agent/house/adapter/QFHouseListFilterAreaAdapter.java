/*
 * Lists area choices for a filter and marks the current area by id with the main colour. Every
 * getView call inflates a new row. Tapping a row calls the listener, then records the area as
 * current. Nothing here refreshes the list after a change, so the caller must call
 * notifyDataSetChanged to move the highlight.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.CityAreaBean;

import java.util.List;

/**
 * 区域筛选列表的adapter
 */

public class QFHouseListFilterAreaAdapter extends BaseAdapter {

    Context context;
    /**
     * Matched against rows by id only, so a different object with the same id is still
     * highlighted.
     */
    CityAreaBean currentArea;
    List<CityAreaBean> areaList;
    AreaItemClickListener listener;

    public QFHouseListFilterAreaAdapter(Context context, AreaItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public QFHouseListFilterAreaAdapter(Context context, List<CityAreaBean> areaList, AreaItemClickListener listener) {
        this.context = context;
        this.areaList = areaList;
        this.listener = listener;
    }

    public CityAreaBean getCurrentArea() {
        return currentArea;
    }

    /**
     * 清除当前选中的区域
     */
    public void clearSelectAreaList() {
        // Does not refresh; highlighted rows stay that way until the list is redrawn.
        currentArea = null;
    }

    public void setmObjects(List<CityAreaBean> objects) {
        // Does not refresh the list.
        this.areaList =  objects;
    }

    @Override
    public int getCount() {
        return areaList != null ? areaList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return areaList != null ? areaList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = View.inflate(context, R.layout.house_item_filter_area, null);

        final CityAreaBean entity = (CityAreaBean) getItem(position);

        TextView nameText = (TextView) item.findViewById(R.id.tv_name);
        nameText.setText(entity.getDisplayName());
        // TextUtils.equals treats two null ids as equal, so a current area with a null id
        // highlights every row whose id is also null.
        if (currentArea != null && TextUtils.equals(currentArea.id, entity.id)) {
            nameText.setTextColor(context.getResources().getColor(R.color.res_color_main));
        } else {
            nameText.setTextColor(context.getResources().getColor(R.color.res_color_33));
        }

        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem(entity);
            }
        });

        return item;
    }

    public void clickItem(CityAreaBean entity) {
        // The listener runs before currentArea changes, so getCurrentArea inside the callback
        // still returns the previous area.
        if (listener != null)
            listener.onItemClick(entity);
        currentArea = entity;
    }

    public interface AreaItemClickListener {
        public void onItemClick(CityAreaBean bean);
    }
}
