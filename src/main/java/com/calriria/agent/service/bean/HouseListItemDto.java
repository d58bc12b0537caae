/*
 * Holds one house row for list screens and carries it between Android components through a Parcel
 * or Java serialization, with a checked flag exposed through ICheckEntity. The Parcel constructor
 * and writeToParcel handle the same fields in the same order with the same encodings, and CREATOR
 * calls that constructor to rebuild an instance. equals and hashCode look only at id, so
 * collections treat two rows with the same id as one, even when their other fields differ.
 */
package com.calriria.agent.service.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calriria.agent.common.callback.ICheckEntity;

import java.io.Serializable;
import java.util.List;

public class HouseListItemDto implements Serializable, Parcelable, ICheckEntity {

    /**
     * Reads the public isChecked field, so a value set directly on the field or through setChecked
     * is the same state, and it survives parceling.
     */
    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void setChecked(boolean b) {
        isChecked = b;
    }

    public String id;
    public String editId;
    public String buildingName;
    public String propertyType;
    public String propertyParentType;
    public String propertyTypeName;
    public boolean key;
    public boolean rentEntrustComplete;
    public boolean saleEntrustComplete;
    public boolean entrustComplete;
    public boolean image;
    public String coverUrl;
    public boolean published;
    public String rentPrice;
    public String salePrice;
    /**
     * Starts at -1 only for instances made with the no-arg constructor; the Parcel constructor
     * overwrites it with the stored int, so -1 also survives a round trip.
     */
    public int dayDiff = -1;
    public String roomNum;
    public String rentUnitPrice;
    public String saleUnitPrice;
    public String roomPattern;
    public String floorMax;
    public String floorSeq;
    /**
     * Boxed so that null can be held; it is parceled with writeValue/readValue, which record null
     * separately from a number.
     */
    public Double rentPriceFluctuation;
    public Double salePriceFluctuation;
    public String newReceiveDate;
    public String appNewReceiveDate;
    public String buildArea;
    public boolean survey;
    public String decoration;
    public String followDate;
    public boolean exclusive;
    public String direction;
    public String unitName;
    public String gardenName;
    public String businessAreaName;
    public String floorLocation;
    public String houseStatus;
    public String houseStatusDesc;
    public String ownerName;
    public int bedRoom;
    public int livingRoom;
    public int kitchen;
    public int bathRoom;
    /**
     * Boxed like the price fluctuations, and parceled with writeValue for the same reason: null
     * must be kept.
     */
    public Long newReceiveDateTime;
    public boolean isSelected;
    public String saleReceiveDate;
    public String rentReceiveDate;
    public String geographicalRegionName;
    public String roomId;
    public String roomCode;
    public String noMaintainDay;   //房源缺少的维保天数
    public String housePublishState; //房源H5发布状态 ON&OFF
    public boolean isSelectMaintainPerson; //维保待选
    public String saleReceiveId; //售收房Id
    public String rentReceiveId; //租收房Id
    public String rentReceiveType;//租收房类型：“RENT_RECEIVE”:租赁，"RENT_LEASE"：转租
    public String saleReceiveType;//售收房类型：“SALE_RECEIVE”:售房，"SALE_SECOND"：二手房
    public String saleReceiveName;//售收房类型:售房、二手房
    public String rentReceiveName;//租收房类型：租赁、转租
    public String complaintIng; // ON_COMPLAINT投诉中,NO_COMPLAINT未投诉
    public String permission; // SEARCH 只读
    public String surveyPersonId;
    public String maintainPersonId;
    public String keyPersonId;
    public String rentExclusiveEntrustPersonId;
    /**
     * Written with writeStringList and read back with createStringArrayList, so the receiver gets
     * a list rebuilt from the parcel, not the sender's instance.
     */
    public List<String> rentGeneralEntrustPersonIds;
    public String saleExclusiveEntrustPersonId;
    public List<String> saleGeneralEntrustPersonIds;

    /**
     * Backing field for isChecked/setChecked, kept apart from isSelected and
     * isSelectMaintainPerson; each of the three is parceled as its own byte.
     */
    public boolean isChecked;
    public String publishId;
    public boolean vrSurvey;
    public String operationDetail;
    public String sellId;
    public String houseCartId;
    public String referUnitPrice;
    public String referTotalPrice;
    public boolean vip;//精品房源
    public boolean vipQuickSale;//是否急售
    public boolean inValid; //无效房源


    public int inValidIndex; //当点击无效房源，标记为上一次无效原因，设置红色，没有理由不显示
    public String shareStatus;//分配状态：WAIT_ALLOCATION（待分配），ALLOCATED（已分配）

    public String city;

    public String cityId;
    public String cityName;

    public String coverUrlOrigin;

    public String salePublishId;//二手房ID;
    public String rentPublishId;//租房ID;
    public String extraNetUrl;//网络链接地址;
    /**
     * Leaves every field at its Java default except dayDiff, which is -1.
     */
    public HouseListItemDto() {
    }

    /**
     * A Parcel has no field names, only positions, so reads must match writeToParcel one for one.
     * Adding a field means adding a read here and a write there at the same place; otherwise every
     * later field reads shifted data. Booleans come back from a byte, and any nonzero byte means
     * true.
     */
    protected HouseListItemDto(Parcel in) {
        appNewReceiveDate = in.readString();
        buildArea = in.readString();
        buildingName = in.readString();
        businessAreaName = in.readString();
        coverUrl = in.readString();
        direction = in.readString();
        decoration = in.readString();
        entrustComplete = in.readByte() != 0;
        floorLocation = in.readString();
        floorMax = in.readString();
        floorSeq = in.readString();
        followDate = in.readString();
        gardenName = in.readString();
        houseStatus = in.readString();
        houseStatusDesc = in.readString();
        editId = in.readString();
        id = in.readString();
        image = in.readByte() != 0;
        key = in.readByte() != 0;
        published = in.readByte() != 0;
        newReceiveDate = in.readString();
        // readValue returns null when null was written, so the result is cast to the boxed type
        // and never unboxed.
        newReceiveDateTime = (Long) in.readValue(Long.class.getClassLoader());
        ownerName = in.readString();
        propertyType = in.readString();
        propertyTypeName = in.readString();
        propertyParentType = in.readString();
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
        geographicalRegionName = in.readString();
        housePublishState = in.readString();
        roomCode = in.readString();
        noMaintainDay = in.readString();
        isSelectMaintainPerson = in.readByte() != 0;
        saleReceiveId = in.readString();
        rentReceiveId = in.readString();
        rentReceiveType = in.readString();
        saleReceiveType = in.readString();
        saleReceiveName = in.readString();
        rentReceiveName = in.readString();
        complaintIng = in.readString();
        permission = in.readString();
        surveyPersonId = in.readString();
        maintainPersonId = in.readString();
        keyPersonId = in.readString();
        rentExclusiveEntrustPersonId = in.readString();
        // Matches writeStringList in writeToParcel; a list written between two strings must be
        // read between the same two strings.
        rentGeneralEntrustPersonIds = in.createStringArrayList();
        saleExclusiveEntrustPersonId = in.readString();
        saleGeneralEntrustPersonIds = in.createStringArrayList();
        isChecked = in.readByte() != 0;
        publishId = in.readString();
        vrSurvey = in.readByte() != 0;
        operationDetail = in.readString();
        sellId = in.readString();
        referUnitPrice = in.readString();
        referTotalPrice = in.readString();
        inValid = in.readByte() != 0;
        inValidIndex = in.readInt();
        shareStatus = in.readString();
        houseCartId = in.readString();
        vip = in.readByte() != 0;
        vipQuickSale = in.readByte() != 0;
        rentEntrustComplete = in.readByte() != 0;
        saleEntrustComplete = in.readByte() != 0;
        // These last seven strings close the layout in both methods, so their order here must stay
        // the same as at the end of writeToParcel.
        city=in.readString();
        cityId=in.readString();
        cityName=in.readString();
        coverUrlOrigin=in.readString();
        salePublishId=in.readString();
        rentPublishId=in.readString();
        extraNetUrl=in.readString();
    }

    /**
     * The flags argument is ignored, and each boolean is written as a byte 1 or 0 that the
     * constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appNewReceiveDate);
        dest.writeString(buildArea);
        dest.writeString(buildingName);
        dest.writeString(businessAreaName);
        dest.writeString(coverUrl);
        dest.writeString(direction);
        dest.writeString(decoration);
        dest.writeByte((byte) (entrustComplete ? 1 : 0));
        dest.writeString(floorLocation);
        dest.writeString(floorMax);
        dest.writeString(floorSeq);
        dest.writeString(followDate);
        dest.writeString(gardenName);
        dest.writeString(houseStatus);
        dest.writeString(houseStatusDesc);
        dest.writeString(editId);
        dest.writeString(id);
        dest.writeByte((byte) (image ? 1 : 0));
        dest.writeByte((byte) (key ? 1 : 0));
        dest.writeByte((byte) (published ? 1 : 0));
        dest.writeString(newReceiveDate);
        // writeValue is used instead of writeLong because the field is a boxed Long; unboxing a
        // null for writeLong would throw.
        dest.writeValue(newReceiveDateTime);
        dest.writeString(ownerName);
        dest.writeString(propertyType);
        dest.writeString(propertyTypeName);
        dest.writeString(propertyParentType);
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
        dest.writeString(geographicalRegionName);
        dest.writeString(housePublishState);
        dest.writeString(roomCode);
        dest.writeString(noMaintainDay);
        dest.writeByte((byte) (isSelectMaintainPerson ? 1 : 0));
        dest.writeString(saleReceiveId);
        dest.writeString(rentReceiveId);
        dest.writeString(rentReceiveType);
        dest.writeString(saleReceiveType);
        dest.writeString(saleReceiveName);
        dest.writeString(rentReceiveName);
        dest.writeString(complaintIng);
        dest.writeString(permission);
        dest.writeString(surveyPersonId);
        dest.writeString(maintainPersonId);
        dest.writeString(keyPersonId);
        dest.writeString(rentExclusiveEntrustPersonId);
        dest.writeStringList(rentGeneralEntrustPersonIds);
        dest.writeString(saleExclusiveEntrustPersonId);
        dest.writeStringList(saleGeneralEntrustPersonIds);
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeString(publishId);
        dest.writeByte((byte) (vrSurvey ? 1 : 0));
        dest.writeString(operationDetail);
        dest.writeString(sellId);
        dest.writeString(referUnitPrice);
        dest.writeString(referTotalPrice);
        dest.writeByte((byte) (inValid ? 1 : 0));
        dest.writeInt(inValidIndex);
        dest.writeString(shareStatus);
        dest.writeString(houseCartId);
        dest.writeByte((byte) (vip ? 1 : 0));
        dest.writeByte((byte) (vipQuickSale ? 1 : 0));
        dest.writeByte((byte) (rentEntrustComplete ? 1 : 0));
        dest.writeByte((byte) (saleEntrustComplete ? 1 : 0));
        dest.writeString(city);
        dest.writeString(cityId);
        dest.writeString(cityName);
        dest.writeString(coverUrlOrigin);
        dest.writeString(salePublishId);
        dest.writeString(rentPublishId);
        dest.writeString(extraNetUrl);
    }

    /**
     * Zero means the parceled contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by the name CREATOR when it unparcels the type; newArray
     * lets the framework allocate typed arrays.
     */
    public static final Creator<HouseListItemDto> CREATOR = new Creator<HouseListItemDto>() {
        @Override
        public HouseListItemDto createFromParcel(Parcel in) {
            return new HouseListItemDto(in);
        }

        @Override
        public HouseListItemDto[] newArray(int size) {
            return new HouseListItemDto[size];
        }
    };

    /**
     * 只根据 id 判断两个实例是否相等
     */
    @Override
    public boolean equals(Object obj) {
        // A null argument or one of another type is never equal. Two items with null ids count
        // as equal through TextUtils.equals.
        if (!(obj instanceof HouseListItemDto))
            return false;
        // No other field takes part, so List.contains, List.remove and Set membership match any
        // row that has the same id.
        HouseListItemDto item = (HouseListItemDto) obj;
        return TextUtils.equals(id, item.id);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: a null id hashes to 0, and TextUtils.equals treats two null ids as
        // equal.
        return id != null ? id.hashCode() : 0;
    }
}
