/*
 * Draws one line per page of a horizontally scrolled RecyclerView and keeps the highlighted line
 * in step with the scroll position. A scroll listener and an adapter data observer, both attached
 * in setRecyclerView, feed updateCurrentPage. That method derives the page from the scroll offset
 * and calls onPageSelected when the page changes, which redraws and informs the listener. The page
 * count is the adapter's item count divided by items per page, and it drives both the measured
 * width and the drawing.
 */
package com.calriria.agent.common.widget.recyclerviewindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Page indicator for a horizontally paged RecyclerView: one short line per page, the current page's
 * line highlighted. A page is pageColumn columns wide; with a GridLayoutManager a column holds
 * spanCount items.
 */
public class LinePageIndicator extends View implements PageIndicator {

    private final Paint paintUnselected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerView recyclerView;
    private RecyclerView.Adapter observedAdapter;
    private OnPageChangeListener listener;
    private int pageColumn = 1;
    /**
     * Index of the highlighted line, set by onPageSelected or setCurrentItem.
     */
    private int currentPage;
    /**
     * Last scroll state seen. onScrolled uses it to recompute the page only when no drag or fling
     * is under way; during those, the page is settled once the state returns to idle.
     */
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;
    private float lineWidth;
    private float gapWidth;
    private float strokeWidth;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            scrollState = newState;
            onPageScrollStateChanged(newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                updateCurrentPage();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                updateCurrentPage();
            }
        }
    };

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            // Recounts the pages and remeasures after notifyDataSetChanged is called on the
            // adapter.
            notifyDataSetChanged();
        }
    };

    public LinePageIndicator(Context context) {
        this(context, null);
    }

    public LinePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        lineWidth = dp(12);
        gapWidth = dp(4);
        strokeWidth = dp(2);
        paintUnselected.setStrokeWidth(strokeWidth);
        paintUnselected.setColor(Color.parseColor("#DDDDDD"));
        paintSelected.setStrokeWidth(strokeWidth);
        paintSelected.setColor(Color.parseColor("#FF9933"));
    }

    @Override
    public void setRecyclerView(RecyclerView view) {
        // The scroll listener is swapped only when the view changes, so calling again with the
        // same view never adds a second listener.
        if (recyclerView != view) {
            if (recyclerView != null) {
                recyclerView.removeOnScrollListener(scrollListener);
            }
            recyclerView = view;
            if (view != null) {
                view.addOnScrollListener(scrollListener);
            }
        }
        // The adapter may have been replaced since the last call.
        RecyclerView.Adapter adapter = view == null ? null : view.getAdapter();
        if (observedAdapter != adapter) {
            if (observedAdapter != null) {
                observedAdapter.unregisterAdapterDataObserver(dataObserver);
            }
            observedAdapter = adapter;
            if (adapter != null) {
                adapter.registerAdapterDataObserver(dataObserver);
            }
        }
        // Always recounts and remeasures, even when nothing was swapped.
        notifyDataSetChanged();
    }

    @Override
    public void setRecyclerView(RecyclerView view, int pageColumn) {
        // Clamped to at least 1, so itemsPerPage never returns 0 and getPageCount never divides by
        // zero.
        this.pageColumn = Math.max(1, pageColumn);
        setRecyclerView(view);
    }

    @Override
    public void setCurrentItem(int item) {
        if (recyclerView == null) {
            return;
        }
        int perPage = itemsPerPage();
        // Example: page 2 with 3 rows and 2 columns per page scrolls to item 12, the first item of
        // that page. currentPage is set at once, so the line moves before the scroll ends.
        recyclerView.smoothScrollToPosition(item * perPage);
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setPageColumn(int column) {
        this.pageColumn = Math.max(1, column);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        updateCurrentPage();
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    private int itemsPerPage() {
        int rows = 1;
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            rows = ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
        }
        // With a GridLayoutManager a column holds spanCount items, so a page holds spanCount ×
        // pageColumn items. Any other layout manager counts as one row.
        return rows * pageColumn;
    }

    private int getPageCount() {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return 0;
        }
        int perPage = itemsPerPage();
        // Rounds up: 13 items at 6 per page gives (13 + 5) / 6 = 3 pages.
        return (recyclerView.getAdapter().getItemCount() + perPage - 1) / perPage;
    }

    private void updateCurrentPage() {
        // Before layout the width is 0, which would divide by zero below.
        if (recyclerView == null || recyclerView.getWidth() == 0) {
            return;
        }
        // The page is the scroll offset measured in list widths, rounded to the nearest page: an
        // offset of 1500 on a 720-pixel list gives round(2.08) = 2.
        int page = Math.round(recyclerView.computeHorizontalScrollOffset() / (float) recyclerView.getWidth());
        // Clamped to 0..pageCount − 1, or to 0 when there are no pages, so overscroll or a shrunk
        // adapter never selects a line that does not exist.
        page = Math.max(0, Math.min(page, Math.max(0, getPageCount() - 1)));
        if (page != currentPage) {
            onPageSelected(page);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Wide enough for all the lines plus the gaps between them: 3 pages at 12 dp and 4 dp need
        // 44 dp plus padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * lineWidth + Math.max(0, count - 1) * gapWidth);
        int height = (int) (getPaddingTop() + getPaddingBottom() + strokeWidth);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float total = count * lineWidth + (count - 1) * gapWidth;
        // The row of lines is centred in the view's actual width, which may be larger than what
        // onMeasure asked for.
        float left = (getWidth() - total) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            float start = left + i * (lineWidth + gapWidth);
            canvas.drawLine(start, y, start + lineWidth, y, i == currentPage ? paintSelected : paintUnselected);
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
