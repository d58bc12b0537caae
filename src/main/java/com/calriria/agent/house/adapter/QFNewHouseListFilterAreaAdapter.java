/*
 * Backs a ListView of first-level areas for a new-house filter and remembers one chosen area. The
 * row whose id matches the chosen area's id is drawn in the main colour; all others use the
 * default text colour. clickItem and clearSelectAreaList change the choice without notifying the
 * ListView, so the highlight moves only when the list is redrawn.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.NewHouseAreaBusinessBean;

import java.util.List;

public class QFNewHouseListFilterAreaAdapter extends BaseAdapter {
    List<NewHouseAreaBusinessBean> areaList;
    Context context;
    /**
     * Compared by id, not by reference, so a reloaded list with equal ids keeps its highlight.
     */
    NewHouseAreaBusinessBean currentArea;
    AreaItemClickListener listener;

    public QFNewHouseListFilterAreaAdapter(Context context, AreaItemClickListener listener) {
        super();
        this.context = context;
        this.listener = listener;
    }

    public QFNewHouseListFilterAreaAdapter(Context context, List<NewHouseAreaBusinessBean> areaList, AreaItemClickListener listener) {
        super();
        this.context = context;
        this.areaList = areaList;
        this.listener = listener;
    }

    public NewHouseAreaBusinessBean getCurrentArea() {
        return currentArea;
    }

    public void clearSelectAreaList() {
        currentArea = null;

    }

    public void setmObjects(List<NewHouseAreaBusinessBean> areaList) {
        this.areaList = areaList;
    }

    @Override
    public int getCount() {
        return areaList != null ? areaList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when no list is set, which also makes getCount 0, so getView is not
        // expected to reach that case.
        return areaList != null ? areaList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused.
        View view = View.inflate(context, R.layout.house_item_filter_area, null);
        final NewHouseAreaBusinessBean item = (NewHouseAreaBusinessBean) getItem(position);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        tvName.setText(item.name);

        if (currentArea != null && TextUtils.equals(currentArea.id, item.id)) {
            tvName.setTextColor(context.getResources().getColor(R.color.res_color_main));
        } else {
            tvName.setTextColor(context.getResources().getColor(R.color.res_color_33));
        }
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickItem(item);
            }
        });
        return view;
    }

    public void clickItem(final NewHouseAreaBusinessBean item) {
        // The listener runs before currentArea is updated, so a getCurrentArea call inside it
        // still returns the previous area.
        if (listener != null) {
            listener.onItemClick(item);
        }
        currentArea = item;

    }

    public interface AreaItemClickListener {
        void onItemClick(NewHouseAreaBusinessBean item);
    }

}
