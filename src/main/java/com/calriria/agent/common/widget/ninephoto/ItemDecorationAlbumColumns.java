/*
 * Splits the spacing so every cell in a row loses the same total side inset, while neighbouring
 * cells together leave exactly spacing pixels between them.
 */
package com.calriria.agent.common.widget.ninephoto;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the cells of a grid: spacing pixels between columns and between rows, none
 * at the outer edges.
 */
public class ItemDecorationAlbumColumns extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int columns;

    public ItemDecorationAlbumColumns(int spacingPx, int columns) {
        this.spacing = spacingPx;
        this.columns = Math.max(1, columns);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view that is being removed or is not yet bound has no adapter position, so its offsets
        // are left as they are.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Example with spacing 12 and 3 columns: left/right are 0/8, 4/4 and 8/0, so each cell
        // loses 8 and each gap is 8 + 4 = 12.
        int column = position % columns;
        outRect.left = column * spacing / columns;
        outRect.right = spacing - (column + 1) * spacing / columns;
        outRect.top = position >= columns ? spacing : 0;
    }
}
