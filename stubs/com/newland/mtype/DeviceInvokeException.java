// Stand-in for the card reader SDK (not served by any registry): only what the app's driver calls.
package com.newland.mtype;

/**
 * The reader answered a call with an error; nativeCode is the reader's own code.
 */
public class DeviceInvokeException extends RuntimeException {

    private final String nativeCode;

    public DeviceInvokeException(String nativeCode, String message) {
        super(message);
        this.nativeCode = nativeCode;
    }

    public String getNativeCode() {
        return nativeCode;
    }
}
