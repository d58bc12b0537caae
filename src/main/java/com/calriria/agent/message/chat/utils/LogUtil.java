/*
 * Static logging helpers over android.util.Log that stay silent while isPrint is false. Tagless
 * overloads use the default TAG. Debug messages are also copied into an in-memory list, but only
 * after setState(true) has created that list.
 */
package com.calriria.agent.message.chat.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LogUtil {

	public static final String TAG = "qfangjoin";
	public static final String MSG = "log msg is null.";
	private static boolean isPrint = true;
	private static boolean isDebug = false;
	/**
	 * Non-null only while collection is enabled through setState(true).
	 */
	private static List<String> logList;
	public static void v(String tag, String msg) {
		print(Log.VERBOSE, tag, msg);
	}
	
	public static void v(String msg) {
		v(TAG, msg);
	}
	
	public static void d(String tag, String msg) {
		print(Log.DEBUG, tag, msg);
		// Copies the message into logList when debug collection is on.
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

	public static void e(String msg, Throwable throwable) {
		if (!isPrint) {
			return;
		}

		Log.e(TAG, msg, throwable);
	}

	public static void e(String tag, String msg, Throwable throwable) {
		if (!isPrint) {
			return;
		}

		Log.e(tag, msg, throwable);
	}

	private static void print(int level, String tag, String msg) {
		if (!isPrint) {
			return;
		}
		// A null message logs a fixed error under the same tag, so Log never receives null.
		if (msg == null) {
			Log.e(tag, MSG);
			return;
		}

		switch (level) {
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

	private static void print(boolean isFlag, String msg) {
		if (isFlag) {
			// With collection enabled but no list present, the message is dropped.
			if (logList == null) {
				return;
			}

			logList.add(msg);
		}
	}

	/**
	 * 开启调试模式后，将 d 级别的 log 信息收集到内存列表中<br>
	 */
	public static void setState(boolean flag) {

		// Enabling again empties the existing list, so collection restarts from nothing.
		if (flag) {
			if (logList == null) {
				logList = new ArrayList<String>();
			} else {
				logList.clear();
			}

		} else {
			// Disabling drops the list, so earlier messages are lost.
			if (logList != null) {
				logList.clear();
				logList = null;
			}
		}

		isDebug = flag;
	}

	/**
	 * Builds a per-class tag; for ChatToast this gives "qfangjoin.ChatToast".
	 */
	public static String getLogUtilsTag(Class<? extends Object> clazz) {
		return TAG + "." + clazz.getSimpleName();
	}

}
