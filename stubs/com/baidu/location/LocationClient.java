// Stand-in for the Baidu location SDK (not served by any registry): only what the app calls.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its listeners and options and knows whether it is started. No location service of its own
 * runs here: a fix is the device's last known position (Android's location service), handed to the
 * listeners on the main thread after start or requestLocation; none comes while the device knows
 * none.
 */
public class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final List<BDAbstractLocationListener> abstractListeners = new ArrayList<>();
    private LocationClientOption option;
    private boolean started;

    private final Context context;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        abstractListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        // The option is only stored: scan span, coordinate type and GPS settings never change what
        // requestLocation does, unlike the SDK, where a scan span of 1000 ms or more brings
        // repeated fixes.
        this.option = option;
    }

    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Asks for a fix: the newest last known position of the device's location providers, if any.
     */
    public void requestLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        try {
            for (String provider : manager.getAllProviders()) {
                Location one = manager.getLastKnownLocation(provider);
                if (one != null && (last == null || one.getTime() > last.getTime())) {
                    last = one;
                }
            }
        } catch (SecurityException noPermission) {
            return;
        }
        if (last == null) {
            return;
        }
        // Coordinates go out as the device reports them, with no conversion to the coordinate type
        // set, unlike the SDK.
        final BDLocation fix = new BDLocation(last.getLatitude(), last.getLongitude(), last.getAccuracy(), last.getBearing());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(fix);
                }
                for (BDAbstractLocationListener listener : new ArrayList<>(abstractListeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }
}
