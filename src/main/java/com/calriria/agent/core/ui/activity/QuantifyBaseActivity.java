/*
 * Subclasses add the header's and each row's CHScrollView to mHScrollViews. The view a user
 * touches is stored with setTouchView, and only its scroll changes reach onScrollChanged, which
 * copies the offset to every other registered view.
 */
package com.calriria.agent.core.ui.activity;

import com.calriria.agent.core.widget.CHScrollView;
import com.calriria.agent.service.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the quantify table screens: keeps the horizontal scroll views of the header and of every
 * row, and scrolls them together.
 */
public class QuantifyBaseActivity extends BaseActivity {

    /**
     * Scroll view of the header row; subclasses put it first in mHScrollViews.
     */
    protected CHScrollView headerScroll;
    protected List<CHScrollView> mHScrollViews = new ArrayList<>();

    /**
     * The row last touched; views moved by scrollTo are not it, so they do not call back and start
     * a loop.
     */
    private CHScrollView mTouchView;

    public void setTouchView(CHScrollView touchView) {
        mTouchView = touchView;
    }

    public CHScrollView getTouchView() {
        return mTouchView;
    }

    /**
     * Moves every other scroll view of the table to the offset the user scrolled source to.
     */
    public void onScrollChanged(CHScrollView source, int l, int t) {
        for (CHScrollView view : mHScrollViews) {
            if (view != source) {
                view.scrollTo(l, t);
            }
        }
    }
}
