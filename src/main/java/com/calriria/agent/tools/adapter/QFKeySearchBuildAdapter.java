/*
 * Shows `BuildItem` entries as single text rows in a `BaseAdapter`, colours the selected row and
 * reports taps. Rows come from `buildList`, set by the constructor or by `setmObjects`. `getView`
 * compares each row's id with `selectedBuild` to pick its colour. A tap calls the listener, stores
 * the item as `selectedBuild` and refreshes, so the highlight moves to that row. `setmObjects`
 * only swaps the reference, so the caller must call `notifyDataSetChanged` afterwards.
 */
package com.calriria.agent.tools.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.tools.R;
import com.calriria.agent.tools.R;

import java.util.List;

public class QFKeySearchBuildAdapter extends BaseAdapter {

    List<CommonModelWrapper.BuildItem> buildList;
    /**
     * Public so callers can preset or clear the highlight. Matching is by id, so another object
     * with the same id also shows as selected, and two null ids also match under
     * `TextUtils.equals`.
     */
    public CommonModelWrapper.BuildItem selectedBuild;
    BuildItemClickListener listener;

    Context context;

    /**
     * Leaves `buildList` null, so `getCount` reports 0 until `setmObjects` supplies a list.
     */
    public QFKeySearchBuildAdapter(Context context,final BuildItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public QFKeySearchBuildAdapter(Context context, List<CommonModelWrapper.BuildItem> buildList, BuildItemClickListener listener){
        this.context = context;
        this.buildList = buildList;
        this.listener = listener;
    }

    public void setmObjects(List<CommonModelWrapper.BuildItem> buildList){
        this.buildList = buildList;
    }

    @Override
    public int getCount() {
        return buildList != null ? buildList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return buildList != null ? buildList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, using the same layout as the garden search list.
        convertView = View.inflate(context, R.layout.tools_item_key_search_garden, null);
        final CommonModelWrapper.BuildItem item = (CommonModelWrapper.BuildItem) getItem(position);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        tvName.setText(item.getDisplayName());
        // If `selectedBuild.id` is "12", the row whose id is "12" gets the main colour and every
        // other row gets `res_color_33`.
        if(selectedBuild != null && TextUtils.equals(selectedBuild.id, item.id)){
            tvName.setTextColor(context.getResources().getColor(R.color.res_color_main));
        }else{
            tvName.setTextColor(context.getResources().getColor(R.color.res_color_33));
        }
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An item whose name equals this literal ignores taps: no callback and no change
                // of selection.
                if(TextUtils.equals("坐落",item.name))
                    return;
                if(listener!=null) {
                    // The listener runs before `selectedBuild` is updated, so inside the callback
                    // the field still holds the previous selection.
                    listener.onItemClick(item);
                }
                selectedBuild = item;
                // Rebinding all rows clears the old highlight and paints the new one.
                notifyDataSetChanged();
            }
        });
        return convertView ;
    }

    public interface BuildItemClickListener {
        void onItemClick(CommonModelWrapper.BuildItem model);
    }

}
