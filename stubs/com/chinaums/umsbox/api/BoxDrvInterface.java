// Stand-in for the audio-jack box reader driver API (device SDK, not served by any registry): only what the app calls.
package com.chinaums.umsbox.api;

import android.content.Context;

/**
 * Driver of an audio-jack card reader box: open, send APDUs, replies come to the registered
 * callback.
 */
public interface BoxDrvInterface {

    void initDriver(Context context);

    /**
     * Opens the box; false when no box answers.
     */
    boolean checkAndOpenDevice();

    void closeDevice();

    void register(BoxDrvCallback callback);

    void send(byte[] apdu);
}
