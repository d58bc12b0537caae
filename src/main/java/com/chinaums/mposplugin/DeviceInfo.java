/*
 * Reads phone identifiers from Android system services through the context held by MyApplication,
 * each getter returning the empty string instead of null. It also keeps the last reader id in a
 * private preferences file. UmsPayManager calls save with the id a reader reported, just before it
 * answers a device-id request.
 */
package com.chinaums.mposplugin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.chinaums.mposplugin.app.MyApplication;

/**
 * Identifiers of the phone and of the last card reader that printed a slip. Values the system
 * does not give (missing permission, no context) come back as "".
 */
public class DeviceInfo {

    /**
     * Name of the private preferences file save writes to; it is a different file from RiskUtils',
     * so the two sets of keys never mix.
     */
    private static final String PREFS = "umsmpospi_device";
    private static final String KEY_DEVICE_ID = "deviceId";

    private DeviceInfo() {
    }

    /**
     * The phone's Android id.
     */
    @SuppressLint("HardwareIds")
    public static String getUdid() {
        Context context = MyApplication.getContext();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getImsi() {
        Context context = MyApplication.getContext();
        if (context == null) {
            return "";
        }
        try {
            // Without the phone-state permission getSubscriberId throws SecurityException, which
            // is caught below and turned into the empty string.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getWifiMac() {
        Context context = MyApplication.getContext();
        if (context == null) {
            return "";
        }
        // Asks the application context for the Wi-Fi service; a null manager, a null connection
        // info or a null address all give the empty string.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }

    /**
     * Keeps the id of the reader that last completed a job.
     */
    public static void save(String deviceId) {
        Context context = MyApplication.getContext();
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // apply updates the in-memory preferences at once and writes to disk in the background. A
        // new id replaces the previous one under the same key.
        prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
    }
}
