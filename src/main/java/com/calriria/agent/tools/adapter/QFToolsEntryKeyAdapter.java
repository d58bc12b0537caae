/*
 * Binds one row of a key list, choosing the row's look from the item's keyType and state. A
 * keyType of KEYNUMBER gives a physical-key row whose colours, badge, store line and borrower
 * lines follow state (BORROW, IN_STORE or anything else), and any other keyType gives a
 * password-key row. Taps on the row, the change-store text, the check-password text and the
 * callback text go to an optional ItemClickListener along with the bound item. Holders are reused,
 * so each branch sets the visibility and colours it relies on instead of trusting layout defaults.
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
import com.calriria.agent.tools.bean.KeyManageListDto;

/**
 * Items are KeyManageListDto values held by the base adapter; context is kept for loading colours
 * and drawables while binding.
 */
public class QFToolsEntryKeyAdapter extends RecyclerViewBaseAdapter<KeyManageListDto> {
    /**
     * Stays null when the two-argument constructor is used; every click handler checks it before
     * calling.
     */
    ItemClickListener listener;
    Context context;

    public QFToolsEntryKeyAdapter(Context context, int itemLayoutId){
        super(context,itemLayoutId);
        this.context = context;
    }

    public QFToolsEntryKeyAdapter(Context context, int itemLayoutId, ItemClickListener listener){
        super(context,itemLayoutId);
        this.context = context;
        this.listener = listener;
    }

    /**
     * One callback for each of the four tappable parts of a row; each one receives the item
     * captured when the row was bound.
     */
    public interface ItemClickListener {
        void onKeyClick(KeyManageListDto keyDto);
        void onChangeStore(KeyManageListDto keyDto);
        void onCheckPasswordClick(KeyManageListDto keyDto);
        void onCallbackClick(KeyManageListDto keyDto);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        KeyManageListDto item = getItem(position);
        RelativeLayout rlKey = holder.getView(R.id.rl_key);
        ImageView ivKey = holder.getView(R.id.iv_key);
        TextView tvKeynumber = holder.getView(R.id.tv_keynumber);
        TextView tvState = holder.getView(R.id.tv_state);
        TextView tvGardenName = holder.getView(R.id.tv_garden_name);
        TextView tvHouseStatus = holder.getView(R.id.tv_house_status);
        TextView tvStoreName = holder.getView(R.id.tv_store_name);
        TextView tvBorrowPerson = holder.getView(R.id.tv_borrow_person);
        TextView tvBorrowTime = holder.getView(R.id.tv_borrow_time);
        TextView tvChangeStore = holder.getView(R.id.tv_change_store);
        TextView tvCheckPassword = holder.getView(R.id.tv_check_password);
        TextView tvCallback = holder.getView(R.id.tv_callback);

        // The fields are joined with no separators, so garden A, building 3, unit 2 and room 101
        // give A32101.
        tvGardenName.setText(item.gardenName+item.buildingName+item.unitName+item.roomNumber);
        tvHouseStatus.setText(item.houseStatusName);

        // The handler captures item, so a reused holder gets a new listener tied to its new item
        // on every bind.
        rlKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onKeyClick(item);
                }
            }
        });
        // Hidden first so that only IN_STORE physical keys show it; otherwise a holder reused from
        // an IN_STORE row would keep the button visible.
        tvChangeStore.setVisibility(View.GONE);

        // TextUtils.equals accepts a null keyType, and a null keyType falls through to the
        // password-key branch.
        if(TextUtils.equals("KEYNUMBER",item.keyType)){
            tvCheckPassword.setVisibility(View.GONE);
            tvKeynumber.setText(item.keyNumber);
            // Shown again here because the password branch hides it, and a reused holder may come
            // from such a row.
            tvStoreName.setVisibility(View.VISIBLE);
            tvStoreName.setText("所在门店 : "+item.storeName);

            tvState.setVisibility(View.VISIBLE);
            tvState.setText(item.stateName);
            // A borrowed key greys out the icon, number, address, store and badge, and reveals the
            // borrower name, phone and time lines.
            if(TextUtils.equals("BORROW",item.state)){
                ivKey.setImageDrawable(context.getResources().getDrawable(R.drawable.tools_key_gray));
                tvKeynumber.setTextColor(context.getResources().getColor(R.color.res_color_B5BFCD));
                Drawable drawable = context.getResources().getDrawable(R.drawable.tools_key_white);
                // setCompoundDrawables draws using the drawable's own bounds, so they are set to
                // its intrinsic size first; with bounds left unset it would be drawn at zero size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                tvKeynumber.setCompoundDrawables(null, null, drawable, null);
                tvKeynumber.setCompoundDrawablePadding(DisplayUtil.dip2px(context,9));

                tvGardenName.setTextColor(context.getResources().getColor(R.color.res_color_B5BFCD));

                tvState.setTextColor(context.getResources().getColor(R.color.res_color_4D5A6A));
                tvState.setBackground(context.getResources().getDrawable(R.drawable.tools_shape_key_status_gray));
                tvStoreName.setTextColor(context.getResources().getColor(R.color.res_color_B5BFCD));
                tvBorrowPerson.setVisibility(View.VISIBLE);
                tvBorrowTime.setVisibility(View.VISIBLE);
                tvBorrowPerson.setTextColor(context.getResources().getColor(R.color.res_color_B5BFCD));
                tvBorrowTime.setTextColor(context.getResources().getColor(R.color.res_color_B5BFCD));
                tvBorrowPerson.setText("借出人："+item.borrowPersonName +" "+ item.borrowPersonPhone);
                tvBorrowTime.setText("借出时间：" + item.createTime);

            }else {
                // For a key that is not borrowed, the icon and text are dark; the badge turns blue
                // and the change-store button appears only for IN_STORE, and the badge stays grey
                // for any other state.
                ivKey.setImageDrawable(context.getResources().getDrawable(R.drawable.tools_key));
                tvKeynumber.setTextColor(context.getResources().getColor(R.color.res_color_33));
                Drawable drawable = context.getResources().getDrawable(R.drawable.tools_key_black);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                tvKeynumber.setCompoundDrawables(null, null, drawable, null);
                tvKeynumber.setCompoundDrawablePadding(DisplayUtil.dip2px(context,9));

                tvGardenName.setTextColor(context.getResources().getColor(R.color.res_color_33));
                if(TextUtils.equals("IN_STORE",item.state)){
                    tvState.setTextColor(context.getResources().getColor(R.color.res_white));
                    tvState.setBackground(context.getResources().getDrawable(R.drawable.tools_shape_key_status_blue));
                    tvChangeStore.setVisibility(View.VISIBLE);
                    // Set on every IN_STORE bind; on other rows the button is hidden, so a
                    // listener left over from an earlier bind cannot be tapped.
                    tvChangeStore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(listener != null){
                                listener.onChangeStore(item);
                            }
                        }
                    });

                }else {
                    tvState.setTextColor(context.getResources().getColor(R.color.res_color_4D5A6A));
                    tvState.setBackground(context.getResources().getDrawable(R.drawable.tools_shape_key_status_gray));
                }
                tvStoreName.setTextColor(context.getResources().getColor(R.color.res_color_85));
                // The borrower lines are hidden because they only apply to borrowed keys.
                tvBorrowPerson.setVisibility(View.GONE);
                tvBorrowTime.setVisibility(View.GONE);
            }

        }else {
            // password key: no state label, no store, password masked
            tvCheckPassword.setVisibility(View.VISIBLE);
            tvState.setVisibility(View.GONE);
            ivKey.setImageDrawable(context.getResources().getDrawable(R.drawable.tools_password_key));
            tvKeynumber.setTextColor(context.getResources().getColor(R.color.res_color_33));
            Drawable drawable = context.getResources().getDrawable(R.drawable.tools_key_black);
            tvKeynumber.setCompoundDrawables(null, null, drawable, null);

            // The number text is a fixed label instead of item.keyNumber, and the two info lines
            // are reused to show the key type and a masked password.
            tvKeynumber.setText("密码钥匙");

            tvGardenName.setTextColor(context.getResources().getColor(R.color.res_color_33));
            tvStoreName.setVisibility(View.GONE);
            tvBorrowPerson.setVisibility(View.VISIBLE);
            tvBorrowTime.setVisibility(View.VISIBLE);
            tvBorrowPerson.setTextColor(context.getResources().getColor(R.color.res_color_85));
            tvBorrowTime.setTextColor(context.getResources().getColor(R.color.res_color_85));
            tvBorrowPerson.setText("钥匙类型 : 密码钥匙");
            tvBorrowTime.setText("钥匙密码 : "  + "*******");
        }

        // Attached on every row, but users can only reach it where the branch above made the
        // check-password text visible, which is password-key rows.
        tvCheckPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onCheckPasswordClick(item);
                }
            }
        });

        // This method never hides the callback text, so this action is offered for both key types.
        tvCallback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onCallbackClick(item);
                }
            }
        });
    }

}
