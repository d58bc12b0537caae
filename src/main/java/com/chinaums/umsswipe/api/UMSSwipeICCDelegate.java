/*
 * Adds the IC card results to the basic callbacks, so an implementer must provide both sets. Each
 * one reports the outcome of a UMSSwipeICC request.
 */
package com.chinaums.umsswipe.api;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Callbacks of a UMSSwipeICC driver, in addition to the basic ones.
 */
public interface UMSSwipeICCDelegate extends UMSSwipeBasicDelegate {

    void onRequestSelectApplication(ArrayList<String> applicationList);

    void onReturnUpdateAIDResult(boolean isSuccess);

    void onReturnUpdateRIDResult(boolean isSuccess);

    void onReturnPowerOnIccResult(boolean isSuccess, String ksn, String atr, int atrLength);

    void onReturnPowerOffIccResult(boolean isSuccess);

    void onReturnApduResult(boolean isSuccess, String apdu, int apduLength);

    /**
     * This is the only callback whose map holds Object values, so a receiver must cast each entry
     * to its real type.
     */
    void onReturnOfflineInquiry(Hashtable<String, Object> result);

    void onReturnGetOfflineTransactionsResult(int count, ArrayList<Hashtable<String, String>> transactions);

    void onReturnGetOfflineTransactionInfoResult(Hashtable<String, String> transactionInfo);

    void onReturnConfirmDCCAgreementResult(String result);
}
