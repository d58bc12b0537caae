/*
 * A bottom sheet whose single child snaps between bottom, half and top positions. The child is
 * laid out pushed down by movedMaxDisTop and raised by scrolling the layout, with movedDis holding
 * the intended offset. Drags scroll it directly; on release, touchActionUp picks a position from
 * the two hide weights. A Scroller then animates there through computeScroll, and the arrive flags
 * and TouchStateListener report the result.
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

public class TwiceSlideBottomLayout extends LinearLayout {

    private TouchStateListener touchStateListener;

    private View childView;
    private Scroller mScroller;
    private int movedDis;
    private int movedMaxDisHalf;
    private int movedMaxDisTop;
    private float visibilityHeight;

    private int downY;
    private int moveY;

    /**
     * Fractions of movedMaxDisTop that touchActionUp uses as release thresholds.
     */
    private float hideWeightHalf = 0.2f;
    private float hideWeightTop = 0.7f;

    /**
     * After any scroll2 method exactly one of these is true; they change only when a snap starts,
     * not during a drag.
     */
    public boolean arriveTop = false;
    public boolean arriveHalf = false;
    public boolean arriveBottom = true;

    public TwiceSlideBottomLayout(Context context) {
        super(context);
    }

    public TwiceSlideBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public TwiceSlideBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    /**
     * If this is not below hideWeightTop, the half band in touchActionUp is empty, so releases
     * snap only to top or bottom.
     */
    public void sethideWeightHalf(float hideWeight) {

        if (hideWeight <= 0 || hideWeight > 1) {
            throw new IllegalArgumentException("hideWeight should belong (0f,1f]");
        }

        this.hideWeightHalf = hideWeight;
    }

    public void sethideWeightTop(float hideWeight) {

        if (hideWeight <= 0 || hideWeight > 1) {
            throw new IllegalArgumentException("hideWeight should belong (0f,1f]");
        }

        this.hideWeightTop = hideWeight;
    }

    public void setTouchStateListener(TouchStateListener touchStateListener) {
        this.touchStateListener = touchStateListener;
    }

    /**
     * Read only in onMeasure, so a new value changes the snap distances from the next measure pass
     * on.
     */
    public void setVisibilityHeight(float visibilityHeight) {
        this.visibilityHeight = visibilityHeight;
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SlideBottomLayout);
        visibilityHeight = ta.getDimension(R.styleable.SlideBottomLayout_handler_height, 0);
        ta.recycle();

        initConfig(context);
    }

    private void initConfig(Context context) {

        if (mScroller == null) {
            mScroller = new Scroller(context);
        }

        setBackgroundColor(Color.TRANSPARENT);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout manages exactly one child; zero or several children throw once inflation
        // finishes.
        if (getChildCount() == 0 || getChildAt(0) == null) {
            throw new RuntimeException("there have no child-View in the SlideBottomLayout！");
        } else if (getChildCount() > 1) {
            throw new RuntimeException("there just alow one child-View in the SlideBottomLayout!");
        }

        childView = getChildAt(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // For a child 800 pixels tall and a visibility height of 200, the top distance is 600 and
        // the half distance 300.
        movedMaxDisHalf = (int) ((childView.getMeasuredHeight() - visibilityHeight) / 2);
        movedMaxDisTop = (int) (childView.getMeasuredHeight() - visibilityHeight);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The child always sits movedMaxDisTop pixels down; its position changes come from
        // scrolling, not from relayout.
        int movedDis = movedMaxDisTop;
        childView.layout(0, movedDis,
                childView.getMeasuredWidth(), childView.getMeasuredHeight() + movedDis);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (touchActionDown(y)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchActionMove(y)) {
                    return true;
                }
                break;
            // The listener is told the state that touchActionUp has just chosen. ACTION_CANCEL is
            // not handled here and goes to the superclass.
            case MotionEvent.ACTION_UP:
                if (touchActionUp(y)) {

                    if (touchStateListener != null) {
                        if (arriveTop) {
                            touchStateListener.touchTop();
                        } else if (arriveHalf) {
                            touchStateListener.touchHalf();
                        } else if (arriveBottom) {
                            touchStateListener.touchBottom();
                        }
                    }

                    return true;
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        // Created lazily because the one-argument constructor skips initAttrs and so never makes a
        // Scroller.
        if (mScroller == null) {
            mScroller = new Scroller(getContext());
        }

        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidate();
        }
    }


    /**
     * touch up interface
     */
    public boolean touchActionUp(float y) {

        // With movedMaxDisTop 1000 and weights 0.2 and 0.7, a release at 500 snaps to half and one
        // at 800 to top. A release at 150, or at exactly 200 or 700, snaps to bottom, since both
        // tests are strict.
        if (movedDis > movedMaxDisTop * hideWeightHalf && movedDis < movedMaxDisTop * hideWeightTop) {
            scroll2HalfImmediate();
        } else if (movedDis > movedMaxDisTop * hideWeightTop) {
            scroll2TopImmediate();
        } else {
            scroll2BottomImmediate();
        }

        return true;
    }

    /**
     * touch move interface
     */
    public boolean touchActionMove(float y) {

        moveY = (int) y;
        int dy = downY - moveY;

        if (dy > 0) {// top slide
            int lastDis = movedDis;
            movedDis += dy;

            // From the bottom state movedDis is capped at the half distance, so one drag starting
            // there cannot pass the half position.
            if (arriveBottom) {
                movedDis = movedDis > movedMaxDisHalf ? movedMaxDisHalf : movedDis;
            } else {
                movedDis = movedDis > movedMaxDisTop ? movedMaxDisTop : movedDis;
            }

            // Only the clamped change is scrolled. Once movedDis reaches the top distance, the
            // method returns false without updating downY, and the event goes to the superclass.
            if (movedDis < movedMaxDisTop) {// shrink to max
                scrollBy(0, movedDis - lastDis);
                downY = moveY;
                return true;
            }

        } else {// bottom slide
            movedDis += dy;

            // Never below zero, and the view is scrolled by dy only while movedDis stays above
            // zero.
            movedDis = movedDis < 0 ? 0 : movedDis;

            if (movedDis > 0) {// expand to max
                scrollBy(0, dy);
            }

            downY = moveY;
            return true;
        }

        return false;
    }

    /**
     * touch down interface
     */
    public boolean touchActionDown(float y) {
        // A touch is claimed only roughly below the child's current top edge: below the half
        // distance in the half state, anywhere in the top state, and below the top distance
        // otherwise.
        downY = (int) y;

        if (arriveHalf) {
            return downY >= movedMaxDisHalf;
        }

        return arriveTop || downY >= movedMaxDisTop;
    }


    /**
     * @desc scroll to middle immediately
     */
    public void scroll2HalfImmediate() {

        // Animates from the current scroll offset to the target, while movedDis and the flags take
        // the target value at once, so a drag during the animation starts from the target.
        mScroller.startScroll(0, getScrollY(), 0, movedMaxDisHalf - getScrollY());
        invalidate();
        movedDis = movedMaxDisHalf;
        arriveTop = false;
        arriveHalf = true;
        arriveBottom = false;
    }

    /**
     * @desc scroll to top immediately
     */
    public void scroll2TopImmediate() {

        mScroller.startScroll(0, getScrollY(), 0, movedMaxDisTop - getScrollY());
        invalidate();
        movedDis = movedMaxDisTop;
        arriveTop = true;
        arriveHalf = false;
        arriveBottom = false;
    }

    /**
     * @desc scroll to bottom immediately
     */
    public void scroll2BottomImmediate() {

        mScroller.startScroll(0, getScrollY(), 0, 0 - getScrollY());
        postInvalidate();

        movedDis = 0;
        arriveTop = false;
        arriveHalf = false;
        arriveBottom = true;
    }

    /**
     *@desc slide state listener interface
     */
    public interface TouchStateListener {

        void touchTop();

        void touchHalf();

        void touchBottom();
    }

}
