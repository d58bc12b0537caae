package com.newland.umsswipe.impl;

import android.os.Handler;
import android.text.TextUtils;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.newland.mtype.Device;
import com.newland.mtype.ModuleType;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.common.NewlandMe30PosLanguage;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.cardreader.OpenCardReaderEvent;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.security.AuthorizeDeviceResponse;
import com.newland.mtype.module.common.security.GetDeviceInfo;
import com.newland.mtype.module.common.security.SecurityModule;
import com.newland.mtype.module.common.swiper.ReadUmsSwiperResult;
import com.newland.mtype.module.common.swiper.SwipRespCode;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtype.module.common.swiper.TrackSecurityPaddingType;
import com.newland.mtype.util.ISOUtils;
import com.newland.umsswipe.log.DeviceLoggerFactory;
import com.newland.umsswipe.log.MyDeviceLogger;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

public class NewlandMe30Pos implements UMSSwipeICC {
	/**
	 * 交易下发数据各个key
	 *
	 */
	public enum CheckCardResultKey {
		/**
		 * 磁道密钥序列化
		 */
		trackKsn("trackKsn"),
		/**二磁道掩码*/
		maskedPAN("maskedPAN"),
		/**持卡人姓名*/
		cardholderName("cardholderName"),
		/**过期日期*/
		expiryDate("expiryDate"),
        /**服务码*/
        serviceCode("serviceCode"),
        /**二磁道密文*/
        encTrack2Ex("encTrack2Ex"),
		/*刷卡设备唯一标识*/
		deviceId("deviceId"),
        encTrack2RSA("encTrack2RSA"),
		/**安全模块授权得到的加密数据*/
		authData("authData");
		private String value;

		private CheckCardResultKey(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}
	
	/**交易过程中需要发送的数据字段*/
	public enum OnlineProcessKey {
		/**卡序列号*/
		cardSeqNum,
		/**二磁道掩码*/
		PAN,
		/**IC卡密钥序列化**/
		pbocKsn,
		/**IC卡55域数据*/
		icData,
		/**磁道密钥序列化**/
		trackKsn,
		/**二磁道密文*/
		encTrack2Ex,
		/**PIN密钥序列化*/
		pinKsn,
		/**PIN密文*/
		encPIN,
		/**返回代码*/
		respCode,
		/**授权码*/
		authCode,
		orderId,
		/**脚本数据*/
		scriptData,
		tcData,
		/**冲销数据*/
		reversalData,
		/**返回刷卡设备唯一标示*/
		tusn,
		SN;
	}

	/** 刷卡操作的等待时间 */
	public static final Integer TIMEOUT = 60;

	private Boolean isICcardTrade = false;

	ReadUmsSwiperResult readSwiperResult;

	private UMSSwipeBasic.PbocOption pbocOptionNow;
	
	/**金额*/
	private String amountString;

	private GetDeviceInfo deviceInfo;

	private EmvTransController controller;

	private Device device;

	private String orderIdNow;

	private boolean isCancel = false;

	/**
	 * This holds a single device event and lets the caller block until it arrives. isClosed stops
	 * startWait from waiting when the event was posted before the wait began. Each instance serves
	 * one wait.
	 */
	private class EventHolder<T extends DeviceEvent> implements DeviceEventListener<T> {
		private final Object syncObj = new Object();
		private boolean isClosed = false;
		private T event;

		/**
		 * Returning null leaves the choice of dispatch thread to the device library.
		 */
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
	 * Every message is written to both the UMS logger and the Newland logger under the same tag.
	 */
	static class logger {
		private static MyDeviceLogger umsLogger = DeviceLoggerFactory.getLogger("NewlandMe30Pos");
		private static DeviceLogger newlandLogger = com.newland.mtype.log.DeviceLoggerFactory.getLogger("NewlandMe30Pos");
		public static void debug(String msg){
			umsLogger.debug(msg);
			newlandLogger.debug(msg);
		}
		public static void error(String msg) {
			umsLogger.debug(msg);
			newlandLogger.debug(msg);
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
		// Shorter order IDs are rejected before the substring below, which would otherwise fail.
		if (orderId.length() < 12) {
			logger.error("orderId.length() < 12 ————> ");
			onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, NewlandMe30PosLanguage.ERR_ORDER_ID_LESS_THAN_12.toString());
			return;
		}
		// Only the last 12 characters are kept, because they are BCD-packed into the reader data.
		// For example, "AB123456789012" becomes "123456789012".
		orderId = orderId.substring(orderId.length()-12);

		/*侦测刷卡设备*/
		UMSSwipeBasic.CheckCardResult checkCardResult = UMSSwipeBasic.CheckCardResult.NONE;/*返回结果*/
		// The amount arrives in fen and is turned into yuan with two decimals. For example, 12345
		// becomes 123.45, and 1234.5 becomes 12.345, which rounds half-down to 12.34.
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
		amountString = tradeAmount.toString();
		logger.debug("amount = "+tradeAmount+"—————>");
		/*存放下发的交易信息（tradeInfo）*/
		Hashtable<String, String> dataHashtable = new Hashtable<String, String>();
		try {
			StringBuilder allMessage = new StringBuilder();
			// The amount line is shown only for a positive amount, and never for GET_TRACK2 or the
			// BEA options.
			if (amount.compareTo(new BigDecimal(0)) > 0&& !UMSSwipeBasic.PbocOption.GET_TRACK2.equals(pbocOption)&&
					!UMSSwipeBasic.PbocOption.BEA_ONLINE_PAY.equals(pbocOption)&&!UMSSwipeBasic.PbocOption.BEA_CNY_ONLINE_PAY.equals(pbocOption)) {
				/*金额是否显示*/
				allMessage.append(NewlandMe30PosLanguage.AMOUNT_COLON.toString());
				switch (NewlandMe30PosLanguage.getLanguage()) {
				case Chinese:
					// An empty symbol or "￥" is followed by the unit word after the amount, "$" is
					// placed directly in front, and any other symbol is separated from the amount
					// by a space.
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
			// The two line breaks put the action tip on a separate line below the amount, or below
			// nothing when no amount is shown.
			allMessage.append("\r\n");
			allMessage.append("\r\n");
			/*
			 * 操作提示居中显示：GBK编码下汉字占两格，字母数字占一格
			 */
			int lineWidth = 20;//每行显示宽度
			String firstLine = actionTip;
			// Centering counts GBK bytes, so a Chinese character takes two columns. Four Chinese
			// characters are 8 bytes, giving (20-8)/2 = 6 leading spaces. A tip wider than 20
			// bytes gives a negative count and gets no padding.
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
			// This blocks the calling thread until the reader posts its open event, which may take
			// up to TIMEOUT seconds.
			openLinster.startWait();
		} catch (Exception e) {
		    e.printStackTrace();
			cardReader.closeCardReader();
			// A timeout while opening is reported as NO_RESPONSE with an empty table, and any
			// other failure as BAD_SWIPE with null. The reader is closed in both cases.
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
		// A user cancel, or no reader opened, reports NONE rather than an error.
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

		// The reader data is the BCD of the 12-character order ID followed by the BCD of
		// trackRandom. The swiper, qPBOC and EMV paths all receive this same array.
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
		     	// authRandom is passed twice, once hex-decoded and once as its raw character
		     	// bytes.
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

			// A failed read returns BAD_SWIPE with a null table, unlike the exception path above,
			// which passes an empty one.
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
				// The field is 7 bytes: 4 bytes of expiry date followed by a 3-byte service code.
				// Any other length leaves the expiry date and service code out.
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

				// The addition data is laid out as a 2-byte big-endian length, then the cardholder
				// name of that length, then 16 more bytes. Only the name is stored in the table.
				byte[] addition = readSwiperResult.getAdditionData();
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
			// When the card-info confirmation is declined, the method returns without any
			// check-card result callback.
			if (!confirmCardInfo(amountString, track2Pan, expiryDate)){
				return;
			}

			//安全模块授权得到加密数据（authData）
			SecurityModule securityModule = (SecurityModule) device.getStandardModule(ModuleType.COMMON_SECURITY);
			AuthorizeDeviceResponse authorizeDeviceResponse = securityModule.authorizeDevice(ISOUtils.str2bcd(authRandom, true));

			//放入交易信息（tradeInfo）中
			hashTable.put(CheckCardResultKey.authData.getValue(), bytes2HexString(authorizeDeviceResponse.getAuthOutputData()));

			//按厂商代码拼接tusn
			String vid = ISOUtils.hexString(deviceInfo.getManufacturerId());
			// The checks run in this order and the first match wins. The hex string may contain
			// several of these pairs, so reordering the branches can change the tusn. If none
			// match, no tusn is stored.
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

			// A declined online confirmation also ends the method without a result callback.
			if (!confirmOnlineTransaction(amountString)){
				return;
			}

			onReturnCheckCardResult(checkCardResult, hashTable);
			break;

		case COMMON_NCCARD:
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
			// The contactless result is returned before startQpboc, and it is returned even if
			// gathering the device data threw, in which case the table may be partly filled.
			onReturnCheckCardResult(checkCardResult, qpassHashTable);
			isICcardTrade=true;
			logger.debug(NewlandMe30PosLanguage.CONTACTLESS_TRADE_PARAMETERS_COLON.toString());
			logger.debug("pbocOption:" +pbocOption + "\ntradeAmount:" + tradeAmount + "\norderId:" + orderId + "\nidentifier:" +identifier + "\nflowbcd:"+ Arrays.toString(data));
			startQpboc(pbocOption, tradeAmount, data, orderId, identifier);
			break;

		case COMMON_ICCARD:
			checkCardResult = UMSSwipeBasic.CheckCardResult.ICC;
			EmvModule emvModule = (EmvModule) device.getStandardModule(ModuleType.COMMON_EMV);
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
				AuthorizeDeviceResponse authorizeDeviceResponse3 = securityModule3.authorizeDevice(ISOUtils.str2bcd(authRandom, true));
				emvHashTable.put(CheckCardResultKey.authData.getValue(), bytes2HexString(authorizeDeviceResponse3.getAuthOutputData()));
			// The check-card result goes out before onStartPboc and before EMV starts, so the
			// caller has the device data before any EMV callbacks.
			onReturnCheckCardResult(checkCardResult, emvHashTable);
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
                // Both flags are set before startEmvUMS, because the EMV controller listener may
                // run while that call is still in progress.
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
				controller.startEmvUMS(processedCode, innercode,tradeAmount,orderIdNow, identifier,forceOnline, data);
			} catch (Exception e) {
				e.printStackTrace();
				onError(UMSSwipeBasic.ErrorCode.UNKNOWN, NewlandMe30PosLanguage.ERR_TRANSACTION_OF_IC_CARD.toString());
				// If starting EMV throws, the error is reported first and the controller is then
				// cancelled so the card session does not stay open.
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

}
