/*
 * Shows a countdown as hours:minutes:seconds text, driven by the tick Runnable posted on the
 * view's own message queue. Each setter stores one part and calls restart. restart cancels any
 * pending tick, recomputes remainingMillis from all three parts, redraws and, if time is left,
 * posts the first tick a second later. tick takes off one second per run and reposts itself until
 * zero; then it clears running and reports completion. Detaching from the window drops the pending
 * tick. Of the listener's methods, only start and completion are ever called here.
 */
package com.calriria.agent.customer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Count-down shown as "HH:mm:ss". Setting the hour, minute or second starts (or restarts) the
 * count from the time set; it goes down once a second and tells the listener when it starts and
 * when it reaches zero. Drawn as plain text.
 */
public class EasyCountDownTextureView extends TextView {

    /**
     * Both the step taken off the count and the delay between ticks, in milliseconds, so the
     * display always moves in whole seconds.
     */
    private static final long ONE_SECOND = 1000;

    private int timeHour;
    private int timeMinute;
    private int timeSecond;
    private long remainingMillis;
    private boolean running;
    private EasyCountDownListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Example: with 2000 ms left, the first run leaves 1000, redraws and reposts; the
            // second reaches 0, shows 00:00:00 and calls onCountDownCompleted once without
            // reposting.
            remainingMillis -= ONE_SECOND;
            if (remainingMillis <= 0) {
                remainingMillis = 0;
                running = false;
                showTime();
                if (listener != null) {
                    listener.onCountDownCompleted();
                }
            } else {
                showTime();
                postDelayed(this, ONE_SECOND);
            }
        }
    };

    public EasyCountDownTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showTime();
    }

    public void setEasyCountDownListener(EasyCountDownListener listener) {
        this.listener = listener;
    }

    public void setTimeHour(int timeHour) {
        this.timeHour = timeHour;
        restart();
    }

    public void setTimeMinute(int timeMinute) {
        this.timeMinute = timeMinute;
        restart();
    }

    public void setTimeSecond(int timeSecond) {
        this.timeSecond = timeSecond;
        restart();
    }

    private void restart() {
        // Dropping the pending tick first keeps a single chain of ticks alive; otherwise each
        // setter call would add another chain and the count would run faster.
        removeCallbacks(tick);
        // The long literals keep the sum from overflowing int; e.g. 1 h, 2 min, 5 s gives 3725 ×
        // 1000 = 3725000 ms.
        remainingMillis = (timeHour * 3600L + timeMinute * 60L + timeSecond) * ONE_SECOND;
        showTime();
        if (remainingMillis > 0) {
            // onCountDownStart fires only when no count was under way, so changing one part in the
            // middle of a count restarts it without a second start call.
            if (!running) {
                running = true;
                if (listener != null) {
                    listener.onCountDownStart();
                }
            }
            postDelayed(tick, ONE_SECOND);
        } else {
            running = false;
        }
    }

    private void showTime() {
        long seconds = remainingMillis / ONE_SECOND;
        // Example: 3725 seconds show as 01:02:05. Hours are not wrapped, so 100 hours show as
        // 100:00:00.
        setText(String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the tick stops callbacks into a detached view, and clearing running makes a
        // later setter call report a fresh start.
        removeCallbacks(tick);
        running = false;
    }

    public interface EasyCountDownListener {
        void onCountDownStart();

        /**
         * @param surplusTimes milliseconds left when the count was stopped
         */
        void onCountDownStop(long surplusTimes);

        void onCountDownTimeError();

        void onCountDownCompleted();
    }
}
