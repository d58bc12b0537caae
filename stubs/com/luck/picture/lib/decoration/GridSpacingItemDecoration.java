// Stand-in for PictureSelector (com.luck.picture.lib; the served artifact is AndroidX and lacks classes the app imports): only what the app calls.
package com.luck.picture.lib.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps of spacing px between the cells of a vertical grid with spanCount columns; with
 * includeEdge the outer edges get the gap too.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpanCount;
    private final int mSpacing;
    private final boolean mIncludeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        mSpanCount = spanCount;
        mSpacing = spacing;
        mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        int column = position % mSpanCount;
        int gaps = mIncludeEdge ? mSpanCount + 1 : mSpanCount - 1;
        // each cell gives up the same total width; the gaps fall between (and with includeEdge
        // around) the cells
        float perCell = (float) gaps * mSpacing / mSpanCount;
        float left = mIncludeEdge ? mSpacing * (column + 1) - perCell * column : mSpacing * column - perCell * column;
        outRect.left = Math.round(left);
        outRect.right = Math.round(perCell - left);
        if (mIncludeEdge) {
            if (position < mSpanCount) {
                outRect.top = mSpacing;
            }
            outRect.bottom = mSpacing;
        } else if (position >= mSpanCount) {
            outRect.top = mSpacing;
        }
    }
}
