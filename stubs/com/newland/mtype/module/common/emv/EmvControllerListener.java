// Stand-in for the card reader SDK (not served by any registry): only what the app's driver calls.
package com.newland.mtype.module.common.emv;

/**
 * Steps of an EMV transaction, called by the reader.
 */
public interface EmvControllerListener {

    void onRequestSelectApplication(EmvTransController controller, EmvTransInfo context) throws Exception;

    void onRequestTransferConfirm(EmvTransController controller, EmvTransInfo context) throws Exception;

    void onRequestPinEntry(EmvTransController controller, EmvTransInfo context) throws Exception;

    void onRequestOnline(EmvTransController controller, EmvTransInfo context) throws Exception;

    void onEmvFinished(boolean isSuccess, EmvTransInfo context, boolean isOnline) throws Exception;

    void onFallback(EmvTransInfo context) throws Exception;

    void onError(EmvTransController controller, Exception e);
}
