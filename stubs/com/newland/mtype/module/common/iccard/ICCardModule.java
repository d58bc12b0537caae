// Stand-in for the card reader SDK (not served by any registry): only what the app's driver calls.
package com.newland.mtype.module.common.iccard;

import java.util.concurrent.TimeUnit;

/**
 * No reader is ever connected here, so nothing implements this.
 */
public interface ICCardModule {

    byte[] powerOn(ICCardSlot slot, int cardType);

    void powerOff(ICCardSlot slot, ICCardType cardType);

    byte[] call(ICCardSlot slot, ICCardType cardType, byte[] apdu, long timeout, TimeUnit timeUnit);
}
