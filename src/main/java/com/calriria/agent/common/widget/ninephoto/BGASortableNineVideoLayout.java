/*
 * Shows each cell of the sortable picture grid as a frame of a video instead of a still image. The
 * parent does all the binding, and this class then changes only the photo and the play mark of
 * each filled cell.
 */
package com.calriria.agent.common.widget.ninephoto;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.calriria.agent.common.R;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.util.ViewUtils;

/**
 * The picture grid for videos: each cell shows the video's first frame with a play mark; the
 * item's getImgUrl is the video's address.
 */
public class BGASortableNineVideoLayout extends BGASortableNinePhotoLayout {

    public BGASortableNineVideoLayout(Context context) {
        super(context);
    }

    public BGASortableNineVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BGASortableNineVideoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setCustomItem(BaseViewHolder helper, ImageProvider item) {
        // The parent binds the cell first. A non-null item then has its photo and play mark
        // overridden, while a null item keeps the parent's binding unchanged.
        super.setCustomItem(helper, item);
        if (item != null) {
            ImageView photo = (ImageView) helper.itemView.findViewById(R.id.iv_item_nine_photo_photo);
            ViewUtils.loadVideoScreenshot(getContext(), item.getImgUrl(), photo, 0);
            helper.itemView.findViewById(R.id.iv_item_nine_photo_play).setVisibility(VISIBLE);
        }
    }
}
