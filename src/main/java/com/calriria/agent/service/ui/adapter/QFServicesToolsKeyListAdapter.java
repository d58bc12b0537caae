/*
 * Binds KeyBean rows into a key list, first resetting every optional widget on the recycled row,
 * then choosing the state badge, icon, text colours and one action button from idle,
 * borrowPersonId and keyType. The clear and return buttons depend on the permission flags and user
 * id stored by setUserInfo, so that method must run before rows are bound. showPWD and clearPWD
 * only change showPWDId, and the display changes when rows are bound again.
 */
package com.calriria.agent.service.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.service.R;
import com.calriria.agent.service.bean.KeyBean;
import com.calriria.agent.service.qenum.KeyTypeEnum;

import java.util.List;

public class QFServicesToolsKeyListAdapter extends RecyclerViewBaseAdapter<KeyBean> {

    /**
     * showClearKey is a master switch for the clear button. When it is false, no row shows clear,
     * whatever the permissions.
     */
    public QFServicesToolsKeyListAdapter(Context context, int itemLayoutId,boolean showClearKey) {
        super(context, itemLayoutId);
        this.showClearKey = showClearKey;
    }

    /**
     * Id of the single key whose password is revealed. Only a row whose id equals it shows the
     * plain password and the hide label.
     */
    public String showPWDId = "";
    public boolean showClearKey = true;
    /**
     * Set only by setUserInfo. When true, the clear button shows on every in-box row, not just
     * keys whose personId is the current user.
     */
    public boolean clearKeyAuth = false;
    /**
     * Set only by setUserInfo. When true, the return button shows on every lent row, not just keys
     * the current user borrowed.
     */
    public boolean returnKeyAuth = false;
    public String userId;

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        KeyBean keybean = getItem(position);
        tvRoomNumber = (TextView) holder.getView(R.id.tvRoomNumber);
        holder.setText(R.id.tvRoomNumber, keybean.getKeyNumber());
        holder.setTextColor(R.id.tvRoomNumber, context.getResources().getColor(R.color.res_color_33));
        holder.setText(R.id.tvStoreName, "所挂门店:" + keybean.getBerthName());
        holder.setTextColor(R.id.tvStoreName, context.getResources().getColor(R.color.res_color_85));
        holder.setItemChildClickListener(R.id.viewHouseDetails);
        holder.setText(R.id.tvHouseInfo, keybean.getGardenInfo());
        holder.setTextColor(R.id.tvHouseInfo, context.getResources().getColor(R.color.res_color_85));
        holder.setTextColor(R.id.tvKey, context.getResources().getColor(R.color.res_color_85));
        // Rows are recycled, so each bind hides all four action views and clears the badge text,
        // background and icon. Without this, a row reused from another state would keep stale
        // buttons.
        holder.setVisible(R.id.viewHouseDetails, true);
        holder.setVisible(R.id.checkOutKey, false);
        holder.setVisible(R.id.viewPWD, false);
        holder.setVisible(R.id.returnKey, false);
        holder.setVisible(R.id.clearKey, false);
        holder.setText(R.id.tvState, "");
        holder.setBackgroundRes(R.id.tvState, 0);
        holder.setImageResource(R.id.icon, 0);
        // Idle keys skip both branches and keep the reset state, with no badge, icon or action
        // button.
        if (!keybean.idle) {
            // An empty borrower id means the key is in the box. Any borrower id sends the row to
            // the lent branch.
            if (TextUtils.isEmpty(keybean.borrowPersonId)) {
                holder.setText(R.id.tvState, "在箱");
                holder.setTextColor(R.id.tvState, context.getResources().getColor(R.color.res_white));
                holder.setBackgroundRes(R.id.tvState, R.drawable.res_shape_left_main_bg);
                // Example: with showClearKey true and clearKeyAuth false, user "u1" sees clear
                // only on keys whose personId is "u1". userId is dereferenced here, so it must
                // already be set.
                holder.setVisible(R.id.clearKey, showClearKey&&(clearKeyAuth || userId.equals(keybean.personId)));
                holder.setItemChildClickListener(R.id.clearKey);
                holder.setImageResource(R.id.icon, R.drawable.services_key_in_store);
                // The comparison is called on the enum name, so a null keyType does not throw and
                // falls to the password branch, as does any non-NORMAL type.
                if (KeyTypeEnum.NORMAL.name().equals(keybean.keyType)) {
                    holder.setVisible(R.id.checkOutKey, true);
                    holder.setItemChildClickListener(R.id.checkOutKey);
                    holder.setText(R.id.tvKey,"钥匙类型:实体钥匙");
                } else {
                    holder.setVisible(R.id.viewPWD, true);
                    holder.setItemChildClickListener(R.id.viewPWD);
                    // Example: after showPWD("k1"), row k1 with password "1234" shows "钥匙密码:1234"
                    // and its button reads hide. Every other row, or k1 with an empty password,
                    // shows the masked dots and the view label.
                    holder.setText(R.id.tvKey, (!TextUtils.isEmpty(keybean.passWrod)&&keybean.id.equals(showPWDId))?"钥匙密码:" + keybean.passWrod:"钥匙密码:••••••");
                    holder.setText(R.id.viewPWD,(!TextUtils.isEmpty(keybean.passWrod)&&keybean.id.equals(showPWDId))?"隐藏密码":"查看密码");
                }
            } else {
                holder.setText(R.id.tvKey, "借出人:" + keybean.getBorrowPersonName()+"("+keybean.getBorrowPersonOrgName()+")");
                // The return button shows for holders of the return permission or when the current
                // user is the borrower.
                holder.setVisible(R.id.returnKey,(returnKeyAuth||userId.equals(keybean.borrowPersonId))?true:false);
                holder.setItemChildClickListener(R.id.returnKey);
                // Lent rows grey out all four text views. This overrides the normal colours set at
                // the top of the bind.
                holder.setTextColor(R.id.tvRoomNumber, context.getResources().getColor(R.color.res_color_B5BFCD));
                holder.setTextColor(R.id.tvStoreName, context.getResources().getColor(R.color.res_color_B5BFCD));
                holder.setTextColor(R.id.tvKey, context.getResources().getColor(R.color.res_color_B5BFCD));
                holder.setTextColor(R.id.tvHouseInfo, context.getResources().getColor(R.color.res_color_B5BFCD));
                holder.setText(R.id.tvState, "借出");
                holder.setTextColor(R.id.tvState, context.getResources().getColor(R.color.res_color_4D5A6A));
                holder.setBackgroundRes(R.id.tvState, R.drawable.res_shape_left_f0f1f5_bg);
                holder.setImageResource(R.id.icon, R.drawable.services_key_not_in_store);
            }
        }
    }

    /**
     * Each bind overwrites this with the room-number view of the row just bound.
     */
    TextView tvRoomNumber;

    public void showPWD(String keyBeanId) {
        this.showPWDId = keyBeanId;
    }

    public void clearPWD() {
        showPWDId = "";
    }

    /**
     * Permission codes only ever switch the flags on, so a later call with fewer codes keeps
     * earlier grants. An empty list leaves both flags unchanged.
     */
    public void setUserInfo(String userId, List<String> currentAuthMap){
        this.userId = userId;
        if(!ArrayUtils.isEmpty(currentAuthMap)){
            if(currentAuthMap.contains("AGENT_HOUSE_KEY_RETURN"))
                returnKeyAuth = true;
            if(currentAuthMap.contains("AGENT_HOUSE_KEY_EMPTY"))
                clearKeyAuth = true;
        }
    }
}
