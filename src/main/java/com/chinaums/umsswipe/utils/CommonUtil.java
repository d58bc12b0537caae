/*
 * Static helpers shared across the app: one loading spinner, an on-screen log panel, key#value
 * formatting of a Hashtable, a null-or-empty string check and fixed endpoint strings. The spinner
 * is held in the static dialogLoading field. showLoading does nothing while that field is set, so
 * every showLoading must be paired with cancelLoading. The log methods write to txtOutput and
 * scrollView, which the caller must assign first.
 */
package com.chinaums.umsswipe.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Hashtable;

public class CommonUtil {
    public static final String TAG = "CommonUtil";

    private static final String serverURL = "http://203.0.113.10:9131/console-webapp/services/auth/authDevice";
    public static final String orderfrontURL = "http://203.0.113.10:9132/ac_front/order";
    public static final String payfrontURL = "http://203.0.113.10:9132/ac_front/pay";
    public static final String notifyfrontURL = "http://203.0.113.10:9132/ac_front/notify";

    /********************************* 加载等待提示框Begin ********************************/
    public static ProgressDialog dialogLoading;
    /**
     * This does nothing on dismiss, so dialogLoading is not cleared here; only cancelLoading
     * resets it.
     */
    static DialogInterface.OnDismissListener listenerDismissLoading = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {

        }
    };

    public static String getServerURL() {
        return serverURL;
    }

    public static void showLoading(Context context) {
        CommonUtil.showLoading(context, "网络通讯中...");
    }

    public static void showLoading(Context context, String strMessage) {
        // Only one spinner exists at a time: while an earlier dialog is still referenced, the call
        // returns and the new message is ignored.
        if (CommonUtil.dialogLoading != null) return;

        // A null context, or an Activity that is finishing, gets no dialog; the error is logged
        // and dialogLoading stays null.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            Log.e("showLoading(), Context Error:" + context);
            return;
        }

        CommonUtil.dialogLoading = new ProgressDialog(context);
        CommonUtil.dialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        Window window = CommonUtil.dialogLoading.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The window is slightly translucent, and clearing FLAG_DIM_BEHIND stops the screen behind
        // it from being darkened.
        params.alpha = 0.9f;
        window.setAttributes(params);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        CommonUtil.dialogLoading.setTitle(null);
        CommonUtil.dialogLoading.setMessage(strMessage);
        CommonUtil.dialogLoading.setIndeterminate(false);
        // Back cannot dismiss the spinner, so cancelLoading is the only way to remove it.
        CommonUtil.dialogLoading.setCancelable(false);

        CommonUtil.dialogLoading.setOnDismissListener(CommonUtil.listenerDismissLoading);

        CommonUtil.dialogLoading.show();
    }

    public static void cancelLoading() {
        if (CommonUtil.dialogLoading != null && CommonUtil.dialogLoading.isShowing()) {
            CommonUtil.dialogLoading.cancel();
        }
        // The field is cleared even when the dialog was not showing, so the next showLoading can
        // build a fresh one.
        CommonUtil.dialogLoading = null;
    }

    public static TextView txtOutput;
    public static ScrollView scrollView;

    /**
     * Both log overloads touch the views directly, so they need txtOutput and scrollView set and
     * must run on the UI thread.
     */
    public static void log(String msg) {
        txtOutput.append(msg + "\n");
        scrollDown(scrollView);
    }

    public static void log(Hashtable<String, String> result) {
        txtOutput.append(formatHashtable(result));
        scrollDown(scrollView);
    }

    public static void scrollDown(final ScrollView scrollView) {
        // The scroll is posted so it runs after the appended text is laid out; scrolling at once
        // could stop short of the new last line.
        scrollView.post(new Runnable() {
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * Each entry becomes one line, e.g. {amt=100} gives "amt#100\n". Lines follow Hashtable
     * iteration order, not insertion order. A null table gives an empty string, and the result is
     * also sent to the log.
     */
    public static String formatHashtable(Hashtable<String, String> result) {
        StringBuffer buf = new StringBuffer();
        if (result == null)
            return "";
        for (String key : result.keySet()) {
            buf.append(key);
            buf.append("#");
            buf.append(result.get(key));
            buf.append("\n");
        }
        Log.e(buf.toString());
        return buf.toString();
    }

    //判空工具
    public static boolean isNullOrEmpty(String srcString) {
        if (TextUtils.isEmpty(srcString)) {
            return true;
        } else {
            // The literal text "null" in any case, e.g. "NULL", also counts as empty.
            if (srcString.toLowerCase().equals("null")) {
                return true;
            } else {
                return false;
            }
        }
    }
}
