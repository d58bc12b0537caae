/*
 * Holds one customer contact's identifiers, two phone fields, name, dial type and a selection
 * flag. The object can travel either as Serializable or as Parcelable. The Parcel constructor
 * reads the fields back in exactly the order writeToParcel writes them, and getDisplayName
 * supplies the label through IDisplay.
 */
package com.calriria.agent.service.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calriria.agent.common.callback.IDisplay;

import java.io.Serializable;

/**
 * 客户的联系人详细信息
 */

public class ContactPrivateDialDto implements IDisplay, Serializable, Parcelable {


    public String id;
    public String phone;
    public String realPhone;
    public String name;
    public String dialType;
    public String privateId;

    public boolean isSelected;


    /**
     * Returns name, or an empty string rather than null when name is null or empty.
     */
    @Override
    public String getDisplayName() {
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(this.name)) {
            sb.append(this.name);

        }
        return sb.toString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor; a new field has to be added at the same
     * position in both, or every later value lands in the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.phone);
        dest.writeString(this.realPhone);
        dest.writeString(this.name);
        dest.writeString(this.dialType);
        dest.writeString(this.privateId);
        // Booleans are written as a byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    public ContactPrivateDialDto() {
    }

    protected ContactPrivateDialDto(Parcel in) {
        this.id = in.readString();
        this.phone = in.readString();
        this.realPhone = in.readString();
        this.name = in.readString();
        this.dialType = in.readString();
        this.privateId = in.readString();
        this.isSelected = in.readByte() != 0;
    }

    /**
     * Required by Parcelable; Android uses it to rebuild single instances and arrays from a
     * parcel.
     */
    public static final Creator<ContactPrivateDialDto> CREATOR = new Creator<ContactPrivateDialDto>() {
        @Override
        public ContactPrivateDialDto createFromParcel(Parcel source) {
            return new ContactPrivateDialDto(source);
        }

        @Override
        public ContactPrivateDialDto[] newArray(int size) {
            return new ContactPrivateDialDto[size];
        }
    };
}
