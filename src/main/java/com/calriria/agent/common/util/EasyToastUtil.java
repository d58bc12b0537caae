/*
 * Thin wrappers that pass the message and the context, in reverse order, to ToastHelper's short
 * and long toast methods.
 */
package com.calriria.agent.common.util;

import android.content.Context;

/**
 * Short and long toasts, in the app's toast style (see ToastHelper).
 */
public class EasyToastUtil {

    public static void showShort(Context context, String message) {
        ToastHelper.ToastSht(message, context);
    }

    public static void showLong(Context context, String message) {
        ToastHelper.ToastLg(message, context);
    }
}
