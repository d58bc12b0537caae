/*
 * Static getters that read the host app's package data through the context held in MyApplication.
 * Each falls back to the empty string whenever the context, the package entry or the value is
 * missing, so callers never see null.
 */
package com.chinaums.mposplugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.chinaums.mposplugin.app.MyApplication;

/**
 * The host app as the plugin reports it in requests: version, client type and name.
 */
public class AppInfo {

    /**
     * Client type sent as dType and orderSource.
     */
    public static final String APP_TYPE = "ANDROID";

    private AppInfo() {
    }

    /**
     * The host app's versionName, or "" when it cannot be read.
     */
    public static String getClientVersion() {
        Context context = MyApplication.getContext();
        if (context == null) {
            return "";
        }
        try {
            // Looks up the host app's own package with no extra flags; only versionName is used
            // from the result.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppType() {
        return APP_TYPE;
    }

    /**
     * The host app's label, or "" without a context.
     */
    public static String getAppName() {
        Context context = MyApplication.getContext();
        if (context == null) {
            return "";
        }
        // loadLabel returns the package name when the app has no label, so a non-empty string
        // normally comes back once a context exists.
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }
}
