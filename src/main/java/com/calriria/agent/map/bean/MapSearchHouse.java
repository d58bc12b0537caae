/*
 * Describes a search entry with an id, name, house count and isAdd flag. It shows its name through
 * IDisplay and can be written to and rebuilt from an Android Parcel.
 */
package com.calriria.agent.map.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.calriria.agent.common.callback.IDisplay;

public class MapSearchHouse implements IDisplay,Parcelable {
    public String id;
    public String name;
    public int houseCount;
    public boolean isAdd;

    public MapSearchHouse(String id, String name, int houseCount,boolean isAdd) {
        this.id = id;
        this.name = name;
        this.houseCount = houseCount;
        this.isAdd = isAdd;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.houseCount);
        // The boolean is stored as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.isAdd ? (byte) 1 : (byte) 0);
    }

    protected MapSearchHouse(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.houseCount = in.readInt();
        this.isAdd = in.readByte() != 0;
    }

    /**
     * Lets the Android framework rebuild single instances and typed arrays from a Parcel.
     */
    public static final Parcelable.Creator<MapSearchHouse> CREATOR = new Parcelable.Creator<MapSearchHouse>() {
        @Override
        public MapSearchHouse createFromParcel(Parcel source) {
            return new MapSearchHouse(source);
        }

        @Override
        public MapSearchHouse[] newArray(int size) {
            return new MapSearchHouse[size];
        }
    };
}
