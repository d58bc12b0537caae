/*
 * Adds IC card calls to UMSSwipeBasic, so one driver object takes both the basic and the IC
 * requests. Every method returns void, and answers come later through UMSSwipeICCDelegate.
 */
package com.chinaums.umsswipe.api;

import java.util.Hashtable;

/**
 * A UMSSwipeBasic driver that also handles IC cards: EMV application selection, online results,
 * AID/RID tables, raw APDUs, offline transactions and DCC. Results come back through
 * UMSSwipeICCDelegate.
 */
public interface UMSSwipeICC extends UMSSwipeBasic {

    void selectApplication(int applicationIndex);

    void cancelSelectApplication();

    void confirmTransaction();

    void sendOnlineProcessResult(Hashtable<String, String> onlineProcessResult);

    void updateAID(Operation operation, String aid);

    void updateRID(Operation operation, String rid);

    void powerOnIcc(ICCardType icCardType);

    void powerOffIcc();

    void sendApdu(String apdu, int apduLength);

    void getOfflineTransactions(boolean returnDetail);

    void getOfflineTransactionInfo(String orderId);

    void confirmOfflineTransaction(String orderId);

    void confirmAllOfflineTransactions();

    /**
     * This is the only request here that declares a checked Exception, so callers must catch it or
     * pass it on.
     */
    void showConfirmDCCAgreement(Hashtable<String, String> agreementContent) throws Exception;
}
