/*
 * House row of a building's list; it is both Serializable and Parcelable and shows its building
 * name through IDisplay. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them. Adding, removing or reordering a field means changing both, or every later field
 * reads the wrong data. Booleans are sent as one byte, and the boxed Long and Double fields use
 * writeValue and readValue so that null survives the trip.
 */
package com.calriria.agent.tools.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.calriria.agent.common.callback.IDisplay;

import java.io.Serializable;

/**
 * 楼盘-楼栋-详情-楼栋房源列表
 *
 */

public class BuildHouseListItemBean implements Serializable, Parcelable, IDisplay {

    public String appNewReceiveDate;
    public String buildArea;
    public String buildingName;
    public String businessAreaName;
    public String coverUrl;
    public String direction;
    public boolean entrustComplete;
    public String floorLocation;
    public String floorMax;
    public String floorSeq;
    public String followDate;
    public String gardenName;
    public String houseStatus;
    public String houseStatusDesc;
    public String id;
    public boolean image;
    public boolean key;
    public String newReceiveDate;
    public Long newReceiveDateTime;
    public String ownerName;
    public String propertyType;
    public String propertyTypeName;
    public String rentPrice;
    public Double rentPriceFluctuation;
    public String rentReceiveDate;
    public String rentUnitPrice;
    public String roomId;
    public String roomNum;
    public String roomPattern;
    public String salePrice;
    public Double salePriceFluctuation;
    public String saleReceiveDate;
    public String saleUnitPrice;
    public boolean survey; // 带看
    public boolean exclusive; // 专属
    public String unitName;
    public int bedRoom;
    public int livingRoom;
    public int kitchen;
    public int bathRoom;
    /**
     * Starts at -1 for beans made with the no-argument constructor; a parcel round trip keeps
     * whatever value was written.
     */
    public int dayDiff = -1;
    /**
     * This selection flag is parcelled as well, so it survives being passed between components.
     */
    public boolean isSelected;


    /**
     * Protected because unmarshalling goes through CREATOR.
     */
    protected BuildHouseListItemBean(Parcel in) {
        appNewReceiveDate = in.readString();
        buildArea = in.readString();
        buildingName = in.readString();
        businessAreaName = in.readString();
        coverUrl = in.readString();
        direction = in.readString();
        // Any nonzero byte reads as true, which matches the 1 or 0 written by writeToParcel.
        entrustComplete = in.readByte() != 0;
        floorLocation = in.readString();
        floorMax = in.readString();
        floorSeq = in.readString();
        followDate = in.readString();
        gardenName = in.readString();
        houseStatus = in.readString();
        houseStatusDesc = in.readString();
        id = in.readString();
        image = in.readByte() != 0;
        key = in.readByte() != 0;
        newReceiveDate = in.readString();
        // readValue returns null when null was written, so a missing time stays null instead of
        // becoming 0.
        newReceiveDateTime = (Long) in.readValue(Long.class.getClassLoader());
        ownerName = in.readString();
        propertyType = in.readString();
        propertyTypeName = in.readString();
        rentPrice = in.readString();
        rentPriceFluctuation = (Double) in.readValue(Double.class.getClassLoader());
        rentReceiveDate = in.readString();
        rentUnitPrice = in.readString();
        roomId = in.readString();
        roomNum = in.readString();
        roomPattern = in.readString();
        salePrice = in.readString();
        salePriceFluctuation = (Double) in.readValue(Double.class.getClassLoader());
        saleReceiveDate = in.readString();
        saleUnitPrice = in.readString();
        survey = in.readByte() != 0;
        exclusive = in.readByte() != 0;
        unitName = in.readString();
        bedRoom = in.readInt();
        livingRoom = in.readInt();
        kitchen = in.readInt();
        bathRoom = in.readInt();
        dayDiff = in.readInt();
        isSelected = in.readByte() != 0;
    }

    /**
     * The Parcelable contract requires this static field to rebuild instances and to make typed
     * arrays.
     */
    public static final Creator<BuildHouseListItemBean> CREATOR = new Creator<BuildHouseListItemBean>() {
        @Override
        public BuildHouseListItemBean createFromParcel(Parcel in) {
            return new BuildHouseListItemBean(in);
        }

        @Override
        public BuildHouseListItemBean[] newArray(int size) {
            return new BuildHouseListItemBean[size];
        }
    };

    /**
     * Leaves every field at its default, with dayDiff at -1.
     */
    public BuildHouseListItemBean() {

    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write must line up one-to-one with the read at the same position in the Parcel
        // constructor.
        dest.writeString(appNewReceiveDate);
        dest.writeString(buildArea);
        dest.writeString(buildingName);
        dest.writeString(businessAreaName);
        dest.writeString(coverUrl);
        dest.writeString(direction);
        dest.writeByte((byte) (entrustComplete ? 1 : 0));
        dest.writeString(floorLocation);
        dest.writeString(floorMax);
        dest.writeString(floorSeq);
        dest.writeString(followDate);
        dest.writeString(gardenName);
        dest.writeString(houseStatus);
        dest.writeString(houseStatusDesc);
        dest.writeString(id);
        dest.writeByte((byte) (image ? 1 : 0));
        dest.writeByte((byte) (key ? 1 : 0));
        dest.writeString(newReceiveDate);
        // writeValue tags the value's type, so a null Long is written as null and reads back as
        // null.
        dest.writeValue(newReceiveDateTime);
        dest.writeString(ownerName);
        dest.writeString(propertyType);
        dest.writeString(propertyTypeName);
        dest.writeString(rentPrice);
        dest.writeValue(rentPriceFluctuation);
        dest.writeString(rentReceiveDate);
        dest.writeString(rentUnitPrice);
        dest.writeString(roomId);
        dest.writeString(roomNum);
        dest.writeString(roomPattern);
        dest.writeString(salePrice);
        dest.writeValue(salePriceFluctuation);
        dest.writeString(saleReceiveDate);
        dest.writeString(saleUnitPrice);
        dest.writeByte((byte) (survey ? 1 : 0));
        dest.writeByte((byte) (exclusive ? 1 : 0));
        dest.writeString(unitName);
        dest.writeInt(bedRoom);
        dest.writeInt(livingRoom);
        dest.writeInt(kitchen);
        dest.writeInt(bathRoom);
        dest.writeInt(dayDiff);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    /**
     * Returns the building name, which may be null.
     */
    @Override
    public String getDisplayName() {
        return buildingName;
    }
}
