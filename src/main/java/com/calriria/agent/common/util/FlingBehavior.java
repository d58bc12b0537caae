/*
 * Wraps each entry point of AppBarLayout.Behavior with the enabled flag. When the flag is false,
 * the && short-circuit returns false without calling super, so nested scrolls are declined and the
 * app bar's own touches are not handled. Callers switch it with setEnabled.
 */
package com.calriria.agent.common.util;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * App bar behavior that can be switched off: while disabled the app bar neither scrolls with the
 * content nor reacts to drags and flings, so it stays where it is.
 */
public class FlingBehavior extends AppBarLayout.Behavior {

    private boolean enabled = true;

    public FlingBehavior() {
    }

    /**
     * CoordinatorLayout uses this constructor when a layout's XML attributes name the behavior.
     */
    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild,
                                       View target, int nestedScrollAxes, int type) {
        // Declining here means the coordinator sends no more nested-scroll calls for that gesture.
        // The other nested-scroll steps are not wrapped, so a scroll accepted before
        // setEnabled(false) runs on until it ends.
        return enabled && super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target,
                                 float velocityX, float velocityY, boolean consumed) {
        return enabled && super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        return enabled && super.onInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        return enabled && super.onTouchEvent(parent, child, ev);
    }
}
