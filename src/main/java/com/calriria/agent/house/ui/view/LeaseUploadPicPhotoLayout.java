/*
 * A sortable nine-photo grid for lease picture uploads that reports no support for change
 * animations and puts ItemDecorationAlbumColumns spacing between its items in place of the base
 * divider.
 */
package com.calriria.agent.house.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.widget.ninephoto.BGASortableNinePhotoLayout;
import com.calriria.agent.common.widget.ninephoto.ItemDecorationAlbumColumns;

public class LeaseUploadPicPhotoLayout extends BGASortableNinePhotoLayout {
    public LeaseUploadPicPhotoLayout(Context context) {
        super(context);
    }

    public LeaseUploadPicPhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeaseUploadPicPhotoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean isSupportChangeAnimations() {
        return false;
    }

    @Override
    protected void addItemDivider() {
        // The decoration gets a spacing of 20 and the grid's current column count, mItemSpanCount.
        this.addItemDecoration(new ItemDecorationAlbumColumns(20, mItemSpanCount));
    }

    @Override
    public void setCustomItem(BaseViewHolder helper, ImageProvider item) {
        super.setCustomItem(helper, item);
    }


}
