// Stand-in for the card reader SDK (not served by any registry): only what the app's driver calls.
package com.newland.mtype.module.common.cardreader;

import com.newland.mtype.ModuleType;
import com.newland.mtype.event.DeviceEventListener;
import java.util.concurrent.TimeUnit;

/**
 * No reader is ever connected here, so nothing implements this.
 */
public interface CardReader {

    void openCardReader(ModuleType[] readers, long timeout, TimeUnit timeUnit, String message, DeviceEventListener<OpenCardReaderEvent> listener);

    void cancelCardRead();

    void closeCardReader();
}
