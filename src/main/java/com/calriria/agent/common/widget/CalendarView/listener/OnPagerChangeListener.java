package com.calriria.agent.common.widget.CalendarView.listener;

/**
 * Told when the calendar shows another month.
 */
public interface OnPagerChangeListener {
    /**
     * @param date year and month (1-12) now shown
     */
    void onPagerChanged(int[] date);
}
