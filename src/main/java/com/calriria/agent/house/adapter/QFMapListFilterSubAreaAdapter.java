/*
 * Backs a list view of sub-areas for a map filter. Tapping a row toggles that item's isSelected
 * flag, reports the new state and the current parent area to a listener, then redraws the list.
 * The area is set on its own through setArea and passed as it is, so it stays null until set.
 * Items come from the constructor or from setmObjects and are stored by reference.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.CityAreaBean;
import com.calriria.agent.house.bean.SubAreaAndBusinessBean;

import java.util.List;

public class QFMapListFilterSubAreaAdapter extends BaseAdapter {
    SubAreaItemClickListener listener;
    Context context;
    CityAreaBean area;
    /**
     * Null until supplied, and getCount treats null as zero rows.
     */
    List<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean> childrenList;

    public void setArea(CityAreaBean area){
        this.area = area;
    }

    public QFMapListFilterSubAreaAdapter(Context context, SubAreaItemClickListener listener){
        this.context = context;
        this.listener = listener;
    }

    public QFMapListFilterSubAreaAdapter(Context context, List<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean> data, SubAreaItemClickListener listener){
        this.context = context;
        this.childrenList = data;
        this.listener = listener;
    }

    public List<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean> getmObjects() {
        return childrenList;
    }

    public void setmObjects(List<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean> childrenList) {
        this.childrenList = childrenList;
    }

    /**
     * 清空已选中的行政区
     */
    public void clearSelectSubAreaList() {
        // Empties the stored list itself, removing every item instead of just resetting flags.
        // Because the list is stored by reference, the caller's list object is the one cleared.
        if(null != childrenList){
            childrenList.clear();
        }
    }

    @Override
    public int getCount() {
        return null!=childrenList ? childrenList.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list is set.
        return null !=childrenList ? childrenList.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row view, and convertView is not used.
        View layout = View.inflate(context, R.layout.house_item_map_filter_sub_area,null);
        final SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean item = (SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean) this.getItem(position);

        RelativeLayout rlSubArea = (RelativeLayout) layout.findViewById(R.id.rl_sub_area);
        TextView tvName = (TextView) layout.findViewById(R.id.tv_name);
        tvName.setText(item.name);

        // Selected rows use the main colour resource, others res_color_33.
        if(item.isSelected){
            tvName.setTextColor(context.getResources().getColor(R.color.res_color_main));
        } else {
            tvName.setTextColor(context.getResources().getColor(R.color.res_color_33));
        }

        rlSubArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the shared bean so the flag survives redraws and is passed to the
                // listener.
                item.isSelected = !item.isSelected;

                //点击事件
                if(null != listener){
                    // area is null here if setArea was never called.
                    listener.onItemClick(item.isSelected, area,item);
                }

                // Rebuilds every row so the tapped name's colour matches its new flag.
                notifyDataSetChanged();
            }
        });

        return layout;
    }

    public interface SubAreaItemClickListener {
        void onItemClick(boolean isSelected, CityAreaBean area,SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean item);
    }
}
