/*
 * Builds and starts intents for app screens, system settings pages and other installed apps, and
 * adds the new-task flag where the context is not an activity. The activity helpers share
 * putExtras for their parameters and can finish the calling activity after the start. The
 * remaining methods are thin wrappers over system services and, for copyData, StringUtils.
 */
package com.calriria.agent.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.io.Serializable;
import java.util.Map;

/**
 * Starting screens and system pages: activities with their extras, back, system settings, other
 * apps, the clipboard.
 */
public class SystemUtil {

    private static final String PACKAGE_WECHAT = "com.tencent.mm";
    private static final String PACKAGE_QQ = "com.tencent.mobileqq";

    public static void gotoActivity(Activity activity, Class<?> cls, boolean finish) {
        gotoActivity(activity, cls, finish, null);
    }

    /**
     * Starts the activity with each entry of params as an extra; finishes the current one when
     * finish is true.
     */
    public static void gotoActivity(Activity activity, Class<?> cls, boolean finish, Map<String, Serializable> params) {
        Intent intent = new Intent(activity, cls);
        putExtras(intent, params);
        activity.startActivity(intent);
        // Finishing comes after the start call, so the new screen is already requested when this
        // one closes.
        if (finish) {
            activity.finish();
        }
    }

    /**
     * Starts the activity for a result with each entry of params as an extra; finishes the current
     * one when finish is true.
     */
    public static void gotoActivityForResult(Activity activity, Class<?> cls, boolean finish,
                                             Map<String, Serializable> params, int requestCode) {
        Intent intent = new Intent(activity, cls);
        putExtras(intent, params);
        activity.startActivityForResult(intent, requestCode);
        if (finish) {
            activity.finish();
        }
    }

    /**
     * Starts the intent from any context (a service, a receiver, the application) in a new task.
     */
    public static void gotoActivityForNewTask(Context context, Intent intent) {
        // Changes the caller's intent; without the new-task flag, a start from a non-activity
        // context fails.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void putExtras(Intent intent, Map<String, Serializable> params) {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, Serializable> entry : params.entrySet()) {
            // Each value goes through the Serializable overload of putExtra; a null map adds
            // nothing.
            intent.putExtra(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Closes the screen, hiding the soft keyboard first.
     */
    public static void goBack(Activity activity) {
        // The keyboard is hidden before finish, while the activity's window is still attached.
        KeyBoardUtils.hideKeyboard(activity);
        activity.finish();
    }

    /**
     * Starts the service; from Android 8 on, as a foreground service.
     */
    public static void startOForegroundService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 a background app cannot use startService, and the started service
            // must call startForeground soon after or the system stops it.
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static boolean isGpsOPen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts; network-based location being on does not make this true.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void goToGpsSettings(Context context) {
        startSettings(context, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Opens this app's page in the system settings (permissions, notifications).
     */
    public static void goToAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The data URI has the form package:<this app's package name>, which selects this app's
        // details page.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        startSettings(context, intent);
    }

    public static void gotoNetworkSetting(Context context) {
        startSettings(context, new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    private static void startSettings(Context context, Intent intent) {
        // An activity context starts the page in its own task; any other context needs the
        // new-task flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens WeChat; does nothing when it is not installed.
     */
    public static void goToWeChat(Activity activity) {
        launchApp(activity, PACKAGE_WECHAT);
    }

    /**
     * Opens QQ; does nothing when it is not installed.
     */
    public static void goToQQ(Activity activity) {
        launchApp(activity, PACKAGE_QQ);
    }

    private static void launchApp(Activity activity, String packageName) {
        // Null when the package is not installed or has no launcher activity, in which case
        // nothing happens.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Puts the text on the clipboard.
     */
    public static void copyData(String text) {
        // Uses the application context, so callers need no context of their own.
        StringUtils.copyData(SaasApplicationContext.application, text);
    }
}
