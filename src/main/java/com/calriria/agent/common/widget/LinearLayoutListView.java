/*
 * Adds every adapter row at once as a child view, with no recycling or scrolling. Any change
 * notification from the adapter clears all rows and asks the adapter for fresh views.
 */
package com.calriria.agent.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A short, non-scrolling list: a vertical LinearLayout holding one row per item of its
 * LinearLayoutAdapter, rebuilt when the adapter's data changes.
 */
public class LinearLayoutListView extends LinearLayout {

    private LinearLayoutAdapter<?> adapter;
    /**
     * A single observer instance, moved from the old adapter to the new one in setAdapter.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRows();
        }

        @Override
        public void onInvalidated() {
            fillRows();
        }
    };

    public LinearLayoutListView(Context context) {
        this(context, null);
    }

    public LinearLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(LinearLayoutAdapter<?> adapter) {
        if (this.adapter != null) {
            // Unregistering stops a previous adapter's later changes from rebuilding rows it no
            // longer owns.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillRows();
    }

    private void fillRows() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // null is passed as convertView, so every row is inflated anew on each rebuild.
            addView(adapter.getView(i, null, this));
        }
    }
}
