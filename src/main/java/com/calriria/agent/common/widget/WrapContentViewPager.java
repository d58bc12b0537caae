/*
 * Measures every non-decor page with unlimited height, then fixes its own height to one page's
 * height plus padding. That page is the one found at currentPosition, or the tallest page when
 * that one cannot be found. The page is located by its left edge, so this works only after a first
 * layout has given pages their positions. reMeasureCurrentPage stores the position and requests a
 * new measure.
 */
package com.calriria.agent.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager as tall as the page it shows. Call reMeasureCurrentPage when another page is selected
 * so the height follows it. Before the pages are laid out the tallest page is used.
 */
public class WrapContentViewPager extends ViewPager {

    private int currentPosition;

    public WrapContentViewPager(Context context) {
        super(context);
    }

    public WrapContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the height of the page at position.
     */
    public void reMeasureCurrentPage(int position) {
        currentPosition = position;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = 0;
        int pageHeight = -1;
        View current = findPageView(currentPosition);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (((LayoutParams) child.getLayoutParams()).isDecor) {
                continue;
            }
            // An UNSPECIFIED height lets each page report its natural height, whatever height the
            // parent offered.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            maxHeight = Math.max(maxHeight, h);
            if (child == current) {
                pageHeight = h;
            }
        }
        int height = (pageHeight >= 0 ? pageHeight : maxHeight) + getPaddingTop() + getPaddingBottom();
        // A zero content height (no pages, or all empty) keeps the parent's spec instead of
        // forcing zero.
        if (height > getPaddingTop() + getPaddingBottom()) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The page laid out at the place of the given position, or null before the first layout.
     */
    private View findPageView(int position) {
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        // A measured width of 0 means no measure has happened yet, so no page can be located.
        if (width <= 0) {
            return null;
        }
        // Pages sit side by side, one width plus margin apart; for width 1000, margin 20 and
        // position 2, the expected left is paddingLeft + 2040.
        int expectedLeft = getPaddingLeft() + position * (width + getPageMargin());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (((LayoutParams) child.getLayoutParams()).isDecor) {
                continue;
            }
            // Allows one pixel of slack for rounding in page offsets.
            if (Math.abs(child.getLeft() - expectedLeft) <= 1) {
                return child;
            }
        }
        return null;
    }
}
