/*
 * Wraps the null checks around resetting the reader, so callers such as UmsPayManager can call it
 * without knowing whether a driver exists.
 */
package com.chinaums.mposplugin;

import com.chinaums.mposplugin.model.DriverInfo;

/**
 * Driver chores shared by the plugin pages.
 */
public class DriverHelper {

    private DriverHelper() {
    }

    /**
     * Cancels whatever the reader is doing, so the next job starts clean. Nothing happens while
     * no driver is chosen.
     */
    public static void reset(DriverInfo driverInfo) {
        if (driverInfo != null && driverInfo.driver != null) {
            driverInfo.driver.resetUMSSwipe();
        }
    }
}
