/*
 * Shows and hides a full-screen launch dialog from any thread. show remembers the activity weakly,
 * then creates and shows the dialog on that activity's UI thread. hide dismisses whatever dialog
 * is stored, on the UI thread of either the given activity or the remembered one, and then clears
 * it. Both fields are static, so only one dialog is tracked at a time.
 */
package com.calriria.agent.hybrid.react;

import android.app.Activity;
import android.app.Dialog;

import com.calriria.agent.hybrid.R;

import java.lang.ref.WeakReference;

/**
 * 启动界面: a full-screen dialog over a React Native page until the script asks to hide it
 * (QFReactHelper.hideDialog) or the page is destroyed.
 */
public class RNSplashScreen {

    /**
     * Held weakly so the stored activity can still be collected once it is gone.
     */
    public static WeakReference<Activity> mActivity;
    public static Dialog mSplashDialog;

    /**
     * 显示启动界面
     */
    public static void show(final Activity activity) {
        if (activity == null) {
            return;
        }
        mActivity = new WeakReference<>(activity);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No dialog is made for an activity that is already finishing.
                if (!activity.isFinishing()) {
                    mSplashDialog = new Dialog(activity, R.style.hybrid_SplashScreen_Fullscreen);
                    mSplashDialog.setContentView(R.layout.hybrid_launch_screen);
                    // Not cancelable, so the back key can't close it; only hide does.
                    mSplashDialog.setCancelable(false);
                    if (!mSplashDialog.isShowing()) {
                        mSplashDialog.show();
                    }
                }
            }
        });
    }

    /**
     * 隐藏启动界面; with no activity given, the one it was shown on is used.
     */
    public static void hide(Activity activity) {
        if (activity == null) {
            if (mActivity == null) {
                return;
            }
            // get() returns null once the activity has been collected, and then nothing happens.
            activity = mActivity.get();
        }
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSplashDialog != null && mSplashDialog.isShowing()) {
                    mSplashDialog.dismiss();
                }
                // Cleared even when the dialog wasn't showing, so a later hide finds nothing to
                // dismiss.
                mSplashDialog = null;
            }
        });
    }
}
