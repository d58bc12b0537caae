// Stand-in for the card reader SDK (not served by any registry): only what the app's driver calls.
package com.newland.mtype.module.common.emv;

/**
 * No reader is ever connected here, so nothing implements this.
 */
public interface EmvModule {

    EmvTransController getEmvTransController(EmvControllerListener listener);

    boolean hasAid();

    boolean hasRid();

    void clearAllAID();

    void clearAllCAPublicKey(byte[] rid);

    void addCAPublicKey(byte[] rid, CAPublicKey capk);

    void delRid(byte[] rid);

    byte[] getLastTransactionInfo(InfoType infoType);

    void addAID(byte[] aid);

    void deleteAID(byte[] aid);
}
