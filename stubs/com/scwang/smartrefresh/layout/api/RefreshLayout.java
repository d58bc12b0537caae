// Stand-in for SmartRefreshLayout 1.0.x (not served by any registry): only what the app calls.
package com.scwang.smartrefresh.layout.api;

/**
 * What the refresh and load-more listeners get back: the layout whose state they may end.
 */
public interface RefreshLayout {

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadmore(int delayed);

    boolean autoRefresh();
}
