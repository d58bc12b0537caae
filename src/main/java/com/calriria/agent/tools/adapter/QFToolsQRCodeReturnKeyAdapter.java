/*
 * Binds borrowed-key rows that each have a tappable check icon, and caps how many rows can be
 * picked. Each row shows the key number and the garden, building and room. Tapping the icon flips
 * the item's isSelected flag, reports the new state to the ItemClickListener and redraws the list.
 * The cap reads selectKeyList, which the caller supplies through setSelectKeyList. The adapter
 * never adds to or removes from that list, so the caller must keep it in step with the callbacks.
 */
package com.calriria.agent.tools.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.tools.R;
import com.calriria.agent.tools.bean.BorrowKeyListDto;

import java.util.List;

public class QFToolsQRCodeReturnKeyAdapter extends RecyclerViewBaseAdapter<BorrowKeyListDto> {

    /**
     * Used to load the checkbox drawables and to show the limit toast.
     */
    Context context;
    /**
     * Null when the two-argument constructor is used; taps still toggle the flag but nobody is
     * told.
     */
    ItemClickListener listener;
    /**
     * Only its size is read, as the limit check below.
     */
    List<BorrowKeyListDto> selectKeyList;

    public QFToolsQRCodeReturnKeyAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
        this.context = context;
    }

    public QFToolsQRCodeReturnKeyAdapter(Context context, int layoutResId, ItemClickListener listener) {
        super(context, layoutResId);
        this.context = context;
        this.listener = listener;

    }

    public void setSelectKeyList(List<BorrowKeyListDto> bean) {
        selectKeyList = bean;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder helper, int position) {
        BorrowKeyListDto item = getItem(position);
        ImageView ivSelected = helper.getView(R.id.iv_selected);
        TextView tvKeyNumber = helper.getView(R.id.tv_key_number);
        TextView tvGardenName = helper.getView(R.id.tv_garden_name);
        tvKeyNumber.setText("钥匙编号：" + item.keyNumber);
        tvGardenName.setText(item.gardenName + " " + item.buildingName + " " + item.roomNumber);
        if (item.isSelected) {
            ivSelected.setImageDrawable(context.getResources().getDrawable(R.drawable.res_circle_checkbox_press));
        } else {
            ivSelected.setImageDrawable(context.getResources().getDrawable(R.drawable.res_circle_checkbox_normal_grey));
        }
        ivSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a new selection is blocked. With five keys already in selectKeyList,
                // tapping an unchecked row shows the toast and returns, while tapping a checked
                // row still clears it.
                if (!item.isSelected && !ArrayUtils.isEmpty(selectKeyList) && selectKeyList.size() >= 5) {
                    ToastHelper.ToastLg("选择钥匙数量已达上限", context);
                    return;
                }
                item.isSelected = !item.isSelected;
                if (listener != null) {
                    listener.onCheckboxClick(item, item.isSelected);
                }
                // Rebinds every row so each icon matches its flag after the flip.
                notifyDataSetChanged();
            }
        });

    }


    public interface ItemClickListener {
        void onCheckboxClick(BorrowKeyListDto bean, boolean isCheck);
    }
}
