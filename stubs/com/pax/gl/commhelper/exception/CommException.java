// Stand-in for the PAX GL comm helper (not served by any registry): only what the app calls.
package com.pax.gl.commhelper.exception;

public class CommException extends Exception {

    public CommException(String message) {
        super(message);
    }
}
