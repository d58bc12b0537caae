/*
 * Keeps one DriverInfo for the whole process. selectDriver overwrites its fields in place, and
 * getDriverInfo hands out that same object, which UmsPayManager reads at the start of each
 * request.
 */
package com.chinaums.mposplugin;

import android.content.Context;

import com.chinaums.mposplugin.model.DriverInfo;
import com.chinaums.umsswipe.drivers.UmsSwipeDriverFactory;

/**
 * The card reader chosen for this process. Until a reader is chosen the driver id is negative and
 * the pages ask for the device setup.
 */
public class DriverManager {

    /**
     * Never replaced, so a reference taken earlier sees later selections; driverId starts at -1
     * from DriverInfo.
     */
    private static final DriverInfo driverInfo = new DriverInfo();

    private DriverManager() {
    }

    public static DriverInfo getDriverInfo() {
        return driverInfo;
    }

    /**
     * Chooses the reader: builds its driver with UmsSwipeDriverFactory (driverId is one of the
     * factory's indexes) and keeps the Bluetooth name and address to connect to.
     */
    public static synchronized DriverInfo selectDriver(Context context, int driverId, String driverName, String driverIdentifier) {
        driverInfo.driver = UmsSwipeDriverFactory.newDriverInstance(driverId, context);
        driverInfo.driverId = driverId;
        driverInfo.driverName = driverName;
        driverInfo.driverIdentifier = driverIdentifier;
        return driverInfo;
    }
}
