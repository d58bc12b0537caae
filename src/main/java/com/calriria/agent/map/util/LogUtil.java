/*
 * Wraps android.util.Log behind static helpers that use a fixed default tag and drop all Log
 * output when isPrint is false. Debug calls also append the message to an in-memory list, which
 * exists only after setState(true) and is dropped by setState(false), so setState controls both
 * the flag and the list's lifetime.
 */
package com.calriria.agent.map.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LogUtil {

    private static boolean isPrint = true;
    private static boolean isDebug = false;
    /**
     * Created or emptied by setState(true) and set to null by setState(false); it collects only
     * messages passed to d while isDebug is true.
     */
    private static List<String> logList;
    public static final String TAG = "qfangjoin";
    public static final String MSG = "log msg is null.";

    public static void v(String tag, String msg) {
        print(Log.VERBOSE, tag, msg);
    }

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
        // Recording into logList happens even when isPrint is false, because that overload never
        // checks isPrint; a null msg is recorded as null.
        print(isDebug, msg);
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void i(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void w(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void e(String msg, Throwable e) {
        if (!isPrint) {
            return;
        }
        Log.e(TAG, msg, e);
    }

    public static void e(String tag, String msg, Throwable e) {
        if (!isPrint) {
            return;
        }
        Log.e(tag, msg, e);
    }

    private static void print(int priority, String tag, String msg) {
        if (!isPrint) {
            return;
        }
        // A null message logs the fixed MSG text at error priority under the same tag, whatever
        // priority was asked for.
        if (msg == null) {
            Log.e(tag, MSG);
            return;
        }
        switch (priority) {
            case Log.VERBOSE:
                Log.v(tag, msg);
                break;
            case Log.DEBUG:
                Log.d(tag, msg);
                break;
            case Log.INFO:
                Log.i(tag, msg);
                break;
            case Log.WARN:
                Log.w(tag, msg);
                break;
            case Log.ERROR:
                Log.e(tag, msg);
                break;
            default:
                Log.d(tag, msg);
                break;
        }
    }

    private static void print(boolean isDebug, String msg) {
        if (isDebug) {
            if (logList != null) {
                logList.add(msg);
            }
        }
    }

    public static void setState(boolean isDebug) {
        // Turning debug on always starts from an empty list, discarding anything collected
        // earlier.
        if (isDebug) {
            if (logList == null) {
                logList = new ArrayList<String>();
            } else {
                logList.clear();
            }
        } else {
            if (logList != null) {
                logList.clear();
                logList = null;
            }
        }
        LogUtil.isDebug = isDebug;
    }
    /**
     * 根据类名动态生成Tag
     * @param cls 需要打印log的的类
     * @return 拼接后的Tag
     */
    public static String getLogUtilsTag(Class<? extends Object> cls){
       return TAG+"."+cls.getSimpleName();
    }
}
