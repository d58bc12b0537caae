/*
 * Lists `SearchGardenBean` results as tappable text rows and keeps one highlighted selection.
 * `getView` colours a row with the main colour when its id matches `selectedGarden`'s id. A tap
 * forwards the bean to `GardenItemClickListener`, stores it as the selection and refreshes the
 * list. New data passed to `setmObjects` appears only after the caller calls
 * `notifyDataSetChanged`.
 */
package com.calriria.agent.tools.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calriria.agent.service.bean.SearchGardenBean;
import com.calriria.agent.tools.R;
import com.calriria.agent.tools.R;

import java.util.List;

public class QFKeySearchGardenAdapter extends BaseAdapter {

    List<SearchGardenBean> gardenList;
    /**
     * Compared by id only. Callers may set it directly, for example to restore a previous choice
     * before the list is shown.
     */
    public SearchGardenBean selectedGarden;
    GardenItemClickListener listener;

    Context context;

    /**
     * Without a list, `getCount` returns 0 and nothing is drawn until `setmObjects` is called.
     */
    public QFKeySearchGardenAdapter(Context context,final GardenItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public QFKeySearchGardenAdapter(Context context, List<SearchGardenBean> gardenList, GardenItemClickListener listener){
        this.context = context;
        this.gardenList = gardenList;
        this.listener = listener;
    }

    public void setmObjects(List<SearchGardenBean> gardenList){
        this.gardenList = gardenList;
    }

    @Override
    public int getCount() {
        return gardenList != null ? gardenList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return gardenList != null ? gardenList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so they are not stable when the list contents change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = View.inflate(context, R.layout.tools_item_key_search_garden, null);
        final SearchGardenBean item = (SearchGardenBean) getItem(position);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        tvName.setText(item.getDisplayName());
        // If the selected bean's id equals this row's id the text is highlighted, otherwise it is
        // drawn in `res_color_33`. Null ids on both sides also count as equal.
        if(selectedGarden != null && TextUtils.equals(selectedGarden.id, item.id)){
            tvName.setTextColor(context.getResources().getColor(R.color.res_color_main));
        }else{
            tvName.setTextColor(context.getResources().getColor(R.color.res_color_33));
        }
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows named with this literal are not selectable, and tapping them neither
                // notifies nor moves the highlight.
                if(TextUtils.equals("小区",item.name))
                    return;
                if(listener!=null) {
                    // Called before `selectedGarden` changes, so the listener can still read the
                    // earlier selection from the field.
                    listener.onItemClick(item);
                }
                selectedGarden = item;
                // A full refresh is needed because the previously highlighted row must be redrawn
                // in the normal colour.
                notifyDataSetChanged();
            }
        });
        return convertView ;
    }

    public interface GardenItemClickListener {
        void onItemClick(SearchGardenBean model);
    }

}
