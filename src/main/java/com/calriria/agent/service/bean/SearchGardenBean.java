/*
 * Describes one residential garden found by a search: its location, counts of buildings, rooms and
 * listed houses, rates, property management and charges. It can pass between components by Java
 * serialization or as a Parcel. writeToParcel writes the fields in a fixed order that differs from
 * declaration order, starting with id and name and ending with isAdd. The Parcel constructor, used
 * by CREATOR, and readFromParcel, which refills an existing object, both read the fields back in
 * that same order. getDisplayName gives name to IDisplay consumers.
 */
package com.calriria.agent.service.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.calriria.agent.common.callback.IDisplay;

import java.io.Serializable;

/**
 * Fields are public. An instance built with the no-argument constructor has null strings, zero
 * counts, null coordinates and false flags.
 */
public class SearchGardenBean implements Serializable, IDisplay, Parcelable {


    /**
     * A fixed serialVersionUID keeps Java-serialized data readable after edits that keep the
     * fields compatible. Without it the JVM derives an id from the class shape, and any change to
     * that shape can make old data fail to load.
     */
    private static final long serialVersionUID = -149616012492789967L;

    public boolean isAdd;

    public String address;
    public int buildingQuantity;
    public String businessName;
    public int carportNumber;
    public String city;
    public String cityAreaId;
    public String completionDate;
    public String coverUrl;
    public int valtavanPrice;
    public String currentMonth;
    public String developer;
    public String disposalDate;
    public String geographyAreaName;
    public String gardenFacility;
    public String gardenLightSpot;
    public String geographeAreaId;
    public int gardenArea;
    public int greenRatio;
    /**
     * latitude and longitude are boxed Doubles. writeToParcel writes them as values, so a null value
     * is kept as null across parcelling.
     */
    public Double latitude;
    public Double longitude;
    public String managementAddress;
    public String managementTel;
    public int monthRate;
    public String name;
    public int plotRatio;
    public String propertyCharge;
    public String propertyCompany;
    public String propertyTypes;
    public int rentHouseCount;
    public String regionId;

    public String registerName;

    public int roomQuantity;
    public int saleHouseCount;

    public String searchFiled;
    public String simplePinyin;
    public String stopCharge;
    public String underGroundStopCharge;
    public int yearRate;
    public String id;

    public boolean focus;
    public SearchGardenBean() {
    }

    /**
     * Sets only id and name; getDisplayName then returns that name, and every other field keeps
     * its default.
     */
    public SearchGardenBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 序列化代码
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public int describeContents() {
        // Zero means that nothing written is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values carry no names, so this sequence is the format. Each write must sit at the
        // same position as its read in both readFromParcel and SearchGardenBean(Parcel). For
        // example, the fourteenth value is the focus byte, so inserting a field before it shifts
        // every later read.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeInt(this.buildingQuantity);
        dest.writeString(this.businessName);
        dest.writeInt(this.carportNumber);
        dest.writeString(this.city);
        dest.writeString(this.cityAreaId);
        dest.writeString(this.completionDate);
        dest.writeString(this.coverUrl);
        dest.writeString(this.currentMonth);
        dest.writeString(this.developer);
        dest.writeString(this.disposalDate);
        // Booleans are sent as a byte, 1 or 0, and both readers treat any nonzero byte as true.
        dest.writeByte(this.focus ? (byte) 1 : (byte) 0);
        dest.writeInt(this.gardenArea);
        dest.writeString(this.gardenFacility);
        dest.writeString(this.gardenLightSpot);
        dest.writeString(this.geographeAreaId);
        dest.writeString(this.geographyAreaName);
        dest.writeInt(this.greenRatio);
        // Written as values, so latitude and longitude may be null when parcelling.
        dest.writeValue(this.latitude);
        dest.writeValue(this.longitude);
        dest.writeString(this.managementAddress);
        dest.writeString(this.managementTel);
        dest.writeInt(this.monthRate);
        dest.writeInt(this.plotRatio);
        dest.writeString(this.propertyCharge);
        dest.writeString(this.propertyCompany);
        dest.writeString(this.propertyTypes);
        // valtavanPrice is written here, after propertyTypes, not at its declared position; both
        // readers follow this position.
        dest.writeInt(this.valtavanPrice);
        dest.writeString(this.regionId);
        dest.writeString(this.registerName);
        dest.writeInt(this.rentHouseCount);
        dest.writeInt(this.roomQuantity);
        dest.writeInt(this.saleHouseCount);
        dest.writeString(this.searchFiled);
        dest.writeString(this.simplePinyin);
        dest.writeString(this.stopCharge);
        dest.writeString(this.underGroundStopCharge);
        dest.writeInt(this.yearRate);
        // isAdd is the last value, so reading it last in both readers consumes the whole record.
        dest.writeByte(this.isAdd ? (byte) 1 : (byte) 0);
    }

    /**
     * Refills this existing object in place from a Parcel positioned at the start of a record
     * written by writeToParcel. Its read order duplicates the Parcel constructor's, so any format
     * change must be made in three places.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readString();
        this.name = source.readString();
        this.address = source.readString();
        this.buildingQuantity = source.readInt();
        this.businessName = source.readString();
        this.carportNumber = source.readInt();
        this.city = source.readString();
        this.cityAreaId = source.readString();
        this.completionDate = source.readString();
        this.coverUrl = source.readString();
        this.currentMonth = source.readString();
        this.developer = source.readString();
        this.disposalDate = source.readString();
        this.focus = source.readByte() != 0;
        this.gardenArea = source.readInt();
        this.gardenFacility = source.readString();
        this.gardenLightSpot = source.readString();
        this.geographeAreaId = source.readString();
        this.geographyAreaName = source.readString();
        this.greenRatio = source.readInt();
        // readValue returns a boxed Double or null, matching writeValue. Double is a core class,
        // so its loader is enough to resolve it.
        this.latitude = (Double) source.readValue(Double.class.getClassLoader());
        this.longitude = (Double) source.readValue(Double.class.getClassLoader());
        this.managementAddress = source.readString();
        this.managementTel = source.readString();
        this.monthRate = source.readInt();
        this.plotRatio = source.readInt();
        this.propertyCharge = source.readString();
        this.propertyCompany = source.readString();
        this.propertyTypes = source.readString();
        this.valtavanPrice = source.readInt();
        this.regionId = source.readString();
        this.registerName = source.readString();
        this.rentHouseCount = source.readInt();
        this.roomQuantity = source.readInt();
        this.saleHouseCount = source.readInt();
        this.searchFiled = source.readString();
        this.simplePinyin = source.readString();
        this.stopCharge = source.readString();
        this.underGroundStopCharge = source.readString();
        this.yearRate = source.readInt();
        this.isAdd = source.readByte() != 0;
    }

    /**
     * Used by CREATOR. It reads the same sequence as readFromParcel but builds a new object.
     */
    protected SearchGardenBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.address = in.readString();
        this.buildingQuantity = in.readInt();
        this.businessName = in.readString();
        this.carportNumber = in.readInt();
        this.city = in.readString();
        this.cityAreaId = in.readString();
        this.completionDate = in.readString();
        this.coverUrl = in.readString();
        this.currentMonth = in.readString();
        this.developer = in.readString();
        this.disposalDate = in.readString();
        this.focus = in.readByte() != 0;
        this.gardenArea = in.readInt();
        this.gardenFacility = in.readString();
        this.gardenLightSpot = in.readString();
        this.geographeAreaId = in.readString();
        this.geographyAreaName = in.readString();
        this.greenRatio = in.readInt();
        this.latitude = (Double) in.readValue(Double.class.getClassLoader());
        this.longitude = (Double) in.readValue(Double.class.getClassLoader());
        this.managementAddress = in.readString();
        this.managementTel = in.readString();
        this.monthRate = in.readInt();
        this.plotRatio = in.readInt();
        this.propertyCharge = in.readString();
        this.propertyCompany = in.readString();
        this.propertyTypes = in.readString();
        this.valtavanPrice = in.readInt();
        this.regionId = in.readString();
        this.registerName = in.readString();
        this.rentHouseCount = in.readInt();
        this.roomQuantity = in.readInt();
        this.saleHouseCount = in.readInt();
        this.searchFiled = in.readString();
        this.simplePinyin = in.readString();
        this.stopCharge = in.readString();
        this.underGroundStopCharge = in.readString();
        this.yearRate = in.readInt();
        this.isAdd = in.readByte() != 0;
    }

    /**
     * Android finds this public static CREATOR to unparcel SearchGardenBean. newArray returns an
     * array of nulls of the given size.
     */
    public static final Creator<SearchGardenBean> CREATOR = new Creator<SearchGardenBean>() {
        @Override
        public SearchGardenBean createFromParcel(Parcel source) {
            return new SearchGardenBean(source);
        }

        @Override
        public SearchGardenBean[] newArray(int size) {
            return new SearchGardenBean[size];
        }
    };
}
