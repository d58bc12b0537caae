/*
 * Holds one organization member's profile (identity documents, company, department, position,
 * dates and status codes) and lets it travel between Android components either by Java
 * serialization or as a Parcel. writeToParcel flattens the fields into a fixed sequence, and the
 * protected Parcel constructor, reached through CREATOR, reads them back in the same sequence, so
 * the two lists must change together. birthday, joinDate and regularDate are longs, while
 * createTime and updateTime stay strings as received.
 */
package com.calriria.agent.service.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Fields are public and mutable. A new field reaches a Parcel only if it is added to both
 * writeToParcel and the Parcel constructor at the same position.
 */
public class OrgPersonBean implements Serializable, Parcelable {
    /**
     * 别名
     */
    public String aliasName;
    /**
     * 出生年月日
     */
    public long birthday;
    /**
     * 证件号
     */
    public String cardId;
    /**
     * 证件类型
     */
    public String cardType;
    /**
     * 证件类型 描述
     */
    public String cardTypeDesc;
    /**
     * 公司id
     */
    public String companyId;
    /**
     * 公司名称
     */
    public String companyName;
    /**
     * 创建人Id
     */
    public String createOperatorId;
    /**
     * 创建时间
     */
    public String createTime;
    /**
     * 教育程度
     */
    public String education;
    /**
     * 教育程度 描述
     */
    public String educationDesc;
    public String id;
    /**
     * 入职日期
     */
    public long joinDate;
    /**
     * 是否经理
     */
    public boolean manager;
    /**
     * 籍贯
     */
    public String nativePlace;
    /**
     * 工号
     */
    public String number;
    /**
     * 部门id
     */
    public String orgId;
    /**
     * 部门名称
     */
    public String orgName;
    /**
     * 密码
     */
    public String password;
    /**
     * 用户id
     */
    public String personId;
    /**
     * 电话号码
     */
    public String phone;
    /**
     * 头像地址
     */
    public String photoUrl;
    /**
     * 职位id
     */
    public String positionId;
    /**
     * 职位名称
     */
    public String positionName;
    /**
     * 转正日期
     */
    public long regularDate;
    /**
     * 姓名
     */
    public String name;
    /**
     * 性别
     * 0  女  1  男
     */
    public int sex;
    /**
     * 个性签名
     */
    public String sign;
    /**
     * 员工状态key
     */
    public String status;
    /**
     * 员工状态 描述
     */
    public String statusDesc;

    /**
     * 修改人id
     */
    public String updateOperatorId;
    /**
     * 修改时间
     */
    public String updateTime;

    /**
     * 星级
     */
    public String starLevel;
    /**
     * 职位等级
     */
    public String positionLevelName;
    /**
     * storeId, starLevel, positionLevelName and isSelected are written to a Parcel after the other
     * fields, so they survive a Parcel round trip as they do Java serialization.
     */
    public String storeId;

    public boolean isSelected;


    @Override
    public int describeContents() {
        // Zero declares that the flattened form holds no file descriptors; only strings, longs,
        // ints and bytes are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel stores values without names, so this order is the format. Each write must match
        // the read at the same position in OrgPersonBean(Parcel), or later values land in the
        // wrong fields or are read with the wrong type.
        dest.writeString(this.aliasName);
        dest.writeLong(this.birthday);
        dest.writeString(this.cardId);
        dest.writeString(this.cardType);
        dest.writeString(this.cardTypeDesc);
        dest.writeString(this.companyId);
        dest.writeString(this.companyName);
        dest.writeString(this.createOperatorId);
        dest.writeString(this.createTime);
        dest.writeString(this.education);
        dest.writeString(this.educationDesc);
        dest.writeString(this.id);
        dest.writeLong(this.joinDate);
        // manager is sent as a byte, 1 for true and 0 for false.
        dest.writeByte(this.manager ? (byte) 1 : (byte) 0);
        dest.writeString(this.nativePlace);
        dest.writeString(this.number);
        dest.writeString(this.orgId);
        dest.writeString(this.orgName);
        dest.writeString(this.password);
        dest.writeString(this.personId);
        dest.writeString(this.phone);
        dest.writeString(this.photoUrl);
        dest.writeString(this.positionId);
        dest.writeString(this.positionName);
        dest.writeLong(this.regularDate);
        dest.writeInt(this.sex);
        dest.writeString(this.sign);
        dest.writeString(this.status);
        dest.writeString(this.statusDesc);
        dest.writeString(this.updateOperatorId);
        dest.writeString(this.updateTime);
        dest.writeString(this.starLevel);
        dest.writeString(this.positionLevelName);
        dest.writeString(this.storeId);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    /**
     * Leaves every field at its default: null strings, 0 for the longs and sex, and false for the
     * booleans.
     */
    public OrgPersonBean() {
    }

    /**
     * Consumes values in exactly the writeToParcel order. For example, the third value read is
     * cardId, because the long for birthday was written second.
     */
    protected OrgPersonBean(Parcel in) {
        this.aliasName = in.readString();
        this.birthday = in.readLong();
        this.cardId = in.readString();
        this.cardType = in.readString();
        this.cardTypeDesc = in.readString();
        this.companyId = in.readString();
        this.companyName = in.readString();
        this.createOperatorId = in.readString();
        this.createTime = in.readString();
        this.education = in.readString();
        this.educationDesc = in.readString();
        this.id = in.readString();
        this.joinDate = in.readLong();
        // Any nonzero byte reads as true, so the 1/0 encoding from writeToParcel round-trips.
        this.manager = in.readByte() != 0;
        this.nativePlace = in.readString();
        this.number = in.readString();
        this.orgId = in.readString();
        this.orgName = in.readString();
        this.password = in.readString();
        this.personId = in.readString();
        this.phone = in.readString();
        this.photoUrl = in.readString();
        this.positionId = in.readString();
        this.positionName = in.readString();
        this.regularDate = in.readLong();
        this.sex = in.readInt();
        this.sign = in.readString();
        this.status = in.readString();
        this.statusDesc = in.readString();
        this.updateOperatorId = in.readString();
        this.updateTime = in.readString();
        this.starLevel = in.readString();
        this.positionLevelName = in.readString();
        this.storeId = in.readString();
        this.isSelected = in.readByte() != 0;
    }

    /**
     * Android looks up this public static CREATOR to rebuild OrgPersonBean objects from a Parcel.
     * newArray supplies a typed array of the requested size with null elements.
     */
    public static final Creator<OrgPersonBean> CREATOR = new Creator<OrgPersonBean>() {
        @Override
        public OrgPersonBean createFromParcel(Parcel source) {
            return new OrgPersonBean(source);
        }

        @Override
        public OrgPersonBean[] newArray(int size) {
            return new OrgPersonBean[size];
        }
    };
}
