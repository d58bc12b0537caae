/*
 * Reports scrolling to one listener. Every scroll change is passed on with its old and new
 * offsets, followed by an onScrolling call. Each change also re-arms a delayed check, so
 * onScrollStop fires once the offsets have stayed put for STOP_DELAY_MS. The listener may be null
 * and is looked up again when the check runs.
 */
package com.calriria.agent.message.chat.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells a listener each time it scrolls, while it is scrolling, and when it has
 * come to rest (no movement for a short while).
 */
public class ObservableScrollView extends ScrollView {

    /**
     * Milliseconds without movement after which the scroll counts as stopped.
     */
    private static final long STOP_DELAY_MS = 100;

    private ScrollViewListener scrollViewListener;

    /**
     * Runs on the view's message queue and is reached only when no scroll change came within
     * STOP_DELAY_MS of the last one.
     */
    private final Runnable stopCheck = new Runnable() {
        @Override
        public void run() {
            if (scrollViewListener != null) {
                scrollViewListener.onScrollStop();
            }
        }
    };

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
            scrollViewListener.onScrolling();
        }
        // Cancelling before re-posting debounces the stop: scrolling every 16 ms keeps pushing the
        // check back, and it fires 100 ms after the last change.
        removeCallbacks(stopCheck);
        postDelayed(stopCheck, STOP_DELAY_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping the pending check keeps onScrollStop from firing for a view that has left the
        // window.
        removeCallbacks(stopCheck);
        super.onDetachedFromWindow();
    }

    public interface ScrollViewListener {
        void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);

        void onScrolling();

        void onScrollStop();
    }
}
