/*
 * onClick is final, so subclasses cannot bypass the check; it forwards to onDebouncedClick only
 * when enough time has passed since the last forwarded click.
 */
package com.calriria.agent.common.callback;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that ignores a click coming sooner than the given interval after the last one it
 * passed on, so a double tap does not run the action twice.
 */
public abstract class DebouncedOnClickListener implements View.OnClickListener {

    private static final long DEFAULT_INTERVAL = 1000L;

    private final long minimumInterval;
    private long lastClickTime;

    public DebouncedOnClickListener() {
        this(DEFAULT_INTERVAL);
    }

    /**
     * @param minimumInterval milliseconds that must pass between two clicks passed on
     */
    public DebouncedOnClickListener(long minimumInterval) {
        this.minimumInterval = minimumInterval;
    }

    public abstract void onDebouncedClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // A lastClickTime of 0 means no click has been passed on yet. With 1000 ms, clicks at
        // 5000, 5600 and 6000 are passed, dropped and passed; a dropped click does not move
        // lastClickTime.
        if (lastClickTime != 0 && now - lastClickTime < minimumInterval) {
            return;
        }
        lastClickTime = now;
        onDebouncedClick(v);
    }
}
