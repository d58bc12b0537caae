/*
 * Builds a popup from a share layout at full width and content height, with focus and outside
 * touches enabled and the background dimmed by half.
 */
package com.calriria.agent.tools.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calriria.agent.tools.R;
import com.zyyoona7.popup.BasePopup;

public class ToolsBottomSharePopup extends BasePopup<ToolsBottomSharePopup> {

    private Context mContext;

    public static ToolsBottomSharePopup create(Context context) {
        return new ToolsBottomSharePopup(context);
    }

    private View mCancelBtn;
    private OnSelectListener selectListener;

    public ToolsBottomSharePopup(Context context) {
        this.mContext = context;
        setContext(context);
    }

    public interface OnSelectListener{
        void onSelect(int try_again_share_type);
    }

    /**
     * Stores the listener and returns the popup itself, so the setter can be chained after create.
     */
    public ToolsBottomSharePopup setOnSelectListener(OnSelectListener selectListener){
        this.selectListener = selectListener;
        return self();
    }


    @Override
    protected void initAttributes() {
        setContentView(R.layout.tools_view_share_article_bottom, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 0.5f is the dim level applied behind the popup when background dimming is on.
        setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.5f);
    }

    @Override
    protected void initViews(View view, ToolsBottomSharePopup basePopup) {

    }

}
