package com.newland.umsswipe.impl;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.newland.mtype.Device;
import com.newland.mtype.ModuleType;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.common.NewlandMe30PosLanguage;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.QPBOCModule;
import com.newland.mtype.util.ISOUtils;
import com.newland.umsswipe.cardbin.Cdvcm;
import com.newland.umsswipe.cardbin.ReadExcel;
import com.newland.umsswipe.log.DeviceLoggerFactory;
import com.newland.umsswipe.log.MyDeviceLogger;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 适配新大陆平台的具体服务
 * 
 */
public class NewlandMe30Pos implements UMSSwipeICC {
    private Device device;
    private String batteryLevel;
    private UMSSwipeBasic.BatteryStatus batteryStatus;
    private boolean isUseCDCVM;
    private String orderIdNow;
    private UMSSwipeBasic.PbocOption pbocOptionNow;
    public static final Integer TIMEOUT = 60;
    public static enum OnlineProcessKey {
        cardSeqNum, PAN, pbocKsn, icData, trackKsn, encTrack2Ex, pinKsn, encPIN, respCode, authCode, orderId, scriptData, tcData, reversalData, tusn,SN
    }

    public static enum OfflineInquiryKey {
        PAN, Balance, Transactions, Merchant, Amount, Type, Time
    }
    static class logger{
        private static MyDeviceLogger umsLogger =(MyDeviceLogger) DeviceLoggerFactory.getLogger("NewlandMe30Pos");
        private static DeviceLogger newlandLogger =com.newland.mtype.log.DeviceLoggerFactory.getLogger("NewlandMe30Pos");
        public static void debug(String msg){
            umsLogger.debug(msg);
            newlandLogger.debug(msg);
        }
        public static void error(String msg){
            // Errors are written at debug level to both loggers, so they are not distinguishable
            // by level.
            umsLogger.debug(msg);
            newlandLogger.debug(msg);
        }
        
        
    }
    
    /**
     * 检查电池电量
     * 
     * @return 返回false表示停止交易
     */
    private boolean checkBatteryLevel() {
        boolean batteryLowWarn = false;
        try {
            // With no reported level the battery is treated as 99, so the transaction is allowed
            // to proceed.
            if (this.batteryLevel == null) {
                this.batteryLevel = "99";
            }
            // A non-numeric level throws here and is caught below, leaving batteryLowWarn false
            // and batteryStatus unchanged, so the transaction stops.
            int b = Integer.valueOf(batteryLevel);
            // Below 13 the status is CRITICALLY_LOW and false is returned to stop the trade; 13
            // and 14 give LOW but still continue; 15 and above clear the status. The return value
            // is true whenever trading may go on, despite the variable's name.
            if (b < 13) {
                batteryStatus = UMSSwipeBasic.BatteryStatus.CRITICALLY_LOW;
                batteryLowWarn = false;
            } else if (b < 15) {
                batteryStatus = UMSSwipeBasic.BatteryStatus.LOW;
                batteryLowWarn = true;
            } else {
                batteryStatus = null;
                batteryLowWarn = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return batteryLowWarn;
    }

    /**
     * 判断硬件是否支持某个功能
     * 
     * @param index       功能位序号
     * @param deviceState 设备状态位
     * @return 对应位为1时返回true
     */
    private boolean isSupport(int index, Integer deviceState) {
        // A null state means the device never reported its capability bits, so the call is refused
        // rather than guessed.
        if (deviceState == null) {
            throw new UnsupportedOperationException("hardware not support this method yet!");
        }
        // Bits are counted from the left of a byte: index 1 tests bit 7, index 8 tests bit 0. For
        // example, deviceState 0x40 with index 2 shifts by 6 and gives true. An index above 8
        // yields a negative shift count, which Java masks, so the result is not meaningful.
        int temp = (deviceState >> (8 - index)) & 1;
        return (temp == 1) ? true : false;
    }

    /**
     * 启动qpboc交易
     * 
     * @param pbocOption      交易类型
     * @param tradeAmount     交易金额
     * @param flowbcd         金额数据
     * @param orderId         订单号
     */
    private void startQpboc(UMSSwipeBasic.PbocOption pbocOption, BigDecimal tradeAmount, byte[] flowbcd, String orderId,
            String identifier) {
        logger.debug("startQpboc");
        QPBOCModule qpbocModule;
        int innerProcessingCode = 0x0b;// qpboc内部处理码，默认值
        boolean isOnline = false;// 是否联机
        try {
            qpbocModule = (QPBOCModule) device.getStandardModule(ModuleType.COMMON_QPBOC);
            // 按PbocOption的声明顺序（ordinal）区分交易类型
            switch (pbocOptionNow.ordinal()) {
                case 1:
                case 6:
                case 8:
                case 9:
                case 10:
                case 12:
                case 15:
                case 16:
                case 17:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                    innerProcessingCode = 0x01;
                    isOnline = true;
                    break;
                case 4:
                    innerProcessingCode = 0x25;
                    break;
                case 5:
                    innerProcessingCode = 0x0a;
                    break;
                case 7:
                    isOnline = true;
                    innerProcessingCode = 0x00;
                    break;
                case 14:
                    innerProcessingCode = 0x01;
                    break;
                default:
                    break;
            }
            Hashtable<String, String> table = new Hashtable<String, String>();// 设备返回数据
            logger.debug("开启" + "QPBOC" + "交易,参数:");
            logger.debug("innerProcessingCode:" + innerProcessingCode + "\ntradeAmount:"
                    + tradeAmount + "\nflowbcd:" + Arrays.toString(flowbcd)
                    + "\norderIdNow:" + orderIdNow + "\nidentifier:" + identifier
                    + "\nisOnline:" + isOnline);

            // The call passes the field orderIdNow rather than the orderId parameter, and blocks
            // for up to TIMEOUT seconds; a timeout surfaces as ProcessTimeoutException in the
            // catch below.
            EmvTransInfo emvTransInfo = qpbocModule.startQPBOCByUMS1(innerProcessingCode, tradeAmount, flowbcd,
                    TIMEOUT.intValue(), TimeUnit.SECONDS, orderIdNow, identifier, isOnline);

            int rslt = emvTransInfo.getExecuteRslt();
            logger.debug(NewlandMe30PosLanguage.QPBOC_TRADE_RESULT_COLON.toString() + emvTransInfo.getExecuteRslt());
            logger.debug(NewlandMe30PosLanguage.QPBOC_TRADE_RESULT_COLON.toString() + emvTransInfo.toString());
            // qpboc磁道
            if (pbocOptionNow.equals(UMSSwipeBasic.PbocOption.GET_TRACK2) && rslt == 15) {
                Hashtable<String, String> result = new Hashtable<String, String>();
                result.put(OnlineProcessKey.PAN.toString(), getString(emvTransInfo.getCardNo()));
                // The KSN is taken as the hex characters at 20 to 36, i.e. bytes 10 to 17 of the
                // KSN array; a KSN shorter than 18 bytes throws here, and the catch block swallows
                // it without any callback.
                result.put(OnlineProcessKey.trackKsn.toString(),
                        bytes2HexString(emvTransInfo.getKsn()).substring(20, 36));
                onReturnTransactionResult(UMSSwipeBasic.TransactionResult.APPROVED, result);
                System.out.println("pan=" + getString(emvTransInfo.getCardNo()));
                return;
            }
            // These four codes count as success; balance and log inquiries return here, and any
            // other option is reported as OFFLINE_ACCEPTED.
            if (rslt == 0x01 || rslt == 0x00 || rslt == 0x0d || rslt == 0x11) {
                // 脱机余额查询：
                if (pbocOptionNow.equals(UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_BALANCE)) {
                    String fund = emvTransInfo.getPbocCardFunds();
                    Hashtable<String, Object> result = new Hashtable<String, Object>();
                    if (fund != null) {
                        result.put(OfflineInquiryKey.Balance.toString(), fund);
                    }
                    // The load limit and single limit are always put, even when the balance is
                    // null, so the caller may get the limits without a Balance key.
                    result.put("CLoadLimit", bytes2HexString(emvTransInfo.getCloadlimit()));
                    result.put("SingleLimit", bytes2HexString(emvTransInfo.getSinglelimit()));
                    result.put(OfflineInquiryKey.PAN.toString(), getString(emvTransInfo.getCardNo()));
                    onReturnOfflineInquiry(result);

                    return;
                } else if (pbocOptionNow.equals(UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_TRANSACTIONS)) {
                    // 交易记录查询：
                    Hashtable<String, Object> result = new Hashtable<String, Object>();
                    // The PBOC log is parsed twice; when parsing gives null, an empty result is
                    // still delivered so the caller always gets a callback.
                    if (TransInfoUtil.getTransInfo(emvTransInfo.getPbocLog()) != null) {
                        ArrayList<TransInfo> transInfos = TransInfoUtil
                                .getTransInfo(emvTransInfo.getPbocLog());
                        logger.debug(NewlandMe30PosLanguage.TRADE_DETAILS_QUERY_RESULTS_COLON.toString());
                        List<HashMap<String, String>> transList = new ArrayList<HashMap<String, String>>();
                        for (TransInfo transInfo : transInfos) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("Merchant", getString(transInfo.getTrmn()));
                            map.put("Amount", getString(String.valueOf(transInfo.getAnmout())));
                            map.put("Type", getString(transInfo.getType()));
                            map.put("Time", getString(transInfo.getTime()));
                            logger.debug(transInfo.toString());
                            transList.add(map);
                        }
                        result.put(OfflineInquiryKey.Transactions.toString(), transList);
                    }
                    onReturnOfflineInquiry(result);
                    return;
                }
                qpbocResult(emvTransInfo, identifier, UMSSwipeBasic.TransactionResult.OFFLINE_ACCEPTED);
                return;
            }
            // 错误CASE
            else if (rslt == 0x02) {
                table.put("errCode", rslt + "");
                table.put("errInfo", NewlandMe30PosLanguage.TRANSACTION_DECLINED.toString());
                onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, table);
                return;
            } else if (rslt == 0xFC) {
                // 用户取消
                onReturnTransactionResult(UMSSwipeBasic.TransactionResult.CANCEL, new Hashtable<String, String>());
                return;
            } else if (rslt == 0xFF) {
                table.put("errCode", rslt + "");
                table.put("errInfo", NewlandMe30PosLanguage.TRANSACTION_ABNORMAL_CARD_INTERACTION.toString());
                onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, table);
                return;
            } else if (rslt == 0xFE) {
                table.put("errCode", rslt + "");
                table.put("errInfo", NewlandMe30PosLanguage.TRANSACTION_AID_LOSE.toString());
                onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, table);
                return;
            } else if (rslt == 0xFA) {
                table.put("errCode", rslt + "");
                table.put("errInfo", NewlandMe30PosLanguage.TRANSACTION_NOT_SUPPORT_ELECTRONIC_CASH.toString());
                onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, table);
                return;
            } else if (rslt == 0xFB) {
                table.put("errCode", rslt + "");
                table.put("errInfo", NewlandMe30PosLanguage.TRANSACTION_AMOUNT_GREATER_THAN_LIMITATION
                        .toString());
                onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, table);
                return;
            } else if (rslt == 0xFC) {
                table.put("errCode", rslt + "");
                table.put("errInfo", NewlandMe30PosLanguage.CANCEL.toString());
                onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, table);
                return;
            } else if (rslt == 0xF8) {
                table.put("errCode", "248");
                table.put("errInfo", NewlandMe30PosLanguage.TRANSACTION_ONLY_SUPPORT_ELECTRONIC_CASH_LACK_OF_CASH_BALANCES
                        .toString());
                onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, table);
                return;
            } else if (rslt == 0xF9) {
                table.put("errCode", rslt + "");
                table.put("errInfo", NewlandMe30PosLanguage.TRANSACTION_PURE_ELECTRONIC_CASH_CARD_NOT_SUFFICIENT_FUNDS
                        .toString());
                onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, table);
                return;
            } else if (rslt == 0xFD) {
                table.put("errCode", "253");
                table.put("errInfo", NewlandMe30PosLanguage.TRANSACTION_OFFLINE_DATA_AUTHENTICATION_FAIL
                        .toString());
                onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, table);
                return;
            } else if (rslt == 0x0f) { // 输入密码
                logger.error("脱机输入pin------");
                if (pbocOptionNow.equals(UMSSwipeBasic.PbocOption.OFFLINE_PAY)) {
                    // 纯电子现金交易都不需要输入密码；因此这里pboc返回密码时，交易错误
                    table.put("errCode", "248");
                    table.put(
                            "errInfo",
                            NewlandMe30PosLanguage.TRANSACTION_ONLY_SUPPORT_ELECTRONIC_CASH_LACK_OF_CASH_BALANCES
                                    .toString());
                    onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, table);
                    return;
                } else if (pbocOptionNow.equals(UMSSwipeBasic.PbocOption.ONLINE_CANCEL)
                        || pbocOptionNow.equals(UMSSwipeBasic.PbocOption.ONLINE_REFUND)) {
                    // 联机撤销或联机退货不做CDCVM判断
                    QPBOCInputPin(emvTransInfo);
                } else if (UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL.equals(pbocOptionNow) ||
                        UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID.equals(pbocOptionNow) ||
                        UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE.equals(pbocOptionNow)) {
                    // 预授权撤销 或 预授权完成(清算)撤销 或 预授权完成(清算) 不做CDCVM判断
                    QPBOCInputPin(emvTransInfo);
                } else {
                    Cdvcm cdvcm = new Cdvcm(emvTransInfo.getCdcvm());
                    logger.debug("emvTransInfo.getCdcvm()=" + ISOUtils.hexString(emvTransInfo.getCdcvm())
                            + ",isDocdcvm=" + cdvcm.isDocdcvm());
                    // readExcel and pan are only created and logged here and do not affect the
                    // decision.
                    ReadExcel readExcel = new ReadExcel();
                    String pan = emvTransInfo.getCardNo();
                    logger.debug("pan=" + pan);
                    // When CDCVM is enabled and the card shows the cardholder was already verified
                    // on the device with no PIN required, the trade is approved without PIN entry;
                    // otherwise it falls through to PIN input.
                    if (isUseCDCVM) {
                        logger.debug("启动cdvcm");
                        if (!cdvcm.isNeedPin() && cdvcm.isDocdcvm()) {
                            logger.debug("不要求pin且cdcvm已经执行，不需要输入pin");
                            qpbocResult(emvTransInfo, identifier, UMSSwipeBasic.TransactionResult.APPROVED);
                            return;
                        }
                    }
                    QPBOCInputPin(emvTransInfo);
                }

            }
            else {
                table.put("errCode", rslt + "");
                table.put("errInfo", NewlandMe30PosLanguage.UNKNOWN_EXCEPTION.toString());
                onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, table);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ProcessTimeoutException) {
                logger.debug("ProcessTimeoutException");
                onReturnTransactionResult(UMSSwipeBasic.TransactionResult.CANCEL, new Hashtable<String, String>());
                return;
            }
        }
    }


}
