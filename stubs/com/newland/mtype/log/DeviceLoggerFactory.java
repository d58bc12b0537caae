// Stand-in for the card reader SDK (not served by any registry): only what the app's driver calls.
package com.newland.mtype.log;

public class DeviceLoggerFactory {

    public static DeviceLogger getLogger(String tag) {
        return new DeviceLogger(tag);
    }
}
