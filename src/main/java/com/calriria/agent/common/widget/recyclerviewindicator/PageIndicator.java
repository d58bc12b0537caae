/*
 * Indicator contract bound to a RecyclerView, optionally with a column count per page; it receives
 * page events itself and can forward them to another listener.
 */
package com.calriria.agent.common.widget.recyclerviewindicator;

import android.support.v7.widget.RecyclerView;

public interface PageIndicator extends OnPageChangeListener {
    void setRecyclerView(RecyclerView view);
    void setRecyclerView(RecyclerView view, int pageColumn);
    void setCurrentItem(int item);
    void setOnPageChangeListener(OnPageChangeListener listener);
    void setPageColumn(int column);
    void notifyDataSetChanged();
}
