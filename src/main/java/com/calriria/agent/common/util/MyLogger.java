/*
 * Process-wide logging facade that forwards every call to KLog and adds stack-trace text for
 * throwables. A single shared instance is reached through getLogger, and setTag configures KLog
 * itself.
 */
package com.calriria.agent.common.util;

import android.util.Log;

import com.socks.library.KLog;

public class MyLogger {

    private MyLogger() {

    }

    /**
     * The holder class is loaded only on first access, so the single instance is created lazily
     * under class-initialization thread safety.
     */
    public static MyLogger getLogger() {
        return MyLoggerHolder.instance;
    }

    public void w(String content) {
        KLog.w(null, content);
    }

    public void w(String tag, String content) {
        KLog.w(tag, content);
    }

    public void i(String content) {
        KLog.i(null, content);
    }

    public void i(String tag, String content) {
        KLog.i(tag, content);
    }

    public void v(String content) {
        KLog.v(null, content);
    }

    public void v(String tag, String content) {
        KLog.v(tag, content);
    }

    public void d(String content) {
        KLog.d(null, content);
    }

    public void d(String tag, String content) {
        KLog.d(tag, content);
    }

    public void e(String content) {
        KLog.e(null, content);
    }

    /**
     * Logs under a null tag: a fixed prefix, a newline, then the throwable's stack trace text.
     */
    public void error(Throwable e) {
        String content = "Error !!!" + "\n" + Log.getStackTraceString(e);
        KLog.e(null, content);
    }

    public void e(String tag, String content, Throwable e) {
        String content1 = content + "\n" + Log.getStackTraceString(e);
        KLog.e(tag, content1);
    }

    public void e(String tag, String content) {
        KLog.e(tag, content);
    }

    /**
     * Reconfigures KLog globally, so it affects every caller, not just this instance.
     */
    public void setTag(boolean isShowLog, String tag) {
        KLog.init(isShowLog, tag);
    }


    public static class MyLoggerHolder {
        public static final MyLogger instance = new MyLogger();
    }

}
