/*
 * Sortable nine-photo grid for house draft images, built on BGASortableNinePhotoLayout. It adds a
 * circular checkbox to each cell, drawn from the image's isSelect flag. Both the checkbox and the
 * flag icon are registered as child click targets, and change animations are turned off.
 */
package com.calriria.agent.house.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calriria.agent.common.R;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.widget.ninephoto.BGASortableNinePhotoLayout;
import com.calriria.agent.common.widget.ninephoto.ItemDecorationAlbumColumns;
import com.calriria.agent.service.bean.HouseDraftImage;

public class ValtaVanDraftsPicPhotoLayout extends BGASortableNinePhotoLayout {

    public ValtaVanDraftsPicPhotoLayout(Context context) {
        super(context);
    }

    public ValtaVanDraftsPicPhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ValtaVanDraftsPicPhotoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean isSupportChangeAnimations() {
        // Item change animations are switched off for this grid.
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
        // The checkbox and the flag icon both forward taps to the adapter's item-child click
        // callback.
        helper.setItemChildClickListener(R.id.ivIcon);
        helper.setItemChildClickListener(R.id.iv_item_nine_photo_flag);
    }

    @Override
    public void setCustomItem(BaseViewHolder helper, ImageProvider item) {
        super.setCustomItem(helper, item);
        // There is no null check here, so every item must be a non-null HouseDraftImage, or this
        // cast or the next line throws.
        HouseDraftImage model = (HouseDraftImage) item;
        // The pressed checkbox drawable marks a selected draft image and the grey one an
        // unselected image. The drawable is re-applied on every bind.
        helper.setBackgroundRes(R.id.ivIcon,model.isSelect ?
                R.drawable.res_circle_checkbox_press: R.drawable.res_circle_checkbox_normal_grey);
    }
}
