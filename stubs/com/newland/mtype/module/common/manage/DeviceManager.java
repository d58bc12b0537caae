// Stand-in for the card reader SDK (not served by any registry): only what the app's driver calls.
package com.newland.mtype.module.common.manage;

import java.util.Date;

/**
 * No reader is ever connected here, so nothing implements this.
 */
public interface DeviceManager {

    UpdateAppOrFirmwareResult UpdateAppOrFirmware(UpdateAppState state, byte[] data);

    void setDeviceDate(Date date);
}
