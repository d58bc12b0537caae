/*
 * Declares what a card reader driver reports back to the app: device presence and connection,
 * power and battery state, errors and text to show, and the outcome of each request, such as
 * device info, card checks, PIN entry, online processing, transactions, printing and firmware
 * upgrade.
 */
package com.chinaums.umsswipe.api;

import android.content.Context;

import java.util.Hashtable;

/**
 * Callbacks of a UMSSwipeBasic driver. Drivers may call them from worker threads.
 */
public interface UMSSwipeBasicDelegate {

    /**
     * The context the driver should use, typically the hosting activity.
     */
    Context getDriverContext() throws Exception;

    void onDevicePlugged();

    void onDeviceUnplugged();

    void onDeviceConnected();

    void onDeviceDisconnected();

    void onNoDeviceDetected();

    void onPowerDown();

    void onBatteryLow(UMSSwipeBasic.BatteryStatus batteryStatus);

    void onError(UMSSwipeBasic.ErrorCode errorCode, String message);

    void onDisplayText(String displayText);

    void onWaitingForCard();

    void onStartPboc();

    void onReturnCheckDeviceResult(boolean isPresent);

    void onReturnDeviceInfo(Hashtable<String, String> deviceInfo);

    /**
     * Key-value results arrive as a Hashtable, which throws NullPointerException on a null key or
     * value, so a driver can never put a null entry in them.
     */
    void onReturnKsn(Hashtable<String, String> ksn);

    void onReturnAuthenticateDeviceResult(String authData, String deviceId);

    void onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult checkCardResult, Hashtable<String, String> cardData);

    void onReturnPAN(String pan);

    void onReturnPINResult(UMSSwipeBasic.PINResult pinResult, String pinKsn, String pin);

    void onRequestOnlineProcess(Hashtable<String, String> onlineProcessData);

    void onReturnTransactionResult(UMSSwipeBasic.TransactionResult transactionResult, Hashtable<String, String> transactionData);

    void onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult printInfoResult);

    void onReturnUpgradeFirmwareProgress(UMSSwipeBasic.UpgradeFirmwareInfo upgradeFirmwareInfo, String message);
}
