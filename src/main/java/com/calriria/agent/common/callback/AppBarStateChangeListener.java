/*
 * Maps each vertical offset to a State and calls onStateChanged only when the state changes. The
 * last state is kept in mCurrentState, which starts at IDLE, so a first in-between offset is not
 * reported.
 */
package com.calriria.agent.common.callback;

import android.support.design.widget.AppBarLayout;

/**
 * Turns the offsets an AppBarLayout reports into three states (expanded, collapsed, in between)
 * and reports a state only when it changes.
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    private State mCurrentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        State state;
        if (verticalOffset == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }
        if (state != mCurrentState) {
            mCurrentState = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
