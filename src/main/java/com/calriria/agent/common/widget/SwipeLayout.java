/*
 * Places the content child at its left edge, or shifted left by the swipe range when open, with
 * the delete child laid directly to its right. A ViewDragHelper drags either child while the other
 * moves by the same amount. Releasing settles to open or closed through smoothSlideViewTo, and
 * computeScroll advances each animation frame. setState keeps currentState, the shared
 * SwipeLayoutManager and the listener in step, and the touch handlers consult the manager so a row
 * cannot slide while a different row is open.
 */
package com.calriria.agent.common.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * List row that slides left to uncover a delete area on its right. The first child is the row's
 * content, the second the delete area; the area is as wide as setDeleteWidth says (0 turns
 * swiping off), or as its own width when that was never set. Only one row is open at a time: a
 * touch on another row closes the open one (see SwipeLayoutManager).
 */
public class SwipeLayout extends FrameLayout {

    public enum SwipeState {
        Open, Close
    }

    /**
     * Whether the delete area is uncovered now.
     */
    public SwipeState currentState = SwipeState.Close;

    private final ViewDragHelper dragHelper;
    /**
     * -1 means unset, and getSwipeRange then uses the delete child's measured width.
     */
    private int deleteWidth = -1;
    private OnSwipeStateChangeListener listener;
    private float downX;
    private float downY;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    /**
     * Width in pixels of the delete area; 0 keeps the row from sliding.
     */
    public void setDeleteWidth(int deleteWidth) {
        this.deleteWidth = deleteWidth;
        if (deleteWidth == 0 && currentState == SwipeState.Open) {
            // With no range there is nothing to animate, so the state flips and the next layout
            // puts the content back at 0.
            closeAtOnce();
        }
        requestLayout();
    }

    public void setOnSwipeStateChangeListener(OnSwipeStateChangeListener listener) {
        this.listener = listener;
    }

    private View getContentView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private View getDeleteView() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int getSwipeRange() {
        View deleteView = getDeleteView();
        if (deleteView == null) {
            return 0;
        }
        return deleteWidth >= 0 ? deleteWidth : deleteView.getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View content = getContentView();
        if (content == null) {
            return;
        }
        // Example: open, content 400 px wide, range 120: the content spans -120 to 280 and the
        // delete child 280 to 400.
        int offset = currentState == SwipeState.Open ? -getSwipeRange() : 0;
        content.layout(offset, 0, offset + content.getMeasuredWidth(), content.getMeasuredHeight());
        View deleteView = getDeleteView();
        if (deleteView != null) {
            int deleteLeft = content.getRight();
            deleteView.layout(deleteLeft, 0, deleteLeft + getSwipeRange(), content.getMeasuredHeight());
        }
    }

    /**
     * Slides the row shut.
     */
    public void close() {
        View content = getContentView();
        // smoothSlideViewTo returns true while movement remains, and the posted invalidate leads
        // to computeScroll. The state changes at once, before the slide finishes.
        if (content != null && dragHelper.smoothSlideViewTo(content, 0, content.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
        setState(SwipeState.Close);
    }

    private void closeAtOnce() {
        setState(SwipeState.Close);
        requestLayout();
    }

    private void open() {
        View content = getContentView();
        if (content != null && dragHelper.smoothSlideViewTo(content, -getSwipeRange(), content.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
        setState(SwipeState.Open);
    }

    private void setState(SwipeState state) {
        // Repeated calls with the same state do nothing, so listeners hear each change once.
        if (currentState == state) {
            return;
        }
        currentState = state;
        SwipeLayoutManager manager = SwipeLayoutManager.getInstance();
        if (state == SwipeState.Open) {
            manager.setSwipeLayout(this);
            if (listener != null) {
                listener.onOpen(getTag());
            }
        } else {
            // The manager is cleared only if it points at this row, leaving another open row
            // registered.
            if (manager.isCurrentLayout(this)) {
                manager.clearCurrentLayout();
            }
            if (listener != null) {
                listener.onClose(getTag());
            }
        }
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no delete child, or a width of 0, the row acts as a plain FrameLayout.
        if (getSwipeRange() <= 0) {
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN && !SwipeLayoutManager.getInstance().isShouldSwipe(this)) {
            // Another row is open: this touch only closes it.
            SwipeLayoutManager.getInstance().closeCurrentLayout();
            // Intercepting stops this tap from reaching the row's children.
            return true;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getSwipeRange() <= 0) {
            return super.onTouchEvent(event);
        }
        // While another row is open, the events are consumed without sliding.
        if (!SwipeLayoutManager.getInstance().isShouldSwipe(this)) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger moves more sideways than up or down, the parent is asked not to
                // intercept, so a scrolling list does not take over the drag.
                if (Math.abs(event.getX() - downX) > Math.abs(event.getY() - downY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Both children can be grabbed; onViewPositionChanged moves the other one along.
            return child == getContentView() || child == getDeleteView();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getSwipeRange();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int range = getSwipeRange();
            if (child == getContentView()) {
                // The content stays between -range and 0, e.g. range 120 clamps -150 to -120 and
                // 20 to 0.
                return Math.max(-range, Math.min(0, left));
            }
            int contentWidth = getContentView().getWidth();
            // The delete child stays between contentWidth - range and contentWidth, e.g. 280 to
            // 400 for a 400 px row with range 120.
            return Math.max(contentWidth - range, Math.min(contentWidth, left));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            View content = getContentView();
            View deleteView = getDeleteView();
            if (changedView == content && deleteView != null) {
                deleteView.offsetLeftAndRight(dx);
            } else if (changedView == deleteView) {
                content.offsetLeftAndRight(dx);
            }
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int left = getContentView().getLeft();
            // A leftward fling faster than 200 px/s opens and a rightward one faster than 200
            // closes. Slower releases open only past half the range, e.g. range 120 opens at left
            // -70 but not at -50.
            if (xvel < -200 || (xvel <= 200 && left < -getSwipeRange() / 2)) {
                open();
            } else {
                close();
            }
        }
    }

    public interface OnSwipeStateChangeListener {
        /**
         * @param tag the row's tag
         */
        void onOpen(Object tag);

        void onClose(Object tag);
    }
}
