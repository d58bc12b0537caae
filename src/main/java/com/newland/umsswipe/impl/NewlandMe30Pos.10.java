package com.newland.umsswipe.impl;
import android.os.Handler;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.common.NewlandMe30PosLanguage;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.keyboard.KeyBoard;
import com.newland.mtype.module.common.keyboard.KeyMode;
import com.newland.mtype.module.common.manage.DeviceManager;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.pin.PinInputFinishedEvent;
import com.newland.mtype.module.common.pin.PinManageType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.util.ISOUtils;
import com.newland.umsswipe.log.DeviceLoggerFactory;
import com.newland.umsswipe.log.MyDeviceLogger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class NewlandMe30Pos implements UMSSwipeICC {
    public static final Integer TIMEOUT = 60;

    public enum OnlineProcessKey {
        cardSeqNum, PAN,  pbocKsn, icData,  trackKsn, encTrack2Ex,  pinKsn, encPIN,  respCode, authCode,

        orderId, scriptData, tcData,

        reversalData, tusn,

        SN
    }

    static class logger {
        private static MyDeviceLogger umsLogger = DeviceLoggerFactory.getLogger("NewlandMe30Pos");
        private static DeviceLogger newlandLogger = com.newland.mtype.log.DeviceLoggerFactory.getLogger("NewlandMe30Pos");
        public static void debug(String msg) {
            umsLogger.debug(msg);
            newlandLogger.debug(msg);
        }
        public static void error(String msg) {
            umsLogger.debug(msg);
            newlandLogger.debug(msg);
        }
    }

    private Device device;
    private EmvTransController controller;
    private UMSSwipeBasic.PbocOption pbocOptionNow;       // 当前pboc流程
    private String orderIdNow;
    Hashtable<String, String> data;

    /**
     * Builds the online-request map from the EMV result, then starts PIN entry on the device; the
     * PIN listener completes the map and hands it to onRequestOnlineProcess. Replaces the shared
     * data field on each call.
     */
    private void QPBOCInputPin(EmvTransInfo emvTransInfo){
        String applab = "";
        data = new Hashtable<String, String>();
        try {
            String csntmp = emvTransInfo.getCardSequenceNumber();
            String tmp = "";
            // The != test compares references, so an empty string that is not the literal instance
            // still passes; the padding loop then adds three zeros.
            if(csntmp != null && csntmp != "") {
                // Left-pads the card sequence number with zeros to three digits, e.g. "1" becomes
                // "001"; values of three or more digits are kept as is.
                for(int i=csntmp.length(); i<3; i++) {
                    tmp += "0";
                }
            }
            // When csntmp is null, tmp is empty and the concatenation yields the text "null" in
            // the CSN field.
            String csn=tmp+csntmp;
            StringBuffer value = new StringBuffer();

            if(emvTransInfo.getApp_lab() != null)
                applab = new String(emvTransInfo.getApp_lab());

            value.append("AID:");
            value.append(bytes2HexString(emvTransInfo.getAid_terminal()));
            value.append("|");

            value.append("TC:");
            value.append(bytes2HexString(emvTransInfo.getAppCryptogram()));
            value.append("|");

            value.append("TVR:");
            value.append(bytes2HexString(emvTransInfo.getTerminalVerificationResults()));
            value.append("|");

            value.append("TSI:");
            value.append(bytes2HexString(emvTransInfo.getTSI()));
            value.append("|");

            value.append("UNPR:");
            value.append(bytes2HexString(emvTransInfo.getUnpredictableNumber()));
            value.append("|");

            value.append("ATC:");
            value.append(bytes2HexString(emvTransInfo.getAppTransactionCounter()));
            value.append("|");

            value.append("AIP:");
            value.append(bytes2HexString(emvTransInfo.getApplicationInterchangeProfile()));
            value.append("|");

            value.append("CVR:");
            value.append(bytes2HexString(emvTransInfo.getCvmRslt()));
            value.append("|");

            value.append("Term Capa:");
            value.append(bytes2HexString(emvTransInfo.getTerminal_capabilities()));
            value.append("|");

            value.append("IAD:");
            value.append(bytes2HexString(emvTransInfo.getIssuerApplicationData()));
            value.append("|");

            value.append("CSN:");
            value.append(csn);
            value.append("|");

            value.append("APPLAB:");
            value.append(getString(applab));

            data.put("mark", value.toString());

            data.put(OnlineProcessKey.cardSeqNum.toString(), getString(emvTransInfo.getCardSequenceNumber()));
            data.put(OnlineProcessKey.PAN.toString(), getString(emvTransInfo.getCardNo()));
            data.put(OnlineProcessKey.icData.toString(), bytes2HexString(emvTransInfo.getEncript_ic55_data()).toString());
            // Keeps hex characters 0-15 of the KSN as the chip-data KSN; assumes the hex string
            // has at least 16 characters, or substring throws and the rest of this block is
            // skipped.
            data.put(OnlineProcessKey.pbocKsn.toString(), bytes2HexString(emvTransInfo.getKsn()).substring(0,16));
            data.put(OnlineProcessKey.encTrack2Ex.toString(), bytes2HexString(emvTransInfo.getTrack_2_eqv_data()).toString());
            // Keeps hex characters 20-35 of the same KSN as the track KSN, so the KSN must give at
            // least 36 hex characters (18 bytes); a shorter one throws and leaves encTrack2Ex set
            // but trackKsn unset.
            data.put(OnlineProcessKey.trackKsn.toString(), bytes2HexString(emvTransInfo.getKsn()).substring(20,36));

        } catch (Exception e2) {
            e2.printStackTrace();
        }
        PinInput pinInput = (PinInput) device.getStandardModule(ModuleType.COMMON_PININPUT);
        // The PIN pad uses working key 1 with the card number as account, and gives up after
        // TIMEOUT seconds (60).
        pinInput.startStandardPinInput(
                new WorkingKey(1),
                PinManageType.FIXED,
                AccountInputType.USE_ACCOUNT,
                emvTransInfo.getCardNo(),
                new byte[]{ 'F', 'F', 'F', 'F', 'F', 'F', 'F', 'F', 'F', 'F'},
                true,
                NewlandMe30PosLanguage.START_PIN_INPUT_IN_PBOC2.toString(),
                TIMEOUT,
                TimeUnit.SECONDS,
                new DeviceEventListener<PinInputFinishedEvent>() {

                    @Override
                    @Deprecated
                    public Handler getUIHandler() {
                        return null;
                    }

                    @Override
                    public void onEvent(PinInputFinishedEvent event, Handler handler) {
                        try {
                            if (event.isUserCanceled()) {
                                onReturnPINResult(UMSSwipeBasic.PINResult.CANCEL, "", "");
                                onReturnTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, new Hashtable<String, String>());
                                return;
                            }
                            if (event.isSuccess()) {
                                UMSSwipeBasic.PINResult pinResult = UMSSwipeBasic.PINResult.ENTERED;
                                String PIN = ISOUtils.hexString(event.getEncrypPin()).replaceAll(" ", "");
                                // Keeps only the first 16 hex characters of the PIN KSN, the same
                                // cut as pbocKsn.
                                String pinKsn = ISOUtils.hexString(event.getKsn()).substring(0,16);
                                // An all-zero block of 16 hex digits in the encrypted PIN is
                                // treated as no PIN entered, so PIN and KSN are sent empty and the
                                // result is reported as BYPASS.
                                if (PIN.contains("0000000000000000")) {
                                    pinKsn = PIN = "";
                                    pinResult = UMSSwipeBasic.PINResult.BYPASS;
                                }
                                data.put(OnlineProcessKey.pinKsn.toString(), pinKsn);
                                data.put(OnlineProcessKey.encPIN.toString(), PIN);

                                // For the online payment options, needReversel runs on its own
                                // thread, so it can run in parallel with onRequestOnlineProcess
                                // below.
                                if (UMSSwipeBasic.PbocOption.ONLINE_PAY.equals(pbocOptionNow) || UMSSwipeBasic.PbocOption.BEA_ONLINE_PAY.equals(pbocOptionNow) || UMSSwipeBasic.PbocOption.BEA_CNY_ONLINE_PAY.equals(pbocOptionNow) ){
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            needReversel();
                                        }
                                    }).start();
                                }
                                onRequestOnlineProcess(data);
                                return;
                            }
                            if (event.isFailed()) {
                                Exception exception = (Exception) event.getException();
                                // A device error whose message carries native code 06 is reported
                                // as a user cancel, not as a communication error.
                                if (exception instanceof DeviceInvokeException && exception.getLocalizedMessage().contains("nativeCode:06")) {
                                    onReturnPINResult(UMSSwipeBasic.PINResult.CANCEL, "", "");
                                } else if (exception instanceof ProcessTimeoutException) {
                                    onReturnTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, new Hashtable<String, String>());
                                } else {
                                    String errorMsg = NewlandMe30PosLanguage.ERR_PWD_INPUT.toString();
                                    onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, errorMsg);
                                }
                                return;
                            }
                            // Reached only when the event is neither canceled, successful nor
                            // failed but still has an exception; timeouts here become a TIMEOUT
                            // error rather than TERMINATED.
                            if (event.getException() != null){
                                if (event.getException() instanceof ProcessTimeoutException) {
                                    String errorMsg = NewlandMe30PosLanguage.ERR_PWD_INPUT_TIMEOUT.toString();
                                    onError(UMSSwipeBasic.ErrorCode.TIMEOUT, errorMsg);
                                }else{
                                    String errorMsg = NewlandMe30PosLanguage.ERR_PWD_INPUT.toString();
                                    onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, errorMsg);
                                }
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, NewlandMe30PosLanguage.ERR_PWD_INPUT.toString());
                        }
                    }
                });
    }

    /**
     * Reports an offline or final quick-PBOC result with card data, amount, time and order id.
     * Returns without any report if the offline storage manager cannot be obtained for the device.
     */
    private void qpbocResult(EmvTransInfo emvTransInfo,String identifier,UMSSwipeBasic.TransactionResult transactionResult){
        logger.debug("qpbocResult,transactionResult=" + transactionResult);
        try {
            OffLineStorageManager.getInstance(device);
        } catch (Exception e1) {
            e1.printStackTrace();
            return;
        }

        try{
            String csntmp = emvTransInfo.getCardSequenceNumber();
            String csn = "";
            // Unlike QPBOCInputPin, a null sequence number leaves the CSN field empty instead of
            // "null".
            if(csntmp != null && csntmp != "") {
                String tmp = "";
                for(int i=csntmp.length(); i<3; i++) {
                    tmp += "0";
                }
                csn=tmp+csntmp;
            }
            String applab = "";
            if(emvTransInfo.getApp_lab() != null)
                applab = new String(emvTransInfo.getApp_lab());

            data = new Hashtable<String, String>();
            StringBuffer value = new StringBuffer();

            value.append("AID:");
            value.append(bytes2HexString(emvTransInfo.getAid_terminal()));
            value.append("|");

            value.append("TC:");
            value.append(bytes2HexString(emvTransInfo.getAppCryptogram()));
            value.append("|");

            value.append("TVR:");
            value.append(bytes2HexString(emvTransInfo.getTerminalVerificationResults()));
            value.append("|");

            value.append("TSI:");
            value.append(bytes2HexString(emvTransInfo.getTSI()));
            value.append("|");

            value.append("UNPR:");
            value.append(bytes2HexString(emvTransInfo.getUnpredictableNumber()));
            value.append("|");

            value.append("ATC:");
            value.append(bytes2HexString(emvTransInfo.getAppTransactionCounter()));
            value.append("|");

            value.append("AIP:");
            value.append(bytes2HexString(emvTransInfo.getApplicationInterchangeProfile()));
            value.append("|");

            value.append("CVR:");
            value.append(bytes2HexString(emvTransInfo.getCvmRslt()));
            value.append("|");

            value.append("Term Capa:");
            value.append(bytes2HexString(emvTransInfo.getTerminal_capabilities()));
            value.append("|");

            value.append("IAD:");
            value.append(bytes2HexString(emvTransInfo.getIssuerApplicationData()));
            value.append("|");

            value.append("CSN:");
            value.append(csn);
            value.append("|");

            value.append("APPLAB:");
            value.append(getString(applab));

            data.put("mark", value.toString());

            data.put(OnlineProcessKey.cardSeqNum.toString(), getString(emvTransInfo.getCardSequenceNumber()));
            data.put(OnlineProcessKey.PAN.toString(), getString(emvTransInfo.getCardNo()));
            data.put(OnlineProcessKey.icData.toString(), bytes2HexString(emvTransInfo.getEncript_ic55_data()).toString());
            data.put("identifier", identifier);
            // Only the first 16 hex characters of the KSN are kept; the track KSN is not sent
            // here.
            if(emvTransInfo.getKsn()!=null) {
                data.put(OnlineProcessKey.pbocKsn.toString(), bytes2HexString(emvTransInfo.getKsn()).substring(0, 16));
            }
            data.put("transactionAmount", getString(emvTransInfo.getAmountAuthorisedNumeric()));
            // The card gives only a six-digit date, so the current century is prefixed: a date
            // 240315 in year 2024 becomes "20240315".
            String yearString = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
            if(checkString(emvTransInfo.getTransaction_time())) {
                String time = emvTransInfo.getTransaction_time();
                String date=emvTransInfo.getTransactionDate();
                // transactionTime and transactionId share one value: century, six-digit date and
                // six-digit time, e.g. 20240315093005. The time is only checked by checkString; a
                // non-numeric date or time throws and both keys are left out.
                data.put("transactionTime", (yearString.substring(0, 2) + String.format("%06d", Integer.parseInt(date))).toString() + (String.format("%06d", Integer.parseInt(time))).toString());
                data.put("transactionId", (yearString.substring(0, 2) + String.format("%06d", Integer.parseInt(date))).toString() + (String.format("%06d", Integer.parseInt(time))).toString());
            }
            data.put("cardBalance", getString(emvTransInfo.getPbocCardFunds()));
            data.put(OnlineProcessKey.orderId.toString(), orderIdNow);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        try {
            onReturnTransactionResult(transactionResult, data);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }



    /**
     * Sets the device clock from a yyyyMMddHHmmss string; text that does not parse leaves the
     * clock unchanged.
     */
    private void getDeviceDate(String terminalTime) {
        DeviceManager manager = (DeviceManager)device.getStandardModule(ModuleType.COMMON_DEVICEMANAGER);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = null ;
        try {
            date = sdf.parse(terminalTime);
            manager.setDeviceDate(date);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
    }


    /**
     * Shows the text with a cancel/OK prompt and waits up to 30 seconds for Cancel or Enter. On
     * Cancel it stops any running EMV flow and reports CANCEL, returning false; any other key code
     * returns true.
     */
    private boolean confirm(StringBuilder sb) {
        sb.append(NewlandMe30PosLanguage.CANCEL_OK.toString());
        sb.append("\r\n");
        KeyBoard keyboard = (KeyBoard)device.getStandardModule(ModuleType.COMMON_KEYBOARD);
        Set<KeyMode> keymode = new HashSet<KeyMode>();
        keymode.add(KeyMode.Cancel);
        keymode.add(KeyMode.Enter);
        // 27 is the cancel key code
        if (keyboard.readWithWords(keymode,sb.toString(),30L, TimeUnit.SECONDS) == 27) {
            if (controller != null) {
                controller.cancelEmv();
            }
            onReturnTransactionResult(UMSSwipeBasic.TransactionResult.CANCEL, new Hashtable<String, String>());
            return false;
        }
        return true;
    }


    private boolean confirmCardInfo(String amount, String cardNo, String expiryDate) {
        // The check is skipped, returning true, for an amount of exactly "0.00" and for any option
        // other than GET_TRACK2. The comparison is on the text, so "0" or "0.0" still ask.
        if (!amount.equals("0.00") && UMSSwipeBasic.PbocOption.GET_TRACK2.equals(pbocOptionNow)) {
            StringBuilder sb = new StringBuilder();
            appendLine(sb, NewlandMe30PosLanguage.SHOW_CONFIRM_DCC_AGREEMENT_AMOUNT.toString(), amount.toString());
            appendLine(sb, cardNo);
            appendLine(sb, NewlandMe30PosLanguage.EXPIRY_DATE.toString(), expiryDate);
            return confirm(sb);
        }
        return true;
    }


    private boolean confirmOnlineTransaction(String amount) {
        // Only the two BEA online-pay options with a non-zero amount text ask for confirmation;
        // every other case goes on without asking.
        if (!amount.equals("0.00") && (UMSSwipeBasic.PbocOption.BEA_ONLINE_PAY.equals(pbocOptionNow) || UMSSwipeBasic.PbocOption.BEA_CNY_ONLINE_PAY.equals(pbocOptionNow))) {
            StringBuilder sb = new StringBuilder();
            appendLine(sb, amount.toString());
            appendLine(sb, NewlandMe30PosLanguage.CONFIRM_TRANSACTION.toString());
            sb.append("\r\n");
            return confirm(sb);
        }
        return true;
    }

}
