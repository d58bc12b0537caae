// Stand-in for SmartRefreshLayout 1.0.x (not served by any registry): only what the app calls.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * A footer shown below the content while it is pulled up or loading more.
 */
public interface RefreshFooter {

    /**
     * Only getView; no state callbacks here.
     */
    View getView();
}
