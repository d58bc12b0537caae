/*
 * Flattens its single int into a Parcel so pages can pass it in a Bundle; CREATOR rebuilds the
 * object from that Parcel.
 */
package com.chinaums.mposplugin.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Transaction handed between plugin pages in their arguments.
 */
public class TransactionInfo implements Parcelable {

    public int transactionType;

    public TransactionInfo() {
    }

    protected TransactionInfo(Parcel in) {
        // Reads fields in the order writeToParcel writes them; any new field must be added in both
        // places in the same position.
        transactionType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(transactionType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TransactionInfo> CREATOR = new Creator<TransactionInfo>() {
        @Override
        public TransactionInfo createFromParcel(Parcel in) {
            return new TransactionInfo(in);
        }

        @Override
        public TransactionInfo[] newArray(int size) {
            return new TransactionInfo[size];
        }
    };
}
