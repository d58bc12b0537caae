package com.newland.umsswipe.impl;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.common.NewlandMe30PosLanguage;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.module.common.emv.CAPublicKey;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.module.common.iccard.ICCardModule;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;
import com.newland.umsswipe.log.DeviceLoggerFactory;
import com.newland.umsswipe.log.MyDeviceLogger;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class NewlandMe30Pos implements UMSSwipeICC {
	static class logger {
		private static MyDeviceLogger umsLogger = DeviceLoggerFactory
				.getLogger("NewlandMe30Pos");
		private static DeviceLogger newlandLogger = com.newland.mtype.log.DeviceLoggerFactory
				.getLogger("NewlandMe30Pos");

		public static void debug(String msg) {
			umsLogger.debug(msg);
			newlandLogger.debug(msg);
		}

		/**
		 * Errors are written at debug level to both loggers, the same as debug messages.
		 */
		public static void error(String msg) {
			umsLogger.debug(msg);
			newlandLogger.debug(msg);
		}
	}
	private boolean isReversel = false;
	public static final Integer TIMEOUT = 60;
	private Device device;
	private EmvTransController controller;
	Hashtable<String, String> data;
	private com.newland.mtype.module.common.iccard.ICCardType icCardType;
	private UMSSwipeBasic.PbocOption pbocOptionNow;
	public enum OnlineProcessKey {
		cardSeqNum, PAN, pbocKsn, icData, trackKsn, encTrack2Ex, pinKsn, encPIN, respCode, authCode, orderId, scriptData, tcData, reversalData,tusn,SN
	}
	@Override
	public void updateAID(final UMSSwipeBasic.Operation operation, final String aid) {
		// Runs on a new thread, so results arrive through callbacks and never on the caller's
		// thread.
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
							// Only REMOVE_ALL may be called with a null or empty AID; ADD and
							// REMOVE stop here with INPUT_INVALID and no result callback.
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
						
						// As with AIDs, only REMOVE_ALL accepts an empty RID; the other operations
						// report INPUT_INVALID and return without a result callback.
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
								
								// The TLV string must carry tags 9F06 (RID), 9F22 (key index),
								// DF02 to DF07; a missing tag leads to an exception that is
								// reported as a failed RID update.
								byte[] rid1 = tlvPackage.getValue(0x9F06);
								byte[] i1 = tlvPackage.getValue(0x9F22);
								// The index bytes are read as one big-endian integer over their
								// whole length, e.g. 0x0A gives 10.
								int index = ISOUtils.bytesToInt(i1, 0, i1.length,true);
								// DF06 and DF07 are read as hex text and then parsed as decimal,
								// so a value byte 0x01 becomes the string "01" and then the int 1.
								int hashAlgorithmIndicator = Integer.valueOf(ISOUtils.hexString(tlvPackage.getValue(0xDF06)));
								int publicKeyAlgorithmIndicator = Integer.valueOf(ISOUtils.hexString(tlvPackage.getValue(0xDF07)));
								byte[] modulus = tlvPackage.getValue(0xDF02);
								byte[] exponent = tlvPackage.getValue(0xDF04);
								byte[] sha1CheckSum = tlvPackage.getValue(0xDF03);
								// The expiry date bytes are turned into a String with the platform
								// default charset.
								String expirationDate = new String(tlvPackage.getValue(0xDF05));
								CAPublicKey capk = new CAPublicKey(index, hashAlgorithmIndicator, publicKeyAlgorithmIndicator,
										modulus, exponent, sha1CheckSum, expirationDate);
								emvModule.addCAPublicKey(rid1, capk);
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

					// These options end the EMV flow here without second issuance, so icData,
					// authCode and pbocKsn are never read for them.
					if (pbocOptionNow.equals(UMSSwipeBasic.PbocOption.ONLINE_CANCEL) 
							||  pbocOptionNow.equals(UMSSwipeBasic.PbocOption.ONLINE_REFUND) 
							|| UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL.equals(pbocOptionNow)
							|| UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID.equals(pbocOptionNow)
							|| UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE.equals(pbocOptionNow)) { // 撤销、退货、预授权撤销、预授权完成撤销、预授权完成
							controller.finishEmv();
						return;
					}
					// A failure while filling the request is reported but not rethrown, so
					// secondIssuance still runs with whatever fields were set before the failure.
					try {
						String ic55string = getString(resultData.get(OnlineProcessKey.icData.toString()));//ic55域 
						String authCode = getString(resultData.get(OnlineProcessKey.authCode.toString())); // 授权码

						request.setAuthorisationResponseCode(respCode);
						request.setEnIC55(ISOUtils.hex2byte(ic55string));
						// The authorisation code is passed on only when it is exactly 6 characters
						// and is not the literal text "null"; otherwise the request carries none.
						if(authCode != null && !"".equals(authCode) && !"null".equals(authCode) && authCode.length() == 6 )
							request.setAuthorisationCode(authCode.getBytes());
						
						String pbocksnString = getString(resultData.get(OnlineProcessKey.pbocKsn.toString()));
						// Only the first 8 bytes of the decoded pbocKsn are copied, so the input
						// must hold at least 8 bytes of hex; the last 2 bytes of the 10-byte KSN
						// stay zero. An empty string leaves an all-zero KSN.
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
					// Even when the reversal step throws, cancelEmv is still reached only if
					// doReversel1 itself did not throw, because both share this try.
					try {
						
						// A reversal is attempted at most once; the flag stays true after a
						// successful attempt, and noNeedReversel can also suppress it.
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
		// Each tag is written with the byte form produced by ISOUtils.intToBytes, and tags follow
		// the set's iteration order.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		for (Integer tag : tagList) {
			byte[] bs = ISOUtils.intToBytes(tag, true);
			try {
				bos.write(bs);
			} catch (IOException e) {
				// Any write failure is turned into an unchecked DeviceRTException with code -100.
				throw new DeviceRTException(-100,
						"init trans context required tag failed!");
			}
		}
		return bos.toByteArray();
	}
	private String getString(String tmp){
		return tmp==null?"":tmp;
	}
	
	@Override
	public void powerOnIcc(UMSSwipeBasic.ICCardType icCardType) {
		// The SDK card type is stored before the device check so that powerOffIcc and sendApdu use
		// it later; an unmapped type leaves it null.
		this.icCardType=getSDKICCardType(icCardType);
		try {
			if(!checkBTState()) {
				onNoDeviceDetected();
				return;
			}
	
			ICCardModule icModule = (ICCardModule) device.getStandardModule(ModuleType.COMMON_ICCARD);
			// The slot is always IC1, and the card type is passed as the ordinal of the
			// UMSSwipeBasic enum, not of the mapped SDK type.
			byte[] art = icModule.powerOn(ICCardSlot.IC1, icCardType.ordinal());
			String artString=bytes2HexString(art);
			// The reported length is the hex string length, so a 10-byte ATR gives 20.
			onReturnPowerOnIccResult(true,"FF",artString,artString.length());//SDK没有返回ksn，因此手动传了一个"FF";
		} catch (Exception e) {
			e.printStackTrace();
			onReturnPowerOnIccResult(false, "","", 0);
		}
	}
	private com.newland.mtype.module.common.iccard.ICCardType getSDKICCardType(UMSSwipeBasic.ICCardType icCardType) {
		// Returns null for any card type not listed below.
		com.newland.mtype.module.common.iccard.ICCardType icCardType2=null;
		if(icCardType==UMSSwipeBasic.ICCardType.AT24CXX){
				icCardType2=com.newland.mtype.module.common.iccard.ICCardType.AT24CXX;
		}else if(icCardType==UMSSwipeBasic.ICCardType.AT88SC102){
			icCardType2=com.newland.mtype.module.common.iccard.ICCardType.AT88SC102;
		}else if(icCardType==UMSSwipeBasic.ICCardType.AT88SC1604){
			icCardType2=com.newland.mtype.module.common.iccard.ICCardType.AT88SC1604;
		}else if(icCardType==UMSSwipeBasic.ICCardType.AT88SC1608){
			icCardType2=com.newland.mtype.module.common.iccard.ICCardType.AT88SC1608;
		}else if(icCardType==UMSSwipeBasic.ICCardType.CPUCARD){
			icCardType2=com.newland.mtype.module.common.iccard.ICCardType.CPUCARD;
		}else if(icCardType==UMSSwipeBasic.ICCardType.SLE44X2){
			icCardType2=com.newland.mtype.module.common.iccard.ICCardType.SLE44X2;
		}else if(icCardType==UMSSwipeBasic.ICCardType.SLE44X8){
			icCardType2=com.newland.mtype.module.common.iccard.ICCardType.SLE44X8;
		}
		return icCardType2;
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
			// Waits up to TIMEOUT seconds for the card response; the reported length is in hex
			// characters, twice the byte count.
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
	@Override
	public void confirmTransaction() {
		try {	
			if(!checkBTState()) {
			onNoDeviceDetected();
			return;
			}
			// Both parameters are set to "0"; an exception is only printed, and no callback
			// reports the outcome.
			setStringParams(40706, "0");
			setStringParams(40708, "0");
		}  catch ( Exception e) {
		e.printStackTrace();
		}
	}

	
}
