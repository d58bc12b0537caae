// Stand-in for GridPagerSnapHelper (com.hhl.gridpagersnaphelper, not served by any registry): only what the app calls.
package com.hhl.gridpagersnaphelper.transform;

import java.util.ArrayList;
import java.util.List;

/**
 * Reorders a list written row by row (pages of two rows of column items) into the column-by-column
 * order a two-row horizontal grid lays out, and pads the last page with nulls.
 */
public class TwoRowDataTransform<T> {
    private static final int ROW = 2;
    private final int mColumn;

    public TwoRowDataTransform(int column) {
        mColumn = column;
    }

    public List<T> transform(List<T> data) {
        List<T> out = new ArrayList<>();
        if (data == null || data.isEmpty() || mColumn <= 0) {
            return out;
        }
        int pageSize = ROW * mColumn;
        int pages = (data.size() + pageSize - 1) / pageSize;
        for (int page = 0; page < pages; page++) {
            for (int column = 0; column < mColumn; column++) {
                for (int row = 0; row < ROW; row++) {
                    int index = page * pageSize + row * mColumn + column;
                    out.add(index < data.size() ? data.get(index) : null);
                }
            }
        }
        return out;
    }
}
