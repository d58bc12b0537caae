/*
 * Holds the fields of one outgoing frame, filled by FrameUtil.pack, and serialises them with
 * toBytes. The stored length and LRC are written exactly as set, never recomputed from the data,
 * so pack must keep them consistent.
 */
package com.dorsaza.tms_for_noack;

import java.util.ArrayList;
import java.util.List;

/**
 * One frame on the Bluetooth link: STX (0x02), type, frame number (big-endian, 2 bytes), data
 * length (big-endian, 2 bytes), data, LRC (XOR of type to last data byte), ETX (0x03).
 */
class FrameBuffer {

    private byte stx;
    private byte type;
    private int frameNumber;
    private short length;
    private List<Byte> data = new ArrayList<Byte>();
    private byte lrc;
    private byte etx;

    void setStx(byte stx) {
        this.stx = stx;
    }

    void setType(byte type) {
        this.type = type;
    }

    byte getType() {
        return type;
    }

    void setFrameNumber(int frameNumber) {
        this.frameNumber = frameNumber;
    }

    int getFrameNumber() {
        return frameNumber;
    }

    void setLength(short length) {
        this.length = length;
    }

    short getLength() {
        return length;
    }

    void setData(List<Byte> data) {
        // Copies the list, so the caller's later edits leave the frame unchanged.
        this.data = new ArrayList<Byte>(data);
    }

    List<Byte> getData() {
        return data;
    }

    void setLrc(byte lrc) {
        this.lrc = lrc;
    }

    byte getLrc() {
        return lrc;
    }

    void setEtx(byte etx) {
        this.etx = etx;
    }

    /**
     * The frame as sent on the link.
     */
    byte[] toBytes() {
        // Eight fixed bytes surround the data: STX, type, two number bytes, two length bytes, LRC
        // and ETX. Ten data bytes give an 18-byte frame.
        byte[] out = new byte[data.size() + 8];
        int p = 0;
        out[p++] = stx;
        out[p++] = type;
        // Only the low 16 bits of frameNumber go out; 0x1234 is sent as 0x12 then 0x34.
        out[p++] = (byte) ((frameNumber >> 8) & 0xff);
        out[p++] = (byte) (frameNumber & 0xff);
        // The length field comes from the stored length, not data.size().
        out[p++] = (byte) ((length >> 8) & 0xff);
        out[p++] = (byte) (length & 0xff);
        for (Byte b : data) {
            out[p++] = b;
        }
        out[p++] = lrc;
        out[p] = etx;
        return out;
    }
}
