/*
 * Binds KeyManageListDto rows into a recycler list of house keys, showing the address, house
 * status, key number, store and state. Icons, text colours, the state badge and the borrower rows
 * are picked from the item's state and key type, and a reminder view is picked from its house
 * status. Taps on the row area and on the tv_callback view go to an optional ItemClickListener,
 * and each tap hands over the bound item. When no listener is set, both taps do nothing.
 */
package com.calriria.agent.tools.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.tools.R;
import com.calriria.agent.tools.R;
import com.calriria.agent.tools.bean.KeyManageListDto;

public class QFToolsStoreKeyAdapter extends RecyclerViewBaseAdapter<KeyManageListDto> {
    /**
     * Used on every bind to load drawables and colours and to convert the dp padding.
     */
    Context context;
    /**
     * Stays null when the two-argument constructor is used, so both click handlers check it before
     * calling.
     */
    ItemClickListener listener;

    /**
     * With this constructor no listener is set, so row and callback taps are ignored.
     */
    public QFToolsStoreKeyAdapter(Context context, int defLayoutId) {
        super(context, defLayoutId);
        this.context = context;

    }

    public QFToolsStoreKeyAdapter(Context context, int defLayoutId, ItemClickListener listener) {
        super(context, defLayoutId);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindItemHolder(final BaseViewHolder holder, int position) {
        // Fields are read straight from the item; in the string concatenations below, a null field
        // shows up as the text "null".
        final KeyManageListDto item = getItem(position);
        RelativeLayout rlKey = holder.getView(R.id.rl_key);
        ImageView ivKey = holder.getView(R.id.iv_key);
        TextView tvKeynumber = holder.getView(R.id.tv_keynumber);
        TextView tvState = holder.getView(R.id.tv_state);
        TextView tvGardenName = holder.getView(R.id.tv_garden_name);
        TextView tvHouseStatus = holder.getView(R.id.tv_house_status);
        TextView tvStoreName = holder.getView(R.id.tv_store_name);
        TextView tvBorrowPerson = holder.getView(R.id.tv_borrow_person);
        TextView tvBorrowTime = holder.getView(R.id.tv_borrow_time);
        TextView tvInvalidRemind = holder.getView(R.id.tv_invalid_remind);
        final TextView tvCheckPassword = holder.getView(R.id.tv_check_password);
        TextView tvCallback = holder.getView(R.id.tv_callback);

        // Hidden on every bind; nothing in this method shows it again.
        tvCheckPassword.setVisibility(View.GONE);
        // The four address parts are joined with no separator, e.g. "A" + "3" + "2" + "101" gives
        // "A32101".
        tvGardenName.setText(item.gardenName + item.buildingName + item.unitName + item.roomNumber);
        tvHouseStatus.setText(item.houseStatusName);
        tvKeynumber.setText(item.keyNumber);

        // The store name follows a fixed label, and a null name shows as "null".
        tvStoreName.setText("所在门店 : " + item.storeName);
        tvState.setText(item.stateName);


        // TextUtils.equals treats null as different from each literal, so a null or any other
        // status shows the reminder. For example "RENT" hides it and "OFFICE" shows it.
        if (!TextUtils.equals("RENT", item.houseStatusEnum) && !TextUtils.equals("SALE", item.houseStatusEnum) && !TextUtils.equals("RENT_SALE", item.houseStatusEnum)) {
            tvInvalidRemind.setVisibility(View.VISIBLE);
            tvCallback.setVisibility(View.GONE);
        } else {
            tvInvalidRemind.setVisibility(View.GONE);
            tvCallback.setVisibility(View.VISIBLE);
        }


        // The listener is set again on each bind because views are reused, so each tap reports the
        // item from the latest bind of that row.
        rlKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onKeyClick(item);
                }
            }
        });

        // There are three looks: IN_STORE, BORROW, and everything else including null. Each branch
        // sets the icon, text colours, trailing drawable, state badge and borrower-row visibility,
        // so a reused row keeps none of the styling from its previous item.
        if (TextUtils.equals("IN_STORE", item.state)) {
            // Only the KEYNUMBER key type gets the plain key icon; any other value, null included,
            // gets the password-key icon.
            if (TextUtils.equals("KEYNUMBER", item.keyType)) {
                ivKey.setImageDrawable(context.getResources().getDrawable(R.drawable.tools_key));
            } else {
                ivKey.setImageDrawable(context.getResources().getDrawable(R.drawable.tools_password_key));
            }
            tvState.setTextColor(context.getResources().getColor(R.color.res_white));
            tvKeynumber.setTextColor(context.getResources().getColor(R.color.res_color_33));
            Drawable drawable = context.getResources().getDrawable(R.drawable.tools_key_black);
            // setCompoundDrawables draws with the bounds already on the drawable, so the bounds
            // are set to its intrinsic size first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvKeynumber.setCompoundDrawables(null, null, drawable, null);
            // The gap between the key number and its trailing icon comes from dip2px of 9.
            tvKeynumber.setCompoundDrawablePadding(DisplayUtil.dip2px(context, 9));
            tvGardenName.setTextColor(context.getResources().getColor(R.color.res_color_33));
            tvStoreName.setTextColor(context.getResources().getColor(R.color.res_color_85));

            tvState.setBackground(context.getResources().getDrawable(R.drawable.tools_shape_key_status_blue));
            tvBorrowPerson.setVisibility(View.GONE);
            tvBorrowTime.setVisibility(View.GONE);
            tvCallback.setVisibility(View.GONE);
        } else if (TextUtils.equals("BORROW", item.state)) {
            ivKey.setImageDrawable(context.getResources().getDrawable(R.drawable.tools_key_gray));
            tvState.setTextColor(context.getResources().getColor(R.color.res_color_4D5A6A));
            tvKeynumber.setTextColor(context.getResources().getColor(R.color.res_color_B5BFCD));
            Drawable drawable = context.getResources().getDrawable(R.drawable.tools_key_white);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvKeynumber.setCompoundDrawables(null, null, drawable, null);
            tvKeynumber.setCompoundDrawablePadding(DisplayUtil.dip2px(context, 9));
            tvGardenName.setTextColor(context.getResources().getColor(R.color.res_color_B5BFCD));
            tvStoreName.setTextColor(context.getResources().getColor(R.color.res_color_B5BFCD));

            tvState.setBackground(context.getResources().getDrawable(R.drawable.tools_shape_key_status_gray));
            tvBorrowPerson.setVisibility(View.VISIBLE);
            tvBorrowTime.setVisibility(View.VISIBLE);
            tvBorrowPerson.setTextColor(context.getResources().getColor(R.color.res_color_B5BFCD));
            tvBorrowTime.setTextColor(context.getResources().getColor(R.color.res_color_B5BFCD));
            // For example, name "A" and phone "138" give "借出人：A 138"; a null phone shows as
            // "null".
            tvBorrowPerson.setText("借出人：" + item.borrowPersonName + " " + item.borrowPersonPhone);
            tvBorrowTime.setText("借出时间：" + item.borrowTime);
            tvCallback.setVisibility(View.GONE);
        } else {
            if (TextUtils.equals("KEYNUMBER", item.keyType)) {
                ivKey.setImageDrawable(context.getResources().getDrawable(R.drawable.tools_key));
            } else {
                ivKey.setImageDrawable(context.getResources().getDrawable(R.drawable.tools_password_key));
            }
            tvState.setTextColor(context.getResources().getColor(R.color.res_color_4D5A6A));
            tvKeynumber.setTextColor(context.getResources().getColor(R.color.res_color_33));
            Drawable drawable = context.getResources().getDrawable(R.drawable.tools_key_black);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvKeynumber.setCompoundDrawables(null, null, drawable, null);
            tvKeynumber.setCompoundDrawablePadding(DisplayUtil.dip2px(context, 9));
            tvGardenName.setTextColor(context.getResources().getColor(R.color.res_color_33));
            tvStoreName.setTextColor(context.getResources().getColor(R.color.res_color_85));

            tvState.setBackground(context.getResources().getDrawable(R.drawable.tools_shape_key_status_gray));
            tvBorrowPerson.setVisibility(View.GONE);
            tvBorrowTime.setVisibility(View.GONE);
            tvCallback.setVisibility(View.GONE);
        }

        // Set again on every bind for the same reason as the row listener above.
        tvCallback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonClick(item);
                }
            }
        });

    }


    /**
     * onKeyClick fires from rl_key and onButtonClick from tv_callback; both receive the item bound
     * to that row.
     */
    public interface ItemClickListener {
        void onKeyClick(KeyManageListDto item);

        void onButtonClick(KeyManageListDto item);

    }
}
