package com.newland.umsswipe.impl;
import android.os.Handler;
import android.text.TextUtils;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.common.NewlandMe30PosLanguage;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.lcd.LCD;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.pin.PinInputFinishedEvent;
import com.newland.mtype.module.common.pin.PinManageType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.swiper.ReadUmsSwiperResult;
import com.newland.mtype.util.ISOUtils;
import com.newland.umsswipe.log.DeviceLoggerFactory;
import com.newland.umsswipe.log.MyDeviceLogger;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public class NewlandMe30Pos implements UMSSwipeICC {
    /**
     * 自定义的logger辅助类,统一调用
     */
    static class logger {
        private static MyDeviceLogger umsLogger = DeviceLoggerFactory.getLogger("NewlandMe30Pos");
        private static DeviceLogger newlandLogger = com.newland.mtype.log.DeviceLoggerFactory.getLogger("NewlandMe30Pos");

        public static void debug(String msg) {
            umsLogger.debug(msg);
            newlandLogger.debug(msg);
        }

        /**
         * Errors are written at debug level in both loggers.
         */
        public static void error(String msg) {
            umsLogger.debug(msg);
            newlandLogger.debug(msg);
        }

    }

    /**
     * The timeout in seconds for PIN entry.
     */
    public static final Integer TIMEOUT = 60;

    private Device device;
    private String mIdentifier;
    private String currencySymbolNow;
    private Boolean isICcardTrade = false;
    private String qpsLimit;
    private String binTables;
    private boolean isUseCDCVM;
    private boolean isUseBINA;
    private boolean isUseBINB;
    private boolean isNeedPIN;
    Hashtable<String, String> data;
    private boolean isLimit;
    private boolean isReversel = false;
    private EmvTransController controller;
    private UMSSwipeBasic.PbocOption pbocOptionNow;
    ReadUmsSwiperResult readSwiperResult;
    private UMSSwipeBasic.TransactionType transactionTypeNow;
    private UMSSwipeICCDelegate umsSwipeBasicDelegate;

    public enum OnlineProcessKey {
        cardSeqNum, PAN, pbocKsn, icData, trackKsn, encTrack2Ex, pinKsn, encPIN, respCode, authCode, orderId, scriptData, tcData, reversalData,
        tusn, SN,
    }


    @Override

    public void checkCard(final UMSSwipeBasic.PbocOption pbocOption, final UMSSwipeBasic.TransactionType transType, final Hashtable<String, String> transactionParams) {

        // GET_CARD_INFO only reads card data on a worker thread. It does not reset the
        // per-transaction flags set in the else branch, so those keep their values from the
        // previous checkCard.
        if (UMSSwipeBasic.PbocOption.GET_CARD_INFO.equals(pbocOption)) {
            Runnable o = new Runnable() {
                public void run() {
                    logger.debug("getcard:");
                    try {
                        getCardInfo(transactionParams);
                    } catch (JSONException e) {
                        logger.debug("getcard JSONException:" + e.toString());
                        e.printStackTrace();
                        umsSwipeBasicDelegate.onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, e.getMessage());
                    } catch (Exception e) {
                        logger.debug("getcard Exception:" + e.toString());
                    }
                }
            };
            new Thread(o).start();

        } else {
            // The per-transaction state is reset before parsing so that flags absent from
            // transactionParams fall back to these defaults. isNeedPIN defaults to true and the
            // others to false.
            isICcardTrade = false;
            final String orderId = transactionParams.get("orderId");
            final String trackRandom = transactionParams.get("trackRandom");
            final String authRandom = transactionParams.get("authRandom");
            final String currencySymbol = transactionParams.get("currencySymbol");
            final BigDecimal amount = parseDecimal(transactionParams.get("amount"));
            final String terminalTime = transactionParams.get("terminalTime");
            final String identifier = transactionParams.get("identifier");

            pbocOptionNow = pbocOption;
            transactionTypeNow = transType;
            currencySymbolNow = currencySymbol;
            mIdentifier = identifier;

            isUseCDCVM = false;
            isUseBINA = false;
            isUseBINB = false;
            isNeedPIN = true;
            qpsLimit = null;
            isLimit = false;

            logger.debug("上层传递的交易参数:\n" +
                    "orderId:" + orderId + "\n" +
                    "trackRandom:" + trackRandom + "\n" +
                    "authRandom:" + authRandom + "\n" +
                    "pbocOption:" + pbocOption + "\n" +
                    "transType:" + transType + "\n" +
                    "currencySymbol:" + currencySymbol + "\n" +
                    "amount:" + amount + "\n" +
                    "terminalTime:" + terminalTime + "\n" +
                    "identifier:" + identifier);

            // Only the exact string "true" enables a flag; any other non-null value disables it.
            if (transactionParams.get("isUseCDCVM") != null)
                isUseCDCVM = transactionParams.get("isUseCDCVM").equals("true") ? true : false;
            if (transactionParams.get("isUseBINA") != null)
                isUseBINA = transactionParams.get("isUseBINA").equals("true") ? true : false;
            if (transactionParams.get("isUseBINB") != null)
                isUseBINB = transactionParams.get("isUseBINB").equals("true") ? true : false;
            if (transactionParams.get("isNeedPIN") != null)
                isNeedPIN = transactionParams.get("isNeedPIN").equals("true") ? true : false;

            //mPOS中QPS参数，交易金额与QPS限额比较
            if (transactionParams.get("qpsLimit") != null) {
                qpsLimit = transactionParams.get("qpsLimit");
                // Both qpsLimit and amount are read as minor units and divided by 100 to two
                // places; e.g. qpsLimit "30000" gives 300.00 and amount 12345 gives 123.45. A
                // non-numeric qpsLimit throws NumberFormatException here, on the caller's thread.
                BigDecimal limit_ = new BigDecimal(qpsLimit).divide(new BigDecimal(100)).setScale(2, RoundingMode.HALF_DOWN);
                // amount is turned back into a String so a second BigDecimal can be built from it.
                // A null amount gives "null" and throws here whenever qpsLimit is present.
                String amount2 = amount + "";
                BigDecimal amount_ = new BigDecimal(amount2).divide(new BigDecimal(100)).setScale(2, RoundingMode.HALF_DOWN);
                // compareTo returns -1, 0 or 1, so "!= 1" means the amount is at or below the
                // limit. An amount equal to the limit therefore still sets isLimit.
                if (amount_.compareTo(limit_) != 1) {//交易金额不大于qpsLimit
                    isLimit = true;
                }
            }
            // binTables is only overwritten when supplied, so an earlier transaction's value
            // persists when the key is absent.
            if (transactionParams.get("binTables") != null) {
                binTables = transactionParams.get("binTables");
            }


            logger.debug("isUseCDCVM:" + isUseCDCVM);
            logger.debug("isUseBINA:" + isUseBINA);
            logger.debug("isUseBINB:" + isUseBINB);
            logger.debug("isNeedPIN:" + isNeedPIN);
            logger.debug("qpsLimit:" + qpsLimit + ",isLimit=" + isLimit);
            logger.debug("binTables:" + getString(binTables));

            Runnable o = new Runnable() {
                public void run() {
                    logger.debug("checkCard startThread ——>");
                    try {

                        // The Bluetooth link is checked on the worker thread before any device
                        // call. If no device is found, the only callback is onNoDeviceDetected.
                        if (!checkBTState()) {
                            logger.error("checkBTState ——> NoDeviceDetected return ——>");
                            onNoDeviceDetected();
                            return;
                        }
                        // A pending reversal is handled first, and this checkCard then ends
                        // without reading a card. isReversel is cleared only after doReversel
                        // reports that nothing was pending.
                        if (doReversel()) {
                            logger.debug("doReversel ——>");
                            return;
                        }
                        // The orderId is stored on the device before card reading starts.
                        setStringParams(40707, orderId);
                        isReversel = false;

                        String p = transactionParams.get("hintOnScreen");
                        // A null or empty hintOnScreen falls back to the default check-card
                        // prompt.
                        if (TextUtils.isEmpty(p)) {
                            p = NewlandMe30PosLanguage.CHECK_CARD.toString();
                        }
                        logger.debug("invoke checkCard0 ——>");
                        checkCard0(orderId, trackRandom, authRandom, pbocOptionNow, transactionTypeNow, currencySymbol, amount, p, terminalTime, mIdentifier);
                    } catch (Exception e) {
                        logger.debug("checkCard error: " + e.getMessage() + "——>");
                        e.printStackTrace();
                    }
                }
            };
            new Thread(o).start();
        }
    }

    @Override
    public void requestPIN() {
        // BEA_ONLINE_PAY and BEA_CNY_ONLINE_PAY never start a PIN entry here; the call is silently
        // ignored for them.
        if (!UMSSwipeBasic.PbocOption.BEA_ONLINE_PAY.equals(pbocOptionNow) && !UMSSwipeBasic.PbocOption.BEA_CNY_ONLINE_PAY.equals(pbocOptionNow)) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        if (!checkBTState()) {
                            onNoDeviceDetected();
                            return;
                        }
                        // This relies on readSwiperResult having been filled by an earlier card
                        // read. Otherwise a NullPointerException lands in the catch below, which
                        // only clears the LCD.
                        startPininput(AccountInputType.USE_ACCT_HASH, readSwiperResult.getAccount().getAcctHashId());
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            LCD lcd = (LCD) device.getStandardModule(ModuleType.COMMON_LCD);
                            lcd.clearScreen();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }
    /**
     * 在脱机输入密码,无脱机密码,有Bypass按钮
     */
    private void startPininput(AccountInputType inputType, String account) {
        logger.debug("startPininput893");
        try {
            if (!checkBTState()) {
                onNoDeviceDetected();
                return;
            }
            PinInput pinInput = (PinInput) device
                    .getStandardModule(ModuleType.COMMON_PININPUT);
            // The byte array holds the allowed PIN lengths passed to the device, and true enables
            // the bypass button.
            pinInput.startStandardPinInput(new WorkingKey(1), PinManageType.FIXED,
                    inputType, account, new byte[]{70, 70, 70, 70, 70, 70, 70, 70, 70,
                            70}, true, NewlandMe30PosLanguage.START_PIN_INPUT_IN_PBOC2.toString(),
                    TIMEOUT, TimeUnit.SECONDS,
                    new DeviceEventListener<PinInputFinishedEvent>() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public void onEvent(PinInputFinishedEvent event,
                                            Handler handler) {
                            try{
                            if (event.isUserCanceled()) {
                                System.out.println("cancel----------------------------------------------------");
                                onReturnPINResult(UMSSwipeBasic.PINResult.CANCEL, "", "");
                                return;
                            }
                            if (event.isSuccess()) {
                                UMSSwipeBasic.PINResult result = UMSSwipeBasic.PINResult.ENTERED;
                                // Only the first 16 hex characters (8 bytes) of the KSN are passed
                                // on. A KSN shorter than 8 bytes makes substring throw, and the
                                // outer catch then reports COMM_ERROR.
                                String pinKsn = ISOUtils.hexString(event
                                        .getKsn()).substring(0, 16);
                                String pinBlock = ISOUtils.hexString(
                                        event.getEncrypPin()).replaceAll(" ", "");
                                // An all-zero 8-byte block anywhere in the hex string is treated
                                // as the bypass key. Both the block and the KSN are blanked so the
                                // caller receives BYPASS with empty strings, not zeros.
                                if (pinBlock.contains("0000000000000000")) {
                                    pinBlock = "";
                                    pinKsn = "";
                                    result = UMSSwipeBasic.PINResult.BYPASS;
                                }
                                onReturnPINResult(result, pinKsn, pinBlock);
                            } else {
                                if (event.isFailed()) {/*** 如果最终是以cancel之外的其他方式结束 */
                                    Exception ex = (Exception) event.getException();
                                    // A DeviceInvokeException whose message contains
                                    // "nativeCode:06" comes from the cancel key, so it is reported
                                    // as CANCEL rather than as an error.
                                    if (ex instanceof DeviceInvokeException
                                            && ex.getLocalizedMessage()
                                            .contains("nativeCode:06")) {
                                        onReturnPINResult(UMSSwipeBasic.PINResult.CANCEL, "", "");
                                    } else if (ex instanceof ProcessTimeoutException) {
                                        String msg = NewlandMe30PosLanguage.ERR_PIN_INPUT_TIMEOUT.toString();
                                        onReturnPINResult(UMSSwipeBasic.PINResult.CANCEL, "", "");
                                    } else {
                                        String msg = NewlandMe30PosLanguage.ERR_PIN_INPUT_FAIL.toString();
                                        onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, msg);
                                    }
                                    return;
                                } else if (event.getException() != null) {
                                    if (event.getException() instanceof ProcessTimeoutException) {
                                        String msg = NewlandMe30PosLanguage.ERR_PIN_INPUT_TIMEOUT.toString();
                                        onError(UMSSwipeBasic.ErrorCode.TIMEOUT, msg);
                                    } else {
                                        String msg = NewlandMe30PosLanguage.ERR_PIN_INPUT_FAIL.toString();
                                        onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, msg);
                                    }
                                    return;
                                }
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                            onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, NewlandMe30PosLanguage.ERR_PIN_INPUT_FAIL.toString());
                        }}

                        @Override
                        @Deprecated
                        public Handler getUIHandler() {
                            // Returning null supplies no UI handler for the event callback.
                            return null;
                        }
                    });
        } catch (Exception e) {
            onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, NewlandMe30PosLanguage.ERR_PIN_INPUT_FAIL.toString());
        }
    }
    /**
     * 在EMV流程中输入密码,有Bypass按钮
     */
    private void startPininputInPboc(AccountInputType inputType, String account) {
        logger.debug("----------------->startPininputInPboc");
        onDisplayText( NewlandMe30PosLanguage.START_PIN_INPUT_IN_PBOC1.toString());
        try {
            if (!checkBTState()) {
                onNoDeviceDetected();
                return;
            }

            PinInput pinInput = (PinInput) device
                    .getStandardModule(ModuleType.COMMON_PININPUT);
            pinInput.startStandardPinInput(new WorkingKey(1), PinManageType.FIXED,
                    inputType, account, new byte[]{70, 70, 70, 70, 70, 70, 70, 70, 70,
                            70}, true, NewlandMe30PosLanguage.START_PIN_INPUT_IN_PBOC2.toString(),
                    TIMEOUT, TimeUnit.SECONDS,
                    new DeviceEventListener<PinInputFinishedEvent>() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public void onEvent(PinInputFinishedEvent event,
                                            Handler handler) {
                            try{
                                if (event.isUserCanceled()) {
                                    System.out.println("isUserCanceled---------------------");
                                    onReturnPINResult(UMSSwipeBasic.PINResult.CANCEL, "", "");
                                    // Cancelling here also ends the whole transaction with
                                    // TERMINATED, unlike startPininput, which only reports CANCEL.
                                    onReturnTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, new Hashtable<String, String>());
                                    return;
                                }
                                if (event.isSuccess()) {
                                    System.out.println("isSuccess---------------------");
                                    UMSSwipeBasic.PINResult result = UMSSwipeBasic.PINResult.ENTERED;
                                    String pinBlock = ISOUtils.hexString(
                                            event.getEncrypPin()).replaceAll(" ", "");
                                    String pinKsn = ISOUtils.hexString(event
                                            .getKsn()).substring(0, 16);
                                    if (pinBlock.contains("0000000000000000")) {
                                        pinBlock = "";
                                        pinKsn = "";
                                        result = UMSSwipeBasic.PINResult.BYPASS;
                                    }
                                    // On bypass these entries are stored as empty strings.
                                    data.put(OnlineProcessKey.pinKsn.toString(), pinKsn);
                                    data.put(OnlineProcessKey.encPIN.toString(), pinBlock);

                                    // For these options the EMV flow is closed on the device
                                    // before the online request, since they need no response
                                    // processing afterwards.
                                    if (UMSSwipeBasic.PbocOption.ONLINE_CANCEL.equals(pbocOptionNow)
                                            || UMSSwipeBasic.PbocOption.ONLINE_INQUIRY.equals(pbocOptionNow)
                                            || UMSSwipeBasic.PbocOption.ONLINE_REFUND.equals(pbocOptionNow)
                                            || UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL.equals(pbocOptionNow)
                                            || UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID.equals(pbocOptionNow)
                                            || UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE.equals(pbocOptionNow)) {
                                        logger.debug("pbocOption:" + pbocOptionNow + ",finishEmv");
                                        controller.finishEmv();
                                    }
                                    // These payment options mark a reversal as needed before going
                                    // online, so that doReversel runs at the next checkCard if the
                                    // result never arrives.
                                    if (UMSSwipeBasic.PbocOption.ONLINE_PAY.equals(pbocOptionNow)
                                            || UMSSwipeBasic.PbocOption.BEA_ONLINE_PAY.equals(pbocOptionNow)
                                            || UMSSwipeBasic.PbocOption.BEA_CNY_ONLINE_PAY.equals(pbocOptionNow)
                                            || UMSSwipeBasic.PbocOption.ONLINE_CREDIT_FOR_LOAD.equals(pbocOptionNow)
                                            || UMSSwipeBasic.PbocOption.ONLINE_OFFLINE_PAY.equals(pbocOptionNow)) {
                                        logger.debug("pbocOption:" + pbocOptionNow + "," + NewlandMe30PosLanguage.NEED_REVERSEL.toString());
                                        needReversel();
                                    }

                                    // Both of the option groups above, and any other option, still
                                    // reach the online request.
                                    onRequestOnlineProcess(data);
                                } else {
                                    if (event.isFailed()) {/***如果最终是以cancel之外的其他方式结束       */
                                        System.out.println("isFailed---------------------");
                                        Exception ex = (Exception) event.getException();
                                        if (ex instanceof DeviceInvokeException
                                                && ex.getLocalizedMessage()
                                                .contains("nativeCode:06")) {
                                            // 密码键盘app取消键
                                            onReturnPINResult(UMSSwipeBasic.PINResult.CANCEL, "", "");
                                        } else if (ex instanceof ProcessTimeoutException) {
                                            // A timeout during EMV PIN entry terminates the
                                            // transaction instead of reporting a PIN result.
                                            onReturnTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, new Hashtable<String, String>());
                                        } else {
                                            String msg = NewlandMe30PosLanguage.ERR_PIN_INPUT_FAIL.toString();
                                            onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, msg);
                                        }
                                        return;
                                    } else if (event.getException() != null) {
                                        if (event.getException() instanceof ProcessTimeoutException) {
                                            String msg = NewlandMe30PosLanguage.ERR_PIN_INPUT_TIMEOUT.toString();
                                            onError(UMSSwipeBasic.ErrorCode.TIMEOUT, msg);
                                        } else {
                                            String msg = NewlandMe30PosLanguage.ERR_PIN_INPUT_FAIL.toString();
                                            onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, msg);
                                        }
                                        return;
                                    }
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                                onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, NewlandMe30PosLanguage.ERR_PIN_INPUT_FAIL.toString());
                            }
                        }

                        @Override
                        @Deprecated
                        public Handler getUIHandler() {
                            return null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, NewlandMe30PosLanguage.ERR_PIN_INPUT_FAIL.toString());
        }
    }
}
