/*
 * Downloads firmware and configuration files to a terminal over a Bluetooth socket it is given,
 * using a framed request and acknowledge protocol. download and downloadWithHardConfig read a file
 * from disk, the latter first cutting a multi-file UNS container down to the sub files that match
 * a hardware config string. downloadBytes then sends a CRC frame, runs one sendFileData exchange
 * per file and ends with a closing frame. Each outgoing frame passes through sendFrame, which
 * marks an exchange busy under stateLock, arms timers and blocks until sendCondition opens; the
 * caller then waits on downloadCondition and acts on downloadState and readBuffer. Incoming bytes
 * go through receiveData, which rebuilds frames byte by byte with an XOR check and posts each one
 * to the static ctrlHandler, while outcomes are also reported by starting small notification
 * threads that receive this instance.
 */
package com.dorsaza.tms_for_noack;

import android.bluetooth.BluetoothSocket;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Message;

import com.dorsaza.liu.comm.api.ApiLog;
import com.dorsaza.liu.comm.api.DownloadCallback;
import com.dorsaza.utils.LogPrefix;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import lombok.SneakyThrows;

/**
 * One instance serves one socket, and its fields hold both the receive parser state and the
 * progress of the current download, so a second download on the same instance is refused while
 * downloading is set.
 */
public class BluetoothDownloader {

	// 蓝牙文件更新接口常量
	private static boolean ready = false;

	private static final String TAG = "landiDownload";
	private static final String VERSION = "1.1.5.0812";
	
	/**
	 * Negative error codes; ERR_CONNECT_FAILED, ERR_NOT_DOWNLOADING, ERR_DOWNLOADING and ERR_IO
	 * are returned by methods here, alongside the RESULT_ codes further down.
	 */
	public static final int ERR_NOT_OPEN = -1;

	public static final int ERR_CONNECT_FAILED = -2;

	public static final int ERR_SEND_FAILED = -3;

	public static final int ERR_TIMEOUT = -4;

	public static final int ERR_EXCHANGE_BUSY = -5;

	public static final int ERR_NOT_DOWNLOADING = -6;

	public static final int ERR_DOWNLOADING = -7;

	public static final int ERR_IO = -8;

	public static final int ERR_FILE_NOT_FOUND = -9;

	public static final int ERR_BAD_FILE = -10;

	public static final int ERR_CRC = -11;

	public static final int ERR_FORMAT = -12;

	public static final int ERR_UNSUPPORTED = -13;

	public static final int ERR_NO_MATCH_FILE = -17;

	public static final int ERR_ABORT = -18;

	public static final int ERR_GENERIC = -100;

	
	/**
	 * File type ids as detected by downloadBytes from a file header; sendFileData turns each of
	 * them except TYPE_UNS into the code byte of its type frame.
	 */
	public static final int TYPE_CTRL = 0;

	public static final int TYPE_USER = 1;

	public static final int TYPE_PARA = 2;

	public static final int TYPE_UNS = 3;

	public static final int TYPE_FONT = 4;

	public static final int TYPE_USCFG = 5;

	public static final int TYPE_DBCFG = 6;

	public static final int TYPE_PROMPT = 7;

	public static final int TYPE_BTFW = 8;

	public static final int TYPE_GM = 9;

	public static final int TYPE_NLP = 50;

	public static final int TYPE_NO_SUPPORT = 51;

	private static final int RETRY_COUNT = 3;

	/**
	 * Frame delimiters that receiveData requires at the start and at the end of every incoming
	 * frame.
	 */
	private static final byte STX = 0x02;

	private static final byte ETX = 0x03;

	private static final byte END_BLOCK = 0x17;

	private static final int STEP_0 = 0;

	private static final int STEP_1 = 1;

	private static final int STEP_2 = 2;

	private static final int STEP_3 = 3;

	private static final int STEP_4 = 4;

	private static final int STEP_5 = 5;

	private static final int STEP_6 = 6;


	/**
	 * Exchange state; the code sets 0 after a failed connect or on close, STATE_READY when idle, 3
	 * while sendFrame has a frame out, and 4 when receiveData hands a frame to ctrlHandler from
	 * the ready state.
	 */
	private int state;

	/**
	 * Idle state, and the only state from which receiveData moves on to 4 when it posts a
	 * completed frame.
	 */
	public static final int STATE_READY = 2;

	/**
	 * Result codes returned by sendFrame, sendFileData, downloadBytes and the public download
	 * methods; all of them except RESULT_BUSY are negative.
	 */
	public static final int RESULT_FAILED = -1;

	public static final int RESULT_SEND_FAILED = -2;

	public static final int RESULT_FILE_NOT_FOUND = -3;

	public static final int RESULT_FILE_ERROR = -4;

	public static final int RESULT_SEND_DATA_FAILED = -5;

	public static final int RESULT_IO_ERROR = -11;

	public static final int RESULT_TOO_LARGE = -12;

	public static final int RESULT_UNSUPPORTED = -13;

	public static final int RESULT_NO_MATCH = -14;

	public static final int RESULT_BUSY = 1;

	public static final int STATUS_ACK_TIMEOUT = 11;

	public static final int STATUS_EXCHANGE_TIMEOUT = 12;

	/**
	 * Frame currently being assembled by receiveData; replaced with a fresh instance after each
	 * complete frame and on construction.
	 */
	FrameBuffer frameBuffer = null;

	/**
	 * Running XOR over the type, frame number, length and data bytes of the frame being parsed; it
	 * is cleared only after an LRC matches.
	 */
	byte frameLrc = 0;

	boolean deviceOpen = false;

	/**
	 * Set when sendFrame accepts a frame and cleared by finishExchange or resetAndClose; while it
	 * is set sendFrame refuses every new frame.
	 */
	boolean exchanging = false;

	/**
	 * Guards the open and busy checks in sendFrame, the lrcError flag, and the state change plus
	 * message posting in receiveData.
	 */
	Lock stateLock = null;

	/**
	 * Static, so every instance shares one handler; receiveData posts each completed frame to it
	 * and endDownload quits its looper and clears it.
	 */
	static Handler ctrlHandler = null;

	/**
	 * Milliseconds before the ack timer fires; sendFrame recomputes it from the frame size and
	 * finishExchange restores 1000.
	 */
	long ackTimeout = 1000;

	/**
	 * Milliseconds before the exchange timer fires; sendFrame never sets it below ackTimeout.
	 */
	private long exchangeTimeout = 5000;

	private final int minValue = 0;

	private final int maxValue = 1;

	boolean lrcError = false;

	boolean handlerNotified = false;

	BluetoothConnectThread connectThread = null;

	boolean connected = false;

	ConditionVariable connectCondition = null;

	Lock sendLock = null;

	int frameSeq = 0;

	CtrlThread ctrlThread = null;

	UnpackDataThread unpackThread = null;

	UnpackState unpackState = UnpackState.STX;

	ArrayList rawDataList = new ArrayList();

	ArrayList frameData = new ArrayList();

	private Object unpackLock = new Object();

	Object rawDataLock = new Object();

	private Object controlLock = new Object();

	private short frameLength = 0;

	private int frameNumber = 0;

	ReceiveThread receiveThread;

	public Handler unpackHandler = null;

	int readLimit = 75536;

	int writeLimit = 75536;

	int retryCount = 0;

	Timer ackTimer = null;

	Timer exchangeTimer = null;

	CommData lastCommData = null;

	/**
	 * When false, sendFrame arms only the ack timer; the download code turns it off for data, CRC
	 * and closing frames and on for the type and size handshake frames.
	 */
	private boolean useExchangeTimer = true;

	/**
	 * Closed by sendFrame right after a frame is written; sendFrame returns only once it has been
	 * opened again.
	 */
	ConditionVariable sendCondition = null;

	// downLoad
	int pendingCount = 0;

	boolean downloading = false;

	boolean awaitingAck = false;

	/**
	 * Created fresh by downloadBytes for each download; every protocol step waits on it for up to
	 * 10 s and closes it again so the next wait starts closed.
	 */
	ConditionVariable downloadCondition = null;

	/**
	 * Frame count of the whole download in 4096-byte frames, summed over all sub files for a UNS
	 * container.
	 */
	int totalFrames = 0;

	/**
	 * Index of the last data frame sent, passed on with progress reports.
	 */
	int currentFrame = 0;

	/**
	 * Frame total carried with progress reports: the file's frame count for a single file,
	 * framesSent for a UNS container.
	 */
	int reportFrames = 0;

	/**
	 * Reply bytes of the handshake: sendFileData reads the echoed code at index 0, the terminal's
	 * CRC at 1..2 and its resume frame number at 3..4. Cleared at the start of every download.
	 */
	byte[] readBuffer = new byte[512];

	/**
	 * Fixed payload of the closing frame sent once every file has gone through.
	 */
	private byte[] endFrameBytes = { 0x60, 0x55, 0x55, 0x55, 0x55 };

	/**
	 * Outcome of the last wait; the code checks it for DOWNLOAD_RECEIVE, DOWNLOAD_SEND_OK,
	 * DOWNLOAD_TIMEOUT and DOWNLOAD_ERROR and resets it to DOWNLOAD_END on every failure.
	 */
	DownloadState downloadState = DownloadState.DOWNLOAD_START;

	DownloadCallback downloadCallback = null;

	/**
	 * Set as soon as a download is requested, even when it is refused right after;
	 * downloadCallback changes only once the download is accepted.
	 */
	DownloadCallback pendingCallback = null;

	int lastResult = -1;

	/**
	 * Transfer frame size: lengths are counted in 4096-byte frames, and each frame goes out as two
	 * halfBlockSize pieces.
	 */
	private final int blockSize = 4096;

	private final int halfBlockSize = 2048;

	private final int zeroValue = 0;

	private final int oneValue = 1;

	/**
	 * 0 means the file type is read from the first 16 bytes; 1 means the file is sent as TYPE_NLP
	 * without looking at its header.
	 */
	private int fileMode = 0;

	/**
	 * Frames of UNS sub files fully sent before the current one, used as the base of progress
	 * reports.
	 */
	private int framesSent = 0;

	private boolean unsFile = false;

	/**
	 * Payload of the next outgoing frame, rebuilt before every sendFrame call.
	 */
	private List sendList = new ArrayList();

	int frameCount = 0;

	/**
	 * Starts the receive thread on the given socket, then the control and unpack threads, pausing
	 * 100 ms after the receive thread and again after the last start. The instance is marked open
	 * and ready only at the very end, so sendFrame refuses frames until construction has finished;
	 * connectBluetooth is not called here.
	 */
	public BluetoothDownloader(BluetoothSocket socket, String address) {
		super();
		LogUtil.info(TAG,
				LogPrefix.get() + TAG + " version=" + VERSION);
		ctrlThread = null;
		unpackThread = null;
		frameBuffer = null;
		frameLrc = 0;
		deviceOpen = false;
		exchanging = false;
		lrcError = false;

		ctrlHandler = null;
		handlerNotified = false;
		unpackHandler = null;

		retryCount = 0;
		ackTimer = null;
		exchangeTimer = null;
		lastCommData = null;
		useExchangeTimer = true;
		
		sendCondition = new ConditionVariable();
		ready = false;
		pendingCount = 0;
		downloading = false;
		awaitingAck = false;

		unpackState = UnpackState.STX;
		stateLock = new ReentrantLock();
		sendLock = new ReentrantLock();
		rawDataList.clear();
		frameData.clear();
		frameBuffer = new FrameBuffer();

		// FrameUtil.init receives the 2048-byte half block size and a number drawn from a seeded
		// Random; any exception is only printed and construction goes on.
		try {
			Random random = new Random(256);
			byte num = (byte) (random.nextInt() % 256);
			LogUtil.info(TAG, LogPrefix.get()
					+ "creator fun--framNum =" + num);
			FrameUtil.init(halfBlockSize, (short) num, (short) zeroValue,
					(byte) oneValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The parser state is reset again under rawDataLock, the lock receiveData holds, before
		// the receive thread that feeds receiveData is created.
		synchronized (rawDataLock) {
			unpackState = UnpackState.STX;
			rawDataList.clear();
			frameData.clear();
			frameBuffer = new FrameBuffer();
			frameLrc = 0;
		}
		receiveThread = new ReceiveThread(this, socket);
		receiveThread.start();
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// 開始資料控制的執行序  Start the data control thread
		LogUtil.e(TAG, LogPrefix.get()
				+ "creat CtrlThread");
		ctrlThread = new CtrlThread(this);
		ctrlThread.start();
		// 開始拆包的執行序  Start the unpack data thread
		LogUtil.e(TAG, LogPrefix.get()
				+ "creat UnpackDataThread");
		unpackThread = new UnpackDataThread(this);
		unpackThread.start();
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		deviceOpen = true;
		exchanging = false;
		setState(STATE_READY);
	} // end of constructor

	/**
	 * 连接蓝牙 Connect bluetooth
	 */
	private int connectBluetooth(BluetoothSocket socket) {

		// Waits at most 60 s on a fresh connectCondition; the result is judged only by connected
		// after the wait, so an opened condition with connected still false counts as a failure.
		// Returns 0 or ERR_CONNECT_FAILED.
		connected = false;

		connectCondition = new ConditionVariable();
		connectThread = new BluetoothConnectThread(this, socket);
		connectThread.start();

		connectCondition.block(60 * 1000);
		connectCondition.close();

		connectCondition = null;

		if (connected) {
			LogUtil.e(TAG, "connecting bluetooth success");
			return 0;
		} else {
			// On failure the state drops to 0 and the connect thread is cancelled and dropped
			// before a short pause.
			setState(0);
			if (connectThread != null) {
				connectThread.cancel();
				connectThread = null;
			}

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			LogUtil.e(TAG, "connecting bluetooth failed");

			return ERR_CONNECT_FAILED; // No connection
		}
	}
	
	/**
	 * Packs commData with FrameUtil and writes the bytes through the receive thread. It returns 0
	 * in every case; a NullPointerException, for example once endDownload has cleared
	 * receiveThread, starts a CloseThread instead of reporting an error to the caller.
	 */
	private int exchangeData2(CommData commData) {
		try {
			// FrameUtil.pack用来将CommData组成要传输数据的包 
			// FrameUtil.pack is used to package CommData into the data packet
			FrameBuffer frameBuffer = FrameUtil.pack(commData);
			receiveThread.write(frameBuffer.toBytes());
		} catch (NullPointerException e) {
			LogUtil.e(TAG,
					"exchangeData(CommData commdata)--NullPointerException");
			new CloseThread(this).start();
			return 0;
		}

		return 0;
	}
	
	// 发送一包数据
	private int sendFrame(List sendData, long timeout) {
		stateLock.lock();
		LogUtil.e(TAG, "exchange timeout:" + timeout);
		if (!deviceOpen) {
			LogUtil.e(TAG, "exhangeData Device is not open");
			stateLock.unlock();
			return RESULT_SEND_FAILED;
		} else if (exchanging) {
			LogUtil.e(TAG, "exchanging data,can't enter exchanging data");
			stateLock.unlock();
			return RESULT_FAILED;
		} else {
			LogUtil.info(TAG, "Enter Sending!");
			exchanging = true;
			setState(3);
			byte[] dataSend = new byte[sendData.size()];
			for (int i = 0; i < sendData.size(); i++) {
				dataSend[i] = (Byte) sendData.get(i);
			}
			// 1000 ms per started 3072 bytes, plus 1500 ms
			ackTimeout = (sendData.size() / 3072) * 1000 + 1500;
			LogUtil.info(TAG, "mAckTimeout = " + ackTimeout);
			if (ackTimer != null) {
				ackTimer.cancel();
				ackTimer = null;
			}
			ackTimer = new Timer();
			ackTimer.schedule(new AckTimeoutTask(this), ackTimeout);

			// The exchange timer never fires before the ack timer: a 1000 ms request against a
			// 1500 ms ack timeout becomes 1500 ms.
			if (timeout > ackTimeout) {
				exchangeTimeout = timeout;
			} else {
				exchangeTimeout = ackTimeout;
			}

			if (useExchangeTimer) {
				if (exchangeTimer != null) {
					exchangeTimer.cancel();
					exchangeTimer = null;
				}

				exchangeTimer = new Timer();
				exchangeTimer
						.schedule(new ExchangeTimeoutTask(this), exchangeTimeout);
			}
			lastCommData = new CommData((byte) 'D', sendData);
			exchangeData2(lastCommData);
			// sendCondition is closed only after the write, then stateLock is released and the
			// thread waits with no time limit, so the lock is free while the frame is outstanding.
			sendCondition.close();
			stateLock.unlock();
			LogUtil.d(TAG, "mSendFrameBlockConditione block");
			sendCondition.block();
			LogUtil.e(TAG,
					"mSendFrameBlockConditione block and close...");
			return 0;
		}
	}

	/**
	 * Runs the exchange for one file: a type frame, a CRC and size frame, then the data frames,
	 * each followed by a wait of up to 10 s on downloadCondition. fileData must hold at least
	 * fileLen bytes, and fileLen alone decides the frame count. Returns 0 when every frame has
	 * been handled and a negative code otherwise; every failure path resets the download fields
	 * and most of them also start a notification thread.
	 */
	private int sendFileData(byte[] fileData, int fileType, int fileLen) {
		LogUtil.d(TAG, LogPrefix.get()
				+ "begin,type=" + fileType);
		byte tmprcv;
		byte rcv_CRC16_hi;
		byte rcv_CRC16_low;
		byte data_CRC16_hi;
		byte data_CRC16_low;
		int rcvFrameNumber;
		int datalen = 0;
		int bPos;
		byte[] buffer = new byte[halfBlockSize];
		byte[] sendData = new byte[halfBlockSize + 4];
		int readLen = fileLen;
		downloadState = DownloadState.DOWNLOAD_START;
		// The exchange timer and awaitingAck start off for each file; the type frame below
		// switches the exchange timer back on.
		useExchangeTimer = false;
		awaitingAck = false;
		frameCount = zeroValue;
		int h = zeroValue;
		for (bPos = 0; bPos < readBuffer.length; bPos++) {
			readBuffer[bPos] = zeroValue;
		}
		sendList.clear();
		// Type frame: a fixed first byte followed by one code byte chosen from fileType.
		sendList.add((byte) 0x50);

		if (fileType == TYPE_CTRL) {
			sendList.add((byte) 0x43);
		} else if (fileType == TYPE_USER) {
			sendList.add((byte) 0x55);
		} else if (fileType == TYPE_PARA) {
			sendList.add((byte) 0x50);
		} else if (fileType == TYPE_FONT) {
			sendList.add((byte) 0x44);
		} else if (fileType == TYPE_USCFG) {
			sendList.add((byte) 0x47);
		} else if (fileType == TYPE_DBCFG) {
			sendList.add((byte) 0x48);
		} else if (fileType == TYPE_PROMPT) {
			sendList.add((byte) 0x4f);
		} else if (fileType == TYPE_BTFW) {
			sendList.add((byte) 0x51);
		} else if (fileType == TYPE_GM) {
			sendList.add((byte) 0x49);
		} else if (fileType == TYPE_NLP || fileType == TYPE_NO_SUPPORT) {
			sendList.add((byte) 0x4e);
		} else {

			// Any other value, TYPE_UNS included, ends the download here; downloadBytes never
			// passes TYPE_UNS, because it splits a UNS container into its sub files first.
			LogUtil.e(TAG,
					LogPrefix.get() + "no surport type--2");
			sendList.clear();
			downloading = false;
			awaitingAck = false;
			frameCount = 0;
			useExchangeTimer = true;
			downloadState = DownloadState.DOWNLOAD_END;

			new UnsupportedTypeThread(this).start();

			return RESULT_FAILED;
		}
		useExchangeTimer = true;
		if (sendFrame(sendList, 5000) < 0) {
			LogUtil.e(TAG, LogPrefix.get() 
					+ "downloadSendData failed--1");
			sendList.clear();
			downloading = false;
			awaitingAck = false;
			frameCount = 0;
			useExchangeTimer = true;
			downloadState = DownloadState.DOWNLOAD_END;

			new TypeSendFailThread(this).start();

			return RESULT_SEND_FAILED;
		}

		LogUtil.info(TAG, LogPrefix.get() 
				+ "mDownLoadCondition block--1");
		// After the wait, a state still at DOWNLOAD_START falls into the default branch at the end
		// of the switch.
		downloadCondition.block(10000);
		downloadCondition.close();
		LogUtil.info(TAG, LogPrefix.get() 
				+ "mDownLoadCondition close--1");
		LogUtil.info(TAG, LogPrefix.get() 
				+ "mDownloadState=" + downloadState);

		switch (downloadState) {
		case DOWNLOAD_RECEIVE:
			// The reply must echo the type frame's first byte at readBuffer[0]; anything else ends
			// the download.
			tmprcv = readBuffer[0];
			if (tmprcv != 0x50) {
				LogUtil.info(TAG, LogPrefix.get() 
						+ "hand shake failed,tmprcv!=0x50");
				sendList.clear();
				downloading = false;
				awaitingAck = false;
				frameCount = 0;
				useExchangeTimer = true;
				downloadState = DownloadState.DOWNLOAD_END;
				new TypeReplyErrorThread(this).start();
				return RESULT_SEND_FAILED;
			}
			rcv_CRC16_hi = readBuffer[1];
			rcv_CRC16_low = readBuffer[2];
			// Big-endian frame number from readBuffer[3..4]; multiplying by 256 before masking
			// with 0xff00 keeps a negative byte to 8 bits, so 0x81 gives -32512, which masks to
			// 0x8100.
			rcvFrameNumber =  256 * readBuffer[3] & 0xff00;
			rcvFrameNumber = rcvFrameNumber + (readBuffer[4] & 0xff);
			// 主机返回的0xFFFF 代表要从00开始 Host returns. 0xffff represent start from 00
			if (rcvFrameNumber == 0xffff) {
				rcvFrameNumber = 0;
			}
			LogUtil.info(TAG, LogPrefix.get() 
					+ "rcv_CRC16_hi = " + rcv_CRC16_hi + ",rcv_CRC16_low="
					+ rcv_CRC16_low + ",rcvFrameno=" + rcvFrameNumber);
			sendList.clear();
			byte[] data = new byte[20];
			data[0] = 0x06;
			// CRC16 of the whole content; the handshake compares its two bytes with the CRC the
			// terminal reported.
			short data_CRC16 = new Crc16Calculator().calculate(fileData);
			data_CRC16_low = (byte) (data_CRC16 & 0xFF);
			data_CRC16_hi = (byte) ((data_CRC16 >> 8) & 0xFF);
			LogUtil.info(TAG, LogPrefix.get() 
					+ "data_CRC16 = " + (data_CRC16 & 0xffff)
					+ ",data_CRC16_hi=" + (data_CRC16_hi & 0xff)
					+ ",data_CRC16_low=" + (data_CRC16_low & 0xff));

			// a CRC mismatch sends every frame, otherwise sending resumes at the frame the terminal reported
			boolean mustDownload = false;

			if (data_CRC16_hi != rcv_CRC16_hi
					|| data_CRC16_low != rcv_CRC16_low) {
				mustDownload = true;
			}
			data[1] = data_CRC16_hi;
			data[2] = data_CRC16_low;

			long size_file = readLen;
			// Ceiling division into 4096-byte frames: 5000 bytes give (5000 + 4095) / 4096 = 2
			// frames, 4096 bytes give 1 and 0 bytes give 0.
			int totalFrame = (int) ((size_file + blockSize - 1) / blockSize);
			LogUtil.info(TAG, LogPrefix.get() 
					+ "size = " + size_file + ",totalframe=" + totalFrame
					+ ",rcvFrameno=" + rcvFrameNumber);
			// Size frame payload: the acknowledge code, the CRC high and low bytes, then the
			// length as 4 big-endian bytes, 7 bytes in all.
			data[3] = (byte) ((size_file >> 24) & 0xff);
			data[4] = (byte) ((size_file >> 16) & 0xff);
			data[5] = (byte) ((size_file >> 8) & 0xff);
			data[6] = (byte) (size_file & 0xff);
			for (int j = 0; j < 7; j++) {
				sendList.add(data[j]);
			}
			
			useExchangeTimer = true;
			if (sendFrame(sendList, 5000) < 0) {
				sendList.clear();
				downloading = false;
				awaitingAck = false;
				frameCount = 0;
				useExchangeTimer = true;
				downloadState = DownloadState.DOWNLOAD_END;

				new SizeSendFailThread(this).start();

				return RESULT_SEND_FAILED;
			}
			LogUtil.info(TAG, LogPrefix.get() 
					+ "mDownLoadCondition block--2");
			downloadCondition.block(10000);
			downloadCondition.close();
			LogUtil.info(TAG, LogPrefix.get() 
					+ "mDownLoadCondition close--2");
			LogUtil.info(TAG, LogPrefix.get() 
					+ "mDownloadState=" + downloadState);

			switch (downloadState) {
			case DOWNLOAD_RECEIVE:
				// The size frame must be answered with the same code at readBuffer[0]; any other
				// byte ends the download.
				if (readBuffer[0] != 0x06) { 
					LogUtil.info(TAG, LogPrefix.get()
							+ "hand shake failed,tmprcv!=0x06");
					sendList.clear();
					downloading = false;
					awaitingAck = false;
					frameCount = 0;
					useExchangeTimer = true;
					downloadState = DownloadState.DOWNLOAD_END;

					new SizeReplyErrorThread(this).start();

					return RESULT_SEND_FAILED;
				}
				break;
			case DOWNLOAD_TIMEOUT:
				LogUtil.e(TAG, LogPrefix.get()
						+ "DOWNLOAD_TIMEOUT--1");
				sendList.clear();
				downloading = false;
				awaitingAck = false;
				frameCount = 0;
				useExchangeTimer = true;
				downloadState = DownloadState.DOWNLOAD_END;
				new SizeTimeoutThread(this).start();

				return RESULT_SEND_FAILED;

			case DOWNLOAD_ERROR:
				LogUtil.e(TAG, LogPrefix.get()
						+ "DOWNLOAD_ERROR--1");
				sendList.clear();
				downloading = false;
				awaitingAck = false;
				frameCount = 0;
				useExchangeTimer = true;
				downloadState = DownloadState.DOWNLOAD_END;

				new SizeErrorThread(this).start();

				return RESULT_SEND_FAILED;
			default:
				LogUtil.e(TAG, LogPrefix.get()
						+ "default--DOWNLOAD_ERROR--1");
				sendList.clear();
				downloading = false;
				awaitingAck = false;
				frameCount = 0;
				useExchangeTimer = true;
				downloadState = DownloadState.DOWNLOAD_END;

				new SizeUnknownStateThread(this).start();

				return RESULT_SEND_FAILED;
			}
			
			// A 100 ms pause separates the size handshake from the first data frame; an interrupt
			// during it ends the download with ERR_IO.
			try {
				Thread.sleep(100);
			} catch (InterruptedException e2) {
				e2.printStackTrace();
				LogUtil.info(TAG, LogPrefix.get()
						+ "downLoad IOException--2");
				sendList.clear();
				downloading = false;
				awaitingAck = false;
				frameCount = 0;
				useExchangeTimer = true;
				downloadState = DownloadState.DOWNLOAD_END;

				new SleepInterruptedThread(this).start();

				return ERR_IO;
			}
			
			int i = 0;
			int sendLen = 0;
			for (i = 0; i < totalFrame; i++) {
				LogUtil.info(TAG, LogPrefix.get() 
						+ "totalFrame=" + totalFrame + ",rcvFrameno="
						+ rcvFrameNumber + ",i=" + i);
				// each frame is sent as two halves
				for (int nIndex = 0; nIndex < blockSize; nIndex += halfBlockSize) {
					awaitingAck = true;
					// readLen is what remains unsent, so each piece is 2048 bytes or the
					// remainder. Pieces are copied and counted even for frames that are skipped,
					// which keeps every later frame aligned with its offset in fileData.
					if (readLen > halfBlockSize)
						datalen = halfBlockSize;
					else
						datalen = readLen;

					LogUtil.info(TAG, LogPrefix.get() 
							+ " h=" + h + ",sendLen=" + sendLen 
							+ ",sendLeft=" + readLen);

					int pos_h = 0;
					while (pos_h < datalen) {
						buffer[pos_h] = fileData[pos_h + sendLen];
						pos_h++;
					}
					sendLen += pos_h;
					readLen = fileLen - sendLen;
					// A piece goes out only when the CRCs differ or the frame index has reached
					// the terminal's resume number, and only when it is not empty; since 0xFFFF
					// maps to 0, a matching CRC with that number still sends every frame.
					if ((mustDownload || i >= rcvFrameNumber) && pos_h > zeroValue) {
						// Data frame header: the frame index as 2 big-endian bytes, the
						// continuation flag and a zero byte, followed by up to 2048 data bytes.
						sendData[0] = (byte) (i / 256);
						sendData[1] = (byte) (i % 256);
						// Example for a 5000-byte file: frame 0 sends 2048 bytes with flag 0 and
						// 2048 bytes with flag 1; frame 1 sends its 904 bytes with flag 1, and its
						// second half is empty and not sent.
						LogUtil.info(TAG, LogPrefix.get()
								+ "sendData[0]=" + sendData[0]
								+ ",sendData[1]=" + sendData[1]
								+ ",realsize=" + pos_h);
						// 0 marks that more data of this frame follows, 1 marks its last part
						if (nIndex != halfBlockSize
								&& pos_h >= halfBlockSize
								&& readLen >= oneValue) {
							sendData[2] = zeroValue;
						} else {
							sendData[2] = oneValue;
						}

						sendData[3] = zeroValue;
						System.arraycopy(buffer, 0, sendData, 4, pos_h);

						sendList.clear();
						for (int k = 0; k < pos_h + 4; k++) {
							sendList.add(sendData[k]);
						}
						
						// Data frames run with only the ack timer armed.
						useExchangeTimer = false;
						if (sendFrame(sendList, 1000) < 0) {
							LogUtil.info(TAG,
									LogPrefix.get() 
											+ "downloadSendData failed--2");
							sendList.clear();
							downloading = false;
							awaitingAck = false;
							frameCount = 0;
							useExchangeTimer = true;
							downloadState = DownloadState.DOWNLOAD_END;

							new DataSendFailThread(this).start();

							return RESULT_SEND_DATA_FAILED;
						}
						LogUtil.info(TAG,
								LogPrefix.get() 
										+ "mDownLoadCondition block--3");
						downloadCondition.block(10000);
						downloadCondition.close();
						LogUtil.info(TAG,
								LogPrefix.get() 
										+ "mDownLoadCondition close--3");
						LogUtil.info(TAG,
								LogPrefix.get() 
										+ "mDownloadState="
										+ downloadState);

						// Only DOWNLOAD_SEND_OK lets the loop go on; a timeout, an error or any
						// other state ends the download with RESULT_SEND_DATA_FAILED and no
						// notification thread.
						switch (downloadState) {
						case DOWNLOAD_SEND_OK:
							break;

						case DOWNLOAD_TIMEOUT:
							LogUtil.e(TAG,
									LogPrefix.get() 
											+ "DOWNLOAD_TIMEOUT--3");
							sendList.clear();
							downloading = false;
							awaitingAck = false;
							frameCount = 0;
							useExchangeTimer = true;
							downloadState = DownloadState.DOWNLOAD_END;
							return RESULT_SEND_DATA_FAILED;
							
						case DOWNLOAD_ERROR:
							LogUtil.e(TAG,
									LogPrefix.get() 
											+ "DOWNLOAD_ERROR--3");
							sendList.clear();
							downloading = false;
							awaitingAck = false;
							frameCount = 0;
							useExchangeTimer = true;
							downloadState = DownloadState.DOWNLOAD_END;

							return RESULT_SEND_DATA_FAILED;
							
						default:
							LogUtil.e(TAG,
									LogPrefix.get() 
											+ "default--DOWNLOAD_ERROR--3");
							sendList.clear();
							downloading = false;
							awaitingAck = false;
							frameCount = 0;
							useExchangeTimer = true;
							downloadState = DownloadState.DOWNLOAD_END;
							return RESULT_SEND_DATA_FAILED;
						}
					}
				}
				// Progress is reported only for frames that were sent; for a UNS download
				// reportFrames carries framesSent, the frames of sub files already finished, and
				// for a single file it carries this file's frame count.
				if (mustDownload || i >= rcvFrameNumber) {
					currentFrame = i;
					if (unsFile) {
						reportFrames = framesSent;
						new UnsProgressThread(this).start();
					} else {
						reportFrames = totalFrame;

						new FileProgressThread(this).start();
					}
				}
			}

			// The loop ends normally only with i equal to totalFrame, so reaching this point
			// returns 0.
			if (i == totalFrame) {
				return 0;
			}
			return ERR_IO;

		case DOWNLOAD_TIMEOUT:
			LogUtil.e(TAG, LogPrefix.get()
					+ "DOWNLOAD_TIMEOUT--1");
			sendList.clear();
			downloading = false;
			awaitingAck = false;
			frameCount = 0;
			useExchangeTimer = true;
			downloadState = DownloadState.DOWNLOAD_END;
			new TypeTimeoutThread(this).start();
			return RESULT_SEND_FAILED;

		case DOWNLOAD_ERROR:
			LogUtil.e(TAG, LogPrefix.get()
					+ "DOWNLOAD_ERROR--1");
			sendList.clear();
			downloading = false;
			awaitingAck = false;
			frameCount = 0;
			useExchangeTimer = true;
			downloadState = DownloadState.DOWNLOAD_END;

			new TypeErrorThread(this).start();

			return RESULT_SEND_FAILED;
		default:
			LogUtil.e(TAG, LogPrefix.get()
					+ "default--DOWNLOAD_ERROR--1");
			sendList.clear();
			downloading = false;
			awaitingAck = false;
			frameCount = 0;
			useExchangeTimer = true;
			downloadState = DownloadState.DOWNLOAD_END;

			new TypeUnknownStateThread(this).start();

			return RESULT_SEND_FAILED;
		}
	}

	/**
	 * Downloads one in-memory file or UNS container. It refuses with ERR_NOT_DOWNLOADING when the
	 * device is not open and ERR_DOWNLOADING while another download runs; otherwise it sends a CRC
	 * frame, hands each file to sendFileData and finishes with a closing frame. readData must hold
	 * at least 16 bytes for the header read.
	 */
	private int downloadBytes(byte[] readData, DownloadCallback callBack) {
		int buffsize;
		int file_headSize = 16;
		int fileLen = readData.length;
		pendingCallback = callBack;
		if (!deviceOpen) {
			LogUtil.e(TAG, LogPrefix.get() 
					+ "Device is not open");
			sendList.clear();
			downloading = false;
			awaitingAck = false;
			frameCount = 0;
			useExchangeTimer = true;
			downloadState = DownloadState.DOWNLOAD_END;

			new DeviceNotOpenThread(this).start();

			return ERR_NOT_DOWNLOADING;
		} else if (downloading) {
			LogUtil.e(TAG, LogPrefix.get()
					+ "is downloading state,you cann't download again");

			new AlreadyDownloadingThread(this).start();

			return ERR_DOWNLOADING;
		} else {
			// A fresh ConditionVariable starts closed, so nothing opened during an earlier
			// download carries over.
			downloadCondition = new ConditionVariable();
			downloadCallback = callBack;
			downloading = true;
			downloadState = DownloadState.DOWNLOAD_START;
			useExchangeTimer = false;
			awaitingAck = false;
			frameCount = 0;
			int i;
			int h = 0;
			for (i = 0; i < readBuffer.length; i++) {
				readBuffer[i] = 0;
			}

			byte[] sendhead = new byte[file_headSize];
			int fileType = -1;
			int fileNum;
			int sendResult;

			// In header mode the first 16 bytes are decoded as UTF-8 and searched for type
			// markers; the first match in this order wins, so a header holding two markers gets
			// the earlier one.
			if (fileMode == 0) {
				for (int j = 0; j < file_headSize; j++) {
					sendhead[j] = readData[j];
				}
				try {
					String encoding="UTF-8"; 
					String fileTypeString = new String(sendhead,encoding); 
					LogUtil.info(TAG, LogPrefix.get()
							+ "fileTypeString=" + fileTypeString);

					if (fileTypeString.contains("CTRL")) {
						LogUtil.info(TAG, LogPrefix.get()
								+ "file is CTRL file");
						fileType = TYPE_CTRL;
					} else if (fileTypeString.contains("USER")) {
						LogUtil.info(TAG, LogPrefix.get()
								+ "file is USER file");
						fileType = TYPE_USER;
					} else if (fileTypeString.contains("PAR")) {
						LogUtil.info(TAG, LogPrefix.get()
								+ "file is PARA file");
						fileType = TYPE_PARA;
					} else if (fileTypeString.contains("LANDI-UNS")) {
						LogUtil.info(TAG, LogPrefix.get()
								+ "file is UNS file");
						fileType = TYPE_UNS;
					} else if (fileTypeString.contains("FONT")) {
						LogUtil.info(TAG, LogPrefix.get()
								+ "file is FONT file");
						fileType = TYPE_FONT;
					} else if (fileTypeString.contains("USCFG")) {
						LogUtil.info(TAG, LogPrefix.get()
								+ "file is USCFG file");
						fileType = TYPE_USCFG;
					} else if (fileTypeString.contains("DBCFG")) {
						LogUtil.info(TAG, LogPrefix.get()
								+ "file is DBCFG file");
						fileType = TYPE_DBCFG;
					} else if (fileTypeString.contains("PMPT")) {
						LogUtil.info(TAG, LogPrefix.get()
								+ "file is PROMPT file");
						fileType = TYPE_PROMPT;
					} else if (fileTypeString.contains("BTFW")) {
						LogUtil.info(TAG, LogPrefix.get()
								+ "file is BTFW file");
						fileType = TYPE_BTFW;
					} else if (fileTypeString.contains("GM")) {
						LogUtil.info(TAG, LogPrefix.get()
								+ "file is GM file");
						fileType = TYPE_GM;
					} else {
						// An unrecognised header is not refused: the file becomes TYPE_NO_SUPPORT
						// and is sent with the NLP code.
						ApiLog.e(TAG,
								LogPrefix.get() 
										+ "no surport type, set type=NO_SUPPORT, then download it to mPOS directly");
						fileType = TYPE_NO_SUPPORT;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					LogUtil.e(TAG,
							LogPrefix.get() 
							+ "UnsupportedEncodingException");
				}
			} else if (fileMode == 1) {
				// In NLP mode the header is not inspected at all.
				fileType = TYPE_NLP;
			}

			byte sendCRC16_hi, sendCRC16_low;
			// 不是UNS文件 Not UNS file
			if (fileType != TYPE_UNS) {
				// Any type other than TYPE_UNS is sent as one file, so fileNum ends up 1 for this
				// branch.
				LogUtil.info(TAG, LogPrefix.get()
						+ "not uns file");
				// The leading frame carries a fixed code and the CRC16 of the whole content, high
				// byte first.
				short crc16Buffer = new Crc16Calculator().calculate(readData);
				sendCRC16_low = (byte) (crc16Buffer & 0xff);
				sendCRC16_hi = (byte) ((crc16Buffer >> 8) & 0xff);

				LogUtil.info(TAG, LogPrefix.get()
								+ "0x70+crc-- data_CRC16 = "
								+ (crc16Buffer & 0xffff) + ",data_CRC16_hi="
								+ (sendCRC16_hi & 0xff) + ",data_CRC16_low="
								+ (sendCRC16_low & 0xff));
				sendList.clear();

				sendList.add((byte) 0x70);
				sendList.add(sendCRC16_hi);
				sendList.add(sendCRC16_low);

				// awaitingAck is set and the exchange timer stays off, as for data frames; the
				// download goes on only on DOWNLOAD_SEND_OK.
				awaitingAck = true;
				useExchangeTimer = false;
				if (sendFrame(sendList, 1000) < 0) {
					LogUtil.info(TAG, LogPrefix.get()
							+ "downloadSendData failed--3333333");
					sendList.clear();
					downloading = false;
					awaitingAck = false;
					frameCount = 0;
					useExchangeTimer = true;
					downloadState = DownloadState.DOWNLOAD_END;

					new CrcSendFailThread(this).start();

					return RESULT_SEND_FAILED;
				}
				LogUtil.info(TAG, LogPrefix.get()
						+ "mDownLoadCondition block--44444444");
				downloadCondition.block(10000);
				downloadCondition.close();
				LogUtil.info(TAG, LogPrefix.get()
						+ "mDownLoadCondition close--44444444444");
				LogUtil.info(TAG, LogPrefix.get()
						+ "mDownloadState=" + downloadState);

				switch (downloadState) {
				case DOWNLOAD_SEND_OK:

					break;
				case DOWNLOAD_TIMEOUT:
					LogUtil.e(TAG,
							LogPrefix.get() 
							+ "DOWNLOAD_TIMEOUT--3");
					sendList.clear();
					downloading = false;
					awaitingAck = false;
					frameCount = 0;
					useExchangeTimer = true;
					downloadState = DownloadState.DOWNLOAD_END;

					return RESULT_SEND_FAILED;

				case DOWNLOAD_ERROR:
					LogUtil.e(TAG,
							LogPrefix.get() 
							+ "DOWNLOAD_ERROR--3");
					sendList.clear();
					downloading = false;
					awaitingAck = false;
					frameCount = 0;
					useExchangeTimer = true;
					downloadState = DownloadState.DOWNLOAD_END;
					return RESULT_SEND_FAILED;

				default:
					LogUtil.e(TAG,
							LogPrefix.get() 
									+ "default--DOWNLOAD_ERROR--3");
					sendList.clear();
					downloading = false;
					awaitingAck = false;
					frameCount = 0;
					useExchangeTimer = true;
					downloadState = DownloadState.DOWNLOAD_END;
					return RESULT_SEND_FAILED;
				}
				
				framesSent = 0;
				unsFile = false;
				// Worked example: a 10000-byte parameter file sends its first 8192 bytes as 2
				// frames, while a 3000-byte one stays whole in 1 frame.
				if (fileType == TYPE_PARA) {
					// parameter files are cut to at most 8192 bytes
					if (fileLen > 2 * blockSize) {
						LogUtil.info(TAG,
								LogPrefix.get() 
										+ "PARA file--size=" + fileLen
										+ ",set it to 8192");
						buffsize = 2 * blockSize;
					} else {
						LogUtil.info(TAG,
								LogPrefix.get() 
										+ "PARA file--fileLen="
										+ fileLen);
						buffsize = fileLen;
					}

					totalFrames = (buffsize + blockSize - 1) / blockSize;
					LogUtil.info(TAG, LogPrefix.get()
							+ "AllFileTotalFrame=" + totalFrames);
					byte[] fileParaBuffer = new byte[buffsize];
					for (int j = 0; j < buffsize; j++) {
						fileParaBuffer[j] = readData[j];
					}
					sendResult = sendFileData(fileParaBuffer, fileType,
							buffsize);
				} else {
					buffsize = fileLen;
					totalFrames = (buffsize + blockSize - 1) / blockSize;
					LogUtil.info(TAG, LogPrefix.get()
							+ "AllFileTotalFrame=" + totalFrames);
					sendResult = sendFileData(readData, fileType, buffsize);
				}
				// h becomes 1 only on success, which then equals fileNum and leads to the closing
				// frame; on failure the method returns sendResult.
				fileNum = 1;
				if (sendResult != 0) {
					h = 0;
				} else {
					h = 1;
				}
			} else {
				// UNS layout as read here: CRC16 low byte at 16 and high byte at 17, the sub file
				// count at 18..19 little-endian, and one 32-byte entry per sub file starting at
				// offset 128.
				unsFile = true;
				if (!unsEntriesInRange(readData)) {
					LogUtil.e(TAG,
							LogPrefix.get() 
							+ "uns file header wrong");
					sendList.clear();
					downloading = false;
					awaitingAck = false;
					frameCount = 0;
					useExchangeTimer = true;
					downloadState = DownloadState.DOWNLOAD_END;

					new UnsCrcErrorThread(this).start();

					return RESULT_FAILED;
				}
				sendCRC16_low = readData[16];
				sendCRC16_hi = readData[17];
				byte[] unsfileNum = new byte[2];
				unsfileNum[0] = readData[18];
				unsfileNum[1] = readData[19];
				// Little-endian count: bytes 0x03 and 0x00 give 3; the multiply and mask keep a
				// negative high byte to its own 8 bits.
				fileNum = 256 * unsfileNum[1] & 0xff00;
				fileNum = fileNum + (unsfileNum[0] & 0xff);
				LogUtil.info(TAG, LogPrefix.get()
						+ "rawFileData[16]=" + readData[16] + ",rawFileData[17]="
						+ readData[17] + ",rawFileData[18]=" + readData[18]
						+ ",rawFileData[19]=" + readData[19]);
				LogUtil.info(TAG, LogPrefix.get()
						+ "((int)rawFileData[18])&0xff=" + (readData[18] & 0xff));
				LogUtil.info(TAG, LogPrefix.get()
						+ "fileNum=" + fileNum);
				LogUtil.info(TAG, LogPrefix.get()
						+ "uns_CRC16_hi=" + sendCRC16_hi + ",uns_CRC16_low="
						+ sendCRC16_low);

				// The stored CRC covers everything from byte 18 on, the count included, leaving
				// out the first 18 bytes that hold the CRC itself; unsEntriesInRange has already
				// ensured at least 128 bytes.
				byte[] sendfiledata = new byte[fileLen - 18];
				for (int m = 18; m < fileLen; m++) {
					sendfiledata[m - 18] = readData[m];
				}
				byte cac_data_CRC16_hi, cac_data_CRC16_low;
				short cac_CRC16Buffer = new Crc16Calculator().calculate(sendfiledata);
				cac_data_CRC16_low = (byte) (cac_CRC16Buffer & 0xff);
				cac_data_CRC16_hi = (byte) ((cac_CRC16Buffer >> 8) & 0xff);
				LogUtil.info(TAG,
						LogPrefix.get() 
								+ "cac_uns_CRC16_hi=" + (cac_data_CRC16_hi & 0xff) 
								+ ",cac_uns_CRC16_low=" + (cac_data_CRC16_low & 0xff)
								+ ",cac_uns_CRC16="+ (cac_CRC16Buffer & 0xffff));
				// 校验UNS文件 Check UNS file
				if (cac_data_CRC16_low != sendCRC16_low || cac_data_CRC16_hi != sendCRC16_hi) {
					LogUtil.e(TAG,
							LogPrefix.get() 
							+ "uns CRC wrong");
					sendList.clear();
					downloading = false;
					awaitingAck = false;
					frameCount = 0;
					useExchangeTimer = true;
					downloadState = DownloadState.DOWNLOAD_END;

					new UnsCrcErrorThread(this).start();

					return RESULT_FAILED;
				}
				int subFileOffSet, subFileLen;
				totalFrames = 0;
				framesSent = 0;
				// First pass over the entries: each range and type is checked and totalFrames
				// summed before anything is sent, so a bad entry ends the download before the CRC
				// frame.
				for (int k = 0; k < fileNum; k++) {
					// sub file entries of 32 bytes start at offset 128: little-endian offset, then length
					int headPos = 32 * k;
					// Offset and length are 4-byte little-endian values at entry bytes 0..3 and
					// 4..7, so bytes 00 10 00 00 give offset 4096; each mask keeps one byte to its
					// own 8 bits even when the byte is negative.
					subFileOffSet = (readData[headPos + 131] * 256 * 256 * 256 & ~0xffffff)
							+ (readData[headPos + 130] * 256 * 256 & 0xff0000)
							+ (readData[headPos + 129] * 256 & 0xff00)
							+ (readData[headPos + 128] & 0xff);
					subFileLen = (readData[headPos + 135] * 256 * 256 * 256 & ~0xffffff)
							+ (readData[headPos + 134] * 256 * 256 & 0xff0000)
							+ (readData[headPos + 133] * 256 & 0xff00)
							+ (readData[headPos + 132] & 0xff);
					LogUtil.info(TAG, LogPrefix.get()
							+ "k=" + k + ",fileOffSet=" + subFileOffSet
							+ ",fileLen=" + subFileLen);
					// A minimum length of 16 keeps the header read below inside the sub file, and
					// the range check keeps offset plus length within readData.
					if (!subFileInRange(subFileOffSet, subFileLen, file_headSize, fileLen)) {
						LogUtil.e(TAG,
								LogPrefix.get() 
								+ "k=" + k 
								+ ",sub file out of range");
						sendList.clear();
						downloading = false;
						awaitingAck = false;
						frameCount = 0;
						useExchangeTimer = true;
						downloadState = DownloadState.DOWNLOAD_END;

						new UnsCrcErrorThread(this).start();

						return RESULT_FAILED;
					}
					for (int p = 0; p < file_headSize; p++) {
						sendhead[p] = readData[p + subFileOffSet];
					}
					try {
						String encoding="UTF-8"; 
						String fileTypeString = new String(sendhead,encoding);
						LogUtil.info(TAG, LogPrefix.get() 
								+ "k=" + k + ",fileTypeString="
								+ fileTypeString);

						if (fileTypeString.contains("CTRL")) {
							LogUtil.info(TAG, LogPrefix.get()
											+ "k=" + k 
											+ ",file is CTRL file");
						} else if (fileTypeString.contains("USER")) {
							LogUtil.info(TAG, LogPrefix.get()
											+ "k=" + k 
											+ ",file is USER file");
						} else if (fileTypeString.contains("PAR")) {
							LogUtil.info(TAG, LogPrefix.get()
											+ "k=" + k 
											+ ",file is PARA file");
							// Capped the same way as in the sending pass, so totalFrames matches
							// the frames actually sent.
							if (subFileLen > 2 * blockSize) {
								LogUtil.info(TAG, LogPrefix.get()
												+ "k=" + k 
												+ ",PARA file--fileLen="
												+ subFileLen 
												+ ",set it to 8192");
								subFileLen = 2 * blockSize;
							} else {
								LogUtil.info(TAG, LogPrefix.get()
												+ "k=" + k 
												+ ",PARA file--fileLen="
												+ subFileLen);
							}
						} else if (fileTypeString.contains("FONT")) {
							LogUtil.info(TAG, LogPrefix.get()
											+ "k=" + k 
											+ ",file is FONT file");
						} else if (fileTypeString.contains("USCFG")) {
							LogUtil.info(TAG, LogPrefix.get()
											+ "k=" + k 
											+ ",file is USCFG file");
						} else if (fileTypeString.contains("DBCFG")) {
							LogUtil.info(TAG, LogPrefix.get()
											+ "k=" + k 
											+ ",file is DBCFG file");
						} else if (fileTypeString.contains("PMPT")) {
							LogUtil.info(TAG, LogPrefix.get()
											+ "k=" + k 
											+ ",file is PROMPT file");
						} else if (fileTypeString.contains("BTFW")) {
							LogUtil.info(TAG, LogPrefix.get()
											+ "k=" + k 
											+ ",file is BTFW file");
						} else if (fileTypeString.contains("GM")) {
							LogUtil.info(TAG, LogPrefix.get()
											+ "k=" + k 
											+ ",file is GM file");
						} else {
							// A sub file without a known marker ends the whole download before
							// anything is sent; unlike the single file path, TYPE_NO_SUPPORT is
							// not used here.
							LogUtil.e(TAG,
									LogPrefix.get() 
									+ "k=" + k 
									+ ",no surport type--0");
							sendList.clear();
							downloading = false;
							awaitingAck = false;
							frameCount = 0;
							useExchangeTimer = true;
							downloadState = DownloadState.DOWNLOAD_END;

							new UnsTypeErrorThread(this).start();

							return RESULT_FAILED;							
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						LogUtil.e(TAG, LogPrefix.get()
								+ "i=" + h
								+ ",UnsupportedEncodingException--11");
					}

					// 计算每个子文件应该发的总包数  Count the numer of packages of each sub files
					totalFrames = totalFrames
							+ (subFileLen + blockSize - 1) / blockSize;
					LogUtil.info(TAG, LogPrefix.get()
							+ "k=" + k + ",fileLen=" + subFileLen
							+ ",singleFileTotalFrame="
							+ ((subFileLen + blockSize - 1) / blockSize));
				}

				LogUtil.info(TAG, LogPrefix.get()
						+ "AllFileTotalFrame=" + totalFrames);

				// The CRC frame carries the CRC stored in the container, which has just been
				// checked against the content.
				sendList.clear();

				sendList.add((byte) 0x70);
				sendList.add(sendCRC16_hi);
				sendList.add(sendCRC16_low);

				awaitingAck = true;
				useExchangeTimer = false;
				if (sendFrame(sendList, 1000) < 0) {
					LogUtil.info(TAG, LogPrefix.get()
							+ "downloadSendData failed--222222");
					sendList.clear();
					downloading = false;
					awaitingAck = false;
					frameCount = 0;
					useExchangeTimer = true;
					downloadState = DownloadState.DOWNLOAD_END;

					new UnsCrcSendFailThread(this).start();

					return RESULT_SEND_FAILED;
				}
				LogUtil.info(TAG, LogPrefix.get()
						+ "mDownLoadCondition block--3333333");
				downloadCondition.block(10000);
				downloadCondition.close();
				LogUtil.info(TAG, LogPrefix.get()
						+ "mDownLoadCondition close--333333333");
				LogUtil.info(TAG, LogPrefix.get()
						+ "mDownloadState=" + downloadState);
				switch (downloadState) {
				case DOWNLOAD_SEND_OK:

					break;
				case DOWNLOAD_TIMEOUT:
					LogUtil.e(TAG,
							LogPrefix.get() 
							+ "DOWNLOAD_TIMEOUT--3");
					sendList.clear();
					downloading = false;
					awaitingAck = false;
					frameCount = 0;
					useExchangeTimer = true;
					downloadState = DownloadState.DOWNLOAD_END;
					return RESULT_SEND_FAILED;
				case DOWNLOAD_ERROR:
					LogUtil.e(TAG,
							LogPrefix.get() 
							+ "DOWNLOAD_ERROR--3");
					sendList.clear();
					downloading = false;
					awaitingAck = false;
					frameCount = 0;
					useExchangeTimer = true;
					downloadState = DownloadState.DOWNLOAD_END;
					return RESULT_SEND_FAILED;
				default:
					LogUtil.e(TAG,
							LogPrefix.get() 
							+ "default--DOWNLOAD_ERROR--3");
					sendList.clear();
					downloading = false;
					awaitingAck = false;
					frameCount = 0;
					useExchangeTimer = true;
					downloadState = DownloadState.DOWNLOAD_END;
					return RESULT_SEND_FAILED;
				}

				// Second pass: each sub file is copied out, typed again and sent with
				// sendFileData; a failure breaks the loop and leaves h below fileNum.
				sendResult = 0;
				for (h = 0; h < fileNum; h++) {
					int headPos = 32 * h;
					subFileOffSet = (readData[headPos + 131] * 256 * 256 * 256 & ~0xffffff)
							+ (readData[headPos + 130] * 256 * 256 & 0xff0000)
							+ (readData[headPos + 129] * 256 & 0xff00)
							+ (readData[headPos + 128] & 0xff);
					subFileLen = (readData[headPos + 135] * 256 * 256 * 256 & ~0xffffff)
							+ (readData[headPos + 134] * 256 * 256 & 0xff0000)
							+ (readData[headPos + 133] * 256 & 0xff00)
							+ (readData[headPos + 132] & 0xff);
					LogUtil.info(TAG, LogPrefix.get() 
							+ "i=" + h + ",fileOffSet=" + subFileOffSet
							+ ",fileLen=" + subFileLen);

					// The copy keeps the full sub file length; a PARA sub file is cut afterwards
					// to its capped length.
					byte[] sendbuffer = new byte[subFileLen];
					for (int n = subFileOffSet; n < subFileOffSet
							+ subFileLen; n++) {
						sendbuffer[n - subFileOffSet] = readData[n];
					}

					for (int q = 0; q < file_headSize; q++) {
						sendhead[q] = sendbuffer[q];
					}
					int fileType_sonfile = -1;
					try {
						String encoding="UTF-8"; 
						String fileTypeString = new String(sendhead,encoding);
						LogUtil.info(TAG, LogPrefix.get() 
								+ "i=" + h + ",fileTypeString="
								+ fileTypeString);

						if (fileTypeString.contains("CTRL")) {
							LogUtil.info(TAG, LogPrefix.get()
										+ "i=" + h 
										+ ",file is CTRL file");
							fileType_sonfile = TYPE_CTRL;
						} else if (fileTypeString.contains("USER")) {
							LogUtil.info(TAG, LogPrefix.get()
										+ "i=" + h 
										+ ",file is USER file");
							fileType_sonfile = TYPE_USER;
						} else if (fileTypeString.contains("PAR")) {
							LogUtil.info(TAG, LogPrefix.get()
										+ "i=" + h 
										+ ",file is PARA file");
							fileType_sonfile = TYPE_PARA;
							if (subFileLen > 2 * blockSize) {
								LogUtil.info(TAG, LogPrefix.get()
													+ "i=" + h 
													+ ",PARA file--fileLen="
													+ subFileLen 
													+ ",set it to 8192");
								subFileLen = 2 * blockSize;
							} else {
								LogUtil.info(TAG, LogPrefix.get()
													+ "i=" + h 
													+ ",PARA file--fileLen="
													+ subFileLen);
							}
						} else if (fileTypeString.contains("FONT")) {
							LogUtil.info(TAG, LogPrefix.get()
										+ "i=" + h 
										+ ",file is FONT file");
							fileType_sonfile = TYPE_FONT;
						} else if (fileTypeString.contains("USCFG")) {
							LogUtil.info(TAG, LogPrefix.get()
										+ "i=" + h 
										+ ",file is USCFG file");
							fileType_sonfile = TYPE_USCFG;
						} else if (fileTypeString.contains("DBCFG")) {
							LogUtil.info(TAG, LogPrefix.get()
										+ "i=" + h 
										+ ",file is DBCFG file");
							fileType_sonfile = TYPE_DBCFG;
						} else if (fileTypeString.contains("PMPT")) {
							LogUtil.info(TAG, LogPrefix.get()
										+ "i=" + h 
										+ ",file is PROMPT file");
							fileType_sonfile = TYPE_PROMPT;
						} else if (fileTypeString.contains("BTFW")) {
							LogUtil.info(TAG, LogPrefix.get()
										+ "i=" + h 
										+ ",file is BTFW file");
							fileType_sonfile = TYPE_BTFW;
						} else if (fileTypeString.contains("GM")) {
							LogUtil.info(TAG, LogPrefix.get()
										+ "i=" + h 
										+ ",file is GM file");
							fileType_sonfile = TYPE_GM;
						} else {
							LogUtil.e(TAG,
									LogPrefix.get() 
									+ "i=" + h
											+ ",no surport type--0");
							sendList.clear();
							downloading = false;
							awaitingAck = false;
							frameCount = 0;
							useExchangeTimer = true;
							downloadState = DownloadState.DOWNLOAD_END;

							new UnsSubFileTypeErrorThread(this).start();

							return RESULT_FAILED;
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						LogUtil.e(TAG, LogPrefix.get()
								+ "i=" + h
								+ ",UnsupportedEncodingException--11");
					}

					if (fileType_sonfile == TYPE_PARA) {
						byte[] fileParaBuffer = new byte[subFileLen];
						for (int b = 0; b < subFileLen; b++) {
							fileParaBuffer[b] = sendbuffer[b];
						}
						sendResult = sendFileData(fileParaBuffer,
								fileType_sonfile, subFileLen);
						if (sendResult != 0)
							break;
					} else {
						sendResult = sendFileData(sendbuffer,
								fileType_sonfile, subFileLen);
						if (sendResult != 0)
							break;
					}

					// Added after the file is sent, so during sendFileData framesSent holds only
					// the frames of earlier sub files.
					framesSent = framesSent + (subFileLen + blockSize - 1) / blockSize;
				}
			}

			LogUtil.info(TAG, LogPrefix.get()
					+ "fileNum=" + fileNum + ",i=" + h);
			// h equals fileNum only when every file was sent; for a container with zero entries
			// both are 0 and the closing frame follows the CRC frame directly.
			if (h == fileNum) {
				// The closing frame has a fixed payload; only DOWNLOAD_SEND_OK after it counts as
				// a finished download and starts the success thread.
				sendList.clear();
				for (int m = 0; m < endFrameBytes.length; m++) {
					sendList.add(endFrameBytes[m]);
				}
				
				awaitingAck = true;
				useExchangeTimer = false;
				if (sendFrame(sendList, 1000) < 0) {
					LogUtil.info(TAG, LogPrefix.get()
							+ "downloadSendData failed--5");
					sendList.clear();
					downloading = false;
					awaitingAck = false;
					frameCount = 0;
					useExchangeTimer = true;
					downloadState = DownloadState.DOWNLOAD_END;

					new EndSendFailThread(this).start();
					return ERR_IO;
				}
				LogUtil.info(TAG, LogPrefix.get()
						+ "mDownLoadCondition block--5");
				downloadCondition.block(10000);
				downloadCondition.close();
				LogUtil.info(TAG, LogPrefix.get()
						+ "mDownLoadCondition close--5");
				LogUtil.info(TAG, LogPrefix.get()
						+ "mDownloadState=" + downloadState);
				if (downloadState == DownloadState.DOWNLOAD_SEND_OK) {
					LogUtil.info(TAG, LogPrefix.get()
							+ "Download successful");

					new DownloadSuccessThread(this).start();

					return 0;
				}

				switch (downloadState) {
				case DOWNLOAD_TIMEOUT:
					LogUtil.e(TAG,
							LogPrefix.get() 
									+ "DOWNLOAD_TIMEOUT--5");
					sendList.clear();
					downloading = false;
					awaitingAck = false;
					frameCount = 0;
					useExchangeTimer = true;
					downloadState = DownloadState.DOWNLOAD_END;
					return ERR_IO;
				case DOWNLOAD_ERROR:
					LogUtil.e(TAG, LogPrefix.get() 
							+ "DOWNLOAD_ERROR--5");
					sendList.clear();
					downloading = false;
					awaitingAck = false;
					frameCount = 0;
					useExchangeTimer = true;
					downloadState = DownloadState.DOWNLOAD_END;
					return ERR_IO;
				default:
					LogUtil.e(TAG, 
							LogPrefix.get()
									+ "default--DOWNLOAD_ERROR--5");
					sendList.clear();
					downloading = false;
					awaitingAck = false;
					frameCount = 0;
					useExchangeTimer = true;
					downloadState = DownloadState.DOWNLOAD_END;
					return ERR_IO;
				}
			} else {
				// The failing sendFileData call has already reset the download fields, so the
				// result is passed through unchanged.
				LogUtil.info(TAG, LogPrefix.get() 
						+ "Download failed--" + h + " files downloaded");
				return sendResult;
			}
		} // end of else
	}

	private void setState(int state) {
		this.state = state;
	}

	// the UNS header is 128 bytes, followed by one 32 byte entry per sub file
	private static boolean unsEntriesInRange(byte[] data) {
		// Data shorter than the 128-byte header is refused first. Example: 256 bytes leave room
		// for (256 - 128) / 32 = 4 entries, so a count above 4 fails.
		if (data.length < 128) {
			return false;
		}
		int count = (data[18] & 0xff) | ((data[19] & 0xff) << 8);
		return count <= (data.length - 128) / 32;
	}

	/**
	 * True when the range from offset over length bytes fits inside dataLength bytes and length is
	 * at least minLength; comparing with dataLength - length avoids an int overflow of offset +
	 * length. Example: with 1000 bytes and length 300, offsets 0 to 700 pass.
	 */
	private static boolean subFileInRange(int offset, int length, int minLength, int dataLength) {
		return offset >= 0 && length >= minLength && offset <= dataLength - length;
	}

	// returns the file content, or a single byte 1 (file not found) / 2 (read error)
	private byte[] readFile(String sdFile) {
		LogUtil.d(TAG, LogPrefix.get() 
				+ "filePath=" + sdFile);
		// The size comes from available() and the content from one single read call.
		FileInputStream fin;
		try {
			fin = new FileInputStream(sdFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			LogUtil.d(TAG, LogPrefix.get()
					+ "downLoad FileNotFoundException--1");
			return new byte[] { 1 };
		}

		int size;
		try {
			size = fin.available();
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.d(TAG, LogPrefix.get()
					+ "downLoad IOException--1");
			try {
				fin.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			return new byte[] { 2 };
		}
		byte[] ret = new byte[size];
		int readLen = 0;

		try {
			readLen = fin.read(ret);
		} catch (IOException e1) {
			e1.printStackTrace();
			LogUtil.e(TAG,
					LogPrefix.get() 
					+ "is.read failed--IOException--");
			try {
				fin.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			return new byte[] { 2 };
		}

		// Fewer bytes than available() reported counts as a read error and is not retried.
		if (readLen != size) {
			LogUtil.e(TAG, LogPrefix.get()
					+ "file size!=readLen,size=" + size + ",readLen="
					+ readLen);
			try {
				fin.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return new byte[] { 2 };
		} else {
			try {
				fin.close();
			} catch (IOException e) {
				e.printStackTrace();
				LogUtil.e(TAG, LogPrefix.get() 
						+ " is.close() failed--IOException--");
				return new byte[] { 2 };
			}

			return ret;
		}
	}

	// keeps only the sub files of the UNS file whose name matches the hardware config; returns { 1 } when none match
	private byte[] buildConfigFile(byte[] data, String config) {
		// The result is a new UNS container: the original 128-byte header, one entry per matching
		// sub file, then the matching sub files back to back, with offsets and CRC rewritten.
		// Matching compares a fixed-length name read from inside each sub file.
		LogUtil.info(TAG, LogPrefix.get() 
				+ "config=" + config);
		int readLen = data.length;
		int fileNum = 0;
		String strFileName;
		String strcfg;
		byte[] subFileName;

		int fileNum2 = 0;
		if (!unsEntriesInRange(data)) {
			LogUtil.info(TAG, LogPrefix.get() 
					+ "the uns file header is illegal");
			return new byte[] { 1 };
		}
		fileNum2 = (data[18] & 0xff);
		fileNum2 = fileNum2 | ((data[19] & 0xff & 0xff) << 8);
		LogUtil.info(TAG, LogPrefix.get() 
				+ "readLen=" + readLen + ",fileNum2=" + fileNum2);

		// Both buffers have the input's size, which bounds the output; the space check further
		// down keeps the entries plus the collected data within that size.
		byte[] newFileData = new byte[readLen]; //写入新文件的buffer 
		byte[] fileCache = new byte[readLen]; //写子文件临时数据的buffer 
		System.arraycopy(data, 0, newFileData, 0, 128);

		// The first marker found in config picks the name to match: a 4-character name for H1S1 or
		// H2S2, or for H3S3 the characters from index 5 on, padded to 3 with a space, so H3S3-AB
		// gives AB followed by a space.
		if (config.contains("H1S1")) {
			strcfg = "H1S1";
			subFileName = new byte[strcfg.length()];
		} else if (config.contains("H2S2")) {
			strcfg = "H2S2";
			subFileName = new byte[strcfg.length()];
		} else if (config.contains("H3S3")) {
			// At least 7 characters leave at least 2 characters after index 5.
			if (config.length() < 7) {
				LogUtil.info(TAG,
						LogPrefix.get()
								+ "the parameter config is illegal--config.length()<7");
				return new byte[] { 1 };
			}

			strcfg = config.substring(5);
			if (strcfg.length() < 3)
				strcfg = strcfg + " ";
			subFileName = new byte[3];
		} else {
			LogUtil.info(TAG, LogPrefix.get() 
					+ "the parameter config is illegal");
			return new byte[] { 1 };
		}

		LogUtil.info(TAG, LogPrefix.get() 
				+ "strcfg=" +strcfg);

		int count = 0;
		int datapos = 128;
		int nPos_i = 0;
		for (nPos_i = 0; nPos_i < fileNum2; nPos_i++) {
			int fileheadpos = 128 + nPos_i * 32; //指向源文件UNS子文件信息区的指针 
			LogUtil.info(TAG, LogPrefix.get() 
					+ "subFileHead=" + fileheadpos);
			// Same little-endian entry decoding as downloadBytes, written with shifts instead of
			// multiplications.
			int fileOffSet = (((data[fileheadpos + 3] & 0xff & 0xff) << 8
					| data[fileheadpos + 2] & 0xff) << 8
					| data[fileheadpos + 1] & 0xff) << 8
					| data[fileheadpos] & 0xff;
			LogUtil.info(TAG, LogPrefix.get() + "addr=" + fileOffSet);
			int singleFileLen = (((data[fileheadpos + 7] & 0xff & 0xff) << 8
					| data[fileheadpos + 6] & 0xff) << 8
					| data[fileheadpos + 5] & 0xff) << 8
					| data[fileheadpos + 4] & 0xff;
			LogUtil.info(TAG, LogPrefix.get() + "singleFileLen="
					+ singleFileLen);

			int nameOffSet;
			// The name sits 5 bytes into the sub file only when config equals H1S1 or H2S2
			// exactly; in every other case it is read 48 bytes in.
			if (config.compareTo("H1S1") == 0 || config.compareTo("H2S2") == 0) {
				nameOffSet = fileOffSet + 5;
			} else {
				nameOffSet = fileOffSet + 48;
			}
			// Each entry and its name position are range checked before the name is read, so a
			// broken entry returns { 1 } instead of reading outside data.
			if (!subFileInRange(fileOffSet, singleFileLen, 0, readLen)
					|| nameOffSet < 0
					|| nameOffSet > readLen - subFileName.length) {
				LogUtil.info(TAG, LogPrefix.get() 
						+ "sub file out of range");
				return new byte[] { 1 };
			}
			System.arraycopy(data, nameOffSet, subFileName, 0,
					subFileName.length);

			try {
				String encoding = "UTF-8";
				strFileName = new String(subFileName, encoding);
				LogUtil.info(TAG, LogPrefix.get()
						+ "strFileName=" + strFileName + ".");

				if (strFileName.compareTo(strcfg) == 0) {
					// After this entry is written at datapos, the entries so far plus the
					// collected data must still fit in readLen bytes, so the final copy cannot run
					// past newFileData.
					if (singleFileLen > readLen - datapos - 32 - count) {
						LogUtil.info(TAG, LogPrefix.get() 
								+ "sub files exceed file size");
						return new byte[] { 1 };
					}
					// The 32-byte entry is copied unchanged, and its offset bytes are then
					// replaced with count, little-endian.
					System.arraycopy(data, fileheadpos, newFileData, datapos, 32);
					// the entry offset temporarily holds the position inside the collected data
					for (int b = 0; b < 4; b++) {
						newFileData[datapos] = (byte) ((count >> (8 * b)) & 0xff);
						datapos++;
					}
					datapos = datapos + 28;
					System.arraycopy(data, fileOffSet, fileCache, count,
							singleFileLen);
					count = count + singleFileLen;
					fileNum = fileNum + 1;
				}
			} catch (UnsupportedEncodingException e) {
				LogUtil.info(TAG, LogPrefix.get()
						+ "get hardconfig UnsupportedEncodingException");
				e.printStackTrace();
			}
		}

		if (fileNum < 1) {
			LogUtil.info(TAG, LogPrefix.get() + "not find bin files");
			return new byte[] { 1 };
		} else {
			newFileData[18] = (byte) (fileNum & 0xff);
			newFileData[19] = (byte) ((fileNum >> 8) & 0xff);
			LogUtil.info(TAG, LogPrefix.get() 
					+ "subFileNum=" + fileNum + ",newFileData[18]="
					+ newFileData[18] + ",newFileData[19]=" + newFileData[19]);

			// 将所有新文件的源文件数据写入newFileData
			System.arraycopy(fileCache, 0, newFileData, datapos, count); 
			int newunspos = datapos + count;
			LogUtil.info(TAG, LogPrefix.get()
					+ "subFilesLen=" + count);
			for (nPos_i = 0; nPos_i < fileNum; nPos_i++) {
				int fileheadpos = 128 + nPos_i * 32;  //指向目标UNS子文件信息区的指针 
				int fileOffSet = (((newFileData[fileheadpos + 3] & 0xff & 0xff) << 8
						| newFileData[fileheadpos + 2] & 0xff) << 8
						| newFileData[fileheadpos + 1] & 0xff) << 8
						| newFileData[fileheadpos] & 0xff;
				int singleFileLen = (((newFileData[fileheadpos + 7] & 0xff & 0xff) << 8
						| newFileData[fileheadpos + 6] & 0xff) << 8
						| newFileData[fileheadpos + 5] & 0xff) << 8
						| newFileData[fileheadpos + 4] & 0xff;
				// Offsets become absolute by adding the header and entry table size. Example: two
				// matches of 1000 and 500 bytes give entries at 128 and 160 and data from 192, so
				// offsets 0 and 1000 become 192 and 1192.
				fileOffSet = fileOffSet + (fileNum * 32 + 128); 
				LogUtil.info(TAG, LogPrefix.get() 
						+ "addr=" + fileOffSet + ",subfileLen=" + singleFileLen);
				newFileData[fileheadpos + 3] = (byte) ((fileOffSet >> 24) & 0xff); 
				newFileData[fileheadpos + 2] = (byte) ((fileOffSet >> 16) & 0xff);
				newFileData[fileheadpos + 1] = (byte) ((fileOffSet >> 8) & 0xff);
				newFileData[fileheadpos] = (byte) (fileOffSet & 0xff);
			}

			// The CRC is recomputed over byte 18 up to the end of the new data, the same span
			// downloadBytes checks, and stored low byte first at 16.
			byte[] data_CRC16 = new byte[newunspos - 18]; 
			System.arraycopy(newFileData, 18, data_CRC16, 0, data_CRC16.length);
			short CRC16Buffer = new Crc16Calculator().calculate(data_CRC16);
			newFileData[16] = (byte) (CRC16Buffer & 0xff);
			newFileData[17] = (byte) ((CRC16Buffer >> 8) & 0xff);
			// The result is trimmed to newunspos bytes, 1692 in the example above.
			byte[] newFile = new byte[newunspos];
			System.arraycopy(newFileData, 0, newFile, 0, newunspos);
			return newFile;
		}
	}

	final int getState() {
		return state;
	}

	/**
	 * Returns the exchange to idle with the default timeouts; clearing exchanging is what lets
	 * sendFrame accept the next frame.
	 */
	final void finishExchange() {
		ackTimeout = 1000;
		exchangeTimeout = 5000;
		setState(STATE_READY);
		exchanging = false;
	}

	/**
	 * Like finishExchange, but also sets state 0 and marks the device closed, after which
	 * sendFrame returns RESULT_SEND_FAILED and downloadBytes refuses to start.
	 */
	private void resetAndClose() {
		ackTimeout = 1000;
		exchangeTimeout = 5000;
		setState(0);
		exchanging = false;
		deviceOpen = false;
	}

	/**
	 * Reads the file at firmwarePath and downloads it; a path ending in NLP or nlp switches to NLP
	 * mode. Returns RESULT_FILE_NOT_FOUND or RESULT_FILE_ERROR when reading fails, RESULT_FAILED
	 * for content under 16 bytes, and otherwise the result of downloadBytes.
	 */
	public int download(String firmwarePath, DownloadCallback dlCB) {
		byte[] fileData;
		LogUtil.d(TAG, LogPrefix.get()
				+ "downLoad(path, dlCB");
		fileMode = 0;

		int result;
		pendingCallback = dlCB;
		if (firmwarePath.endsWith("NLP") || firmwarePath.endsWith("nlp")) {
			LogUtil.d(TAG, LogPrefix.get()
					+ "newLand download--0");
			fileMode = 1;
		}
		fileData = readFile(firmwarePath);
		result = fileData.length;
		// Any one-byte result is taken as a readFile error marker, so a file that is really one
		// byte long ends here too, with RESULT_FILE_ERROR when its byte is neither 1 nor 2.
		if (result == 1) {
			LogUtil.d(TAG, LogPrefix.get()
					+ "downLoad FileNotFoundException");

			switch (fileData[0]) {
			case 1:

				new FileNotFoundThread(this).start();

				return RESULT_FILE_NOT_FOUND;

			case 2:

				new FileReadErrorThread(this).start();

				return RESULT_FILE_ERROR;
			default:
				return RESULT_FILE_ERROR;
			}
		}
		// 16 bytes are the least downloadBytes needs to read the type header.
		if (result < 16) {
			LogUtil.e(TAG, LogPrefix.get()
					+ "fileLen<16, no surport this file");

			new FileTooShortThread(this).start();

			return RESULT_FAILED;
		}
		return downloadBytes(fileData, dlCB);
	}

	/**
	 * Works like download, except that the content first passes through buildConfigFile, which
	 * keeps only the sub files matching hardconfig; no match or a malformed container gives
	 * RESULT_FAILED. The config step runs in NLP mode as well.
	 */
	public int downloadWithHardConfig(String firmwarePath,
			DownloadCallback dlCB, String hardconfig) {
		LogUtil.d(TAG, LogPrefix.get()
				+ "downLoad(path, dlCB, hardcfg) begin");
		LogUtil.d(TAG, LogPrefix.get()
				+ "filePath=" + firmwarePath + ",hardcfg=" + hardconfig);
		fileMode = 0;
		pendingCallback = dlCB;

		if (firmwarePath.endsWith("NLP") || firmwarePath.endsWith("nlp")) {
			LogUtil.d(TAG, LogPrefix.get()
					+ "newLand download--0");
			fileMode = 1;
		}

		int fileLen;
		byte[] readData;
		byte[] config_readData;

		readData = readFile(firmwarePath);
		fileLen = readData.length;
		if (fileLen == 1) {
			LogUtil.d(TAG, LogPrefix.get()
					+ "downLoad FileNotFoundException");

			switch (readData[0]) {
			case 1:

				new ConfigFileNotFoundThread(this).start();

				return RESULT_FILE_NOT_FOUND;

			case 2:

				new ConfigFileReadErrorThread(this).start();

				return RESULT_FILE_ERROR;
			default:
				return RESULT_FILE_ERROR;
			}
		}
		if (fileLen < 16) {
			LogUtil.e(TAG, LogPrefix.get()
					+ "fileLen<16, no surport this file");

			new ConfigFileTooShortThread(this).start();

			return RESULT_FAILED;
		}

		config_readData = buildConfigFile(readData, hardconfig);

		// buildConfigFile marks failure with the single byte 1; a real result is always longer,
		// since it keeps the 128-byte header and at least one entry.
		if ((config_readData.length == 1) && config_readData[0] == 1) {
			LogUtil.e(TAG, LogPrefix.get()
					+ "NOT_FIND_MATCH_FILE");

			new NoMatchFileThread(this).start();

			return RESULT_FAILED;
		}

		return downloadBytes(config_readData, dlCB);

	}

	/**
	 * Stops both timers, quits the loopers behind ctrlHandler and unpackHandler, cancels the
	 * receive thread and resets the download fields. ctrlHandler is static, so this clears it for
	 * every instance, and any later receiveData call still parses frames but posts none.
	 */
	public void endDownload() {
		LogUtil.e(TAG, LogPrefix.get() 
				+ "downloadEnd begin");
		if (exchangeTimer != null) {
			exchangeTimer.cancel();
			exchangeTimer = null;
		}

		if (ackTimer != null) {
			ackTimer.cancel();
			ackTimer = null;
		}

		// 解除消息队列类  Remove the message queue class
		if (ctrlHandler != null) {
			ctrlHandler.removeMessages(0);
			ctrlHandler.getLooper().quit();
			ctrlHandler = null;
			ctrlThread = null;
		}

		// 拆包消息队列  Unpack packages message queue
		if (unpackHandler != null) {
			unpackHandler.removeMessages(0);
			unpackHandler.getLooper().quit();
			unpackHandler = null;
			unpackThread = null;
		}

		if (receiveThread != null) {
			receiveThread.cancel();
			receiveThread = null;
		}

		sendList.clear();
		downloading = false;
		awaitingAck = false;
		frameCount = 0;
		useExchangeTimer = true;
		downloadState = DownloadState.DOWNLOAD_END;

		LogUtil.e(TAG, LogPrefix.get()
				+ "downloadEnd end");
	}

	/**
	 * Appends received bytes and unpacks as many complete frames as possible.
	 */
	@SneakyThrows
	public void receiveData(byte[] buffer, int size) {
		// Frame layout: STX, a type byte from a fixed set, a 2-byte frame number, a 2-byte length,
		// the data, an LRC byte and ETX, with multi-byte fields high byte first. The LRC is the
		// XOR of every byte from the type through the data, STX excluded. Parser state lives in
		// fields, so a frame split across calls resumes where the previous call stopped.
		int i;

		UnpackState nextUnpackState;

		// rawDataLock is held for the whole pass, the same lock under which the constructor resets
		// the parser state.
		synchronized (rawDataLock) {

			for (i = 0; i < size; i++) {
				rawDataList.add(buffer[i]);
			}
			
			LogUtil.info(TAG, "UnPackBluetoothFrame, rawDataList.size="
									+ rawDataList.size()
									+ ",curUnpackState="
									+ unpackState);

			while (rawDataList.size() != 0) {
				switch (unpackState) {
				// Any other first byte throws FrameException; @SneakyThrows lets it leave this
				// method without a throws clause.
				case STX:
					LogUtil.info(TAG, "STX");
					if (((Byte) rawDataList.get(0)) == STX) {
						frameBuffer.setStx((Byte) rawDataList.get(0));
						rawDataList.remove(0);
						nextUnpackState = UnpackState.FRAMETYPE;
					} else {
						LogUtil.info(TAG, "STX is wrong!");
						FrameException frameEx = new FrameException(
								"STX is wrong!");
						frameEx.setErrorCode(-1);
						throw frameEx;
					}
					break;

				case FRAMETYPE:
					LogUtil.info(TAG, "FRAMETYPE");
					LogUtil.info(TAG, "FRAMETYPE="
							+ rawDataList.get(0));

					if (((Byte) rawDataList.get(0)) == 'P'
							|| ((Byte) rawDataList.get(0)) == 'S'
							|| ((Byte) rawDataList.get(0)) == 'A'
							|| ((Byte) rawDataList.get(0)) == 'N'
							|| ((Byte) rawDataList.get(0)) == 'M'
							|| ((Byte) rawDataList.get(0)) == 'D'
							|| ((Byte) rawDataList.get(0)) == 'C'

					) {
						frameLrc ^= (Byte) rawDataList.get(0);
						frameBuffer.setType((Byte) rawDataList.get(0));
						rawDataList.remove(0);

						nextUnpackState = UnpackState.FRAMENUMBER_HI;
					} else {
						LogUtil.info(TAG, "FrameType is wrong!");
						FrameException frameEx = new FrameException(
								"FrameType is wrong!");
						frameEx.setErrorCode(-3);
						throw frameEx;
					}
					break;
				case FRAMENUMBER_HI:
					LogUtil.info(TAG, "FRAMENUMBER_HI,FRAMENUMBER_HI="
									+ ((((Byte) rawDataList.get(0))) & 0xff));
					frameLrc ^= (Byte) rawDataList.get(0);
					frameNumber = 0;
					// Shifting before masking keeps the high byte to 8 bits even when it is
					// negative, so 0x81 gives 0x8100.
					frameNumber = (((Byte) rawDataList.get(0)) << 8) & 0xff00;
					rawDataList.remove(0);
					nextUnpackState = UnpackState.FRAMENUMBER_LO;
					break;
				case FRAMENUMBER_LO:
					LogUtil.info(TAG, "FRAMENUMBER_LO,FRAMENUMBER_LO="
									+ ((((Byte) rawDataList.get(0))) & 0xff));
					frameNumber = frameNumber|(((Byte) rawDataList.get(0)) & 0xff);
					LogUtil.info(TAG, "RcvFrameNumber=" + frameNumber);
					frameLrc ^= (Byte) rawDataList.get(0);
					rawDataList.remove(0);
					frameBuffer.setFrameNumber(frameNumber);
					nextUnpackState = UnpackState.FRAMELENGTH_HI;
					break;
				case FRAMELENGTH_HI:
					LogUtil.info(TAG, "FRAMELENGTH_HI");
					frameLrc ^= (Byte) rawDataList.get(0);
					frameLength = 0;
					// The length is a signed short, so a high byte of 0x80 or above makes it
					// negative and the frame is rejected; accepted lengths run from 0 to 32767.
					frameLength = (short) (((Byte) rawDataList.get(0)) << 8);
					rawDataList.remove(0);
					nextUnpackState = UnpackState.FRAMELENGTH_LO;
					break;
				case FRAMELENGTH_LO:
					LogUtil.info(TAG, "FRAMELENGTH_LO");
					frameLength = (short) (frameLength | (((Byte) rawDataList
							.get(0)) & 0xff));
					LogUtil.info(TAG, "frameLength=" + frameLength);
					// 因为如果frameLen为负数的话，说明接收到的数据有误。
					// Because if frameLen is negative, this means the data received is wrong.
					if (frameLength < 0
							|| frameLength > 65534)
					{
						LogUtil.info(TAG, "FrameLength is wrong!");
						FrameException frameEx = new FrameException(
								"FrameLength is wrong!");
						frameEx.setErrorCode(-2);
						throw frameEx;
					}
					frameLrc ^= (Byte) rawDataList.get(0);
					rawDataList.remove(0);
					frameBuffer.setLength(frameLength);
					nextUnpackState = UnpackState.FRAMEDATA;
					break;
				case FRAMEDATA:
					// one data byte per pass until the frame length is reached
					if (frameData.size() < frameBuffer.getLength()) {
						frameLrc ^= (Byte) rawDataList.get(0);
						frameData.add((Byte) rawDataList.get(0));
						rawDataList.remove(0);
					}
					// A zero-length frame passes straight on to FRAMELRC. continue keeps the state
					// at FRAMEDATA by skipping the assignment after the switch, while break moves
					// it on.
					if (frameData.size() == frameBuffer.getLength()) {
						LogUtil.info(TAG, "FRAMEDATA--read all data="
										+ frameData.size());
						frameBuffer.setData(frameData);
						nextUnpackState = UnpackState.FRAMELRC;
						break;
					}
					continue;
				case FRAMELRC:
					LogUtil.info(TAG, "FRAMELRC");
					byte frameCheck = (Byte) rawDataList.get(0);
					rawDataList.remove(0);
					int calcLRC = frameLrc & 0xff;
					int compareLRC = frameCheck & 0xff;
					LogUtil.info(TAG, " calcLRC:" + calcLRC
							+ " compareLRC:" + compareLRC);
					// The two signed bytes are compared directly; a mismatch records lrcError
					// under stateLock before throwing.
					if (frameLrc != frameCheck) {
						FrameException frameEx = new FrameException(
								"FrameLRC is wrong! calcLRC:"
										+ (frameLrc & 0xff)
										+ " compareLRC:" + compareLRC);
						stateLock.lock();
						lrcError = true;
						stateLock.unlock();
						frameEx.setErrorCode(-4);
						throw frameEx;
					} else {
						frameBuffer.setLrc(frameCheck);
						frameLrc = 0;
						nextUnpackState = UnpackState.FRAMEETX;
					}
					break;
				case FRAMEETX:
					LogUtil.info(TAG, "FRAMEETX");
					if ((Byte) rawDataList.get(0) != ETX) {
						LogUtil.info(TAG, "ETX is wrong!");
						FrameException frameEx = new FrameException(
								"ETX is wrong!");
						frameEx.setErrorCode(-5);
						throw frameEx;
					}
					frameBuffer.setEtx((Byte) rawDataList.get(0));
					rawDataList.remove(0);

					LogUtil.info(TAG, "rawDataList size="
							+ rawDataList.size());

					// The data is copied into a new list before frameData is cleared for the next
					// frame, so the CommData handed on does not share that list.
					ArrayList frameData2 = new ArrayList();
					for (i = 0; i < this.frameData.size(); i++) {
						frameData2.add((Byte) this.frameData.get(i));
					}
					CommData commData = new CommData(frameBuffer.getType(),
							frameData2);
					commData.setFrameNumber(frameBuffer.getFrameNumber());

					frameData.clear();
					unpackState = UnpackState.STX;
					frameBuffer = new FrameBuffer();
					// The state moves from ready to 4 only when a handler exists; without
					// ctrlHandler the completed frame is dropped.
					stateLock.lock();
					if (ctrlHandler != null) {
						if (getState() == STATE_READY) {
							setState(4);
							handlerNotified = true;
						}

						LogUtil.info(TAG, "UnPackBluetoothFrame-send data handle event");
						Message msg = ctrlHandler.obtainMessage();
						msg.arg1 = 0;
						msg.obj = commData;
						msg.sendToTarget();
					}
					stateLock.unlock();
					// continue skips the assignment after the switch, leaving unpackState at STX
					// for any bytes still in rawDataList.
					continue;
				default:
					continue;
				} // end of switch()
				unpackState = nextUnpackState;
			}
		}

	}

}
