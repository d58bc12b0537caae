/*
 * Identifies an estate search pick by houseId, name and roomId, and can pass between Android
 * components as a Parcel. The three strings are written and read back in the order houseId, name,
 * roomId.
 */
package com.calriria.agent.service.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class SearchEstateBean implements Parcelable {

    public String houseId;
    public String name;
    public String roomId;

    public SearchEstateBean(String houseId, String name, String roomId) {
        this.houseId = houseId;
        this.name = name;
        this.roomId = roomId;
    }

    public SearchEstateBean(){
    }


    /**
     * Equality is decided by houseId alone. An object with an empty or null houseId equals
     * only itself. hashCode is derived from houseId, so equal beans land in the same
     * hash bucket in HashSet or HashMap.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // TextUtils.isEmpty is true for both null and "", so houseId.equals is only called on a
        // non-empty id. Two beans with houseId "H1" are equal even when their name and roomId
        // differ.
        if(obj instanceof SearchEstateBean && !TextUtils.isEmpty(houseId)){
            SearchEstateBean temp = (SearchEstateBean) obj;
            return houseId.equals(temp.houseId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null houseId gives 0, the same value as the hash of an empty string.
        return houseId == null ? 0 : houseId.hashCode();
    }


    ///////////////////////////////////////////////////////////////////////////
    // Parcelable
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.houseId);
        dest.writeString(this.name);
        dest.writeString(this.roomId);
    }

    protected SearchEstateBean(Parcel in) {
        this.houseId = in.readString();
        this.name = in.readString();
        this.roomId = in.readString();
    }

    /**
     * Android rebuilds instances through this CREATOR, which calls the protected Parcel
     * constructor.
     */
    public static final Creator<SearchEstateBean> CREATOR = new Creator<SearchEstateBean>() {
        @Override
        public SearchEstateBean createFromParcel(Parcel source) {
            return new SearchEstateBean(source);
        }

        @Override
        public SearchEstateBean[] newArray(int size) {
            return new SearchEstateBean[size];
        }
    };
}
