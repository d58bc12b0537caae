// Stand-in for the card reader SDK (not served by any registry): only what the app's driver calls.
package com.newland.mtype.module.common.emv;

/**
 * What the reader reports about an EMV transaction. No reader is ever connected here, so nothing implements this.
 */
public interface EmvTransInfo {

    String getCardNo();

    int getExecuteRslt();

    byte[] getKsn();

    byte[] getEncript_ic55_data();

    byte[] getPbocLog();

    String getPbocCardFunds();

    String getCardSequenceNumber();

    byte[] getApp_lab();

    byte[] getAid_terminal();

    byte[] getAppCryptogram();

    byte[] getAppTransactionCounter();

    byte[] getApplicationInterchangeProfile();

    String getCardExpirationDate();

    byte[] getCloadlimit();

    byte[] getSinglelimit();

    byte[] getCvmRslt();

    byte[] getIssuerApplicationData();

    byte[] getTSI();

    byte[] getTerminalVerificationResults();

    byte[] getTerminal_capabilities();

    byte[] getTrack_2_eqv_data();

    byte[] getUnpredictableNumber();

    String getAmountAuthorisedNumeric();

    byte[] getCdcvm();

    String getTransactionDate();

    String getTransaction_time();
}
