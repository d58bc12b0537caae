/*
 * Photo grid for house picture uploads, where each item is a RoomTypeUploadItem shown with a
 * room-type selector. The selector shows the item's roomType, or the please-choose string when it
 * is empty. Taps on it are reported as item-child clicks. The type icon and delete flag are hidden
 * unless checkStatus is true.
 */
package com.calriria.agent.house.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.calriria.agent.common.R;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.widget.ninephoto.BGASortableNinePhotoLayout;
import com.calriria.agent.common.widget.ninephoto.ItemDecorationAlbumColumns;
import com.calriria.agent.house.bean.RoomTypeUploadItem;

/**
 * [上传房源图片NineGridView]<br/>
 */

public class ValtaVanUploadPicPhotoLayout extends BGASortableNinePhotoLayout {
    private boolean checkStatus;

    public ValtaVanUploadPicPhotoLayout(Context context) {
        super(context);
    }

    public ValtaVanUploadPicPhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ValtaVanUploadPicPhotoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean isSupportChangeAnimations() {
        return false;
    }

    @Override
    protected void addItemDivider() {
        addItemDecoration(new ItemDecorationAlbumColumns(20, mItemSpanCount));
    }

    @Override
    public void setItemListener(BaseViewHolder helper) {
        super.setItemListener(helper);
        // Registers rl_select_type so taps on it are reported through the item-child click
        // listener.
        helper.setItemChildClickListener(R.id.rl_select_type);
    }

    @Override
    public void setCustomItem(BaseViewHolder helper, ImageProvider item) {
        super.setCustomItem(helper, item);
        // A null item gets no selector; any other item must be a RoomTypeUploadItem or the cast
        // throws ClassCastException.
        if (item == null) {
            helper.setVisible(R.id.rl_select_type, false);
        } else {
            helper.setVisible(R.id.rl_select_type, true);
            RoomTypeUploadItem model = (RoomTypeUploadItem) item;
            //类型默认不可编辑
            if (!TextUtils.isEmpty(model.roomType)) {
                helper.setText(R.id.tv_type, model.roomType);
            } else {
                helper.setText(R.id.tv_type, getResources().getString(R.string.res_please_choose));
            }
            // checkStatus defaults to false, so both views are hidden unless setCheckStatus(true)
            // ran before binding; when it is true, their visibility stays as the parent's
            // setCustomItem left it.
            if (!isCheckStatus()) {
                helper.setVisible(R.id.im_type, false);
                helper.setVisible(R.id.iv_item_nine_photo_flag, false);
            }

        }

    }

    public boolean isCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(boolean checkStatus) {
        this.checkStatus = checkStatus;
    }
}
