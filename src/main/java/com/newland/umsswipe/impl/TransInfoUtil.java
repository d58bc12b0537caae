/*
 * Turns a PBOC transaction log read from a card into TransInfo entries. The bytes are rendered as
 * lowercase hex and split into entries on "3b". Each entry of at least 86 hex characters is then
 * read at fixed offsets: time, amount, a 20-byte GBK text field and a one-byte type code. Shorter
 * entries are skipped without error.
 */
package com.newland.umsswipe.impl;

import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.util.ISOUtils;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class TransInfoUtil {
	
	private static final String TAG = "TransInfoUtil";
	private static DeviceLogger logger = DeviceLoggerFactory
			.getLogger(TAG);


	public static ArrayList<TransInfo> getTransInfo(byte[] pbocLog) {
		ArrayList<TransInfo> transInfos = new ArrayList<TransInfo>();
		// A null log yields an empty list rather than an exception.
		if (pbocLog == null) {
			return transInfos;
		}
		String dataAllString = printHexString(pbocLog);
		String splite = "3b";
		// Entries are split on the hex text "3b". Because this also matches across byte boundaries
		// and inside data, a piece shorter than 88 characters is joined with the next, and again with
		// the one after, while together they are still under 88.
		String[] datas = dataAllString.split(splite);
		String[] dataString = new String[datas.length];
		// Counts the entries left after joining; only the first entryCount slots of dataString are
		// filled.
		int entryCount = datas.length;
		int k = 0;
		for (int i = 0; i < datas.length; i++) {
			// Example: pieces of length 40, 30 and 100 give 40+2+30 = 72, which is under 88, so
			// the first two merge and entryCount drops to 2. 72+2+100 is not under 88, so 72 and
			// 100 are stored as the two entries.
			if (datas[i].length() < 88 && i < datas.length - 1
					&& ((datas[i] + splite + datas[i + 1]).length() < 88)) {
				datas[i + 1] = datas[i] + splite + datas[i + 1];
				entryCount--;
			} else {
				dataString[k] = datas[i];
				k++;
			}
		}

		for (int i = 0; i < entryCount; i++) {
			String data = dataString[i];
			if (data.length() < 86) {
				continue;
			}
			TransInfo transInfo = new TransInfo();

			Calendar calendar = Calendar.getInstance();
			// The first two digits of the current year are put in front of the 12-character
			// yyMMddHHmmss field to make the 14-digit form that setFormatDate parses.
			String head = String.valueOf(calendar.get(Calendar.YEAR))
					.substring(0, 2);
			// Hex characters 0 to 11 hold the time and 13 to 23 the amount. Integer.parseInt reads
			// the amount as decimal, so a non-digit there throws NumberFormatException out of the
			// method.
			String alltime = head + data.substring(0, 12);
			// 相应时间
			transInfo.setTime(setFormatDate(alltime));
			// 交易金额
			transInfo.setAnmout(Integer.parseInt(data.substring(13, 24)));
			// Characters 84 and 85 are the single type byte passed to getType.
			transInfo.setType(getType(data.substring(84, 86)));
			try {
				// Characters 44 to 83 are 20 bytes decoded as GBK; the catch covers only an
				// unknown charset name.
				transInfo.setTrmn(new String(ISOUtils.hex2byte(data.substring(
					44, 84)), "gbk"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			logger.error(data.substring(44, 84));
			logger.error(transInfo.getTrmn());
			transInfos.add(transInfo);

		}
		return transInfos;
	}

	private static String printHexString(byte[] b) {
		StringBuffer stringBuffer = new StringBuffer();
		String string;
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xff stops negative bytes from becoming eight hex digits, and single
			// digits are zero-padded. Every byte therefore gives exactly two lowercase characters,
			// which the lowercase "3b" split relies on.
			string = Integer.toHexString(b[i] & 0xff);
			if (string.length() == 1) {
				string = '0' + string;
			}
			stringBuffer.append(string);
		}
		return stringBuffer.toString();
	}

	/**
	 * 格式化日期
	 */
	private static String setFormatDate(String pbocDate) {
		try {
			SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMddHHmmss");
			SimpleDateFormat format2 = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// A value that does not parse gives null as the time instead of an exception.
			Date date = format1.parse(pbocDate);
			return format2.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String getType(String hex) {
		String type = null;
		byte[] data = ISOUtils.hex2byte(hex);
		logger.debug("type:"+ Arrays.toString(data));
		// Cases compare the signed byte value; for example, hex "31" is 49 and hex "60" is 96. Any
		// code not listed returns null.
		switch (data[0]) {
		case 0:
			type = "消费";
			break;
		case 1:
			type = "取现";
			break;
		case 23:
			type = "充值撤销";
			break;
		case 49:
			type = "查余";
			break;
		case 64:
			type = "转账";
			break;
		case 96:
			type = "圈存-指定帐户";
			break;
		case 98:
			type = "圈存-非指定帐户";
			break;
		case 99:
			type = "圈存-现金圈存";
			break;
		}

		return type;
	}

}
