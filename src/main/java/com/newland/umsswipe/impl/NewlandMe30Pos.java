/*
 * Drives a card terminal through a DeviceDriver loaded by reflection and exposes it as
 * UMSSwipeICC: each public request runs on a worker thread and answers by posting delegate
 * callbacks through mHandler. checkCard records the transaction in fields and calls checkCard0,
 * which opens the readers and branches into a magnetic read, a contactless run in startQpboc, or a
 * contact EMV run whose steps arrive in emvControllerListener. An online run goes onRequestOnline,
 * PIN entry, onRequestOnlineProcess, the caller's sendOnlineProcessResult, then onEmvFinished.
 * Reversal state sits in device parameters: needReversel sets it before going online, and
 * doReversel and doReversel1 report it and count it down.
 */
package com.newland.umsswipe.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceDriver;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.security.GetDeviceInfo;
import com.newland.mtype.module.common.swiper.ReadUmsSwiperResult;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import com.chinaums.umsswipe.api.UMSSwipeBasic.PbocOption;
import com.chinaums.umsswipe.api.UMSSwipeBasic.TransactionResult;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.common.NewlandMe30PosLanguage;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.umsswipe.log.DeviceLoggerFactory;
import com.newland.umsswipe.log.MyDeviceLogger;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import static com.newland.mtype.common.NewlandMe30PosLanguage.ERR_BATTERY_LOWER;
import static com.newland.mtype.common.NewlandMe30PosLanguage.ERR_BLUETOOTH_ADDRESS;
import static com.newland.mtype.common.NewlandMe30PosLanguage.ERR_DEVICE_RESET;
import android.widget.Toast;
import com.chinaums.umsswipe.api.UMSSwipeBasic.BatteryStatus;
import com.chinaums.umsswipe.api.UMSSwipeBasic.ConnectionMode;
import com.chinaums.umsswipe.api.UMSSwipeBasic.ErrorCode;
import com.chinaums.umsswipe.api.UMSSwipeBasicDelegate;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;
import com.newland.mtypex.usb.UsbV100ConnParams;
import com.newland.umsswipe.impl.TagConstent.BTDeviceInnerState;
import android.util.Log;
import com.newland.me.module.quickpass.RFCard;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.manage.BatteryEntity;
import com.newland.mtype.module.common.quickpass.QPCardType;
import com.newland.mtype.module.common.quickpass.QPKeyMode;
import com.newland.mtype.module.common.quickpass.QPResult;
import com.newland.mtype.module.common.security.AuthorizeDeviceResponse;
import com.newland.mtype.module.common.security.SecurityModule;
import com.newland.mtype.util.ISOUtils;
import org.json.JSONException;
import org.json.JSONObject;
import android.text.TextUtils;
import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.module.common.lcd.LCD;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.pin.PinInputFinishedEvent;
import com.newland.mtype.module.common.pin.PinManageType;
import com.newland.mtype.module.common.pin.WorkingKey;
import java.util.concurrent.TimeUnit;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.module.common.emv.CAPublicKey;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.module.common.iccard.ICCardModule;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.tlv.TLVPackage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Set;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import com.chinaums.umsswipe.api.UMSSwipeBasic.PrintInfoResult;
import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.printer.PrinterResult;
import com.newland.mtype.module.common.printer.PrinterStatus;
import android.graphics.Matrix;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.emv.InfoType;
import com.newland.mtype.module.common.manage.DeviceManager;
import com.newland.mtype.module.common.manage.UpdateAppOrFirmwareResult;
import com.newland.mtype.module.common.manage.UpdateAppRespCode;
import com.newland.mtype.module.common.manage.UpdateAppState;
import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import com.newland.mtype.module.common.emv.QPBOCModule;
import com.newland.umsswipe.cardbin.Cdvcm;
import com.newland.umsswipe.cardbin.ReadExcel;
import java.util.Arrays;
import com.newland.mtype.module.common.keyboard.KeyBoard;
import com.newland.mtype.module.common.keyboard.KeyMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.module.common.cardreader.OpenCardReaderEvent;
import com.newland.mtype.module.common.swiper.SwipRespCode;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtype.module.common.swiper.TrackSecurityPaddingType;
import com.newland.mtype.module.common.lcd.LoadMenuResult;
import com.newland.mtype.module.common.lcd.menu.MenuObj;
import com.newland.mtype.module.common.lcd.menu.MenuRoot;
import com.newland.umsswipe.log.RunningModel;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds one connection and one transaction at a time. Fields such as pbocOptionNow, orderIdNow,
 * data, controller, isReversel and isCancel are written by the request methods and read later from
 * SDK callback threads, so a new checkCard overwrites whatever an earlier run left. startBluetooth
 * must succeed before the other requests, since almost every one first checks btstate through
 * checkBTState and otherwise reports onNoDeviceDetected.
 */
public class NewlandMe30Pos implements UMSSwipeICC {
    private UMSSwipeICCDelegate umsSwipeBasicDelegate;
    /**
     * Is true unless the constructor was given ConnectionMode.USB_CABLE; startBluetooth reads it
     * to choose between USB and Bluetooth connection parameters.
     */
    public boolean isBlueTooth = true;
    private String btaddr;
    /**
     * Set by startBluetooth from driver.connect and cleared by stopBluetooth. Every module (EMV,
     * PIN, printer, LCD, security) is fetched from it on each use, so calls made while it is null
     * throw and end up in each method's catch block.
     */
    private Device device;
    /**
     * Created by reflection in initMe30Pos. If the class cannot be loaded, the failure is only
     * printed and driver stays null, so the later connect in startBluetooth throws and ends in
     * onDeviceDisconnected.
     */
    private DeviceDriver driver;
    private String currencySymbolNow;
    private String amountString;
    private String mIdentifier;
    private String orderIdNow;
    private UMSSwipeBasic.TransactionType transactionTypeNow;
    private UMSSwipeBasic.PbocOption pbocOptionNow;
    private String binTables;
    private String batteryLevel;
    private UMSSwipeBasic.BatteryStatus batteryStatus;
    /**
     * Only STATE_DISCONNECTED and STATE_CONNECTED are assigned: a connect sets CONNECTED, while
     * stopBluetooth and the connection-close listeners set DISCONNECTED. checkBTState accepts any
     * value other than DISCONNECTED, whereas isDevicePresent requires exactly CONNECTED.
     */
    private TagConstent.BTDeviceInnerState btstate = TagConstent.BTDeviceInnerState.STATE_DISCONNECTED;
    /**
     * Cleared at the start of each checkCard and at the end of each EMV run. Set true once a
     * contactless or contact chip transaction starts in checkCard0.
     */
    private Boolean isICcardTrade = false;
    private com.newland.mtype.module.common.iccard.ICCardType icCardType;
    /**
     * Becomes true once doReversel1 has reported a reversal during the current EMV run, and is
     * reset to false in checkCard before the next run. While it is true, onEmvFinished takes its
     * failure path even when the card approved. The later reversal attempt and the DECLINED report
     * are then skipped, so the caller sees only the TERMINATED result carrying the reversal data.
     */
    private boolean isReversel = false;
    /**
     * Set true just before startEmvUMS and cleared when onRequestOnline starts. An EMV run that
     * fails before reaching the online step, and not by one of the listed execute codes, is
     * therefore reported to the caller as CANCEL rather than DECLINED.
     */
    private boolean isCancel = false;
    /**
     * EMV controller of the current contact transaction, replaced in checkCard0 for each chip
     * insertion. PIN callbacks, sendOnlineProcessResult, confirm and the DCC prompt all act on
     * this shared instance, so they assume the chip transaction they belong to is still the latest
     * one.
     */
    private EmvTransController controller;
    /**
     * Timeout in seconds shared by card-reader opening, PIN entry, APDU calls, print jobs and the
     * contactless start.
     */
    public static final Integer TIMEOUT = Integer.valueOf(60);
    /**
     * Per-transaction switches that checkCard resets and then overrides from the transaction
     * parameters; only the exact text "true" turns a switch on, and any other text turns it off.
     */
    private boolean isUseCDCVM;
    private boolean isUseBINA;
    private boolean isUseBINB;
    /**
     * qpsLimit keeps the raw limit text, and isLimit records whether the amount is at or under
     * that limit, as computed in checkCard.
     */
    private String qpsLimit;
    private boolean isLimit;
    private boolean isNeedPIN;
    /**
     * Refreshed from the security module by getDeviceInfo, getKsn, authenticateDevice, printInfo
     * and initDeviceInfo. checkCard0 and doReversel read its CSN, serial number and manufacturer
     * id right after refreshing it.
     */
    private GetDeviceInfo deviceInfo;
    /**
     * Ten worker threads used by upgradeFirmware and getOfflineTransactionInfo; the other requests
     * start a fresh Thread each time.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(10);
    private Context context;
    /**
     * Result of the last magnetic read in checkCard0. requestPIN takes the account hash from it,
     * so a PIN request needs a preceding swipe.
     */
    ReadUmsSwiperResult readSwiperResult;
    /**
     * Online-process table shared between steps. onRequestOnline, QPBOCInputPin and qpbocResult
     * replace it, PIN callbacks add pinKsn and encPIN, and the filled table is handed to
     * onRequestOnlineProcess. Because it is a single field, starting a new transaction discards
     * the previous table.
     */
    Hashtable<String, String> data;
    private UMSSwipeBasic.PrintInfoResult infoResult = UMSSwipeBasic.PrintInfoResult.OK;


    /**
     * Every delegate callback is posted through this handler. Built with the no-argument Handler
     * constructor, it binds to the Looper of the thread that creates this object. The object must
     * therefore be constructed on a thread that has a Looper (the Android main thread does), and
     * the callbacks run on that thread. It handles no messages of its own.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Holds the same text that getApiVersion returns.
     */
    private static final String API_VERSION = "NewlandME30_Android_Driver_3.0.0.2";
    private static final String LINE = "line";
    private static final String BAR_CODE = "barcode";
    private static final String QR_CODE = "qrcode";
    private static final String PAUSE = "pause";
    private static final String FEED_LINE = "feedline";
    private static final String TEXT = "text";
    private static final String Y_SPACE = "hyspace";
    private static final String GRAY = "gray";
    private static final String IMAGE = "image";
    private static final String STYLE_FLAG = "!";
    private static final String CONTENT_FLAG = "*";

    /**
     * Text sent to the device is sized and encoded as GBK. Print buffers, device parameters,
     * screen centering and line wrapping all measure GBK bytes, in which a Chinese character
     * counts as two bytes and an ASCII character as one.
     */
    private static final String DECODE = "GBK";
    private static final String ASC = "asc";
    private static final String HZ = "hz";
    /**
     * Same 500-byte bound that printInfo applies, through a local variable, to each buffered chunk
     * of print text.
     */
    private static final int MAX_LEN = 500;
    private static final String NEW_LINE = "\r\n";
    private static final String ENTER = "\n";


    /**
     * Logging facade that writes every message to both the project logger and the SDK logger. Its
     * error method goes through the same debug calls as debug.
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
            umsLogger.debug(msg);
            newlandLogger.debug(msg);
        }
    }


    /**
     * Keys of the tables passed to onRequestOnlineProcess and onReturnTransactionResult. The
     * constant names themselves are the keys, through toString, and the caller sends respCode,
     * icData, authCode and pbocKsn back to sendOnlineProcessResult under the same names.
     */
    public enum OnlineProcessKey {
        cardSeqNum, PAN, pbocKsn, icData, trackKsn, encTrack2Ex, pinKsn, encPIN,
        respCode, authCode, orderId, scriptData, tcData, reversalData, tusn, SN
    }


    /**
     * Keys of the offline-inquiry results. Balance, PAN and Transactions are top-level keys, and
     * Merchant, Amount, Type and Time key each entry of the Transactions list.
     */
    public enum OfflineInquiryKey {
        PAN, Balance, Transactions, Merchant, Amount, Type, Time
    }


    /**
     * Receives the steps of a contact-chip EMV run started by controller.startEmvUMS in
     * checkCard0. The SDK calls these methods while the run is in progress, so they read the
     * transaction fields set in checkCard and checkCard0 (pbocOptionNow, orderIdNow, mIdentifier)
     * and write shared state (data, isCancel, isReversel, isICcardTrade). Each outcome reaches the
     * caller through one of the posted delegate callbacks.
     */
    EmvControllerListener emvControllerListener = new EmvControllerListener() {

        /**
         * callback for select application.
         */
        @Override
        public void onRequestSelectApplication(EmvTransController controller, EmvTransInfo context)
                throws Exception {
            //empty
        }

        // Only forwards a confirmation prompt to the caller through onDisplayText; it makes no
        // controller call.
        @Override
        public void onRequestTransferConfirm(EmvTransController controller, EmvTransInfo context)
                throws Exception {
            onDisplayText(NewlandMe30PosLanguage.TRANSACTION_CONFIRM.toString());
        }

        // Only announces PIN entry to the caller; the PIN itself is collected later by
        // startPininputInPboc, started from onRequestOnline.
        @Override
        public void onRequestPinEntry(EmvTransController controller, EmvTransInfo context) throws Exception {
            onDisplayText(NewlandMe30PosLanguage.PIN_ENTRY.toString());
        }

        // Called when the card asks to go online. It rebuilds data from the card context, lets
        // GET_TRACK2 finish early with the track data, optionally confirms the amount on the
        // terminal, and then starts the PIN entry whose callback forwards data to the caller. When
        // a confirm returns false, confirm has already cancelled the EMV run and reported CANCEL,
        // which is why the method simply returns.
        @Override
        public void onRequestOnline(EmvTransController controller, EmvTransInfo context) throws Exception {
            logger.debug("------------------>onRequestOnline");
            logger.debug("context:\n" + context.toString());
            try {
                // Reaching the online step means onEmvFinished no longer treats a later failure of
                // this run as a user cancel.
                isCancel = false;
                data = new Hashtable<>();
                data.put(OnlineProcessKey.cardSeqNum.toString(), getString(context.getCardSequenceNumber
                        ()));
                data.put(OnlineProcessKey.PAN.toString(), getString(context.getCardNo()));
                // IC data and the PBOC KSN are added only for options outside this list, for
                // example ONLINE_PAY. The cancel, refund, track-2 and authorization follow-up
                // options go online without them.
                if (!(pbocOptionNow.equals(PbocOption.ONLINE_CANCEL)) && !PbocOption.GET_TRACK2
                        .equals(pbocOptionNow) && !pbocOptionNow
                        .equals(PbocOption.ONLINE_REFUND) && !PbocOption.AUTHORIZATION_CANCEL
                        .equals(pbocOptionNow) && !pbocOptionNow.equals
                        (PbocOption.AUTHORIZATION_COMPLETE_VOID) && !pbocOptionNow.equals
                        (PbocOption.AUTHORIZATION_COMPLETE)) {
                    data.put(OnlineProcessKey.icData.toString(), bytes2HexString(context
                            .getEncript_ic55_data()));
                    // pbocKsn is the first 16 hex characters of the KSN, that is its first 8
                    // bytes. A shorter KSN throws, and the catch below reports
                    // ERR_TRANSACTION_OF_IC_CARD.
                    data.put(OnlineProcessKey.pbocKsn.toString(), bytes2HexString(context.getKsn()).substring
                            (0, 16));
                }
                data.put(OnlineProcessKey.encTrack2Ex.toString(), bytes2HexString(context
                        .getTrack_2_eqv_data()));
                // trackKsn comes from a later slice of the same KSN than pbocKsn, hex characters
                // 20 to 36.
                data.put(OnlineProcessKey.trackKsn.toString(), bytes2HexString(context.getKsn()).substring
                        (20, 36));
                // The authorised amount arrives in minor units, so dividing by 100 and scaling to
                // two places gives the display text; for example "1500" becomes "15.00". An empty
                // amount parses as zero and gives "0.00", which skips both confirm prompts.
                amountString = parseDecimal(context.getAmountAuthorisedNumeric()).divide(new BigDecimal
                        (100)).setScale(2, RoundingMode.HALF_DOWN).toString();
                boolean confirmInfo = confirmCardInfo(amountString, context.getCardNo(), context
                        .getCardExpirationDate());
                if (confirmInfo == false) {
                    return;
                }
                // GET_TRACK2 needs only the card data. It returns APPROVED with the table built so
                // far and finishes the EMV run without PIN entry or host authorization.
                if (PbocOption.GET_TRACK2.equals(pbocOptionNow)) {
                    onReturnTransactionResult(UMSSwipeBasic.TransactionResult.APPROVED, data);
                    controller.finishEmv();
                    return;
                }
                // The full card number goes to the caller here; only the log line written inside
                // onReturnPAN is masked.
                onReturnPAN(context.getCardNo());

                boolean amountConfirmed = confirmOnlineTransaction(amountString);
                if (amountConfirmed == false) {
                    return;
                }
                // The BEA options end this step after the amount confirmation and start no PIN
                // entry; requestPIN also does nothing for these options.
                if (PbocOption.BEA_ONLINE_PAY.equals(pbocOptionNow) ||
                        PbocOption.BEA_CNY_ONLINE_PAY.equals(pbocOptionNow)) {
                    return;
                }
                // PIN entry runs asynchronously. Its callback in startPininputInPboc adds pinKsn
                // and encPIN to data and then hands data to onRequestOnlineProcess.
                startPininputInPboc(AccountInputType.USE_ACCOUNT, context.getCardNo());
            } catch (Exception e) {
                e.printStackTrace();
                NewlandMe30Pos.this.onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID,
                        NewlandMe30PosLanguage.ERR_TRANSACTION_OF_IC_CARD.toString());

            }
        }

        // Builds the approval result of a successful online EMV run: a pipe-separated "mark" text
        // of chip values, the card balance, the order id, and the TC and script data split out of
        // the encrypted IC55 block. Failures while splitting are only printed, so the result is
        // still sent, possibly without those keys.
        private void getLoadData(EmvTransInfo context) {
            String csn;
            String csntmp = getString(context.getCardSequenceNumber());
            String tmp = "";
            // The card sequence number is left-padded with zeros to three digits, so "1" becomes
            // "001"; values of three or more digits are kept as they are.
            if (csntmp != null && csntmp != "") {
                for (int i = csntmp.length(); i < 3; i++) {
                    tmp += "0";
                }
                csn = tmp + csntmp;
            }
            csn = tmp + csntmp;
            String applab = "";
            StringBuffer value = new StringBuffer();
            if (context.getApp_lab() != null) {
                applab = new String(context.getApp_lab());
            }
            // The mark text is a fixed sequence of LABEL:hex fields joined by "|", ending with the
            // application label as text. Null fields become empty, so a missing TC shows as
            // "TC:|".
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
                // dealEncriptData splits the length-prefixed block; the first piece is sent as
                // tcData and the second as scriptData. If there are fewer than two pieces, get(1)
                // throws, and neither scriptData nor tcData is added.
                List<byte[]> datalList = dealEncriptData(context.getEncript_ic55_data());

                returnData.put(OnlineProcessKey.pbocKsn.toString(), bytes2HexString(context
                        .getKsn()).substring(0, 16));
                returnData.put(OnlineProcessKey.scriptData.toString(), bytes2HexString(datalList
                        .get(1)));
                // ONLINE_INQUIRY results carry no tcData; every other option gets the first piece
                // as tcData.
                if (!pbocOptionNow.equals(PbocOption.ONLINE_INQUIRY)) {
                    returnData.put(OnlineProcessKey.tcData.toString(), bytes2HexString(datalList
                            .get(0)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            onReturnTransactionResult(tsResult, returnData);
        }

        // Final callback of an EMV run. A failed run, or any run after a reversal was already
        // reported (isReversel), goes through the error mapping below. A successful run clears the
        // stored reversal flag, then reports an approval for the online options or an offline
        // result for the offline ones. isICcardTrade is cleared on every path that does not return
        // early.
        @Override
        public void onEmvFinished(boolean isSuccess, EmvTransInfo context, boolean isOnline)
                throws Exception {

            logger.debug("onEmvFinished()");
            logger.debug("pboc result：" + context.toString());
            // isReversel being true here means a reversal was already reported during this run.
            // Even a successful finish then takes this path, and only the execute-code checks
            // below can still send a result.
            if (!isSuccess || isReversel) {
                Hashtable<String, String> table = new Hashtable<>();
                // The execute-result codes are checked in order, and each listed code reports its
                // result and returns.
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
                    return;
                }
                if ((context.getExecuteRslt()) == 0xF6) {
                    table.put("errCode", "246");
                    table.put("errInfo", NewlandMe30PosLanguage.OFFLINE_WATER_HAS_FULL_PLEASE_UPLOAD
                            .toString());
                    onReturnTransactionResult(TransactionResult.DECLINED, table);
                    return;
                }
                // 0xFE goes to onError with ErrorCode.UNKNOWN instead of becoming a transaction
                // result, and 0xFC is reported as CANCEL with an empty table.
                if ((context.getExecuteRslt()) == 0xFE) {
                    NewlandMe30Pos.this.onError(UMSSwipeBasic.ErrorCode.UNKNOWN,
                            NewlandMe30PosLanguage.ERR_IC_CARD_BROKEN_OR_LACK_AID.toString());
                    return;
                }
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

                // Reached only when no listed code matched. isCancel is still true only if the run
                // failed before onRequestOnline, so such failures are reported as CANCEL.
                if (isCancel) {
                    onReturnTransactionResult(TransactionResult.CANCEL, new Hashtable<String,
                            String>());
                    return;
                }
                // Attempts a reversal report. If the device parameters hold a pending reversal,
                // doReversel1 sends TERMINATED with the reversal data, and the DECLINED report
                // below is skipped.
                if (false == isReversel) {
                    isReversel = doReversel1();
                }
                if (false == isReversel) {
                    try {
                        // For the online options, the failure is reported as DECLINED but still
                        // carries the order id, pbocKsn, script data and TC data when they can be
                        // extracted, so the caller can complete the host-side handling.
                        // AUTHORIZATION is in this list, so its failures also send a result from
                        // this block.
                        switch (pbocOptionNow) {
                            case ONLINE_PAY:
                            case ONLINE_INQUIRY:
                            case ONLINE_CREDIT_FOR_LOAD:
                            case ONLINE_CANCEL:
                            case AUTHORIZATION:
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
                isICcardTrade = false;
                return;
            }
            // A successful run needs no reversal, so the flag and count stored by needReversel are
            // reset to "0" before any result is sent.
            noNeedReversel();
            try {
                // The online options report APPROVED through getLoadData; options not in this list
                // send nothing on success.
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
                            getLoadData(context);
                            break;
                        }
                        default:
                            break;

                    }
                } else {
                    // An offline run counts as accepted only for execute results 0x01, 0x00, 0x0D
                    // and 0x11, the same set that startQpboc accepts. Any other result sends no
                    // callback from this method.
                    int rslt = context.getExecuteRslt();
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
                            // TransInfoUtil parses the card's PBOC log; when it yields null, the
                            // inquiry is sent without a Transactions key.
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
                        // Any other offline option with an accepted result is reported as
                        // OFFLINE_ACCEPTED through qpbocResult, which builds its own table.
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

        // Controller errors end the run. A ProcessTimeoutException sends TERMINATED at once, and
        // then a pending reversal is reported if there is one; when there is none, TERMINATED is
        // sent. Afterwards the run is cancelled, and any failure while doing this is only printed.
        @Override
        public void onError(EmvTransController controller, Exception e) {
            try {
                logger.debug("EmvControllerListener.onError()");
                logger.debug("e:" + e.getMessage());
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
                controller.cancelEmv();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    };

	
	/**
	 * Defaults to a Bluetooth connection. Must run on a thread with a Looper, because mHandler is
	 * created together with the instance.
	 */
	public NewlandMe30Pos(Context context) {
		initMe30Pos(context, ConnectionMode.BLUETOOTH);
	}

	
	/**
	 * USB_CABLE selects USB; any other mode, including null, selects Bluetooth.
	 */
	public NewlandMe30Pos(Context context, ConnectionMode connectionMode) {
		initMe30Pos(context, connectionMode);
	}


	/**
	 * Only records the context, loads the driver class by name and picks the transport; no
	 * connection is opened until startBluetooth.
	 */
	private void initMe30Pos(Context context, ConnectionMode connectionMode) {
		this.context = context;
		try {
			@SuppressWarnings("unchecked")
			Class<DeviceDriver> driverClass = (Class<DeviceDriver>) Class
					.forName("com.newland.me.MESeriesDriver");
			driver = driverClass.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(ConnectionMode.USB_CABLE == connectionMode){
			this.isBlueTooth = false;
		}else{
			this.isBlueTooth = true;
		}
		
	}

	
	/**
	 * Shows a long toast. Android's Toast needs a thread with a Looper, normally the UI thread.
	 */
	private void showMsg(final String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	
	/**
	 * The cast means the delegate must implement UMSSwipeICCDelegate; a plain
	 * UMSSwipeBasicDelegate throws ClassCastException here. A null delegate is accepted, and the
	 * posted callbacks then check for null and do nothing.
	 */
	@Override
	public void setUMSSwipeDelegate(UMSSwipeBasicDelegate umsSwipeBasicDelegate) {
		this.umsSwipeBasicDelegate = (UMSSwipeICCDelegate)umsSwipeBasicDelegate;
	}

	
	/**
	 * Aborts whatever the device is doing, on a worker thread: the current SDK call, then any card
	 * read, then any PIN input. Nothing is reported on success. If one of the cancels throws, the
	 * remaining ones are skipped and a TIMEOUT error with ERR_DEVICE_RESET is sent.
	 */
	@Override
	public void resetUMSSwipe() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!checkBTState()) {
					onNoDeviceDetected();
					return;
				}
				if (device != null && device.isAlive()) {
					try {
						device.cancelCurrentExecute();
						cancelCardRead();
						cancelPininput();
						return;
					} catch (Exception e) {
						e.printStackTrace();
						onError(ErrorCode.TIMEOUT, ERR_DEVICE_RESET.toString());
					}
				}
			}
		}).start();
	}


	/**
	 * Only an exact STATE_CONNECTED counts, unlike checkBTState, which accepts any state other
	 * than disconnected.
	 */
	@Override
	public boolean isDevicePresent() {
		return BTDeviceInnerState.STATE_CONNECTED == btstate?true:false;
	}


	@Override
	public String getApiVersion() {
		return "NewlandME30_Android_Driver_3.0.0.2";
	}

	
	/**
	 * There is no audio-jack transport, so both startAudio and stopAudio do nothing.
	 */
	@Override
	public void stopAudio() {
	}

	
	@Override
	public void startAudio() {
	}

	
	/**
	 * Connects on a worker thread over USB or Bluetooth, chosen by isBlueTooth; an already live
	 * connection just repeats onDeviceConnected. After connecting, onDeviceConnected is posted
	 * before btstate becomes CONNECTED, and then the battery is checked. A critically low level
	 * reports onBatteryLow and an error but leaves the connection open. Connection failures are
	 * printed and reported as onDeviceDisconnected.
	 */
	@Override
	public void startBluetooth(final String deviceName, final String deviceIdentifier) {
		logger.debug("start bluetooth");
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (btstate) {
					logger.debug("btstate:" + String.valueOf(btstate));
					if(BTDeviceInnerState.STATE_CONNECTED == btstate && device != null && device.isAlive()){
						logger.debug("BTDeviceInnerState:" + String.valueOf(btstate) + "\ndevice:" + device.toString() + "\nisAlive:" + device.isAlive());
						onDeviceConnected();
						return;
					}
					
					try {
						if(!isBlueTooth){
							UsbV100ConnParams connParams = new UsbV100ConnParams();
							// When the SDK reports the connection closed, this listener marks
							// btstate DISCONNECTED and posts onDeviceDisconnected, so later
							// requests fail checkBTState. The Bluetooth branch registers the same
							// kind of listener.
							device = driver.connect(context, connParams, new DeviceEventListener<ConnectionCloseEvent>() {
								@Override
								public void onEvent(ConnectionCloseEvent event, Handler handler) {
									logger.debug("------>DeviceEventListener");
									btstate = BTDeviceInnerState.STATE_DISCONNECTED;
									onDeviceDisconnected();
								}
								@Override
								public Handler getUIHandler() {
									return null;
								}
							});
						}else{
							System.out.println("connect to bt device success! name: " + deviceName + " mac:" + deviceIdentifier);
							// A missing or empty MAC address is rejected before connecting and is
							// reported both as a disconnection and as an INPUT_INVALID error.
							if(deviceIdentifier == null || "".equals(deviceIdentifier)){
								onDeviceDisconnected();
								onError(ErrorCode.INPUT_INVALID, ERR_BLUETOOTH_ADDRESS.toString());
								return;
							}
							BlueToothV100ConnParams connParams = new BlueToothV100ConnParams(deviceIdentifier);
							connParams.setUsingInsecure(true);
							device = driver.connect(context, connParams, new DeviceEventListener<ConnectionCloseEvent>() {
								@Override
								public void onEvent(ConnectionCloseEvent event, Handler handler) {
									System.out.println("------>DeviceEventListener");
									btstate = BTDeviceInnerState.STATE_DISCONNECTED;
									onDeviceDisconnected();
								}
								@Override
								public Handler getUIHandler() {
									return null;
								}
							});
						}
						
						
						// A null device ends the attempt silently: no callback is sent and btstate
						// keeps its previous value.
						if (null == device) {
							return;
						}
						onDeviceConnected();
						btstate = BTDeviceInnerState.STATE_CONNECTED;
						System.out.println("connect to bt device success! name: " + deviceName + " mac:" + deviceIdentifier);
						try {
							
							// getBatteryLevel reports "99" while charging, so a charging device
							// never takes the low-battery branches.
							batteryLevel = getBatteryLevel();
							
							// checkBatteryLevel returns false only below 13 percent; 13 and 14
							// give LOW with a warning, and 15 or more give no warning. For
							// example, level 14 posts onBatteryLow(LOW) and continues, while level
							// 10 posts onBatteryLow(CRITICALLY_LOW) plus an error.
							if (checkBatteryLevel()) {
								if(batteryStatus == BatteryStatus.LOW){
									onBatteryLow(batteryStatus);
								}
							} else {
								onBatteryLow(batteryStatus);
								onError(ErrorCode.UNKNOWN,  ERR_BATTERY_LOWER.toString());
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
						onDeviceDisconnected();
					} 
					
				}
				
			}
		}).start();
	}


	/**
	 * Tears the link down on a worker thread. If btstate is already DISCONNECTED, it only reports
	 * onNoDeviceDetected. Otherwise the finally block clears device and btstate even when destroy
	 * throws. No callback is posted from this method.
	 */
	@Override
	public void stopBluetooth() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				logger.debug("stopBluetooth");
				if (!checkBTState()) {
					onNoDeviceDetected();
					return;
				}
				try {
					if (device != null && device.isAlive()) {
						device.destroy();
					}
					device = null;
				} catch (Exception e) {
					e.printStackTrace();
				} finally{
					device = null;
					btstate = BTDeviceInnerState.STATE_DISCONNECTED;
				}
			}
		}).start();
	}

	

	/**
	 * Runs on the calling thread; a disconnected state reports onNoDeviceDetected instead of a
	 * false check result.
	 */
	@Override
	public void checkDevice() {
		if (!checkBTState()) {
			onNoDeviceDetected();
			return;
		}
		if (isDevicePresent()) {
			onReturnCheckDeviceResult(true);
		} else {
			onReturnCheckDeviceResult(false);
		}
	}

    
    /**
     * Keys of the table sent by getKsn; the map key is the string value, not the constant name.
     */
    public enum KSN_KEY {
        device_id("deviceId"), trackKsn("trackKsn"), pbocKsn("pbocKsn"), pinKsn("pinKsn");

        private String value;

        private KSN_KEY(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }



    /**
     * Collects device facts on a worker thread and sends them in one onReturnDeviceInfo table.
     * Track, PIN pad and isOldDevice entries are fixed values. LCD, RFID, IC, printer and
     * Bluetooth support come from bits of the device-state word, battery, charging and USB from
     * the battery entity, and AID and RID presence from the EMV module. A battery or EMV failure
     * only drops its keys (the battery level is still sent); a failure elsewhere sends COMM_ERROR
     * and no table.
     */
    @Override
    public void getDeviceInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Hashtable<String, String> deviceInfoData;
                try {
                    if (!checkBTState()) {
                        onNoDeviceDetected();
                        return;
                    }
                    deviceInfoData = new Hashtable<String, String>();
                    SecurityModule security = (SecurityModule) device.getStandardModule(ModuleType.COMMON_SECURITY);
                    logger.debug("正在获取设备信息...");
                    deviceInfo = security.getDeviceInfo();
                    logger.debug("获取设备信息成功!");
                    if (deviceInfo.getBootVersion() != null) {
                        // bootLoaderVersion is keyed by the constant name through toString, which
                        // matches its string value.
                        deviceInfoData.put(DeviceInfoKey.bootLoaderVersion.toString(), deviceInfo.getBootVersion());
                    }
                    // The hardwareVersion key carries the SDK's firmware version, and the
                    // firmwareVersion key carries its app version.
                    deviceInfoData.put(DeviceInfoKey.hardwareVersion.getValue(), deviceInfo.getFirmwareVersion());
                    deviceInfoData.put(DeviceInfoKey.firmwareVersion.getValue(), deviceInfo.getAppVersion());
                    //默认直接内置了磁头, PINPAD, 返回true
                    deviceInfoData.put(DeviceInfoKey.isSupportedTrack1.getValue(), "true");
                    deviceInfoData.put(DeviceInfoKey.isSupportedTrack2.getValue(), "true");
                    deviceInfoData.put(DeviceInfoKey.isSupportedTrack3.getValue(), "true");
                    deviceInfoData.put(DeviceInfoKey.isSupportedPINPad.getValue(), "true");
                    deviceInfoData.put(DeviceInfoKey.isOldDevice.getValue(), "false");

                    int devicestate = deviceInfo.getDeviceState();

                    // 按设备状态的位序号判断各部件是否支持
                    deviceInfoData.put(DeviceInfoKey.isSupportedLCD.getValue(), 
                    		String.valueOf(isSupport(8, devicestate)));
                    deviceInfoData.put(DeviceInfoKey.isSupportedRFID.getValue(), 
                    		String.valueOf(isSupport(6, devicestate)));
                    deviceInfoData.put(DeviceInfoKey.isSupportedIC.getValue(), 
                    		String.valueOf(isSupport(5, devicestate)));
                    deviceInfoData.put(DeviceInfoKey.isSupportedPrinter.getValue(), 
                    		String.valueOf(isSupport(7, devicestate)));
                    deviceInfoData.put(DeviceInfoKey.isSupportedBluetooth.getValue(), 
                    		String.valueOf(isSupport(2, devicestate)));

                    // deviceId is the CSN and sn is the serial number; null values become empty
                    // strings.
                    deviceInfoData.put("deviceId", getString(deviceInfo.getCsn()));
                    deviceInfoData.put("sn", getString(deviceInfo.getSn()));

                    // Manufacturer and model are sent as the raw hex of the id bytes.
                    deviceInfoData.put(DeviceInfoKey.manufacturer.getValue(),
                    		ISOUtils.hexString(deviceInfo.getManufacturerId()));
                    byte[] bytes = deviceInfo.getProductId();
                    deviceInfoData.put(DeviceInfoKey.model.getValue(),  
                    		ISOUtils.hexString(bytes));
                    // 获取电量失败时上报的默认档位
                    int level = 2;
                    try {
                        logger.debug("正在获取电池电量...");
                        batteryLevel = getBatteryLevel();
                        logger.debug("获取电池电量成功!");
                        BatteryEntity batteryEntity = device.getBatteryEntity();
                        int current = Integer.valueOf(batteryLevel);
                        // The percentage maps to a level from 1 to 5: 0 gives 1, and any other
                        // value gives percent / 25 + 1. So 24 gives 1, 60 gives 3, 99 (also the
                        // charging value) gives 4, and 100 gives 5.
                        level = current == 0 ? 1 : current / 25 + 1;
                        if (batteryEntity.getChargeState() == 0) {
                            deviceInfoData.put(DeviceInfoKey.isCharging.getValue(), "false");
                        } else {
                            deviceInfoData.put(DeviceInfoKey.isCharging.getValue(), "true");
                        }
                        if (batteryEntity.getUsbState() == 0) {
                            deviceInfoData.put(DeviceInfoKey.isUsbConnected.getValue(), "false");
                        } else {
                            deviceInfoData.put(DeviceInfoKey.isUsbConnected.getValue(), "true");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        logger.error("获取电池电量失败! " + e.getMessage());
                    } finally {
                        // The finally block puts the level even when reading the battery failed,
                        // so in that case the table carries the default.
                        deviceInfoData.put(DeviceInfoKey.batteryLevel.getValue(), String.valueOf(level));
                    }
                    try {
                        EmvModule emvModule = (EmvModule) device.getStandardModule(ModuleType.COMMON_EMV);
                        logger.debug("判断是否装载AID...");
                        boolean hasAid = emvModule.hasAid();
                        logger.debug("AID装载结果: " + hasAid);
                        deviceInfoData.put(DeviceInfoKey.isAIDLoaded.getValue(), hasAid + "");
                        logger.debug("判断是否装载RID...");
                        boolean isRIDLoaded = emvModule.hasRid();
                        logger.debug("RID装载结果: " + isRIDLoaded);
                        deviceInfoData.put(DeviceInfoKey.isRIDLoaded.getValue(), isRIDLoaded + "");
                    } catch (Exception e) {
                        logger.debug(NewlandMe30PosLanguage.ERR_NOT_SUPPORT_GET_AID_AND_RID.toString());
                        e.printStackTrace();
                    }
                    onReturnDeviceInfo(deviceInfoData);
                } catch (Exception e) {
                    logger.error("获取设备信息失败! " + e.getMessage());
                    e.printStackTrace();
                    onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, NewlandMe30PosLanguage.ERR_GET_DEVICE_INFO.toString());
                    return;
                }
            }
        }).start();
    }


    /**
     * Returns "99" whenever the charge state is non-zero, otherwise the device's own level text;
     * callers parse the result as an integer.
     */
    private String getBatteryLevel() {
        logger.debug("device.getBatteryEntity().getChargeState():"
                + device.getBatteryEntity().getChargeState());
        if (device.getBatteryEntity().getChargeState() != 0)
            return "99";
        return device.getBatteryLevel();
    }


    /**
     * Reads the device id and the three KSNs from the security module on a worker thread. Failures
     * are only printed, so the caller gets no callback. A null value from the SDK makes
     * Hashtable.put throw and ends the same way.
     */
    @Override
    public void getKsn() {
    	logger.debug("getksn()");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!checkBTState()) {
                        onNoDeviceDetected();
                        return;
                    }
                    SecurityModule security = (SecurityModule) device.getStandardModule(ModuleType.COMMON_SECURITY);
                    Hashtable<String, String> ksnData = new Hashtable<String, String>();
                    deviceInfo = security.getDeviceInfo();
                    ksnData.put(KSN_KEY.device_id.getValue(), deviceInfo.getCsn());
                    ksnData.put(KSN_KEY.trackKsn.getValue(), deviceInfo.getTrackKsn());
                    ksnData.put(KSN_KEY.pbocKsn.getValue(), deviceInfo.getPbocKsn());
                    ksnData.put(KSN_KEY.pinKsn.getValue(), deviceInfo.getPinKsn());
                    onReturnKsn(ksnData);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

            }
        }).start();
    }


    /**
     * Sends the host's random to the security module as packed BCD, then returns the device's
     * output as hex together with the CSN. An empty random is rejected before the authorisation
     * call, and initDeviceInfo refreshes deviceInfo so the CSN is current. Any failure is reported
     * as ERR_DEVICE_AUTHENTICATION.
     */
    @Override
    public void authenticateDevice(final String authRandom) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AuthorizeDeviceResponse deviceResponse;
                try {
                    if (!checkBTState()) {
                        onNoDeviceDetected();
                        return;
                    }
                    SecurityModule security = (SecurityModule) device.getStandardModule(ModuleType.COMMON_SECURITY);
                  
                    if (authRandom == null || "".equals(authRandom)) {
                        onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID,
                                NewlandMe30PosLanguage.ERR_DEVICE_AUTHENTICATION_RANDOM_NUMBER_EMPTY.toString());
                        return;
                    }
                    deviceResponse = security.authorizeDevice(ISOUtils.str2bcd(authRandom, true));

                    byte[] d = deviceResponse.getAdditionData();
                    ISOUtils.hexString(d);
					
                    //获取deviceInfo
                    initDeviceInfo();
                    onReturnAuthenticateDeviceResult(bytes2HexString(deviceResponse.getAuthOutputData()),
                    		deviceInfo.getCsn());
                } catch (Exception e) {
                    e.printStackTrace();
                    onError(UMSSwipeBasic.ErrorCode.UNKNOWN, NewlandMe30PosLanguage.ERR_DEVICE_AUTHENTICATION.toString());
                    return;
                }
            }
        }).start();
    }


	/**
	 * 用A密钥认证M1卡并读取指定数据块作为卡号
	 * @param transactionParams 含 cardOption 的交易参数
	 * @throws JSONException
     */
    private void getCardInfo(Hashtable<String, String> transactionParams) throws JSONException {
        // cardOption is a JSON object with "keya" as hex and "areanum" as a decimal block number.
        // Text that is not JSON, or a missing key, throws JSONException, which checkCard reports
        // as INPUT_INVALID.
        String cardOption = transactionParams.get("cardOption");

        JSONObject json = new JSONObject(cardOption);
        String keya = (String) json.get("keya");
        String areanum = (String) json.get("areanum");
        System.out.println("areanum = " +areanum );

        String errmsg;//相关错误原因
        final RFCard rfcard = (RFCard) device.getStandardModule
                (ModuleType.COMMON_RFCARD);
        QPResult qPResult;

        // 上电并寻卡
        try{
            //下电
            rfcard.powerOff(60);
            // The card is powered off first so that each read starts from a fresh power-on. A null
            // power-on result counts as no card found.
            qPResult = rfcard.powerOn(QPCardType.M1CARD, 60);
            Log.d("getCardInfo", "上电后");
            //寻卡失败
            if(qPResult == null){
                rfcard.powerOff(60);
                errmsg = "上电失败";
                onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, errmsg);
                return;
            }
        }catch (Exception e){
            // Every failure path powers the card off before reporting, so the reader is not left
            // powered after an error.
            rfcard.powerOff(60);
            errmsg = "挥卡失败";
            onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, errmsg);
            return;
        }

        byte[] keyABytes;
        int blockNum = 0;

        // 校验A秘钥并获取相应扇区
        try {
            // keya must be valid hex and areanum a base-10 integer. If either fails to parse, the
            // card is powered off and INPUT_INVALID is reported.
            keyABytes = ISOUtils.hex2byte(keya);
            blockNum = Integer.parseInt(areanum,10);
        } catch (Exception e) {
            errmsg = "传入数据格式有误";
            rfcard.powerOff(60);
            onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, errmsg);
            e.printStackTrace();
            return;
        }

        // 授权A
        logger.debug("getCardInfo 授权前" + blockNum);
        try{
            // Authenticates the block with key A against the card serial number returned by
            // power-on; the read below parses areanum again to the same block number.
            rfcard.authenticateByExtendKey(QPKeyMode.KEYA_0X60, qPResult.getCardSerialNo(),
                    blockNum, keyABytes);
        }catch (Exception e){
            errmsg = "授权失败";
            rfcard.powerOff(60);
            onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, errmsg);
            e.printStackTrace();
            return;
        }

        // 读卡号
        try{
            byte[] bytes = rfcard.readDataBlock(Integer.parseInt(areanum,10));
            Hashtable<String, String> result = new Hashtable<>();
            // The block's raw bytes are returned as hex under the PAN key with APPROVED, so a
            // 16-byte block gives 32 hex characters.
            result.put(OnlineProcessKey.PAN.toString(), ISOUtils.hexString(bytes, 0, bytes.length));
            rfcard.powerOff(60);
            logger.debug("result卡号 " + ISOUtils.hexString(bytes, 0, bytes.length));
            onReturnTransactionResult(UMSSwipeBasic.TransactionResult.APPROVED, result);
            return;
        }catch (Exception e){
            rfcard.powerOff(60);
            errmsg =  "获取卡号失败";
            onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, errmsg);
            return;
        }

    }



    /**
     * Entry point of a card transaction. GET_CARD_INFO only reads a contactless memory block. For
     * every other option, the calling thread records the option, type, currency and identifier in
     * fields and resets the per-transaction switches. A worker thread then checks the link,
     * reports any pending reversal instead of starting (doReversel), stores the order id in device
     * parameter 40707 and runs checkCard0.
     */
    @Override

    public void checkCard(final UMSSwipeBasic.PbocOption pbocOption, final UMSSwipeBasic.TransactionType transType, final Hashtable<String, String> transactionParams) {

        if (UMSSwipeBasic.PbocOption.GET_CARD_INFO.equals(pbocOption)) {
            Runnable task = new Runnable() {
                public void run() {
                    logger.debug("getcard:");
                    try {
                        getCardInfo(transactionParams);
                    } catch (JSONException e) {
                        logger.debug("getcard JSONException:" + e.toString());
                        e.printStackTrace();
                        // This error goes to the delegate directly from the worker thread, not
                        // through mHandler, and it throws if no delegate was set.
                        umsSwipeBasicDelegate.onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, e.getMessage());
                    } catch (Exception e) {
                        logger.debug("getcard Exception:" + e.toString());
                    }
                }
            };
            new Thread(task).start();

        } else {
            // Cleared on the calling thread before the worker starts; the contact and contactless
            // branches of checkCard0 set it again.
            isICcardTrade = false;
            final String orderId = transactionParams.get("orderId");
            final String trackRandom = transactionParams.get("trackRandom");
            final String authRandom = transactionParams.get("authRandom");
            final String currencySymbol = transactionParams.get("currencySymbol");
            // amount is in minor units. A missing or empty value becomes zero, and a non-numeric
            // one throws NumberFormatException on the calling thread.
            final BigDecimal amount = parseDecimal(transactionParams.get("amount"));
            final String terminalTime = transactionParams.get("terminalTime");
            final String identifier = transactionParams.get("identifier");

            // These fields are written on the calling thread and read later by the worker and by
            // SDK callbacks. Calling checkCard again before a run finishes also replaces them for
            // the run still in progress.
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
                // Both values are in minor units and are compared after dividing by 100. For
                // example, amount "30000" and qpsLimit "100000" compare 300.00 against 1000.00, so
                // isLimit becomes true; an equal amount also sets it.
                BigDecimal limitValue = new BigDecimal(qpsLimit).divide(new BigDecimal(100)).setScale(2, RoundingMode.HALF_DOWN);
                String amountText = amount + "";
                BigDecimal amountValue = new BigDecimal(amountText).divide(new BigDecimal(100)).setScale(2, RoundingMode.HALF_DOWN);
                if (amountValue.compareTo(limitValue) != 1) {//交易金额不大于qpsLimit
                    isLimit = true;
                }
            }
            // binTables keeps the value from the last call that supplied it; unlike the other
            // settings, it is not reset for each transaction.
            if (transactionParams.get("binTables") != null) {
                binTables = transactionParams.get("binTables");
            }


            logger.debug("isUseCDCVM:" + isUseCDCVM);
            logger.debug("isUseBINA:" + isUseBINA);
            logger.debug("isUseBINB:" + isUseBINB);
            logger.debug("isNeedPIN:" + isNeedPIN);
            logger.debug("qpsLimit:" + qpsLimit + ",isLimit=" + isLimit);
            logger.debug("binTables:" + getString(binTables));

            Runnable task = new Runnable() {
                public void run() {
                    logger.debug("checkCard startThread ——>");
                    try {

                        if (!checkBTState()) {
                            logger.error("checkBTState ——> NoDeviceDetected return ——>");
                            onNoDeviceDetected();
                            return;
                        }
                        // A pending reversal takes the place of this transaction: doReversel sends
                        // PENDING_PROCESS and then TERMINATED with the reversal data, and the
                        // requested transaction is not started.
                        if (doReversel()) {
                            logger.debug("doReversel ——>");
                            return;
                        }
                        // The order id is written to device parameter 40707 before the card is
                        // read, so a reversal reported later by doReversel or doReversel1 carries
                        // this id.
                        setStringParams(40707, orderId);
                        isReversel = false;

                        String hint = transactionParams.get("hintOnScreen");
                        // An empty or missing hintOnScreen falls back to the localized CHECK_CARD
                        // prompt.
                        if (TextUtils.isEmpty(hint)) {
                            hint = NewlandMe30PosLanguage.CHECK_CARD.toString();
                        }
                        logger.debug("invoke checkCard0 ——>");
                        checkCard0(orderId, trackRandom, authRandom, pbocOptionNow, transactionTypeNow, currencySymbol, amount, hint, terminalTime, mIdentifier);
                    } catch (Exception e) {
                        logger.debug("checkCard error: " + e.getMessage() + "——>");
                        e.printStackTrace();
                        onError(UMSSwipeBasic.ErrorCode.UNKNOWN, String.valueOf(e.getMessage()));
                    }
                }
            };
            new Thread(task).start();
        }
    }


    /**
     * For options other than the BEA ones, starts PIN entry bound to the account hash from the
     * last magnetic read. If no swipe result exists, the call throws and the catch only clears the
     * LCD; no error callback is sent.
     */
    @Override
    public void requestPIN() {
        if (!UMSSwipeBasic.PbocOption.BEA_ONLINE_PAY.equals(pbocOptionNow) && !UMSSwipeBasic.PbocOption.BEA_CNY_ONLINE_PAY.equals(pbocOptionNow)) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        if (!checkBTState()) {
                            onNoDeviceDetected();
                            return;
                        }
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
        // PIN entry for the magnetic path. startStandardPinInput returns at once, and the outcome
        // arrives in the listener. A user cancel gives CANCEL; success gives ENTERED with the
        // first 16 hex characters of the PIN KSN and the encrypted block. Failures map to CANCEL
        // or to an error. Only onReturnPINResult or onError is called, never a transaction result.
        logger.debug("startPininput893");
        try {
            if (!checkBTState()) {
                onNoDeviceDetected();
                return;
            }
            PinInput pinInput = (PinInput) device
                    .getStandardModule(ModuleType.COMMON_PININPUT);
            // Uses working key 1 with fixed key management and the shared 60-second timeout. The
            // same ten-byte argument and flag are passed by every PIN entry in this class.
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
                                String pinKsn = ISOUtils.hexString(event
                                        .getKsn()).substring(0, 16);
                                String pinBlock = ISOUtils.hexString(
                                        event.getEncrypPin()).replaceAll(" ", "");
                                // Any block containing sixteen consecutive zero hex digits is
                                // reported as BYPASS, with both the block and the KSN blanked.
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
                                    // "nativeCode:06" is reported as a cancelled PIN, and so is a
                                    // timeout; any other failure becomes COMM_ERROR.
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
        // PIN entry inside an EMV run. On success it stores pinKsn and encPIN in the shared data
        // table. For cancel, inquiry, refund and authorization follow-up options it finishes the
        // EMV run at once, and for pay and load options it marks a reversal as needed. It then
        // always hands data to onRequestOnlineProcess. A user cancel or a timeout ends the
        // transaction with TERMINATED.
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
                                    // Unlike the magnetic path, a user cancel here also ends the
                                    // transaction, so the caller receives both the PIN result and
                                    // TERMINATED.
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
                                    // The PIN values land in the table built by onRequestOnline,
                                    // so the caller receives card data and PIN together.
                                    data.put(OnlineProcessKey.pinKsn.toString(), pinKsn);
                                    data.put(OnlineProcessKey.encPIN.toString(), pinBlock);

                                    if (UMSSwipeBasic.PbocOption.ONLINE_CANCEL.equals(pbocOptionNow)
                                            || UMSSwipeBasic.PbocOption.ONLINE_INQUIRY.equals(pbocOptionNow)
                                            || UMSSwipeBasic.PbocOption.ONLINE_REFUND.equals(pbocOptionNow)
                                            || UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL.equals(pbocOptionNow)
                                            || UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID.equals(pbocOptionNow)
                                            || UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE.equals(pbocOptionNow)) {
                                        logger.debug("pbocOption:" + pbocOptionNow + ",finishEmv");
                                        // These options finish the EMV run without waiting for the
                                        // host reply; sendOnlineProcessResult also only finishes
                                        // the run for most of them instead of sending a second
                                        // issuance.
                                        controller.finishEmv();
                                    }
                                    if (UMSSwipeBasic.PbocOption.ONLINE_PAY.equals(pbocOptionNow)
                                            || UMSSwipeBasic.PbocOption.BEA_ONLINE_PAY.equals(pbocOptionNow)
                                            || UMSSwipeBasic.PbocOption.BEA_CNY_ONLINE_PAY.equals(pbocOptionNow)
                                            || UMSSwipeBasic.PbocOption.ONLINE_CREDIT_FOR_LOAD.equals(pbocOptionNow)
                                            || UMSSwipeBasic.PbocOption.ONLINE_OFFLINE_PAY.equals(pbocOptionNow)) {
                                        logger.debug("pbocOption:" + pbocOptionNow + "," + NewlandMe30PosLanguage.NEED_REVERSEL.toString());
                                        // needReversel writes flag "1" and count "3" before the
                                        // request reaches the host. Unless a later step calls
                                        // noNeedReversel, the next checkCard or a failed finish
                                        // reports this transaction for reversal, at most three
                                        // times.
                                        needReversel();
                                    }

                                    // Called for every successful entry, BYPASS included, after
                                    // the option-specific steps above.
                                    onRequestOnlineProcess(data);
                                } else {
                                    if (event.isFailed()) {/***如果最终是以cancel之外的其他方式结束       */
                                        System.out.println("isFailed---------------------");
                                        // Here the pinpad cancel code yields only a CANCEL PIN
                                        // result, a timeout yields only TERMINATED, and any other
                                        // failure yields COMM_ERROR.
                                        Exception ex = (Exception) event.getException();
                                        if (ex instanceof DeviceInvokeException
                                                && ex.getLocalizedMessage()
                                                .contains("nativeCode:06")) {
                                            // 密码键盘app取消键
                                            onReturnPINResult(UMSSwipeBasic.PINResult.CANCEL, "", "");
                                        } else if (ex instanceof ProcessTimeoutException) {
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

	/**
	 * Adds, removes or clears AIDs on a worker thread; the aid text is hex. REMOVE_ALL ignores the
	 * aid, while ADD and REMOVE reject an empty aid. Success is reported as true. Any SDK or hex
	 * failure sends both an INPUT_INVALID error and false.
	 */
	@Override
	public void updateAID(final UMSSwipeBasic.Operation operation, final String aid) {
		new Thread(
				new Runnable() {
					@Override
					public void run() {
						try {
							if(!checkBTState()) {
								onNoDeviceDetected();
								return;
							}
							EmvModule emvModule = (EmvModule) device
									.getStandardModule(ModuleType.COMMON_EMV);
							if (!UMSSwipeBasic.Operation.REMOVE_ALL.equals(operation)) {
								if (aid == null || "".equals(aid)) {
									onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID,NewlandMe30PosLanguage.ERR_AID_INPUT_EMPTY.toString());
									return;
								}
								
							}
							switch (operation) {
								case REMOVE_ALL:
									emvModule.clearAllAID();
									break;
								case ADD:
									emvModule.addAID(ISOUtils.hex2byte(aid));
									break;
								case REMOVE:
									emvModule.deleteAID(ISOUtils.hex2byte(aid));
									break;
							}
							onReturnUpdateAIDResult(true);
						} catch (Exception e) {
							onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID,NewlandMe30PosLanguage.ERR_AID_UPDATE.toString());
							onReturnUpdateAIDResult(false);
						}

					}

				}

		).start();
	}


	/**
	 * Manages CA public keys. REMOVE_ALL clears every key, and REMOVE deletes by the given RID
	 * hex. ADD expects a hex TLV block carrying the RID, key index, algorithm indicators, modulus,
	 * exponent, checksum and expiry under the tags read below. If that parse fails, the call
	 * reports false and an error.
	 */
	@Override
	public void updateRID(final UMSSwipeBasic.Operation operation, final String rid) {
		new Thread(
			new Runnable() {
				@Override
				public void run() {
					try {	
						if(!checkBTState()) {
							onNoDeviceDetected();
							return;
						}
						EmvModule emvModule = (EmvModule) device
								.getStandardModule(ModuleType.COMMON_EMV);
						
						if (!UMSSwipeBasic.Operation.REMOVE_ALL.equals(operation)) {
							if (rid == null || "".equals(rid)) {
								onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID,NewlandMe30PosLanguage.ERR_RID_INPUT_EMPTY.toString());
								return;
							}
							
						}

						switch (operation) {
							case REMOVE_ALL:
								emvModule.clearAllCAPublicKey(null);
								break;
							case ADD:
								TLVPackage tlvPackage = ISOUtils.newTlvPackage();
								tlvPackage.unpack(ISOUtils.hex2byte(rid));
								
								byte[] ridBytes = tlvPackage.getValue(0x9F06);
								byte[] indexBytes = tlvPackage.getValue(0x9F22);
								// The index bytes are read as a big-endian integer. Each algorithm
								// indicator takes the hex text of its value and parses it as a
								// decimal number.
								int index = ISOUtils.bytesToInt(indexBytes, 0, indexBytes.length,true);
								int hashAlgorithmIndicator = Integer.valueOf(ISOUtils.hexString(tlvPackage.getValue(0xDF06)));
								int publicKeyAlgorithmIndicator = Integer.valueOf(ISOUtils.hexString(tlvPackage.getValue(0xDF07)));
								byte[] modulus = tlvPackage.getValue(0xDF02);
								byte[] exponent = tlvPackage.getValue(0xDF04);
								byte[] sha1CheckSum = tlvPackage.getValue(0xDF03);
								// The expiry is the tag value's bytes decoded as text with the
								// platform default charset.
								String expirationDate = new String(tlvPackage.getValue(0xDF05));
								CAPublicKey capk = new CAPublicKey(index, hashAlgorithmIndicator, publicKeyAlgorithmIndicator,
										modulus, exponent, sha1CheckSum, expirationDate);
								emvModule.addCAPublicKey(ridBytes, capk);
								break;
							case REMOVE:
								emvModule.delRid(ISOUtils.hex2byte(rid));
								break;

						}
						onReturnUpdateRIDResult(true);
					} catch (Exception e) {
						onReturnUpdateRIDResult(false);
						e.printStackTrace();
						onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID,NewlandMe30PosLanguage.ERR_RID_UPDATE.toString());
					}
				}
			}

		).start();

	}



	/**
	 * Receives the host reply for an EMV online request. A non-empty respCode other than "00"
	 * clears the reversal flag. For cancel, refund and authorization follow-up options, the EMV
	 * run is simply finished. Otherwise a second-issuance request is built from respCode, the host
	 * IC55 data, a six-character auth code and the PBOC KSN, and is passed to the controller.
	 */
	@Override
	public void sendOnlineProcessResult(final Hashtable<String, String> resultData) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				logger.debug("------>sendOnlineProcessResult");
				try {
					if(!checkBTState()) {
						onNoDeviceDetected();
						return;
					}
					SecondIssuanceRequest request = new SecondIssuanceRequest();
					String respCode = resultData.get(OnlineProcessKey.respCode.toString());
					//不需要冲正 
					if(respCode != null && !"".equals(respCode) && !"00".equals(respCode))
						noNeedReversel();//处理失败，结束交易，之后不冲正

					// These options finish the EMV run without a second issuance, so host IC data
					// and the auth code are not passed on for them.
					if (pbocOptionNow.equals(UMSSwipeBasic.PbocOption.ONLINE_CANCEL) 
							||  pbocOptionNow.equals(UMSSwipeBasic.PbocOption.ONLINE_REFUND) 
							|| UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL.equals(pbocOptionNow)
							|| UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID.equals(pbocOptionNow)
							|| UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE.equals(pbocOptionNow)) { // 撤销、退货、预授权撤销、预授权完成撤销、预授权完成
							controller.finishEmv();
						return;
					}
					try {
						String ic55string = getString(resultData.get(OnlineProcessKey.icData.toString()));//ic55域 
						String authCode = getString(resultData.get(OnlineProcessKey.authCode.toString())); // 授权码

						request.setAuthorisationResponseCode(respCode);
						request.setEnIC55(ISOUtils.hex2byte(ic55string));
						// The auth code is set only when it is exactly six characters long and is
						// not the text "null"; its bytes use the platform default charset.
						if(authCode != null && !"".equals(authCode) && !"null".equals(authCode) && authCode.length() == 6 )
							request.setAuthorisationCode(authCode.getBytes());
						
						String pbocksnString = getString(resultData.get(OnlineProcessKey.pbocKsn.toString()));
						// The request KSN is 10 bytes, and its first 8 come from the 16-hex
						// pbocKsn. When pbocKsn is empty nothing is copied. A shorter hex string
						// makes arraycopy throw; that is reported as INPUT_INVALID, yet the
						// request is still sent.
						byte[] ksn = new byte[10];
						if (!pbocksnString.equals(""))
							System.arraycopy(ISOUtils.hex2byte(pbocksnString), 0,
									ksn, 0, 8);
						request.setPbocKsn(ksn);
	
					
					} catch (Exception e) {
						e.printStackTrace();						
						onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID,
								NewlandMe30PosLanguage.ERR_TRANSACTION_OF_IC_CARD+e.getLocalizedMessage());

					}
					
					logger.debug(NewlandMe30PosLanguage.RE_AUTHORIZATION_DATA_COLON+request.toString());
					controller.secondIssuance(request);
				} catch (Exception e) {
					e.printStackTrace();
					onError(UMSSwipeBasic.ErrorCode.TIMEOUT, NewlandMe30PosLanguage.RE_AUTHORIZATION_ERROR + "!(" + e.getLocalizedMessage()+")");
					try {
						
						// After a failed second issuance, a pending reversal is reported unless
						// one already was, and the EMV run is cancelled.
						if (!isReversel) {
							isReversel=doReversel1();
						}
						controller.cancelEmv();
					} catch (Exception e1) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * 将一系列int转换成byte[]
	 */
	byte[] tagsToBytes(Set<Integer> tagList) {
		// Concatenates each tag's bytes from ISOUtils.intToBytes in the Set's iteration order. A
		// write failure is rethrown as a DeviceRTException with code -100.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		for (Integer tag : tagList) {
			byte[] bs = ISOUtils.intToBytes(tag, true);
			try {
				bos.write(bs);
			} catch (IOException e) {
				throw new DeviceRTException(-100,
						"init trans context required tag failed!");
			}
		}
		return bos.toByteArray();
	}

	/**
	 * Turns null into an empty string, so table puts never receive null, which Hashtable would
	 * reject.
	 */
	private String getString(String tmp){
		return tmp==null?"":tmp;
	}

	
	/**
	 * Powers slot IC1 synchronously on the calling thread. The type sent to the device is the
	 * ordinal of the caller's enum value. The field keeps the mapped SDK type that powerOffIcc and
	 * sendApdu use, so this method must run first. The reported ATR length is the hex length, so a
	 * 12-byte ATR gives 24.
	 */
	@Override
	public void powerOnIcc(UMSSwipeBasic.ICCardType icCardType) {
		this.icCardType=getSDKICCardType(icCardType);
		try {
			if(!checkBTState()) {
				onNoDeviceDetected();
				return;
			}
	
			ICCardModule icModule = (ICCardModule) device.getStandardModule(ModuleType.COMMON_ICCARD);
			byte[] art = icModule.powerOn(ICCardSlot.IC1, icCardType.ordinal());
			String artString=bytes2HexString(art);
			onReturnPowerOnIccResult(true,"FF",artString,artString.length());//SDK没有返回ksn，因此手动传了一个"FF";
		} catch (Exception e) {
			e.printStackTrace();
			onReturnPowerOnIccResult(false, "","", 0);
		}
	}

	/**
	 * Maps the seven listed UMSSwipe card types one to one to SDK types; any other value gives
	 * null.
	 */
	private com.newland.mtype.module.common.iccard.ICCardType getSDKICCardType(UMSSwipeBasic.ICCardType icCardType) {
		com.newland.mtype.module.common.iccard.ICCardType sdkCardType=null;
		if(icCardType==UMSSwipeBasic.ICCardType.AT24CXX){
				sdkCardType=com.newland.mtype.module.common.iccard.ICCardType.AT24CXX;
		}else if(icCardType==UMSSwipeBasic.ICCardType.AT88SC102){
			sdkCardType=com.newland.mtype.module.common.iccard.ICCardType.AT88SC102;
		}else if(icCardType==UMSSwipeBasic.ICCardType.AT88SC1604){
			sdkCardType=com.newland.mtype.module.common.iccard.ICCardType.AT88SC1604;
		}else if(icCardType==UMSSwipeBasic.ICCardType.AT88SC1608){
			sdkCardType=com.newland.mtype.module.common.iccard.ICCardType.AT88SC1608;
		}else if(icCardType==UMSSwipeBasic.ICCardType.CPUCARD){
			sdkCardType=com.newland.mtype.module.common.iccard.ICCardType.CPUCARD;
		}else if(icCardType==UMSSwipeBasic.ICCardType.SLE44X2){
			sdkCardType=com.newland.mtype.module.common.iccard.ICCardType.SLE44X2;
		}else if(icCardType==UMSSwipeBasic.ICCardType.SLE44X8){
			sdkCardType=com.newland.mtype.module.common.iccard.ICCardType.SLE44X8;
		}
		return sdkCardType;
	}


	@Override
	public void powerOffIcc() {
		try {
			if(!checkBTState()) {
				onNoDeviceDetected();
				return;
			}

			ICCardModule icModule = (ICCardModule) device.getStandardModule(ModuleType.COMMON_ICCARD);
			icModule.powerOff(ICCardSlot.IC1, icCardType);
			onReturnPowerOffIccResult(true);
		} catch (Exception e) {
			e.printStackTrace();
			onReturnPowerOffIccResult(false);
		}
	}


	@Override
	public void sendApdu(String apdu, int apduLength) {
		try {
			if(!checkBTState()) {
				onNoDeviceDetected();
				return;
			}
			logger.debug("sendApdu");
			ICCardModule icModule = (ICCardModule) device.getStandardModule(ModuleType.COMMON_ICCARD);
			// The APDU hex goes to slot IC1 with the SDK card type saved by powerOnIcc and the
			// shared timeout. The response is returned as hex together with its character length.
			// Any failure returns false, an empty string and 0.
			byte[] data=	icModule.call(ICCardSlot.IC1, icCardType, ISOUtils.hex2byte(apdu), TIMEOUT, TimeUnit.SECONDS);
			String dataString=bytes2HexString(data);
			onReturnApduResult(true, dataString, dataString.length());
		}catch (Exception e) {
			e.printStackTrace();
			onReturnApduResult(false, "",0);
		}
	}


	@Override
	public void selectApplication(int applicationIndex) {
	}


	@Override
	public void cancelSelectApplication() {
	}

	/**
	 * Writes the same "0" flag and count as noNeedReversel, so no reversal is reported for the
	 * current transaction; failures are only printed.
	 */
	@Override
	public void confirmTransaction() {
		try {	
			if(!checkBTState()) {
			onNoDeviceDetected();
			return;
			}
			setStringParams(40706, "0");
			setStringParams(40708, "0");
		}  catch ( Exception e) {
		e.printStackTrace();
		}
	}


	/**
	 * Prints a text script on a worker thread. It first checks printer support and a NORMAL
	 * status, then walks printData one newline-terminated command at a time. Text lines accumulate
	 * in a buffer that is printed in chunks under 500 GBK bytes. A "*pause" command flushes the
	 * buffer and waits; a "*image" command flushes, decodes a Base64 bitmap, scales it and prints
	 * it as raster rows. Out of paper reports NO_PAPER and other failures report FAIL, with a
	 * message on the LCD.
	 */
	@Override
	public void printInfo(final int pageCount, final String printData) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// showSeconds is how long each LCD message stays on screen, lineSeparator splits
				// the commands, and displayTips is the separator between image width and height.
				int showSeconds = 3;
				String lineSeparator = "\n";
				String displayTips = "*";
				Printer printer;
				PrinterStatus printerStatus = PrinterStatus.BUSY;
				PrintInfoResult infoResult;
				String data = printData;
				try {
					if (!checkBTState() || device == null) {
						onNoDeviceDetected();
						return;
					}
					SecurityModule securityModule = (SecurityModule) device.getStandardModule(ModuleType.COMMON_SECURITY);
					deviceInfo = securityModule.getDeviceInfo();
					// Printer support is read from device-state index 7 through isSupport;
					// unsupported devices get NOT_SUPPORTED without the printer being touched.
					if (!isSupport(7, deviceInfo.getDeviceState())) {
						onReturnPrintInfoResult(PrintInfoResult.NOT_SUPPORTED);
						return;
					}
					printer = (Printer) device.getStandardModule(ModuleType.COMMON_PRINTER);
					printer.init();
					printerStatus = printer.getStatus();
					StringBuffer stringBuffer = new StringBuffer();
					LCD lcd = (LCD) device.getStandardModule(ModuleType.COMMON_LCD);
					PrinterResult pr = null;
					String line = "";
					// Only a NORMAL starting status prints anything; OUTOF_PAPER and any other
					// status are reported at once.
					switch (printerStatus) {
						case NORMAL:
							line = "";
							int maxLength = 500; 
							while (true) {
								// The loop ends only when both the unread data and the buffer are
								// empty. The printer status at that point decides the final
								// report; OK also keeps the success message up for three seconds.
								if (data.length() <= 0 && stringBuffer.toString().length() <=0) {
									printerStatus = printer.getStatus();
									infoResult = null;
									switch (printerStatus) {
										case NORMAL:
											infoResult = PrintInfoResult.OK;
											lcd.clearScreen();
											lcd.drawWithinTime(NewlandMe30PosLanguage.PRINT_SUCC.toString(), showSeconds);
											Thread.sleep(3000);
											break;
										case OUTOF_PAPER:
											infoResult = PrintInfoResult.NO_PAPER;
											lcd.clearScreen();
											lcd.drawWithinTime(NewlandMe30PosLanguage.ERR_PRINTER_OUT_OF_PAPER.toString(), showSeconds);
											break;
									}
									logger.debug("《《《打印结束！");
									onReturnPrintInfoResult(infoResult);
									break;
								}
								int len = data.length();
								// Each command ends with "\n": line keeps the newline and data
								// keeps the rest. For example, "A\nB" gives line "A\n" and data
								// "B".
								int p = data.indexOf(lineSeparator); // 获取回车位置
								logger.debug("打印数据长度："+len+"回车位置："+p);
								if (p != -1) {
									line = data.substring(0, p + 1);// 取得指令
									logger.debug("打印指令："+line);
									data = data.substring(p + 1);
									// "*pause" anywhere in the line makes it a pause command.
									// Everything buffered is printed first, so the pause comes
									// after the earlier text.
									int pauseIndex = line.indexOf("*pause");
									if(pauseIndex != -1){
										// 暂停前先把缓存的数据打印掉
										try {
											logger.debug("缓存长度："+stringBuffer.length()+" 缓存数据：\n"+stringBuffer.toString());
											pr = printer.print(stringBuffer.toString(), TIMEOUT, TimeUnit.SECONDS);
											infoResult = PrintInfoResult.OK;
											if (pr != PrinterResult.NORMAL) {
												if (pr == PrinterResult.OUTOF_PAPER) {
													infoResult = PrintInfoResult.NO_PAPER;
													lcd.clearScreen();
													lcd.drawWithinTime(NewlandMe30PosLanguage.ERR_PRINTER_OUT_OF_PAPER.toString(), showSeconds);
												} else {
													infoResult = PrintInfoResult.FAIL;
													lcd.clearScreen();
													lcd.drawWithinTime(NewlandMe30PosLanguage.ERR_PRINT_FAIL.toString(), showSeconds);
												}
												onReturnPrintInfoResult(infoResult);
												return;
											}
											System.out.println("------------------------打印结果："+pr);
											stringBuffer = new StringBuffer();
										} catch (Exception e) {
											lcd.clearScreen();
											lcd.drawWithinTime(NewlandMe30PosLanguage.ERR_PRINT_FAIL.toString(), showSeconds);
											e.printStackTrace();
											onReturnPrintInfoResult(PrintInfoResult.FAIL);
											return;
										}
										// The pause time is the text after "*pause" up to the
										// trailing newline, with spaces removed; "*pause 5\n"
										// gives "5". printPause falls back to 3 seconds when that
										// text is not an integer.
										String timeStr = line.substring(pauseIndex+"*pause".length(), line.length() - 1);
										timeStr = timeStr.replaceAll(" ", "");
										System.out.println(line+"《《《《《暂停时间："+timeStr);
										printPause(timeStr);
									} else {
										int imgId = line.indexOf("*image");
										logger.debug("<<是否是图片"+imgId);
										int width = 0;
										int height = 0;
										int dataIndex = -1;
										if (imgId != -1) {
											try {
												// The size runs from offset 9 of the command to the
												// next space and is written as width*height;
												// "320*120" gives width 320 and height 120. A
												// missing space or a non-number fails the job.
												line = line.substring(imgId);
												int sid = line.indexOf(" ", 9);
												String mediaStyle = line.substring(9, sid);
												width = Integer.valueOf(mediaStyle.substring(0, mediaStyle.indexOf(displayTips)));
												height = Integer.valueOf(mediaStyle.substring(mediaStyle.indexOf(displayTips) + 1, mediaStyle.length()));
											} catch (Exception e) {
												lcd.clearScreen();
												lcd.drawWithinTime(NewlandMe30PosLanguage.ERR_PRINT_FAIL.toString(), showSeconds);
												e.printStackTrace();
												onReturnPrintInfoResult(PrintInfoResult.FAIL);
												return;
											}
											dataIndex = line.indexOf("data:");
										}
										if (dataIndex != -1) {
											String hexImg = "";
											// The Base64 image text starts 12 characters after the
											// start of "data:", skipping a 7-character field that
											// follows it. The header up to that point is printed
											// as text just before the image rows.
											int beginIndex = dataIndex + "data:".length();
											int endIndex = beginIndex+7;
											try {
												String imgSize = line.substring(beginIndex, endIndex);
												pr = PrinterResult.NORMAL;
												// Flushes the buffered text before the image, so the
												// output keeps the script's order.
												pr = printer
														.print(stringBuffer.toString(),
																TIMEOUT,
																TimeUnit.SECONDS);
												infoResult = PrintInfoResult.OK;
												if (pr != PrinterResult.NORMAL) {
													if (pr == PrinterResult.OUTOF_PAPER) {
														infoResult = PrintInfoResult.NO_PAPER;
														lcd.clearScreen();
														lcd.drawWithinTime(
																NewlandMe30PosLanguage.ERR_PRINTER_OUT_OF_PAPER
																		.toString(), showSeconds);
													} else {
														infoResult = PrintInfoResult.FAIL;
														lcd.clearScreen();
														lcd.drawWithinTime(
																NewlandMe30PosLanguage.ERR_PRINT_FAIL
																		.toString(), showSeconds);
													}
													onReturnPrintInfoResult(infoResult);
													return;
												} else {
													stringBuffer = new StringBuffer();
												}
												// When "*image" starts the line, p is the newline's
												// index within line, so the payload stops before the
												// newline.
												hexImg = line.substring(dataIndex+12, p);
												String headString = line.substring(0, dataIndex+12);
												byte[] input = Base64.decode(
		                                                hexImg, Base64.NO_WRAP);
		                                        Bitmap baseMap = BitmapFactory
		                                                .decodeByteArray(input, 0,
		                                                        input.length);
		                                        // The decoded bitmap is scaled to the requested
		                                        // width and height before being turned into rows, so
		                                        // the printed size does not depend on the size of
		                                        // the source image.
		                                        baseMap = reSizeBitmap(baseMap,
		                                                width,
		                                                height);
												byte[][] bytes = bitmap2bytes(baseMap);
												int pixelsWidth = baseMap.getWidth();
												// calMaxH gives how many rows fit in one 800-byte
												// transfer at this width; the rows are sent in
												// slices of that size.
												int maxLines = calMaxH(pixelsWidth); 
												pr = printer.print(stringBuffer.toString(),
														TIMEOUT,
														TimeUnit.SECONDS);
												infoResult = PrintInfoResult.OK;
												if (pr != PrinterResult.NORMAL) {
													if (pr == PrinterResult.OUTOF_PAPER) {
														infoResult = PrintInfoResult.NO_PAPER;
													} else {
														infoResult = PrintInfoResult.FAIL;
													}
													onReturnPrintInfoResult(infoResult);
													return;
												} else {
													stringBuffer = new StringBuffer();
													stringBuffer.append(headString+lineSeparator);
													pr = printer.print(stringBuffer.toString(),
														TIMEOUT,
														TimeUnit.SECONDS);
													if (pr != PrinterResult.NORMAL) {
														if (pr == PrinterResult.OUTOF_PAPER) {
															infoResult = PrintInfoResult.NO_PAPER;
															lcd.clearScreen();
															lcd.drawWithinTime(
																	NewlandMe30PosLanguage.ERR_PRINTER_OUT_OF_PAPER
																			.toString(), showSeconds);
														} else {
															infoResult = PrintInfoResult.FAIL;
															lcd.clearScreen();
															lcd.drawWithinTime(
																	NewlandMe30PosLanguage.ERR_PRINT_FAIL
																			.toString(), showSeconds);
														}
														onReturnPrintInfoResult(infoResult);
														return;
													} else {
														stringBuffer = new StringBuffer();
														int index = 0;
														byte[] TAILER = lineSeparator.getBytes();
														// 按打印机一次可接收的最大行数分段打印图片
														while (index < bytes.length-1) {
															// Each slice is at most maxLines rows followed by
															// the newline bytes, and paper is checked before
															// every slice. For example, 40 rows with maxLines 16
															// go out as slices of 16, 16 and 8 rows.
															int tl = Math.min(maxLines, bytes.length - index);
															byte[] lineB = new byte[0];
															for (int i=index;i<index + tl;i++) {
									                        	byte[] lineBytes = bytes[i]; 
																lineB = ISOUtils.concat(lineB, lineBytes); 
															}
															index = index+tl;
															lineB = ISOUtils.concat(lineB, TAILER);
															printerStatus = printer.getStatus();
															if(printerStatus == PrinterStatus.OUTOF_PAPER){
																onReturnPrintInfoResult(PrintInfoResult.NO_PAPER);
																return;
															}
															printer.printBytes(lineB, TIMEOUT, TimeUnit.SECONDS);
															stringBuffer = new StringBuffer();
														}
													}
													
												}
											} catch (Exception e) {
												lcd.clearScreen();
												lcd.drawWithinTime(NewlandMe30PosLanguage.ERR_PRINT_FAIL_COLON.toString() + printerStatus.toString(), showSeconds);
												e.printStackTrace();
												onReturnPrintInfoResult(PrintInfoResult.FAIL);
												return;
											}
										} else {
											try {
												// A text line joins the buffer only while buffer
												// plus line stay under maxLength GBK bytes.
												// Otherwise the buffer is printed and the line
												// starts a new buffer; a 480-byte buffer and a
												// 30-byte line print the 480 bytes first.
												byte[] bufferedBytes = stringBuffer.toString().getBytes("GBK");
												byte[] lineBytes = line.getBytes("GBK");
												// 如果缓存数据加上回车指令数据超过500字节，则先把缓存的打印掉，然后再缓存
												if (bufferedBytes.length + lineBytes.length < maxLength) {
													stringBuffer.append(line);
												} else {
													logger.debug("缓存长度："+stringBuffer.length()+" 缓存数据：\n"+stringBuffer.toString());
													pr = printer .print(stringBuffer.toString(), TIMEOUT, TimeUnit.SECONDS);
													infoResult = PrintInfoResult.OK;
													if (pr != PrinterResult.NORMAL) {
														if (pr == PrinterResult.OUTOF_PAPER) {
															infoResult = PrintInfoResult.NO_PAPER;
															lcd.clearScreen();
															lcd.drawWithinTime(NewlandMe30PosLanguage.ERR_PRINTER_OUT_OF_PAPER.toString(), showSeconds);
														} else {
															infoResult = PrintInfoResult.FAIL;
															lcd.clearScreen();
															lcd.drawWithinTime(NewlandMe30PosLanguage.ERR_PRINT_FAIL_COLON.toString() + pr.toString(), showSeconds);
														}
														onReturnPrintInfoResult(infoResult);
														return;
													} else {
														stringBuffer = new StringBuffer();
														stringBuffer.append(line);
													}
												}
											} catch (Exception e) {
												lcd.clearScreen();
												lcd.drawWithinTime(NewlandMe30PosLanguage.ERR_PRINT_FAIL.toString(), showSeconds);
												e.printStackTrace();
												onReturnPrintInfoResult(PrintInfoResult.FAIL);
												return;
											}
										}
									}
								} else {// 未找到回车
									try {
										// Reached for a trailing command without a newline, and
										// also once data is empty while text is still buffered.
										// The buffer is printed first; the remainder is then
										// either cut into a piece or printed whole.
										if (stringBuffer.toString().length() > 0) {// 如果缓存区有数据，先打印
											logger.debug("缓存长度："+stringBuffer.length()+" 缓存数据：\n"+stringBuffer.toString());
											pr = printer.print(stringBuffer.toString(),
													TIMEOUT,
													TimeUnit.SECONDS);
											infoResult = PrintInfoResult.OK;
											if (pr != PrinterResult.NORMAL) {
												if (pr == PrinterResult.OUTOF_PAPER) {
													infoResult = PrintInfoResult.NO_PAPER;
													lcd.clearScreen();
													lcd.drawWithinTime(
															NewlandMe30PosLanguage.ERR_PRINTER_OUT_OF_PAPER
																	.toString(), showSeconds);
												} else {
													infoResult = PrintInfoResult.FAIL;
													lcd.clearScreen();
													lcd.drawWithinTime(
															NewlandMe30PosLanguage.ERR_PRINT_FAIL
																	.toString(), showSeconds);
												}
												onReturnPrintInfoResult(infoResult);
												return;
											} else {
												stringBuffer = new StringBuffer();
											}
										}
										if (data.getBytes("GBK").length > 500) {// 如果当前剩余数据大于maxLength， 则截取掉maxLength的长度进行缓存；
											// The size test counts GBK bytes but the cut counts
											// characters. For example, 300 Chinese characters (600
											// bytes) pass the test and are all taken in one piece.
											int fLine = Math.min(maxLength, data.length());
											stringBuffer.append(data.substring(0, fLine));
											data = data.substring(fLine);
											logger.debug("缓存长度："+stringBuffer.length()+" 缓存数据：\n"+stringBuffer.toString());
											pr = printer .print(stringBuffer.toString(),
													TIMEOUT,
													TimeUnit.SECONDS);
											infoResult = PrintInfoResult.OK;
											if (pr != PrinterResult.NORMAL) {
												if (pr == PrinterResult.OUTOF_PAPER) {
													infoResult = PrintInfoResult.NO_PAPER;
													lcd.clearScreen();
													lcd.drawWithinTime(NewlandMe30PosLanguage.ERR_PRINTER_OUT_OF_PAPER.toString(), showSeconds);
												} else {
													infoResult = PrintInfoResult.FAIL;
													lcd.clearScreen();
													lcd.drawWithinTime(NewlandMe30PosLanguage.ERR_PRINT_FAIL.toString(), showSeconds);
												}
												onReturnPrintInfoResult(infoResult);
												return;
											} else {
												stringBuffer = new StringBuffer();
											}
										} else {// 否则将剩余数据全部缓存后打印
											// A remainder of at most 500 GBK bytes is printed in
											// one go and data is emptied, so the loop exits on the
											// next pass once the buffer is cleared.
											stringBuffer.append(data);
											data = "";
											logger.debug("缓存长度："+stringBuffer.length()+" 缓存数据：\n"+stringBuffer.toString());
											pr = printer.print(stringBuffer.toString(),
													TIMEOUT,
													TimeUnit.SECONDS);
											infoResult = PrintInfoResult.OK;
											if (pr != PrinterResult.NORMAL) {
												if (pr == PrinterResult.OUTOF_PAPER) {
													infoResult = PrintInfoResult.NO_PAPER;
													lcd.clearScreen();
													lcd.drawWithinTime(
															NewlandMe30PosLanguage.ERR_PRINTER_OUT_OF_PAPER
																	.toString(), showSeconds);
												} else {
													infoResult = PrintInfoResult.FAIL;
													lcd.clearScreen();
													lcd.drawWithinTime(
															NewlandMe30PosLanguage.ERR_PRINT_FAIL
																	.toString(), showSeconds);
												}
												onReturnPrintInfoResult(infoResult);
												return;
											} else {
												stringBuffer = new StringBuffer();
											}
										}
									} catch (Exception e) {
										lcd.clearScreen();
										lcd.drawWithinTime(NewlandMe30PosLanguage.ERR_PRINT_FAIL.toString(), showSeconds);
										e.printStackTrace();
										onReturnPrintInfoResult(PrintInfoResult.FAIL);
										return;
									}
								}
							}
							break;
						// The printer is already out of paper, so nothing is printed.
						case OUTOF_PAPER:
							lcd.clearScreen();
							lcd.drawWithinTime(NewlandMe30PosLanguage.ERR_PRINTER_OUT_OF_PAPER.toString(), showSeconds);
							onReturnPrintInfoResult(PrintInfoResult.NO_PAPER);
							break;
						default:
							lcd.clearScreen();
							lcd.drawWithinTime(NewlandMe30PosLanguage.ERR_PRINT_FAIL_OTHER.toString(), showSeconds);
							onReturnPrintInfoResult(PrintInfoResult.FAIL);
							break;
					}
				} catch (Exception e) {
					// Any failure not caught further in, including printer init or support
					// queries, tries to show the failure on the LCD and reports FAIL.
					try {
						LCD lcd = (LCD) device.getStandardModule(ModuleType.COMMON_LCD);
						lcd.clearScreen();
						lcd.drawWithinTime(NewlandMe30PosLanguage.ERR_PRINT_FAIL.toString(), showSeconds);
					} catch (Exception e2) {
						e.printStackTrace();
					}
					e.printStackTrace();
					onReturnPrintInfoResult(PrintInfoResult.FAIL);
				}
			}
		}).start();
	}

	
	/**
	 * Keys of the tables sent with onReturnCheckCardResult. The swipe path uses most of them,
	 * while the contact and contactless paths send only deviceId and authData plus tusn and SN.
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
		authData("authData");

		private String value;

		CheckCardResultKey(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}


	/**
	 * 打印时在屏幕上提示并等待指定秒数
	 */
	private void printPause(String time) {
		// The LCD message stays up for as many seconds as the thread sleeps, so the print thread
		// is blocked for the whole pause.
		int timei = 3;
		try {
			timei = Integer.valueOf(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LCD lcd = (LCD) device.getStandardModule(ModuleType.COMMON_LCD);
		try {
			lcd.clearScreen();
			lcd.drawWithinTime(NewlandMe30PosLanguage.PRINTING.toString(), timei);
			Thread.sleep(timei * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/*
	 * 升级
	 */
	@Override
	public void upgradeFirmware(final byte[] data) {
		// Streams the image to the device manager in 1024-byte chunks on the executor: the first
		// chunk is marked START and the rest UPDATING. It then sends END with no data and reports
		// FINISHED or FAILED from the returned code. Progress after each chunk is the percentage
		// sent so far, as text; a 2500-byte image reports 40.96, 81.92 and 100.0.
		executorService.execute(new Runnable() {

			public void run() {
				
				DeviceManager posUpdateApp = (DeviceManager)device.getStandardModule(ModuleType.COMMON_DEVICEMANAGER);
				byte[] buffer = new byte[1024];

				ByteArrayInputStream in = new ByteArrayInputStream(data);
				boolean start = true;
				UMSSwipeBasic.UpgradeFirmwareInfo upgradeFirmwareInfo = UMSSwipeBasic.UpgradeFirmwareInfo.STARTING;
				String msg = "0";
				int allSize = data.length;
				int nowSize = 0;
				onReturnUpgradeFirmwareProgress(upgradeFirmwareInfo, msg);

				upgradeFirmwareInfo = UMSSwipeBasic.UpgradeFirmwareInfo.LOADING;
				int count;
				try {
					while ((count = in.read(buffer)) != -1) {
						UpdateAppState state;
						
						if (start) {
							state = UpdateAppState.START;
						} else {
							state = UpdateAppState.UPDATING;
						}
						// Full chunks are sent from the shared buffer. The last short chunk is
						// copied to an exact-size array, so stale bytes from the previous read are
						// not sent.
						if (count == 1024) {
							posUpdateApp.UpdateAppOrFirmware(state, buffer);
							start = false;
							nowSize += count;
						} else {
							byte[] lastChunk = new byte[count];
							System.arraycopy(buffer, 0, lastChunk, 0, lastChunk.length);
							posUpdateApp.UpdateAppOrFirmware(state, lastChunk);
							nowSize += count;
						}

						float progress = ((float) nowSize / (float) allSize);
						progress = progress * 100;
						msg = String.valueOf(progress);
						onReturnUpgradeFirmwareProgress(upgradeFirmwareInfo, msg);
					}
					// END carries no data; its result code alone decides whether FINISHED or
					// FAILED is reported.
					UpdateAppOrFirmwareResult result = posUpdateApp.UpdateAppOrFirmware(UpdateAppState.END, null);
					if (result.getCode() == UpdateAppRespCode.SUCCESS){
						upgradeFirmwareInfo = UMSSwipeBasic.UpgradeFirmwareInfo.FINISHED;
						msg = "100";
						onReturnUpgradeFirmwareProgress(upgradeFirmwareInfo, msg);
					} else {
						upgradeFirmwareInfo = UMSSwipeBasic.UpgradeFirmwareInfo.FAILED;
						msg = NewlandMe30PosLanguage.UPDATE_FIRMWARE_FAIL.toString();
						onReturnUpgradeFirmwareProgress(upgradeFirmwareInfo, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onReturnUpgradeFirmwareProgress(UMSSwipeBasic.UpgradeFirmwareInfo.FAILED, NewlandMe30PosLanguage.UPDATE_FIRMWARE_FAIL.toString());
				}

				
			}
		});
	}


	/**
	 * Passes the order id to the offline store; failures are only printed and nothing is reported.
	 */
	@Override
	public void confirmOfflineTransaction(String orderId) {
		try {
			OffLineStorageManager.getInstance(device).comfirmOffline(orderId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/*
	 * 获取离线交易
	 */
	@Override
	public void getOfflineTransactionInfo(final String orderId) {

		// Runs on the executor and reports the stored record as returned by the offline store; a
		// failure sends no callback.
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				Hashtable<String, String> offlineData = new Hashtable<String, String>();
				try {
					OffLineStorageManager offLineStorageManager = OffLineStorageManager.getInstance(device);
					offlineData = offLineStorageManager.getOfflineData(orderId);
					onReturnGetOfflineTransactionInfoResult(offlineData);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}


	/**
	 * The count is always sent, but the records are included only when detail is true. A failure
	 * reports 0 with an empty list.
	 */
	@Override
	public void getOfflineTransactions(final boolean detail) {
		new Thread(new Runnable() {
			public void run() {
				try {
					OffLineStorageManager offLineStorageManager = OffLineStorageManager.getInstance(device);
					ArrayList<Hashtable<String, String>> records = offLineStorageManager.getOfflineRecords();
					int count = records.size();
					if (detail) {
						onReturnGetOfflineTransactionsResult(count, records);
					} else {
						onReturnGetOfflineTransactionsResult(count, new ArrayList<Hashtable<String, String>>());
					}
				} catch (Exception e) {
					onReturnGetOfflineTransactionsResult(0, new ArrayList<Hashtable<String, String>>());
					e.printStackTrace();
					return;
				}
			}
		}).start();
	}


	/**
	 * Calls initOfflineFile on the offline store; any failure is only printed.
	 */
	@Override
	public void confirmAllOfflineTransactions() {
		try {
			OffLineStorageManager.getInstance(device).initOfflineFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 计算打印图片x轴偏移
	 */
	private int calXoffset(int x) {

		// Bit position of pixel x inside its byte, most significant first: x 0 gives 7, x 7 gives
		// 0, and x 9 gives 6.
		return 7 - (x % 8);

	}


	/**
	 * 计算图片最大高度
	 */
	private int calMaxH(int w) {
		// Rows per transfer for a raster of width w: bytes per row is w/8 rounded up, and 800 is
		// divided by it. For example, 384 pixels use 48 bytes a row and give 16 rows, while 100
		// pixels use 13 bytes and give 61.
		int bytesPerRow;
		if ((w % 8) == 0) {
			bytesPerRow = w / 8;
		} else {
			bytesPerRow = w / 8 + 1;
		}

		return 800 / bytesPerRow;
	}

	
	/**
	 * Scales the bitmap on each axis separately, with filtering, to the given width and height.
	 */
	private Bitmap reSizeBitmap(Bitmap mBitmap, int destWidth, int destHeight) {

		Matrix matrix = new Matrix();
		
		// 记录src的宽高
		float srcWidth = mBitmap.getWidth();
		float srcHeight = mBitmap.getHeight();
		
		float scaleWidth = (float) destWidth / srcWidth;
		float scaleHeight = (float) destHeight / srcHeight;
		
		matrix.postScale(scaleWidth, scaleHeight);

		return Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);

	}


	/**
	 * Turns a bitmap into printer rows with one bit per pixel and width/8 rounded up bytes per
	 * row. Any pixel whose RGB is not pure white sets its bit and alpha is ignored, so a fully
	 * transparent black pixel still prints. For example, width 10 gives 2 bytes a row, and pixel 9
	 * sets bit 6 of byte 1.
	 */
	private byte[][] bitmap2bytes(Bitmap bitmap) {

		int width = bitmap.getWidth(); // 获取位图的宽

		int bytesPerRow;
		if ((width % 8) == 0) {
			bytesPerRow = width / 8;
		} else {
			bytesPerRow = width / 8 + 1;
		}
		int color_white = 0xFFFFFF;
		int pixel = 0;
		int pixel_color = 0;
		byte[][] bimage = new byte[bitmap.getHeight()][bytesPerRow];
		// 每次循环填充一个字节
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < width; x++) {
				pixel = bitmap.getPixel(x, y); // 获得Bitmap 图片中每一个点的color颜色值
				pixel_color = 0x00FFFFFF & pixel;
				if (pixel_color == color_white) {
					// 白色不填充位图数据保持位空白
				} else {
					// 非白色填充位图数据使位填充
					bimage[y][x / 8] |= (1 << calXoffset(x)) & 0xff;
				}

			}
		}
		return bimage;
	}

	
	/**
	 * 字节转成String
	 * @param data
	 * @return
	 */
	private String bytes2HexString(byte[] data){
		// Null gives an empty string, so optional SDK fields can be hexed without checks;
		// substring calls on the result still fail when it is too short.
		if (data == null){
			return "";
		} else {
			return ISOUtils.hexString(data);
		}
	}

	
	/**
	 * String转成字节
	 * @param hexString
	 * @return
	 */
	private byte[] hexString2Bytes(String hexString){
		// Null gives an empty array rather than an exception.
		if (hexString == null){
			return new byte[0];
		} else {
			return ISOUtils.hex2byte(hexString);
		}
	}

	
	/**
	 * Asks the EMV module for the stored data of the given kind; doReversel and doReversel1 use it
	 * to fetch the last reversal record.
	 */
	public byte[] getLastTransactionInfo(InfoType infoType){
		EmvModule emvModule = (EmvModule) device.getStandardModule(ModuleType.COMMON_EMV);
		return emvModule.getLastTransactionInfo(infoType);
	}

	
	 /**
     * 初始化 设备信息
     */
    private void initDeviceInfo(){
   	 // Reloads deviceInfo so that the CSN, serial number and manufacturer id reflect the connected
   	 // device before they are read.
   	 SecurityModule secModule = (SecurityModule) device.getStandardModule(ModuleType.COMMON_SECURITY);
   	 deviceInfo = secModule.getDeviceInfo();
    }

    
    /**
     * 按长度前缀拆分加密数据
     * @param endata
     * @return
     */
    private List<byte[]> dealEncriptData(byte[] endata){
   	 // Splits a block of pieces, each prefixed by a one-byte length; for example, 02 AA BB 01 CC
   	 // gives [AA BB] and [CC]. A length running past the end adds a null piece and ends the loop,
   	 // because the index then passes the end.
   	 List<byte[]> bytelists = new ArrayList<byte[]>();
   	 if (endata == null){
   		 return bytelists;
   	 }
   	 try{
   		 int index = 0;
       	 while(index < endata.length){
       		 int len = ISOUtils.bytesToInt(new byte[]{endata[index]}, 0, 1, true);
       		 byte[] data = getSubBytes(endata, index+1, len);
       		 index = index + 1 + len;
       		 bytelists.add(data);
       	 }
   	 }catch (Exception e) {
   		 e.printStackTrace();
		}
   	return bytelists;
    }

    
    /**
     * 根据offset获取字节数据
     * @param data
     * @param start
     * @param len
     * @return
     */
    private byte[] getSubBytes(byte[] data,int start,int len){
   	 // Returns null when start + len runs past the end of data.
   	 if (data == null || data.length < start+len){
   		 return null;
   	 }
   	 byte[] retData = new byte[len];
   	 System.arraycopy(data, start, retData, 0, retData.length);
   	 return retData;
    }

    
    /**
     * 设置deviceParams
     * @param tag
     * @param data
     */
    private void setStringParams(int tag,String data){
		// Stores text under a device-parameter tag as GBK bytes; a negative tag or null text does
		// nothing. The reversal helpers and checkCard use it for tags 40706, 40708 and 40707. Only
		// an encoding failure is caught here.
		TLVPackage tlvPackage = ISOUtils.newTlvPackage();
		if (tag < 0 || data == null ){
			return;
		}
		try {
			byte[] value = data.getBytes("GBK");
			tlvPackage.append(tag, value);
			device.setDeviceParams(tlvPackage);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} 
	}

    
    /**
     * 获取deviceParams
     * @param tag
     * @return
     */
    private String getStringParams(int tag) {
    	// Reads one tag back as GBK text. An absent value gives an empty string, which the
    	// reversal checks treat as a zero count.
    	logger.debug("getStringParams getDeviceParams 正在获取设备参数 ————>");
    	TLVPackage tlvPackage = device.getDeviceParams(tag);
    	logger.debug("getStringParams getDeviceParams 获取设备参数成功 ————>");
		byte[] data = tlvPackage.getValue(tag);
		try {
			if (data == null){
				logger.debug("getStringParams data=null ————>");
				return "";
			}
			return new String(data, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}

    
    /**
     * 取消读卡
     */
    private void cancelCardRead() {
    	CardReader cardReader = (CardReader) device.getStandardModule(ModuleType.COMMON_CARDREADER);
    	cardReader.cancelCardRead();
    }

    
    /**
     * 取消PIN输入
     */
    private void cancelPininput() {
    	PinInput pinInput = (PinInput) device.getStandardModule(ModuleType.COMMON_PININPUT);
    	pinInput.cancelPinInput();
    }

    
    /**
     * 需要冲正
     */
    private void needReversel(){
    	// Marks the current transaction for reversal: flag "1" in tag 40706 and a
    	// remaining-attempt count of "3" in tag 40708. Failures are printed and ignored, so the
    	// online request still goes out without the mark.
    	try{
    		setStringParams(40706, "1");
        	setStringParams(40708, "3");
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }

    
    /**
     * 不需要冲正
     */
    private void noNeedReversel(){
    	// Resets the flag and count to "0". Unlike needReversel, a device failure here propagates
    	// to the caller.
    	setStringParams(40706, "0");
    	setStringParams(40708, "0");
    }

    
    /**
     * 冲正标志已置且剩余次数大于0时，上报冲正数据并返回true
     */
    private boolean doReversel(){
    	// Runs before each new card transaction. When the flag is "1" and the count is positive,
    	// it lowers the count by one and reports PENDING_PROCESS with device id, tusn and SN. It
    	// then sends TERMINATED with the stored order id, the reversal record and its KSN, and
    	// returns true so that checkCard stops. After needReversel the count drops from 3 to 2, 1
    	// and 0 over three calls; after that the flag alone no longer triggers a report.
    	logger.debug("doReversel start ————>");
    	String reverselFlag = getStringParams(40706);
    	logger.debug("reverselFlag: "+reverselFlag+"————>");
    	String reverselCountString = getStringParams(40708);
    	logger.debug("reverselCountString: "+reverselCountString+"————>");
		onDisplayText(NewlandMe30PosLanguage.REVERSEL_FLAG_COLON.toString() + reverselFlag + ", " + NewlandMe30PosLanguage.REVERSEL_COUNT_COLON.toString() + reverselCountString);
		// A missing count is read as 0, so no reversal is reported; a non-numeric count throws
		// NumberFormatException.
		if ("".equals(reverselCountString)){
			reverselCountString = "0";
		}
		int count = Integer.valueOf(reverselCountString);
		if ("1".equals(reverselFlag) && count > 0){
			setStringParams(40708, String.valueOf(count-1));
			Hashtable<String, String> data = new Hashtable<String, String>();
		   	initDeviceInfo();
		   	data.put(CheckCardResultKey.deviceId.toString(), deviceInfo.getCsn());
		   	String vid = ISOUtils.hexString(deviceInfo.getManufacturerId());
		   	 // The tusn prefix is picked by the first listed two-digit code found anywhere in the
		   	 // manufacturer id hex, tested in the order 01, 03, 02, 04, 05, 06, 08, 09, and the
		   	 // serial number is appended. An id matching none of them sends no tusn.
		   	 if (vid.indexOf("01") != -1) {
		   		 data.put(OnlineProcessKey.tusn.toString(), "00000303" + deviceInfo.getSn());
				 } else if (vid.indexOf("03") != -1) {
					 data.put(OnlineProcessKey.tusn.toString(), "00000203" + deviceInfo.getSn());
				 } else if (vid.indexOf("02") != -1) {
					 data.put(OnlineProcessKey.tusn.toString(), "00000103" + deviceInfo.getSn());
				 } else if (vid.indexOf("04") != -1) {
					 data.put(OnlineProcessKey.tusn.toString(), "00002103" + deviceInfo.getSn());
				 } else if (vid.indexOf("05") != -1) {
					 data.put(OnlineProcessKey.tusn.toString(), "00000403" + deviceInfo.getSn());
				 } else if (vid.indexOf("06") != -1) {
					 data.put(OnlineProcessKey.tusn.toString(), "00003203" + deviceInfo.getSn());
				 } else if (vid.indexOf("08") != -1) {
					 data.put(OnlineProcessKey.tusn.toString(), "00000603" + deviceInfo.getSn());
				 } else if (vid.indexOf("09") != -1) {
					 data.put(OnlineProcessKey.tusn.toString(), "00001103" + deviceInfo.getSn());
				 }
		   	data.put(OnlineProcessKey.SN.toString(), deviceInfo.getSn());
		   	onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult.PENDING_PROCESS, data);
			Hashtable<String, String> dataHashtable = new Hashtable<String, String>();
			dataHashtable.put(OnlineProcessKey.orderId.toString(), getStringParams(40707));
			
			// The reversal record is a TLV package; its two tags give the reversal data as hex and
			// the KSN, cut to its first 16 hex characters.
			byte[] lastInfodata = getLastTransactionInfo(InfoType.LastReverselInfo);
	    	TLVPackage tlvPackage = ISOUtils.newTlvPackage();
	    	tlvPackage.unpack(lastInfodata);
			dataHashtable.put(OnlineProcessKey.reversalData.toString(), bytes2HexString(tlvPackage.getValue(57208)));
			dataHashtable.put(OnlineProcessKey.pbocKsn.toString(), bytes2HexString(tlvPackage.getValue(57209)).substring(0, 16));
			onReturnTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, dataHashtable);
			logger.debug("doReversel return true ————>");
			return true;
		}
		logger.debug("doReversel return false ————>");
		return false;
    }

    
    /**
     * Applies the same reversal test and count decrement as doReversel, but inside a running EMV
     * transaction. It sends only the TERMINATED result with order id, reversal data and KSN,
     * without the PENDING_PROCESS check-card result. Its callers store the returned value in
     * isReversel.
     */
    private boolean doReversel1(){
		String reverselFlag = getStringParams(40706);
		String reverselCountString = getStringParams(40708);
		onDisplayText(NewlandMe30PosLanguage.REVERSEL_FLAG_COLON.toString() + reverselFlag + ", " + NewlandMe30PosLanguage.REVERSEL_COUNT_COLON.toString() + reverselCountString);
		if ("".equals(reverselCountString)){
			reverselCountString = "0";
		}
		int count = Integer.valueOf(reverselCountString);
		logger.debug("2308 reverselFlag:"+reverselFlag+"    reverselCountString:"+reverselCountString+"       count:"+count);
		if ("1".equals(reverselFlag) && count > 0){
			setStringParams(40708, String.valueOf(count-1));
			
			Hashtable<String, String> dataHashtable = new Hashtable<String, String>();
			dataHashtable.put(OnlineProcessKey.orderId.toString(), getStringParams(40707));
			logger.debug("orderId:" + getStringParams(40707));
			
			byte[] lastInfodata = getLastTransactionInfo(InfoType.LastReverselInfo);
	    	TLVPackage tlvPackage = ISOUtils.newTlvPackage();
	    	tlvPackage.unpack(lastInfodata);
			dataHashtable.put(OnlineProcessKey.reversalData.toString(), bytes2HexString(tlvPackage.getValue(57208)));
			logger.debug("reversalData:" + tlvPackage.getValue(57208));
			dataHashtable.put(OnlineProcessKey.pbocKsn.toString(), bytes2HexString(tlvPackage.getValue(57209)).substring(0, 16));
			logger.debug("pbocKsn:" + bytes2HexString(tlvPackage.getValue(57209)).substring(0, 16));
			onReturnTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, dataHashtable);
			
			return true;
		}
		return false;
    }

    
    private boolean checkString(String data){
    	return data != null;
    }

    
    /**
     * The switch has only a default branch, so every transaction type gives an empty string.
     */
    private String convertTradeType(UMSSwipeBasic.TransactionType transactionType){
    	String tradeType = "";
    	switch (transactionType) {
		default:
			return tradeType;
		}
    }

    
    /**
     * Every request that needs the device goes through this check; it passes for any state other
     * than STATE_DISCONNECTED.
     */
    private boolean checkBTState(){
    	logger.debug("checkBTState :" +btstate.toString() +" ————>");
    	return !btstate.equals(TagConstent.BTDeviceInnerState.STATE_DISCONNECTED);
    }

    
    /**
     * 检查电池电量
     * 
     * @return 返回false表示停止交易
     */
    private boolean checkBatteryLevel() {
        // Updates batteryStatus as a side effect: below 13 is CRITICALLY_LOW and returns false, 13
        // to 14 is LOW, and 15 or more sets it to null. A null level is taken as "99". A
        // non-numeric level is only printed, and the method returns false with batteryStatus
        // unchanged.
        boolean batteryLowWarn = false;
        try {
            if (this.batteryLevel == null) {
                this.batteryLevel = "99";
            }
            int level = Integer.valueOf(batteryLevel);
            if (level < 13) {
                batteryStatus = UMSSwipeBasic.BatteryStatus.CRITICALLY_LOW;
                batteryLowWarn = false;
            } else if (level < 15) {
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
        // Index counts from 1 at the most significant bit of the low byte, so the bit tested is 8
        // - index. For example, deviceState 0x41 (0100 0001) gives true for indexes 2 and 8 and
        // false for 5. A null state throws UnsupportedOperationException.
        if (deviceState == null) {
            throw new UnsupportedOperationException("hardware not support this method yet!");
        }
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
        // Runs one contactless transaction synchronously and reports its outcome. The processing
        // code and online flag come from the option's ordinal, and startQPBOCByUMS1 returns a
        // single result whose execute code decides the report. GET_TRACK2 gets track data,
        // accepted codes get an inquiry or OFFLINE_ACCEPTED, listed error codes get a DECLINED
        // table, and a PIN request leads to PIN entry or a CDCVM approval. Timeouts report CANCEL;
        // other failures report an IC-card error.
        logger.debug("startQpboc");
        QPBOCModule qpbocModule;
        // The switch below uses 0-based ordinals of pbocOptionNow, unlike the ordinal()+1 labels
        // used for contact cards in checkCard0. Unlisted options keep processing code 0x0b and
        // stay offline.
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

            // The device receives orderIdNow, the full order id set in checkCard0, together with
            // the flow data built there.
            EmvTransInfo emvTransInfo = qpbocModule.startQPBOCByUMS1(innerProcessingCode, tradeAmount, flowbcd,
                    TIMEOUT.intValue(), TimeUnit.SECONDS, orderIdNow, identifier, isOnline);

            int rslt = emvTransInfo.getExecuteRslt();
            logger.debug(NewlandMe30PosLanguage.QPBOC_TRADE_RESULT_COLON.toString() + emvTransInfo.getExecuteRslt());
            logger.debug(NewlandMe30PosLanguage.QPBOC_TRADE_RESULT_COLON.toString() + emvTransInfo.toString());
            // qpboc磁道
            if (pbocOptionNow.equals(UMSSwipeBasic.PbocOption.GET_TRACK2) && rslt == 15) {
                // GET_TRACK2 is checked before everything else. Because 15 is also 0x0f, a
                // PIN-request result on this option returns the card data instead of asking for a
                // PIN.
                Hashtable<String, String> result = new Hashtable<String, String>();
                result.put(OnlineProcessKey.PAN.toString(), getString(emvTransInfo.getCardNo()));
                // The KSN is taken as the hex characters at 20 to 36, i.e. bytes 10 to 17 of the
                // KSN array; a KSN shorter than 18 bytes throws here, and the catch block reports
                // an error.
                result.put(OnlineProcessKey.trackKsn.toString(),
                        bytes2HexString(emvTransInfo.getKsn()).substring(20, 36));
                onReturnTransactionResult(UMSSwipeBasic.TransactionResult.APPROVED, result);
                String cardNoLog = getString(emvTransInfo.getCardNo());
                System.out.println("pan=" + (cardNoLog.length() > 4 ? "****" + cardNoLog.substring(cardNoLog.length() - 4) : "****"));
                return;
            }
            // For accepted codes, the inquiries report what the card holds, and every other option
            // reports OFFLINE_ACCEPTED through qpbocResult.
            if (rslt == 0x01 || rslt == 0x00 || rslt == 0x0d || rslt == 0x11) {
                // 脱机余额查询：
                if (pbocOptionNow.equals(UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_BALANCE)) {
                    String fund = emvTransInfo.getPbocCardFunds();
                    Hashtable<String, Object> result = new Hashtable<String, Object>();
                    if (fund != null) {
                        result.put(OfflineInquiryKey.Balance.toString(), fund);
                    }
                    result.put("CLoadLimit", bytes2HexString(emvTransInfo.getCloadlimit()));
                    result.put("SingleLimit", bytes2HexString(emvTransInfo.getSinglelimit()));
                    result.put(OfflineInquiryKey.PAN.toString(), getString(emvTransInfo.getCardNo()));
                    onReturnOfflineInquiry(result);

                    return;
                } else if (pbocOptionNow.equals(UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_TRANSACTIONS)) {
                    // 交易记录查询：
                    Hashtable<String, Object> result = new Hashtable<String, Object>();
                    // A null parse of the card log sends the inquiry without a Transactions list.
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
                // Each listed error code is sent as DECLINED, with errCode holding the decimal
                // code (0xFF gives "255") and a localized errInfo. Codes not listed fall through
                // to the final branch with UNKNOWN_EXCEPTION.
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
                    // Cdvcm interprets the card's CDCVM data. Only when isUseCDCVM is on, the card
                    // needs no PIN and CDCVM was performed is PIN entry skipped and the
                    // transaction approved through qpbocResult.
                    Cdvcm cdvcm = new Cdvcm(emvTransInfo.getCdcvm());
                    logger.debug("emvTransInfo.getCdcvm()=" + ISOUtils.hexString(emvTransInfo.getCdcvm())
                            + ",isDocdcvm=" + cdvcm.isDocdcvm());
                    ReadExcel readExcel = new ReadExcel();
                    String pan = emvTransInfo.getCardNo();
                    logger.debug("pan=" + pan);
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
            // A timeout while waiting for the card is reported as CANCEL rather than as an error.
            if (e instanceof ProcessTimeoutException) {
                logger.debug("ProcessTimeoutException");
                onReturnTransactionResult(UMSSwipeBasic.TransactionResult.CANCEL, new Hashtable<String, String>());
                return;
            }
            onError(UMSSwipeBasic.ErrorCode.UNKNOWN, NewlandMe30PosLanguage.ERR_TRANSACTION_OF_IC_CARD.toString());
        }
    }


    /**
     * Starts PIN entry for a contactless card that asked for one. It first replaces the shared
     * data table with the mark text and card fields; a failure while building it is only printed,
     * so PIN entry still starts with whatever had been put. On success the PIN values are added,
     * pay options get needReversel on a separate thread, and data goes to onRequestOnlineProcess.
     * A cancel or a timeout ends the transaction with TERMINATED.
     */
    private void QPBOCInputPin(EmvTransInfo emvTransInfo){
        String applab = "";
        data = new Hashtable<String, String>();
        try {
            String csntmp = emvTransInfo.getCardSequenceNumber();
            String tmp = "";
            if(csntmp != null && csntmp != "") {
                for(int i=csntmp.length(); i<3; i++) {
                    tmp += "0";
                }
            }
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
            data.put(OnlineProcessKey.pbocKsn.toString(), bytes2HexString(emvTransInfo.getKsn()).substring(0,16));
            data.put(OnlineProcessKey.encTrack2Ex.toString(), bytes2HexString(emvTransInfo.getTrack_2_eqv_data()).toString());
            data.put(OnlineProcessKey.trackKsn.toString(), bytes2HexString(emvTransInfo.getKsn()).substring(20,36));

        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // A failure to start PIN entry propagates to the catch in startQpboc, which reports an
        // IC-card error, or CANCEL for a timeout.
        PinInput pinInput = (PinInput) device.getStandardModule(ModuleType.COMMON_PININPUT);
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
                                String pinKsn = ISOUtils.hexString(event.getKsn()).substring(0,16);
                                if (PIN.contains("0000000000000000")) {
                                    pinKsn = PIN = "";
                                    pinResult = UMSSwipeBasic.PINResult.BYPASS;
                                }
                                data.put(OnlineProcessKey.pinKsn.toString(), pinKsn);
                                data.put(OnlineProcessKey.encPIN.toString(), PIN);

                                if (UMSSwipeBasic.PbocOption.ONLINE_PAY.equals(pbocOptionNow) || UMSSwipeBasic.PbocOption.BEA_ONLINE_PAY.equals(pbocOptionNow) || UMSSwipeBasic.PbocOption.BEA_CNY_ONLINE_PAY.equals(pbocOptionNow) ){
                                    // needReversel runs on its own thread, so its device-parameter
                                    // writes may complete after onRequestOnlineProcess has been
                                    // posted.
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
     * Builds and sends the result of a contactless or offline EMV transaction. It returns without
     * any callback if the offline store cannot be opened for this device. Otherwise it fills a
     * fresh data table with the mark text, card fields, identifier, amount, a 14-digit time,
     * balance and order id. A failure while building is only printed, and the partly filled table
     * is still sent.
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
            // The sequence number is zero-padded to three digits, so "12" gives "012"; a null
            // value leaves csn empty.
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
            if(emvTransInfo.getKsn()!=null) {
                data.put(OnlineProcessKey.pbocKsn.toString(), bytes2HexString(emvTransInfo.getKsn()).substring(0, 16));
            }
            data.put("transactionAmount", getString(emvTransInfo.getAmountAuthorisedNumeric()));
            // transactionTime and transactionId share one value of 14 digits: the first two digits
            // of the current year, then the card's date and time, each zero-padded to six digits,
            // so 12345 becomes "012345". A null or non-numeric date or time throws, which drops
            // these keys and every key added after them.
            String yearString = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
            if(checkString(emvTransInfo.getTransaction_time())) {
                String time = emvTransInfo.getTransaction_time();
                String date=emvTransInfo.getTransactionDate();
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
     * Sets the device clock from terminalTime in yyyyMMddHHmmss form; a malformed value is only
     * printed and the old clock is kept. A null value makes the parser throw NullPointerException,
     * which ends checkCard0 and is reported by checkCard as an UNKNOWN error.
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
     * Shows the given lines plus a cancel/OK hint and waits up to 30 seconds for Cancel or Enter.
     * Only the cancel key code returns false, after cancelling any EMV run and reporting CANCEL;
     * every other returned code counts as confirmed.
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



    /**
     * Asks for confirmation only for GET_TRACK2 with a non-zero amount text, showing amount, card
     * number and expiry; every other case passes at once. Only the exact text "0.00" skips the
     * prompt, so the amount must be formatted with two decimals.
     */
    private boolean confirmCardInfo(String amount, String cardNo, String expiryDate) {
        if (!amount.equals("0.00") && UMSSwipeBasic.PbocOption.GET_TRACK2.equals(pbocOptionNow)) {
            StringBuilder sb = new StringBuilder();
            appendLine(sb, NewlandMe30PosLanguage.SHOW_CONFIRM_DCC_AGREEMENT_AMOUNT.toString(), amount.toString());
            appendLine(sb, cardNo);
            appendLine(sb, NewlandMe30PosLanguage.EXPIRY_DATE.toString(), expiryDate);
            return confirm(sb);
        }
        return true;
    }



    /**
     * Applies the same rule to the BEA options: any amount other than "0.00" shows the amount and
     * a confirm line, then waits for the key.
     */
    private boolean confirmOnlineTransaction(String amount) {
        if (!amount.equals("0.00") && (UMSSwipeBasic.PbocOption.BEA_ONLINE_PAY.equals(pbocOptionNow) || UMSSwipeBasic.PbocOption.BEA_CNY_ONLINE_PAY.equals(pbocOptionNow))) {
            StringBuilder sb = new StringBuilder();
            appendLine(sb, amount.toString());
            appendLine(sb, NewlandMe30PosLanguage.CONFIRM_TRANSACTION.toString());
            sb.append("\r\n");
            return confirm(sb);
        }
        return true;
    }


	/**
	 * Turns the asynchronous open-card-reader callback into a blocking wait for checkCard0.
	 * onEvent stores the event and sets isClosed under the lock before notifying. startWait waits
	 * only if no event has arrived yet, so an event that comes before the wait is not lost. It
	 * serves one event and one waiter.
	 */
	private class EventHolder<T extends DeviceEvent> implements DeviceEventListener<T> {
		private final Object syncObj = new Object();
		private boolean isClosed = false;
		private T event;

		@Override
		public Handler getUIHandler() {
			return null;
		}

		@Override
		public void onEvent(T event, Handler handler) {
			this.event = event;
			synchronized (syncObj) {
				this.isClosed = true;
				syncObj.notify();
			}
		}

		void startWait() throws InterruptedException {
			synchronized (syncObj) {
				if (!isClosed)
					syncObj.wait();
			}
		}
	}


	/**
	 * check card (with password)
	 *
	 * @param orderId
	 *            order ID
	 * @param trackRandom
	 *            磁道加密随机数 HEX
	 * @param authRandom
	 *            设备授权随机数 HEX
	 * @param pbocOption
	 *            EMV 卡交易标准流程的标志 For the EMV card transaction process standard
	 *            flag
	 * @param transactionType
	 *            交易类型 Transaction types
	 * @param currencySymbol
	 *            货币符号 Currency Symbol
	 * @param amount
	 *            交易金额 Transaction amount
	 * @param actionTip
	 *            刷卡时显示的操作提示
	 * @param terminalTime
	 *            终端时间 Terminal Time
	 * @param identifier
	 *            交易标识
	 * */
	private void checkCard0(String orderId, String trackRandom, String authRandom, UMSSwipeBasic.PbocOption pbocOption,
            UMSSwipeBasic.TransactionType transactionType, String currencySymbol, BigDecimal amount, String actionTip,
            String terminalTime, String identifier) {
		// Runs one card transaction on the worker thread started by checkCard. It syncs the clock,
		// validates order id and amount, chooses the readers for the option, shows the amount and
		// tip, and blocks until a card is presented. It then dispatches on the first opened
		// reader: the swipe branch reports MCR, the contactless branch reports QPASS and runs
		// startQpboc, and the contact branch reports ICC and starts the EMV run.
		logger.debug("checkCard0 ————> ");
		getDeviceDate(terminalTime);/*同步时间*/
		if (currencySymbol==null){
			currencySymbol = "";/*未设置货币符号时按人民币显示*/
		}
		CardReader cardReader;/* 刷卡模块 */
		/*判断当前交易是否为ic卡交易*/
		isICcardTrade = false;

		orderIdNow = orderId;
		logger.debug("orderId: " + orderId);
		// The order id needs at least 12 characters, and only the last 12 are packed into the
		// transaction data, so a 15-character id keeps its last 12. orderIdNow keeps the full id.
		// A null id throws here, and checkCard reports it as UNKNOWN.
		if (orderId.length() < 12) {
			logger.error("orderId.length() < 12 ————> ");
			onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, NewlandMe30PosLanguage.ERR_ORDER_ID_LESS_THAN_12.toString());
			return;
		}
		orderId = orderId.substring(orderId.length()-12);

		/*侦测刷卡设备*/
		UMSSwipeBasic.CheckCardResult checkCardResult = UMSSwipeBasic.CheckCardResult.NONE;/*返回结果*/
		// The amount is in minor units, so 12345 gives 123.45; the rounding only matters for
		// fractional input.
		BigDecimal tradeAmount = amount.divide(new BigDecimal(100)).setScale(2, RoundingMode.HALF_DOWN);
		logger.debug("tradeAmount: " + tradeAmount+" ————> ");
		/** 金额 判断*/
		if (amount.compareTo(new BigDecimal(0)) < 0) {
			logger.error("amount < 0 ————> ");
			String errorMsg = NewlandMe30PosLanguage.ERR_INPUT_AMOUNT.toString();
			onError(UMSSwipeBasic.ErrorCode.INPUT_OUT_OF_RANGE, errorMsg);
			return;
		}
		/*检测设备*/
		cardReader = (CardReader) device.getStandardModule(ModuleType.COMMON_CARDREADER);
		// A null card-reader module ends the call as if no device were present.
		if (cardReader == null) {
			logger.error("cardReader = null ————> ");
			NewlandMe30PosLanguage.ERR_OPEN_SWIPE_CARD_MACHINE.toString();
			onNoDeviceDetected();
			return;
		}

		logger.debug("start WaitingForCard ————> ");
		onWaitingForCard();
		EventHolder<OpenCardReaderEvent> openLinster = new EventHolder<OpenCardReaderEvent>();

		/** 若设备侦测到，启动刷卡操作 */
		ModuleType[] cardReaderModuleTypes;
		logger.debug("pbocOption: " + pbocOption.toString());
		/*刷卡模块选择*/
		if (UMSSwipeBasic.PbocOption.MSC_PAY.equals(pbocOption)) {
			// MSC_PAY opens only the magnetic reader. The other groups add or drop the contact
			// (ICCARD) and contactless (NCCARD) readers, and options not listed open all three.
			cardReaderModuleTypes = new ModuleType[]{ModuleType.COMMON_SWIPER};
		} else if (UMSSwipeBasic.PbocOption.ONLINE_OFFLINE_PAY.equals(pbocOption)
				|| UMSSwipeBasic.PbocOption.GET_TRACK2.equals(pbocOption)
				|| UMSSwipeBasic.PbocOption.ONLINE_PAY.equals(pbocOption)
				|| UMSSwipeBasic.PbocOption.ONLINE_CANCEL.equals(pbocOption)
				|| UMSSwipeBasic.PbocOption.AUTHORIZATION.equals(pbocOption)
				|| UMSSwipeBasic.PbocOption.ONLINE_REFUND.equals(pbocOption)
				|| UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL.equals(pbocOption)
				|| UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID.equals(pbocOption)
				|| UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE.equals(pbocOption)) {
			cardReaderModuleTypes = new ModuleType[]{ModuleType.COMMON_SWIPER,
					ModuleType.COMMON_ICCARD,ModuleType.COMMON_NCCARD};
		} else if (UMSSwipeBasic.PbocOption.OFFLINE_PAY.equals(pbocOption)
				|| UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_BALANCE.equals(pbocOption)
				|| UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_TRANSACTIONS.equals(pbocOption)) {
			cardReaderModuleTypes = new ModuleType[]{ModuleType.COMMON_ICCARD,ModuleType.COMMON_NCCARD};
		} else if (UMSSwipeBasic.PbocOption.ONLINE_CREDIT_FOR_LOAD.equals(pbocOption)) {
			cardReaderModuleTypes = new ModuleType[]{ModuleType.COMMON_ICCARD};
		} else if (UMSSwipeBasic.PbocOption.ONLINE_PAY_ICCARD_MUST_QPASS.equals(pbocOption)
				|| UMSSwipeBasic.PbocOption.AUTHORIZATION_ICCARD_MUST_QPASS.equals(pbocOption)
				|| UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_ICCARD_MUST_QPASS.equals(pbocOption)
				|| UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL_ICCARD_MUST_QPASS.equals(pbocOption)
				|| UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID_ICCARD_MUST_QPASS.equals(pbocOption)) {
			cardReaderModuleTypes = new ModuleType[]{ModuleType.COMMON_SWIPER, ModuleType.COMMON_NCCARD};
		} else if (UMSSwipeBasic.PbocOption.BEA_ONLINE_PAY.equals(pbocOption) || UMSSwipeBasic.PbocOption.BEA_CNY_ONLINE_PAY.equals(pbocOptionNow)) {
			cardReaderModuleTypes = new ModuleType[]{ModuleType.COMMON_SWIPER, ModuleType.COMMON_ICCARD};
		}else {
			cardReaderModuleTypes = new ModuleType[]{ModuleType.COMMON_SWIPER,
					ModuleType.COMMON_ICCARD,ModuleType.COMMON_NCCARD};
		}
		// amountString is shared with the confirm prompts; onRequestOnline later recomputes it
		// from the card's authorised amount.
		amountString = tradeAmount.toString();
		logger.debug("amount = "+tradeAmount+"—————>");
		/*存放下发的交易信息（tradeInfo）*/
		Hashtable<String, String> dataHashtable = new Hashtable<String, String>();
		try {
			StringBuilder allMessage = new StringBuilder();
			// The amount line is shown only for a positive amount outside GET_TRACK2 and the BEA
			// options. With no symbol or "￥", a local unit suffix is added; "$" is joined
			// directly, and any other symbol is followed by a space, so "SGD" and 10.00 give "SGD
			// 10.00".
			if (amount.compareTo(new BigDecimal(0)) > 0&& !UMSSwipeBasic.PbocOption.GET_TRACK2.equals(pbocOption)&&
					!UMSSwipeBasic.PbocOption.BEA_ONLINE_PAY.equals(pbocOption)&&!UMSSwipeBasic.PbocOption.BEA_CNY_ONLINE_PAY.equals(pbocOption)) {
				/*金额是否显示*/
				allMessage.append(NewlandMe30PosLanguage.AMOUNT_COLON.toString());
				switch (NewlandMe30PosLanguage.getLanguage()) {
				case Chinese:
					if (TextUtils.isEmpty(currencySymbol) || "￥".equals(currencySymbol)) {
						allMessage.append(currencySymbol).append(amountString).append("元");
					} else if ("$".equals(currencySymbol)) {
						allMessage.append(currencySymbol + amountString);
					} else {
						allMessage.append(currencySymbol + " " + amountString);
					}
					break;
				case English:
					if (TextUtils.isEmpty(currencySymbol) || "￥".equals(currencySymbol)) {
						allMessage.append(currencySymbol).append(amountString).append("RMB");
					} else if ("$".equals(currencySymbol)) {
						allMessage.append(currencySymbol + new StringBuilder(String.valueOf(amountString)));
					} else {
						allMessage.append(currencySymbol + " "
										+ new StringBuilder(String.valueOf(amountString)));
					}
					break;
				}
				}
			allMessage.append("\r\n");
			allMessage.append("\r\n");
			/*
			 * 操作提示居中显示：GBK编码下汉字占两格，字母数字占一格
			 */
			int lineWidth = 20;//每行显示宽度
			String firstLine = actionTip;
			// The tip is centred on a 20-byte line using spaces = (20 - GBK length) / 2. A
			// 4-character Chinese tip (8 bytes) gets 6 spaces, and tips of 19 or more bytes get
			// none.
			int spaceLen = (lineWidth - firstLine.getBytes("GBK").length)/2;//GBK编码下汉字占俩字节，ascii下一个字节
			if (spaceLen>0) {
				while (spaceLen-- >0)
				allMessage.append(" ");
			}
			allMessage.append(firstLine);

            logger.debug("DisplayText: " + NewlandMe30PosLanguage.OPENING_SWIPE_CARD_MACHINE_COLON.toString() + transactionType.toString() + "—————>");
			onDisplayText(NewlandMe30PosLanguage.OPENING_SWIPE_CARD_MACHINE_COLON.toString()
					+ transactionType.toString());
			logger.debug("openCardReader ————>");
			/*启动侦测刷卡操作*/
			cardReader.openCardReader(cardReaderModuleTypes, TIMEOUT,
					TimeUnit.SECONDS, allMessage.toString(),
					openLinster);
			// startWait blocks this worker thread until the listener has received the
			// open-card-reader event.
			openLinster.startWait();
		} catch (Exception e) {
		    e.printStackTrace();
			cardReader.closeCardReader();
			// A timeout before a card is presented gives NO_RESPONSE; any other failure gives
			// BAD_SWIPE, sent here with a null table.
			if (e instanceof ProcessTimeoutException) {
				checkCardResult = UMSSwipeBasic.CheckCardResult.NO_RESPONSE;
				onReturnCheckCardResult(checkCardResult, dataHashtable);
				return;
			} else {
				checkCardResult = UMSSwipeBasic.CheckCardResult.BAD_SWIPE;
				onReturnCheckCardResult(checkCardResult, null);
				return;
			}
		}
		OpenCardReaderEvent openCardReaderEvent = openLinster.event;

		/*判断 openCardReaderEvent is null*/
		if (openCardReaderEvent == null) {
			checkCardResult = UMSSwipeBasic.CheckCardResult.BAD_SWIPE;
			onReturnCheckCardResult(checkCardResult, dataHashtable);
			return;
		}

		/*判断 openCardReaderEvent exception*/
		if (openCardReaderEvent.getException() != null && openCardReaderEvent.getException() instanceof ProcessTimeoutException) {
			checkCardResult = UMSSwipeBasic.CheckCardResult.NO_RESPONSE;
			onReturnCheckCardResult(checkCardResult, dataHashtable);
			return;
		}

		/*判断 openCardReader result*/
		ModuleType[] openedCardReaders = openCardReaderEvent.getOpenedCardReaders();
		// A cancel, or an event with no opened reader, reports NONE. Only the first opened reader
		// decides the branch below.
		if (openCardReaderEvent.isUserCanceled() || openedCardReaders == null || openedCardReaders.length <= 0) {
			checkCardResult = UMSSwipeBasic.CheckCardResult.NONE;
			onReturnCheckCardResult(checkCardResult, dataHashtable);
			return;
		}

		/*判断 open reader success*/
		boolean openReaderSuccess = openCardReaderEvent.isSuccess();
		if (!openReaderSuccess) {
			checkCardResult = UMSSwipeBasic.CheckCardResult.BAD_SWIPE;
			onReturnCheckCardResult(checkCardResult, dataHashtable);
			return;
		}

		// The flow data handed to every branch is the BCD of the 12-character order id followed by
		// the BCD of trackRandom; 12 digits pack into 6 bytes.
		byte[] orderidbcd = ISOUtils.str2bcd(orderId, true);
		byte[] trakrandombcd = ISOUtils.str2bcd(trackRandom, true);

		byte[] data = ISOUtils.concat(orderidbcd, trakrandombcd);

		logger.debug("orderid:" + orderId + " trackRandom: " + trackRandom + " anthrandom:" + authRandom);

		logger.debug(NewlandMe30PosLanguage.OPEN_CARD_READER_TYPE_COLON.toString() + openedCardReaders[0]);

		/*处理交易*/
		switch (openedCardReaders[0]) {

		case COMMON_SWIPER:
			Swiper swiper = (Swiper) device.getStandardModule(ModuleType.COMMON_SWIPER);

			try {
		  		SwiperReadModel[] readModels = {SwiperReadModel.READ_FIRST_TRACK,
						SwiperReadModel.READ_SECOND_TRACK,
						SwiperReadModel.READ_THIRD_TRACK,};
		     	// All three tracks are read, with the auth random passed both as hex bytes and as
		     	// raw text bytes. Any read failure, timeout or not, is reported as BAD_SWIPE.
		     	readSwiperResult = swiper.readSwiperTrack(readModels, TrackSecurityPaddingType.NONE, 1, ISOUtils.hex2byte(authRandom), data,"BY_YIHEBAO_MODEL",authRandom.getBytes());
				logger.debug(NewlandMe30PosLanguage.SWIPER_RESULT_COLON.toString() + readSwiperResult.toString());
			} catch (Exception e) {
				e.printStackTrace();
				//超时
				if (e instanceof ProcessTimeoutException) {
					checkCardResult = UMSSwipeBasic.CheckCardResult.BAD_SWIPE;
					onReturnCheckCardResult(checkCardResult, dataHashtable);
					return;
				} else {
					checkCardResult = UMSSwipeBasic.CheckCardResult.BAD_SWIPE;
					onReturnCheckCardResult(checkCardResult, dataHashtable);
					return;
				}
			}

			// A read that completed with a non-success code is reported as BAD_SWIPE with a null
			// table.
			if(readSwiperResult.getResultCode()!=SwipRespCode.SUCCESS){
				checkCardResult = UMSSwipeBasic.CheckCardResult.BAD_SWIPE;
				onReturnCheckCardResult(checkCardResult, null);
				return;
			}
			checkCardResult = UMSSwipeBasic.CheckCardResult.MCR;
			Hashtable<String, String> hashTable = new Hashtable<String, String>();
			String expiryDate = null;
			String cardHolder = null;
			String track2Pan = null;
			try {

				initDeviceInfo();

				//二磁道有效性及服务码
				byte[] secondTrackValidAndSeriveCode = readSwiperResult.getSecondTrackValidAndSeriveCode();
				// The seven bytes are the expiry (4) followed by the service code (3), as text.
				// Other lengths leave both keys out, and expiryDate stays null for the confirm
				// prompt.
				if (null != secondTrackValidAndSeriveCode && 7 == secondTrackValidAndSeriveCode.length) {
					//有效期
					byte[] expiryDateBytes = new byte[4];
					System.arraycopy(secondTrackValidAndSeriveCode,0,expiryDateBytes,0,expiryDateBytes.length);
					String expiryDateText = new String(expiryDateBytes);
					expiryDate = expiryDateText;
					//服务码
					byte[] serviceCodeBytes = new byte[3];
					System.arraycopy(secondTrackValidAndSeriveCode,4,serviceCodeBytes,0,serviceCodeBytes.length);
					String serviceCode = new String(serviceCodeBytes);
					String serviceCodeFirstDigit = serviceCode.substring(0, 1);
					hashTable.put(CheckCardResultKey.serviceCode.getValue() , serviceCode);
					hashTable.put(CheckCardResultKey.expiryDate.getValue() , expiryDateText);
				}

				hashTable.put(CheckCardResultKey.deviceId.getValue(), deviceInfo.getCsn());
				hashTable.put(CheckCardResultKey.trackKsn.getValue(), readSwiperResult.getKsn());

				track2Pan = readSwiperResult.getAccount().getAcctNo();
				hashTable.put(CheckCardResultKey.maskedPAN.getValue(), track2Pan);
				hashTable.put(CheckCardResultKey.encTrack2Ex.getValue(), bytes2HexString(readSwiperResult.getSecondTrackData()));

				byte[] addition = readSwiperResult.getAdditionData();
				// The addition data starts with a 2-byte big-endian name length, followed by the
				// cardholder name and then 16 bytes; a length of 00 05 takes bytes 2 to 6 as the
				// name. Parsing failures are printed, and the keys already put are still sent.
				if (addition != null) {
					byte[] cardHolderLen = new byte[2];
					System.arraycopy(addition, 0, cardHolderLen, 0, cardHolderLen.length);
					int chnlen = ISOUtils.bytesToInt(cardHolderLen, 0, cardHolderLen.length, true);
					byte[] cardHolderBytes = new byte[chnlen];

					System.arraycopy(addition, 2, cardHolderBytes, 0, cardHolderBytes.length);
					int offset = 2 + chnlen;
					byte[] authdata = new byte[16];
					System.arraycopy(addition, offset, authdata, 0, authdata.length);
					//持卡人信息
					cardHolder = new String(cardHolderBytes);
					hashTable.put(CheckCardResultKey.cardholderName.getValue(), cardHolder);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// For GET_TRACK2 with a non-zero amount, the holder confirms card number and expiry on
			// the device. A cancel there has already reported CANCEL, so nothing more is sent.
			if (!confirmCardInfo(amountString, track2Pan, expiryDate)){
				return;
			}

			//安全模块授权得到加密数据（authData）
			SecurityModule securityModule = (SecurityModule) device.getStandardModule(ModuleType.COMMON_SECURITY);
			// A failure of this authorisation is not caught here and ends in checkCard's UNKNOWN
			// error.
			AuthorizeDeviceResponse authorizeDeviceResponse = securityModule.authorizeDevice(ISOUtils.str2bcd(authRandom, true));

			//放入交易信息（tradeInfo）中
			hashTable.put(CheckCardResultKey.authData.getValue(), bytes2HexString(authorizeDeviceResponse.getAuthOutputData()));

			//按厂商代码拼接tusn
			String vid = ISOUtils.hexString(deviceInfo.getManufacturerId());
			if(vid.indexOf("01")!=-1){
				hashTable.put(OnlineProcessKey.tusn.toString(), "00000303" + deviceInfo.getSn());
			}
			else if(vid.indexOf("03")!=-1){
				hashTable.put(OnlineProcessKey.tusn.toString(), "00000203" + deviceInfo.getSn());
			}
			else if(vid.indexOf("02")!=-1){
				hashTable.put(OnlineProcessKey.tusn.toString(), "00000103" + deviceInfo.getSn());
			}
			else if(vid.indexOf("04")!=-1){
				hashTable.put(OnlineProcessKey.tusn.toString(), "00002103" + deviceInfo.getSn());
			}
			else if(vid.indexOf("05") != -1){
				hashTable.put(OnlineProcessKey.tusn.toString(), "00000403" + deviceInfo.getSn());
			}
			else if(vid.indexOf("06")!=-1){
				hashTable.put(OnlineProcessKey.tusn.toString(), "00003203" + deviceInfo.getSn());
			}
			else if(vid.indexOf("08")!=-1){
				hashTable.put(OnlineProcessKey.tusn.toString(), "00000603" + deviceInfo.getSn());
			}
			else if(vid.indexOf("09")!=-1){
				hashTable.put(OnlineProcessKey.tusn.toString(), "00001103" + deviceInfo.getSn());
			}

			hashTable.put(OnlineProcessKey.SN.toString(), deviceInfo.getSn());

			// For the BEA options the amount is confirmed before the swipe result is sent. A
			// cancel there has already reported CANCEL, so no MCR result follows.
			if (!confirmOnlineTransaction(amountString)){
				return;
			}

			onReturnCheckCardResult(checkCardResult, hashTable);
			break;

		case COMMON_NCCARD:
			// The QPASS result with device data is sent before the contactless transaction runs;
			// startQpboc then blocks this thread until the card interaction completes.
			checkCardResult = UMSSwipeBasic.CheckCardResult.QPASS;
			Hashtable<String, String> qpassHashTable = new Hashtable<String, String>();
			try {
				initDeviceInfo();

				qpassHashTable.put(CheckCardResultKey.deviceId.getValue(), deviceInfo.getCsn());

				//按厂商代码拼接tusn
				String qpassVid = ISOUtils.hexString(deviceInfo.getManufacturerId());
				if(qpassVid.indexOf("01") != -1){
					qpassHashTable.put(OnlineProcessKey.tusn.toString(), "00000303" + deviceInfo.getSn());
				}
				else if(qpassVid.indexOf("03") != -1){
					qpassHashTable.put(OnlineProcessKey.tusn.toString(), "00000203" + deviceInfo.getSn());
				}
				else if (qpassVid.indexOf("02") != -1) {
					qpassHashTable.put(OnlineProcessKey.tusn.toString(), "00000103" + deviceInfo.getSn());
				}
				else if (qpassVid.indexOf("04") != -1) {
					qpassHashTable.put(OnlineProcessKey.tusn.toString(), "00002103" + deviceInfo.getSn());
				}
				else if(qpassVid.indexOf("05") != -1){
					qpassHashTable.put(OnlineProcessKey.tusn.toString(), "00000403" + deviceInfo.getSn());
				}
				else if (qpassVid.indexOf("06") != -1) {
					qpassHashTable.put(OnlineProcessKey.tusn.toString(), "00003203" + deviceInfo.getSn());
				}
				else if(qpassVid.indexOf("08") != -1){
					qpassHashTable.put(OnlineProcessKey.tusn.toString(), "00000603" + deviceInfo.getSn());
				}
				else if (qpassVid.indexOf("09") != -1) {
					qpassHashTable.put(OnlineProcessKey.tusn.toString(), "00001103" + deviceInfo.getSn());
				}
				qpassHashTable.put(OnlineProcessKey.SN.toString(), deviceInfo.getSn());

				//安全模块授权得到加密数据（authData）
				SecurityModule securityModule2 = (SecurityModule) device.getStandardModule(ModuleType.COMMON_SECURITY);
				AuthorizeDeviceResponse authorizeDeviceResponse2 = securityModule2.authorizeDevice(ISOUtils.str2bcd(authRandom, true));
				qpassHashTable.put(CheckCardResultKey.authData.getValue(), bytes2HexString(authorizeDeviceResponse2.getAuthOutputData()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			onReturnCheckCardResult(checkCardResult, qpassHashTable);
			isICcardTrade=true;
			logger.debug(NewlandMe30PosLanguage.CONTACTLESS_TRADE_PARAMETERS_COLON.toString());
			logger.debug("pbocOption:" +pbocOption + "\ntradeAmount:" + tradeAmount + "\norderId:" + orderId + "\nidentifier:" +identifier + "\nflowbcd:"+ Arrays.toString(data));
			startQpboc(pbocOption, tradeAmount, data, orderId, identifier);
			break;

		case COMMON_ICCARD:
			checkCardResult = UMSSwipeBasic.CheckCardResult.ICC;
			EmvModule emvModule = (EmvModule) device.getStandardModule(ModuleType.COMMON_EMV);
			// Each contact transaction gets a new controller bound to emvControllerListener,
			// stored in the shared controller field that later callbacks use.
			controller = emvModule.getEmvTransController(emvControllerListener);
			Hashtable<String, String> emvHashTable = new Hashtable<String, String>();
			initDeviceInfo();

			emvHashTable.put(CheckCardResultKey.deviceId.getValue(), deviceInfo.getCsn());

			//按厂商代码拼接tusn
			String emvVid = ISOUtils.hexString(deviceInfo.getManufacturerId());
			if(emvVid.indexOf("01") != -1){
				emvHashTable.put(OnlineProcessKey.tusn.toString(), "00000303"+ deviceInfo.getSn());
			}
			else if(emvVid.indexOf("03") != -1){
				emvHashTable.put(OnlineProcessKey.tusn.toString(), "00000203"+ deviceInfo.getSn());
			}
			else if (emvVid.indexOf("02") != -1) {
				emvHashTable.put(OnlineProcessKey.tusn.toString(), "00000103"+ deviceInfo.getSn());
			}
			else if (emvVid.indexOf("04") != -1) {
				emvHashTable.put(OnlineProcessKey.tusn.toString(), "00002103"+ deviceInfo.getSn());
			}
			else if(emvVid.indexOf("05") != -1){
				emvHashTable.put(OnlineProcessKey.tusn.toString(), "00000403"+ deviceInfo.getSn());
			}
			else if (emvVid.indexOf("06") != -1) {
				emvHashTable.put(OnlineProcessKey.tusn.toString(), "00003203"+ deviceInfo.getSn());
			}
			else if(emvVid.indexOf("08") != -1){
				emvHashTable.put(OnlineProcessKey.tusn.toString(), "00000603"+ deviceInfo.getSn());
			}
			else if (emvVid.indexOf("09") != -1) {
				emvHashTable.put(OnlineProcessKey.tusn.toString(), "00001103"+ deviceInfo.getSn());
			}
				emvHashTable.put(OnlineProcessKey.SN.toString(), deviceInfo.getSn());

				//安全模块授权得到加密数据（authData）
				SecurityModule securityModule3 = (SecurityModule) device.getStandardModule(ModuleType.COMMON_SECURITY);
				// The authorisation is outside any try block, so a failure ends in checkCard's
				// UNKNOWN error before the ICC result is sent.
				AuthorizeDeviceResponse authorizeDeviceResponse3 = securityModule3.authorizeDevice(ISOUtils.str2bcd(authRandom, true));
				emvHashTable.put(CheckCardResultKey.authData.getValue(), bytes2HexString(authorizeDeviceResponse3.getAuthOutputData()));
			onReturnCheckCardResult(checkCardResult, emvHashTable);
			// onStartPboc is posted after the ICC result, so the caller learns about the chip card
			// first.
			onStartPboc();

			/** 未列出的option按默认值（0x00, 0x01, 非强制联机）处理*/
			int processedCode = 0;
            int innercode = 1;
			boolean forceOnline = false;

			/* case 标签为 PbocOption 的声明顺序（从1开始） */
			switch (pbocOption.ordinal() + 1) {
			case 2:
			case 23:
			case 24:
			    processedCode = 0;
			    innercode = 1;
				forceOnline = true;
				break;
			case 3:
				processedCode = 0x31;
				innercode= 0x0D;
				forceOnline = true;
                break;
            case 4:
                processedCode = 0x60;
				innercode= 0x21;
				forceOnline = true;
                break;
			case 5:
				processedCode = 0x31;
				innercode= 0x25;
				forceOnline = false;
				break;
			case 6:
				processedCode = 0x0A;
				innercode= 0x0A;
				forceOnline = false;
				break;
			case 7:
				processedCode = 0x31;
                innercode= 0x0D;
                forceOnline = true;
                break;
			case 8:
				forceOnline = true;
				break;
			case 9:
            case 10:
                processedCode = 0x03;
                innercode= 0x0C;
                forceOnline = true;
                break;
            case 11:
				processedCode = 0x03;
				innercode= 0x0C;
				forceOnline = true;
				break;
            case 13:
                processedCode = 0x03;
                innercode= 0x0C;
                forceOnline = true;
                break;
			case 14:
				processedCode = 0x00;
				innercode= 0x0B;
				forceOnline = false;
				break;
			case 15:
				processedCode = 0x00;
				innercode= 0x01;
				forceOnline = false;
				break;
            case 18:
				processedCode = 0x31;
				innercode= 0x0D;
				forceOnline = true;
				break;
			default:
			    break;
			}

			try {
                isCancel = true;
                isICcardTrade=true;

                /*转账交易使用单独的处理码和内部码*/
                if (transactionType.equals(UMSSwipeBasic.TransactionType.TRANSFER)) {
                    processedCode = 0x28;
                    innercode = 0x06;
                }
				logger.debug(NewlandMe30PosLanguage.IC_CARD_TRADE_PARAMETERS_COLON.toString());
				logger.debug("processedCode:"+processedCode+"\ninnercode:"+innercode+"\ntradeAmount:"+tradeAmount+"\norderIdNow:"+orderIdNow+"\nidentifier:"
						+identifier+"\nforceOnline:"+forceOnline+"\nflowbcd:"+ Arrays.toString(data));
				// startEmvUMS starts the run, and its later steps arrive in emvControllerListener.
				// A failure to start reports an IC-card error and cancels the controller.
				controller.startEmvUMS(processedCode, innercode,tradeAmount,orderIdNow, identifier,forceOnline, data);
			} catch (Exception e) {
				e.printStackTrace();
				onError(UMSSwipeBasic.ErrorCode.UNKNOWN, NewlandMe30PosLanguage.ERR_TRANSACTION_OF_IC_CARD.toString());
				controller.cancelEmv();
			}
			break;
		default:
			String errorMsg = NewlandMe30PosLanguage.ERR_NOT_SUPPORT_CARD_TYPE.toString();
			onError(UMSSwipeBasic.ErrorCode.UNKNOWN, errorMsg);
			break;
		}
		return;
	}




	/**
	 * Maps a four-digit manufacturer code to a name; any other code, including one in a different
	 * letter case, gives an empty string.
	 */
	private String getManufacturer(String str) {
		String data = "";
		if (str.equals("0001")) {
			data = "Newland";
		} else if (str.equals("0002")) {
			data = "Landi";
		} else if (str.equals("0003")) {
			data = "Pax";
		} else if (str.equals("0004")) {
			data = "Sunyard";
		} else if (str.equals("0005")) {
			data = "Xinguodu";
		} else if (str.equals("0006")) {
			data = "dynamicode";
		} else if (str.equals("0007")) {
			data = "Hisense";
		} else if (str.equals("0008")) {
			data = "Newpos";
		} else if (str.equals("0009")) {
			data = "Centerm";
		}
		return data;
	}


	/**
	 * Maps a model code to a model name in the same way; unlisted codes give an empty string.
	 */
	private String getDeviceModel(String str) {
		String data = "";
		if (str.equals("0031")) {
			data = "ME31";
		} else if (str.equals("0030")) {
			data = "ME30";
		} else if (str.equals("0035")) {
			data = "M35";
		} else if (str.equals("0036")) {
			data = "M36";
		} else if (str.equals("0180")) {
			data = "D180";
		} else if (str.equals("D200")) {
			data = "D200";
		} else if (str.equals("0210")) {
			data = "D210";
		} else if (str.equals("0218")) {
			data = "Vi218";
		} else if (str.equals("0200")) {
			data = "K200";
		} else if (str.equals("4702")) {
			data = "G2";
		} else if (str.equals("0020")) {
			data = "HZ-M20";
		} else if (str.equals("0022")) {
			data = "HZ-M22";
		} else if (str.equals("5008")) {
			data = "P8";
		} else if(str.equals("4E58")) {
			data="N58";
		} else if(str.equals("0821")) {
			data="C821";
		} else if(str.equals("0933")) {
			data="C933E";
		}
		return data;
	}



	/**
	 * Like every on... helper below, it posts to mHandler so the delegate runs on the handler's
	 * thread, and checks the delegate for null only when the post runs. Posts from any thread are
	 * delivered in the order they were posted.
	 */
	private void onReturnPINResult(final UMSSwipeBasic.PINResult result,
                           final String pinKsn, final String PIN) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
                if (umsSwipeBasicDelegate != null) {
                    umsSwipeBasicDelegate.onReturnPINResult(result, pinKsn,
                            PIN);
                }
			}
		});
	}


	/**
	 * Logs the code and message, then posts the delegate's onError.
	 */
	private void onError(final UMSSwipeBasic.ErrorCode errorCode, final String error) {
		logger.error(NewlandMe30PosLanguage.ERR_OCCURRED_WHEN_TRANSACTION_ERR_CODE_COLON+ errorCode  + ", "+NewlandMe30PosLanguage.ERR_MESSAGE_COLON + error);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
                if (umsSwipeBasicDelegate != null) {
                    umsSwipeBasicDelegate.onError(errorCode, error);
                }
			}
		});
	}


	/**
	 * Posts the given table object itself, not a copy.
	 */
	private void onRequestOnlineProcess(final Hashtable<String, String> data) {
		logger.debug("onRequestOnlineProcess:");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
                if (umsSwipeBasicDelegate != null) {
                    umsSwipeBasicDelegate.onRequestOnlineProcess(data);
                }
			}

		});
	}


	private void onReturnCheckCardResult(final UMSSwipeBasic.CheckCardResult checkCardResult,
                                 final Hashtable<String, String> decodeData) {
		logger.debug("onReturnCheckCardResult");
		logger.debug("CheckCardResult:" + checkCardResult);

		mHandler.post(new Runnable() {

			@Override
			public void run() {
                if (umsSwipeBasicDelegate != null) {
                    umsSwipeBasicDelegate.onReturnCheckCardResult(
                            checkCardResult, decodeData);
                }
			}

		});
	}


	private void onReturnTransactionResult(
			final UMSSwipeBasic.TransactionResult transactionResult,
			final Hashtable<String, String> transactionInfo) {
		logger.debug("onReturnTransactionResult");
		logger.debug("TransactionResult:" + transactionResult);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
                if (umsSwipeBasicDelegate != null) {
                    umsSwipeBasicDelegate.onReturnTransactionResult(
                            transactionResult, transactionInfo);
                }
			}
		});
	}


	private void onDisplayText(final String msg) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
                if (umsSwipeBasicDelegate != null) {
                    umsSwipeBasicDelegate.onDisplayText(msg);
                }
			}
		});
	}


	private void onWaitingForCard() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
                if (umsSwipeBasicDelegate != null) {
                    umsSwipeBasicDelegate.onWaitingForCard();
                }
			}
		});
	}


	private void onStartPboc() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
                if (umsSwipeBasicDelegate != null) {
                    umsSwipeBasicDelegate.onStartPboc();
                }
			}
		});
	}


	private void onReturnUpdateRIDResult(final boolean reslt) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
                if (umsSwipeBasicDelegate != null) {
                    umsSwipeBasicDelegate.onReturnUpdateRIDResult(reslt);
                }
			}
		});
	}


	private void onReturnPowerOnIccResult(final boolean isSuccess,
                                  final String ksn, final String atr, final int artLength) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
                if (umsSwipeBasicDelegate != null) {
                    umsSwipeBasicDelegate.onReturnPowerOnIccResult(isSuccess,
                            ksn, atr, artLength);
                }
			}
		});
	}


	private void onReturnPowerOffIccResult(final boolean isSuccess) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
                if (umsSwipeBasicDelegate != null) {
                    umsSwipeBasicDelegate.onReturnPowerOffIccResult(isSuccess);
                }
			}
		});
	}


	private void onReturnApduResult(final boolean isSuccess, final String apdu,
                            final int apduLength) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
                if (umsSwipeBasicDelegate != null) {
                    umsSwipeBasicDelegate.onReturnApduResult(isSuccess, apdu,
                            apduLength);
                }
			}
		});
	}


	private void onReturnUpdateAIDResult(final boolean result) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
                if (umsSwipeBasicDelegate != null) {
                    umsSwipeBasicDelegate.onReturnUpdateAIDResult(result);
                }
			}
		});
	}


	private void onDeviceDisconnected() {
		logger.debug("----------------------->onDeviceDisconnected");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
                if (umsSwipeBasicDelegate != null) {
                    umsSwipeBasicDelegate.onDeviceDisconnected();
                }
			}
		});
	}


	private void onDeviceConnected() {
		logger.debug("---------------------->onDeviceConnected");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
                if (umsSwipeBasicDelegate != null) {
                    umsSwipeBasicDelegate.onDeviceConnected();
                }
			}
		});

	}


	private void onReturnCheckDeviceResult(final boolean result) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
                if (umsSwipeBasicDelegate != null) {
                    umsSwipeBasicDelegate.onReturnCheckDeviceResult(result);
                }
			}
		});
	}


	private void onReturnDeviceInfo(final Hashtable<String, String> deviceInfoData) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
                if (umsSwipeBasicDelegate != null) {
                    umsSwipeBasicDelegate.onReturnDeviceInfo(deviceInfoData);
                }
			}
		});
	}


	private void onReturnAuthenticateDeviceResult(final String data, final String deviceId) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
                if (umsSwipeBasicDelegate != null) {
                    umsSwipeBasicDelegate.onReturnAuthenticateDeviceResult(data,
                            deviceId);
                }

			}
		});
	}


	private void onReturnKsn(final Hashtable<String, String> ksnData) {
		logger.debug("onReturnKsn()");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
                if (umsSwipeBasicDelegate != null) {
                    umsSwipeBasicDelegate.onReturnKsn(ksnData);
                }
			}
		});
	}


	private void onNoDeviceDetected() {
		logger.debug("----------------->onNoDeviceDetected");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
                if (umsSwipeBasicDelegate != null) {
                    umsSwipeBasicDelegate.onNoDeviceDetected();
                }
			}
		});
	}


	private void onReturnOfflineInquiry(final Hashtable<String, Object> result) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
                if (umsSwipeBasicDelegate != null) {
                    umsSwipeBasicDelegate.onReturnOfflineInquiry(result);
                }
			}
		});
	}


	private void onReturnPAN(final String pan) {
		// only the last four digits of the card number are logged
		String maskedPan = pan == null ? null
				: (pan.length() > 4 ? "****" + pan.substring(pan.length() - 4) : "****");
		logger.error("PAN:"+ maskedPan);
		// The delegate receives the unmasked number.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
                if (umsSwipeBasicDelegate != null) {
                    umsSwipeBasicDelegate.onReturnPAN(pan);
                }
			}
		});
	}




	private void onBatteryLow(final UMSSwipeBasic.BatteryStatus batteryStatus) {
		logger.debug("---------------------------->onBatteryLow");

		mHandler.post(new Runnable() {

			@Override
			public void run() {
                if (umsSwipeBasicDelegate != null) {
                    umsSwipeBasicDelegate.onBatteryLow(batteryStatus);
                }

			}
		});
	}


	/**
	 * Maps a printer result to the UMSSwipe result: NORMAL to OK, OUTOF_PAPER to NO_PAPER, and
	 * anything else to FAIL.
	 */
	private UMSSwipeBasic.PrintInfoResult doResult(PrinterResult printerResult){
		UMSSwipeBasic.PrintInfoResult printInfoResult=UMSSwipeBasic.PrintInfoResult.OK;
		if(printerResult!=PrinterResult.NORMAL){
			if(printerResult==PrinterResult.OUTOF_PAPER){
				printInfoResult=UMSSwipeBasic.PrintInfoResult.NO_PAPER;
			}else{
				printInfoResult=UMSSwipeBasic.PrintInfoResult.FAIL;
			}
		}
		return printInfoResult;
	}

	
	private void onReturnPrintInfoResult(final UMSSwipeBasic.PrintInfoResult result){
		mHandler.post(new Runnable() {

			@Override
			public void run() {
                if (umsSwipeBasicDelegate != null) {
                    umsSwipeBasicDelegate.onReturnPrintInfoResult(result);
                }
			}
		});		
	}


	private void onReturnUpgradeFirmwareProgress(final UMSSwipeBasic.UpgradeFirmwareInfo upgradeFirmwareInfo, final String message) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
                if (umsSwipeBasicDelegate != null) {
                    umsSwipeBasicDelegate.onReturnUpgradeFirmwareProgress(upgradeFirmwareInfo, message);
                }
			}
		});
	}


	private void onReturnGetOfflineTransactionInfoResult(final Hashtable<String, String> data){
		mHandler.post(new Runnable() {

			@Override
			public void run() {
                if (umsSwipeBasicDelegate != null) {
                    umsSwipeBasicDelegate.onReturnGetOfflineTransactionInfoResult(data);
                }
			}
		});
	}

	private void onReturnGetOfflineTransactionsResult(final int totalNum,final ArrayList<Hashtable<String, String>> items){
		mHandler.post(new Runnable() {

			@Override
			public void run() {
                if (umsSwipeBasicDelegate != null) {
                    umsSwipeBasicDelegate.onReturnGetOfflineTransactionsResult(totalNum,items);
                }
			}
		});
	}



	/**
	 * Writes a static switch, so the setting applies to the whole process and not just this
	 * instance.
	 */
	public void  logSwitch(boolean flg){
		RunningModel.isDebugEnabled=flg;
	}


	/**
	 * 载入MenuRoot树 加密下载
	 *
	 * @param macIndex
	 * @param macRadom
	 * @param mac
	 *
	 */
	public LoadMenuResult loadMenu(MenuRoot root, int macIndex, byte[] macRadom, byte[] mac, long timeout, TimeUnit timeunit){
		// Sends the menu tree to the LCD module together with a MAC index, random and MAC, and
		// returns its result; it runs on the calling thread and needs a live device.
		LCD lcd=((LCD) device.getStandardModule(ModuleType.COMMON_LCD));
		return lcd.loadMenu(root,macIndex,macRadom,mac,timeout,timeunit);
	}

	/**
	 * 载入MenuRoot树 路明文传输
	 *
	 * @param root
	 *
	 */
	public LoadMenuResult loadMenu(MenuRoot root, long timeout, TimeUnit timeunit){
		// Variant that sends the menu without MAC data.
		LCD lcd=((LCD) device.getStandardModule(ModuleType.COMMON_LCD));
		return lcd.loadMenu(root,timeout,timeunit);
	}

	// 启动上次下载好的菜单
	public String launchMenu(long timeout, TimeUnit timeUnit){
		// Returns whatever text the LCD module gives back for the launched menu.
		LCD lcd=((LCD) device.getStandardModule(ModuleType.COMMON_LCD));
		return lcd.launchMenu(timeout,timeUnit);
	}

	/**
	 * Builds a flat menu with one button for each map entry, in the map's insertion order, and
	 * loads it without a MAC using a 30-second timeout.
	 */
	public LoadMenuResult loadTestMenu(LinkedHashMap<String,String> menuData, int showtime){
		MenuRoot menu = MenuRoot.newInstance();
		Set<Map.Entry<String, String>> entrySet = menuData.entrySet();
		Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
		while(iterator.hasNext()){
			Map.Entry<String, String> next = iterator.next();
			menu.addSubMenu(MenuObj.createButtonMenu(next.getKey(), next.getValue()));
		}
		return loadMenu(menu, 30, TimeUnit.SECONDS);
	}

	/**
	 * Wraps text for the 20-byte screen line, counting GBK bytes per character. A character that
	 * brings the count to exactly 20 is followed by CRLF, and one that would pass 20 starts the
	 * next line. For example, 19 ASCII letters followed by a Chinese character give the letters,
	 * CRLF, then the character, with the count restarting at 2.
	 */
	public String divideStringByPage(String str){
		Charset encode=Charset.forName("GBK");
		StringBuilder sb=new StringBuilder();
		int pos=0;
		for(int i=0;i<str.length();i++){
			String substring = str.substring(i, i+1);
			byte[] bytes = substring.getBytes(encode);
			int len = bytes.length;
			pos+=len;
			if(pos ==20){
				sb.append(substring).append("\r\n");
				pos=0;
			}else if(pos>20){
				sb.append("\r\n").append(substring);
				pos=len;
			}else{
				sb.append(substring);
			}
		}
		return sb.toString();
	}

	
	/**
	 * Shows wrapped text, waits up to showtime seconds for Enter or Cancel and returns the key
	 * code; showConfirmDCCAgreement compares that code with 0x0D.
	 */
	public byte drawString(String str,int showtime){
		String showStr= divideStringByPage(str);
		KeyBoard keyboard = (KeyBoard) device.getStandardModule(ModuleType.COMMON_KEYBOARD);
		Set<KeyMode> keymode=new HashSet<KeyMode>();
		keymode.add(KeyMode.Enter);
		keymode.add(KeyMode.Cancel);
		return keyboard.readWithWords(keymode,showStr,showtime,TimeUnit.SECONDS);
	}

	


	/**
	 * Wraps "name:value" as one text, so a long pair breaks by the 20-byte rule of
	 * divideStringByPage.
	 */
	private void append(StringBuilder sb,String name,String value){
		sb.append(divideStringByPage(name+":"+value));
	}

	private void appendLine(StringBuilder sb,String name ,String value){
		append(sb,name,value);
		sb.append("\r\n");
	}

	/**
	 * Appends the value as it is, without wrapping.
	 */
	private void appendLine(StringBuilder sb,String value){
		sb.append(value);
		sb.append("\r\n");
	}


	/**
	 * Null or empty gives zero. Any other text must be a valid decimal, or BigDecimal throws
	 * NumberFormatException.
	 */
	private BigDecimal parseDecimal(String str){
		if (!TextUtils.isEmpty(str)) {
			return  new BigDecimal(str);
		}
		return  BigDecimal.ZERO;
	}


    /**
     * Second logging facade over the same two loggers as logger; debug2 and error2 both write
     * through the debug calls.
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


    /**
     * Keys of the getDeviceInfo table, each value equal to its constant name. csn and ksn are
     * declared here, while getDeviceInfo writes the CSN under the literal key "deviceId".
     */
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
     * Shows a currency-choice screen and waits on the calling thread up to 30 seconds for key 1 or
     * 2; 0x31 and 0x32 are the ASCII codes of those digits. Key 1 shows the disclosure and needs
     * 0x0D to accept with "00"; any other key there cancels the EMV run and reports CANCEL with
     * "01". Key 2 gives "02", and any other key leaves "01". The result goes straight to the
     * delegate from this thread, not through mHandler.
     */
    @Override
    public void showConfirmDCCAgreement(Hashtable<String, String> agreementContent) throws Exception {
        String disclosure = agreementContent.get("disclosure");
        String amountForeignCurrency = agreementContent.get("amountForeignCurrency");
        String foreignCurrencyCode = agreementContent.get("foreignCurrencyCode");

        BigDecimal amountForeignCurrencyDecimal = BigDecimal.ZERO;
        if (foreignCurrencyCode != null && !foreignCurrencyCode.toLowerCase().equals("cny")) {
            BigDecimal amountForeignCurrencyNum = parseDecimal(amountForeignCurrency);
            // The raw amount is in minor units, so dividing by 100 gives the display value; e.g.
            // "12345" becomes 123.45. For CNY or a missing code the foreign amount stays at
            // zero.
            amountForeignCurrencyDecimal = amountForeignCurrencyNum.divide(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_DOWN);
        }

        String amountCny = agreementContent.get("amountCny");
        // amountCny is in minor units, so "500" gives "5.00".
        BigDecimal amountCynNum = parseDecimal(amountCny).setScale(2, RoundingMode.HALF_DOWN);
        String amountCnyText = amountCynNum.divide(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_DOWN).toString();

        String rate = agreementContent.get("rate");
        String markup = agreementContent.get("markup");

        StringBuilder sb = new StringBuilder();

        appendLine(sb, "CNY", amountCnyText);
        // diff is the byte length up to and including the CNY line, so the test below measures
        // only the rate and markup text. Over 20 GBK bytes it is followed by two spaces, otherwise
        // by CRLF.
        int diff = sb.toString().getBytes("GBK").length;
        append(sb, NewlandMe30PosLanguage.SHOW_CONFIRM_DCC_AGREEMENT_EXCHANGE_RATE.toString(), rate);
        sb.append("  ");
        append(sb, NewlandMe30PosLanguage.SHOW_CONFIRM_DCC_AGREEMENT_RAISE_PRICE.toString(), markup);
        if (sb.toString().getBytes("GBK").length - diff > 20) {
            sb.append("  ");
        } else {
            sb.append("\r\n");
        }

        appendLine(sb, foreignCurrencyCode, amountForeignCurrencyDecimal.toString());
        // The last line labels the two choices that the key read below accepts.
        sb.append("1.").append(foreignCurrencyCode).append("          2.CNY").append("\r\n");

        String showStr = sb.toString();
        System.out.println(showStr);
        KeyBoard keyboard = (KeyBoard) device.getStandardModule(ModuleType.COMMON_KEYBOARD);
        Set<KeyMode> keymode = new HashSet<>();
        keymode.add(KeyMode.NUM_1);
        keymode.add(KeyMode.NUM_2);
        byte selectKey = keyboard.readWithWords(keymode, showStr, 30L, TimeUnit.SECONDS);
        String dccAcceptResult = "01";
        logger.debug("showConfirmDCCAgreement selectKey = " + selectKey);
        switch (selectKey) {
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
                dccAcceptResult = "00";
                break;

            case (byte) 0x32:
                dccAcceptResult = "02";
                break;
        }
        logger.debug("showConfirmDCCAgreement dccAcceptResult = " + dccAcceptResult);


        umsSwipeBasicDelegate.onReturnConfirmDCCAgreementResult(dccAcceptResult);
    }


    /**
     * Only "zh-CN" and "en-US" are accepted; anything else throws IllegalArgumentException before
     * the language changes, and a null code throws NullPointerException from the string switch.
     * The shared language setting changes even without a device, and the LCD follows it only while
     * the device is alive.
     */
    @Override
    public void notifyLanguageSwitch(String languageCode) {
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

        if (device != null && device.isAlive()) {
            LCD lcd = (LCD) device.getStandardModule(ModuleType.COMMON_LCD);
            lcd.setLanguage(NewlandMe30PosLanguage.getLanguage());
        }

    }


    /**
     * Starts magnetic-path PIN entry directly for the given account type and account; results
     * arrive through the usual PIN callbacks.
     */
    public void testPinInput(AccountInputType type, String account) {
        try {
            if (!checkBTState()) {
                onNoDeviceDetected();
                return;
            }
            startPininput(type, account);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                LCD lcd = (LCD) device.getStandardModule(ModuleType.COMMON_LCD);
                lcd.clearScreen();
            } catch (Exception e1) {
                e.printStackTrace();

            }
        }

    }


    /**
     * Sets pbocOptionNow to GET_TRACK2 so that confirmCardInfo shows its prompt with fixed sample
     * values. This also changes the shared option of any transaction in progress.
     */
    public boolean testConfirm1() {
        pbocOptionNow = UMSSwipeBasic.PbocOption.GET_TRACK2;
        return confirmCardInfo("100.00", "623063000100010001", "201801");
    }


    /**
     * Sets BEA_ONLINE_PAY and a currency symbol, then shows the online confirmation for a fixed
     * amount; both fields keep these values afterwards.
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

        /**
         * Same single-event wait as EventHolder, with startWait2 as its blocking call.
         */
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
