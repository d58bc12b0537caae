/*
 * Both coordinate getters ask lastKnown, which reads the cached fix of every enabled provider and
 * keeps the newest. No new fix is requested, so the values can be old or missing.
 */
package com.chinaums.mposplugin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.chinaums.mposplugin.app.MyApplication;

/**
 * The phone's last known position for the request's location fields; "" when there is none or
 * the app may not read it.
 */
public class LocationUtils {

    private LocationUtils() {
    }

    public static String getLongitude() {
        Location location = lastKnown();
        // The double in degrees is turned into text by String.valueOf, e.g. a longitude of 120.5
        // gives "120.5".
        return location == null ? "" : String.valueOf(location.getLongitude());
    }

    public static String getLatitude() {
        Location location = lastKnown();
        return location == null ? "" : String.valueOf(location.getLatitude());
    }

    /**
     * No address lookup is made; the address is sent empty.
     */
    public static String getAddress() {
        return "";
    }

    @SuppressLint("MissingPermission")
    private static Location lastKnown() {
        Context context = MyApplication.getContext();
        if (context == null) {
            return null;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        Location best = null;
        try {
            // getProviders(true) lists only enabled providers, and the fix with the larger getTime
            // wins. For example, a network fix at 2000 ms beats a GPS fix at 1000 ms; on equal
            // times the provider listed first stays.
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            // Without location permission the lookup throws; the getters then return empty
            // strings.
            return null;
        }
        return best;
    }
}
