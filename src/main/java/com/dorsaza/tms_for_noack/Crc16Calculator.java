/*
 * Wraps CrcCalculator. Each call builds a fresh calculator, so no checksum state carries from one
 * call to the next.
 */
package com.dorsaza.tms_for_noack;

import com.dorsaza.liu.comm.api.CrcCalculator;

/**
 * CRC-16 of download images and UNS headers, the same checksum the terminal keeps (see
 * CrcCalculator).
 */
class Crc16Calculator {

    short calculate(byte[] data) {
        return new CrcCalculator().calculate(data);
    }
}
