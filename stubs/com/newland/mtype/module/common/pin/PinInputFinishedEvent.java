// Stand-in for the card reader SDK (not served by any registry): only what the app's driver calls.
package com.newland.mtype.module.common.pin;

import com.newland.mtype.event.DeviceEvent;

/**
 * The end of a PIN entry. No reader is ever connected here, so nothing implements this.
 */
public interface PinInputFinishedEvent extends DeviceEvent {

    boolean isSuccess();

    boolean isFailed();

    boolean isUserCanceled();

    Throwable getException();

    byte[] getEncrypPin();

    byte[] getKsn();
}
