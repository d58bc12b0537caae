/*
 * Holds, in one process-wide instance, the SwipeLayout most recently opened. SwipeLayout.setState
 * sets it on open and clears it on close, and the touch handlers ask isShouldSwipe before sliding.
 */
package com.calriria.agent.common.widget;

/**
 * Remembers the one SwipeLayout that is open, so that it can be closed before another row is
 * touched or the list changes.
 */
public class SwipeLayoutManager {

    private static final SwipeLayoutManager INSTANCE = new SwipeLayoutManager();

    /**
     * null when no row is open.
     */
    private SwipeLayout currentLayout;

    private SwipeLayoutManager() {
    }

    public static SwipeLayoutManager getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces any previous row without closing it.
     */
    void setSwipeLayout(SwipeLayout layout) {
        this.currentLayout = layout;
    }

    boolean isCurrentLayout(SwipeLayout layout) {
        return currentLayout == layout;
    }

    /**
     * Whether this row may slide now: yes when no row is open or it is itself the open row.
     */
    boolean isShouldSwipe(SwipeLayout layout) {
        return currentLayout == null || currentLayout == layout;
    }

    /**
     * Slides the open row shut.
     */
    public void closeCurrentLayout() {
        if (currentLayout != null) {
            // close() runs setState, which clears currentLayout through clearCurrentLayout.
            currentLayout.close();
        }
    }

    /**
     * Forgets the open row, for example when the list is rebuilt.
     */
    public void clearCurrentLayout() {
        currentLayout = null;
    }
}
