/*
 * Colors each cell in a room-number grid by whether a house exists for the room and what its
 * status is. Each cell shows the room number with an optional register name.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.RoomBean;

import java.util.List;

/**
 * 房源添加页
 * - 房源房号选择适配器
 */
public class QFHouseSelectRoomNumberAdapter extends RecyclerViewBaseAdapter<RoomBean.RowsBean.RoomsBean> {

    Context context;


    public QFHouseSelectRoomNumberAdapter(Context context, int layoutResId, List<RoomBean.RowsBean.RoomsBean> data) {
        super(context, layoutResId, data);
        this.context = context;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        // The generic base adapter types getItem, so no cast is needed.
        RoomBean.RowsBean.RoomsBean roomsBean = getItem(position);

        View itemView = holder.itemView;

        TextView tvName = (TextView) holder.getView(R.id.tv_name);
        TextView tvRegisterName = (TextView) holder.getView(R.id.tv_register_name);

        // There are three styles. No houseId gives a white cell with dark text. A houseId with
        // status RENT, SALE or RENT_SALE gives the main color with white text. Any other status,
        // including null, gives a light gray cell with gray text.
        if (TextUtils.isEmpty(roomsBean.houseId)) {
            itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
            tvName.setTextColor(context.getResources().getColor(R.color.res_color_33));
            tvRegisterName.setTextColor(context.getResources().getColor(R.color.res_color_33));
        } else {
            if (TextUtils.equals("RENT", roomsBean.houseStatus) || TextUtils.equals("SALE", roomsBean.houseStatus) || TextUtils.equals("RENT_SALE", roomsBean.houseStatus)) {
                itemView.setBackgroundColor(context.getResources().getColor(R.color.res_color_main));
                tvName.setTextColor(context.getResources().getColor(R.color.res_white));
                tvRegisterName.setTextColor(context.getResources().getColor(R.color.res_white));
            } else {
                itemView.setBackgroundColor(context.getResources().getColor(R.color.res_color_F5));
                tvName.setTextColor(context.getResources().getColor(R.color.res_color_85));
                tvRegisterName.setTextColor(context.getResources().getColor(R.color.res_color_85));
            }
        }

        tvName.setText(roomsBean.roomNumber);

        // The register name appears in parentheses after the 产证 label only when it is present and
        // differs from the room number. Example: room 101 with register name 1001 shows (产证1001);
        // with register name 101 the view is hidden.
        if (!TextUtils.isEmpty(roomsBean.registerName) && !TextUtils.equals(roomsBean.roomNumber, roomsBean.registerName)) {
            tvRegisterName.setVisibility(View.VISIBLE);
            tvRegisterName.setText("(" + "产证" + roomsBean.registerName + ")");
        } else {
            tvRegisterName.setVisibility(View.GONE);
        }
    }
}
