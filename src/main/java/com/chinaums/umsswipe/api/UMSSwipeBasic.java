/*
 * Defines the driver contract the plugin uses. DriverManager gets an implementation from
 * UmsSwipeDriverFactory. UmsPayManager sets a delegate, calls startBluetooth and, once
 * onDeviceConnected fires, calls getKsn, while DriverHelper calls resetUMSSwipe to abandon a job.
 * The nested enums are the values these calls take or report back, such as ErrorCode in onError. A
 * delegate has to be set before a request is made, because results come only through it.
 */
package com.chinaums.umsswipe.api;

import java.util.Hashtable;

/**
 * Card reader driver: connection, device queries, card check, PIN and printing. Every request
 * answers through the UMSSwipeBasicDelegate set with setUMSSwipeDelegate, never by return value
 * (apart from isDevicePresent and getApiVersion).
 */
public interface UMSSwipeBasic {

    /**
     * Transaction options passed to checkCard.
     * <p>
     * The drivers switch on {@code ordinal()} (NewlandMe30Pos.startQpboc and the IC card branch of
     * its card check), so the declaration order is part of the contract: ONLINE_PAY is 1,
     * ONLINE_INQUIRY 2, ONLINE_CREDIT_FOR_LOAD 3, the two offline inquiries 4 and 5, the
     * authorization family 8, 9, 10 and 12, OFFLINE_PAY 13, ONLINE_OFFLINE_PAY 14, the
     * quick-pass-only options 15, 16 and 19 to 21, and the two BEA options 22 and 23. Do not
     * reorder or insert constants.
     */
    enum PbocOption {
        GET_TRACK2,
        ONLINE_PAY,
        ONLINE_INQUIRY,
        ONLINE_CREDIT_FOR_LOAD,
        OFFLINE_INQUIRY_BALANCE,
        OFFLINE_INQUIRY_TRANSACTIONS,
        ONLINE_CANCEL,
        /** Keeps ordinal 7 (forced online sale in the drivers); no caller uses it by name. */
        RESERVED,
        AUTHORIZATION,
        AUTHORIZATION_COMPLETE,
        AUTHORIZATION_CANCEL,
        GET_CARD_INFO,
        AUTHORIZATION_COMPLETE_VOID,
        OFFLINE_PAY,
        ONLINE_OFFLINE_PAY,
        ONLINE_PAY_ICCARD_MUST_QPASS,
        AUTHORIZATION_ICCARD_MUST_QPASS,
        ONLINE_REFUND,
        MSC_PAY,
        AUTHORIZATION_COMPLETE_ICCARD_MUST_QPASS,
        AUTHORIZATION_CANCEL_ICCARD_MUST_QPASS,
        AUTHORIZATION_COMPLETE_VOID_ICCARD_MUST_QPASS,
        BEA_ONLINE_PAY,
        BEA_CNY_ONLINE_PAY
    }

    /**
     * Kind of transaction passed to checkCard; the drivers single out TRANSFER, anything else is
     * an ordinary sale.
     */
    enum TransactionType {
        GOODS,
        TRANSFER
    }

    enum ConnectionMode {
        BLUETOOTH,
        USB_CABLE
    }

    /**
     * Handed to the delegate's onError together with a message; UmsPayManager uses the constant's
     * name as sub_msg when the message is null.
     */
    enum ErrorCode {
        UNKNOWN,
        TIMEOUT,
        COMM_ERROR,
        INPUT_INVALID,
        INPUT_OUT_OF_RANGE,
        CMD_NOT_AVAILABLE
    }

    enum BatteryStatus {
        LOW,
        CRITICALLY_LOW
    }

    enum CheckCardResult {
        NONE,
        ICC,
        MCR,
        QPASS,
        BAD_SWIPE,
        NO_RESPONSE,
        PENDING_PROCESS,
        OLD_DEVICE
    }

    enum PINResult {
        ENTERED,
        BYPASS,
        CANCEL,
        UNSUPPORTED
    }

    enum TransactionResult {
        APPROVED,
        DECLINED,
        CANCEL,
        TERMINATED,
        OFFLINE_ACCEPTED
    }

    enum PrintInfoResult {
        OK,
        FAIL,
        NO_PAPER,
        NOT_SUPPORTED
    }

    enum UpgradeFirmwareInfo {
        STARTING,
        LOADING,
        FINISHED,
        FAILED
    }

    /**
     * What updateAID / updateRID do with the given entry; REMOVE_ALL ignores it.
     */
    enum Operation {
        ADD,
        REMOVE,
        REMOVE_ALL
    }

    /**
     * Card types accepted by powerOnIcc (memory cards and CPU cards).
     */
    enum ICCardType {
        AT24CXX,
        AT88SC102,
        AT88SC1604,
        AT88SC1608,
        CPUCARD,
        SLE44X2,
        SLE44X8
    }

    /**
     * UmsPayManager sets a new delegate on every umspay call, before startBluetooth.
     */
    void setUMSSwipeDelegate(UMSSwipeBasicDelegate delegate);

    /**
     * Called through DriverHelper.reset to cancel the current job before the next one.
     */
    void resetUMSSwipe();

    boolean isDevicePresent();

    String getApiVersion();

    void startAudio();

    void stopAudio();

    /**
     * Takes the Bluetooth name and address kept in DriverInfo; the result arrives as
     * onDeviceConnected, onDeviceDisconnected, onNoDeviceDetected or onError.
     */
    void startBluetooth(String deviceName, String deviceIdentifier);

    void stopBluetooth();

    void checkDevice();

    void getDeviceInfo();

    /**
     * Answered through onReturnKsn with a table of strings; UmsPayManager reads its deviceId entry
     * as the reader's id.
     */
    void getKsn();

    void authenticateDevice(String authRandom);

    void upgradeFirmware(byte[] data);

    /**
     * pbocOption is read by ordinal in the drivers, so its constants' positions matter;
     * transactionData travels as string pairs.
     */
    void checkCard(PbocOption pbocOption, TransactionType transactionType, Hashtable<String, String> transactionData);

    void requestPIN();

    void printInfo(int pageCount, String printData);

    void notifyLanguageSwitch(String languageCode);
}
