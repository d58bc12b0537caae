package com.newland.umsswipe.impl;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;
import com.newland.mtype.Device;
import com.newland.mtype.ModuleType;
import com.newland.mtype.common.NewlandMe30PosLanguage;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.module.common.keyboard.KeyBoard;
import com.newland.mtype.module.common.keyboard.KeyMode;
import com.newland.mtype.module.common.lcd.LCD;
import com.newland.mtype.module.common.lcd.LoadMenuResult;
import com.newland.mtype.module.common.lcd.menu.MenuObj;
import com.newland.mtype.module.common.lcd.menu.MenuRoot;
import com.newland.mtype.module.common.printer.PrinterResult;
import com.newland.umsswipe.log.DeviceLoggerFactory;
import com.newland.umsswipe.log.MyDeviceLogger;
import com.newland.umsswipe.log.RunningModel;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class NewlandMe30Pos implements UMSSwipeICC {

	private Device device;

	Hashtable<String, String> data;//中间传递数据

	private UMSSwipeICCDelegate umsSwipeBasicDelegate;


	/**
	 * The handler is bound to the looper of the thread that creates this object. It only runs
	 * posted Runnables, so incoming messages are ignored.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

		}
	};

	/**
	 * Every message is written to both the UMS logger and the Newland logger under the same tag.
	 */
	static class logger {
		private static MyDeviceLogger umsLogger = DeviceLoggerFactory
				.getLogger("NewlandMe30Pos");
		private static DeviceLogger newlandLogger = com.newland.mtype.log.DeviceLoggerFactory
				.getLogger("NewlandMe30Pos");

		public static void debug(String str) {
			umsLogger.debug(str);
			newlandLogger.debug(str);
		}

		public static void error(String str) {
			umsLogger.debug(str);
			newlandLogger.debug(str);
		}

	}



	/**
	 * Maps a four-character manufacturer code to a vendor name. An unknown code gives an empty
	 * string, and a null code throws NullPointerException.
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
	 * Maps a four-character model code to a model name. "D200" is matched as the literal text, not
	 * a digit code. An unknown code gives an empty string.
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
	 * Every on* method posts its callback through mHandler, so the delegate runs on the handler's
	 * thread instead of the caller's. The delegate is checked for null when the callback runs, not
	 * when it is posted, so one cleared in between gets no call.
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

	private void onError(final UMSSwipeBasic.ErrorCode errorCode, final String error) {
		// Errors are logged before they are posted, so the log entry comes before the delegate
		// callback.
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

	/**
	 * The full PAN still goes to the delegate. Only the log line is masked, and a PAN of four
	 * digits or fewer is logged as "****" alone.
	 */
	private void onReturnPAN(final String pan) {
		// only the last four digits of the card number are logged
		String maskedPan = pan == null ? null
				: (pan.length() > 4 ? "****" + pan.substring(pan.length() - 4) : "****");
		logger.error("PAN:"+ maskedPan);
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
	 * NORMAL maps to OK and OUTOF_PAPER maps to NO_PAPER. Every other printer state, including
	 * null, maps to FAIL.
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

	private void onReturnUpgradeFirmwareProgress(final UMSSwipeBasic.UpgradeFirmwareInfo arg0, final String arg1) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
                if (umsSwipeBasicDelegate != null) {
                    umsSwipeBasicDelegate.onReturnUpgradeFirmwareProgress(arg0, arg1);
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
	/**
	 * totalNum and items are passed as given, and the list is not copied before it is posted.
	 */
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
	 * This sets a static flag, so it affects every logger that reads RunningModel, not just this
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
		// The LCD module is fetched on every call, so device must already be set. If it is not,
		// this throws NullPointerException.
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
		LCD lcd=((LCD) device.getStandardModule(ModuleType.COMMON_LCD));
		return lcd.loadMenu(root,timeout,timeunit);
	}
	// 启动上次下载好的菜单
	public String launchMenu(long timeout, TimeUnit timeUnit){
		LCD lcd=((LCD) device.getStandardModule(ModuleType.COMMON_LCD));
		return lcd.launchMenu(timeout,timeUnit);
	}
	/**
	 * The buttons are added in the map's insertion order, because a LinkedHashMap keeps that
	 * order. The load times out after 30 seconds, and showtime is not used.
	 */
	public LoadMenuResult loadTestMenu(LinkedHashMap<String,String> menuData, int showtime){
		MenuRoot menu = MenuRoot.newInstance();
		Set<Map.Entry<String, String>> entrySet = menuData.entrySet();
		Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
		while(iterator.hasNext()){
			Map.Entry<String, String> next = iterator.next();
			menu.addSubMenu(MenuObj.createButtonMenu(next.getKey(), next.getValue()));
		}
		LoadMenuResult loadMenuResult = loadMenu(menu, 30, TimeUnit.SECONDS);
		return loadMenuResult;
	}
	/**
	 * Breaks text into lines of at most 20 bytes, measured in GBK. In GBK an ASCII character takes
	 * 1 byte and a Chinese character takes 2. Line breaks are "\r\n". An empty string returns an
	 * empty string. A null string throws NullPointerException.
	 */
	public String divideStringByPage(String str){
		Charset encode=Charset.forName("GBK");
		StringBuilder sb=new StringBuilder();
		int pos=0;
		// Walks the string one char at a time, so a surrogate pair is encoded as two separate
		// halves.
		for(int i=0;i<str.length();i++){
			String substring = str.substring(i, i+1);
			byte[] bytes = substring.getBytes(encode);
			int len = bytes.length;
			pos+=len;
			// The line is exactly full, so the char stays on it and the break goes after it. For
			// example, ten Chinese characters are 20 bytes, so they fill one line.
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
	 * Shows the wrapped text on the device and waits up to showtime seconds for Enter or Cancel.
	 * It returns the byte reported by the keyboard module.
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
	 * Only the name:value pair is wrapped. A line that the caller appends afterwards is not
	 * counted toward the 20-byte width.
	 */
	private void append(StringBuilder sb,String name,String value){
		sb.append(divideStringByPage(name+":"+value));
	}
	private void appendLine(StringBuilder sb,String name ,String value){
		append(sb,name,value);
		sb.append("\r\n");
	}
	private void appendLine(StringBuilder sb,String value){
		sb.append(value);
		sb.append("\r\n");
	}

	/**
	 * Null or empty text gives zero instead of an exception. Text that is not a number still
	 * throws NumberFormatException.
	 */
	private BigDecimal parseDecimal(String str){
		if (!TextUtils.isEmpty(str)) {
			return  new BigDecimal(str);
		}
		return  BigDecimal.ZERO;
	}


}
