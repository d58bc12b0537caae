// Stand-in for the card reader SDK (not served by any registry): only what the app's driver calls.
package com.newland.mtype.module.common.emv;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

/**
 * No reader is ever connected here, so nothing implements this.
 */
public interface QPBOCModule {

    EmvTransInfo startQPBOCByUMS1(int processingCode, BigDecimal amount, byte[] flow, long timeout, TimeUnit timeUnit, String orderId, String identifier, boolean forceOnline);
}
