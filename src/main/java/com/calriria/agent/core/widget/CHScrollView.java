/*
 * Tells the hosting activity, when it is a QuantifyBaseActivity, which row the user touched and
 * where that row scrolled; in any other host it acts as a plain HorizontalScrollView. The touch
 * must come first, because a view spreads its offset only after a touch has made it the activity's
 * touch view.
 */
package com.calriria.agent.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.calriria.agent.core.ui.activity.QuantifyBaseActivity;

/**
 * Horizontal scroll view of one row of a quantify table. When the user scrolls one of them, the
 * hosting QuantifyBaseActivity moves all the others of the table to the same offset.
 */
public class CHScrollView extends HorizontalScrollView {

    public CHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every touch, not only a drag, makes this row the one whose scrolling is spread.
        if (getContext() instanceof QuantifyBaseActivity) {
            ((QuantifyBaseActivity) getContext()).setTouchView(this);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only the view the user is moving passes its offset on; the others are moved by it and
        // must not echo back.
        if (getContext() instanceof QuantifyBaseActivity) {
            QuantifyBaseActivity activity = (QuantifyBaseActivity) getContext();
            if (activity.getTouchView() == this) {
                activity.onScrollChanged(this, l, t);
            }
        }
    }
}
