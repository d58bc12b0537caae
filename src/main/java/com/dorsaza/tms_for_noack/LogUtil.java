/*
 * Thin wrapper so this package logs through one class. d and e map to the API methods of the same
 * name, and info maps to its log method.
 */
package com.dorsaza.tms_for_noack;

/**
 * Log of the Bluetooth downloader; writes through the communication API's LogUtil.
 */
class LogUtil {

    private LogUtil() {
    }

    static void d(String tag, String msg) {
        com.dorsaza.liu.comm.api.LogUtil.d(tag, msg);
    }

    static void e(String tag, String msg) {
        com.dorsaza.liu.comm.api.LogUtil.e(tag, msg);
    }

    static void info(String tag, String msg) {
        com.dorsaza.liu.comm.api.LogUtil.log(tag, msg);
    }
}
