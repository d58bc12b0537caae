/*
 * Adds even gaps of a given pixel size between grid cells by passing spanCount, spacing and
 * includeEdge straight to the picture library's decoration.
 */
package com.calriria.agent.tools.ui.view;

/**
 * Even gaps of spacing px between the cells of a grid of spanCount columns (with includeEdge also
 * around it); the picture selector's decoration does the work.
 */
public class GridSpacingItemDecoration extends com.luck.picture.lib.decoration.GridSpacingItemDecoration {

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        super(spanCount, spacing, includeEdge);
    }
}
