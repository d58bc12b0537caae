/*
 * Holds one lead entry on a house: the names of the people involved, the lead time, two coded
 * values (demand type and lead intention), counts and a version number. The entry can be moved as
 * a Serializable or as a Parcelable. writeToParcel and the Parcel constructor must read and write
 * the same sequence of fields. Both coded values are nested Parcelables, so they are written with
 * their own class information.
 */
package com.calriria.agent.house.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.calriria.agent.common.model.CommonModelWrapper;

import java.io.Serializable;

public class QFHouseLeadBean implements Serializable, Parcelable {


    /**
     * accompanyName : string
     * contactName : string
     * createTime : string
     * customerType : string
     * deleteAble : true
     * demandType : {"text":"string","value":"string"}
     * detailDesc : string
     * houseCount : 0
     * housePersonCount : 0
     * id : string
     * leadIntention : {"text":"string","value":"string"}
     * leadTime : string
     * personName : string
     * personOrgName : string
     * refId : string
     * version : 0
     */
    public String accompanyName;
    public String contactName;
    public String createTime;
    public String customerType;
    public boolean deleteAble;
    /**
     * Declared as CommonModelWrapper.CommonModel, and passed to writeParcelable below, so that
     * type must be Parcelable. Because the bean is also Serializable, that type must be
     * Serializable as well, or Java serialization of the bean fails.
     */
    public CommonModelWrapper.CommonModel demandType;
    public String detailDesc;
    public int houseCount;
    public int housePersonCount;
    public String id;
    public CommonModelWrapper.CommonModel leadIntention;
    public String leadTime;
    public String personName;
    public String personOrgName;
    public String refId;
    /**
     * A long, unlike the int counts, so writeLong and readLong are used for it. Mixing the two
     * would shift every later field.
     */
    public long version;
    /**
     * Not part of the sample payload in the comment above. It is still parcelled, so the flag
     * survives a transfer.
     */
    public boolean isSelected;

    public QFHouseLeadBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accompanyName);
        dest.writeString(this.contactName);
        dest.writeString(this.createTime);
        dest.writeString(this.customerType);
        dest.writeByte(this.deleteAble ? (byte) 1 : (byte) 0);
        // writeParcelable records the concrete class name ahead of the contents. readParcelable
        // relies on that name, which is why the reader passes a class loader.
        dest.writeParcelable(this.demandType, flags);
        dest.writeString(this.detailDesc);
        dest.writeInt(this.houseCount);
        dest.writeInt(this.housePersonCount);
        dest.writeString(this.id);
        dest.writeParcelable(this.leadIntention, flags);
        dest.writeString(this.leadTime);
        dest.writeString(this.personName);
        dest.writeString(this.personOrgName);
        dest.writeString(this.refId);
        dest.writeLong(this.version);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    /**
     * The mirror of writeToParcel. Each read must line up with a write: the two nested models come
     * back through readParcelable, and version comes back as a long.
     */
    protected QFHouseLeadBean(Parcel in) {
        this.accompanyName = in.readString();
        this.contactName = in.readString();
        this.createTime = in.readString();
        this.customerType = in.readString();
        this.deleteAble = in.readByte() != 0;
        this.demandType = in.readParcelable(CommonModelWrapper.CommonModel.class.getClassLoader());
        this.detailDesc = in.readString();
        this.houseCount = in.readInt();
        this.housePersonCount = in.readInt();
        this.id = in.readString();
        this.leadIntention = in.readParcelable(CommonModelWrapper.CommonModel.class.getClassLoader());
        this.leadTime = in.readString();
        this.personName = in.readString();
        this.personOrgName = in.readString();
        this.refId = in.readString();
        this.version = in.readLong();
        this.isSelected = in.readByte() != 0;
    }

    /**
     * The Parcelable contract requires this static CREATOR field. It rebuilds instances through
     * the protected Parcel constructor.
     */
    public static final Creator<QFHouseLeadBean> CREATOR = new Creator<QFHouseLeadBean>() {
        @Override
        public QFHouseLeadBean createFromParcel(Parcel source) {
            return new QFHouseLeadBean(source);
        }

        @Override
        public QFHouseLeadBean[] newArray(int size) {
            return new QFHouseLeadBean[size];
        }
    };
}
