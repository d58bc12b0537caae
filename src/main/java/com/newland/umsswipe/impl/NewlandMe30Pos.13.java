package com.newland.umsswipe.impl;
import android.os.Handler;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;
import com.newland.mtype.Device;
import com.newland.mtype.ModuleType;
import com.newland.mtype.common.NewlandMe30PosLanguage;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.keyboard.KeyBoard;
import com.newland.mtype.module.common.keyboard.KeyMode;
import com.newland.mtype.module.common.lcd.LCD;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.umsswipe.log.DeviceLoggerFactory;
import com.newland.umsswipe.log.MyDeviceLogger;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class NewlandMe30Pos implements UMSSwipeICC {

    private EmvTransController controller;
    private Device device;
    private UMSSwipeICCDelegate umsSwipeBasicDelegate;

    /**
     * Each message is sent to both loggers. error2 also writes at debug level.
     */
    static class LoggerHolder {
        private static MyDeviceLogger umsLogger = DeviceLoggerFactory.getLogger("NewlandMe30Pos");
        private static DeviceLogger newlandLogger = com.newland.mtype.log.DeviceLoggerFactory.getLogger("NewlandMe30Pos");

        public static void debug2(String logstr) {
            umsLogger.debug(logstr);
            newlandLogger.debug(logstr);
        }

        public static void error2(String logstr) {
            umsLogger.debug(logstr);
            newlandLogger.debug(logstr);
        }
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


    /**
     * Lets a caller block until a single device event arrives. The listener has no UI handler, so
     * the event is delivered on the caller's thread.
     */
    private class EventHolder<T extends DeviceEvent> implements DeviceEventListener<T> {

        private T event;
        private final Object syncObj = new Object();
        private boolean isClosed = false;

        @Override
        public void onEvent(T event, Handler handler) {
            // The event is written outside the lock, while the flag and notify are under it.
            // Checking isClosed first lets a waiter return straight away if the event came before
            // it started waiting.
            this.event = event;
            synchronized (syncObj) {
                isClosed = true;
                syncObj.notify();
            }
        }

        @Override
        public Handler getUIHandler() {
            return null;
        }

        /**
         * This blocks until onEvent runs and has no timeout. It waits only once, so a spurious
         * wakeup can return before any event has arrived.
         */
        void startWait() throws InterruptedException {
            synchronized (syncObj) {
                if (!isClosed) {
                    syncObj.wait();
                }
            }
        }

    }

    /**
     * Keys of the card-check result table. Each value string is the same as the constant's name.
     */
    public enum CheckCardResultKey {
        trackKsn("trackKsn"),
        maskedPAN("maskedPAN"),
        cardholderName("cardholderName"),
        expiryDate("expiryDate"),
        serviceCode("serviceCode"),
        encTrack2Ex("encTrack2Ex"),
        deviceId("deviceId"),
        encTrack2RSA("encTrack2RSA"),
        authData("authData")
        ;

        private String value;

        private CheckCardResultKey(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }


    }

    public enum DeviceInfoKey {
        bootLoaderVersion("bootLoaderVersion"),
        firmwareVersion("firmwareVersion"),
        hardwareVersion("hardwareVersion"),
        batteryLevel("batteryLevel"),
        isCharging("isCharging"),
        isUsbConnected("isUsbConnected"),
        isAIDLoaded("isAIDLoaded"),
        isRIDLoaded("isRIDLoaded"),
        manufacturer("manufacturer"),
        model("model"),
        isSupportedTrack1("isSupportedTrack1"),
        isSupportedTrack2("isSupportedTrack2"),
        isSupportedTrack3("isSupportedTrack3"),
        isOldDevice("isOldDevice"),
        isSupportedPINPad("isSupportedPINPad"),
        isSupportedBluetooth("isSupportedBluetooth"),
        isSupportedLCD("isSupportedLCD"),
        isSupportedRFID("isSupportedRFID"),
        isSupportedIC("isSupportedIC"),
        isSupportedPrinter("isSupportedPrinter"),
        csn("csn"),
        ksn("ksn");

        private String value;

        private DeviceInfoKey(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }


    }

    /**
     * The constant device_id maps to the key "deviceId", the only one whose name and key differ.
     */
    public enum KSN_KEY {

        device_id("deviceId"),
        trackKsn("trackKsn"),
        pbocKsn("pbocKsn"),
        pinKsn("pinKsn");

        private String value;

        private KSN_KEY(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum OfflineInquiryKey {
        PAN,
        Balance,
        Transactions,
        Merchant,
        Amount,
        Type,
        Time
    }

    public enum OnlineProcessKey {
        cardSeqNum,
        PAN,
        pbocKsn,
        icData,
        trackKsn,
        encTrack2Ex,
        pinKsn,
        encPIN,
        respCode,
        authCode,
        orderId,
        scriptData,
        tcData,
        reversalData,
        tusn,
        SN;
    }

    @Override
    public void showConfirmDCCAgreement(Hashtable<String, String> agreementContent) throws Exception {
        String disclosure = agreementContent.get("disclosure");
        String amountForeignCurrency = agreementContent.get("amountForeignCurrency");
        String foreignCurrencyCode = agreementContent.get("foreignCurrencyCode");

        BigDecimal amountForeignCurrencyDecimal = BigDecimal.ZERO;
        if (foreignCurrencyCode != null && foreignCurrencyCode.toLowerCase().equals("cny")) {
            BigDecimal amountForeignCurrencyNum = parseDecimal(amountForeignCurrency);
            // The raw amount is in minor units, so dividing by 100 gives the display value; e.g.
            // "12345" becomes 123.45. For any currency other than CNY the foreign amount stays at
            // zero.
            amountForeignCurrencyDecimal = amountForeignCurrencyNum.divide(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_DOWN);
        }

        String amountCny = agreementContent.get("amountCny");
        // Scaling to two places before dividing keeps the quotient exact; e.g. "5000" becomes
        // 5000.00, then 50.00.
        BigDecimal amountCynNum = parseDecimal(amountCny).setScale(2, RoundingMode.HALF_DOWN);
        String amountCny_ = amountCynNum.divide(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_DOWN).toString();

        String rate = agreementContent.get("rate");
        String markup = agreementContent.get("markup");

        StringBuilder sb = new StringBuilder();

        appendLine(sb, "CNY", amountCny_);
        // Byte length in GBK is recorded here so the next check measures only the rate and markup
        // text, not the CNY line already written.
        int diff = sb.toString().getBytes("GBK").length;
        append(sb, NewlandMe30PosLanguage.SHOW_CONFIRM_DCC_AGREEMENT_EXCHANGE_RATE.toString(), rate);
        sb.append("  ");
        append(sb, NewlandMe30PosLanguage.SHOW_CONFIRM_DCC_AGREEMENT_RAISE_PRICE.toString(), markup);
        // If the rate and markup text exceed 20 GBK bytes, a two-space separator is added instead
        // of a line break.
        if (sb.toString().getBytes("GBK").length - diff > 20) {
            sb.append("  ");
        } else {
            sb.append("\r\n");
        }

        appendLine(sb, foreignCurrencyCode, amountForeignCurrencyDecimal.toString());
        sb.append("1.").append(foreignCurrencyCode).append("          2.CNY").append("\r\n");

        String showStr = sb.toString();
        System.out.println(showStr);
        KeyBoard keyboard = (KeyBoard) device.getStandardModule(ModuleType.COMMON_KEYBOARD);
        Set<KeyMode> keymode = new HashSet<>();
        keymode.add(KeyMode.NUM_1);
        keymode.add(KeyMode.NUM_2);
        // Only keys 1 and 2 are accepted, and the prompt waits up to 30 seconds. Any other
        // returned value falls through the switch and reports "01".
        byte selectKey = keyboard.readWithWords(keymode, showStr, 30L, TimeUnit.SECONDS);
        String dccAcceptResult = "01";
        logger.debug("showConfirmDCCAgreement selectKey = " + selectKey);
        switch (selectKey) {
            // Key 1 chooses the foreign currency, but the disclosure must then be confirmed with
            // Enter (0x0D). Any other key or a timeout cancels the EMV flow and reports the
            // transaction as cancelled.
            case (byte) 0x31:
                byte disclosureKey = drawString(disclosure, 30);
                logger.debug("showConfirmDCCAgreement disclosureKey = " + disclosureKey);
                if (disclosureKey != (byte) 0x0D) {
                    dccAcceptResult = "01";
                    if (controller != null) {
                        controller.cancelEmv();
                    }
                    onReturnTransactionResult(UMSSwipeBasic.TransactionResult.CANCEL, new Hashtable<String, String>());
                    break;
                }
                // "00" means the cardholder accepted DCC after confirming the disclosure.
                dccAcceptResult = "00";
                break;

            case (byte) 0x32:
                // Key 2 means paying in CNY, reported as "02".
                dccAcceptResult = "02";
                break;
        }
        logger.debug("showConfirmDCCAgreement dccAcceptResult = " + dccAcceptResult);


        // The delegate is always called, even after a cancellation, so it receives exactly one
        // result per prompt.
        umsSwipeBasicDelegate.onReturnConfirmDCCAgreementResult(dccAcceptResult);
    }

    @Override
    public void notifyLanguageSwitch(String languageCode) {
        // Only "zh-CN" and "en-US" are supported. A null code throws NullPointerException from the
        // string switch, and any other code throws IllegalArgumentException before anything
        // changes.
        switch (languageCode) {
            case "zh-CN":
                NewlandMe30PosLanguage.setLanguage(NewlandMe30PosLanguage.LanguageType.Chinese);
                break;
            case "en-US":
                NewlandMe30PosLanguage.setLanguage(NewlandMe30PosLanguage.LanguageType.English);
                break;
            default:
                throw new IllegalArgumentException("unsupport language code " + languageCode);
        }

        // The language setting is always stored, but it is pushed to the LCD only while a live
        // device is attached.
        if (device != null && device.isAlive()) {
            LCD lcd = (LCD) device.getStandardModule(ModuleType.COMMON_LCD);
            lcd.setLanguage(NewlandMe30PosLanguage.getLanguage());
        }

    }

    public void testPinInput(AccountInputType type, String account) {
        try {
            // Without a Bluetooth link, the no-device callback is raised and no PIN entry starts.
            if (!checkBTState()) {
                onNoDeviceDetected();
                return;
            }
            startPininput(type, account);
        } catch (Exception e) {
            e.printStackTrace();
            // After a failure, the screen is cleared so no prompt is left showing. A failure while
            // clearing is only printed.
            try {
                LCD lcd = (LCD) device.getStandardModule(ModuleType.COMMON_LCD);
                lcd.clearScreen();
            } catch (Exception e1) {
                e.printStackTrace();

            }
        }

    }

    private UMSSwipeBasic.PbocOption pbocOptionNow;
    private String currencySymbolNow;

    /**
     * Sets up a track-2 confirmation with fixed sample amount, card number and expiry.
     */
    public boolean testConfirm1() {
        pbocOptionNow = UMSSwipeBasic.PbocOption.GET_TRACK2;
        return confirmCardInfo("100.00", "623063000100010001", "201801");
    }

    /**
     * Sets up an online-pay confirmation with a fixed amount and currency symbol.
     */
    public boolean testConfirm2() {
        pbocOptionNow = UMSSwipeBasic.PbocOption.BEA_ONLINE_PAY;
        currencySymbolNow = "SGD";
        return confirmOnlineTransaction("100.00");
    }

    /**
     * 事件监听器，等待事件到达返回结果
     *
     * @param <T>
     */
    private class EventWaiter<T extends DeviceEvent> implements DeviceEventListener<T> {

        private T event;
        private final Object syncObj = new Object();
        private boolean isClosed = false;

        @Override
        public void onEvent(T event, Handler handler) {
            this.event = event;
            synchronized (syncObj) {
                isClosed = true;
                syncObj.notify();
            }
        }

        @Override
        public Handler getUIHandler() {
            return null;
        }

        void startWait2() throws InterruptedException {
            synchronized (syncObj) {
                if (!isClosed) {
                    syncObj.wait();
                }
            }
        }

    }


}
