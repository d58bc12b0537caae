/*
 * Implements every UMSSwipeICC operation with an empty body, so it can be handed to code that
 * expects a card-reader driver while doing no I/O and holding no state. Commands return at once,
 * and because the delegate given to setUMSSwipeDelegate is dropped, no callback ever follows any
 * request. Only two methods return values, and they answer false and null. Calls may come in any
 * order and any number of times with the same effect.
 */
package com.chinaums.umsswipe.drivers;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeBasicDelegate;
import com.chinaums.umsswipe.api.UMSSwipeICC;

import java.util.Hashtable;

/**
 * No-op driver: every operation does nothing and queries return default values.
 */
public class DummyDriver implements UMSSwipeICC {
    @Override
    public void cancelSelectApplication() {
    }

    @Override
    public void confirmTransaction() {
    }

    @Override
    public void powerOffIcc() {
    }

    @Override
    public void selectApplication(int index) {
    }

    @Override
    public void sendApdu(String apdu, int cmdLength) {
    }

    @Override
    public void sendOnlineProcessResult(Hashtable<String, String> onlineProcessData) {
    }

    @Override
    public void updateAID(UMSSwipeBasic.Operation operation, String aid) {
    }

    @Override
    public void updateRID(UMSSwipeBasic.Operation operation, String rid) {
    }

    @Override
    public void powerOnIcc(UMSSwipeBasic.ICCardType type) {
    }

    @Override
    public void resetUMSSwipe() {
    }

    /**
     * The delegate is not stored, so a caller waiting for a result callback after checkCard,
     * sendApdu or any other request never receives one.
     */
    @Override
    public void setUMSSwipeDelegate(UMSSwipeBasicDelegate delegate) {
    }

    @Override
    public boolean isDevicePresent() {
        // Reports that no reader is attached, whatever startAudio or startBluetooth was called
        // before.
        return false;
    }

    @Override
    public String getApiVersion() {
        // Callers must check for null before using the version string.
        return null;
    }

    @Override
    public void startBluetooth(String deviceName, String deviceIdentifier) {
    }

    @Override
    public void stopBluetooth() {
    }

    @Override
    public void stopAudio() {
    }

    @Override
    public void startAudio() {
    }

    @Override
    public void checkDevice() {
    }

    @Override
    public void getDeviceInfo() {
    }

    @Override
    public void getKsn() {
    }

    @Override
    public void authenticateDevice(String data) {
    }

    @Override
    public void checkCard(UMSSwipeBasic.PbocOption pbocOption, UMSSwipeBasic.TransactionType type, Hashtable<String, String> transactionData) {
    }

    @Override
    public void requestPIN() {
    }

    @Override
    public void getOfflineTransactionInfo(String transactionId) {
    }

    @Override
    public void confirmAllOfflineTransactions() {
    }

    @Override
    public void upgradeFirmware(byte[] data) {
    }

    @Override
    public void confirmOfflineTransaction(String transactionId) {
    }

    @Override
    public void printInfo(int pageCount, String data) {
    }

    @Override
    public void getOfflineTransactions(boolean returnIdList) {
    }

    @Override
    public void showConfirmDCCAgreement(Hashtable<String, String> dccData) {
    }

    @Override
    public void notifyLanguageSwitch(String lang) {
    }
}
