// Stand-in for the card reader SDK (not served by any registry): only what the app's driver calls.
package com.newland.mtype.module.common.emv;

import java.math.BigDecimal;

/**
 * No reader is ever connected here, so nothing implements this.
 */
public interface EmvTransController {

    void startEmvUMS(int processingCode, int innerCode, BigDecimal amount, String orderId, String identifier, boolean forceOnline, byte[] data);

    void secondIssuance(SecondIssuanceRequest request);

    void cancelEmv();

    void finishEmv();
}
