/*
 * Holds one follow-up record on a house: who followed up, when, the text or audio note and the
 * roles involved. It can be passed between Android components either as a Serializable or as a
 * Parcelable. The Parcel path works in pairs: writeToParcel writes the fields in a fixed order,
 * and the Parcel constructor reached through CREATOR reads them back in the same order. The nested
 * role item follows the same pattern for each entry of the role list.
 */
package com.calriria.agent.house.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QFHouseFollowBean implements Serializable, Parcelable {


    public int audioFilePlayTime;
    public String audioFileUrl;
    public String followDate;
    public String followDateStr;
    public String followPersonId;
    public String followPersonName;
    public String followPersonOrgName;
    public List<FollowRoleListItem> followRoleList;
    public String id;
    public String ownerName;
    public String relation;
    public String relationDesc;
    public String textContent;
    public boolean isSelected;
    /**
     * Starts at -1 rather than 0. It is written and read as a plain int, so an instance that never
     * had the value set still carries -1 after a Parcel round trip.
     */
    public int dayDiff = -1;
    public boolean isTop;
    public boolean topFollow;

    public QFHouseFollowBean() {
    }


    /**
     * Describes one role attached to a follow-up. Its writeToParcel and its Parcel constructor
     * must list currentRole, id and name in the same order.
     */
    public static class FollowRoleListItem implements Serializable, Parcelable {
        public boolean currentRole;
        public String id;
        public String name;


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A Parcel stores booleans here as a byte: 1 for true and 0 for false. The reader
            // treats any non-zero byte as true.
            dest.writeByte(this.currentRole ? (byte) 1 : (byte) 0);
            dest.writeString(this.id);
            dest.writeString(this.name);
        }

        public FollowRoleListItem() {
        }

        /**
         * The reads must stay in step with writeToParcel above. Swapping id and name here would
         * silently swap their values after unparceling.
         */
        protected FollowRoleListItem(Parcel in) {
            this.currentRole = in.readByte() != 0;
            this.id = in.readString();
            this.name = in.readString();
        }

        public static final Creator<FollowRoleListItem> CREATOR = new Creator<FollowRoleListItem>() {
            @Override
            public FollowRoleListItem createFromParcel(Parcel source) {
                return new FollowRoleListItem(source);
            }

            @Override
            public FollowRoleListItem[] newArray(int size) {
                return new FollowRoleListItem[size];
            }
        };
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of these writes is the wire format that the Parcel constructor expects. Adding,
     * removing or reordering a field means changing both methods the same way.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.audioFilePlayTime);
        dest.writeString(this.audioFileUrl);
        dest.writeString(this.followDate);
        dest.writeString(this.followDateStr);
        dest.writeString(this.followPersonId);
        dest.writeString(this.followPersonName);
        dest.writeString(this.followPersonOrgName);
        // writeList writes each element as a tagged value. The FollowRoleListItem entries go
        // through their own writeToParcel.
        dest.writeList(this.followRoleList);
        dest.writeString(this.id);
        dest.writeString(this.ownerName);
        dest.writeString(this.relation);
        dest.writeString(this.relationDesc);
        dest.writeString(this.textContent);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.dayDiff);
        dest.writeByte(this.isTop ? (byte) 1 : (byte) 0);
        dest.writeByte(this.topFollow ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. The three flags are
     * decoded from bytes, and dayDiff is restored as a raw int.
     */
    protected QFHouseFollowBean(Parcel in) {
        this.audioFilePlayTime = in.readInt();
        this.audioFileUrl = in.readString();
        this.followDate = in.readString();
        this.followDateStr = in.readString();
        this.followPersonId = in.readString();
        this.followPersonName = in.readString();
        this.followPersonOrgName = in.readString();
        // The field gets a fresh ArrayList before readList fills it, so it is never null once this
        // constructor has run.
        this.followRoleList = new ArrayList<FollowRoleListItem>();
        // The class loader of FollowRoleListItem is needed to resolve the element type recorded in
        // the parcel.
        in.readList(this.followRoleList, FollowRoleListItem.class.getClassLoader());
        this.id = in.readString();
        this.ownerName = in.readString();
        this.relation = in.readString();
        this.relationDesc = in.readString();
        this.textContent = in.readString();
        this.isSelected = in.readByte() != 0;
        this.dayDiff = in.readInt();
        this.isTop = in.readByte() != 0;
        this.topFollow = in.readByte() != 0;
    }

    /**
     * Android finds this public static CREATOR field by reflection when it unmarshals the bean.
     * newArray is used for typed arrays.
     */
    public static final Creator<QFHouseFollowBean> CREATOR = new Creator<QFHouseFollowBean>() {
        @Override
        public QFHouseFollowBean createFromParcel(Parcel source) {
            return new QFHouseFollowBean(source);
        }

        @Override
        public QFHouseFollowBean[] newArray(int size) {
            return new QFHouseFollowBean[size];
        }
    };
}
