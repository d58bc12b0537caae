/*
 * Backs a ListView of the sub-areas belonging to one area and allows several to be selected at
 * once. Each child bean carries its own isSelected flag. Every selection change is reported to the
 * listener together with the area last given to setArea, or null if none was set. Row taps toggle
 * the flag; clickItem only ever selects. Both then rebind the list.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.NewHouseAreaBusinessBean;

import java.util.List;

public class QFNewHouseListFilterSubAreaAdapter extends BaseAdapter {
    List<NewHouseAreaBusinessBean.NewHouseChildBean> childrenList;
    Context context;
    SubAreaItemClickListener listener;
    /**
     * Sent with every callback so the listener knows which parent the child belongs to; it has to
     * be set before any click for that to be non-null.
     */
    NewHouseAreaBusinessBean area;

    public QFNewHouseListFilterSubAreaAdapter(Context context, SubAreaItemClickListener listener) {
        super();
        this.context = context;
        this.listener = listener;
    }

    public QFNewHouseListFilterSubAreaAdapter(Context context, List<NewHouseAreaBusinessBean.NewHouseChildBean> childrenList, SubAreaItemClickListener listener) {
        super();
        this.context = context;
        this.childrenList = childrenList;
        this.listener = listener;
    }

    public void setArea(NewHouseAreaBusinessBean area) {
        this.area = area;
    }

    public void setmObjects(List<NewHouseAreaBusinessBean.NewHouseChildBean> childrenList) {
        this.childrenList = childrenList;
    }

    public void clearSelectSubAreaList() {
        // Empties the list object in place rather than resetting flags. Because it is the same
        // object passed to setmObjects or the constructor, the caller's list is emptied too. No
        // notify happens here, so the ListView updates only on its next redraw.
        if (null != childrenList) {
            childrenList.clear();
        }
    }

    @Override
    public int getCount() {
        return childrenList != null ? childrenList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return childrenList != null ? childrenList.get(position) : null;
    }

    @Override
    public long getItemId(int positon) {
        return positon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(context, R.layout.house_item_filter_sub_area, null);
        final NewHouseAreaBusinessBean.NewHouseChildBean item = (NewHouseAreaBusinessBean.NewHouseChildBean) getItem(position);
        RelativeLayout rlSubArea = (RelativeLayout) view.findViewById(R.id.rl_sub_area);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        ImageView ivSelected = (ImageView) view.findViewById(R.id.iv_selected);
        tvName.setText(item.name);

        // Each row is styled from its own flag: the pressed checkbox and main colour when
        // selected, and the normal checkbox and default colour otherwise.
        if (item.isSelected) {
            ivSelected.setBackground(context.getResources().getDrawable(R.drawable.res_checkbox_press));
            tvName.setTextColor(context.getResources().getColor(R.color.res_color_main));
        } else {
            ivSelected.setBackground(context.getResources().getDrawable(R.drawable.res_checkbox_normal));
            tvName.setTextColor(context.getResources().getColor(R.color.res_color_33));
        }
        rlSubArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first, so the listener receives the new state, then the list
                // is rebound to redraw the checkbox.
                item.isSelected = !item.isSelected;
                if (listener != null) {
                    listener.onItemClick(item.isSelected, area, item);
                }
                notifyDataSetChanged();
            }
        });
        return view;
    }

    public void clickItem(final NewHouseAreaBusinessBean.NewHouseChildBean item) {
        // Forces selection instead of toggling. An already selected item is reported again as
        // selected, and this path never deselects.
        item.isSelected = true;
        if (listener != null) {
            listener.onItemClick(item.isSelected, area, item);
        }
        notifyDataSetChanged();
    }

    public interface SubAreaItemClickListener {
        void onItemClick(boolean isSelected, NewHouseAreaBusinessBean area, NewHouseAreaBusinessBean.NewHouseChildBean item);
    }
}
