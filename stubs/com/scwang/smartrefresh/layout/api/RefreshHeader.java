// Stand-in for SmartRefreshLayout 1.0.x (not served by any registry): only what the app calls.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * A header shown above the content while it is pulled down or refreshing.
 */
public interface RefreshHeader {

    /**
     * Only getView; no state callbacks here.
     */
    View getView();
}
