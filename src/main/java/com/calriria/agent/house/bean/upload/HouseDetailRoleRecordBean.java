/*
 * Record of one role held on a house or room: the company, the person and contact, the protection
 * end date and the expected performance. It can be passed as Serializable or as Parcelable. The
 * parcel form carries the fourteen string fields in one fixed order, shared by writeToParcel,
 * readFromParcel and the Parcel constructor. expectedRolePerformance is not written to the parcel,
 * so an instance rebuilt through CREATOR has it null.
 */
package com.calriria.agent.house.bean.upload;

import android.os.Parcel;
import android.os.Parcelable;

import com.calriria.agent.common.model.CommonModelWrapper;

import java.io.Serializable;

public class HouseDetailRoleRecordBean implements Serializable, Parcelable {

    public String companyId;
    public String houseId;
    public String id;
    public String mergedHouseId;
    public String mergedRoomId;
    public String ownerCuId;
    public String personId;
    public String personName;
    public String phone;
    public String protectEndDate;
    public String roleType;
    public String roomId;
    /**
     * 维护人账号
     */
    public String personNumber;

    /**
     * 维护人组织名称
     */
    public String personOrgName;

    /**
     * 预期绩效信息
     */
    public CommonModelWrapper.ExpectedRolePerformance expectedRolePerformance;

    /**
     * Returns 0 because none of the written fields is a file descriptor or another special object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * personNumber and personOrgName are written between personName and phone, not in declaration
     * order. Both readers must follow this exact sequence, or every later string lands in the
     * wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.companyId);
        dest.writeString(this.houseId);
        dest.writeString(this.id);
        dest.writeString(this.mergedHouseId);
        dest.writeString(this.mergedRoomId);
        dest.writeString(this.ownerCuId);
        dest.writeString(this.personId);
        dest.writeString(this.personName);
        dest.writeString(this.personNumber);
        dest.writeString(this.personOrgName);
        dest.writeString(this.phone);
        dest.writeString(this.protectEndDate);
        dest.writeString(this.roleType);
        dest.writeString(this.roomId);
    }

    /**
     * Refills an existing instance in the same order as writeToParcel. expectedRolePerformance is
     * left as it was, because the parcel does not carry it.
     */
    public void readFromParcel(Parcel source) {
        this.companyId = source.readString();
        this.houseId = source.readString();
        this.id = source.readString();
        this.mergedHouseId = source.readString();
        this.mergedRoomId = source.readString();
        this.ownerCuId = source.readString();
        this.personId = source.readString();
        this.personName = source.readString();
        this.personNumber = source.readString();
        this.personOrgName = source.readString();
        this.phone = source.readString();
        this.protectEndDate = source.readString();
        this.roleType = source.readString();
        this.roomId = source.readString();
    }

    /**
     * Leaves every field null for callers to fill.
     */
    public HouseDetailRoleRecordBean() {
    }

    /**
     * Called by CREATOR and reads the same sequence as readFromParcel. A new parcelled field must
     * be added at the same position in all three methods.
     */
    protected HouseDetailRoleRecordBean(Parcel in) {
        this.companyId = in.readString();
        this.houseId = in.readString();
        this.id = in.readString();
        this.mergedHouseId = in.readString();
        this.mergedRoomId = in.readString();
        this.ownerCuId = in.readString();
        this.personId = in.readString();
        this.personName = in.readString();
        this.personNumber = in.readString();
        this.personOrgName = in.readString();
        this.phone = in.readString();
        this.protectEndDate = in.readString();
        this.roleType = in.readString();
        this.roomId = in.readString();
    }

    /**
     * Lets Android rebuild single instances and arrays from a parcel. newArray returns an array of
     * nulls of the requested size.
     */
    public static final Parcelable.Creator<HouseDetailRoleRecordBean> CREATOR = new Parcelable.Creator<HouseDetailRoleRecordBean>() {
        @Override
        public HouseDetailRoleRecordBean createFromParcel(Parcel source) {
            return new HouseDetailRoleRecordBean(source);
        }

        @Override
        public HouseDetailRoleRecordBean[] newArray(int size) {
            return new HouseDetailRoleRecordBean[size];
        }
    };
}
