// Stand-in for recyclerview-flexibledivider (not served by any registry): only what the app calls.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line to the right of each item of a horizontal list, inset by the top and bottom margins.
 */
public class VerticalDividerItemDecoration extends FlexibleDividerDecoration {

    private final int mTopMargin;
    private final int mBottomMargin;

    protected VerticalDividerItemDecoration(Builder builder) {
        super(builder);
        mTopMargin = builder.mTopMargin;
        mBottomMargin = builder.mBottomMargin;
    }

    @Override
    protected Rect getDividerBound(RecyclerView parent, View child) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        Rect bounds = new Rect();
        bounds.top = parent.getPaddingTop() + mTopMargin;
        bounds.bottom = parent.getHeight() - parent.getPaddingBottom() - mBottomMargin;
        bounds.left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
        bounds.right = bounds.left + getDividerSize(false);
        return bounds;
    }

    @Override
    protected void setItemOffsets(Rect outRect) {
        outRect.set(0, 0, getDividerSize(false), 0);
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {
        private int mTopMargin;
        private int mBottomMargin;

        public Builder(Context context) {
            super(context);
        }

        /**
         * @param topMargin    in pixels
         * @param bottomMargin in pixels
         */
        public Builder margin(int topMargin, int bottomMargin) {
            mTopMargin = topMargin;
            mBottomMargin = bottomMargin;
            return this;
        }

        public Builder marginResId(int topMarginId, int bottomMarginId) {
            return margin(mContext.getResources().getDimensionPixelSize(topMarginId),
                    mContext.getResources().getDimensionPixelSize(bottomMarginId));
        }

        public VerticalDividerItemDecoration build() {
            return new VerticalDividerItemDecoration(this);
        }
    }
}
