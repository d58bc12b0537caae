/*
 * Rejects repeat taps using one static timestamp shared by both overloads.
 */
package com.calriria.agent.common.util;

public class ClickFilter {
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // The timestamp updates even on a rejected tap, so taps every 800 ms all stay rejected;
        // the first call returns false since the timestamp starts at 0.
        if (time - lastClickTime < 1000) {
            lastClickTime = time;
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean isFastDoubleClick(long limitTime) {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < limitTime) {
            lastClickTime = time;
            return true;
        }
        lastClickTime = time;
        return false;
    }

}
