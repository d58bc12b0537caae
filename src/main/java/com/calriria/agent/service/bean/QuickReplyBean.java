/*
 * Chat quick-reply entry that can be passed between Android components as a Parcelable;
 * writeToParcel and the Parcel constructor move id, index and content in the same order.
 */
package com.calriria.agent.service.bean;

import android.os.Parcel;
import android.os.Parcelable;


/**
 * A chat quick reply: its server id, its text and its 1-based place in the list.
 */
public class QuickReplyBean implements Parcelable {
    /**
     * Server id of the reply; used to delete it.
     */
    public String id;
    public int index;
    public String content;

    public QuickReplyBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other scrambles the values.
     */
    protected QuickReplyBean(Parcel in) {
        this.id = in.readString();
        this.index = in.readInt();
        this.content = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.index);
        dest.writeString(this.content);
    }

    /**
     * Required by Parcelable: the framework uses it to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<QuickReplyBean> CREATOR = new Creator<QuickReplyBean>() {
        @Override
        public QuickReplyBean createFromParcel(Parcel source) {
            return new QuickReplyBean(source);
        }

        @Override
        public QuickReplyBean[] newArray(int size) {
            return new QuickReplyBean[size];
        }
    };
}
