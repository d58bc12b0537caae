// Stand-in for the card reader SDK (not served by any registry): only what the app's driver calls.
package com.newland.me;

import android.content.Context;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceDriver;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;
import com.newland.mtypex.usb.UsbV100ConnParams;

/**
 * The driver the app loads by name. There is no reader to reach here: every connect fails.
 */
public class MESeriesDriver implements DeviceDriver {

    /** Code of the failure: no reader answered. */
    private static final int NO_DEVICE = -1;

    @Override
    public Device connect(Context context, UsbV100ConnParams params, DeviceEventListener<ConnectionCloseEvent> listener) {
        throw new DeviceRTException(NO_DEVICE, "no card reader on USB");
    }

    @Override
    public Device connect(Context context, BlueToothV100ConnParams params,
                          DeviceEventListener<ConnectionCloseEvent> listener) {
        throw new DeviceRTException(NO_DEVICE, "no card reader over Bluetooth");
    }
}
