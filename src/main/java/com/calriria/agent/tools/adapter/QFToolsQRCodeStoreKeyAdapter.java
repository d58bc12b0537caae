/*
 * Binds key-management rows and, only for the in-store key type, lets the user tick up to five of
 * them. Each row shows the key number and the garden, building and room. The keyType set through
 * setKeyType decides whether the check icon appears at all. For any other value, including null,
 * the icon is hidden and no click handler is attached. Ticking follows the same path as the
 * return-key list: flip isSelected, report it to the ItemClickListener and redraw, with the cap
 * read from the caller-owned selectKeyList.
 */
package com.calriria.agent.tools.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.tools.R;
import com.calriria.agent.tools.bean.KeyManageListDto;

import java.util.List;

public class QFToolsQRCodeStoreKeyAdapter extends RecyclerViewBaseAdapter<KeyManageListDto> {

    Context context;
    ItemClickListener listener;
    /**
     * Only read for its size; the adapter never changes it, so the caller must update it from
     * onCheckboxClick.
     */
    List<KeyManageListDto> selectKeyList;
    /**
     * Compared against "IN_STORE" on each bind, so a new value only shows once rows are rebound,
     * for example after notifyDataSetChanged.
     */
    String keyType;

    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }

    public QFToolsQRCodeStoreKeyAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
        this.context = context;
    }

    public void setSelectKeyList(List<KeyManageListDto> bean) {
        selectKeyList = bean;
    }

    public QFToolsQRCodeStoreKeyAdapter(Context context, int layoutResId, ItemClickListener listener) {
        super(context, layoutResId);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder helper, int position) {
        KeyManageListDto item = getItem(position);
        ImageView ivSelected = helper.getView(R.id.iv_selected);
        TextView tvKeyNumber = helper.getView(R.id.tv_key_number);
        TextView tvGardenName = helper.getView(R.id.tv_garden_name);
        tvKeyNumber.setText(item.keyNumber);
        tvGardenName.setText(item.gardenName + " " + item.buildingName + " " + item.roomNumber);

        // TextUtils.equals tolerates a null keyType, which simply falls to the hidden-icon branch.
        if (TextUtils.equals("IN_STORE", keyType)) {
            ivSelected.setVisibility(View.VISIBLE);
            if (item.isSelected) {
                ivSelected.setImageDrawable(context.getResources().getDrawable(R.drawable.res_circle_checkbox_press));
            } else {
                ivSelected.setImageDrawable(context.getResources().getDrawable(R.drawable.res_circle_checkbox_normal_grey));
            }
            ivSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Blocks only adding. At five or more listed keys, an unchecked row stays
                    // unchecked and a toast is shown; a checked row can always be cleared.
                    if (!item.isSelected && !ArrayUtils.isEmpty(selectKeyList) && selectKeyList.size() >= 5) {
                        ToastHelper.ToastLg("选择钥匙数量已达上限", context);
                        return;
                    }
                    item.isSelected = !item.isSelected;
                    if (listener != null) {
                        listener.onCheckboxClick(item, item.isSelected);
                    }
                    // Redraws all rows so the icon reflects the flag just flipped.
                    notifyDataSetChanged();
                }
            });
        } else {
            // Rows for other key types are display-only, and GONE also drops the icon's space from
            // the row.
            ivSelected.setVisibility(View.GONE);
        }

    }

    public interface ItemClickListener {
        void onCheckboxClick(KeyManageListDto bean, boolean isCheck);
    }
}
