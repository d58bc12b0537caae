/*
 * Forwards error messages to LogUtil.e, which writes them at Android's error level.
 */
package com.dorsaza.liu.comm.api;

/**
 * Log entry point used by the terminal API classes; writes through LogUtil.
 */
public class ApiLog {

    private ApiLog() {
    }

    public static void e(String tag, String msg) {
        LogUtil.e(tag, msg);
    }
}
