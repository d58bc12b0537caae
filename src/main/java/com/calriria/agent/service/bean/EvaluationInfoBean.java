/*
 * Holds an evaluation record with its person and a list of evaluation entries, and makes the whole
 * tree both Serializable and Parcelable. Parcel support is written by hand in three classes. Each
 * writeToParcel writes its fields in a fixed order, and the matching Parcel constructor reads them
 * back in exactly that order. CREATOR objects wire those constructors into Android's unparcelling.
 * The outer bean writes its person through writeParcelable and its list through writeList, so the
 * nested classes' own Parcel code runs inside the outer one.
 */
package com.calriria.agent.service.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EvaluationInfoBean implements Serializable, Parcelable {
    public String bizType;
    public String extraNetAddress;
    public String id;
    public EvaluationsPerson person;
    public String publishRoomId;
    //是否显示（修改点评项目按钮）
    public boolean showEditEvaluationBtn;
    public ArrayList<EvaluationsBean> evaluations;

    public static class EvaluationsPerson implements Serializable, Parcelable {
        public String createTime;
        public String cuId;
        public String houseId;
        public String id;
        public String ip;
        public String operatorSource;
        public String personId;
        public String personName;
        public String personOrgId;
        public String personOrgName;
        public String personRoleDesc;
        public String roomId;
        public String status;
        public String title;
        public String type;
        public String updateTime;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.createTime);
            dest.writeString(this.cuId);
            dest.writeString(this.houseId);
            dest.writeString(this.id);
            dest.writeString(this.ip);
            dest.writeString(this.operatorSource);
            dest.writeString(this.personId);
            dest.writeString(this.personName);
            dest.writeString(this.personOrgId);
            dest.writeString(this.personOrgName);
            dest.writeString(this.personRoleDesc);
            dest.writeString(this.roomId);
            dest.writeString(this.status);
            dest.writeString(this.title);
            dest.writeString(this.type);
            dest.writeString(this.updateTime);
        }

        /**
         * This is the only declared constructor, so code that calls new must supply a Parcel. It
         * reads back in the order writeToParcel wrote.
         */
        protected EvaluationsPerson(Parcel in) {
            this.createTime = in.readString();
            this.cuId = in.readString();
            this.houseId = in.readString();
            this.id = in.readString();
            this.ip = in.readString();
            this.operatorSource = in.readString();
            this.personId = in.readString();
            this.personName = in.readString();
            this.personOrgId = in.readString();
            this.personOrgName = in.readString();
            this.personRoleDesc = in.readString();
            this.roomId = in.readString();
            this.status = in.readString();
            this.title = in.readString();
            this.type = in.readString();
            this.updateTime = in.readString();
        }

        /**
         * Android looks up this static field by name when unparcelling, and newArray lets typed
         * arrays of the class be restored.
         */
        public static final Creator<EvaluationsPerson> CREATOR = new Creator<EvaluationsPerson>() {
            @Override
            public EvaluationsPerson createFromParcel(Parcel source) {
                return new EvaluationsPerson(source);
            }

            @Override
            public EvaluationsPerson[] newArray(int size) {
                return new EvaluationsPerson[size];
            }
        };
    }

    public static class EvaluationsBean implements Serializable, Parcelable {
        public String createTime;
        public String cuId;
        public String description;
        public String houseId;
        public String id;
        public String publishRoomId;
        public String roomId;
        public int seq;
        public String status;
        public String type;
        public String typeDesc;
        public String updateTime;
        public List bizType;


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.createTime);
            dest.writeString(this.cuId);
            dest.writeString(this.description);
            dest.writeString(this.houseId);
            dest.writeString(this.id);
            dest.writeString(this.publishRoomId);
            dest.writeString(this.roomId);
            dest.writeInt(this.seq);
            dest.writeString(this.status);
            dest.writeString(this.type);
            dest.writeString(this.typeDesc);
            dest.writeString(this.updateTime);
        }

        protected EvaluationsBean(Parcel in) {
            this.createTime = in.readString();
            this.cuId = in.readString();
            this.description = in.readString();
            this.houseId = in.readString();
            this.id = in.readString();
            this.publishRoomId = in.readString();
            this.roomId = in.readString();
            this.seq = in.readInt();
            this.status = in.readString();
            this.type = in.readString();
            this.typeDesc = in.readString();
            this.updateTime = in.readString();
        }

        public static final Creator<EvaluationsBean> CREATOR = new Creator<EvaluationsBean>() {
            @Override
            public EvaluationsBean createFromParcel(Parcel source) {
                return new EvaluationsBean(source);
            }

            @Override
            public EvaluationsBean[] newArray(int size) {
                return new EvaluationsBean[size];
            }
        };
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bizType);
        dest.writeString(this.extraNetAddress);
        dest.writeString(this.id);
        // Writes the person through its own writeToParcel. A null person is recorded as null and
        // read back as null by readParcelable.
        dest.writeParcelable(this.person, flags);
        dest.writeString(this.publishRoomId);
        // The flag travels as one byte, 1 or 0, and the reader treats any non-zero byte as true.
        dest.writeByte(this.showEditEvaluationBtn ? (byte) 1 : (byte) 0);
        // writeList records each entry with its type, so reading needs the EvaluationsBean class
        // loader to rebuild them.
        dest.writeList(this.evaluations);
    }

    /**
     * Declaring the Parcel constructor removes the implicit no-argument one, so it is restated
     * here for ordinary construction.
     */
    public EvaluationInfoBean() {
    }

    protected EvaluationInfoBean(Parcel in) {
        this.bizType = in.readString();
        this.extraNetAddress = in.readString();
        this.id = in.readString();
        this.person = in.readParcelable(EvaluationsPerson.class.getClassLoader());
        this.publishRoomId = in.readString();
        this.showEditEvaluationBtn = in.readByte() != 0;
        // The list is created before readList fills it, so a restored bean holds a list object
        // even when the parcel had no entries.
        this.evaluations = new ArrayList<EvaluationsBean>();
        in.readList(this.evaluations, EvaluationsBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<EvaluationInfoBean> CREATOR = new Parcelable.Creator<EvaluationInfoBean>() {
        @Override
        public EvaluationInfoBean createFromParcel(Parcel source) {
            return new EvaluationInfoBean(source);
        }

        @Override
        public EvaluationInfoBean[] newArray(int size) {
            return new EvaluationInfoBean[size];
        }
    };
}
