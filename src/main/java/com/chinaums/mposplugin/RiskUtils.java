/*
 * Three independent checks that share no state except the private preferences file holding the
 * client id. The root check looks only at fixed file paths, and the hooking check only at whether
 * one package name is installed. The client id is created lazily and then reused for every later
 * request.
 */
package com.chinaums.mposplugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.UUID;

/**
 * Risk facts sent with payment requests: rooted phone, hooking framework installed, and a client
 * id that stays the same for this installation.
 */
public class RiskUtils {

    /**
     * Checked in order; the first path that exists ends the scan.
     */
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su",
            "/vendor/bin/su", "/su/bin/su", "/data/local/xbin/su", "/data/local/bin/su"
    };
    private static final String XPOSED_INSTALLER = "de.robv.android.xposed.installer";
    private static final String PREFS = "umsmpospi_risk";
    private static final String KEY_CLIENT_ID = "riskClientId";

    private RiskUtils() {
    }

    /**
     * True when an su binary is present in one of the usual places.
     */
    public static boolean isRooted() {
        // Only whether the file exists counts; whether the binary can run is not tested.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isXposedInstalled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // Only whether the lookup throws NameNotFoundException matters; the returned
            // PackageInfo is discarded.
            context.getPackageManager().getPackageInfo(XPOSED_INSTALLER, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A random id made on first use and kept in the app's preferences.
     */
    public static String getRiskClientId(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_CLIENT_ID, null);
        if (id == null) {
            // randomUUID's 36-character text minus its four dashes leaves 32 hex characters. The
            // id is then stored, so later calls return the same value until the app's data is
            // cleared.
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, id).apply();
        }
        return id;
    }
}
