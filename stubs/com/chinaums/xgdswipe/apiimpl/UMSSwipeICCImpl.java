// Stand-in for the second reader maker's UMSSwipeICC driver (device SDK, not served by any registry): only what the app calls.
package com.chinaums.xgdswipe.apiimpl;

import android.content.Context;

import com.chinaums.umsswipe.api.UMSSwipeBasicDelegate;
import com.chinaums.umsswipe.api.UMSSwipeICC;

import java.util.Hashtable;

/**
 * The reader is not there: connecting reports a disconnect, every other device request reports
 * that no device was detected, through the delegate set last.
 */
public class UMSSwipeICCImpl implements UMSSwipeICC {

    private static UMSSwipeICCImpl instance;

    private UMSSwipeBasicDelegate delegate;

    private UMSSwipeICCImpl() {
    }

    public static synchronized UMSSwipeICCImpl getInstance(Context context) {
        if (instance == null) {
            instance = new UMSSwipeICCImpl();
        }
        return instance;
    }

    private void noDevice() {
        if (delegate != null) {
            delegate.onNoDeviceDetected();
        }
    }

    @Override
    public void setUMSSwipeDelegate(UMSSwipeBasicDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void startBluetooth(String deviceName, String deviceIdentifier) {
        if (delegate != null) {
            delegate.onDeviceDisconnected();
        }
    }

    @Override
    public void stopBluetooth() {
    }

    @Override
    public boolean isDevicePresent() {
        return false;
    }

    @Override
    public String getApiVersion() {
        return "stand-in";
    }

    @Override
    public void resetUMSSwipe() {
    }

    @Override
    public void startAudio() {
    }

    @Override
    public void stopAudio() {
    }

    @Override
    public void checkDevice() {
        if (delegate != null) {
            delegate.onReturnCheckDeviceResult(false);
        }
    }

    @Override
    public void getDeviceInfo() {
        noDevice();
    }

    @Override
    public void getKsn() {
        noDevice();
    }

    @Override
    public void authenticateDevice(String authRandom) {
        noDevice();
    }

    @Override
    public void upgradeFirmware(byte[] data) {
        noDevice();
    }

    @Override
    public void checkCard(PbocOption pbocOption, TransactionType transactionType, Hashtable<String, String> transactionData) {
        noDevice();
    }

    @Override
    public void requestPIN() {
        noDevice();
    }

    @Override
    public void printInfo(int pageCount, String printData) {
        noDevice();
    }

    @Override
    public void notifyLanguageSwitch(String languageCode) {
    }

    @Override
    public void selectApplication(int applicationIndex) {
        noDevice();
    }

    @Override
    public void cancelSelectApplication() {
        noDevice();
    }

    @Override
    public void confirmTransaction() {
        noDevice();
    }

    @Override
    public void sendOnlineProcessResult(Hashtable<String, String> onlineProcessResult) {
        noDevice();
    }

    @Override
    public void updateAID(Operation operation, String aid) {
        noDevice();
    }

    @Override
    public void updateRID(Operation operation, String rid) {
        noDevice();
    }

    @Override
    public void powerOnIcc(ICCardType icCardType) {
        noDevice();
    }

    @Override
    public void powerOffIcc() {
        noDevice();
    }

    @Override
    public void sendApdu(String apdu, int apduLength) {
        noDevice();
    }

    @Override
    public void getOfflineTransactions(boolean returnDetail) {
        noDevice();
    }

    @Override
    public void getOfflineTransactionInfo(String orderId) {
        noDevice();
    }

    @Override
    public void confirmOfflineTransaction(String orderId) {
        noDevice();
    }

    @Override
    public void confirmAllOfflineTransactions() {
        noDevice();
    }

    @Override
    public void showConfirmDCCAgreement(Hashtable<String, String> agreementContent) {
        noDevice();
    }
}
