/*
 * Builds a new MyDeviceLogger on every call, so two requests for the same tag give separate
 * objects.
 */
package com.newland.umsswipe.log;

/**
 * Hands out the driver's loggers by tag.
 */
public class DeviceLoggerFactory {

    private DeviceLoggerFactory() {
    }

    public static MyDeviceLogger getLogger(String tag) {
        return new MyDeviceLogger(tag);
    }
}
