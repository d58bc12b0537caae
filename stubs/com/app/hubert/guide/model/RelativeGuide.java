// Stand-in for NewbieGuide (com.app.hubert.guide, not served by any registry): only what the app calls.
package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.core.Controller;

/**
 * A layout placed on one side (gravity) of a highlighted view, padding px away from it.
 * Subclasses fill the layout in onLayoutInflated and may move it in offsetMargin.
 */
public class RelativeGuide {

    /**
     * Margins of the guide layout inside the guide layer, and its gravity there.
     */
    public static class MarginInfo {
        public int leftMargin;
        public int topMargin;
        public int rightMargin;
        public int bottomMargin;
        public int gravity;
    }

    private final int mLayout;
    private final int mGravity;
    private final int mPadding;

    public RelativeGuide(int layout, int gravity, int padding) {
        mLayout = layout;
        mGravity = gravity;
        mPadding = padding;
    }

    protected void onLayoutInflated(View view, Controller controller) {
    }

    protected void offsetMargin(MarginInfo marginInfo, ViewGroup viewGroup, View view) {
    }

    /**
     * Inflates the layout and positions it beside the highlight in the layer.
     */
    public View getGuideLayout(ViewGroup layer, HighLight highLight, Controller controller) {
        View view = LayoutInflater.from(layer.getContext()).inflate(mLayout, layer, false);
        onLayoutInflated(view, controller);
        RectF rect = highLight.getRectF(layer);
        MarginInfo info = new MarginInfo();
        switch (mGravity) {
            case Gravity.TOP:
                info.gravity = Gravity.BOTTOM | Gravity.LEFT;
                info.leftMargin = (int) rect.left;
                info.bottomMargin = (int) (layer.getHeight() - rect.top + mPadding);
                break;
            case Gravity.LEFT:
                info.gravity = Gravity.RIGHT | Gravity.TOP;
                info.rightMargin = (int) (layer.getWidth() - rect.left + mPadding);
                info.topMargin = (int) rect.top;
                break;
            case Gravity.RIGHT:
                info.gravity = Gravity.LEFT | Gravity.TOP;
                info.leftMargin = (int) (rect.right + mPadding);
                info.topMargin = (int) rect.top;
                break;
            default:
                info.gravity = Gravity.LEFT | Gravity.TOP;
                info.leftMargin = (int) rect.left;
                info.topMargin = (int) (rect.bottom + mPadding);
                break;
        }
        offsetMargin(info, layer, view);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, info.gravity);
        params.leftMargin = info.leftMargin;
        params.topMargin = info.topMargin;
        params.rightMargin = info.rightMargin;
        params.bottomMargin = info.bottomMargin;
        view.setLayoutParams(params);
        return view;
    }
}
