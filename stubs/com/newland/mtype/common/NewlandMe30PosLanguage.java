// Stand-in for the card reader SDK (not served by any registry): only what the app's driver calls.
package com.newland.mtype.common;

/**
 * Messages shown by the driver, in the language set with setLanguage (Chinese at first): the
 * driver joins them to other text with +, so each is a String.
 */
public final class NewlandMe30PosLanguage {
    public static String AMOUNT_COLON, CANCEL, CANCEL_OK, CHECK_CARD, CONFIRM_TRANSACTION, CONTACTLESS_TRADE_PARAMETERS_COLON, ERR_AID_INPUT_EMPTY, ERR_AID_UPDATE, ERR_BATTERY_LOWER, ERR_BLUETOOTH_ADDRESS, ERR_DEVICE_AUTHENTICATION, ERR_DEVICE_AUTHENTICATION_RANDOM_NUMBER_EMPTY, ERR_DEVICE_RESET, ERR_GET_DEVICE_INFO, ERR_IC_CARD_BROKEN_OR_LACK_AID, ERR_INPUT_AMOUNT, ERR_MESSAGE_COLON, ERR_NOT_SUPPORT_CARD_TYPE, ERR_NOT_SUPPORT_GET_AID_AND_RID, ERR_OCCURRED_WHEN_TRANSACTION_ERR_CODE_COLON, ERR_OPEN_SWIPE_CARD_MACHINE, ERR_ORDER_ID_LESS_THAN_12, ERR_PIN_INPUT_FAIL, ERR_PIN_INPUT_TIMEOUT, ERR_PRINTER_OUT_OF_PAPER, ERR_PRINT_FAIL, ERR_PRINT_FAIL_COLON, ERR_PRINT_FAIL_OTHER, ERR_PWD_INPUT, ERR_PWD_INPUT_TIMEOUT, ERR_RID_INPUT_EMPTY, ERR_RID_UPDATE, ERR_WATER_INIT_CONTACT_MANUFACTURER, ERR_TRANSACTION_OF_IC_CARD, EXPIRY_DATE, IC_CARD_TRADE_PARAMETERS_COLON, NEED_REVERSEL, OFFLINE_WATER_HAS_FULL_PLEASE_UPLOAD, OPENING_SWIPE_CARD_MACHINE_COLON, OPEN_CARD_READER_TYPE_COLON, PIN_ENTRY, PRINTING, PRINT_SUCC, QPBOC_TRADE_RESULT_COLON, REVERSEL_COUNT_COLON, REVERSEL_FLAG_COLON, RE_AUTHORIZATION_DATA_COLON, RE_AUTHORIZATION_ERROR, SHOW_CONFIRM_DCC_AGREEMENT_AMOUNT, SHOW_CONFIRM_DCC_AGREEMENT_EXCHANGE_RATE, SHOW_CONFIRM_DCC_AGREEMENT_RAISE_PRICE, START_PIN_INPUT_IN_PBOC1, START_PIN_INPUT_IN_PBOC2, SWIPER_RESULT_COLON, TRADE_DETAILS_QUERY_RESULTS_COLON, TRANSACTION_ABNORMAL_CARD_INTERACTION, TRANSACTION_AID_LOSE, TRANSACTION_AMOUNT_GREATER_THAN_LIMITATION, TRANSACTION_CONFIRM, TRANSACTION_DECLINED, TRANSACTION_NOT_SUPPORT_ELECTRONIC_CASH, TRANSACTION_OFFLINE_DATA_AUTHENTICATION_FAIL, TRANSACTION_ONLY_SUPPORT_ELECTRONIC_CASH_LACK_OF_CASH_BALANCES, TRANSACTION_PURE_ELECTRONIC_CASH_CARD_NOT_SUFFICIENT_FUNDS, TRANSACTION_TRANSFER_GREATER_THAN_LIMITATION, UNKNOWN_EXCEPTION, UPDATE_FIRMWARE_FAIL;

    private static LanguageType language;

    static {
        setLanguage(LanguageType.Chinese);
    }

    private NewlandMe30PosLanguage() {
    }

    public static LanguageType getLanguage() {
        return language;
    }

    public static void setLanguage(LanguageType languageType) {
        language = languageType;
        boolean en = languageType == LanguageType.English;
        AMOUNT_COLON = en ? "Amount: " : "金额：";
        CANCEL = en ? "Cancel" : "取消";
        CANCEL_OK = en ? "Cancelled" : "已取消";
        CHECK_CARD = en ? "Swipe or insert card" : "请刷卡或插卡";
        CONFIRM_TRANSACTION = en ? "Confirm transaction" : "确认交易";
        CONTACTLESS_TRADE_PARAMETERS_COLON = en ? "Contactless trade parameters: " : "非接交易参数：";
        ERR_AID_INPUT_EMPTY = en ? "AID is empty" : "AID为空";
        ERR_AID_UPDATE = en ? "AID update failed" : "AID更新失败";
        ERR_BATTERY_LOWER = en ? "Battery too low" : "电量过低";
        ERR_BLUETOOTH_ADDRESS = en ? "Bad Bluetooth address" : "蓝牙地址错误";
        ERR_DEVICE_AUTHENTICATION = en ? "Device authentication failed" : "设备认证失败";
        ERR_DEVICE_AUTHENTICATION_RANDOM_NUMBER_EMPTY = en ? "Device authentication random number is empty" : "设备认证随机数为空";
        ERR_DEVICE_RESET = en ? "Device reset failed" : "设备复位失败";
        ERR_GET_DEVICE_INFO = en ? "Could not read device info" : "获取设备信息失败";
        ERR_IC_CARD_BROKEN_OR_LACK_AID = en ? "IC card broken or AID missing" : "IC卡损坏或缺少AID";
        ERR_INPUT_AMOUNT = en ? "Bad amount" : "金额输入错误";
        ERR_MESSAGE_COLON = en ? "Error: " : "错误信息：";
        ERR_NOT_SUPPORT_CARD_TYPE = en ? "Card type not supported" : "不支持的卡类型";
        ERR_NOT_SUPPORT_GET_AID_AND_RID = en ? "Reading AID and RID not supported" : "不支持获取AID和RID";
        ERR_OCCURRED_WHEN_TRANSACTION_ERR_CODE_COLON = en ? "Transaction error, code: " : "交易出错，错误码：";
        ERR_OPEN_SWIPE_CARD_MACHINE = en ? "Could not open card reader" : "打开读卡器失败";
        ERR_ORDER_ID_LESS_THAN_12 = en ? "Order id shorter than 12" : "订单号不足12位";
        ERR_PIN_INPUT_FAIL = en ? "PIN entry failed" : "密码输入失败";
        ERR_PIN_INPUT_TIMEOUT = en ? "PIN entry timed out" : "密码输入超时";
        ERR_PRINTER_OUT_OF_PAPER = en ? "Printer out of paper" : "打印机缺纸";
        ERR_PRINT_FAIL = en ? "Print failed" : "打印失败";
        ERR_PRINT_FAIL_COLON = en ? "Print failed: " : "打印失败：";
        ERR_PRINT_FAIL_OTHER = en ? "Print failed (other)" : "打印失败（其他原因）";
        ERR_PWD_INPUT = en ? "PIN entry error" : "密码输入错误";
        ERR_PWD_INPUT_TIMEOUT = en ? "PIN entry timed out" : "密码输入超时";
        ERR_RID_INPUT_EMPTY = en ? "RID is empty" : "RID为空";
        ERR_RID_UPDATE = en ? "RID update failed" : "RID更新失败";
        ERR_WATER_INIT_CONTACT_MANUFACTURER = en ? "Record store init failed, contact the maker" : "流水初始化失败，请联系厂商";
        ERR_TRANSACTION_OF_IC_CARD = en ? "IC card transaction failed" : "IC卡交易失败";
        EXPIRY_DATE = en ? "Expiry: " : "有效期：";
        IC_CARD_TRADE_PARAMETERS_COLON = en ? "IC card trade parameters: " : "IC卡交易参数：";
        NEED_REVERSEL = en ? "Reversal needed" : "需要冲正";
        OFFLINE_WATER_HAS_FULL_PLEASE_UPLOAD = en ? "Offline records full, please upload" : "离线流水已满，请上送";
        OPENING_SWIPE_CARD_MACHINE_COLON = en ? "Opening card reader: " : "正在打开读卡器：";
        OPEN_CARD_READER_TYPE_COLON = en ? "Card reader type: " : "读卡方式：";
        PIN_ENTRY = en ? "Enter PIN" : "请输入密码";
        PRINTING = en ? "Printing" : "正在打印";
        PRINT_SUCC = en ? "Printed" : "打印成功";
        QPBOC_TRADE_RESULT_COLON = en ? "Contactless trade result: " : "非接交易结果：";
        REVERSEL_COUNT_COLON = en ? "Reversal count: " : "冲正次数：";
        REVERSEL_FLAG_COLON = en ? "Reversal flag: " : "冲正标志：";
        RE_AUTHORIZATION_DATA_COLON = en ? "Second authorisation data: " : "二次授权数据：";
        RE_AUTHORIZATION_ERROR = en ? "Second authorisation failed" : "二次授权失败";
        SHOW_CONFIRM_DCC_AGREEMENT_AMOUNT = en ? "Foreign amount: " : "外币金额：";
        SHOW_CONFIRM_DCC_AGREEMENT_EXCHANGE_RATE = en ? "Exchange rate: " : "汇率：";
        SHOW_CONFIRM_DCC_AGREEMENT_RAISE_PRICE = en ? "Mark-up: " : "加价：";
        START_PIN_INPUT_IN_PBOC1 = en ? "Enter PIN" : "请输入密码";
        START_PIN_INPUT_IN_PBOC2 = en ? "Enter PIN" : "请输入密码";
        SWIPER_RESULT_COLON = en ? "Swipe result: " : "刷卡结果：";
        TRADE_DETAILS_QUERY_RESULTS_COLON = en ? "Trade details: " : "交易明细查询结果：";
        TRANSACTION_ABNORMAL_CARD_INTERACTION = en ? "Card interaction error" : "卡片交互异常";
        TRANSACTION_AID_LOSE = en ? "AID missing" : "AID缺失";
        TRANSACTION_AMOUNT_GREATER_THAN_LIMITATION = en ? "Amount over limit" : "交易金额超限";
        TRANSACTION_CONFIRM = en ? "Transaction confirmed" : "交易确认";
        TRANSACTION_DECLINED = en ? "Transaction declined" : "交易拒绝";
        TRANSACTION_NOT_SUPPORT_ELECTRONIC_CASH = en ? "Electronic cash not supported" : "不支持电子现金";
        TRANSACTION_OFFLINE_DATA_AUTHENTICATION_FAIL = en ? "Offline data authentication failed" : "脱机数据认证失败";
        TRANSACTION_ONLY_SUPPORT_ELECTRONIC_CASH_LACK_OF_CASH_BALANCES = en ? "Electronic cash only, balance too low" : "仅支持电子现金，余额不足";
        TRANSACTION_PURE_ELECTRONIC_CASH_CARD_NOT_SUFFICIENT_FUNDS = en ? "Electronic cash card balance too low" : "纯电子现金卡余额不足";
        TRANSACTION_TRANSFER_GREATER_THAN_LIMITATION = en ? "Transfer over limit" : "转账金额超限";
        UNKNOWN_EXCEPTION = en ? "Unknown error" : "未知错误";
        UPDATE_FIRMWARE_FAIL = en ? "Firmware update failed" : "固件更新失败";
    }

    public enum LanguageType {
        Chinese,
        English
    }
}
