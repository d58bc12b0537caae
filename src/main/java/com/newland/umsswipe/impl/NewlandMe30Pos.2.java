package com.newland.umsswipe.impl;

import android.content.Context;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeBasic.PbocOption;
import com.chinaums.umsswipe.api.UMSSwipeBasic.TransactionResult;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.common.NewlandMe30PosLanguage;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.umsswipe.log.DeviceLoggerFactory;
import com.newland.umsswipe.log.MyDeviceLogger;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class NewlandMe30Pos implements UMSSwipeICC {

    /**
     * The timeout value is 60, with no unit stated here.
     */
    public static final Integer TIMEOUT = 60;

    /**
     * This sends every message to both the UMS logger and the Newland logger under the same tag.
     */
    static class logger {
        private static MyDeviceLogger umsLogger = DeviceLoggerFactory.getLogger("NewlandMe30Pos");
        private static DeviceLogger newlandLogger = com.newland.mtype.log.DeviceLoggerFactory
                .getLogger("NewlandMe30Pos");

        public static void debug(String msg) {
            umsLogger.debug(msg);
            newlandLogger.debug(msg);
        }

        public static void error(String msg) {
            // Errors are written at debug level to both loggers.
            umsLogger.debug(msg);
            newlandLogger.debug(msg);
        }
    }

    public enum OnlineProcessKey {
        cardSeqNum, PAN, pbocKsn, icData, trackKsn, encTrack2Ex, pinKsn, encPIN,
        respCode, authCode, orderId, scriptData, tcData, reversalData, tusn, SN
    }

    public enum OfflineInquiryKey {
        PAN, Balance, Transactions, Merchant, Amount, Type, Time
    }

    private Context context;

    Hashtable<String, String> data;
    private String amountString;
    private String orderIdNow;
    private PbocOption pbocOptionNow;
    private Boolean isICcardTrade = false;
    private boolean isReversel = false;
    private boolean isCancel = false;
    private String mIdentifier;
    private EmvTransController controller;

    EmvControllerListener emvControllerListener = new EmvControllerListener() {

        /**
         * callback for select application.
         */
        @Override
        public void onRequestSelectApplication(EmvTransController controller, EmvTransInfo context)
                throws Exception {
            //empty
        }

        @Override
        public void onRequestTransferConfirm(EmvTransController controller, EmvTransInfo context)
                throws Exception {
            onDisplayText(NewlandMe30PosLanguage.TRANSACTION_CONFIRM.toString());
        }

        @Override
        public void onRequestPinEntry(EmvTransController controller, EmvTransInfo context) throws Exception {
            onDisplayText(NewlandMe30PosLanguage.PIN_ENTRY.toString());
        }

        @Override
        public void onRequestOnline(EmvTransController controller, EmvTransInfo context) throws Exception {
            logger.debug("------------------>onRequestOnline");
            logger.debug("context:\n" + context.toString());
            try {
                // The cancel flag and the data table are reset for each online request, so values
                // from an earlier card never leak into this one.
                isCancel = false;
                data = new Hashtable<>();
                data.put(OnlineProcessKey.cardSeqNum.toString(), getString(context.getCardSequenceNumber
                        ()));
                data.put(OnlineProcessKey.PAN.toString(), getString(context.getCardNo()));
                if (!(pbocOptionNow.equals(PbocOption.ONLINE_CANCEL)) && !PbocOption.GET_TRACK2
                        .equals(pbocOptionNow) && !pbocOptionNow
                        .equals(PbocOption.ONLINE_REFUND) && !PbocOption.AUTHORIZATION_CANCEL
                        .equals(pbocOptionNow) && !pbocOptionNow.equals
                        (PbocOption.AUTHORIZATION_COMPLETE_VOID) && !pbocOptionNow.equals
                        (PbocOption.AUTHORIZATION_COMPLETE)) {
                    data.put(OnlineProcessKey.icData.toString(), bytes2HexString(context
                            .getEncript_ic55_data()));
                    // The pbocKsn and icData are left out for cancel, track-2-only, refund,
                    // authorization cancel, completion and completion-void, so those options reach
                    // the host without field 55 data.
                    data.put(OnlineProcessKey.pbocKsn.toString(), bytes2HexString(context.getKsn()).substring
                            (0, 16));
                }
                data.put(OnlineProcessKey.encTrack2Ex.toString(), bytes2HexString(context
                        .getTrack_2_eqv_data()));
                // The trackKsn is characters 20 to 35 of the hex KSN, while pbocKsn is characters
                // 0 to 15, so getKsn() must yield at least 18 bytes (36 hex characters) or
                // substring throws and the outer catch reports an IC-card error.
                data.put(OnlineProcessKey.trackKsn.toString(), bytes2HexString(context.getKsn()).substring
                        (20, 36));
                // The amount arrives as minor units. It is divided by 100 and fixed at two
                // decimals, so "000000012345" becomes "123.45". The divide is exact by 100, so the
                // rounding mode only pads the scale.
                amountString = parseDecimal(context.getAmountAuthorisedNumeric()).divide(new BigDecimal
                        (100)).setScale(2, RoundingMode.HALF_DOWN).toString();
                boolean confirmInfo = confirmCardInfo(amountString, context.getCardNo(), context
                        .getCardExpirationDate());
                // If the card info is declined, the method returns without finishing or cancelling
                // the EMV flow and without reporting a result.
                if (confirmInfo == false) {
                    return;
                }
                // For a track-2 read, the collected fields are returned as APPROVED and EMV is
                // finished here, before the PAN callback and before amount confirmation or PIN
                // entry.
                if (PbocOption.GET_TRACK2.equals(pbocOptionNow)) {
                    onReturnTransactionResult(UMSSwipeBasic.TransactionResult.APPROVED, data);
                    controller.finishEmv();
                    return;
                }
                onReturnPAN(context.getCardNo());

                boolean pinather = confirmOnlineTransaction(amountString);
                if (pinather == false) {
                    return;
                }
                // For the BEA payment options, the flow stops after confirmation, and no PIN is
                // requested from this path.
                if (PbocOption.BEA_ONLINE_PAY.equals(pbocOptionNow) ||
                        PbocOption.BEA_CNY_ONLINE_PAY.equals(pbocOptionNow)) {
                    return;
                }
                startPininputInPboc(AccountInputType.USE_ACCOUNT, context.getCardNo());
            } catch (Exception e) {
                e.printStackTrace();
                NewlandMe30Pos.this.onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID,
                        NewlandMe30PosLanguage.ERR_TRANSACTION_OF_IC_CARD.toString());

            }
        }

        private void getLoadData(EmvTransInfo context) {
            String csn;
            String csntmp = getString(context.getCardSequenceNumber());
            String tmp = "";
            // This compares references, so an empty string that is a different object still passes
            // the check. The loop below then left-pads a short sequence number with zeros to three
            // digits, so "1" becomes "001".
            if (csntmp != null && csntmp != "") {
                for (int i = csntmp.length(); i < 3; i++) {
                    tmp += "0";
                }
                csn = tmp + csntmp;
            }
            // This reassignment makes the branch above redundant. When csntmp is null, the result
            // depends on getString.
            csn = tmp + csntmp;
            String applab = "";
            StringBuffer value = new StringBuffer();
            if (context.getApp_lab() != null) {
                applab = new String(context.getApp_lab());
            }
            value.append("AID:");
            value.append(bytes2HexString(context.getAid_terminal()));
            value.append("|");
            value.append("TC:");
            value.append(bytes2HexString(context.getAppCryptogram()));
            value.append("|");
            value.append("TVR:");
            value.append(bytes2HexString(context.getTerminalVerificationResults()));
            value.append("|");
            value.append("TSI:");
            value.append(bytes2HexString(context.getTSI()));
            value.append("|");
            value.append("UNPR:");
            value.append(bytes2HexString(context.getUnpredictableNumber()));
            value.append("|");
            value.append("ATC:");
            value.append(bytes2HexString(context.getAppTransactionCounter()));
            value.append("|");
            value.append("AIP:");
            value.append(bytes2HexString(context.getApplicationInterchangeProfile()));
            value.append("|");
            value.append("CVR:");
            value.append(bytes2HexString(context.getCvmRslt()));
            value.append("|");
            value.append("Term Capa:");
            value.append(bytes2HexString(context.getTerminal_capabilities()));
            value.append("|");
            value.append("IAD:");
            value.append(bytes2HexString(context.getIssuerApplicationData()));
            value.append("|");
            value.append("CSN:");
            value.append(csn);
            value.append("|");
            value.append("APPLAB:");
            value.append(getString(applab));
            TransactionResult tsResult = TransactionResult.APPROVED;
            Hashtable<String, String> returnData = new Hashtable<String, String>();
            returnData.put("mark", getString(value.toString()));
            returnData.put("cardBalance", getString(context.getPbocCardFunds()));
            returnData.put(OnlineProcessKey.orderId.toString(), getString(orderIdNow));
            try {
                // The decrypted field 55 list is read as index 0 for TC data and index 1 for
                // script data. A shorter list throws, and the catch leaves those keys out but
                // still returns APPROVED.
                List<byte[]> datalList = dealEncriptData(context.getEncript_ic55_data());

                returnData.put(OnlineProcessKey.pbocKsn.toString(), bytes2HexString(context
                        .getKsn()).substring(0, 16));
                returnData.put(OnlineProcessKey.scriptData.toString(), bytes2HexString(datalList
                        .get(1)));
                // Balance inquiries carry no TC, so tcData is only added for other options.
                if (!pbocOptionNow.equals(PbocOption.ONLINE_INQUIRY)) {
                    returnData.put(OnlineProcessKey.tcData.toString(), bytes2HexString(datalList
                            .get(0)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            onReturnTransactionResult(tsResult, returnData);
        }

        @Override
        public void onEmvFinished(boolean isSuccess, EmvTransInfo context, boolean isOnline)
                throws Exception {

            logger.debug("onEmvFinished()");
            logger.debug("pboc result：" + context.toString());
            // A reversal already under way sends even a successful finish down the failure path.
            if (!isSuccess || isReversel) {
                Hashtable<String, String> table = new Hashtable<>();
                // The execute-result codes are checked in order. 0xF7 and 0xF6 do not return, so
                // each reports DECLINED and then falls through to the later checks, the cancel
                // check and the reversal logic, which can produce a second result callback.
                if ((context.getExecuteRslt()) == 0xF9) {
                    table.put("errCode", "249");
                    table.put("errInfo", NewlandMe30PosLanguage
                            .TRANSACTION_PURE_ELECTRONIC_CASH_CARD_NOT_SUFFICIENT_FUNDS.toString());
                    onReturnTransactionResult(TransactionResult.DECLINED, table);
                    return;
                }
                if ((context.getExecuteRslt()) == 0xF7) {
                    table.put("errCode", "247");
                    table.put("errInfo", NewlandMe30PosLanguage
                            .ERR_WATER_INIT_CONTACT_MANUFACTURER.toString());
                    onReturnTransactionResult(TransactionResult.DECLINED, table);
                }
                if ((context.getExecuteRslt()) == 0xF6) {
                    table.put("errCode", "246");
                    table.put("errInfo", NewlandMe30PosLanguage.OFFLINE_WATER_HAS_FULL_PLEASE_UPLOAD
                            .toString());
                    onReturnTransactionResult(TransactionResult.DECLINED, table);
                }
                if ((context.getExecuteRslt()) == 0xFE) {
                    NewlandMe30Pos.this.onError(UMSSwipeBasic.ErrorCode.UNKNOWN,
                            NewlandMe30PosLanguage.ERR_IC_CARD_BROKEN_OR_LACK_AID.toString());
                    return;
                }
                // 0xFC is reported as a user cancel with an empty table rather than a decline.
                if ((context.getExecuteRslt()) == 0xFC) {
                    onReturnTransactionResult(TransactionResult.CANCEL, new Hashtable<String,
                            String>());
                    return;
                }
                if ((context.getExecuteRslt()) == 0xF8) {
                    table.put("errCode", "248");
                    table.put("errInfo", NewlandMe30PosLanguage
                            .TRANSACTION_ONLY_SUPPORT_ELECTRONIC_CASH_LACK_OF_CASH_BALANCES
                            .toString());
                    onReturnTransactionResult(TransactionResult.DECLINED, table);
                    return;
                }
                if ((context.getExecuteRslt()) == 0xFD) {
                    table.put("errCode", "253");
                    table.put("errInfo", NewlandMe30PosLanguage
                            .TRANSACTION_OFFLINE_DATA_AUTHENTICATION_FAIL.toString());
                    onReturnTransactionResult(TransactionResult.DECLINED, table);
                    return;
                }
                if ((context.getExecuteRslt()) == 0xF5) {
                    table.put("errCode", "245");
                    table.put("errInfo", NewlandMe30PosLanguage
                            .TRANSACTION_TRANSFER_GREATER_THAN_LIMITATION.toString());
                    onReturnTransactionResult(TransactionResult.DECLINED, table);
                    return;
                }

                if (isCancel) {
                    onReturnTransactionResult(TransactionResult.CANCEL, new Hashtable<String,
                            String>());
                    return;
                }
                // A reversal is attempted only once per transaction. If doReversel1 reports that
                // it took over, no DECLINED result is sent here.
                if (false == isReversel) {
                    isReversel = doReversel1();
                }
                if (false == isReversel) {
                    try {
                        // For the online options, the failure is reported as DECLINED but still
                        // carries the order id, pbocKsn, script data and TC data when they can be
                        // extracted, so the caller can complete the host-side handling.
                        // AUTHORIZATION is not in this list, so its failures send no result from
                        // this block.
                        switch (pbocOptionNow) {
                            case ONLINE_PAY:
                            case ONLINE_INQUIRY:
                            case ONLINE_CREDIT_FOR_LOAD:
                            case ONLINE_CANCEL:
                            case AUTHORIZATION_COMPLETE_VOID:
                            case ONLINE_OFFLINE_PAY:
                            case ONLINE_REFUND:
                            case AUTHORIZATION_COMPLETE:
                            case AUTHORIZATION_CANCEL:
                            case BEA_ONLINE_PAY:
                            case BEA_CNY_ONLINE_PAY: {
                                TransactionResult tsResult = TransactionResult.DECLINED;
                                Hashtable<String, String> returnData = new Hashtable<String, String>();
                                returnData.put(OnlineProcessKey.orderId.toString(), getString(orderIdNow));
                                try {
                                    List<byte[]> datalList = dealEncriptData(context
                                            .getEncript_ic55_data());

                                    returnData.put(OnlineProcessKey.pbocKsn.toString(), bytes2HexString
                                            (context
                                                    .getKsn()).substring(0, 16));
                                    returnData.put(OnlineProcessKey.scriptData.toString(),
                                            bytes2HexString(datalList
                                                    .get(1)));
                                    if (!pbocOptionNow.equals(PbocOption.ONLINE_INQUIRY)) {
                                        returnData.put(OnlineProcessKey.tcData.toString(),
                                                bytes2HexString(datalList
                                                        .get(0)));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                onReturnTransactionResult(tsResult, returnData);
                                break;
                            }
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        NewlandMe30Pos.this.onError(UMSSwipeBasic.ErrorCode.TIMEOUT, NewlandMe30PosLanguage
                                .ERR_TRANSACTION_OF_IC_CARD.toString());
                    }
                }
                // This clears the IC-trade flag on every failure exit that reaches here. The early
                // returns above skip it.
                isICcardTrade = false;
                return;
            }
            // A successful, non-reversal finish means the pending reversal is not needed.
            noNeedReversel();
            try {
                if (isOnline) {
                    switch (pbocOptionNow) {
                        case ONLINE_PAY:
                        case ONLINE_INQUIRY:
                        case ONLINE_CREDIT_FOR_LOAD:
                        case ONLINE_CANCEL:
                        case ONLINE_OFFLINE_PAY:
                        case ONLINE_REFUND:
                        case BEA_ONLINE_PAY:
                        case BEA_CNY_ONLINE_PAY:
                        case AUTHORIZATION_COMPLETE_VOID:
                        case AUTHORIZATION:
                        case AUTHORIZATION_COMPLETE:
                        case AUTHORIZATION_CANCEL: {
                            // Every online option, including AUTHORIZATION, returns its result
                            // through getLoadData as APPROVED.
                            getLoadData(context);
                            break;
                        }
                        default:
                            break;

                    }
                } else {
                    int rslt = context.getExecuteRslt();
                    // Only these execute-result codes count as an offline success. Any other
                    // offline code ends with no callback at all.
                    if (rslt == 0x01 || rslt == 0x00 || rslt == 0x0D || rslt == 0x11) {
                        if (pbocOptionNow.equals(PbocOption.OFFLINE_INQUIRY_BALANCE)) {
                            Hashtable<String, Object> result = new Hashtable<String, Object>();
                            result.put(OfflineInquiryKey.Balance.toString(), getString(context
                                    .getPbocCardFunds()));
                            result.put("CLoadLimit", bytes2HexString(context
                                    .getCloadlimit()));
                            result.put("SingleLimit", bytes2HexString(context.getSinglelimit()));
                            result.put(OfflineInquiryKey.PAN.toString(), getString(context
                                    .getCardNo()));
                            onReturnOfflineInquiry(result);
                            return;
                        }
                        if (pbocOptionNow.equals(PbocOption.OFFLINE_INQUIRY_TRANSACTIONS)) {
                            Hashtable<String, Object> result = new Hashtable<String, Object>();
                            // With no parseable PBOC log, the transaction inquiry still returns,
                            // but with an empty result table and no Transactions key.
                            if (TransInfoUtil.getTransInfo(context
                                    .getPbocLog()) != null) {
                                ArrayList<TransInfo> transInfos = TransInfoUtil.getTransInfo(context
                                        .getPbocLog());
                                List<HashMap<String, String>> transList = new ArrayList<HashMap<String,
                                        String>>();
                                for (TransInfo transInfo : transInfos) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put(OfflineInquiryKey.Merchant.toString(), getString(transInfo
                                            .getTrmn()));
                                    map.put(OfflineInquiryKey.Amount.toString(), getString(String
                                            .valueOf
                                                    (transInfo.getAnmout())));
                                    map.put(OfflineInquiryKey.Type.toString(), getString(transInfo
                                            .getType()));
                                    map.put(OfflineInquiryKey.Time.toString(), getString(transInfo
                                            .getTime
                                                    ()));
                                    transList.add(map);
                                }
                                result.put(OfflineInquiryKey.Transactions.toString(), transList);
                            }
                            onReturnOfflineInquiry(result);
                            return;
                        }
                        // Any other option that ends offline with a success code is reported as
                        // OFFLINE_ACCEPTED via qpbocResult.
                        qpbocResult(context, mIdentifier, TransactionResult
                                .OFFLINE_ACCEPTED);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                NewlandMe30Pos.this.onError(UMSSwipeBasic.ErrorCode.TIMEOUT, NewlandMe30PosLanguage
                        .ERR_TRANSACTION_OF_IC_CARD.toString());
            }

            isICcardTrade = false;
        }

        /**
         * callback for fall back.
         */
        @Override
        public void onFallback(EmvTransInfo context) throws Exception {
            NewlandMe30Pos.this.onError(UMSSwipeBasic.ErrorCode.UNKNOWN, NewlandMe30PosLanguage
                    .ERR_TRANSACTION_OF_IC_CARD.toString());
        }

        @Override
        public void onError(EmvTransController controller, Exception e) {
            try {
                logger.debug("EmvControllerListener.onError()");
                logger.debug("e:" + e.getMessage());
                // A timeout reports TERMINATED here. If no reversal then takes over, TERMINATED is
                // reported a second time below.
                if (e instanceof ProcessTimeoutException) {
                    logger.debug("ProcessTimeoutException 3157");
                    onReturnTransactionResult(TransactionResult.TERMINATED, new Hashtable<String,
                            String>());
                }
                e.printStackTrace();
                if (isReversel == false) {
                    isReversel = doReversel1();
                }
                if (false == isReversel) {
                    onReturnTransactionResult(TransactionResult.TERMINATED, new Hashtable<String,
                            String>());
                }
                isICcardTrade = false;
                // The EMV flow is always cancelled after an error, after any reversal attempt.
                // Exceptions thrown here are swallowed, so the callback never propagates them.
                controller.cancelEmv();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    };

}
