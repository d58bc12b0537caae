/*
 * Slides its one child between a collapsed and an expanded position by scrolling itself. Layout
 * places the child movedMaxDis pixels down, so a scroll of 0 shows only visibilityHeight of it and
 * a scroll of movedMaxDis shows all of it. A drag changes the scroll directly. On release, a
 * Scroller animates to one end, advanced frame by frame from computeScroll. movedDis and arriveTop
 * record the end the sheet is heading for; they are set when the animation starts, not when it
 * finishes.
 */
package com.calriria.agent.map.ui.view.slidebottomlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.calriria.agent.map.R;

/**
 * Bottom sheet with two stops: at the bottom only handler_height of its single child shows, at the
 * top all of it. A drag moves the child with the finger; on release it goes to the top once it has
 * been pulled past hideWeight of the way, otherwise back to the bottom.
 */
public class SlideBottomLayout extends LinearLayout {

    private View childView;
    private Scroller mScroller;
    /**
     * Height in pixels of the handle left showing when collapsed; it stays 0 unless handler_height
     * is set.
     */
    private float visibilityHeight;
    /**
     * Fraction of movedMaxDis a drag must pass to open; with movedMaxDis 800 that means more than
     * 200px.
     */
    private float hideWeight = 0.25f;
    /**
     * The scroll offset the sheet is at or heading for, kept within 0..movedMaxDis.
     */
    private int movedDis;
    private int movedMaxDis;
    /**
     * The last touch y, updated on every move so that dy is an increment and not the total since
     * the down event.
     */
    private int downY;
    private boolean arriveTop;

    public SlideBottomLayout(Context context) {
        super(context);
        // This constructor skips initAttrs, so visibilityHeight stays 0 and the background is not
        // set.
        mScroller = new Scroller(context);
    }

    public SlideBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public SlideBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SlideBottomLayout);
        visibilityHeight = ta.getDimension(R.styleable.SlideBottomLayout_handler_height, 0);
        ta.recycle();
        mScroller = new Scroller(context);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Whether the sheet is fully open.
     */
    public boolean arriveTop() {
        return arriveTop;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() != 1) {
            throw new RuntimeException("SlideBottomLayout must hold exactly one child-View");
        }
        childView = getChildAt(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This is recomputed on every measure; for example, a 1000px child with a 200px handle
        // gives 800.
        movedMaxDis = (int) (childView.getMeasuredHeight() - visibilityHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The child sits pushed down so that only its handle shows; scrolling this view reveals it.
        childView.layout(0, movedMaxDis, childView.getMeasuredWidth(), childView.getMeasuredHeight() + movedMaxDis);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                // Only a touch on the visible part of the child is taken.
                if (arriveTop || downY >= movedMaxDis) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up gives a positive dy, which scrolls the content up and opens
                // the sheet. The clamp keeps the result in range; for example, movedDis 750 plus
                // dy 100 becomes 800.
                int dy = downY - y;
                int target = Math.max(0, Math.min(movedMaxDis, movedDis + dy));
                scrollBy(0, target - movedDis);
                movedDis = target;
                downY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Example: with movedMaxDis 800 and hideWeight 0.25, a release at 201 opens the
                // sheet and a release at 200 closes it.
                if (movedDis > movedMaxDis * hideWeight) {
                    scroll2TopImmediate();
                } else {
                    scroll2BottomImmediate();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // The Scroller advances with elapsed time. Each frame applies its current y and asks for
        // another draw, until computeScrollOffset reports that the animation is over.
        if (mScroller != null && mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidate();
        }
    }

    public void scroll2TopImmediate() {
        // Animates from the current scroll to movedMaxDis over the Scroller's default duration.
        mScroller.startScroll(0, getScrollY(), 0, movedMaxDis - getScrollY());
        invalidate();
        movedDis = movedMaxDis;
        arriveTop = true;
    }

    public void scroll2BottomImmediate() {
        // The delta is minus the current scroll, so the animation ends at 0.
        mScroller.startScroll(0, getScrollY(), 0, -getScrollY());
        postInvalidate();
        movedDis = 0;
        arriveTop = false;
    }
}
