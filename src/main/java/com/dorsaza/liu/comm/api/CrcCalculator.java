/*
 * Computes a 16-bit CRC over a byte array bit by bit, most significant bit first.
 */
package com.dorsaza.liu.comm.api;

/**
 * CRC-16 of download images, as the terminal checks them: polynomial 0x1021, initial value 0,
 * no reflection, no final XOR (CRC-16/XMODEM). "123456789" gives 0x31C3.
 */
public class CrcCalculator {

    public short calculate(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            crc ^= (b & 0xff) << 8;
            for (int i = 0; i < 8; i++) {
                if ((crc & 0x8000) != 0) {
                    crc = (crc << 1) ^ 0x1021;
                } else {
                    crc <<= 1;
                }
            }
            // Shifting left can push the value past 16 bits, so it is masked back; a single byte
            // 0x01 ends as 0x1021.
            crc &= 0xffff;
        }
        // Values above 0x7FFF come back negative, so 0xFFFF is returned as -1; empty input gives
        // 0.
        return (short) crc;
    }
}
