// Stand-in for the card reader SDK (not served by any registry): only what the app's driver calls.
package com.newland.mtype.common;

/**
 * Messages shown by the driver, in the language set with setLanguage (Chinese at first).
 */
public enum NewlandMe30PosLanguage {
    AMOUNT_COLON("金额：", "Amount: "),
    CANCEL("取消", "Cancel"),
    CANCEL_OK("已取消", "Cancelled"),
    CHECK_CARD("请刷卡或插卡", "Swipe or insert card"),
    CONFIRM_TRANSACTION("确认交易", "Confirm transaction"),
    CONTACTLESS_TRADE_PARAMETERS_COLON("非接交易参数：", "Contactless trade parameters: "),
    ERR_AID_INPUT_EMPTY("AID为空", "AID is empty"),
    ERR_AID_UPDATE("AID更新失败", "AID update failed"),
    ERR_BATTERY_LOWER("电量过低", "Battery too low"),
    ERR_BLUETOOTH_ADDRESS("蓝牙地址错误", "Bad Bluetooth address"),
    ERR_DEVICE_AUTHENTICATION("设备认证失败", "Device authentication failed"),
    ERR_DEVICE_AUTHENTICATION_RANDOM_NUMBER_EMPTY("设备认证随机数为空", "Device authentication random number is empty"),
    ERR_DEVICE_RESET("设备复位失败", "Device reset failed"),
    ERR_GET_DEVICE_INFO("获取设备信息失败", "Could not read device info"),
    ERR_IC_CARD_BROKEN_OR_LACK_AID("IC卡损坏或缺少AID", "IC card broken or AID missing"),
    ERR_INPUT_AMOUNT("金额输入错误", "Bad amount"),
    ERR_MESSAGE_COLON("错误信息：", "Error: "),
    ERR_NOT_SUPPORT_CARD_TYPE("不支持的卡类型", "Card type not supported"),
    ERR_NOT_SUPPORT_GET_AID_AND_RID("不支持获取AID和RID", "Reading AID and RID not supported"),
    ERR_OCCURRED_WHEN_TRANSACTION_ERR_CODE_COLON("交易出错，错误码：", "Transaction error, code: "),
    ERR_OPEN_SWIPE_CARD_MACHINE("打开读卡器失败", "Could not open card reader"),
    ERR_ORDER_ID_LESS_THAN_12("订单号不足12位", "Order id shorter than 12"),
    ERR_PIN_INPUT_FAIL("密码输入失败", "PIN entry failed"),
    ERR_PIN_INPUT_TIMEOUT("密码输入超时", "PIN entry timed out"),
    ERR_PRINTER_OUT_OF_PAPER("打印机缺纸", "Printer out of paper"),
    ERR_PRINT_FAIL("打印失败", "Print failed"),
    ERR_PRINT_FAIL_COLON("打印失败：", "Print failed: "),
    ERR_PRINT_FAIL_OTHER("打印失败（其他原因）", "Print failed (other)"),
    ERR_PWD_INPUT("密码输入错误", "PIN entry error"),
    ERR_PWD_INPUT_TIMEOUT("密码输入超时", "PIN entry timed out"),
    ERR_RID_INPUT_EMPTY("RID为空", "RID is empty"),
    ERR_RID_UPDATE("RID更新失败", "RID update failed"),
    ERR_WATER_INIT_CONTACT_MANUFACTURER("流水初始化失败，请联系厂商", "Record store init failed, contact the maker"),
    ERR_TRANSACTION_OF_IC_CARD("IC卡交易失败", "IC card transaction failed"),
    EXPIRY_DATE("有效期：", "Expiry: "),
    IC_CARD_TRADE_PARAMETERS_COLON("IC卡交易参数：", "IC card trade parameters: "),
    NEED_REVERSEL("需要冲正", "Reversal needed"),
    OFFLINE_WATER_HAS_FULL_PLEASE_UPLOAD("离线流水已满，请上送", "Offline records full, please upload"),
    OPENING_SWIPE_CARD_MACHINE_COLON("正在打开读卡器：", "Opening card reader: "),
    OPEN_CARD_READER_TYPE_COLON("读卡方式：", "Card reader type: "),
    PIN_ENTRY("请输入密码", "Enter PIN"),
    PRINTING("正在打印", "Printing"),
    PRINT_SUCC("打印成功", "Printed"),
    QPBOC_TRADE_RESULT_COLON("非接交易结果：", "Contactless trade result: "),
    REVERSEL_COUNT_COLON("冲正次数：", "Reversal count: "),
    REVERSEL_FLAG_COLON("冲正标志：", "Reversal flag: "),
    RE_AUTHORIZATION_DATA_COLON("二次授权数据：", "Second authorisation data: "),
    RE_AUTHORIZATION_ERROR("二次授权失败", "Second authorisation failed"),
    SHOW_CONFIRM_DCC_AGREEMENT_AMOUNT("外币金额：", "Foreign amount: "),
    SHOW_CONFIRM_DCC_AGREEMENT_EXCHANGE_RATE("汇率：", "Exchange rate: "),
    SHOW_CONFIRM_DCC_AGREEMENT_RAISE_PRICE("加价：", "Mark-up: "),
    START_PIN_INPUT_IN_PBOC1("请输入密码", "Enter PIN"),
    START_PIN_INPUT_IN_PBOC2("请输入密码", "Enter PIN"),
    SWIPER_RESULT_COLON("刷卡结果：", "Swipe result: "),
    TRADE_DETAILS_QUERY_RESULTS_COLON("交易明细查询结果：", "Trade details: "),
    TRANSACTION_ABNORMAL_CARD_INTERACTION("卡片交互异常", "Card interaction error"),
    TRANSACTION_AID_LOSE("AID缺失", "AID missing"),
    TRANSACTION_AMOUNT_GREATER_THAN_LIMITATION("交易金额超限", "Amount over limit"),
    TRANSACTION_CONFIRM("交易确认", "Transaction confirmed"),
    TRANSACTION_DECLINED("交易拒绝", "Transaction declined"),
    TRANSACTION_NOT_SUPPORT_ELECTRONIC_CASH("不支持电子现金", "Electronic cash not supported"),
    TRANSACTION_OFFLINE_DATA_AUTHENTICATION_FAIL("脱机数据认证失败", "Offline data authentication failed"),
    TRANSACTION_ONLY_SUPPORT_ELECTRONIC_CASH_LACK_OF_CASH_BALANCES("仅支持电子现金，余额不足", "Electronic cash only, balance too low"),
    TRANSACTION_PURE_ELECTRONIC_CASH_CARD_NOT_SUFFICIENT_FUNDS("纯电子现金卡余额不足", "Electronic cash card balance too low"),
    TRANSACTION_TRANSFER_GREATER_THAN_LIMITATION("转账金额超限", "Transfer over limit"),
    UNKNOWN_EXCEPTION("未知错误", "Unknown error"),
    UPDATE_FIRMWARE_FAIL("固件更新失败", "Firmware update failed");

    private static LanguageType language = LanguageType.Chinese;

    private final String chinese;
    private final String english;

    NewlandMe30PosLanguage(String chinese, String english) {
        this.chinese = chinese;
        this.english = english;
    }

    public static LanguageType getLanguage() {
        return language;
    }

    public static void setLanguage(LanguageType languageType) {
        language = languageType;
    }

    @Override
    public String toString() {
        return language == LanguageType.English ? english : chinese;
    }

    public enum LanguageType {
        Chinese,
        English
    }
}
