/*
 * Carries one person tied to a complaint bill, with name, phone, organisation and roles, and can
 * travel both as Serializable and as an Android Parcelable. Every field is a String, including
 * createTime, valid and personRoles, which the sample shows as null or as an array. Parcel support
 * writes the fourteen fields in a fixed order, and the Parcel constructor reads them back in
 * exactly that order.
 */
package com.calriria.agent.house.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class QFHouseComplainPersonBean implements Serializable,Parcelable {

    /**
     * complaintBillId : 1013314898537275392
     * createPersonId : 10001
     * createTime : null
     * cuId : 1001
     * id : 1013314898590597123
     * personId : 13322
     * personRoleDesc : 钥匙保管,租客
     * personRoles : ["TENANT","KEY_KEEPING"]
     * valid : null
     */

    public String complaintBillId;
    public String createPersonId;
    public String createTime;
    public String cuId;
    public String id;
    public String personId;
    public String personName;
    public String personOrgAll;
    public String personOrgName;
    public String personPhone;
    public String personRoleDesc;
    public String valid;
    public String personRoles;
    /**
     * houseBizType is written to the parcel last and read back last.
     */
    public String houseBizType;//1-新房，2-二手房

    public QFHouseComplainPersonBean() {

    }


    /**
     * Reads the fields in the same sequence that writeToParcel writes them; inserting, removing or
     * reordering a field on only one side shifts every later value into the wrong field.
     */
    protected QFHouseComplainPersonBean(Parcel in) {
        complaintBillId = in.readString();
        createPersonId = in.readString();
        createTime = in.readString();
        cuId = in.readString();
        id = in.readString();
        personId = in.readString();
        personName = in.readString();
        personOrgAll = in.readString();
        personOrgName = in.readString();
        personPhone = in.readString();
        personRoleDesc = in.readString();
        valid = in.readString();
        personRoles = in.readString();
        houseBizType = in.readString();
    }

    /**
     * Returns 0 since no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(complaintBillId);
        dest.writeString(createPersonId);
        dest.writeString(createTime);
        dest.writeString(cuId);
        dest.writeString(id);
        dest.writeString(personId);
        dest.writeString(personName);
        dest.writeString(personOrgAll);
        dest.writeString(personOrgName);
        dest.writeString(personPhone);
        dest.writeString(personRoleDesc);
        dest.writeString(valid);
        dest.writeString(personRoles);
        dest.writeString(houseBizType);
    }

    /**
     * Static creator that Android requires to rebuild instances from a parcel and to allocate
     * typed arrays of them.
     */
    public static final Creator<QFHouseComplainPersonBean> CREATOR = new Creator<QFHouseComplainPersonBean>() {
        @Override
        public QFHouseComplainPersonBean createFromParcel(Parcel in) {
            return new QFHouseComplainPersonBean(in);
        }

        @Override
        public QFHouseComplainPersonBean[] newArray(int size) {
            return new QFHouseComplainPersonBean[size];
        }
    };
}
