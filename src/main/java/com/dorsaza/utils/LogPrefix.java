/*
 * Gives the caller-location prefix. Depth 3 names the code that called get, because get, like
 * getCallerInfo, is the only frame between that code and callerInfo.
 */
package com.dorsaza.utils;

/**
 * Prefix of the download log lines: where the log call was made (see DebugUtil.getCallerInfo).
 */
public class LogPrefix {

    private LogPrefix() {
    }

    public static String get() {
        return DebugUtil.callerInfo(3);
    }
}
