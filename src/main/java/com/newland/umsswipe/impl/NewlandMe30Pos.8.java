package com.newland.umsswipe.impl;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.newland.mtype.Device;
import com.newland.mtype.ModuleType;
import com.newland.mtype.common.NewlandMe30PosLanguage;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.InfoType;
import com.newland.mtype.module.common.lcd.LCD;
import com.newland.mtype.module.common.manage.DeviceManager;
import com.newland.mtype.module.common.manage.UpdateAppOrFirmwareResult;
import com.newland.mtype.module.common.manage.UpdateAppRespCode;
import com.newland.mtype.module.common.manage.UpdateAppState;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.security.GetDeviceInfo;
import com.newland.mtype.module.common.security.SecurityModule;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;
import com.newland.umsswipe.log.DeviceLoggerFactory;
import com.newland.umsswipe.log.MyDeviceLogger;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NewlandMe30Pos implements UMSSwipeICC{
	
	Hashtable<String, String> data;
	private TagConstent.BTDeviceInnerState btstate = TagConstent.BTDeviceInnerState.STATE_DISCONNECTED;
	private ExecutorService executorService = Executors.newFixedThreadPool(10);
	private GetDeviceInfo deviceInfo;
	private Device device;
	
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

	/**
	 * 打印时在屏幕上提示并等待指定秒数
	 */
	private void printPause(String time) {
		// Falls back to 3 seconds when time is null or not an integer.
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
			// Blocks the calling thread for the whole display time.
			Thread.sleep(timei * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 升级
	 */
	@Override
	public void upgradeFirmware(final byte[] arg0) {
		executorService.execute(new Runnable() {

			public void run() {
				
				DeviceManager posUpdateApp = (DeviceManager)device.getStandardModule(ModuleType.COMMON_DEVICEMANAGER);
				byte[] temp = new byte[1024];

				ByteArrayInputStream bs = new ByteArrayInputStream(arg0);
				boolean start = true;
				UMSSwipeBasic.UpgradeFirmwareInfo upgradeFirmwareInfo = UMSSwipeBasic.UpgradeFirmwareInfo.STARTING;
				String msg = "0";
				int allSize = arg0.length;
				int nowSize = 0;
				onReturnUpgradeFirmwareProgress(upgradeFirmwareInfo, msg);

				upgradeFirmwareInfo = UMSSwipeBasic.UpgradeFirmwareInfo.LOADING;
				int i;
				try {
					// Reads the image in 1024-byte chunks; only the first chunk sent goes with
					// START, every later one with UPDATING.
					while ((i = bs.read(temp)) != -1) {
						UpdateAppState state;
						
						if (start) {
							state = UpdateAppState.START;
						} else {
							state = UpdateAppState.UPDATING;
						}
						// A full chunk reuses the shared buffer; a short final chunk is copied
						// into an exact-length array so no stale bytes from the previous read are
						// sent. Because start only turns false on a full chunk, an image under
						// 1024 bytes sends its single chunk as START.
						if (i == 1024) {
							posUpdateApp.UpdateAppOrFirmware(state, temp);
							start = false;
							nowSize += i;
						} else {
							byte[] temp2 = new byte[i];
							System.arraycopy(temp, 0, temp2, 0, temp2.length);
							posUpdateApp.UpdateAppOrFirmware(state, temp2);
							nowSize += i;
						}

						// Progress is a percentage as a float string, e.g. 2048 of 4096 bytes
						// gives "50.0". An empty image skips the loop and goes straight to END.
						float progress = ((float) nowSize / (float) allSize);
						progress = progress * 100;
						msg = String.valueOf(progress);
						onReturnUpgradeFirmwareProgress(upgradeFirmwareInfo, msg);
					}
					// END carries no data and closes the transfer; only a SUCCESS code reports
					// FINISHED, any other code or an exception reports FAILED.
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

	@Override
	public void getOfflineTransactions(final boolean detail) {
		new Thread(new Runnable() {
			public void run() {
				try {
					OffLineStorageManager offLineStorageManager = OffLineStorageManager.getInstance(device);
					ArrayList<Hashtable<String, String>> idArrayList = offLineStorageManager.getOfflineDataCount();
					// Without detail only the count is reported and the list is empty; on any
					// failure the count is reported as 0.
					int count = idArrayList.size();
					if (detail) {
						onReturnGetOfflineTransactionsResult(count, idArrayList);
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

		// Bits are packed most-significant first: pixel x=0 maps to bit 7 and x=7 to bit 0, e.g.
		// x=10 gives 7-2=5.
		return 7 - (x % 8);

	}

	/**
	 * 计算图片最大高度
	 */
	private int calMaxH(int w) {
		int widthb;
		// Rows are padded up to whole bytes, e.g. width 10 needs 2 bytes.
		if ((w % 8) == 0) {
			widthb = w / 8;
		} else {
			widthb = w / 8 + 1;
		}

		// Limits the image to 800 bytes in total; e.g. width 384 gives 48 bytes per row, so at
		// most 16 rows.
		int rh = 800 / widthb;

		return rh;
	}
	
	private Bitmap reSizeBitmap(Bitmap mBitmap, int destWidth, int destHeight) {

		Matrix matrix = new Matrix();
		
		// 记录src的宽高
		float srcWidth = mBitmap.getWidth();
		float srcHeight = mBitmap.getHeight();
		
		float scaleWidth = (float) destWidth / srcWidth;
		float scaleHeight = (float) destHeight / srcHeight;
		
		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap resizeBmp = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);

		return resizeBmp;

	}

	private byte[][] bitmap2bytes(Bitmap bitmap) {

		int width = bitmap.getWidth(); // 获取位图的宽

		int widthb;
		if ((width % 8) == 0) {
			widthb = width / 8;
		} else {
			widthb = width / 8 + 1;
		}
		int color_white = 0xFFFFFF;
		int pixel = 0;
		int pixel_color = 0;
		// One row per pixel row, each padded to whole bytes; every bit starts at 0, meaning white.
		byte[][] bimage = new byte[bitmap.getHeight()][widthb];
		// 每次循环填充一个字节
		for (int hi = 0; hi < bitmap.getHeight(); hi++) {
			for (int wi = 0; wi < width; wi++) {
				pixel = bitmap.getPixel(wi, hi); // 获得Bitmap 图片中每一个点的color颜色值
				// Alpha is masked off, so only pure RGB white 0xFFFFFF stays unset; any other
				// colour, even near-white, sets the bit.
				pixel_color = 0x00FFFFFF & pixel;
				if (pixel_color == color_white) {
					// 白色不填充位图数据保持位空白
				} else {
					// 非白色填充位图数据使位填充
					bimage[hi][wi / 8] |= (1 << calXoffset(wi)) & 0xff;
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
		if (hexString == null){
			return new byte[0];
		} else {
			return ISOUtils.hex2byte(hexString);
		}
	}
	
	public byte[] getLastTransactionInfo(InfoType infoType){
		EmvModule emvModule = (EmvModule) device.getStandardModule(ModuleType.COMMON_EMV);
		return emvModule.getLastTransactionInfo(infoType);
	}
	
	 /**
     * 初始化 设备信息
     */
    private void initDeviceInfo(){
   	 SecurityModule secModule = (SecurityModule) device.getStandardModule(ModuleType.COMMON_SECURITY);
   	 deviceInfo = secModule.getDeviceInfo();
    }
    
    /**
     * 按长度前缀拆分加密数据
     * @param endata
     * @return
     */
    private List<byte[]> dealEncriptData(byte[] endata){
   	 List<byte[]> bytelists = new ArrayList<byte[]>();
   	 if (endata == null){
   		 return bytelists;
   	 }
   	 try{
   		 int index = 0;
       	 // Each record is a one-byte length followed by that many bytes. A length that runs past
       	 // the end makes getSubBytes return null, and that null is still added to the list.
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
   	 // Returns null rather than a partial array when the requested range does not fit.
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
		TLVPackage tlvPackage = ISOUtils.newTlvPackage();
		// The TLV package is built before the check but is discarded when tag is negative or data
		// is null.
		if (tag < 0 || data == null ){
			return;
		}
		try {
			// Parameters are stored as GBK bytes and read back as GBK in getStringParams, so both
			// sides must use the same charset.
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
    	logger.debug("getStringParams getDeviceParams 正在获取设备参数 ————>");
    	TLVPackage tlvPackage = device.getDeviceParams(tag);
    	logger.debug("getStringParams getDeviceParams 获取设备参数成功 ————>");
		byte[] data = tlvPackage.getValue(tag);
		try {
			// A missing tag is returned as "", which callers such as doReversel treat as a count
			// of 0.
			if (data == null){
				logger.debug("getStringParams data=null ————>");
				return "";
			}
			String dataString = new String(data, "GBK");
			return dataString;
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
    	try{
    		// Tag 40706 holds the reversal flag ("1" = pending) and 40708 the remaining attempts;
    		// setting 3 allows up to three reports through doReversel.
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
    	setStringParams(40706, "0");
    	setStringParams(40708, "0");
    }
    
    /**
     * 冲正标志已置且剩余次数大于0时，上报冲正数据并返回true
     */
    private boolean doReversel(){
    	logger.debug("doReversel start ————>");
    	String reverselFlag = getStringParams(40706);
    	logger.debug("reverselFlag: "+reverselFlag+"————>");
    	String reverselCountString = getStringParams(40708);
    	logger.debug("reverselCountString: "+reverselCountString+"————>");
		onDisplayText(NewlandMe30PosLanguage.REVERSEL_FLAG_COLON.toString() + reverselFlag + ", " + NewlandMe30PosLanguage.REVERSEL_COUNT_COLON.toString() + reverselCountString);
		if ("".equals(reverselCountString)){
			reverselCountString = "0";
		}
		// Integer.valueOf throws NumberFormatException if the stored count is not a plain decimal
		// string; only an empty value is mapped to 0 above.
		int count = Integer.valueOf(reverselCountString);
		if ("1".equals(reverselFlag) && count > 0){
			// The remaining count is decremented before reporting, so each call consumes one
			// attempt even if the report below then fails; once it reaches 0 the reversal is no
			// longer reported although the flag stays "1".
			setStringParams(40708, String.valueOf(count-1));
			Hashtable<String, String> data = new Hashtable<String, String>();
		   	initDeviceInfo();
		   	data.put(CheckCardResultKey.deviceId.toString(), deviceInfo.getCsn());
		   	String vid = ISOUtils.hexString(deviceInfo.getManufacturerId());
		   	 // Branches are tested in order and indexOf matches anywhere in the hex string, so an
		   	 // id containing both "01" and "03" always takes the first branch. If no branch
		   	 // matches, tusn is left out of the result.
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
		   	// The card-check callback is fired first with PENDING_PROCESS, then the transaction
		   	// callback with TERMINATED, so listeners see the reversal as a terminated transaction.
		   	onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult.PENDING_PROCESS, data);
			Hashtable<String, String> dataHashtable = new Hashtable<String, String>();
			dataHashtable.put(OnlineProcessKey.orderId.toString(), getStringParams(40707));
			
			byte[] lastInfodata = getLastTransactionInfo(InfoType.LastReverselInfo);
	    	TLVPackage tlvPackage = ISOUtils.newTlvPackage();
	    	tlvPackage.unpack(lastInfodata);
			dataHashtable.put(OnlineProcessKey.reversalData.toString(), bytes2HexString(tlvPackage.getValue(57208)));
			// Takes the first 16 hex characters, i.e. the first 8 bytes of tag 57209; when the tag
			// is absent bytes2HexString yields "" and substring throws
			// StringIndexOutOfBoundsException.
			dataHashtable.put(OnlineProcessKey.pbocKsn.toString(), bytes2HexString(tlvPackage.getValue(57209)).substring(0, 16));
			onReturnTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, dataHashtable);
			logger.debug("doReversel return true ————>");
			return true;
		}
		logger.debug("doReversel return false ————>");
		return false;
    }
    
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
			// This logs the byte array reference, not its hex content.
			logger.debug("reversalData:" + tlvPackage.getValue(57208));
			// Same 16-character cut as in doReversel; it throws when tag 57209 is missing or
			// shorter than 8 bytes.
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
    
    private String convertTradeType(UMSSwipeBasic.TransactionType transactionType){
    	String tradeType = "";
    	switch (transactionType) {
		default:
			return tradeType;
		}
    }
    
    private boolean checkBTState(){
    	logger.debug("checkBTState :" +btstate.toString() +" ————>");
    	// Every state other than STATE_DISCONNECTED counts as connected.
    	boolean flag = !btstate.equals(TagConstent.BTDeviceInnerState.STATE_DISCONNECTED);
    	return flag;
    }
    
	static class logger {
        private static MyDeviceLogger umsLogger = DeviceLoggerFactory.getLogger("NewlandMe30Pos");
        private static DeviceLogger newlandLogger = com.newland.mtype.log.DeviceLoggerFactory.getLogger("NewlandMe30Pos");

       public static void debug(String message) {
    	   umsLogger.debug(message);
    	   newlandLogger.debug(message);
       }
       
       /**
        * Error messages are written at debug level on both loggers.
        */
       public static void error(String message){
    	   umsLogger.debug(message);
    	   newlandLogger.debug(message);
       }
	}
}
