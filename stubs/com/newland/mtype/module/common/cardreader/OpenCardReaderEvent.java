// Stand-in for the card reader SDK (not served by any registry): only what the app's driver calls.
package com.newland.mtype.module.common.cardreader;

import com.newland.mtype.ModuleType;
import com.newland.mtype.event.DeviceEvent;

/**
 * The end of waiting for a card. No reader is ever connected here, so nothing implements this.
 */
public interface OpenCardReaderEvent extends DeviceEvent {

    boolean isSuccess();

    boolean isUserCanceled();

    Throwable getException();

    ModuleType[] getOpenedCardReaders();
}
