/*
 * Id and name pair that can be passed as a Parcelable or through Java serialization, and that
 * shows its name through IDisplay. writeToParcel writes id then name. The protected Parcel
 * constructor must read them in that same order, because Parcel values are read back by position.
 */
package com.calriria.agent.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.calriria.agent.common.callback.IDisplay;

import java.io.Serializable;

public class IdNameBean implements Parcelable, IDisplay, Serializable {
    public String id;
    public String name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    public IdNameBean() {
    }

    protected IdNameBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    public IdNameBean(String id, String name) {
        this.id = id;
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
    public static final Creator<IdNameBean> CREATOR = new Creator<IdNameBean>() {
        @Override
        public IdNameBean createFromParcel(Parcel source) {
            return new IdNameBean(source);
        }

        @Override
        public IdNameBean[] newArray(int size) {
            return new IdNameBean[size];
        }
    };
}
