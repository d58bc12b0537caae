/*
 * Implements every UMSSwipeICCDelegate callback with an empty body, so a subclass can override
 * only the events it needs. Any event that is not overridden is dropped along with its data or
 * error details. The class has no fields, so it keeps no state between callbacks, and the Context
 * passed to the second constructor is not retained. getDriverContext is the only method that
 * returns a value, and it always yields null.
 */
package com.chinaums.umsswipe.drivers;

import android.content.Context;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Empty delegate implementation; subclasses override only the callbacks they need.
 */
public class UMSSwipeDelegateAdaptor implements UMSSwipeICCDelegate {
    public UMSSwipeDelegateAdaptor() {
    }

    /**
     * The context argument is ignored, so a subclass that needs it must store it itself and
     * override getDriverContext to return it.
     */
    public UMSSwipeDelegateAdaptor(Context context) {
    }

    @Override
    public Context getDriverContext() throws Exception {
        // Declares Exception but never throws it. Code that asks this delegate for a Context gets
        // null unless a subclass overrides this method.
        return null;
    }

    @Override
    public void onBatteryLow(UMSSwipeBasic.BatteryStatus batteryStatus) {
    }

    @Override
    public void onDeviceConnected() {
    }

    @Override
    public void onDeviceDisconnected() {
    }

    @Override
    public void onDevicePlugged() {
    }

    @Override
    public void onDeviceUnplugged() {
    }

    @Override
    public void onDisplayText(String displayText) {
    }

    /**
     * Left empty, the error code and message from a driver are discarded, so a subclass that must
     * react to failures has to override this.
     */
    @Override
    public void onError(UMSSwipeBasic.ErrorCode errorCode, String message) {
    }

    @Override
    public void onNoDeviceDetected() {
    }

    @Override
    public void onPowerDown() {
    }

    /**
     * The online process data table is discarded here, so nothing is done with it unless a
     * subclass overrides this.
     */
    @Override
    public void onRequestOnlineProcess(Hashtable<String, String> onlineProcessData) {
    }

    @Override
    public void onReturnAuthenticateDeviceResult(String data, String deviceId) {
    }

    @Override
    public void onReturnPAN(String pan) {
    }

    @Override
    public void onReturnPINResult(UMSSwipeBasic.PINResult result, String pinKsn, String pin) {
    }

    @Override
    public void onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult printInfoResult) {
    }

    @Override
    public void onReturnTransactionResult(UMSSwipeBasic.TransactionResult transactionResult, Hashtable<String, String> transactionData) {
    }

    @Override
    public void onReturnUpgradeFirmwareProgress(UMSSwipeBasic.UpgradeFirmwareInfo upgradeFirmwareInfo, String message) {
    }

    @Override
    public void onStartPboc() {
    }

    @Override
    public void onWaitingForCard() {
    }

    @Override
    public void onRequestSelectApplication(ArrayList<String> applicationList) {
    }

    @Override
    public void onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult cardResult, Hashtable<String, String> cardInfoData) {
    }

    @Override
    public void onReturnCheckDeviceResult(boolean returnResult) {
    }

    @Override
    public void onReturnDeviceInfo(Hashtable<String, String> deviceInfo) {
    }

    @Override
    public void onReturnKsn(Hashtable<String, String> ksnInfo) {
    }

    @Override
    public void onReturnApduResult(boolean isSuccess, String apdu, int apduLength) {
    }

    @Override
    public void onReturnConfirmDCCAgreementResult(String confirmDccAgreementResult) {
    }

    @Override
    public void onReturnPowerOffIccResult(boolean isSuccess) {
    }

    @Override
    public void onReturnPowerOnIccResult(boolean isSuccess, String ksn, String atr, int atrLength) {
    }

    @Override
    public void onReturnGetOfflineTransactionInfoResult(Hashtable<String, String> data) {
    }

    @Override
    public void onReturnOfflineInquiry(Hashtable<String, Object> result) {
    }

    @Override
    public void onReturnUpdateAIDResult(boolean result) {
    }

    @Override
    public void onReturnUpdateRIDResult(boolean result) {
    }

    /**
     * Both the count and the transaction list are discarded by default. An override receives each
     * transaction as a Hashtable of string fields.
     */
    @Override
    public void onReturnGetOfflineTransactionsResult(int count, ArrayList<Hashtable<String, String>> transactions) {
    }
}
