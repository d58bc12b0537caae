// Stand-in for the card reader SDK (not served by any registry): only what the app's driver calls.
package com.newland.mtype.module.common.pin;

import com.newland.mtype.event.DeviceEventListener;
import java.util.concurrent.TimeUnit;

/**
 * No reader is ever connected here, so nothing implements this.
 */
public interface PinInput {

    void cancelPinInput();

    void startStandardPinInput(WorkingKey key, PinManageType manageType, AccountInputType inputType, String account, byte[] pinLengths, boolean bypass, String message, long timeout, TimeUnit timeUnit, DeviceEventListener<PinInputFinishedEvent> listener);
}
