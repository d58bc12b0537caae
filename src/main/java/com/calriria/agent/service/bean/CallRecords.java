/*
 * Extends a contact with call-log data (a timestamp, a preformatted date and a call type) and
 * turns it into display text. It gives a name with a fallback, a name-and-number label, and a
 * label for the call direction.
 */
package com.calriria.agent.service.bean;

import android.provider.CallLog.Calls;
import android.text.TextUtils;

import java.io.Serializable;

public class CallRecords extends Contacts implements Serializable {

    /**
     * Pins the serialization stream version, so edits to the class don't change the ID that stored
     * instances were written with.
     */
    private static final long serialVersionUID = 9092228546920253652L;

    public long date;

    public String callDate;

    public int type;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the inherited name, or the fixed text 未知 when name is null or empty.
     */
    public String getFormatName() {
        return !TextUtils.isEmpty(name) ? name : "未知";
    }

    /**
     * An empty name gives phoneNumber alone; otherwise both are joined, so name A and number 100
     * give "A-100".
     */
    public String getFormatName1() {
        return TextUtils.isEmpty(name) ? phoneNumber : name + "-" + phoneNumber;
    }

    /**
     * Maps the three CallLog types it knows to labels; any other value, such as a rejected or
     * voicemail call, keeps the default 未知.
     */
    public String getTypeText() {
        String text = "未知";
        switch (type) {
            case Calls.INCOMING_TYPE:
                text = "来电";
                break;
            case Calls.OUTGOING_TYPE:
                text = "已拨";
                break;
            case Calls.MISSED_TYPE:
                text = "未接";
                break;
            default:
                break;
        }
        return text;
    }

    public int getType() {
        return type;
    }

    public String getCallDate() {
        return callDate;
    }

    public void setCallDate(String callDate) {
        this.callDate = callDate;
    }

    @Override
    public String toString() {
        return "CallRecords [name=" + name + ", phoneNumber=" + phoneNumber
                + ", callDate=" + callDate + "]";
    }
}
