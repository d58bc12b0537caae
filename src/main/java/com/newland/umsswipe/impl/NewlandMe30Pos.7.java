package com.newland.umsswipe.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.chinaums.umsswipe.api.UMSSwipeBasic.PrintInfoResult;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.newland.mtype.Device;
import com.newland.mtype.ModuleType;
import com.newland.mtype.common.NewlandMe30PosLanguage;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.module.common.lcd.LCD;
import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.printer.PrinterResult;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.newland.mtype.module.common.security.GetDeviceInfo;
import com.newland.mtype.module.common.security.SecurityModule;
import com.newland.mtype.util.ISOUtils;
import com.newland.umsswipe.log.DeviceLoggerFactory;
import com.newland.umsswipe.log.MyDeviceLogger;
import java.util.concurrent.TimeUnit;

/**
 * Drives the device printer for the UMS swipe API; the print result is reported asynchronously
 * through onReturnPrintInfoResult rather than returned.
 */
public class NewlandMe30Pos implements UMSSwipeICC {

	private Device device;
	private PrintInfoResult infoResult = PrintInfoResult.OK;

	private GetDeviceInfo deviceInfo;
	/**
	 * Passed as the timeout to every printer.print and printBytes call below.
	 */
	public static final Integer TIMEOUT = 60 ;//超时时间（单位秒）

	
	/**
	 * Sends each message to both the UMS logger and the Newland logger so the two logs stay in
	 * step.
	 */
	static class logger{
		private static MyDeviceLogger umsLogger = DeviceLoggerFactory.getLogger("NewlandMe30Pos");
		private static DeviceLogger newlandLogger = com.newland.mtype.log.DeviceLoggerFactory.getLogger("NewlandMe30Pos");
		
		public static void debug(String msg){
			umsLogger.debug(msg);
			newlandLogger.debug(msg);
		}
		
		public static void error(String msg){
			umsLogger.debug(msg);
			newlandLogger.debug(msg);
		}
		
	}

	@Override
	public void printInfo(final int pageCount, final String printData) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int liness = 3;
				String lineSeparator = "\n";
				String displayTips = "*";
				Printer printer;
				PrinterStatus printerStatus = PrinterStatus.BUSY;
				PrintInfoResult infoResult;
				String data = printData;
				try {
					// The device must be connected before any module is fetched; otherwise no
					// result is reported, only onNoDeviceDetected.
					if (!checkBTState() || device == null) {
						onNoDeviceDetected();
						return;
					}
					SecurityModule securityModule = (SecurityModule) device.getStandardModule(ModuleType.COMMON_SECURITY);
					deviceInfo = securityModule.getDeviceInfo();
					// The device state reported by the security module decides whether printing is
					// offered at all; an unsupported device gets NOT_SUPPORTED before the printer
					// is touched.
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
					// The status is read once after init; only NORMAL starts the print loop, and
					// every other status ends the job immediately.
					switch (printerStatus) {
						case NORMAL:
							line = "";
							int maxLength = 500; 
							// Each pass takes one newline-terminated command from data, or the
							// whole tail when no newline remains, until both data and the buffer
							// are empty.
							while (true) {
								// The job is finished only when nothing is left to print, so the
								// final status check covers the last chunk that was sent.
								if (data.length() <= 0 && stringBuffer.toString().length() <=0) {
									printerStatus = printer.getStatus();
									infoResult = null;
									switch (printerStatus) {
										case NORMAL:
											infoResult = PrintInfoResult.OK;
											lcd.clearScreen();
											lcd.drawWithinTime(NewlandMe30PosLanguage.PRINT_SUCC.toString(), liness);
											Thread.sleep(3000);
											break;
										case OUTOF_PAPER:
											infoResult = PrintInfoResult.NO_PAPER;
											lcd.clearScreen();
											lcd.drawWithinTime(NewlandMe30PosLanguage.ERR_PRINTER_OUT_OF_PAPER.toString(), liness);
											break;
									}
									logger.debug("《《《打印结束！");
									onReturnPrintInfoResult(infoResult);
									break;
								}
								int len = data.length();
								int p = data.indexOf(lineSeparator); // 获取回车位置
								logger.debug("打印数据长度："+len+"回车位置："+p);
								if (p != -1) {
									// The command keeps its trailing newline, so the buffered text
									// prints with its original line breaks.
									line = data.substring(0, p + 1);// 取得指令
									logger.debug("打印指令："+line);
									data = data.substring(p + 1);
									int pauseIndex = line.indexOf("*pause");
									// Buffered text is flushed first so it comes out before the
									// pause rather than after it.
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
													lcd.drawWithinTime(NewlandMe30PosLanguage.ERR_PRINTER_OUT_OF_PAPER.toString(), liness);
												} else {
													infoResult = PrintInfoResult.FAIL;
													lcd.clearScreen();
													lcd.drawWithinTime(NewlandMe30PosLanguage.ERR_PRINT_FAIL.toString(), liness);
												}
												onReturnPrintInfoResult(infoResult);
												return;
											}
											System.out.println("------------------------打印结果："+pr);
											stringBuffer = new StringBuffer();
										} catch (Exception e) {
											lcd.clearScreen();
											lcd.drawWithinTime(NewlandMe30PosLanguage.ERR_PRINT_FAIL.toString(), liness);
											e.printStackTrace();
											onReturnPrintInfoResult(PrintInfoResult.FAIL);
											return;
										}
										// The pause time runs from just after "*pause" up to, but
										// not including, the trailing newline, with spaces
										// removed; "*pause 2\n" gives "2".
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
												line = line.substring(imgId);
												// The size token starts at offset 9 of the command
												// and ends at the next space; it has the form
												// width*height, so "384*200" gives width 384 and
												// height 200.
												int sid = line.indexOf(" ", 9);
												String mediaStyle = line.substring(9, sid);
												// A missing space, a missing "*" or a non-numeric
												// size throws and fails the whole job with FAIL.
												width = Integer.valueOf(mediaStyle.substring(0, mediaStyle.indexOf(displayTips)));
												height = Integer.valueOf(mediaStyle.substring(mediaStyle.indexOf(displayTips) + 1, mediaStyle.length()));
											} catch (Exception e) {
												lcd.clearScreen();
												lcd.drawWithinTime(NewlandMe30PosLanguage.ERR_PRINT_FAIL.toString(), liness);
												e.printStackTrace();
												onReturnPrintInfoResult(PrintInfoResult.FAIL);
												return;
											}
											dataIndex = line.indexOf("data:");
										}
										if (dataIndex != -1) {
											String hexImg = "";
											// The seven characters after "data:" form a size
											// field; the Base64 image text starts 12 characters
											// after "data:" and runs up to the newline.
											int beginIndex = dataIndex + "data:".length();
											int endIndex = beginIndex+7;
											try {
												String imgSize = line.substring(beginIndex, endIndex);
												pr = PrinterResult.NORMAL;
												// Text buffered before the image is printed first so
												// the output keeps its order.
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
																		.toString(), liness);
													} else {
														infoResult = PrintInfoResult.FAIL;
														lcd.clearScreen();
														lcd.drawWithinTime(
																NewlandMe30PosLanguage.ERR_PRINT_FAIL
																		.toString(), liness);
													}
													onReturnPrintInfoResult(infoResult);
													return;
												} else {
													stringBuffer = new StringBuffer();
												}
												hexImg = line.substring(dataIndex+12, p);
												// The command header up to the start of the Base64
												// text is printed on its own line before the image
												// rows.
												String headString = line.substring(0, dataIndex+12);
												byte[] input = Base64.decode(
		                                                hexImg, Base64.NO_WRAP);
		                                        Bitmap baseMap = BitmapFactory
		                                                .decodeByteArray(input, 0,
		                                                        input.length);
		                                        // The decoded bitmap is scaled to the width and
		                                        // height from the command before it is converted to
		                                        // printer rows.
		                                        baseMap = reSizeBitmap(baseMap,
		                                                width,
		                                                height);
												byte[][] bytes = bitmap2bytes(baseMap);
												int pixelsWidth = baseMap.getWidth();
												// The largest number of rows the printer takes in
												// one send depends on the pixel width of the scaled
												// bitmap.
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
																			.toString(), liness);
														} else {
															infoResult = PrintInfoResult.FAIL;
															lcd.clearScreen();
															lcd.drawWithinTime(
																	NewlandMe30PosLanguage.ERR_PRINT_FAIL
																			.toString(), liness);
														}
														onReturnPrintInfoResult(infoResult);
														return;
													} else {
														stringBuffer = new StringBuffer();
														int index = 0;
														byte[] TAILER = lineSeparator.getBytes();
														// 按打印机一次可接收的最大行数分段打印图片
														while (index < bytes.length-1) {
															int tl = Math.min(maxLines, bytes.length - index);
															byte[] lineB = new byte[0];
															for (int i=index;i<index + tl;i++) {
									                        	byte[] lineBytes = bytes[i]; 
																lineB = ISOUtils.concat(lineB, lineBytes); 
															}
															index = index+tl;
															lineB = ISOUtils.concat(lineB, TAILER);
															// Paper is checked before every chunk so an empty
															// printer stops the image partway with NO_PAPER.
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
												lcd.drawWithinTime(NewlandMe30PosLanguage.ERR_PRINT_FAIL_COLON.toString() + printerStatus.toString(), liness);
												e.printStackTrace();
												onReturnPrintInfoResult(PrintInfoResult.FAIL);
												return;
											}
										} else {
											try {
												byte[] p1 = stringBuffer.toString().getBytes("GBK");
												byte[] p0 = line.getBytes("GBK");
												// 如果缓存数据加上回车指令数据超过500字节，则先把缓存的打印掉，然后再缓存
												if (p1.length + p0.length < maxLength) {
													stringBuffer.append(line);
												} else {
													logger.debug("缓存长度："+stringBuffer.length()+" 缓存数据：\n"+stringBuffer.toString());
													pr = printer .print(stringBuffer.toString(), TIMEOUT, TimeUnit.SECONDS);
													infoResult = PrintInfoResult.OK;
													if (pr != PrinterResult.NORMAL) {
														if (pr == PrinterResult.OUTOF_PAPER) {
															infoResult = PrintInfoResult.NO_PAPER;
															lcd.clearScreen();
															lcd.drawWithinTime(NewlandMe30PosLanguage.ERR_PRINTER_OUT_OF_PAPER.toString(), liness);
														} else {
															infoResult = PrintInfoResult.FAIL;
															lcd.clearScreen();
															lcd.drawWithinTime(NewlandMe30PosLanguage.ERR_PRINT_FAIL_COLON.toString() + pr.toString(), liness);
														}
														onReturnPrintInfoResult(infoResult);
														return;
													} else {
														stringBuffer = new StringBuffer();
														// After a flush the current line starts the new
														// buffer, so it is printed on a later send rather
														// than dropped.
														stringBuffer.append(line);
													}
												}
											} catch (Exception e) {
												lcd.clearScreen();
												lcd.drawWithinTime(NewlandMe30PosLanguage.ERR_PRINT_FAIL.toString(), liness);
												e.printStackTrace();
												onReturnPrintInfoResult(PrintInfoResult.FAIL);
												return;
											}
										}
									}
								} else {// 未找到回车
									try {
										// When no newline is left, any buffered lines are printed
										// before the tail so the output order holds.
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
																	.toString(), liness);
												} else {
													infoResult = PrintInfoResult.FAIL;
													lcd.clearScreen();
													lcd.drawWithinTime(
															NewlandMe30PosLanguage.ERR_PRINT_FAIL
																	.toString(), liness);
												}
												onReturnPrintInfoResult(infoResult);
												return;
											} else {
												stringBuffer = new StringBuffer();
											}
										}
										if (data.getBytes("GBK").length > 500) {// 如果当前剩余数据大于maxLength， 则截取掉maxLength的长度进行缓存；
											// The size check uses GBK bytes, but the cut is made
											// in characters, so a 500-character chunk of
											// double-byte text can be larger than 500 bytes.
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
													lcd.drawWithinTime(NewlandMe30PosLanguage.ERR_PRINTER_OUT_OF_PAPER.toString(), liness);
												} else {
													infoResult = PrintInfoResult.FAIL;
													lcd.clearScreen();
													lcd.drawWithinTime(NewlandMe30PosLanguage.ERR_PRINT_FAIL.toString(), liness);
												}
												onReturnPrintInfoResult(infoResult);
												return;
											} else {
												stringBuffer = new StringBuffer();
											}
										} else {// 否则将剩余数据全部缓存后打印
											// The whole tail fits under the limit, so data is
											// emptied and the loop ends on its next pass.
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
																	.toString(), liness);
												} else {
													infoResult = PrintInfoResult.FAIL;
													lcd.clearScreen();
													lcd.drawWithinTime(
															NewlandMe30PosLanguage.ERR_PRINT_FAIL
																	.toString(), liness);
												}
												onReturnPrintInfoResult(infoResult);
												return;
											} else {
												stringBuffer = new StringBuffer();
											}
										}
									} catch (Exception e) {
										lcd.clearScreen();
										lcd.drawWithinTime(NewlandMe30PosLanguage.ERR_PRINT_FAIL.toString(), liness);
										e.printStackTrace();
										onReturnPrintInfoResult(PrintInfoResult.FAIL);
										return;
									}
								}
							}
							break;
						case OUTOF_PAPER:
							lcd.clearScreen();
							lcd.drawWithinTime(NewlandMe30PosLanguage.ERR_PRINTER_OUT_OF_PAPER.toString(), liness);
							onReturnPrintInfoResult(PrintInfoResult.NO_PAPER);
							break;
						default:
							lcd.clearScreen();
							lcd.drawWithinTime(NewlandMe30PosLanguage.ERR_PRINT_FAIL_OTHER.toString(), liness);
							onReturnPrintInfoResult(PrintInfoResult.FAIL);
							break;
					}
				} catch (Exception e) {
					// The LCD message is best effort; if showing it also fails, FAIL is still
					// reported.
					try {
						LCD lcd = (LCD) device.getStandardModule(ModuleType.COMMON_LCD);
						lcd.clearScreen();
						lcd.drawWithinTime(NewlandMe30PosLanguage.ERR_PRINT_FAIL.toString(), liness);
					} catch (Exception e2) {
						e.printStackTrace();
					}
					e.printStackTrace();
					onReturnPrintInfoResult(PrintInfoResult.FAIL);
				}
			}
		}).start();
	}

}
