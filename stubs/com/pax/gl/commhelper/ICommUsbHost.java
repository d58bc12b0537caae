// Stand-in for the PAX GL comm helper (not served by any registry): only what the app calls.
package com.pax.gl.commhelper;

import android.hardware.usb.UsbDevice;

/**
 * A link to a terminal over USB, with this device as host.
 */
public interface ICommUsbHost extends IComm {

    void setUsbDevice(UsbDevice device, Object extra, int interfaceIndex);

    void setPaxSpecialDevice(boolean special);
}
