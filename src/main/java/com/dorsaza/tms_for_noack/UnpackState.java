/*
 * One state per frame field, in wire order; UnpackDataThread resets to STX after a malformed
 * frame.
 */
package com.dorsaza.tms_for_noack;

/**
 * Field of a terminal frame the unpacker (BluetoothDownloader.receiveData) expects next:
 * STX, type, frame number (2 bytes), length (2 bytes), data, LRC, ETX.
 */
enum UnpackState {
    STX,
    FRAMETYPE,
    FRAMENUMBER_HI,
    FRAMENUMBER_LO,
    FRAMELENGTH_HI,
    FRAMELENGTH_LO,
    FRAMEDATA,
    FRAMELRC,
    FRAMEETX
}
