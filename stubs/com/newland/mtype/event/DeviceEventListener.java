// Stand-in for the card reader SDK (not served by any registry): only what the app's driver calls.
package com.newland.mtype.event;

import android.os.Handler;

public interface DeviceEventListener<T extends DeviceEvent> {

    void onEvent(T event, Handler handler);

    /**
     * The handler to call onEvent on; null lets the library choose.
     */
    Handler getUIHandler();
}
