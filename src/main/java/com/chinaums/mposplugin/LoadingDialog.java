/*
 * Holds at most one ProgressDialog in a static field. Both methods lock the class, so calls to
 * show and dismiss from different callers cannot leave two dialogs open.
 */
package com.chinaums.mposplugin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The one loading dialog of the plugin pages: show replaces any dialog still open, dismiss
 * closes it (and may be called when none is open).
 */
public class LoadingDialog {

    private static ProgressDialog dialog;

    private LoadingDialog() {
    }

    public static synchronized void show(Context context, String msg, boolean cancelable,
                                         DialogInterface.OnDismissListener onDismiss) {
        // Closing a still-showing previous dialog first runs that dialog's own dismiss listener,
        // if it has one, before the new dialog appears.
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
    }

    public static synchronized void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
