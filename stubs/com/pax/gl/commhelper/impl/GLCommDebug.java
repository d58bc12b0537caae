// Stand-in for the PAX GL comm helper (not served by any registry): only what the app calls.
package com.pax.gl.commhelper.impl;

/**
 * Holds the log level of the comm helper.
 */
public class GLCommDebug {

    private static EDebugLevel debugLevel;

    /**
     * Only stored; this stub logs nothing.
     */
    public static void setDebugLevel(EDebugLevel level) {
        debugLevel = level;
    }

    public enum EDebugLevel {
        DEBUG_LEVEL_ALL
    }
}
