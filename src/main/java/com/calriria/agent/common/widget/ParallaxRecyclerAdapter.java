/*
 * Wraps a supplied header view in a clipping FrameLayout that becomes adapter position 0, and
 * shifts every other adapter position down by one before handing it to the subclass. setHeader
 * attaches a scroll listener to the RecyclerView. On each scroll, translateHeader reads how far
 * the container has moved above the list's top, translates the header by half that distance inside
 * the container, and reports the fraction to the OnParallaxScroll listener. mHeader and
 * mHeaderContainer stay null until setHeader runs, so with no header the adapter passes positions
 * and counts straight through.
 */
package com.calriria.agent.common.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * RecyclerView adapter with a header at position 0 that scrolls away more slowly than the list
 * (parallax) and reports how far it has gone. Subclasses bind the data rows through the *Impl
 * methods, which get positions in the data list (the header not counted).
 */
public abstract class ParallaxRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Data rows always get view type 0 from getItemViewType, so this value cannot clash with them,
     * and onCreateViewHolderImpl only ever sees type 0.
     */
    private static final int VIEW_TYPE_HEADER = Integer.MIN_VALUE;
    /**
     * Half the container's scroll distance is applied back as downward translation, so the header
     * moves on screen at half the list's speed.
     */
    private static final float SCROLL_MULTIPLIER = 0.5f;

    private List<T> mData;
    private View mHeader;
    private FrameLayout mHeaderContainer;
    private OnParallaxScroll mParallaxScroll;

    public ParallaxRecyclerAdapter(List<T> data) {
        this.mData = data;
    }

    public List<T> getData() {
        return mData;
    }

    /**
     * Puts the header on top of the list and follows the list's scrolling to move it.
     */
    public void setHeader(View header, final RecyclerView view) {
        mHeader = header;
        // The container, not the header, is the RecyclerView item; clipping its children hides the
        // part of the translated header that slides past the container's bottom edge.
        mHeaderContainer = new FrameLayout(header.getContext());
        mHeaderContainer.setClipChildren(true);
        mHeaderContainer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // A view can have only one parent, so the header is detached from any previous one before
        // addView.
        if (header.getParent() instanceof ViewGroup) {
            ((ViewGroup) header.getParent()).removeView(header);
        }
        mHeaderContainer.addView(header, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                translateHeader(recyclerView);
            }
        });
        notifyDataSetChanged();
    }

    public void setOnParallaxScroll(OnParallaxScroll parallaxScroll) {
        this.mParallaxScroll = parallaxScroll;
    }

    private void translateHeader(RecyclerView recyclerView) {
        if (mHeader == null) {
            return;
        }
        boolean headerShown = false;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            // With a linear layout the header counts as shown exactly when position 0 is the first
            // visible item; other layout managers fall back to whether the container is attached
            // to this list.
            headerShown = ((LinearLayoutManager) manager).findFirstVisibleItemPosition() == 0;
        } else {
            headerShown = mHeaderContainer.getParent() == recyclerView;
        }
        if (headerShown && mHeaderContainer.getHeight() > 0) {
            // Example: container top -120 px and height 300 px give offset 120, header translation
            // 60 and percentage 0.4. The clamp keeps the percentage within 0 to 1, and an offset
            // of 0 or less means fully shown.
            float offset = -mHeaderContainer.getTop();
            mHeader.setTranslationY(offset * SCROLL_MULTIPLIER);
            float percentage = Math.min(1f, Math.max(0f, offset / mHeaderContainer.getHeight()));
            if (mParallaxScroll != null) {
                mParallaxScroll.onParallaxScroll(percentage, offset, mHeader);
                if (offset <= 0) {
                    mParallaxScroll.onScrolledToTop();
                }
            }
        } else if (mParallaxScroll != null) {
            // Also reached while the container has no height yet, and called again on every scroll
            // while the header stays off screen.
            mParallaxScroll.onScrolledToBottom();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeader != null && position == 0) {
            return VIEW_TYPE_HEADER;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            // The same container instance serves every header holder, so it is removed from any
            // list it still sits in before being wrapped again.
            if (mHeaderContainer.getParent() instanceof ViewGroup) {
                ((ViewGroup) mHeaderContainer.getParent()).removeView(mHeaderContainer);
            }
            return new RecyclerView.ViewHolder(mHeaderContainer) {
            };
        }
        return onCreateViewHolderImpl(parent, this, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mHeader != null) {
            if (position == 0) {
                return;
            }
            // Converts the adapter position to a data index, e.g. adapter position 3 becomes data
            // row 2; the header itself is never bound.
            position--;
        }
        onBindViewHolderImpl(holder, this, position);
    }

    @Override
    public int getItemCount() {
        return getItemCountImpl(this) + (mHeader == null ? 0 : 1);
    }

    /**
     * @param i position in the data list
     */
    public abstract void onBindViewHolderImpl(RecyclerView.ViewHolder viewHolder, ParallaxRecyclerAdapter<T> adapter, int i);

    public abstract RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup viewGroup, ParallaxRecyclerAdapter<T> adapter, int i);

    /**
     * Number of data rows, without the header.
     */
    public abstract int getItemCountImpl(ParallaxRecyclerAdapter<T> adapter);

    public interface OnParallaxScroll {
        /**
         * @param percentage how much of the header has scrolled away, 0 to 1
         * @param offset     pixels the header has scrolled away
         * @param parallax   the header view
         */
        void onParallaxScroll(float percentage, float offset, View parallax);

        /**
         * The header is fully shown again.
         */
        void onScrolledToTop();

        /**
         * The header has scrolled out of the list.
         */
        void onScrolledToBottom();
    }
}
