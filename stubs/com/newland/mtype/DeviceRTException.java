// Stand-in for the card reader SDK (not served by any registry): only what the app's driver calls.
package com.newland.mtype;

/**
 * A reader call failed; code says why.
 */
public class DeviceRTException extends RuntimeException {

    private final int code;

    public DeviceRTException(int code, String message) {
        super(message);
        this.code = code;
    }
}
