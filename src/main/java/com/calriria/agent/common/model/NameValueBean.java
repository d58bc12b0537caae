/*
 * Name and value pair that can be passed as a Parcelable or through Java serialization, and that
 * displays its name through IDisplay. writeToParcel writes value then name, and the protected
 * Parcel constructor reads them back in that same positional order.
 */
package com.calriria.agent.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.calriria.agent.common.callback.IDisplay;

import java.io.Serializable;

public class NameValueBean implements Parcelable, IDisplay, Serializable {
    public String value; //此处值可能是字符串，也可能是int类型的
    public String name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.value);
        dest.writeString(this.name);
    }

    public NameValueBean() {
    }

    protected NameValueBean(Parcel in) {
        this.value = in.readString();
        this.name = in.readString();
    }

    /**
     * The first argument is named id but is stored in value.
     */
    public NameValueBean(String id, String name) {
        this.value = id;
        this.name = name;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    /**
     * Unparcelling goes through createFromParcel, which delegates to the protected Parcel
     * constructor.
     */
    public static final Creator<NameValueBean> CREATOR = new Creator<NameValueBean>() {
        @Override
        public NameValueBean createFromParcel(Parcel source) {
            return new NameValueBean(source);
        }

        @Override
        public NameValueBean[] newArray(int size) {
            return new NameValueBean[size];
        }
    };
}
