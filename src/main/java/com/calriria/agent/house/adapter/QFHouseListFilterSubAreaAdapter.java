/*
 * Backs a list of sub-areas for one parent area. Each row shows a name and a check mark, both
 * driven by the item's own isSelected flag. Selection lives on the beans themselves, so the
 * adapter keeps no separate selected set. A row tap or clickItem changes the flag, reports it to
 * SubAreaItemClickListener with the area last given to setArea, and redraws the list.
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
import com.calriria.agent.house.bean.CityAreaBean;
import com.calriria.agent.house.bean.SubAreaAndBusinessBean;

import java.util.List;

/**
 * 房源列表页的区域筛选界面的商圈适配器
 *
 */
public class QFHouseListFilterSubAreaAdapter extends BaseAdapter {

    Context context;
    /**
     * Parent area passed unchanged to every callback; it stays null until setArea is called.
     */
    CityAreaBean area;
    SubAreaItemClickListener listener;
    List<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean> childrenList;

    public QFHouseListFilterSubAreaAdapter(Context context, SubAreaItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public QFHouseListFilterSubAreaAdapter(Context context, List<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean> childrenList, SubAreaItemClickListener listener) {
        this.context = context;
        this.childrenList = childrenList;
        this.listener = listener;
    }

    public void setArea(CityAreaBean area) {
        this.area = area;
    }

    /**
     * Only swaps the list reference; the caller must call notifyDataSetChanged to redraw.
     */
    public void setmObjects(List<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean> childrenList) {
        this.childrenList = childrenList;
    }

    /**
     * Empties the held list in place, so a list the caller passed in is emptied as well; a null
     * list is left untouched.
     */
    public void clearSelectSubAreaList() {
        if (this.childrenList != null) {
            this.childrenList.clear();
        }
    }

    @Override
    public int getCount() {
        return childrenList == null ? 0 : childrenList.size();
    }

    @Override
    public Object getItem(int position) {
        return childrenList == null ? null : childrenList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row for each position and styles it from item.isSelected: selected rows
        // get the pressed checkbox and the main text color, others the normal checkbox and dark
        // text.
        View view = View.inflate(context, R.layout.house_item_filter_sub_area, null);
        SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean item = (SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean) getItem(position);
        RelativeLayout rlSubArea = (RelativeLayout) view.findViewById(R.id.rl_sub_area);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        ImageView ivSelected = (ImageView) view.findViewById(R.id.iv_selected);

        tvName.setText(item.name);
        if (item.isSelected) {
            ivSelected.setBackground(context.getResources().getDrawable(R.drawable.res_checkbox_press));
            tvName.setTextColor(context.getResources().getColor(R.color.res_color_main));
        } else {
            ivSelected.setBackground(context.getResources().getDrawable(R.drawable.res_checkbox_normal));
            tvName.setTextColor(context.getResources().getColor(R.color.res_color_33));
        }

        rlSubArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the flag before the callback so the listener receives the new state, then
                // redraws every row to match.
                item.isSelected = !item.isSelected;
                if (listener != null) {
                    listener.onItemClick(item.isSelected, area, item);
                }
                notifyDataSetChanged();
            }
        });

        return view;
    }

    /**
     * Forces selection on rather than toggling, so calling it on an already selected item still
     * fires the callback with true.
     */
    public void clickItem(SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean item) {
        item.isSelected = true;
        if (listener != null) {
            listener.onItemClick(item.isSelected, area, item);
        }
        notifyDataSetChanged();
    }

    public interface SubAreaItemClickListener {
        void onItemClick(boolean isSelected, CityAreaBean area, SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean subAreaBean);
    }
}
