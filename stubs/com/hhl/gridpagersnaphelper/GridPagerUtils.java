// Stand-in for GridPagerSnapHelper (com.hhl.gridpagersnaphelper, not served by any registry): only what the app calls.
package com.hhl.gridpagersnaphelper;

import com.hhl.gridpagersnaphelper.transform.TwoRowDataTransform;

import java.util.List;

/**
 * Prepares a list for a paged grid.
 */
public class GridPagerUtils {

    /**
     * The list in the grid's layout order, with the last page filled up with nulls.
     */
    public static <T> List<T> transformAndFillEmptyData(TwoRowDataTransform<T> transform, List<T> data) {
        return transform.transform(data);
    }
}
