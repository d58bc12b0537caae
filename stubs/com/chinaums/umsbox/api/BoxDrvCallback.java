// Stand-in for the audio-jack box reader driver API (device SDK, not served by any registry): only what the app calls.
package com.chinaums.umsbox.api;

/**
 * Replies of a BoxDrvInterface driver.
 */
public interface BoxDrvCallback {

    void onReceive(byte[] apdu);

    void onTimeout();

    void onError(int errorCode, String message);

    void onWarning(int warningCode, String message);
}
