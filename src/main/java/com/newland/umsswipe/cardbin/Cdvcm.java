/*
 * Decodes two flag bits from a byte array once, in the constructor, into final booleans that the
 * two getters return.
 */
package com.newland.umsswipe.cardbin;

/**
 * Reads the card transaction qualifiers a quick-pass card returns (the CDCVM bytes of the EMV
 * result): byte 1 bit 8 asks for an online PIN, byte 2 bit 8 says the consumer device already
 * verified the cardholder (CDCVM performed). Missing bytes count as not set.
 */
public class Cdvcm {
    private final boolean needPin;
    private final boolean docdcvm;

    public Cdvcm(byte[] cdcvm) {
        // The length checks make null, empty or too-short input read as unset instead of throwing.
        // {0x80} sets needPin only, and {0x00, 0x81} sets docdcvm only.
        needPin = cdcvm != null && cdcvm.length > 0 && (cdcvm[0] & 0x80) != 0;
        docdcvm = cdcvm != null && cdcvm.length > 1 && (cdcvm[1] & 0x80) != 0;
    }

    /**
     * True when the card asks for an online PIN.
     */
    public boolean isNeedPin() {
        return needPin;
    }

    /**
     * True when the cardholder was already verified on the consumer's device.
     */
    public boolean isDocdcvm() {
        return docdcvm;
    }
}
