/*
 * Shows short or long toasts styled with a common background drawable, padding and white text,
 * from either a string or a string resource id. All four public entry points lead into showTast,
 * which keeps the current toast in a shared static field. How that field is reused depends on the
 * platform version.
 */
package com.calriria.agent.common.util;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calriria.agent.common.R;

public class ToastHelper {

    /**
     * 用Toast显示消息
     */
    public static Toast toast;

    /**
     * 设置toast的 padding
     */
    private static void setPadding(Context context, View toastView) {
        // Horizontal padding is 16 and vertical padding is 4, each passed through
        // DisplayUtil.dip2px with the given context.
        toastView.setPadding(DisplayUtil.dip2px(context, 16), DisplayUtil.dip2px(context, 4),
                DisplayUtil.dip2px(context, 16), DisplayUtil.dip2px(context, 4));
    }

    private static void showTast(Context context, String content, int duration) {
        // Below Android P, one styled toast is created on first use. After that, only its text and
        // duration are replaced before it is shown again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            if (null == toast) {
                toast = Toast.makeText(context, content, duration);
                toast.getView().setBackgroundResource(R.drawable.common_toast_bg);
                setPadding(context, toast.getView());
                // Looks up the platform's message TextView inside the toast view so its text can
                // be recolored.
                TextView tv = toast.getView().findViewById(android.R.id.message);
                tv.setTextColor(ContextCompat.getColor(context.getApplicationContext(), R.color.white));
            } else {
                toast.setText(content);
                toast.setDuration(duration);
            }
            toast.show();
        } else {
            // From P upward, the previous toast is cancelled and dropped, and a fresh styled toast
            // is built on every call.
            if (null != toast) {
                toast.cancel();
                toast = null;
            }
            toast = Toast.makeText(context, content, duration);
            toast.getView().setBackgroundResource(R.drawable.common_toast_bg);
            setPadding(context, toast.getView());
            TextView tv = toast.getView().findViewById(android.R.id.message);
            tv.setTextColor(ContextCompat.getColor(context.getApplicationContext(), R.color.white));
            toast.show();
        }
    }

    /**
     * 长时间显示 Toast
     *
     * @param info    显示的内容
     * @param context 上下文
     */
    public static void ToastLg(final String info, final Context context) {
        showTast(context, info, Toast.LENGTH_LONG);
    }


    /**
     * 长时间显示 Toast
     *
     * @param StringRId resources key of string
     * @param context   上下文
     */
    public static void ToastLg(final int StringRId, final Context context) {
        // Resolves the resource id to text first, so an unknown id fails here before any toast is
        // touched.
        String info = context.getResources().getString(StringRId);
        showTast(context, info, Toast.LENGTH_LONG);
    }

    /**
     * 短时间显示 Toast
     *
     * @param info    显示的内容
     * @param context 上下文
     */
    public static void ToastSht(final String info, final Context context) {
        showTast(context, info, Toast.LENGTH_SHORT);
    }


    /**
     * 短时间显示 Toast
     *
     * @param StringRId resources key of string
     * @param context   上下文
     */
    public static void ToastSht(final int StringRId, final Context context) {
        String info = context.getResources().getString(StringRId);
        showTast(context, info, Toast.LENGTH_SHORT);

    }

}
