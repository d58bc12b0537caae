/*
 * RecyclerView that shows either itself or a separate empty view, depending on whether the adapter
 * has items. setAdapter moves one shared observer from the old adapter to the new one and
 * refreshes at once. After that, each full change, insert or remove refreshes again. setEmptyView
 * only stores the view, so the empty view's visibility updates on the next adapter event or
 * setAdapter call.
 */
package com.calriria.agent.common.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Description：僅支援空視圖的RecycleView
 */
public class RecycleEmptyView extends RecyclerView {
    private View mEmptyView;

    /**
     * Only the callbacks that can change the item count are overridden; range-changed and moved
     * events keep the count as it is and so leave visibility unchanged.
     */
    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public RecycleEmptyView(Context context) {
        super(context);
    }

    public RecycleEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycleEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        final Adapter oldAdapter = getAdapter();
        // Unregistering first keeps a replaced adapter from still toggling this view's visibility.
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(mObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
        updateEmptyView();
    }

    /**
     * Without both an empty view and an adapter nothing changes, so after setting a null adapter
     * the last visibility state stays as it was.
     */
    private void updateEmptyView() {
        if (mEmptyView != null && getAdapter() != null) {
            final boolean emptyViewVisible =
                    getAdapter().getItemCount() == 0;
            mEmptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
            // The two views are switched oppositely: zero items hides the list and shows the empty
            // view, one or more does the reverse.
            setVisibility(emptyViewVisible ? GONE : VISIBLE);
        }
    }

    /**
     * Sets the empty view that should be displayed when the recycler adapter has no items.
     *
     * @param emptyView - a view that should be displayed when the recycler adapter contains no items
     */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
    }
    public interface onRecyclerEmptyListener {
        void onLoad(boolean isEmpty);
    }
}
