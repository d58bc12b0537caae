/*
 * Static, synchronized numbering state shared by every frame sent. init resets it, and pack
 * assigns numbers and computes each frame's LRC. Because the counter is static, all downloaders
 * draw from one sequence.
 */
package com.dorsaza.tms_for_noack;

import java.util.List;

/**
 * Packs CommData into link frames (see FrameBuffer) and numbers them. Numbers start at the value
 * given to init, grow by its step and wrap to its restart value after 0xFFFF.
 */
class FrameUtil {

    private static final byte STX = 0x02;
    private static final byte ETX = 0x03;

    private static int nextFrameNumber;
    private static int restartFrameNumber;
    private static int step = 1;

    private FrameUtil() {
    }

    /**
     * Restarts the numbering at firstFrameNumber. dataBlockSize is the size of the data half
     * blocks the downloader sends; frames are not split here, so it only documents the call.
     */
    static synchronized void init(int dataBlockSize, short firstFrameNumber, short wrapFrameNumber, byte frameNumberStep) {
        // Masking reads the short as unsigned, so (short) 0xFFFE becomes 65534 rather than -2.
        nextFrameNumber = firstFrameNumber & 0xffff;
        restartFrameNumber = wrapFrameNumber & 0xffff;
        // A step of 0 would never advance the number, so it is treated as 1.
        step = frameNumberStep == 0 ? 1 : frameNumberStep;
    }

    /**
     * The frame for commData. A CommData without a frame number gets the next one (kept in it,
     * so a retransmission reuses it).
     */
    static synchronized FrameBuffer pack(CommData commData) {
        // Only unnumbered data gets a new number, so resends from AckTimeoutTask and the 'N'
        // handling keep their original number.
        if (commData.getFrameNumber() < 0) {
            commData.setFrameNumber(nextFrameNumber);
            nextFrameNumber += step;
            // With step 1, after 0xFFFF is assigned the counter reaches 0x10000, so it restarts at
            // restartFrameNumber.
            if (nextFrameNumber > 0xffff) {
                nextFrameNumber = restartFrameNumber;
            }
        }
        List<Byte> data = commData.getData();
        FrameBuffer frame = new FrameBuffer();
        frame.setStx(STX);
        frame.setType(commData.getType());
        frame.setFrameNumber(commData.getFrameNumber());
        // The length is taken from the data size at pack time, which keeps it matching the bytes
        // set just below.
        frame.setLength((short) data.size());
        frame.setData(data);
        // The LRC is the XOR of type, both number bytes, both length bytes and every data byte.
        // Type 0x44, number 0x0001 and no data give 0x44 ^ 0x01 = 0x45.
        byte lrc = commData.getType();
        lrc ^= (byte) ((commData.getFrameNumber() >> 8) & 0xff);
        lrc ^= (byte) (commData.getFrameNumber() & 0xff);
        lrc ^= (byte) ((data.size() >> 8) & 0xff);
        lrc ^= (byte) (data.size() & 0xff);
        for (Byte b : data) {
            lrc ^= b;
        }
        frame.setLrc(lrc);
        frame.setEtx(ETX);
        return frame;
    }
}
