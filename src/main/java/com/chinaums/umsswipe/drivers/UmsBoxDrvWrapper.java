/*
 * Adapts a callback-driven box driver to the swipe API, tracking presence of the box from
 * headset-plug broadcasts and turning check, authenticate and card requests into driver commands.
 * Each request sets state, opens the device in an AsyncTask, or reuses an open one, and then
 * _afterDeviceOpen acts on state. For AUTH and SWIPE it registers DriverCallback and sends an
 * authenticate command. DriverCallback parses each reply: an authenticate reply either goes to the
 * delegate or, in SWIPE, triggers a track-read command, whose reply yields the card result.
 * Results from DriverCallback and BoxReceiver are posted to the main looper through handler.
 */
package com.chinaums.umsswipe.drivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;

import com.chinaums.umsbox.api.BoxDrvCallback;
import com.chinaums.umsbox.api.BoxDrvInterface;
import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeBasicDelegate;
import com.chinaums.umsswipe.utils.ByteUtils;
import com.chinaums.umsswipe.utils.Log;

import java.util.Hashtable;

public class UmsBoxDrvWrapper implements UMSSwipeBasic {
    private Context context;
    private UMSSwipeBasicDelegate delegate;
    private Handler handler;
    private BoxReceiver boxReceiver;

    /**
     * Set only by BoxReceiver plug and unplug, and cleared by stopAudio; isDevicePresent returns
     * it, so it stays false until startAudio has registered the receiver and a plug intent has
     * arrived.
     */
    private boolean isBoxPlugged = false;
    /**
     * True after a successful open; it lets _openDevice skip the open task, and it makes the
     * command senders return without sending while the device is closed.
     */
    private boolean isDeviceOpen = false;
    private String orderId;
    private String trackRandom;
    private String authRandom;
    /**
     * Starts at 0, which matches none of AUTH, SWIPE or CHECK, so _afterDeviceOpen does nothing
     * until a request has set it.
     */
    private int state = 0;

    private BoxDrvInterface driver;

    /**
     * True from sending a track-read command until its reply arrives; while true, retry statuses
     * and timeouts re-send the read instead of reporting an error.
     */
    private boolean isSwiping = false;

    static final int AUTH = 1;
    static final int SWIPE = 2;
    static final int CHECK = 3;

    /**
     * The driver is initialised before use, and handler is bound to the main looper, so
     * runOnUIThread posts run on the main thread whatever thread the driver calls back on.
     */
    public UmsBoxDrvWrapper(BoxDrvInterface driver, Context context) {
        this.driver = driver;
        this.context = context;
        driver.initDriver(this.context);
        handler = new Handler(this.context.getMainLooper());
    }

    @Override
    public void notifyLanguageSwitch(String languageCode) {
    }

    @Override
    public void setUMSSwipeDelegate(UMSSwipeBasicDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void resetUMSSwipe() {
        // Closes only an open device, so calling reset again after a close does nothing.
        if (isDeviceOpen) {
            Log.d("Close device.");
            driver.closeDevice();
            isDeviceOpen = false;
            isSwiping = false;
        }
    }

    @Override
    public boolean isDevicePresent() {
        return isBoxPlugged;
    }

    @Override
    public String getApiVersion() {
        return versionInfo;
    }

    @Override
    public void stopAudio() {
        Log.d("Stop audio.");
        // The null check lets stopAudio run more than once without unregistering the same receiver
        // twice; clearing isBoxPlugged here means isDevicePresent reports false until a new plug
        // intent.
        if (boxReceiver != null) {
            isBoxPlugged = false;
            context.unregisterReceiver(boxReceiver);
            boxReceiver = null;
        }
        resetUMSSwipe();
    }

    @Override
    public void startAudio() {
        Log.d("Start audio");
        // The receiver is registered once; later calls keep the existing registration.
        if (boxReceiver == null) {
            boxReceiver = new BoxReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.HEADSET_PLUG");
            filter.addAction("android.media.AUDIO_BECOMING_NOISY");
            filter.setPriority(Integer.MAX_VALUE);
            context.registerReceiver(boxReceiver, filter);
        }
    }

    @Override
    public void checkDevice() {
        // state is set first so the open result is reported as a check result; resetting
        // beforehand closes any open device, which makes _openDevice start a fresh open task.
        state = CHECK;
        resetUMSSwipe();
        _openDevice();
    }

    @Override
    public void startBluetooth(String deviceName, String deviceIdentifier) {
    }

    @Override
    public void stopBluetooth() {
    }

    private void _openDevice() {
        isSwiping = false;
        // When the device is already open, no task runs and _afterDeviceOpen is called at once on
        // the caller's thread.
        if (!isDeviceOpen) {
            new OpenDeviceTask().execute();
        } else {
            _afterDeviceOpen(true);
        }
    }

    /**
     * Called on the main thread from onPostExecute, or directly by _openDevice. opened becomes the
     * new open state before state is dispatched.
     */
    private void _afterDeviceOpen(boolean opened) {
        isDeviceOpen = opened;
        switch (state) {
            case CHECK:
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onReturnCheckDeviceResult(isDeviceOpen);
                    }
                });
                break;
            case AUTH:
            case SWIPE:
                if (opened) {
                    // The callback is registered before the authenticate command is sent so the
                    // reply reaches DriverCallback; AUTH and SWIPE both start with authentication,
                    // and DriverCallback decides from state whether to go on to the track read.
                    driver.register(callback);
                    _authenticateDevice();
                } else {
                    delegate.onNoDeviceDetected();
                }
                break;
        }
    }

    @Override
    public void getDeviceInfo() {
        Hashtable<String, String> res = new Hashtable<>();
        // Fixed values; the driver is not queried.
        res.put("isOldDevice", "true");
        delegate.onReturnDeviceInfo(res);
    }

    @Override
    public void getKsn() {
        Hashtable<String, String> res = new Hashtable<>();
        delegate.onReturnKsn(res);
    }

    @Override
    public void authenticateDevice(String authRandom) {
        // Exactly 16 characters are required so the authenticate command has a fixed length; an
        // invalid value reports an error without touching state or the open device.
        if (authRandom == null || authRandom.length() != 16) {
            delegate.onError(ErrorCode.INPUT_INVALID, "认证随机数错误");
            return;
        }

        state = AUTH;
        this.authRandom = authRandom;
        _openDevice();
    }

    @Override
    public void upgradeFirmware(byte[] bytes) {
    }

    @Override
    public void checkCard(PbocOption pbocOption, TransactionType transactionType, Hashtable<String, String> table) {
        // These checks read the values passed in the table. They are stored only once all pass.
        String orderId = table.get("orderId");
        String trackRandom = table.get("trackRandom");
        String authRandom = table.get("authRandom");
        // Each failed check returns before state or any stored field changes, so values from an
        // earlier valid request remain.
        if (orderId == null || orderId.length() != 12) {
            delegate.onError(ErrorCode.INPUT_INVALID, "流水号错误");
            return;
        }
        if (trackRandom == null || trackRandom.length() != 12) {
            delegate.onError(ErrorCode.INPUT_INVALID, "磁道随机数错误");
            return;
        }
        if (authRandom == null || authRandom.length() != 16) {
            delegate.onError(ErrorCode.INPUT_INVALID, "认证随机数错误");
            return;
        }

        state = SWIPE;
        this.orderId = orderId;
        this.trackRandom = trackRandom;
        this.authRandom = authRandom;
        _openDevice();
    }

    @Override
    public void requestPIN() {
        delegate.onReturnPINResult(PINResult.UNSUPPORTED, null, null);
    }

    @Override
    public void printInfo(int pageCount, String printData) {
    }

    private String authData;
    private String deviceId;

    private void _authenticateDevice() {
        if (!isDeviceOpen) {
            return;
        }
        // authRandom is appended as hex text after a fixed command header.
        String auth = "e1 04 00 09 01 " + authRandom;
        Log.d("Sending authenticate command: " + auth);
        driver.send(ByteUtils.hexString2ByteArray(auth));
    }

    private void _readTrack2() {
        if (!isDeviceOpen) {
            return;
        }
        isSwiping = true;
        // orderId's 12 characters become 24 hex digits through getBytes, while trackRandom's 12
        // characters are appended as given, so checkCard's length checks give this command a fixed
        // size; isSwiping is set before sending so a retry status in the reply is recognised.
        String swipe = "e1 02 00 13 02 " + trackRandom + ByteUtils.byteArray2HexString(orderId.getBytes());
        Log.d("Sending read track command: " + swipe);
        driver.send(ByteUtils.hexString2ByteArray(swipe));
        // Posted after every send, including retries, so the delegate is prompted again each time
        // the read restarts.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                delegate.onWaitingForCard();
            }
        });
    }

    private void runOnUIThread(Runnable task) {
        handler.post(task);
    }

    private void postError(final ErrorCode code, final String msg) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                delegate.onError(code, msg);
            }
        });
    }

    private class OpenDeviceTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            Log.d("Opening device.");
            try {
                // Any exception counts as a failed open, so onPostExecute still runs with false
                // and the delegate hears of the failure.
                return driver.checkAndOpenDevice();
            } catch (Exception e) {
                Log.d("Cannot open device", e);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Log.d("Open device result: " + result);
            // onPostExecute runs on the main thread, so the state dispatch and any authenticate
            // send happen there.
            _afterDeviceOpen(result);
        }
    }

    private class DriverCallback implements BoxDrvCallback {
        @Override
        public void onReceive(byte[] apdu) {
            String reply = ByteUtils.byteArray2HexString(apdu);
            Log.d("Received apdu: " + reply);
            // Byte 2 holds the status; a nonzero status means the reply carries no data to parse.
            byte sta = getStatus(apdu);
            if (sta != 0) {
                // During a swipe, statuses 0x65, 0x92 and 0x93, which translateError maps to bad
                // track format, read timeout and failed read, prompt for another swipe and re-send
                // the read; other statuses, or these outside a swipe, become COMM_ERROR with the
                // translated text.
                if (isSwiping && (sta == 0x65 || sta == (byte) 0x92 || sta == (byte) 0x93)) {
                    runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            delegate.onDisplayText("请再刷一次！");
                            _readTrack2();
                        }
                    });
                } else {
                    postError(ErrorCode.COMM_ERROR, translateError(sta));
                }
                return;
            }
            // The bytes at indices 3 to 4 are rendered as hex and parsed base 16, e.g. "0016"
            // gives 22, so the data is taken from offset 5 with end bound 5 + 22 - 1 = 26.
            int length = getLen(apdu);
            final byte[] data = ByteUtils.getData(apdu, 5, 5 + length - 1);
            // Replies are routed by the hex prefix that matches the leading bytes of the command
            // sent.
            if (reply.startsWith("e104")) {
                // Kept in fields so the later track-read reply can include them in the card
                // result.
                authData = ByteUtils.getHexString(data, 0, 15);
                deviceId = ByteUtils.getBCDString(data, 16, 21);
                // In SWIPE the track read follows authentication directly, with no authenticate
                // callback to the delegate.
                if (state == SWIPE) {
                    _readTrack2();
                } else {
                    runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            delegate.onReturnAuthenticateDeviceResult(authData, deviceId);
                        }
                    });
                }
            } else if (reply.startsWith("e102")) {
                // Cleared first so later timeouts or error statuses no longer restart the read.
                isSwiping = false;
                // The masked PAN joins the BCD digits of the leading bytes, six asterisks and the
                // BCD digits of bytes 3 to 4.
                String maskedPAN = ByteUtils.getBCDString(data, 0, 2) + "******" + ByteUtils.getBCDString(data, 3, 4);
                String track2 = ByteUtils.getHexString(data, 5, 132);
                final Hashtable<String, String> result = new Hashtable<>();
                result.put("encTrack2RSA", track2);
                result.put("deviceId", deviceId);
                result.put("maskedPAN", maskedPAN);
                result.put("authData", authData);

                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onReturnCheckCardResult(CheckCardResult.OLD_DEVICE, result);
                    }
                });
            } else {
                // Any reply whose prefix matches neither command is reported as unavailable.
                postError(ErrorCode.CMD_NOT_AVAILABLE, "无此指令");
            }
        }

        private byte getStatus(byte[] apdu) {
            return apdu[2];
        }

        private int getLen(byte[] apdu) {
            return Integer.parseInt(ByteUtils.byteArray2HexString(ByteUtils.getData(apdu, 3, 4)), 16);
        }

        @Override
        public void onTimeout() {
            // A timeout while swiping restarts the read; at any other time it is reported as
            // TIMEOUT.
            if (isSwiping) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        _readTrack2();
                    }
                });
            } else {
                postError(ErrorCode.TIMEOUT, "超时");
            }
        }

        @Override
        public void onError(int error_code, String message) {
            postError(ErrorCode.UNKNOWN, message);
        }

        @Override
        public void onWarning(int waring_code, String message) {
            // Warnings are reported to the delegate the same way as errors, with UNKNOWN.
            postError(ErrorCode.UNKNOWN, message);
        }

        private String translateError(byte sta) {
            switch (sta) {
                case 0x00:
                    return "处理成功";
                case 0x61:
                    return "参数错误";// Invalid parameters
                case 0x62:
                    return "数据域长度错误";// Invalid data length
                case 0x63:
                    return "LEN长度错误";// Invalid LEN
                case 0x64:
                    return "TYPE错误";// Invalid TYPE
                case 0x65:
                    return "读取磁条卡数据格式错误";// Invalid track data format
                case (byte) 0x93:
                    return "读取磁条卡刷卡失败";// Failed to read magnetic card.
                case (byte) 0x92:
                    return "读取磁条卡数据超时";// Timeout when reading magnetic card
                case (byte) 0x91:
                    return "读取设备信息失败";// Failed to read device info
                case (byte) 0x98:
                    return "生成密钥对失败";// Failed to generate keys
                case (byte) 0x97:
                    return "公钥灌装失败";// Failed to inject keys
                case (byte) 0x96:
                    return "写条件不满足";
                case (byte) 0x95:
                    return "外部认证失败";// External authentication error
                case (byte) 0x94:
                    return "设备认证失败";// Failed to authenticate device
                default:
                    // The status prints as a signed byte, so 0x99 appears as -103.
                    return "未知错误(" + sta + ")";
            }
        }
    }

    /**
     * The same instance is registered on every successful AUTH or SWIPE open.
     */
    private DriverCallback callback = new DriverCallback();

    private class BoxReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A becoming-noisy broadcast is handled as an unplug.
            if (intent.getAction().equalsIgnoreCase("android.media.AUDIO_BECOMING_NOISY")) {
                unplug();
            } else if (intent.getAction().equalsIgnoreCase("android.intent.action.HEADSET_PLUG")) {
                // Plug intents without a state extra are ignored; state 0 means unplugged and any
                // other value plugged.
                if (intent.hasExtra("state")) {
                    if (intent.getIntExtra("state", 0) == 0) {
                        unplug();
                    } else {
                        plug();
                    }
                }
            }
        }

        private void unplug() {
            // The guard reports each unplug once even if several intents arrive; an open device is
            // closed so the next request reopens it.
            if (isBoxPlugged) {
                Log.d("Device unplugged");
                isBoxPlugged = false;
                if (isDeviceOpen) {
                    driver.closeDevice();
                    isDeviceOpen = false;
                }
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onDeviceUnplugged();
                    }
                });
            }
        }

        private void plug() {
            // Repeated plug intents notify the delegate only on the first change.
            if (!isBoxPlugged) {
                Log.d("Device plugged");
                isBoxPlugged = true;
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onDevicePlugged();
                    }
                });
            }
        }
    }

    static final String versionInfo = "UmsBoxDrvWrapper 1.0.0";
}
