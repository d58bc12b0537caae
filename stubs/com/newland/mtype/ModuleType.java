// Stand-in for the card reader SDK (not served by any registry): only what the app's driver calls.
package com.newland.mtype;

/**
 * The parts of a reader.
 */
public enum ModuleType {
    COMMON_CARDREADER,
    COMMON_DEVICEMANAGER,
    COMMON_EMV,
    COMMON_ICCARD,
    COMMON_KEYBOARD,
    COMMON_LCD,
    COMMON_NCCARD,
    COMMON_PININPUT,
    COMMON_PRINTER,
    COMMON_QPBOC,
    COMMON_RFCARD,
    COMMON_SECURITY,
    COMMON_STORE,
    COMMON_SWIPER
}
