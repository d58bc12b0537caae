// Stand-in for the card reader SDK (not served by any registry): only what the app's driver calls.
package com.newland.mtype;

import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.module.common.manage.BatteryEntity;

/**
 * A connected card reader. No reader is ever connected here, so nothing implements this.
 */
public interface Device {

    boolean isAlive();

    void cancelCurrentExecute();

    void destroy();

    /**
     * The module of this type; the caller casts it to the module's interface.
     */
    Object getStandardModule(ModuleType type);

    BatteryEntity getBatteryEntity();

    String getBatteryLevel();

    TLVPackage getDeviceParams(int tag);

    void setDeviceParams(TLVPackage params);
}
