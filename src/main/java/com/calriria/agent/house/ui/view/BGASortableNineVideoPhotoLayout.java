/*
 * A sortable nine-grid photo layout that adds video-specific overlays to upload items. After the
 * base class binds an item, any item that reports upload progress and whose URL has a video
 * content type gets its play icon and loading row set according to the upload status. Items that
 * are not progress callbacks, or are not videos, keep the base binding unchanged.
 */
package com.calriria.agent.house.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calriria.agent.common.R;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.callback.ProgessCallback;
import com.calriria.agent.common.util.FileUtil;
import com.calriria.agent.common.widget.ninephoto.BGASortableNinePhotoLayout;
import com.calriria.agent.house.bean.LeaseUploadItem;

public class BGASortableNineVideoPhotoLayout extends BGASortableNinePhotoLayout {

    public BGASortableNineVideoPhotoLayout(Context context) {
        super(context);
    }

    public BGASortableNineVideoPhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BGASortableNineVideoPhotoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setCustomItem(BaseViewHolder helper, ImageProvider item) {
        super.setCustomItem(helper, item);
        if(item instanceof ProgessCallback ){
            ProgessCallback pc = (ProgessCallback) item;
            // Assumes every ProgessCallback item in this grid is a LeaseUploadItem; any other
            // implementation would fail this cast.
            LeaseUploadItem uploadItem = (LeaseUploadItem) item;
            String contentType = FileUtil.getContentType(uploadItem.url);
            // Non-video items return here, so the play icon is left as the base class set it.
            if(!contentType.contains("video")){
                return;
            }
            switch (pc.getStatus()){
                // The play icon shows only when the video is idle or uploaded; failed and
                // uploading items hide it.
                case NORMAL:
                    helper.setVisible(R.id.iv_item_nine_photo_play, true);
                    break;
                case SUCESS:
                    helper.setVisible(R.id.iv_item_nine_photo_play, true);
                    break;
                case FAIL:
                    helper.setVisible(R.id.iv_item_nine_photo_play, false);
                    break;
                // Only compressing also reveals the loading row with a "compressing" label; the
                // other statuses leave that row as it was.
                case COMPRESSING:
                    helper.setVisible(R.id.iv_item_nine_photo_play, false);
                    helper.setVisible(R.id.llLoading, true);
                    ((TextView)helper.getView(R.id.tvUpload)).setText("压缩中...");
                    break;
                case UPLOADING:
                    helper.setVisible(R.id.iv_item_nine_photo_play, false);
                    break;
            }
        }
    }
}
