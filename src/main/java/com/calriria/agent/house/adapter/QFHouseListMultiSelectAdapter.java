/*
 * Shows a list of options with checkboxes and keeps the checked ones in selectDataList. Binding
 * marks a row checked when any selected model shares its id. The checkbox listener then adds or
 * removes the bound model as the user toggles it. Whether the caller sees those changes depends on
 * the constructor: an ArrayList is used as the same instance, and any other list is copied.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.house.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 房源列表页的排序界面多选的适配器
 *
 */
public class QFHouseListMultiSelectAdapter extends RecyclerViewBaseAdapter {

    Context context;
    /**
     * Defaults to an empty list so the first constructor can copy into it when the caller's list
     * is not an ArrayList.
     */
    private ArrayList<CommonModelWrapper.CommonModel> selectDataList = new ArrayList();

    public QFHouseListMultiSelectAdapter(Context context,
                                         int layoutResId,
                                         ArrayList<CommonModelWrapper.CommonModel> dataList,
                                         List<CommonModelWrapper.CommonModel> selectDataList,
                                         QFHouseListSingleSelectAdapter.ItemClickListener itemClickListener) {
        super(context, layoutResId, dataList);
        this.context = context;
        // An ArrayList is shared, so every toggle shows up in the caller's list. Other List types
        // are copied, so later toggles stay inside the adapter. Null keeps the empty default.
        if (selectDataList instanceof ArrayList) {
            this.selectDataList = (ArrayList<CommonModelWrapper.CommonModel>) selectDataList;
        } else if (selectDataList != null) {
            this.selectDataList.addAll(selectDataList);
        }
    }

    public QFHouseListMultiSelectAdapter(Context context,
                                         int layoutResId,
                                         List<CommonModelWrapper.CommonModel> data,
                                         ArrayList<CommonModelWrapper.CommonModel> selectDataList) {
        super(context, layoutResId, data);
        this.context = context;
        // Stored as given, without copying.
        this.selectDataList = selectDataList;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        final CommonModelWrapper.CommonModel item = (CommonModelWrapper.CommonModel) getItem(position);
        holder.setText(R.id.tv_name, item.getDisplayName());

        final LinearLayout view = (LinearLayout) holder.getView(R.id.ll_sort);
        final TextView tvName = (TextView) holder.getView(R.id.tv_name);
        final CheckBox cbItem = (CheckBox) holder.getView(R.id.cb_item);

        tvName.setTextColor(context.getResources().getColor(R.color.res_color_33));
        // Detaches the old listener before resetting the checkbox. A recycled row still holds the
        // previous item's listener, and setChecked would otherwise add or remove that item.
        cbItem.setOnCheckedChangeListener(null);
        cbItem.setChecked(false);

        if (!ArrayUtils.isEmpty(selectDataList)) {
            for (CommonModelWrapper.CommonModel commonModel : selectDataList) {
                // Matches by id, not by object; TextUtils.equals treats two null ids as equal.
                if (TextUtils.equals(commonModel.id, item.id)) {
                    tvName.setTextColor(context.getResources().getColor(R.color.res_color_main));
                    cbItem.setChecked(true);
                    break;
                }
            }
        }
        // Attached only after the initial state is set, so it reacts to user toggles alone.
        cbItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    tvName.setTextColor(context.getResources().getColor(R.color.res_color_main));
                    selectDataList.add(item);
                } else {
                    tvName.setTextColor(context.getResources().getColor(R.color.res_color_33));
                    selectDataList.remove(item);
                }
            }
        });
    }

    public interface ItemClickListener {
        void onItemClick(CommonModelWrapper.CommonModel commonModel);
    }
}
