/*
 * Runs the runtime permission flow for an Activity or a support Fragment passed as Object.
 * requestPermissions skips the permissions already held, may show a rationale dialog, then asks
 * the system through the fragment or the activity. The screen must pass its
 * onRequestPermissionsResult back here, where the answers are sorted and the PermissionCallback
 * methods are called. After a denial, checkDeniedPermissionsNeverAskAgain can send the user to
 * system settings. No state is kept between calls; the request code ties each request to its
 * answer.
 */
package com.calriria.agent.common.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions: checks them, asks the system for the missing ones, and passes the system's
 * answer on to the asking screen as granted (every permission granted) or denied.
 */
public class EasyPermissions {

    /**
     * Implemented by a screen that asks for permissions through this class.
     */
    public interface PermissionCallback {

        /**
         * Every permission asked for with this request code was granted.
         */
        void onPermissionGranted(int requestCode, List<String> perms);

        /**
         * At least one permission was denied; perms holds the denied ones.
         */
        void onPermissionDenied(int requestCode, List<String> perms);
    }

    /**
     * Returns true for an empty list and stops at the first permission that is not granted.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Object object, int requestCode, String[] perms) {
        // Passes no rationale, so this path never shows an explanation dialog.
        requestPermissions(object, null, requestCode, perms);
    }

    /**
     * Reports granted at once when every permission is held. Otherwise asks the system; when the
     * system says an explanation is due and a rationale is given, it is shown first, and closing it
     * without agreeing reports the missing permissions as denied.
     *
     * @param object an Activity or a support Fragment, which gets the result in its
     *               onRequestPermissionsResult and should pass it to
     *               {@link #onRequestPermissionsResult}
     */
    public static void requestPermissions(final Object object, String rationale, final int requestCode, final String[] perms) {
        // Throws IllegalArgumentException for anything but an Activity or a support Fragment.
        final Activity activity = getActivity(object);
        final List<String> missing = new ArrayList<>();
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                missing.add(perm);
            }
        }
        // When every permission is held, the callback gets a new list of all requested permissions
        // and the system is not asked.
        if (missing.isEmpty()) {
            if (object instanceof PermissionCallback) {
                ((PermissionCallback) object).onPermissionGranted(requestCode, new ArrayList<>(Arrays.asList(perms)));
            }
            return;
        }

        // The system wants an explanation when any missing permission was denied before without
        // "don't ask again".
        boolean showRationale = false;
        for (String perm : missing) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                showRationale = true;
                break;
            }
        }
        if (showRationale && !TextUtils.isEmpty(rationale)) {
            // The dialog is not cancelable, so it closes only through one of its two buttons and
            // the caller always hears back.
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Asks for the whole perms array, held ones included, which the system
                            // reports as granted.
                            executePermissionsRequest(object, perms, requestCode);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel never reaches the system, so onRequestPermissionsResult is
                            // not called; denied is reported here with the missing list instead.
                            if (object instanceof PermissionCallback) {
                                ((PermissionCallback) object).onPermissionDenied(requestCode, missing);
                            }
                        }
                    })
                    .setCancelable(false)
                    .show();
        } else {
            executePermissionsRequest(object, perms, requestCode);
        }
    }

    /**
     * Passes the system's answer on to the object when it is a PermissionCallback: granted when
     * every permission was granted, else denied with the denied ones.
     */
    public static void onRequestPermissionsResult(Object object, int requestCode, String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching grant result counts as denied. For example,
            // permissions [A, B] with grantResults [GRANTED] gives granted [A] and denied [B].
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (!(object instanceof PermissionCallback)) {
            return;
        }
        PermissionCallback callback = (PermissionCallback) object;
        // Empty arrays leave both lists empty, which is reported as denied with an empty list, not
        // as granted.
        if (denied.isEmpty() && !granted.isEmpty()) {
            callback.onPermissionGranted(requestCode, granted);
        } else {
            callback.onPermissionDenied(requestCode, denied);
        }
    }

    /**
     * When one of the denied permissions may no longer be asked for ("don't ask again"), shows the
     * message with a button that opens this app's system settings.
     *
     * @return true when the message was shown
     */
    public static boolean checkDeniedPermissionsNeverAskAgain(Object object, String message, List<String> deniedPerms) {
        final Activity activity = getActivity(object);
        boolean neverAskAgain = false;
        for (String perm : deniedPerms) {
            // After a denial, false from shouldShowRequestPermissionRationale means the user chose
            // not to be asked again; one such permission is enough to show the message.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                neverAskAgain = true;
                break;
            }
        }
        if (!neverAskAgain) {
            return false;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's details page in system settings, where permissions can
                        // be switched on by hand.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
        return true;
    }

    private static void executePermissionsRequest(Object object, String[] perms, int requestCode) {
        // A support Fragment asks through its own requestPermissions, so the answer arrives in the
        // fragment's onRequestPermissionsResult; anything else asks through the activity.
        if (object instanceof Fragment) {
            ((Fragment) object).requestPermissions(perms, requestCode);
        } else {
            ActivityCompat.requestPermissions(getActivity(object), perms, requestCode);
        }
    }

    private static Activity getActivity(Object object) {
        if (object instanceof Activity) {
            return (Activity) object;
        } else if (object instanceof Fragment) {
            return ((Fragment) object).getActivity();
        }
        throw new IllegalArgumentException("Not an Activity or a Fragment: " + object);
    }
}
