/*
 * Carries one frame's content from senders to FrameUtil.pack, and from the unpacker to CtrlThread
 * through ctrlHandler.
 */
package com.dorsaza.tms_for_noack;

import java.util.ArrayList;
import java.util.List;

/**
 * The content of one frame: its type ('D' data, 'A' acknowledgement, 'N' negative
 * acknowledgement ...), its data bytes and, once packed or received, its frame number (-1
 * before).
 */
class CommData {

    private final byte type;
    private final List<Byte> data;
    /**
     * -1 tells FrameUtil.pack to assign the next number. Once it is set, the number stays fixed
     * for retransmissions.
     */
    private int frameNumber = -1;

    CommData(byte type, List<Byte> data) {
        this.type = type;
        // Copies the list, so later edits to the caller's list leave the frame unchanged; null
        // becomes empty data.
        this.data = data == null ? new ArrayList<Byte>() : new ArrayList<Byte>(data);
    }

    byte getType() {
        return type;
    }

    List<Byte> getData() {
        return data;
    }

    int getFrameNumber() {
        return frameNumber;
    }

    void setFrameNumber(int frameNumber) {
        this.frameNumber = frameNumber;
    }
}
