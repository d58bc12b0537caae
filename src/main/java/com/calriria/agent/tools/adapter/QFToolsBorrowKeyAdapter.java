/*
 * Binds `BorrowKeyListDto` records of borrowed keys: address, key number, state, store, borrow
 * time, a timeout reminder and an action button. The reminder and the button depend on the
 * record's `state`. Taps on the key area and on the button go to `ItemClickListener`. The first
 * constructor leaves the listener null, so taps then do nothing. Each bind sets every visual
 * property it touches, so a recycled holder shows no styling from a previous row.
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
import com.calriria.agent.tools.bean.BorrowKeyListDto;

public class QFToolsBorrowKeyAdapter extends RecyclerViewBaseAdapter<BorrowKeyListDto> {

    Context context;
    ItemClickListener listener;

    public QFToolsBorrowKeyAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
        this.context = context;
    }

    public QFToolsBorrowKeyAdapter(Context context, int layoutResId, ItemClickListener listener) {
        super(context, layoutResId);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        // Declared `final` so the click handlers capture this row's record. Rebinding installs new
        // handlers with the new record.
        final BorrowKeyListDto item = getItem(position);

        RelativeLayout rlKey = (RelativeLayout) holder.getView(R.id.rl_key);
        ImageView ivKey = (ImageView) holder.getView(R.id.iv_key);
        TextView tvKeynumber = (TextView) holder.getView(R.id.tv_keynumber);
        TextView tvState = (TextView) holder.getView(R.id.tv_state);
        TextView tvGardenName = (TextView) holder.getView(R.id.tv_garden_name);
        TextView tvHouseStatus = (TextView) holder.getView(R.id.tv_house_status);
        TextView tvStoreName = (TextView) holder.getView(R.id.tv_store_name);
        TextView tvBorrowPerson = (TextView) holder.getView(R.id.tv_borrow_person);
        TextView tvBorrowTime = (TextView) holder.getView(R.id.tv_borrow_time);
        TextView tvInvalidRemind = (TextView) holder.getView(R.id.tv_invalid_remind);
        TextView tvCheckPassword = (TextView) holder.getView(R.id.tv_check_password);
        TextView tvCallback = (TextView) holder.getView(R.id.tv_callback);

        rlKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onKeyClick(item);
                }
            }
        });

        // The password view is hidden in every state.
        tvCheckPassword.setVisibility(View.GONE);

        // Garden, building, unit and room are joined with no separator between them.
        tvGardenName.setText(item.gardenName + item.buildingName + item.unitName + item.roomNumber);
        tvHouseStatus.setText(item.houseStatusName);
        tvKeynumber.setText(item.keyNumber);
        tvStoreName.setText("所在门店 : " + item.keyStoreName);
        tvState.setText(item.stateName);
        ivKey.setImageDrawable(context.getResources().getDrawable(R.drawable.tools_key));
        tvState.setTextColor(context.getResources().getColor(R.color.res_color_4D5A6A));
        tvKeynumber.setTextColor(context.getResources().getColor(R.color.res_color_33));
        Drawable drawable = context.getResources().getDrawable(R.drawable.tools_key_black);
        // Bounds must be set before `setCompoundDrawables`, which draws the drawable at its
        // existing bounds. Without this step the icon would have zero size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tvKeynumber.setCompoundDrawables(null, null, drawable, null);
        // 9 dp is converted to pixels for the gap between the key number and its icon.
        tvKeynumber.setCompoundDrawablePadding(DisplayUtil.dip2px(context, 9));
        tvGardenName.setTextColor(context.getResources().getColor(R.color.res_color_33));
        tvStoreName.setTextColor(context.getResources().getColor(R.color.res_color_85));
        tvState.setBackground(context.getResources().getDrawable(R.drawable.tools_shape_key_status_gray));
        // The borrower is never shown. The borrow time is always shown, prefixed by its label.
        tvBorrowPerson.setVisibility(View.GONE);
        tvBorrowTime.setVisibility(View.VISIBLE);
        tvBorrowTime.setText("借出时间：" + item.createTime);

        // Only `TIMEOUT_DEPOSIT` shows the timeout reminder, and any other or null state hides it.
        if (TextUtils.equals("TIMEOUT_DEPOSIT", item.state)) {
            tvInvalidRemind.setVisibility(View.VISIBLE);
            tvInvalidRemind.setText(context.getResources().getString(R.string.tools_key_timeout_deposit_remind));
        } else {
            tvInvalidRemind.setVisibility(View.GONE);
        }
        // `RETURNED` hides the action button. Every other state, null included, shows it with its
        // lend-on label.
        if (TextUtils.equals("RETURNED", item.state)) {
            tvCallback.setVisibility(View.GONE);
        } else {
            tvCallback.setVisibility(View.VISIBLE);
            tvCallback.setText("钥匙转借");
        }
        // The handler is installed even when the button is hidden, since a hidden button cannot
        // receive taps.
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
     * `onKeyClick` fires for the key area and `onButtonClick` for the action button. Both receive
     * the row's record.
     */
    public interface ItemClickListener {
        void onKeyClick(BorrowKeyListDto model);

        void onButtonClick(BorrowKeyListDto model);
    }

}
