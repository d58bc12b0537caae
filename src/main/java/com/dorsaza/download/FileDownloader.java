/*
 * Pushes a file from local storage to a connected device over a CommunicationManagerBase link, in
 * 4096-byte frames cut into 1024-byte packets, with a CRC handshake that lets the device resume
 * from the last frame it already holds. The download and downloadNewProtocol entry points check
 * the link, create the two ConditionVariables and start a ReceiveThread. Each then runs one
 * transfer path and stops the thread. Every protocol step sends a buffer with exchangeData, blocks
 * on sendOkCondition for the send confirmation and, where a reply is expected, on
 * dataReadCondition, then reads the reply from receiveBuffer. The callback methods at the end post
 * each send confirmation, received packet and error to the handler, and outcomes are reported by
 * starting a notifier object built around this instance rather than through return values.
 */
package com.dorsaza.download;

import android.os.ConditionVariable;
import android.os.Handler;

import com.dorsaza.liu.comm.api.CrcCalculator;
import com.dorsaza.liu.comm.api.DownloadCallback;
import com.dorsaza.liu.comm.api.LogUtil;
import com.dorsaza.robert.comm.api.CommunicationCallBack;
import com.dorsaza.robert.comm.api.CommunicationManagerBase;
import com.dorsaza.robert.comm.api.CommunicationManagerBase.DeviceCommunicationChannel;
import com.dorsaza.utils.DebugUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements CommunicationCallBack so the manager passed to exchangeData reports sends, replies
 * and errors back to this object. All transfer state lives in shared instance fields (buffers,
 * conditions, flags, progress counters), so one instance drives one download at a time.
 */
public class FileDownloader implements CommunicationCallBack {

    private static final String TAG = "download";
    /**
     * One frame is 4096 bytes; every frame count in this class is ceil(size / FRAME_SIZE) computed
     * as (size + FRAME_SIZE - 1) / FRAME_SIZE, so a 10000-byte image gives 14095 / 4096 = 3
     * frames.
     */
    private final int FRAME_SIZE = 4096;
    /**
     * Each frame goes out as FRAME_SIZE / BLOCK_SIZE = 4 packets, each carrying up to 1024 data
     * bytes after a 4-byte packet header, hence the BLOCK_SIZE + 4 send arrays.
     */
    private final int BLOCK_SIZE = 1024;
    /**
     * Values of newLandFlag: MODE_ZERO makes processDownloadFile pick the file type from the first
     * 16 bytes of the file, MODE_ONE sends the whole file as TYPE_RAW_DOWNLOAD without reading its
     * header.
     */
    private final int MODE_ZERO = 0;
    private final int MODE_ONE = 1;
    /**
     * Public error codes for callers; inside this class only ERROR_GENERAL is ever returned, by
     * sendSuspendCommand and sendFileData, alongside 0 for success.
     */
    public static final int ERROR_GENERAL = -1;
    public static final int ERROR_NOT_CONNECTED = -2;
    public static final int ERROR_BAD_MODE = -3;
    public static final int ERROR_FILE_NOT_FOUND = -4;
    public static final int ERROR_FILE_IO = -5;
    public static final int ERROR_FILE_SIZE = -6;
    public static final int ERROR_FILE_TOO_SHORT = -7;
    public static final int ERROR_NO_MATCH_FILE = -8;
    public static final int ERROR_SEND_FAILED = -9;
    public static final int ERROR_TIMEOUT = -10;
    public static final int ERROR_HANDSHAKE = -11;
    public static final int ERROR_UNSUPPORTED_TYPE = -12;
    public static final int ERROR_INTERRUPTED = -13;
    public static final int ERROR_CRC = -14;
    public static final int ERROR_ACK = -15;
    public static final int ERROR_SUSPEND = -16;
    public static final int ERROR_ADDRESS = -17;
    public static final int ERROR_IO = -18;
    public static final int ERROR_UNKNOWN = -100;
    /**
     * abroad version
     */
    private boolean abroadVersion = false;
    /**
     * Message.what values posted to the handler: onSendOK posts STATE_SEND, while both onReceive
     * and onError post STATE_RECEIVE.
     */
    private final static int STATE_SEND = 1;
    private final static int STATE_RECEIVE = 2;
    private final static int STATE_DONE = 3;
    
    /**
     * File-area types. sendFileData turns each into the area byte sent after the 0x50 command
     * byte. TYPE_UNS has no area byte there, because a UNS container is split and each sub-file is
     * sent under its own type; TYPE_NO_SUPPORT shares the byte of TYPE_RAW_DOWNLOAD.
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
    public static final int TYPE_RAW_DOWNLOAD = 50;
    
    public static final int TYPE_NO_SUPPORT = 51;

    /**
     * Chosen for each download by downloadWithConfig or downloadLegacy from the file name, then
     * read by processDownloadFile to decide whether to parse the header.
     */
    private int newLandFlag = 0;
    DownloadCallback callback = null;
    /**
     * Outgoing packet holding one Byte per element; it is rebuilt before each exchangeData call
     * and cleared on every failure path so no stale bytes are sent next time.
     */
    private List sendBuffer = new ArrayList();
    /**
     * Reply bytes are read from here after dataReadCondition opens. Each step zeroes it and resets
     * receivedLength before sending, so a reply check never sees bytes left over from an earlier
     * exchange.
     */
    byte[] receiveBuffer = new byte[512];
    /**
     * Both conditions start null and are created fresh in download and downloadNewProtocol before
     * the receive thread starts. Every wait is block(timeout) followed at once by close(), so the
     * next wait blocks again until the condition is reopened.
     */
    ConditionVariable dataReadCondition = null;
    ConditionVariable sendOkCondition = null;
    private ReceiveThread receiveThread = null;
    /**
     * While null, onSendOK, onReceive and onError drop their events; stopReceiveThread quits its
     * looper and sets it back to null.
     */
    Handler handler = null;
    /**
     * Reset to 0 at the start of each download; after any send wait a nonzero value is treated the
     * same as a missing send confirmation.
     */
    int errorCode = 0;
    int receivedLength = 0;
    /**
     * Set only for the duration of the downloadNewProtocol call in clearDownload, and read only in
     * downloadUnsFile, where it adds the device-buffer clear step.
     */
    private boolean clearRequested = false;
    /**
     * Set by suspend; downloadUnsFile checks it before every block, sends the suspend command,
     * clears the flag and stops the transfer.
     */
    private boolean suspendRequested = false;
    /**
     * Progress values written just before a progress notifier is started: the index of the frame
     * just finished and the total it is measured against.
     */
    int currentFrame = 0;
    int totalFrames = 0;

    /**
     * Sent as the closing packet after the last frame, both in processDownloadFile and in
     * downloadUnsFile.
     */
    private byte[] finishBytes = new byte[] {};

    /**
     * True while a UNS container is being sent, so sendFileData reports progress using the frames
     * of sub-files already sent instead of the current sub-file's own frame count.
     */
    private boolean unsFileFlag = false;

    /**
     * Total frames across every sub-file of the current download, summed in processDownloadFile's
     * validation pass before sending; sentFrameCount grows by each sub-file's frames only after
     * that sub-file has been sent.
     */
    int totalFrameCount = 0;
    private int sentFrameCount = 0;

    /**
     * Timeout in ms for each data packet send; download and downloadNewProtocol set 25000 on the
     * audio-jack channel and 3000 on any other channel before a transfer starts.
     */
    private int sendTimeout = 3000;

    /**
     * Sends the 5-byte suspend command, waits up to 3 s for the send confirmation and up to 10 s
     * for a reply, and returns 0 only when the reply starts with 0x06 followed by 'S'; every other
     * outcome returns ERROR_GENERAL. It starts no notifier itself, since downloadUnsFile reports
     * the result.
     */
    private int sendSuspendCommand(CommunicationManagerBase mManager){
        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "download suspend");
        int ret = ERROR_GENERAL ;
        byte[] suspend_command = new byte[20];
        suspend_command[0] = (byte)0xFF;
        suspend_command[1] = (byte)0xFF;
        suspend_command[2] =(byte)0xFF;
        suspend_command[3] = (byte)0xFF;
        suspend_command[4] = (byte)0x53;
        
        // Only the first 5 of the 20 allocated command bytes are queued; the rest stay unused.
        sendBuffer.clear();
        for (int i = 0; i < 5; i++) {
            sendBuffer.add(suspend_command[i]);
        }
        
        // Clear the reply area first so the check below sees only the device's answer to this
        // command.
        receivedLength = 0;
        for (int i = 0; i < receiveBuffer.length; i++) {
            receiveBuffer[i] = 0;
        }
        
        mManager.exchangeData(sendBuffer, 3 * 1000, this);
        boolean isSuccess;
        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "mSendOkCondition block");
        // block returns false when sendOkCondition was not opened within 3 s; the close() right
        // after rearms it so the next exchange waits afresh.
        isSuccess = sendOkCondition.block(3 * 1000);
        sendOkCondition.close();
        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "mSendOkCondition close");
        if (!isSuccess || errorCode != 0) {
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "onSendOk not called, failed");
            sendBuffer.clear();
            receivedLength = 0;
            ret = ERROR_GENERAL;
        } else {
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "mDataReadCondition block");
            // The send went through, so now give the device up to 10 s to answer.
            isSuccess = dataReadCondition.block(10 * 1000);
            dataReadCondition.close();
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "mDataReadCondition close");
            if (!isSuccess) {
                LogUtil.e(TAG, DebugUtil.getCallerInfo() + "read data timeout");
                sendBuffer.clear();
                receivedLength = 0;
                ret = ERROR_GENERAL;
            } else {

                // Both reply bytes must match; any other reply, including a buffer still zero from
                // the reset above, fails.
                if (receiveBuffer[0] != 0x06 || receiveBuffer[1] != 'S') {
                    LogUtil.e(TAG, DebugUtil.getCallerInfo() + "downloadRcvData[0]!=0x06||downloadRcvData[1]!='S'");
                    ret = ERROR_GENERAL ;
                } else {
                    ret = 0;
                }

            }
        }

        return ret;
    }
    /***
     * 下载文件的数据包
     */
    private int sendFileData(CommunicationManagerBase mManager, byte[] data,
            int fileType, int size) {
        // Sends one image of size bytes to the area chosen by fileType in four stages: a 2-byte
        // area request, whose reply gives the device's CRC and frame number, then a 7-byte header
        // with the image CRC and size, which must be answered with 0x06, then the frames, and
        // progress reports after each sent frame. Returns 0 when every frame went out; each
        // failure starts its own notifier and returns ERROR_GENERAL.
        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "begin,type=" + fileType);
        boolean isSuccess;
        int totalframe;

        // Clear stale reply bytes before the request so the 0x50 check below reads only this
        // reply.
        receivedLength = 0;
        for (int i = 0; i < receiveBuffer.length; i++) {
            receiveBuffer[i] = 0;
        }
        sendBuffer.clear();
        // 0x50 opens the download request; the byte appended next names the target area.
        sendBuffer.add((byte) 0x50);

        byte Stype = 0;
        // Exactly one area byte is appended for each supported type, so the request is always 2
        // bytes long.
        if (fileType == TYPE_CTRL) {
            Stype = 0x43; // C（0x43）--表示下载MPOS进控制文件区
            sendBuffer.add(Stype);
        }
        else if (fileType == TYPE_USER) {
            Stype = 0x55; // U（0x55）--表示下载MPOS进用户文件区
            sendBuffer.add(Stype);
        }
        else if (fileType == TYPE_PARA) {// P（0x50）--表示下载MPOS进参数文件区
            Stype = 0x50; // P（0x50）--表示下载MPOS进参数文件区
            sendBuffer.add(Stype);
        }
        else if (fileType == TYPE_FONT) {
            Stype = 0x44; // D（0x44）--表示下载MPOS进字库文件区
            sendBuffer.add(Stype);
        }
        else if (fileType == TYPE_USCFG) {
            Stype = 0x47; // G（0x47）--表示下载MPOS进系统配置文件区
            sendBuffer.add(Stype);
        }
        else if (fileType == TYPE_DBCFG) { // H（0x48）--表示下载MPOS进参数文件区数据库
            Stype = 0x48;
            sendBuffer.add(Stype);
        }
        else if (fileType == TYPE_PROMPT) { // O--表示下载到提示文件区
            Stype = 0x4F;
            sendBuffer.add(Stype);
        }
        else if (fileType == TYPE_BTFW) { //Q--表示下载到蓝牙固件区
            Stype = 0x51;
            sendBuffer.add(Stype);
        }
        else if (fileType == TYPE_GM) { //I--表示下载到国密文件区
            Stype = 0x49;
            sendBuffer.add(Stype);
        }else if (fileType == TYPE_RAW_DOWNLOAD) { //N--表示直接下载到MPOS
            Stype = 0x4E;
            sendBuffer.add(Stype);
        }else if(fileType == TYPE_NO_SUPPORT){//N--表示直接下载到MPOS
            Stype = 0x4E;
            sendBuffer.add(Stype);
        }else {
            LogUtil.e(TAG, DebugUtil.getCallerInfo() + "no surport type");
            sendBuffer.clear();
            receivedLength = 0;
            NoSupportedTypeNotifier noSupportedTypeNotifier = new NoSupportedTypeNotifier(this);
            noSupportedTypeNotifier.start();
            return ERROR_GENERAL ;
        }

        // Sends the 2-byte area request; the 3 s wait covers only the send, and the reply is
        // awaited separately below.
        mManager.exchangeData(sendBuffer, 3 * 1000, this);
        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "mSendOkCondition block");
        isSuccess = sendOkCondition.block(3 * 1000);
        sendOkCondition.close();
        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "mSendOkCondition close");
        if (!isSuccess || errorCode != 0) {
            LogUtil.e(TAG, DebugUtil.getCallerInfo() + "onSendOk not called, failed");
            sendBuffer.clear();
            receivedLength = 0;
            SendTypeNotAckedNotifier sendTypeNotAckedNotifier = new SendTypeNotAckedNotifier(this);
            sendTypeNotAckedNotifier.start();
            return ERROR_GENERAL ;
        }

        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "mDataReadCondition block");
        isSuccess = dataReadCondition.block(10 * 1000);
        dataReadCondition.close();
        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "mDataReadCondition close");
        if (!isSuccess) {
            LogUtil.e(TAG, DebugUtil.getCallerInfo() + "read data timeout");
            sendBuffer.clear();
            receivedLength = 0;
            SendReadTimeoutNotifier sendReadTimeoutNotifier = new SendReadTimeoutNotifier(this);
            sendReadTimeoutNotifier.start();
            return ERROR_GENERAL ;
        }

        // The device answers with 0x50, then the CRC it holds for this area as high byte and low
        // byte, then a big-endian frame number telling how far an earlier transfer got.
        byte tmprcv = receiveBuffer[0];
        if (tmprcv != 0x50) {
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "hand shake failed,tmprcv!=0x50");
            sendBuffer.clear();
            receivedLength = 0;
            SendHandshakeFailedNotifier sendHandshakeFailedNotifier = new SendHandshakeFailedNotifier(this);
            sendHandshakeFailedNotifier.start();
            return ERROR_GENERAL ;
        }
        byte ret1 = receiveBuffer[1];
        byte ret2 = receiveBuffer[2];

        // The mask undoes sign extension: receiveBuffer[3] = 0x80 is -128, -128 * 256 = -32768,
        // and & 0xff00 yields 0x8000; with receiveBuffer[4] = 0x02 the frame number is 32770. A
        // value of 0xffff is taken as 0, meaning start from the beginning.
        int b2rcvForrame = (receiveBuffer[3] * 256) & 0xff00;
        int rcvframeno = (b2rcvForrame + ((int) receiveBuffer[4] & 0xff));
        if (rcvframeno == 0xffff) {
            rcvframeno = 0;
        }
        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "" + ret1 + "" + ret2 + ",rcvFrameno=" + rcvframeno);

        sendBuffer.clear();
        byte[] SendDataFrame = new byte[20];
        SendDataFrame[0] = 0x06;
        CrcCalculator Crc = new CrcCalculator(); // CRC
        // CRC of the whole image, split into a low and a high byte; the same two bytes go out in
        // the header below, high byte first.
        short crc = Crc.calculate(data);

        byte SendCRCLo = (byte) (crc & 0x00ff);
        byte SendCRCHi = (byte) ((crc >> 8) & 0x00ff);

        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "" + (crc & 0xffff) + "" + (SendCRCHi & 0xff)
                + "" + (SendCRCLo & 0xff));
        boolean fileUpdateCRC = false;
        // When the device's CRC equals this image's CRC, fileUpdateCRC stays false and the loop
        // skips frames below rcvframeno, resuming an earlier transfer; any mismatch makes every
        // frame go out again from frame 0.
        if ((SendCRCHi == ret1)
                && (SendCRCLo == ret2)) {
            fileUpdateCRC = false;// crc校验和正确
        } else {
            fileUpdateCRC = true;// crc校验和不正确
        }

        SendDataFrame[1] = SendCRCHi;
        SendDataFrame[2] = SendCRCLo;

        // Frames to send, rounded up: size 10000 gives 3 frames of 4096, 4096 and 1808 bytes.
        totalframe = (size + FRAME_SIZE - 1) / FRAME_SIZE;

        LogUtil.d(TAG, DebugUtil.getCallerInfo() + " size = " + size + ",totalframe=" + totalframe
                + ",rcvFrameno=" + rcvframeno);

        // 发送文件的大小
        SendDataFrame[3] = (byte) ((size >> 24) & 0xFF);
        // Size goes big-endian in bytes 3 to 6: 10000 = 0x00002710 becomes 00 00 27 10. With 0x06
        // and the two CRC bytes the header is 7 bytes long.
        SendDataFrame[4] = (byte) ((size >> 16) & 0xFF);
        SendDataFrame[5] = (byte) ((size >> 8) & 0xFF);
        SendDataFrame[6] = (byte) (size & 0xFF);

        // Only 7 of the 20 allocated bytes are queued.
        for (int i = 0; i < 7; i++) {
            sendBuffer.add(SendDataFrame[i]);
        }

        mManager.exchangeData(sendBuffer, 3 * 1000, this);
        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "mSendOkCondition block");
        isSuccess = sendOkCondition.block(3 * 1000);
        sendOkCondition.close();
        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "mSendOkCondition close");
        if (!isSuccess || errorCode != 0) {
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "onSendOk not called,failed");
            sendBuffer.clear();
            receivedLength = 0;
            SendFrameHeaderNotAckedNotifier sendFrameHeaderNotAckedNotifier = new SendFrameHeaderNotAckedNotifier(this);
            sendFrameHeaderNotAckedNotifier.start();
            return ERROR_GENERAL ;
        }

        // 发送文件头包信息
        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "mDataReadCondition block");
        isSuccess = dataReadCondition.block(10 * 1000);
        dataReadCondition.close();
        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "mDataReadCondition close");
        if (!isSuccess) {
            LogUtil.e(TAG, DebugUtil.getCallerInfo() + "read data timeout");
            sendBuffer.clear();
            receivedLength = 0;
            FrameHeaderReadTimeoutNotifier frameHeaderReadTimeoutNotifier = new FrameHeaderReadTimeoutNotifier(this);
            frameHeaderReadTimeoutNotifier.start();
            return ERROR_GENERAL ;
        }

        // The header must be acknowledged by a reply whose first byte is 0x06; anything else ends
        // the transfer before any data is sent.
        if (receiveBuffer[0] != 0x06) {
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "hand shake failed,tmprcv!=0x06");
            sendBuffer.clear();
            receivedLength = 0;
            FrameHeaderHandshakeFailedNotifier frameHeaderHandshakeFailedNotifier = new FrameHeaderHandshakeFailedNotifier(this);
            frameHeaderHandshakeFailedNotifier.start();
            return ERROR_GENERAL ;
        }
        try {
            // Fixed 100 ms pause between the acknowledged header and the first data packet.
            Thread.sleep(0x64);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "downLoad IOException");
            sendBuffer.clear();
            receivedLength = 0;
            FrameSleepInterruptedNotifier frameSleepInterruptedNotifier = new FrameSleepInterruptedNotifier(this);
            frameSleepInterruptedNotifier.start();
            return ERROR_GENERAL ;
        }

        // Packet layout: frame number high and low bytes, frame-state byte, a byte that stays 0,
        // then up to 1024 data bytes.
        byte[] SendData = new byte[BLOCK_SIZE + 4];
        byte[] SendDataBlock = new byte[BLOCK_SIZE];
        // 发送文件数据包信息
        byte framestate = 0;
        byte frameC = 0;
        int sendLen = 0;
        // Bytes still to copy; it reaches 0 after the last data byte, which feeds the end-of-frame
        // test below.
        int sendLeft = size;

        int i;
        for (i = 0; i < totalframe; i++) {

            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "totalFrame=" + totalframe + ",rcvFrameno="
                    + rcvframeno + "" + i);
            // Four blocks per frame. For a 10000-byte image the last frame carries 1808 bytes:
            // blocks of 1024 and 784, then two blocks of 0 bytes that the sendSize > 0 test below
            // drops.
            for (int j = 0; j < (FRAME_SIZE / BLOCK_SIZE); j++) {
                int sendSize = 0;

                if (sendLeft > BLOCK_SIZE)
                    sendSize = BLOCK_SIZE;
                else
                    sendSize = sendLeft;

                LogUtil.d(TAG, DebugUtil.getCallerInfo() + "" + 0 + ",sendLen=" + sendLen
                        + ",sendLeft=" + sendLeft);

                // 数据包(1024字节包)
                for (int m = 0; m < sendSize; m++) {
                    // Copying and advancing sendLen come before the skip test, so a skipped frame
                    // still moves the read position and the first resent frame starts at the right
                    // offset, frame n always beginning at n * 4096.
                    SendDataBlock[m] = data[m + sendLen];
                }
                sendLen += sendSize;
                sendLeft = size - sendLen;

                // CRC一致时跳过设备已收到的帧
                if (!fileUpdateCRC && (i < rcvframeno)) {
                    // A frame the device already holds: rcvframeno = 2 skips all four blocks of
                    // frames 0 and 1 and resumes at byte 8192.
                    continue;
                }
                // 数据包实际的大小sendSize
                if (sendSize > 0) {

                    // Frame number, big-endian; every block of one frame carries the same number,
                    // e.g. frame 300 gives 0x01 and 0x2C.
                    SendData[0] = (byte) (i / 256); // 包号
                    SendData[1] = (byte) (i % 256);

                    // State 1 marks the last packet of a frame or of the image: the fourth block,
                    // a short block, or a block after which nothing is left. A 2048-byte image
                    // ends frame 0 at block 1 because sendLeft becomes 0 there, and blocks 2 and 3
                    // are never sent.
                    if ((j == 3) || (sendSize < BLOCK_SIZE) || (sendLeft < 1)) {
                        framestate = 1;
                    } else {
                        framestate = 0;
                    }

                    SendData[2] = framestate;
                    SendData[3] = frameC;
                    System.arraycopy(SendDataBlock, 0, SendData, 4, sendSize);

                    sendBuffer.clear();
                    for (int k = 0; k < sendSize + 4; k++) {
                        sendBuffer.add(SendData[k]);
                    }

                    // Each block uses sendTimeout (3 s, or 25 s over the audio jack); only the
                    // send confirmation is awaited, no reply per block.
                    mManager.exchangeData(sendBuffer, sendTimeout,
                            this);
                    LogUtil.d(TAG, DebugUtil.getCallerInfo() + "mSendOkCondition block");
                    isSuccess = sendOkCondition.block(sendTimeout);
                    sendOkCondition.close();
                    LogUtil.d(TAG, DebugUtil.getCallerInfo() + "mSendOkCondition close");

                    if (!isSuccess || errorCode != 0) {
                        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "onSendOk not called,failed");
                        sendBuffer.clear();
                        receivedLength = 0;
                        FrameDataNotAckedNotifier frameDataNotAckedNotifier = new FrameDataNotAckedNotifier(this);
                        frameDataNotAckedNotifier.start();
                        return ERROR_GENERAL ;
                    }

                    LogUtil.d(TAG, DebugUtil.getCallerInfo() + "mDownLoadCondition block");
                }
            }

            // Progress is reported only for frames actually sent, not for frames skipped on a
            // resume.
            if (fileUpdateCRC || (i >= rcvframeno)) {
                // For a UNS sub-file totalFrames carries sentFrameCount, the frames of sub-files
                // sent before this one; otherwise it is this image's own frame count.
                if (unsFileFlag) {
                    currentFrame = i;
                    totalFrames = sentFrameCount;

                    FramesCompleteNotifier framesCompleteNotifier = new FramesCompleteNotifier(this);
                    framesCompleteNotifier.start();

                } else {
                    currentFrame = i;
                    totalFrames = totalframe;
                    PendingFramesNotifier pendingFramesNotifier = new PendingFramesNotifier(this);
                    pendingFramesNotifier.start();

                }
            }
        }

        if (i == totalframe) {
            return 0;
        } else {
            return ERROR_GENERAL ;
        }
    }

    /***
     * 处理下载文件
     */
    private void processDownloadFile(CommunicationManagerBase mManager, byte[] rawFileData,
            DownloadCallback dlCB) {

        // Works out the file's type and sends it. A UNS container is validated entry by entry,
        // announced with a 'p' packet carrying its stored CRC, and sent one sub-file at a time
        // through sendFileData; any other file is announced with its own CRC and sent whole. Only
        // when every file went out is the finishing packet sent, success reported and the
        // manager's resources closed.
        String fileTypeString = "";
        String subFileTypeString = "";
        int readLen = rawFileData.length;
        boolean isSuccess;
        int result;
        int i;
        int fileNum;
        int fileLen = 0;
        int fileOffSet = 0;
        int succfiles = 0;
        // Reset the reply area before the first exchange of this download.
        receivedLength = 0;
        for (i = 0; i < receiveBuffer.length; i++) {
            receiveBuffer[i] = 0;
        }

        byte[] typeString = new byte[0x10];
        int fileType = ERROR_GENERAL;
        // In MODE_ZERO the first 16 bytes, decoded as UTF-8, are tested against the type markers
        // in order and the first match sets fileType; when none match, the file goes out as
        // TYPE_NO_SUPPORT, which sendFileData sends to the raw area.
        if (newLandFlag == MODE_ZERO) {
            for (int j = 0; j < 0x10; j++) {
                typeString[j] = rawFileData[j];
            }
            try {
                String enc = "UTF-8";
                fileTypeString = new String(typeString, enc);
                LogUtil.d(TAG, DebugUtil.getCallerInfo() + "fileTypeString=" + fileTypeString);
                if (fileTypeString.contains("")) {
                    fileType = TYPE_CTRL;
                    LogUtil.d(TAG, DebugUtil.getCallerInfo() + "file is CTRL file");
                } else if (fileTypeString.contains("USER")) {
                    fileType = TYPE_USER;
                    LogUtil.d(TAG, DebugUtil.getCallerInfo() + "file is USER file");
                } else if (fileTypeString.contains("")) {
                    fileType = TYPE_PARA;
                    LogUtil.d(TAG, DebugUtil.getCallerInfo() + "file is PARA file");
                } else if (fileTypeString.contains("LANDI-UNS")) {
                    fileType = TYPE_UNS;
                    LogUtil.d(TAG, DebugUtil.getCallerInfo() + "file is UNS file");
                } else if (fileTypeString.contains("FONT")) {
                    fileType = TYPE_FONT;
                    LogUtil.d(TAG, DebugUtil.getCallerInfo() + "file is FONT file");
                } else if (fileTypeString.contains("")) {
                    fileType = TYPE_USCFG;
                    LogUtil.d(TAG, DebugUtil.getCallerInfo() + "file is USCFG file");
                } else if (fileTypeString.contains("")) {
                    fileType = TYPE_DBCFG;
                    LogUtil.d(TAG, DebugUtil.getCallerInfo() + "file is DBCFG file");
                } else if (fileTypeString.contains("")) {
                    fileType = TYPE_PROMPT;
                    LogUtil.d(TAG, DebugUtil.getCallerInfo() + "file is PROMPT file");
                } else if(fileTypeString.contains("")){
                    fileType = TYPE_BTFW;
                    LogUtil.d(TAG, DebugUtil.getCallerInfo() + "file is BTFW file");
                } else if(fileTypeString.contains("")){
                    fileType = TYPE_GM;
                    LogUtil.d(TAG, DebugUtil.getCallerInfo() + "file is GM file");
                } else {
                    fileType = TYPE_NO_SUPPORT;
                    LogUtil.e(TAG, DebugUtil.getCallerInfo() + "no surport type, set type=NO_SUPPORT, then download it to mPOS directly");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                LogUtil.e(TAG, DebugUtil.getCallerInfo() + "download:UnsupportedEncodingException");
                fileType = ERROR_GENERAL ;
            }
        } else if (newLandFlag == MODE_ONE) {
            // MODE_ONE skips header parsing and sends the file as it is.
            fileType = TYPE_RAW_DOWNLOAD;
        } else {
            fileType = ERROR_GENERAL ;
        }

        // UNS header layout: bytes 16 and 17 hold the CRC low and high bytes, bytes 18 and 19 the
        // sub-file count little-endian, and 32-byte entries start at byte 128.
        if (fileType == TYPE_UNS) {
            unsFileFlag = true;
            // At least 20 bytes are needed to read the stored CRC and the count.
            if (readLen < 20) {
                LogUtil.e(TAG, DebugUtil.getCallerInfo() + "uns file header too short, size=" + readLen);
                sendBuffer.clear();
                receivedLength = 0;
                UnsupportedTypeInHeaderNotifier unsupportedTypeInHeaderNotifier = new UnsupportedTypeInHeaderNotifier(this);
                unsupportedTypeInHeaderNotifier.start();
                return;
            }
            byte ret0 = rawFileData[16];
            byte ret1 = rawFileData[17];
            // Count, little-endian: byte 18 = 0x03 and byte 19 = 0x00 give 3; byte 19 = 0xFF gives
            // 0xFF00 plus byte 18, the masks undoing sign extension.
            fileNum = (0xff00 & ((short) (rawFileData[19] * 256))) + (0xff & rawFileData[18]);
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "rawFileData[16]=" + rawFileData[16] + ",rawFileData[17]=" + rawFileData[17] +",rawFileData[18]=" + rawFileData[18] + ",rawFileData[19]=" + rawFileData[19]);
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "((int)rawFileData[18])&0xff=" + (((int)rawFileData[18])&(0xff)));
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "fileNum=" + fileNum);
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "" + ret1 + "" + ret0);

            // The CRC covers byte 18 to the end, everything after the CRC field itself;
            // filterSubFiles computes its CRC over the same range and stores it at 16 and 17, so a
            // filtered container passes this check.
            byte[] fileData = new byte[(readLen - 18)];

            // CRC校验
            for (i = 18; i < readLen; i++) {
                fileData[i - 18] = rawFileData[i];
            }
            CrcCalculator crcObject = new CrcCalculator();
            short crc = crcObject.calculate(fileData);
            byte crcLo = (byte) (0x00ff & crc);
            byte crcHi = (byte) (0x00ff & (crc >> 8));

            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "" + (crcHi&0xff) + "" + (0xff&crcLo) + "" + (0xffff&crc));
            // The empty branch is the match case; a mismatch stops before anything is sent to the
            // device.
            if ((ret0 == crcLo)
                    && (ret1 == crcHi)) {
            } else {
                LogUtil.e(TAG, DebugUtil.getCallerInfo() + "");
                sendBuffer.clear();
                receivedLength = 0;
                CrcMismatchNotifier crcMismatchNotifier = new CrcMismatchNotifier(this);
                crcMismatchNotifier.start();
                return;
            }

            // First pass: validate every entry and sum the frame counts before anything is sent,
            // so a malformed container fails without touching the device.
            totalFrameCount = 0;
            sentFrameCount = 0;
            for (int j = 0; j < fileNum; j++) {
                // An entry's first 8 bytes hold offset and length: entry 0 occupies bytes 128 to
                // 135, entry 1 bytes 160 to 167.
                if (!inRange(j * 32 + 128, 8, readLen)) {
                    LogUtil.e(TAG, DebugUtil.getCallerInfo() + "" + j + ",file header out of range");
                    sendBuffer.clear();
                    receivedLength = 0;
                    UnsupportedTypeInHeaderNotifier unsupportedTypeInHeaderNotifier = new UnsupportedTypeInHeaderNotifier(this);
                    unsupportedTypeInHeaderNotifier.start();
                    return;
                }

                int fileOffSetTmp = 0x00000000;
                // Offset little-endian from entry bytes 0 to 3; each mask drops sign-extension
                // bits, so a byte of 0x80 contributes 0x80 at +128 and 0x8000 at +129.
                fileOffSetTmp = fileOffSetTmp | ((0xff000000 & (rawFileData[j * 32 + 131] * 256 * 256 * 256))); // fileOffSet高八位字节
                fileOffSetTmp = fileOffSetTmp | ((0x00ff0000 & (rawFileData[j * 32 + 130] * 256 * 256))); // fileOffSet中八位字节
                fileOffSetTmp = fileOffSetTmp | ((0xff00 & (rawFileData[j * 32 + 129] * 256))); // fileOffSet中八位字节
                fileOffSetTmp = fileOffSetTmp | ((0xff & rawFileData[j * 32 + 128]));
                fileOffSet = fileOffSetTmp;
                // fileLen
                int fileLenTmp = 0x00000000;
                fileLenTmp = fileLenTmp | ((0xff000000 & (rawFileData[j * 32 + 135] * 256 * 256 * 256))); // fileLen高八位字节
                fileLenTmp = fileLenTmp | ((0x00ff0000 & (rawFileData[j * 32 + 134] * 256 * 256))); // fileLen中八位字节
                fileLenTmp = fileLenTmp | ((0xff00 & (rawFileData[j * 32 + 133] * 256))); // fileLen中八位字节
                fileLenTmp = fileLenTmp | ((0xff & rawFileData[j * 32 + 132]));
                fileLen = fileLenTmp;
                
                LogUtil.d(TAG, DebugUtil.getCallerInfo() + "" + j + ",fileOffSet=" + fileOffSet + ",fileLen=" + fileLen);
                // A sub-file must be at least 16 bytes, since its type is read from its first 16
                // bytes, and must lie wholly inside the data.
                if (fileLen < 0x10 || !inRange(fileOffSet, fileLen, readLen)) {
                    LogUtil.e(TAG, DebugUtil.getCallerInfo() + "" + j + ",file offset or length out of range");
                    sendBuffer.clear();
                    receivedLength = 0;
                    UnsupportedTypeInHeaderNotifier unsupportedTypeInHeaderNotifier = new UnsupportedTypeInHeaderNotifier(this);
                    unsupportedTypeInHeaderNotifier.start();
                    return;
                }
                for (int m = 0; m < 16; m++) {
                    typeString[m] = rawFileData[fileOffSet + m];
                }
                try {
                    String enc = "UTF-8";
                    fileTypeString = new String(typeString, enc);

                    LogUtil.d(TAG, DebugUtil.getCallerInfo() + "" + j + ",fileTypeString=" + fileTypeString);
                    if (fileTypeString.contains("")) {
                        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "" + j + ",file is CTRL file");
                    } else if (fileTypeString.contains("USER")) {
                        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "" + j + ",file is USER file");
                    } else if (fileTypeString.contains("")) {
                        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "" + j + ",file is PARA file");
                        // A PARA sub-file counts as at most 8192 bytes; the second pass sends only
                        // that many bytes of it.
                        if(fileLen > 8 * 1024){
                            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "" + j + ",PARA file--fileLen=" + fileLen + ",set it to 8192");
                            fileLen = 8 * 1024;
                        }else{
                            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "" + j + ",PARA file--fileLen=" + fileLen);
                        }
                    } else if (fileTypeString.contains("FONT")) {
                        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "" + j + ",file is FONT file");
                    } else if (fileTypeString.contains("")) {
                        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "" + j + ",file is USCFG file");
                    } else if (fileTypeString.contains("")) {
                        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "" + j + ",file is DBCFG file");
                    } else if (fileTypeString.contains("")) {
                        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "" + j + ",file is PROMPT file");
                    } else if(fileTypeString.contains("")){
                        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "" + j + ",file is BTFW file");
                    } else if(fileTypeString.contains("")){
                        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "" + j + ",file is GM file");
                    } else {
                        LogUtil.e(TAG, DebugUtil.getCallerInfo() + "" + j + ",no surport type--0");
                        sendBuffer.clear();
                        receivedLength = 0;
                        UnsupportedTypeInHeaderNotifier unsupportedTypeInHeaderNotifier = new UnsupportedTypeInHeaderNotifier(this);
                        unsupportedTypeInHeaderNotifier.start();
                        return;
                    }
                } catch (UnsupportedEncodingException e) {
                    // A decoding failure is only logged; the entry still counts toward the frame
                    // total.
                    e.printStackTrace();
                    LogUtil.e(TAG, DebugUtil.getCallerInfo() + "" + 0 + ",UnsupportedEncodingException--11");

                }

                // Frames for this entry: 8192 bytes give 2, 8193 bytes give 3.
                int totalFrame = (fileLen + FRAME_SIZE - 1) / FRAME_SIZE;
                totalFrameCount = totalFrameCount + totalFrame;
                LogUtil.d(TAG, DebugUtil.getCallerInfo() + "" + j + ",fileLen=" + fileLen + ",singleFileTotalFrame=" + totalFrame);
            }
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "AllFileTotalFrame=" + totalFrameCount);

            // Announce the container with 'p' and its stored CRC, high byte then low byte; only
            // the send confirmation is awaited here, no reply.
            sendBuffer.clear();
            sendBuffer.add((byte) 'p');
            sendBuffer.add(ret1);
            sendBuffer.add(ret0);
            mManager.exchangeData(sendBuffer, 3 * 1000, this);
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "mSendOkCondition block");
            isSuccess = sendOkCondition.block(3 * 1000);
            sendOkCondition.close();
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "mSendOkCondition close");
            if (!isSuccess || errorCode != 0) {
                LogUtil.d(TAG, DebugUtil.getCallerInfo() + "onSendOk not called, failed");
                sendBuffer.clear();
                receivedLength = 0;
                FileInfoNotAckedNotifier fileInfoNotAckedNotifier = new FileInfoNotAckedNotifier(this);
                fileInfoNotAckedNotifier.start();
                return;
            }

            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "mDownLoadCondition block");

            // Second pass: re-read each entry, already range-checked above, copy the sub-file out
            // and send it as an image of its own.
            for (i = 0; i < fileNum; i++) {
                // fileOffSet
                int fileOffSetTmp = 0x00000000;
                fileOffSetTmp = fileOffSetTmp | ((0xff000000 & (rawFileData[i * 32 + 131] * 256 * 256 * 256))); // fileOffSet高八位字节
                fileOffSetTmp = fileOffSetTmp | ((0x00ff0000 & (rawFileData[i * 32 + 130] * 256 * 256))); // fileOffSet中八位字节
                fileOffSetTmp = fileOffSetTmp | ((0xff00 & (rawFileData[i * 32 + 129] * 256))); // fileOffSet中八位字节
                fileOffSetTmp = fileOffSetTmp | ((0xff & rawFileData[i * 32 + 128]));
                fileOffSet = fileOffSetTmp;
                // fileLen
                int fileLenTmp = 0x00000000;
                fileLenTmp = fileLenTmp | ((0xff000000 & (rawFileData[i * 32 + 135] * 256 * 256 * 256))); // fileLen高八位字节
                fileLenTmp = fileLenTmp | ((0x00ff0000 & (rawFileData[i * 32 + 134] * 256 * 256))); // fileLen中八位字节
                fileLenTmp = fileLenTmp | ((0xff00 & (rawFileData[i * 32 + 133] * 256))); // fileLen中八位字节
                fileLenTmp = fileLenTmp | ((0xff & rawFileData[i * 32 + 132]));
                fileLen = fileLenTmp;

                LogUtil.d(TAG, DebugUtil.getCallerInfo() + "" + i + ",fileOffSet=" + fileOffSet + ",fileLen=" + fileLen);
                byte[] singleFileData = new byte[fileLen];
                for (int j = fileOffSet; j < fileOffSet + fileLen; j++) {
                    singleFileData[j - fileOffSet] = rawFileData[j];
                }

                // file type
                for (int m = 0; m < 0x10; m++) {
                    typeString[m] = singleFileData[m];
                }
                // Each sub-file's type is found from its own first 16 bytes in the same order as
                // the container's; an unrecognised type stops the loop before that sub-file is
                // sent.
                fileType = ERROR_GENERAL;
                try {
                    String enc = "UTF-8";
                    subFileTypeString = new String(typeString, enc);
                    LogUtil.d(TAG, DebugUtil.getCallerInfo() + "" + i + ",fileTypeString=" + subFileTypeString);
                    if (subFileTypeString.contains("")) {
                        fileType = TYPE_CTRL;
                        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "" + i + ",file is CTRL file");
                    } else if (subFileTypeString.contains("USER")) {
                        fileType = TYPE_USER;
                        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "" + i + ",file is USER file");
                    } else if (subFileTypeString.contains("")) {
                        fileType = TYPE_PARA;
                        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "" + i + ",file is PARA file");
                        if(fileLen > 8 * 1024){
                            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "" + i + ",PARA file--fileLen=" + fileLen + ",set it to 8192");
                            fileLen = 8 * 1024;
                        }else{
                            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "" + i + ",PARA file--fileLen=" + fileLen);
                        }
                    } else if (subFileTypeString.contains("FONT")) {
                        fileType = TYPE_FONT;
                        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "" + i + ",file is FONT file");
                    } else if (subFileTypeString.contains("")) {
                        fileType = TYPE_USCFG;
                        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "" + i + ",file is USCFG file");
                    } else if (subFileTypeString.contains("")) {
                        fileType = TYPE_DBCFG;
                        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "" + i + ",file is DBCFG file");
                    } else if (subFileTypeString.contains("")) {
                        fileType = TYPE_PROMPT;
                        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "" + i + ",file is PROMPT file");
                    } else if(subFileTypeString.contains("")){
                        fileType = TYPE_BTFW;
                        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "" + i + ",file is BTFW file");
                    }else if(subFileTypeString.contains("")){
                        fileType = TYPE_GM;
                        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "" + i + ",file is GM file");
                    } else {
                        LogUtil.e(TAG, DebugUtil.getCallerInfo() + "" + i + ",no surport type--0");
                        sendBuffer.clear();
                        receivedLength = 0;
                        UnsupportedTypeInFileNotifier unsupportedTypeInFileNotifier = new UnsupportedTypeInFileNotifier(this);
                        unsupportedTypeInFileNotifier.start();
                        return;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    LogUtil.e(TAG, DebugUtil.getCallerInfo() + "" + i + ",UnsupportedEncodingException--11");
                }

                // A PARA image is cut to its first fileLen bytes, at most 8192 after the cap
                // above.
                if (fileType == TYPE_PARA) {
                    byte[] buffer = new byte[fileLen];
                    for (int j = 0; j < fileLen; j++) {
                        buffer[j] = singleFileData[j];
                    }
                    result = sendFileData(mManager, buffer, fileType, fileLen);
                } else {
                    result = sendFileData(mManager, singleFileData, fileType,
                            fileLen);
                }

                // The first failing sub-file ends the loop; sendFileData has already started the
                // notifier for that failure.
                if (result == 0) {
                    succfiles = succfiles + 1;
                } else {
                    break;
                }
                // Added after the send, so the next sub-file's progress counts the frames of every
                // sub-file before it.
                sentFrameCount = sentFrameCount
                        + ((fileLen + FRAME_SIZE - 1) / FRAME_SIZE);
            }
        } else {
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "not uns file");
            // Not a UNS file: the CRC of the whole file goes out in the 'p' packet, high byte
            // first.
            CrcCalculator crcObject = new CrcCalculator();
            short crc = crcObject.calculate(rawFileData);

            byte crcLo = (byte) (0x00ff & crc);
            byte crcHi = (byte) (0x00ff & (crc >> 8));
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "" + (0xffff & crc) + "" + (crcHi&0xff) + "" + (crcLo&0xff));
            sendBuffer.clear();
            sendBuffer.add((byte) 'p');
            sendBuffer.add(crcHi);
            sendBuffer.add(crcLo);
            mManager.exchangeData(sendBuffer, 3 * 1000, this);
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "mSendOkCondition block");
            isSuccess = sendOkCondition.block(3 * 1000);
            sendOkCondition.close();
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "mSendOkCondition close");
            if (!isSuccess || errorCode != 0) {
                LogUtil.d(TAG, DebugUtil.getCallerInfo() + "onSendOk not called, failed-");
                sendBuffer.clear();
                receivedLength = 0;

                FileInfoNotAckedLegacyNotifier fileInfoNotAckedLegacyNotifier = new FileInfoNotAckedLegacyNotifier(this);
                fileInfoNotAckedLegacyNotifier.start();
                return;
            }

            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "mDownLoadCondition block");

            // Resetting unsFileFlag makes sendFileData report progress against this file's own
            // frame count.
            sentFrameCount = 0;
            unsFileFlag = false;
            if (fileType == TYPE_PARA) {
                // A PARA file is cut to its first 8192 bytes, and its frame total is counted on
                // the cut length.
                if(readLen > 8 * 1024){
                    LogUtil.d(TAG, DebugUtil.getCallerInfo() + ("PARA file--size=" + readLen + ",set it to 8192"));
                    readLen = 8 * 1024;
                } else {
                    LogUtil.d(TAG, DebugUtil.getCallerInfo() + ("PARA file--fileLen=" + readLen));
                }
                totalFrameCount = (readLen + FRAME_SIZE - 1) / FRAME_SIZE;// 总帧数
                LogUtil.d(TAG, DebugUtil.getCallerInfo() + ("AllFileTotalFrame=" + totalFrameCount));
                byte[] buffer = new byte[readLen];
                for (int j = 0; j < readLen; j++) {
                    buffer[j] = rawFileData[j];
                }
                result = sendFileData(mManager, buffer, fileType, readLen);
            } else {
                totalFrameCount = (readLen + FRAME_SIZE - 1) / FRAME_SIZE;// 总帧数
                LogUtil.d(TAG, DebugUtil.getCallerInfo() + ("AllFileTotalFrame=" + totalFrameCount));
                result = sendFileData(mManager, rawFileData, fileType, readLen);
            }

            if (result == 0) {
                succfiles = 1;
            } else {
                succfiles = 0;
            }
            // Counts as one file so the success test below applies to both branches.
            fileNum = 1;
        }

        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "fileNum=" + fileNum + "" + succfiles);
        // Finish only when every file was sent: for a container of 3 entries succfiles must reach
        // 3.
        if (succfiles == fileNum) {
            sendBuffer.clear();
            for (int m = 0; m < finishBytes.length; m++) {
                sendBuffer.add(finishBytes[m]);
            }

            mManager.exchangeData(sendBuffer, 3 * 1000, this);
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "mSendOkCondition block");
            isSuccess = sendOkCondition.block(3 * 1000);
            sendOkCondition.close();
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "mSendOkCondition close");
            if (!isSuccess || errorCode != 0) {
                LogUtil.d(TAG, DebugUtil.getCallerInfo() + "onSendOk not called, failed");

                sendBuffer.clear();
                receivedLength = 0;
                FinalNotAckedNotifier finalNotAckedNotifier = new FinalNotAckedNotifier(this);
                finalNotAckedNotifier.start();
                return;
            } else {
                LogUtil.d(TAG, DebugUtil.getCallerInfo() + "mDownLoadCondition block");
                LogUtil.d(TAG, DebugUtil.getCallerInfo() + "Download successful");
                sendBuffer.clear();
                receivedLength = 0;
                DownloadSuccessNotifier downloadSuccessNotifier = new DownloadSuccessNotifier(this);
                downloadSuccessNotifier.start();
                // Resources are closed only after success; failure paths leave them open.
                mManager.closeResource();
                return;
            }

        } else {
            // No notifier here: succfiles falls short only when sendFileData failed, and it has
            // already reported that failure.
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "Download failed--" + succfiles + " files downloaded");
            sendBuffer.clear();
            receivedLength = 0;
            return;
        }
    }

    /***
     * 传入文件路径，传出文件的byte[]
     */
    private byte[] readFile(String filePath) {
        // Reads the whole file into memory. Errors come back as one-byte arrays that callers test
        // by length: {1} when the file cannot be opened, {2} for any size, read or close failure.
        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "filePath=" + filePath);
        FileInputStream fisServerRead = null;

        try {
            fisServerRead = new FileInputStream(filePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "downLoad FileNotFoundException--1");
            return new byte[] { 1 };
        }

        int fileSize = 0;
        try {
            // available() on a freshly opened file stream gives the byte count used as the buffer
            // size.
            fileSize = fisServerRead.available();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "downLoad IOException--1");

            try {
                fisServerRead.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            return new byte[] { 2 };
        }

        byte[] fileBytes = new byte[fileSize];
        int readLen = 0;
        try {
            readLen = fisServerRead.read(fileBytes);
        } catch (IOException e) {
            e.printStackTrace();

            LogUtil.e(TAG,DebugUtil.getCallerInfo() + "is.read failed--IOException--");

            try {
                fisServerRead.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            return new byte[] { 2 };
        }

        // One read must return the whole file; a short read is treated as an I/O error instead of
        // reading again.
        if (readLen != fileSize) {
            LogUtil.e(TAG, DebugUtil.getCallerInfo() + " file size!=readLen,size=" + fileSize + ",readLen=" + readLen);
            try {
                fisServerRead.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return new byte[] { 2 };
        }

        try {
            fisServerRead.close();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.e(TAG,DebugUtil.getCallerInfo() + " is.close() failed--IOException--");

            return new byte[] { 2 };
        }
        
        
        return fileBytes;
    }
    
    /***
     * 过滤掉原文件中不合适的文件信息
     */
    private byte[] filterSubFiles(byte[] rawData, String config) {
        // Rebuilds a UNS container keeping only the sub-files whose name field matches the name
        // derived from config: the 128-byte header is kept, matching entries are packed from byte
        // 128, their data follows the entry table, offsets are rewritten and a new count and CRC
        // are stored. Returns {1} on any range error or when nothing matches.
        LogUtil.log(TAG, DebugUtil.getCallerInfo() + "config=" + config);
        int readLen = rawData.length;
        int fileNum;

        // The entry table starts at 128, so shorter input cannot hold even one entry.
        if (readLen < 128) {
            LogUtil.log(TAG, DebugUtil.getCallerInfo() + "file header too short, readLen=" + readLen);
            return new byte[] { 1 };
        }

        // Sub-file count, little-endian from bytes 18 and 19.
        fileNum = ((int) rawData[18]) & 0xff | (((int) rawData[19]) & 0xff & 0xff) << 8;
        LogUtil.log(TAG, DebugUtil.getCallerInfo() + "readLen=" + readLen + ",fileNum2=" + fileNum);

        // Both work buffers are readLen long; the inRange checks below keep every copy into them
        // in bounds.
        byte[] newFileData = new byte[readLen];
        byte[] subFilesData = new byte[readLen];

        System.arraycopy(rawData, 0, newFileData, 0, 128);

        String strFileName = "";
        byte[] fileNameBytes = null;
        if (config.contains("")) {
            strFileName = "";
            fileNameBytes = new byte[strFileName.length()];
        } else if (config.contains("")) {
            strFileName = "";
            fileNameBytes = new byte[strFileName.length()];
        } else {
            // The third config form takes the name from index 5 on: a 7-character config leaves 2
            // characters, padded with one space to 3, and the name is compared as 3 bytes.
            if (config.contains("")) {
                if (config.length() >= 7) {
                    strFileName = config.substring(5);
                    if (strFileName.length() < 3) {// 凑满3个字节
                        strFileName = strFileName + " ";// 一个字节空格
                    }
                } else {
                    LogUtil.log(TAG, DebugUtil.getCallerInfo() + "the parameter config is illegal--config.length()<7");
                    return new byte[] { 1 };
                }
                fileNameBytes = new byte[3];
            } else {
                LogUtil.log(TAG, DebugUtil.getCallerInfo() + "the parameter config is illegal");
                return new byte[] { 1 };
            }
        }
        LogUtil.log(TAG, DebugUtil.getCallerInfo() + "" + strFileName);

        int subFilesLen = 0;
        int subFileNum = 0;
        int addr;
        int subFileLen = 0;
        int subFileOffSet = 128;
        int subFileOffSet2;
        for (int ii = 0; ii < fileNum; ii++) {

            // Entry ii starts at 128 + 32 * ii: 128, 160, 192 and so on.
            subFileOffSet2 = ii * 0x20 + 0x80;
            LogUtil.log(TAG, DebugUtil.getCallerInfo() + "subFileHead=" + subFileOffSet2);
            if (!inRange(subFileOffSet2, 0x20, readLen)) {
                LogUtil.log(TAG, DebugUtil.getCallerInfo() + "subFileHead out of range");
                return new byte[] { 1 };
            }
            // Offset read little-endian from entry bytes 0 to 3, each byte masked so none
            // sign-extends.
            addr = (int) rawData[subFileOffSet2 + 3] & 0xff & 0xff;
            addr = (addr << 8) | (rawData[subFileOffSet2 + 2] & 0xff);
            addr = (addr << 8) | (rawData[subFileOffSet2 + 1] & 0xff);
            addr = (addr << 8) | (rawData[subFileOffSet2 + 0] & 0xff);
            LogUtil.log(TAG, DebugUtil.getCallerInfo() + "addr=" + addr);
            subFileLen = (int) rawData[subFileOffSet2 + 7] & 0xff & 0xff;
            subFileLen = (subFileLen << 8)
                    | (rawData[subFileOffSet2 + 6] & 0xff);
            subFileLen = (subFileLen << 8)
                    | (rawData[subFileOffSet2 + 5] & 0xff);
            subFileLen = (subFileLen << 8)
                    | (rawData[subFileOffSet2 + 4] & 0xff);
            LogUtil.log(TAG, DebugUtil.getCallerInfo() + "singleFileLen=" + subFileLen);
            // The name field lies 5 bytes into the sub-file for one config form and 48 bytes in
            // otherwise; both it and the whole sub-file must be inside the input.
            int nameOffset = (config.compareTo("") == 0 || config.compareTo("") == 0) ? addr + 5 : addr + 48;
            if (!inRange(addr, subFileLen, readLen)
                    || !inRange(nameOffset, fileNameBytes.length, readLen)) {
                LogUtil.log(TAG, DebugUtil.getCallerInfo() + "addr or singleFileLen out of range");
                return new byte[] { 1 };
            }
            if (config.compareTo("") == 0|| config.compareTo("") == 0) {
                System.arraycopy(rawData, addr + 5, fileNameBytes,
                        0, fileNameBytes.length);
            } else {
                System.arraycopy(rawData, addr + 48, fileNameBytes, 
                        0, fileNameBytes.length);
            }
            String enc = "UTF-8";
            try {

                String fileName = new String(fileNameBytes, enc);
                LogUtil.log(TAG, DebugUtil.getCallerInfo() + "strFileName=" + fileName + ".");
                // On a match the entry is copied to the next output slot and its offset rewritten
                // to where its data starts inside subFilesData.
                if (fileName.compareTo(strFileName) == 0) {
                    if (!inRange(subFilesLen, subFileLen, readLen)) {
                        LogUtil.log(TAG, DebugUtil.getCallerInfo() + "subFilesLen out of range");
                        return new byte[] { 1 };
                    }
                    System.arraycopy(rawData, (subFileOffSet2), newFileData, 
                            (subFileOffSet), 0x20);

                    // 子文件头前4字节改写为在合并数据中的偏移
                    for (int kk = 0; kk < 4; kk++) {
                        // Little-endian, low byte first; subFileOffSet moves 4 here and 28 after,
                        // one 32-byte entry in all.
                        newFileData[subFileOffSet] = (byte) ((subFilesLen >> (kk * 8)) & 0xff);
                        ++subFileOffSet;
                    }
                    subFileOffSet = subFileOffSet + 28;// +=32

                    // Data is appended in match order, so subFilesLen is both the running length
                    // and the next sub-file's offset.
                    System.arraycopy(rawData, (addr), subFilesData, 
                            subFilesLen, subFileLen);
                    subFileNum++;
                    subFilesLen = subFilesLen + subFileLen;

                }
            } catch (UnsupportedEncodingException e) {
                LogUtil.log(TAG, DebugUtil.getCallerInfo() + "get hardconfig UnsupportedEncodingException");

                e.printStackTrace();
            }
        }

        // No match is reported as {1}, which downloadWithConfig treats as no matching file.
        if (subFileNum < 1) {
            LogUtil.log(TAG, DebugUtil.getCallerInfo() + "not find bin files");
            return new byte[] { 1 };
        }

        // New sub-file count, little-endian, where processDownloadFile reads it.
        newFileData[18] = (byte) (subFileNum & (0xff));
        newFileData[19] = (byte) ((subFileNum >> 8) & (0xff));

        LogUtil.log(TAG, DebugUtil.getCallerInfo() + "subFileNum=" + subFileNum + ",newFileData[18]=" + newFileData[18] + ",newFileData[19]=" + newFileData[19]);

        // Data goes right after the last kept entry, since subFileOffSet is now 128 + 32 *
        // subFileNum.
        if (!inRange(subFileOffSet, subFilesLen, readLen)) {
            LogUtil.log(TAG, DebugUtil.getCallerInfo() + "subFilesLen out of range");
            return new byte[] { 1 };
        }
        System.arraycopy(subFilesData, 0, newFileData, subFileOffSet, subFilesLen);

        subFileOffSet = subFileOffSet + subFilesLen;// 一共多少个字节
        LogUtil.log(TAG, DebugUtil.getCallerInfo() + "subFilesLen=" + subFilesLen);

        // Offsets so far are relative to the data area; adding the header and table size makes
        // them absolute. Two kept files of 5000 and 3000 bytes: the table ends at 192, offsets 0
        // and 5000 become 192 and 5192, total size 8192.
        for (int ii = 0; ii < subFileNum; ii++) {

            subFileOffSet2 = ii * 0x20 + 0x80;

            addr = (int) newFileData[subFileOffSet2 + 3] & 0xff & 0xff;
            addr = (addr << 8) | (newFileData[subFileOffSet2 + 2] & 0xff);
            addr = (addr << 8) | (newFileData[subFileOffSet2 + 1] & 0xff);
            addr = (addr << 8) | (newFileData[subFileOffSet2 + 0] & 0xff);

            subFileLen = (int) newFileData[subFileOffSet2 + 7] & 0xff & 0xff;
            subFileLen = (subFileLen << 8)
                    | (newFileData[subFileOffSet2 + 6] & 0xff);
            subFileLen = (subFileLen << 8)
                    | (newFileData[subFileOffSet2 + 5] & 0xff);
            subFileLen = (subFileLen << 8)
                    | (newFileData[subFileOffSet2 + 4] & 0xff);

            addr = addr + (subFileNum * 32 + 128);
            LogUtil.log(TAG, DebugUtil.getCallerInfo() + "addr=" + addr + ",subfileLen=" + subFileLen);

            newFileData[subFileOffSet2 + 3] = (byte) ((addr >> 24) & 0xff);
            newFileData[subFileOffSet2 + 2] = (byte) ((addr >> 16) & 0xff);
            newFileData[subFileOffSet2 + 1] = (byte) ((addr >> 8) & 0xff);
            newFileData[subFileOffSet2 + 0] = (byte) ((addr >> 0) & 0xff);
        }

        // CRC校验
        byte[] fileMergeData = new byte[subFileOffSet - 18];
        // CRC over byte 18 to the end, stored low byte at 16 and high byte at 17, the layout
        // processDownloadFile checks.
        for (int i = 18; i < subFileOffSet; i++) {
            fileMergeData[i - 18] = newFileData[i];
        }
        CrcCalculator crcObject = new CrcCalculator();
        short crc = crcObject.calculate(fileMergeData);

        newFileData[16] = (byte) (0x00ff & crc);
        newFileData[17] = (byte) (0x00ff & (crc >> 8));

        // Trim to the bytes actually written; the work buffer was sized for the whole input.
        byte[] data1 = new byte[subFileOffSet];
        System.arraycopy(newFileData, 0, data1, 0, subFileOffSet);
        return data1;
    }
    
    /**
     * True when offset..offset + length lies within 0..total. Comparing offset with total -
     * length, where total and length are not negative, cannot overflow the way offset + length
     * could. inRange(120, 8, 128) is true, inRange(121, 8, 128) is false.
     */
    private static boolean inRange(int offset, int length, int total) {
        return offset >= 0 && length >= 0 && offset <= total - length;
    }

    /**
     * Removes pending messages with what 0, quits the handler's looper and forgets both handler
     * and thread, after which the callbacks below post nothing; does nothing when no handler is
     * set.
     */
    private void stopReceiveThread() {
        if (handler != null) {
            handler.removeMessages(0);
            handler.getLooper().quit();
            handler = null;
            receiveThread = null;
        }
    }
    
    /**
     * Transfer path used by download: reads the file, rejects it when unreadable or under 16
     * bytes, filters a UNS container down to the sub-files config selects, then hands the result
     * to processDownloadFile. Certain file-name endings switch it to MODE_ONE raw download.
     */
    private void downloadWithConfig(CommunicationManagerBase mManager, String filePath, 
            DownloadCallback dlCB, String config) {
        
        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "filePath=" + filePath);
        
        byte[] readFileBytes ;
        int readLen;

        newLandFlag = MODE_ZERO;
        callback = dlCB;
        if (filePath.endsWith("") || filePath.endsWith("")) {
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "newLand download--0");
            newLandFlag = MODE_ONE;
        }

        readFileBytes = readFile(filePath);
        readLen = readFileBytes.length;

        // A one-byte result is readFile's error code: 1 is a missing file, 2 an I/O error.
        if (readLen == 1) {
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "downLoad FileNotFoundException");
            byte errorType = readFileBytes[0];
            if (errorType == 1) {
                
                FileNotFoundNotifier fileNotFoundNotifier = 
                        new FileNotFoundNotifier(this);
                fileNotFoundNotifier.start();
            } else if (errorType == 2) {
                FileIoErrorNotifier fileIoErrorNotifier =
                        new FileIoErrorNotifier(this);
                fileIoErrorNotifier.start();
            }
            
            return;
        }

        if (readLen < 16) {
            LogUtil.e(TAG, DebugUtil.getCallerInfo() + "fileLen<16, no surport this file");
            FileTooShortNotifier fileTooShortNotifier = 
                    new FileTooShortNotifier(this);
            fileTooShortNotifier.start();
            return;
        }
        
        // Inputs of 16 to 127 bytes fail here with the no-match notifier, since filterSubFiles
        // needs at least 128.
        byte[] filteredFileBytes = filterSubFiles(readFileBytes, config);
        readFileBytes = filteredFileBytes;
        readLen = filteredFileBytes.length;
        if (readLen == 1 && readFileBytes[0] == 1) {
            LogUtil.e(TAG, DebugUtil.getCallerInfo() + ("NOT_FIND_MATCH_FILE"));
            NoMatchingFileNotifier notifier =
                    new NoMatchingFileNotifier(this);
            notifier.start();
            
            return;
        } else {
            processDownloadFile(mManager, readFileBytes, dlCB);
        }
    }
    
    /**
     * Sends a UNS file whole, not split into sub-files: an optional device-buffer clear, a 7-byte
     * 0x70 header with CRC and size, a 0x06 'B' exchange, then the frames with a suspend check
     * before each block, and last the finishing packet, whose reply decides success. Each failure
     * starts its own notifier and returns.
     */
    private void downloadUnsFile(CommunicationManagerBase mManager, String filePath, 
            DownloadCallback dlCB) {
        
        int result = ERROR_GENERAL;

        callback = dlCB;
        boolean isSuccess;

        receivedLength = 0;
        for (int i = 0; i < receiveBuffer.length; i++) {
            receiveBuffer[i] = 0;
        }

        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "filePath=" + filePath);

        FileInputStream fisServerRead = null;

        try {
            fisServerRead = new FileInputStream(filePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "downLoad FileNotFoundException--1");
            sendBuffer.clear();
            receivedLength = 0;
            UnsFileNotFoundNotifier unsFileNotFoundNotifier = 
                    new UnsFileNotFoundNotifier(this);
            unsFileNotFoundNotifier.start();
            return ;
        }

        int fileSize = 0;
        try {
            // available() on a freshly opened file stream gives the byte count used as the buffer
            // size.
            fileSize = fisServerRead.available();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "downLoad IOException--1");

            sendBuffer.clear();
            receivedLength = 0;

            try {
                fisServerRead.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            UnsFileIoErrorNotifier unsFileIoErrorNotifier = new UnsFileIoErrorNotifier(this);
            unsFileIoErrorNotifier.start();

            return ;
        }

        byte[] fileBytes = new byte[fileSize];
        int readLen = 0;
        try {
            readLen = fisServerRead.read(fileBytes);
        } catch (IOException e) {
            e.printStackTrace();

            LogUtil.e(TAG,DebugUtil.getCallerInfo() + "is.read failed--IOException--");
            sendBuffer.clear();
            receivedLength = 0;

            try {
                fisServerRead.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            UnsFileReadFailedNotifier unsFileReadFailedNotifier = 
                    new UnsFileReadFailedNotifier(this);
            unsFileReadFailedNotifier.start();

            return ;
        }

        // One read must return the whole file; a short read ends the transfer instead of reading
        // again.
        if (readLen != fileSize) {
            LogUtil.e(TAG, DebugUtil.getCallerInfo() + "file size!=readLen,size=" + fileSize + ",readLen=" + readLen);
            sendBuffer.clear();
            receivedLength = 0;

            try {
                fisServerRead.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            UnsFileSizeMismatchNotifier unsFileSizeMismatchNotifier = 
                    new UnsFileSizeMismatchNotifier(this);
            unsFileSizeMismatchNotifier.start();

            return ;
        }
        // Fewer than 16 bytes cannot hold the type marker read below.
        if (readLen < 16) {
            LogUtil.e(TAG, DebugUtil.getCallerInfo() + "fileLen<16, no surport this file");
            sendBuffer.clear();
            receivedLength = 0;

            try {
                fisServerRead.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            UnsFileTooShortNotifier unsFileTooShortNotifier = 
                    new UnsFileTooShortNotifier(this);
            unsFileTooShortNotifier.start();

            return ;
        }

        try {
            fisServerRead.close();
        } catch (IOException e) {
            e.printStackTrace();

            LogUtil.e(TAG,DebugUtil.getCallerInfo() + "is.close() failed--IOException--11--");
            sendBuffer.clear();
            receivedLength = 0;

            UnsFileCloseFailedNotifier unsFileCloseFailedNotifier = 
                    new UnsFileCloseFailedNotifier(this);
            unsFileCloseFailedNotifier.start();

            return ;
        }

        byte[] type = new byte[0x10];

        // The first 16 bytes must contain the UNS marker; a decoding failure is only logged and
        // the transfer goes on.
        for (int i = 0; i < 0x10; i++) {
            type[i] = fileBytes[i];
        }
        try {
            String enc = "UTF-8";
            String fileTypeString = new String(type, enc);
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "fileTypeString=" + fileTypeString);
            if (fileTypeString.contains("LANDI-UNS")) {
                LogUtil.d(TAG, DebugUtil.getCallerInfo() + "file is UNS file");
            } else {
                LogUtil.e(TAG, DebugUtil.getCallerInfo() + "no surport type");
                sendBuffer.clear();
                receivedLength = 0;

                UnsNoSupportedTypeNotifier unsNoSupportedTypeNotifier = 
                        new UnsNoSupportedTypeNotifier(this);
                unsNoSupportedTypeNotifier.start();

                return ;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LogUtil.e(TAG, DebugUtil.getCallerInfo() + "UnsupportedEncodingException");
        }

        // Clear step, only when clearDownload asked for it: sends 0x30 0x43 and expects 0x30 0x05
        // back. clearRequested is reset here on failure; on success clearDownload resets it once
        // the call returns.
        if (clearRequested) {
            LogUtil.log(TAG, DebugUtil.getCallerInfo() + "clear device buffer");

            sendBuffer.clear();
            sendBuffer.add((byte) 0x30);
            sendBuffer.add((byte) 0x43);

            receivedLength = 0;
            for (int i = 0; i < receiveBuffer.length; i++) {
                receiveBuffer[i] = 0;
            }

            mManager.exchangeData(sendBuffer, 3 * 1000, this);
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "mSendOkCondition block");
            isSuccess = sendOkCondition.block(3 * 1000);
            sendOkCondition.close();
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "mSendOkCondition close");
            if (!isSuccess || errorCode != 0) {
                LogUtil.d(TAG, DebugUtil.getCallerInfo() + "onSendOk not called, failed");
                sendBuffer.clear();
                receivedLength = 0;
                clearRequested = false;

                ClearNotAckedNotifier clearNotAckedNotifier = 
                        new ClearNotAckedNotifier(this);
                clearNotAckedNotifier.start();

                return ;
            }

            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "mDataReadCondition block");
            isSuccess = dataReadCondition.block(10 * 1000);
            dataReadCondition.close();
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "mDataReadCondition close");
            if (!isSuccess) {
                LogUtil.e(TAG, DebugUtil.getCallerInfo() + "read data timeout");
                sendBuffer.clear();
                receivedLength = 0;
                clearRequested = false;

                ClearTimeoutNotifier clearTimeoutNotifier = 
                        new ClearTimeoutNotifier(this);
                clearTimeoutNotifier.start();

                return ;
            }

            if (receiveBuffer[0] == 0x30 && receiveBuffer[1] == 0x05) {
                LogUtil.d(TAG, DebugUtil.getCallerInfo() + "clear device buf successful");
            } else {
                LogUtil.e(TAG,DebugUtil.getCallerInfo() + "clear device buf failed");
                sendBuffer.clear();
                receivedLength = 0;
                clearRequested = false;

                ClearFailedNotifier clearFailedNotifier = 
                        new ClearFailedNotifier(this);
                clearFailedNotifier.start();

                return ;
            }
        }

        CrcCalculator crcObject = new CrcCalculator(); // CRC
        short crc = crcObject.calculate(fileBytes);

        byte crcLo = (byte) (0x00ff & crc);
        byte crcHi = (byte) (0x00ff & (crc >> 8));
        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "" + (crcHi&0xff) + "" + (crcLo&0xff) + "" + (0xffff & crc));

        // Frames to send, rounded up; 8192 bytes give 2.
        int totalFrame = (readLen + FRAME_SIZE - 1) / FRAME_SIZE;// 总帧数

        byte[] SendDataFrame = new byte[20];
        // Header: 0x70, CRC high and low bytes, then the size big-endian in bytes 3 to 6, e.g.
        // 8192 becomes 00 00 20 00.
        SendDataFrame[0] = 0x70;// p文件
        SendDataFrame[1] = crcHi;
        SendDataFrame[2] = crcLo;

        // 发送文件的大小
        SendDataFrame[3] = (byte) ((readLen >> 24) & 0xFF);
        SendDataFrame[4] = (byte) ((readLen >> 16) & 0xFF);
        SendDataFrame[5] = (byte) ((readLen >> 8) & 0xFF);
        SendDataFrame[6] = (byte) (readLen & 0xFF);

        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "size=" + readLen + ",data[3]=" + (SendDataFrame[3]&(0xff))
                + ",data[4]=" + (SendDataFrame[4]&(0xff)) + ",data[5]="
                + (SendDataFrame[5]&(0xff)) + ",data[6]="
                + (SendDataFrame[6]&(0xff)));

        // 发送文件头包信息

        sendBuffer.clear();
        for (int i = 0; i < 7; i++) {
            sendBuffer.add(SendDataFrame[i]);
        }

        receivedLength = 0;
        for (int i = 0; i < receiveBuffer.length; i++) {
            receiveBuffer[i] = 0;
        }

        mManager.exchangeData(sendBuffer, 3 * 1000, this);
        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "mSendOkCondition block");
        isSuccess = sendOkCondition.block(3 * 1000);
        sendOkCondition.close();
        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "mSendOkCondition close");
        if (!isSuccess || errorCode != 0) {
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "onSendOk not called,failed");
            sendBuffer.clear();
            receivedLength = 0;
            UnsHeaderNotAckedNotifier unsHeaderNotAckedNotifier = 
                    new UnsHeaderNotAckedNotifier(this);
            unsHeaderNotAckedNotifier.start();

            return ;
        }
        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "mDataReadCondition block");
        isSuccess = dataReadCondition.block(10 * 1000);
        dataReadCondition.close();
        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "mDataReadCondition close");
        if (!isSuccess) {
            LogUtil.e(TAG, DebugUtil.getCallerInfo() + "read data timeout");
            sendBuffer.clear();
            receivedLength = 0;
            UnsHeaderTimeoutNotifier unsHeaderTimeoutNotifier = 
                    new UnsHeaderTimeoutNotifier(this);
            unsHeaderTimeoutNotifier.start();

            return ;
        }

        // The reply to the header starts with 0x70, followed by the device's CRC and frame number
        // laid out as in sendFileData.
        if (receiveBuffer[0] != 0x70) {
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "hand shake failed,tmprcv!=0x70");
            sendBuffer.clear();
            receivedLength = 0;
            UnsHandshakeFailedNotifier unsHandshakeFailedNotifier = 
                    new UnsHandshakeFailedNotifier(this);
            unsHandshakeFailedNotifier.start();
            return ;
        }
        byte ret1 = receiveBuffer[1];
        byte ret2 = receiveBuffer[2];

        // Mask undoes sign extension of byte 3; 0xffff means start from frame 0.
        int b2rcvForrame = (receiveBuffer[3] * 256) & 0xff00;
        int rcvframeno = (b2rcvForrame + ((int) receiveBuffer[4] & 0xff));
        if (rcvframeno == 0xffff) {
            rcvframeno = 0;
        }
        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "" + ret1 + "" + ret2 + ",rcvFrameno=" + rcvframeno);

        // Matching CRCs allow resuming at rcvframeno; a mismatch resends every frame.
        boolean fileUpdateCRC = false;
        if ((SendDataFrame[1] == ret1)
                && (SendDataFrame[2] == ret2)) {
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + " receive crc==send crc");
            fileUpdateCRC = false;// crc校验和正确
        } else {
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + " receive crc!=send crc");
            fileUpdateCRC = true;// crc校验和不正确
        }

        // 0x06 'B' answers the header reply; the device must echo the same two bytes before data
        // flows.
        sendBuffer.clear();
        sendBuffer.add((byte) 0x06);
        sendBuffer.add((byte) 'B');
        receivedLength = 0;
        for (int i = 0; i < receiveBuffer.length; i++) {
            receiveBuffer[i] = 0;
        }

        mManager.exchangeData(sendBuffer, 3 * 1000, this);
        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "mSendOkCondition block");
        isSuccess = sendOkCondition.block(3 * 1000);
        sendOkCondition.close();
        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "mSendOkCondition close");
        if (!isSuccess || errorCode != 0) {
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "onSendOk not called, failed");
            sendBuffer.clear();
            receivedLength = 0;
            UnsAckNotAckedNotifier unsAckNotAckedNotifier = 
                    new UnsAckNotAckedNotifier(this);
            unsAckNotAckedNotifier.start();
            return ;
        }
        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "mDataReadCondition block");
        isSuccess = dataReadCondition.block(10 * 1000);
        dataReadCondition.close();
        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "mDataReadCondition close");
        if (!isSuccess) {
            LogUtil.e(TAG, DebugUtil.getCallerInfo() + "read data timeout");
            sendBuffer.clear();
            receivedLength = 0;
            UnsAckTimeoutNotifier unsAckTimeoutNotifier = 
                    new UnsAckTimeoutNotifier(this);
            unsAckTimeoutNotifier.start();

            return ;
        }

        if (receiveBuffer[0] != 0x06 || receiveBuffer[1] != 'B') {
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "hand shake failed,downloadRcvData[0]!=0x06||downloadRcvData[1]!=B");
            sendBuffer.clear();
            receivedLength = 0;

            UnsAckHandshakeFailedNotifier unsAckHandshakeFailedNotifier = 
                    new UnsAckHandshakeFailedNotifier(this);
            unsAckHandshakeFailedNotifier.start();

            return ;
        }

        try {
            // Fixed 100 ms pause before the first data packet.
            Thread.sleep(0x64);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "downLoad IOException");
            sendBuffer.clear();
            receivedLength = 0;

            UnsSleepInterruptedNotifier unsSleepInterruptedNotifier = 
                    new UnsSleepInterruptedNotifier(this);
            unsSleepInterruptedNotifier.start();
            return ;
        }

        byte[] SendData = new byte[BLOCK_SIZE + 4];
        byte[] SendDataBlock = new byte[BLOCK_SIZE];
        // 发送文件数据包信息
        byte framestate = 0;
        byte frameC = 0;
        int sendLen = 0;
        int sendLeft = readLen;

        int i;
        for (i = 0; i < totalFrame; i++) {

            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "totalFrame=" + totalFrame + ",rcvFrameno=" + rcvframeno + "" + i);
            for (int j = 0; j < (FRAME_SIZE / BLOCK_SIZE); j++) {
                // Checked before every block: a pending suspend sends the suspend command, reports
                // its outcome, clears the flag and ends the transfer without the finishing packet.
                if (suspendRequested) {
                    result = sendSuspendCommand(mManager);
                    if (result == 0) {
                        LogUtil.d(TAG, DebugUtil.getCallerInfo() + " downLoadSuspend ok");
                        SuspendOkNotifier suspendOkNotifier = new SuspendOkNotifier(this);
                        suspendOkNotifier.start();
                        
                    } else {
                        LogUtil.e(TAG, DebugUtil.getCallerInfo() + "downLoadSuspend failed");
                        SuspendFailedNotifier suspendFailedNotifier = new SuspendFailedNotifier(this);
                        suspendFailedNotifier.start();
                    }

                    sendBuffer.clear();
                    receivedLength = 0;
                    suspendRequested = false;
                    return ;
                }

                int sendSize = 0;

                if (sendLeft > BLOCK_SIZE)
                    sendSize = BLOCK_SIZE;
                else
                    sendSize = sendLeft;

                LogUtil.d(TAG, DebugUtil.getCallerInfo() + "" + 0 + ",sendLen=" + sendLen + ",sendLeft=" + sendLeft);

                // 数据包(1024字节包)
                for (int m = 0; m < sendSize; m++) {
                    // Copying and advancing sendLen come before the skip test so skipped frames
                    // still move the read position.
                    SendDataBlock[m] = fileBytes[m + sendLen];
                }
                sendLen += sendSize;
                sendLeft = readLen - sendLen;

                // CRC一致时跳过设备已收到的帧
                if (!fileUpdateCRC && (i < rcvframeno)) {
                    continue;
                }
                SendData[0] = (byte) (i / 256); // 包号
                SendData[1] = (byte) (i % 256);

                // Unlike sendFileData, state 0x80 marks the end and packets go out even when
                // sendSize is 0. For a 2048-byte file, blocks 0 and 1 carry 1024 bytes with state
                // 0x00, and blocks 2 and 3 go out as 4-byte packets with 0x80.
                if ((j == 3) || (sendSize < BLOCK_SIZE)) {
                    framestate = (byte) 0x80;// 包的完结
                } else {
                    framestate = 0x00;
                }

                SendData[2] = framestate;
                SendData[3] = frameC;

                LogUtil.d(TAG, DebugUtil.getCallerInfo() + "sendData[2]=" + SendData[2]
                        + ",sendData[3]=" + SendData[3] + ",realsize="
                        + sendSize);

                System.arraycopy(SendDataBlock, 0, SendData, 4, sendSize);

                sendBuffer.clear();
                for (int k = 0; k < sendSize + 4; k++) {
                    sendBuffer.add(SendData[k]);
                }

                mManager.exchangeData(sendBuffer, sendTimeout,
                        this);
                LogUtil.d(TAG, DebugUtil.getCallerInfo() + "mSendOkCondition block");
                isSuccess = sendOkCondition.block(sendTimeout);
                sendOkCondition.close();
                LogUtil.d(TAG, DebugUtil.getCallerInfo() + "mSendOkCondition close");
                if (!isSuccess || errorCode != 0) {
                    LogUtil.d(TAG, DebugUtil.getCallerInfo() + "onSendOk not called, failed");
                    sendBuffer.clear();
                    receivedLength = 0;
                    UnsFrameNotAckedNotifier unsFrameNotAckedNotifier = 
                            new UnsFrameNotAckedNotifier(this);
                    unsFrameNotAckedNotifier.start();
                    return ;
                }

                LogUtil.d(TAG, DebugUtil.getCallerInfo() + "mDownLoadCondition block");
                try {
                    // 30 ms gap after each block.
                    Thread.sleep(0x1E);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    LogUtil.d(TAG, DebugUtil.getCallerInfo() + "downLoad IOException");
                    sendBuffer.clear();
                    receivedLength = 0;

                    UnsFrameSleepInterruptedNotifier unsFrameSleepInterruptedNotifier = 
                            new UnsFrameSleepInterruptedNotifier(this);
                    unsFrameSleepInterruptedNotifier.start();
                    return ;
                }
            }

            // Progress is reported only for frames actually sent.
            if (fileUpdateCRC || (i >= rcvframeno)) {
                currentFrame = i;
                totalFrames = totalFrame;
                UnsFrameProgressNotifier unsFrameProgressNotifier = 
                        new UnsFrameProgressNotifier(this);
                unsFrameProgressNotifier.start();
            }
        }
        if (i == totalFrame) {
            sendBuffer.clear();
            for (int m = 0; m < finishBytes.length; m++) {
                sendBuffer.add(finishBytes[m]);
            }
            receivedLength = 0;
            for (int i1 = 0; i1 < receiveBuffer.length; i1++) {
                receiveBuffer[i1] = 0;
            }

            // The finishing reply timeout grows with size: 6000 ms plus 0.04 ms per byte, so
            // 100000 bytes wait 6000 + 4000 = 10000 ms, plus 5 in the block call.
            long timeoutMS = 1000 * 6 + (long) (readLen * 0.04);
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "size=" + readLen + ",timeout=" + timeoutMS);
            mManager.exchangeData(sendBuffer, 3 * 1000, this);
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "mSendOkCondition block");
            isSuccess = sendOkCondition.block(3 * 1000);
            sendOkCondition.close();
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "mSendOkCondition close");
            if (!isSuccess || errorCode != 0) {
                LogUtil.d(TAG, DebugUtil.getCallerInfo() + "onSendOk not called, failed");
                sendBuffer.clear();
                receivedLength = 0;

                UnsFinalNotAckedNotifier unsFinalNotAckedNotifier = 
                        new UnsFinalNotAckedNotifier(this);
                unsFinalNotAckedNotifier.start();
                return ;
            } else {
                LogUtil.d(TAG, DebugUtil.getCallerInfo() + "mDownLoadCondition block");
                isSuccess = dataReadCondition.block(timeoutMS + 5);
                dataReadCondition.close();
                LogUtil.d(TAG, DebugUtil.getCallerInfo() + "mDownLoadCondition close");
                if (!isSuccess) {
                    LogUtil.e(TAG, DebugUtil.getCallerInfo() + "DOWNLOAD_TIMEOUT");
                    sendBuffer.clear();
                    receivedLength = 0;

                    UnsFinalTimeoutNotifier unsFinalTimeoutNotifier = 
                            new UnsFinalTimeoutNotifier(this);
                    unsFinalTimeoutNotifier.start();

                    return ;
                }

                // Success is a reply of 0x60 0x05; only then is the manager's resource closed.
                if (receiveBuffer[0] == 0x60 && receiveBuffer[1] == 0x05) {
                    LogUtil.d(TAG, DebugUtil.getCallerInfo() + "Download successful");
                    sendBuffer.clear();
                    receivedLength = 0;

                    UnsDownloadSuccessNotifier unsDownloadSuccessNotifier = 
                            new UnsDownloadSuccessNotifier(this);
                    unsDownloadSuccessNotifier.start();

                    mManager.closeResource();
                    return ;
                } else {
                    LogUtil.d(TAG,
                            DebugUtil.getCallerInfo() + "download failed,downloadRcvData[0]!=0x60||downloadRcvData[1]!=0x05");
                    sendBuffer.clear();
                    receivedLength = 0;

                    UnsDownloadFailedNotifier unsDownloadFailedNotifier = 
                            new UnsDownloadFailedNotifier(this);
                    unsDownloadFailedNotifier.start();

                    return ;
                }
            }

        } else {
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "Download failed--" + i + " files downloaded");
            sendBuffer.clear();
            receivedLength = 0;

            UnsFilesFailedNotifier unsFilesFailedNotifier = 
                    new UnsFilesFailedNotifier(this);
            unsFilesFailedNotifier.start();
            return ;
        }
    }
    
    /**
     * Same as downloadWithConfig without sub-file filtering: a file of 16 bytes or more goes
     * straight to processDownloadFile.
     */
    private void downloadLegacy(CommunicationManagerBase mManager, String filePath,
            DownloadCallback dlCB) {
        
        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "filePath=" + filePath);
        
        byte[] readFileBytes ;
        int readLen;
        
        newLandFlag = MODE_ZERO;
        callback = dlCB;
        if (filePath.endsWith("") || filePath.endsWith("")) {
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "newLand download--0");
            newLandFlag = MODE_ONE;
        }
        readFileBytes = readFile(filePath);
        readLen = readFileBytes.length;

        if (readLen == 1) {
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "downLoad FileNotFoundException");
            byte errorType = readFileBytes[0];
            if (errorType == 1) {
                LegacyFileNotFoundNotifier legacyFileNotFoundNotifier = 
                        new LegacyFileNotFoundNotifier(this);
                legacyFileNotFoundNotifier.start();
            } else if (errorType == 2) {
                LegacyFileIoErrorNotifier legacyFileIoErrorNotifier = 
                        new LegacyFileIoErrorNotifier(this);
                legacyFileIoErrorNotifier.start();
            }
            return;
        }

        if (readLen < 16) {
            LogUtil.e(TAG, DebugUtil.getCallerInfo() + "fileLen<16, no surport this file");
            LegacyFileTooShortNotifier legacyFileTooShortNotifier = 
                    new LegacyFileTooShortNotifier(this);
            legacyFileTooShortNotifier.start();
            return;
        }

        processDownloadFile(mManager, readFileBytes, dlCB);
    }
    
    /***
     * 下载暂停--置位
     */
    public void suspend() {
        // Only the frame loop of downloadUnsFile reads this flag.
        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "set bDownloadSuspend = true");
        suspendRequested = true;
    }

    /**
     * 置位清除标志后下载
     */
    public void clearDownload(CommunicationManagerBase mManager, String filePath, 
            DownloadCallback dlCB) {
        // The flag stays set for the whole call and is cleared afterwards; it has an effect only
        // if downloadNewProtocol reaches downloadUnsFile.
        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "set bDownloadClear = true");
        clearRequested = true;
        downloadNewProtocol(mManager, filePath, dlCB);
        clearRequested = false;
    }

    /***
     * 升级操作
     * 
     * @param filePath
     *            升级文件
     */
    public void download(CommunicationManagerBase mManager, String filePath, 
            DownloadCallback dlCB, String config) {

        // Entry point taking a config: checks that the manager is connected and in communication
        // mode 1, picks the per-block timeout from the channel and resets errorCode. It then
        // creates both conditions and starts a ReceiveThread before any step can block on them,
        // runs downloadWithConfig and stops the thread. With abroadVersion set it only stops the
        // thread.
        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "downLoad(mManager, path, dlCB, hardcfg) begin");
        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "filePath=" + filePath + "" + config);

        callback = dlCB;

        if (!mManager.isConnected()) {
            LogUtil.e(TAG, DebugUtil.getCallerInfo() + "device is not open");
            
            NotConnectedNotifier notConnectedNotifier = 
                    new NotConnectedNotifier(this);
            notConnectedNotifier.start();
            
            return ;
        }

        // Mode 1 is required, the one the log calls duplex; any other mode is refused before a
        // thread is started.
        if (mManager.getCommunicationMode() != 1) {
            LogUtil.e(TAG, DebugUtil.getCallerInfo() + "Communication Mode is not MODE_DUPLEX");
            
            NotDuplexNotifier notDuplexNotifier = 
                    new NotDuplexNotifier(this);
            notDuplexNotifier.start();
            
            return ;
        }

        // The audio-jack channel gets 25 s per data packet, any other channel 3 s.
        if (mManager.getDeviceCommunicationChannel() == DeviceCommunicationChannel.AUDIOJACK) {
            sendTimeout = 25*1000;
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "sendTimeout=" + sendTimeout);
        } else {
            sendTimeout = 3*1000;
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "sendTimeout=" + sendTimeout);
        }
        errorCode = 0;

        // Created for each download, so a condition opened during an earlier download cannot
        // release a wait in this one.
        dataReadCondition = new ConditionVariable();
        sendOkCondition = new ConditionVariable();
        LogUtil.e(TAG, DebugUtil.getCallerInfo() + "creat receiveDataThread");
        receiveThread = new ReceiveThread(this);
        receiveThread.start();
        if (!abroadVersion) {// 国内版本
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "bAbroadVersion=false,old protocal");
            downloadWithConfig(mManager, filePath, dlCB, config);
            stopReceiveThread();
        } else {
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "no support");
            stopReceiveThread();
        }
    }
    
    public void downloadNewProtocol(CommunicationManagerBase mManager, String filePath, 
            DownloadCallback dlCB) {

        // Entry point without config, checked and set up like download. With abroadVersion unset
        // it runs downloadLegacy; otherwise it sends a single 0x80 probe. No reply within 3 s
        // falls back to downloadLegacy, a reply shorter than 2 bytes fails, and a reply passing
        // the test below goes to downloadUnsFile. Every path that started the receive thread stops
        // it.
        LogUtil.d(TAG, DebugUtil.getCallerInfo() + "downLoad(mManager, path, dlCB) begin");
        callback = dlCB;

        if (!mManager.isConnected()) {
            LogUtil.e(TAG, DebugUtil.getCallerInfo()+ "device is not open");
            
            NotConnectedLegacyNotifier notConnectedLegacyNotifier = 
                    new NotConnectedLegacyNotifier(this);
            notConnectedLegacyNotifier.start();
            
            return ;
        }

        if (mManager.getCommunicationMode() != 1) {
            LogUtil.e(TAG, DebugUtil.getCallerInfo()+ "Communication Mode is not MODE_DUPLEX");
            
            DownloadModeErrorNotifier downloadModeErrorNotifier =
                    new DownloadModeErrorNotifier(this);
            downloadModeErrorNotifier.start();
            
            return ;
        }

        if (mManager.getDeviceCommunicationChannel() == DeviceCommunicationChannel.AUDIOJACK) {
            sendTimeout = 25*1000;
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "sendTimeout=" + sendTimeout);
        } else {
            sendTimeout = 3*1000;
            LogUtil.d(TAG, DebugUtil.getCallerInfo() + "sendTimeout=" + sendTimeout);
        }
        errorCode = 0;

        dataReadCondition = new ConditionVariable();
        sendOkCondition = new ConditionVariable();
        LogUtil.e(TAG, DebugUtil.getCallerInfo()+ "creat receiveDataThread");
        receiveThread = new ReceiveThread(this);
        receiveThread.start();
        if (!abroadVersion) {// 国内版本
            LogUtil.d(TAG, DebugUtil.getCallerInfo()+ "bAbroadVersion=false,old protocal");
            downloadLegacy(mManager, filePath, dlCB);
            stopReceiveThread();
            return;
        } else {
            sendBuffer.clear();
            sendBuffer.add((byte) 0x80);
            for (int i = 0; i < receiveBuffer.length; i++) {
                receiveBuffer[i] = 0;
            }
            receivedLength = 0;
            boolean isSuccess;
            mManager.exchangeData(sendBuffer, 3 * 1000, this);
            LogUtil.d(TAG, DebugUtil.getCallerInfo()+ "mSendOkCondition block");
            isSuccess = sendOkCondition.block(3 * 1000);
            sendOkCondition.close();
            LogUtil.d(TAG, DebugUtil.getCallerInfo()+ "mSendOkCondition close");
            if (!isSuccess || errorCode != 0) {
                LogUtil.d(TAG, DebugUtil.getCallerInfo()+ "onSendOk not called,failed...");
                stopReceiveThread();
                
                SendHeaderNotAckedNotifier sendHeaderNotAckedNotifier = 
                        new SendHeaderNotAckedNotifier(this);
                sendHeaderNotAckedNotifier.start();
                
                return ;
            }

            LogUtil.d(TAG, DebugUtil.getCallerInfo()+ "mDataReadCondition block");
            // A missing reply is not an error here; it selects the fallback below.
            isSuccess = dataReadCondition.block(3 * 1000);
            dataReadCondition.close();
            LogUtil.d(TAG, DebugUtil.getCallerInfo()+ "mDataReadCondition close");
            if (!isSuccess) {
                LogUtil.e(TAG, DebugUtil.getCallerInfo()+ "old protocal");
                downloadLegacy(mManager, filePath, dlCB);
                stopReceiveThread();
                return;
            }

            // At least 2 bytes are needed because the test below reads the first two.
            if (receivedLength < 2) {
                LogUtil.e(TAG, DebugUtil.getCallerInfo()+ "downloadRcvLen<2");
                stopReceiveThread();
                
                ReceiveTooShortNotifier receiveTooShortNotifier = 
                        new ReceiveTooShortNotifier(this);
                receiveTooShortNotifier.start();
                
                return ;
            }
            if (receiveBuffer[0] == 128 || receiveBuffer[1] == 0x01) {
                downloadUnsFile(mManager, filePath, dlCB);
                stopReceiveThread();
                return;
            }
            LogUtil.e(TAG, DebugUtil.getCallerInfo()+ "");
            stopReceiveThread();
            
            ReceiveHeaderMismatchNotifier receiveHeaderMismatchNotifier = 
                    new ReceiveHeaderMismatchNotifier(this);
            receiveHeaderMismatchNotifier.start();
            
            return ;
        }
    }
    
    @Override
    public void onError(int error, String message) {
        LogUtil.d(TAG, "onError-code=" + error + ",msg=" + message);
        if (handler != null) {
            // Errors travel as STATE_RECEIVE with the code in arg1 and no payload.
            handler.obtainMessage(STATE_RECEIVE, error, -1, null).sendToTarget();
        }
    }
    
    @Override
    public void onProgress(byte[] buffer) {

    }
    
    @Override
    public void onReceive(byte[] rawData) {
        LogUtil.d(TAG, "onReceive-data=" + DebugUtil.formatBytes(rawData, true));
        
        // The copy is posted, so later changes to the caller's array cannot reach the queued
        // message; arg1 carries the length.
        byte[] data = new byte[rawData.length];
        for (int i = 0; i < data.length; i++) {
            data[i] = rawData[i];
        }
        
        if (handler != null) {
            handler.obtainMessage(STATE_RECEIVE, data.length, -1, data).sendToTarget();
        }
    }
    
    @Override
    public void onSendOK() {
        LogUtil.d(TAG, "");
        if (handler != null) {
            // Posted as STATE_SEND with no arguments or payload.
            handler.obtainMessage(STATE_SEND, -1, -1, null).sendToTarget();
        }
    }
    
    @Override
    public void onTimeout() {
        // Only logged; timeouts show up as failed block() waits in the transfer methods.
        LogUtil.d(TAG, "onTimeout");
        
    }
}
