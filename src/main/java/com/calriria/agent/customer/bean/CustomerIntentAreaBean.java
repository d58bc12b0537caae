/*
 * Describes one wanted area of a demand by city, region and business ids and names, and can be
 * passed on both by Java serialization and as an Android Parcelable.
 */
package com.calriria.agent.customer.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CustomerIntentAreaBean implements Parcelable, Serializable {

    public String id;
    public String businessIds;
    public String regionIds;
    public String cityId;
    public String cityName;
    public String regionsName;
    public String businessName;
    public String delete;
    public String demandId;

    /**
     * Fills only the three id fields; every other field stays null.
     */
    public CustomerIntentAreaBean(String cityId, String regionIds, String businessIds) {
        this.cityId = cityId;
        this.regionIds = regionIds;
        this.businessIds = businessIds;
    }

    public CustomerIntentAreaBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // cityName is not written to the parcel
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor field for field,
        // because parcel strings carry no names; eight strings are written and the same eight are
        // read back.
        dest.writeString(this.businessIds);
        dest.writeString(this.cityId);
        dest.writeString(this.delete);
        dest.writeString(this.demandId);
        dest.writeString(this.id);
        dest.writeString(this.regionIds);
        dest.writeString(this.regionsName);
        dest.writeString(this.businessName);
    }

    /**
     * A bean rebuilt here leaves cityName null, since the parcel holds no value for it.
     */
    protected CustomerIntentAreaBean(Parcel in) {
        this.businessIds = in.readString();
        this.cityId = in.readString();
        this.delete = in.readString();
        this.demandId = in.readString();
        this.id = in.readString();
        this.regionIds = in.readString();
        this.regionsName = in.readString();
        this.businessName=in.readString();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances: createFromParcel
     * delegates to the Parcel constructor, and newArray only sizes an empty array.
     */
    public static final Parcelable.Creator<CustomerIntentAreaBean> CREATOR = new Parcelable.Creator<CustomerIntentAreaBean>() {
        @Override
        public CustomerIntentAreaBean createFromParcel(Parcel source) {
            return new CustomerIntentAreaBean(source);
        }

        @Override
        public CustomerIntentAreaBean[] newArray(int size) {
            return new CustomerIntentAreaBean[size];
        }
    };
}
