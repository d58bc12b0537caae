package com.newland.umsswipe.impl;
import android.util.Log;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.newland.me.module.quickpass.RFCard;
import com.newland.mtype.Device;
import com.newland.mtype.ModuleType;
import com.newland.mtype.common.NewlandMe30PosLanguage;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.manage.BatteryEntity;
import com.newland.mtype.module.common.quickpass.QPCardType;
import com.newland.mtype.module.common.quickpass.QPKeyMode;
import com.newland.mtype.module.common.quickpass.QPResult;
import com.newland.mtype.module.common.security.AuthorizeDeviceResponse;
import com.newland.mtype.module.common.security.GetDeviceInfo;
import com.newland.mtype.module.common.security.SecurityModule;
import com.newland.mtype.util.ISOUtils;
import com.newland.umsswipe.log.DeviceLoggerFactory;
import com.newland.umsswipe.log.MyDeviceLogger;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备的具体实现
 */
public class NewlandMe30Pos implements UMSSwipeICC {
    
    private Device device;
    Hashtable<String, String> data;

    private GetDeviceInfo deviceInfo;
    
    private String batteryLevel;
    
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


    @Override
    public void getDeviceInfo() {
        // Device I/O runs on a new thread, so results and errors arrive through the callbacks and
        // never as a return value. Each call starts one more thread.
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
                        // The boot version key is added only when the device reports one.
                        // Hashtable rejects null values, so this guard keeps put from throwing.
                        deviceInfoData.put(DeviceInfoKey.bootLoaderVersion.toString(), deviceInfo.getBootVersion());
                    }
                    // The hardware version is filled from getFirmwareVersion and the firmware
                    // version from getAppVersion. A null from either makes Hashtable.put throw,
                    // which reaches the outer catch and reports COMM_ERROR.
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

                    deviceInfoData.put("deviceId", getString(deviceInfo.getCsn()));
                    deviceInfoData.put("sn", getString(deviceInfo.getSn()));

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
                        // Maps a percentage to a level from 1 to 5: 0 gives 1, 1..24 gives 1,
                        // 25..49 gives 2, 50..74 gives 3, 75..99 gives 4, and 100 gives 5. While
                        // charging, getBatteryLevel returns "99", so the level is 4.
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
                        // This runs after the catch, so a failed battery read still reports a
                        // level. The isCharging and isUsbConnected keys are absent in that case.
                        deviceInfoData.put(DeviceInfoKey.batteryLevel.getValue(), String.valueOf(level));
                    }
                    // AID and RID checks run in their own try block. A device without EMV support
                    // only loses these two keys, and the device info is still returned.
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

    private String getBatteryLevel() {
        logger.debug("device.getBatteryEntity().getChargeState():"
                + device.getBatteryEntity().getChargeState());
        // Any non-zero charge state is treated as charging, and a fixed "99" is returned instead
        // of the device reading.
        if (device.getBatteryEntity().getChargeState() != 0)
            return "99";
        return device.getBatteryLevel();
    }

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
                    // Hashtable rejects null values, so any null KSN or CSN throws here. The catch
                    // below only prints the trace and sends no callback.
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
                  
                    // An empty random is rejected before any authentication request is sent to the
                    // device.
                    if (authRandom == null || "".equals(authRandom)) {
                        onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID,
                                NewlandMe30PosLanguage.ERR_DEVICE_AUTHENTICATION_RANDOM_NUMBER_EMPTY.toString());
                        return;
                    }
                    // The random is packed as BCD before it is sent.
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
        String cardOption = transactionParams.get("cardOption");

        JSONObject jb = new JSONObject(cardOption);
        String keya = (String) jb.get("keya");
        String areanum = (String) jb.get("areanum");
        System.out.println("areanum = " +areanum );

        String errmsg;//相关错误原因
        final RFCard rfcard = (RFCard) device.getStandardModule
                (ModuleType.COMMON_RFCARD);
        QPResult qPResult;

        // 上电并寻卡
        try{
            //下电
            rfcard.powerOff(60);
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
            rfcard.powerOff(60);
            errmsg = "挥卡失败";
            onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, errmsg);
            return;
        }

        byte[] keyABytes;
        int blockNum = 0;

        // 校验A秘钥并获取相应扇区
        try {
            keyABytes = ISOUtils.hex2byte(keya);
            // Parsing happens after power-on, so bad input still costs one card search. The card
            // is powered off before INPUT_INVALID is reported.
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
            // The card serial number from power-on is used to authenticate with key A. The same
            // block number is then read below.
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
            // The block content is returned as hex under the PAN key. No card number format is
            // extracted from it.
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

    public enum OnlineProcessKey {
        cardSeqNum, PAN, pbocKsn, icData, trackKsn, encTrack2Ex, pinKsn, encPIN, respCode, authCode, orderId, scriptData, tcData, reversalData, tusn, SN;
    }
    
    /**
     * Every message is sent to both loggers. The error method logs at debug level, the same as
     * debug.
     */
    static class logger {
    	private static MyDeviceLogger umsLogger = DeviceLoggerFactory.getLogger("NewlandMe30Pos");
		private static DeviceLogger newlandLogger = com.newland.mtype.log.DeviceLoggerFactory.getLogger("NewlandMe30Pos");
		
        public static void debug(String message) {
        	umsLogger.debug(message);
        	newlandLogger.debug(message);
        }

        public static void error(String message) {
        	umsLogger.debug(message);
        	newlandLogger.debug(message);
        }

    }
   
}
