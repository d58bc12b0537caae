/*
 * Lists city choices for a filter and marks the selected city by id with the main colour. It
 * differs from the area adapter in two ways: selectedCity is public, and a row tap refreshes the
 * list itself. clickItem selects without refreshing. A new row is inflated on every getView call.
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
 * 城市筛选列表的adapter
 */

public class QFHouseListFilterCityAdapter extends BaseAdapter {

    Context context;
    /**
     * Callers may set this directly. They must then refresh the list for the highlight to follow.
     */
    public CityAreaBean selectedCity;
    List<CityAreaBean> cityList;
    CityItemClickListener listener;

    public QFHouseListFilterCityAdapter(Context context, CityItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public QFHouseListFilterCityAdapter(Context context, List<CityAreaBean> cityList, CityItemClickListener listener) {
        this.context = context;
        this.cityList = cityList;
        this.listener = listener;
    }


    public void setmObjects(List<CityAreaBean> objects) {
        this.cityList = objects;
    }

    @Override
    public int getCount() {
        return cityList != null ? cityList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return cityList != null ? cityList.get(position) : null;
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
        // Matched by id through TextUtils.equals, so two null ids count as a match.
        if (selectedCity != null && TextUtils.equals(selectedCity.id, entity.id)) {
            nameText.setTextColor(context.getResources().getColor(R.color.res_color_main));
        } else
            nameText.setTextColor(context.getResources().getColor(R.color.res_color_33));

        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before selectedCity changes, so it sees the old selection.
                if (listener != null)
                    listener.onItemClick(entity);
                selectedCity = entity;
                // The refresh redraws all rows, so the old highlight is removed and the new one is
                // drawn.
                notifyDataSetChanged();
            }
        });

        return item;
    }

    /**
     * Selects a city in code with the same listener-first order, but without a refresh, unlike a
     * row tap.
     */
    public void clickItem(CityAreaBean entity) {
        if (listener != null)
            listener.onItemClick(entity);
        selectedCity = entity;
    }


    public interface CityItemClickListener {
        public void onItemClick(CityAreaBean bean);
    }


}
