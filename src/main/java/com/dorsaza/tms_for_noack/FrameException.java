/*
 * Thrown by receiveData and caught in UnpackDataThread.unpack, which logs it and resets the
 * parser. errorCode stays 0 unless setErrorCode is called after construction, so the thrower must
 * set it separately.
 */
package com.dorsaza.tms_for_noack;

/**
 * A received frame broke the frame format; the error code tells which field (-1 STX, -2 length,
 * -3 type, -4 LRC, -5 ETX). Unchecked, so receiveData compiles with or without its
 * SneakyThrows processing; the unpack thread catches it.
 */
class FrameException extends RuntimeException {

    private int errorCode;

    FrameException(String message) {
        super(message);
    }

    void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    int getErrorCode() {
        return errorCode;
    }
}
