/*
 * Feeds a list of floors to an AdapterView, one text row per floor labelled with its floorName.
 * The selection lives in each bean's isSelected flag, not in the adapter. Whoever changes that
 * flag must therefore call notifyDataSetChanged before the colours update. Rows are recycled, with
 * their TextView kept as the view's tag.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.RoomBean;

import java.util.List;

/**
 * 房号选择页左侧楼层列表：one row per floor; the floor marked isSelected is drawn white with the
 * main colour, the others grey.
 */
public class QFHouseSelectFloorAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater mInflater;
    private final List<RoomBean.RowsBean> mObjects;

    public QFHouseSelectFloorAdapter(Context context, List<RoomBean.RowsBean> objects) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mObjects = objects;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mObjects == null ? 0 : mObjects.size();
    }

    @Override
    public Object getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvName;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.house_item_select_floor, parent, false);
            tvName = (TextView) convertView.findViewById(R.id.tv_name);
            // Keeping the TextView as the tag lets recycled rows skip findViewById.
            convertView.setTag(tvName);
        } else {
            tvName = (TextView) convertView.getTag();
        }
        RoomBean.RowsBean rowsBean = mObjects.get(position);
        tvName.setText(rowsBean.floorName);
        // Both branches set the background and the text colour, because a recycled row may still
        // carry the other state's colours.
        if (rowsBean.isSelected) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
            tvName.setTextColor(context.getResources().getColor(R.color.res_color_main));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.res_color_F5));
            tvName.setTextColor(context.getResources().getColor(R.color.res_color_33));
        }
        return convertView;
    }
}
