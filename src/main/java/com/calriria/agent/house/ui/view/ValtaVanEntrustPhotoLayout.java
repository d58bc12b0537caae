/*
 * Photo grid for entrust uploads that binds each item as an EntrustUploadBean. It loads the item's
 * image URL, or a fixed drawable in its place when imgNoRead is set. The delete flag shows only
 * for items not fromNet, and only while showDelectIcon is true. Spacing comes from a 20-unit
 * column decoration, and change animations are off.
 */
package com.calriria.agent.house.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.calriria.agent.common.R;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.widget.ninephoto.BGASortableNinePhotoLayout;
import com.calriria.agent.common.widget.ninephoto.ItemDecorationAlbumColumns;
import com.calriria.agent.house.bean.EntrustUploadBean;

/**
 * [房源委托上传图片NineGridView]<br/>
 */

public class ValtaVanEntrustPhotoLayout extends BGASortableNinePhotoLayout {
    /**
     * Both flags are read only in setCustomItem, so a change affects items bound afterwards; the
     * setters below rebind nothing.
     */
    private boolean showDelectIcon = true;
    private boolean imgNoRead = false;

    public ValtaVanEntrustPhotoLayout(Context context) {
        super(context);
    }

    public ValtaVanEntrustPhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ValtaVanEntrustPhotoLayout(Context context, AttributeSet attrs, int defStyle) {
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
    public void setCustomItem(BaseViewHolder helper, ImageProvider item) {
        super.setCustomItem(helper, item);
        // Items must be EntrustUploadBean or the cast throws ClassCastException; a null item
        // passes the cast and is skipped.
        EntrustUploadBean itemBean = (EntrustUploadBean) item;
        if (itemBean != null) {
            ImageView imageView = helper.getView(R.id.iv_item_nine_photo_photo);
            // Visible only when the item is not fromNet and showDelectIcon is true; items from the
            // network never show it.
            helper.setVisible(R.id.iv_item_nine_photo_flag, itemBean.fromNet ? false : showDelectIcon ? true : false);
            if (imgNoRead) {
                ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(imageView, R.drawable.res_powerless_check)
                        .placeholder(R.drawable.res_image_default_4)
                        .build());
            } else {
                ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(imageView, itemBean.getImgUrl())
                        .placeholder(R.drawable.res_image_default_4)
                        .build());
            }
        }
    }

    public void setDelectVisible(boolean checkStatus) {
        showDelectIcon = checkStatus;
    }

    public void setImageNoRead(boolean checkStatus) {
        imgNoRead = checkStatus;
    }
}
