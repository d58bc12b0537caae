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

/**
 * Implements UMSSwipeICC; this class keeps connection, transaction and print state in instance
 * fields, so one instance stands for one device session.
 */
public class NewlandMe30Pos implements UMSSwipeICC {
    private UMSSwipeICCDelegate umsSwipeBasicDelegate;
    public boolean isBlueTooth = true;
    private String btaddr;
    private Device device;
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
     * Starts disconnected, so any state check made before a connection is set up sees no device.
     */
    private TagConstent.BTDeviceInnerState btstate = TagConstent.BTDeviceInnerState.STATE_DISCONNECTED;
    private Boolean isICcardTrade = false;
    private com.newland.mtype.module.common.iccard.ICCardType icCardType;
    private boolean isReversel = false;
    private boolean isCancel = false;
    private EmvTransController controller;
    /**
     * Boxed Integer constant; shared by every instance because it is static.
     */
    public static final Integer TIMEOUT = Integer.valueOf(60);
    private boolean isUseCDCVM;
    private boolean isUseBINA;
    private boolean isUseBINB;
    private String qpsLimit;
    private boolean isLimit;
    private boolean isNeedPIN;
    private GetDeviceInfo deviceInfo;
    /**
     * Ten worker threads are created with each instance, so every instance keeps its own pool of
     * up to ten threads.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(10);
    private Context context;
    ReadUmsSwiperResult readSwiperResult;
    Hashtable<String, String> data;
    /**
     * Starts at OK, so a print result read before any print job reports success.
     */
    private UMSSwipeBasic.PrintInfoResult infoResult = UMSSwipeBasic.PrintInfoResult.OK;


    /**
     * The handler overrides handleMessage with an empty body, so any message posted to it is
     * dropped.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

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
     * Charset name for Java string conversion; a name the runtime does not support makes the
     * conversion throw.
     */
    private static final String DECODE = "GBK";
    private static final String ASC = "asc";
    private static final String HZ = "hz";
    /**
     * Length limit in characters or bytes, depending on where it is applied.
     */
    private static final int MAX_LEN = 500;
    private static final String NEW_LINE = "\r\n";
    private static final String ENTER = "\n";

}
