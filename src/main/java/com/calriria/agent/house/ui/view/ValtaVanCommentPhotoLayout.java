/*
 * Sortable nine-photo grid for publishing room pictures, built on BGASortableNinePhotoLayout. It
 * adds a type-selector click target, a picture-type caption and a cover badge to each cell. A
 * check-status flag can hide the per-item flag icon.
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
import com.calriria.agent.house.bean.PublishRoomDto;

public class ValtaVanCommentPhotoLayout extends BGASortableNinePhotoLayout {

    /**
     * When false, setCustomItem hides the flag icon on every bound item. When true, that icon is
     * left as the base class set it.
     */
    private boolean checkStatus;

    public ValtaVanCommentPhotoLayout(Context context) {
        super(context);
    }

    public ValtaVanCommentPhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ValtaVanCommentPhotoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Item change animations are switched off for this grid.
     */
    @Override
    protected boolean isSupportChangeAnimations() {
        return false;
    }

    @Override
    protected void addItemDivider() {
        // Adds column spacing of 20 to the grid, computed against mItemSpanCount columns.
        addItemDecoration(new ItemDecorationAlbumColumns(20, mItemSpanCount));
    }

    @Override
    public void setItemListener(BaseViewHolder helper) {
        super.setItemListener(helper);
        // Registers rl_select_type as a child click target, so taps on it reach the adapter's
        // item-child click callback.
        helper.setItemChildClickListener(R.id.rl_select_type);
    }

    @Override
    public void setCustomItem(BaseViewHolder helper, ImageProvider item) {
        super.setCustomItem(helper, item);
        if (item != null) {
            // Items must be PublishPictureDto instances; any other ImageProvider type throws
            // ClassCastException here.
            PublishRoomDto.PublishPictureDto model = (PublishRoomDto.PublishPictureDto) item;
            //设置图片类型描述
            if (!TextUtils.isEmpty(model.pictureTypeDesc)) {
                helper.setText(R.id.tv_type, model.pictureTypeDesc);
            }
             // The cover badge is shown only for the picture whose indexPicture flag is true.
             helper.setVisible(R.id.tv_cover,model.indexPicture);
            if(!isCheckStatus()){
                helper.setVisible(R.id.iv_item_nine_photo_flag,false);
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
