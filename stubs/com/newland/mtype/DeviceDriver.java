// Stand-in for the card reader SDK (not served by any registry): only what the app's driver calls.
package com.newland.mtype;

import android.content.Context;

import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;
import com.newland.mtypex.usb.UsbV100ConnParams;

/**
 * Opens a connection to a reader over USB or Bluetooth.
 */
public interface DeviceDriver {

    Device connect(Context context, UsbV100ConnParams params, DeviceEventListener<ConnectionCloseEvent> listener);

    Device connect(Context context, BlueToothV100ConnParams params, DeviceEventListener<ConnectionCloseEvent> listener);
}
