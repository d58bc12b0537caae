/*
 * A plain mutable holder with getters and setters and no checks. A new instance has null texts and
 * a zero amount until the parser sets them.
 */
package com.newland.umsswipe.impl;

/**
 * One entry of the card's PBOC transaction log, as TransInfoUtil parses it: time, amount in fen,
 * transaction type text and terminal (merchant) name.
 */
public class TransInfo {
    private String time;
    /**
     * The amount is an int in fen, so 12.34 yuan is held as 1234.
     */
    private int anmout;
    private String type;
    private String trmn;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getAnmout() {
        return anmout;
    }

    public void setAnmout(int anmout) {
        this.anmout = anmout;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTrmn() {
        return trmn;
    }

    public void setTrmn(String trmn) {
        this.trmn = trmn;
    }
}
