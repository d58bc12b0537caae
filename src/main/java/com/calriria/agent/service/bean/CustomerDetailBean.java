/*
 * Models a customer's detail: identity, coded status, star, source and type, contacts, demands,
 * tags and a set of permission flags. Coded values use CommonModelWrapper.CommonModel. The whole
 * tree is Serializable, and DemandsBean is also Parcelable. Its writeToParcel fixes a field order
 * that the Parcel constructor reads back exactly. The constructor uses the CommonModel class
 * loader for single models, its CREATOR for typed lists, and the nested classes' loaders for
 * gardens and sites.
 */
package com.calriria.agent.service.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.calriria.agent.common.model.CommonModelWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 客户详情
 */

public class CustomerDetailBean implements Serializable {

    public String id;
    public String customerId;
    public String number;
    public CommonModelWrapper.CommonModel status;
    public CommonModelWrapper.CommonModel star;
    public CommonModelWrapper.CommonModel source;
    public CommonModelWrapper.CommonModel type;
    public String contactName;
    public String remark;
    public String maintainTime;
    public String ownerName;
    public String ownerId;
    public String version;
    public List<ContactsBean> contacts;
    /**
     * Keeps the concrete ArrayList type, unlike the other lists, so it can be passed on as an
     * ArrayList without copying.
     */
    public ArrayList<DemandsBean> demands;
    public List<CommonModelWrapper.CommonModel> tags;
    /**
     * Typed as Object, so whatever value arrives is kept as is, and callers must check its type
     * before using it.
     */
    public Object delete;
    public CustomerDetailBean.PermissionBean permission;
    public String createTime;

    /**
     * Each flag defaults to false when absent, so a missing entry reads as not allowed.
     */
    public static class PermissionBean implements Serializable {
        public boolean viewDetail;
        public boolean launchCooperation;
        public boolean newDemand;
        public boolean alterDemand;
        public boolean alterStatus;
        public boolean reserveLead;
        public boolean alterPrivate;
        public boolean newLead;
        /**
         * 转入公客
         */
        public boolean transferPublic;

    }

    /**
     * realPhone sits beside phone; the two are stored separately and nothing here keeps them in
     * step.
     */
    public static class ContactsBean implements Serializable {

        public String id;
        public String privateId;
        public CommonModelWrapper.CommonModel relation;
        public String name;
        public CommonModelWrapper.CommonModel gender;
        public String phone;
        public String realPhone;
        public boolean mobile;
        public CommonModelWrapper.CommonModel belong;
        public CommonModelWrapper.CommonModel origin;
        /**
         * 是否展示删除按钮
         */
        public boolean showView;
        public CommonModelWrapper.CommonModel type;
    }

    /**
     * Supports both Java serialization and Android parcels; the two paths are independent, so each
     * field must also be handled in writeToParcel and in the Parcel constructor.
     */
    public static class DemandsBean implements Serializable, Parcelable {

        public String id;
        public String customerId;
        public CommonModelWrapper.CommonModel intention;
        public String startPrice;
        public String endPrice;
        public String priceDesc;
        public String startArea;
        public String endArea;
        public String areaDesc;
        public String siteDesc;
        public String lastTime;
        public String number;
        public CommonModelWrapper.CommonModel floor;
        public CommonModelWrapper.CommonModel decorate;
        public CommonModelWrapper.CommonModel leaseType;
        public CommonModelWrapper.CommonModel furnitureElectric;
        public CommonModelWrapper.CommonModel lift;
        public String createTime;
        public String updateTime;
        public String createPersonId;
        public String updatePersonId;
        public String gardenIds;

        /**
         * HouseBean is Serializable but not Parcelable, so in a parcel each entry is stored
         * through Java serialization.
         */
        public List<HouseBean> gardens;
        public List<CommonModelWrapper.CommonModel> layouts;
        public List<CommonModelWrapper.CommonModel> towards;
        public List<CommonModelWrapper.CommonModel> types;
        /**
         * Each site and its nested PlaceBean lists are Serializable, so the whole site tree goes
         * into the parcel as serialized data.
         */
        public List<CustomerDetailBean.DemandsBean.SitesBean> sites;

        public CommonModelWrapper.CommonModel use;

        public static class HouseBean implements Serializable {

            public String gardenId;
            public String name;

        }

        public static class SitesBean implements Serializable {

            public String cityId;
            public PlaceBean cityDetail;
            public String regionIds;
            public List<PlaceBean> regionDetails;
            public String businessIds;
            public List<PlaceBean> businessDetails;
            public String id;
            public String demandId;

            public static class PlaceBean implements Serializable {

                public String id;
                public String placeId;
                public String placeName;
                public String parentId;
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.areaDesc);
            dest.writeString(this.createPersonId);
            dest.writeString(this.createTime);
            dest.writeString(this.customerId);
            // writeParcelable records the class name with each value and writes a null marker when
            // the field is null, so the reader gets null back.
            dest.writeParcelable(this.decorate, flags);
            dest.writeString(this.endArea);
            dest.writeString(this.endPrice);
            dest.writeParcelable(this.floor, flags);
            dest.writeString(this.gardenIds);
            dest.writeString(this.id);
            dest.writeParcelable(this.intention, flags);
            dest.writeString(this.lastTime);
            dest.writeParcelable(this.leaseType, flags);
            dest.writeString(this.number);
            dest.writeString(this.priceDesc);
            dest.writeString(this.siteDesc);
            dest.writeString(this.startArea);
            dest.writeString(this.startPrice);
            dest.writeString(this.updatePersonId);
            dest.writeString(this.updateTime);
            dest.writeParcelable(this.use, flags);
            dest.writeParcelable(this.furnitureElectric, flags);
            // writeList is used because HouseBean is not Parcelable; each element is written
            // through writeValue.
            dest.writeList(this.gardens);

            dest.writeParcelable(this.lift, flags);
            // writeTypedList writes no per-item class names, so the reader must rebuild the list
            // with CommonModel's CREATOR; a null list is written as length -1.
            dest.writeTypedList(this.layouts);
            dest.writeList(this.sites);

            dest.writeTypedList(this.towards);
            dest.writeTypedList(this.types);
        }

        public DemandsBean() {
        }

        /**
         * Reads in exactly the writeToParcel order; the CommonModel class loader is passed so
         * readParcelable can find that type.
         */
        protected DemandsBean(Parcel in) {
            this.areaDesc = in.readString();
            this.createPersonId = in.readString();
            this.createTime = in.readString();
            this.customerId = in.readString();
            this.decorate = in.readParcelable(CommonModelWrapper.CommonModel.class.getClassLoader());
            this.endArea = in.readString();
            this.endPrice = in.readString();
            this.floor = in.readParcelable(CommonModelWrapper.CommonModel.class.getClassLoader());
            this.gardenIds = in.readString();
            this.id = in.readString();
            this.intention = in.readParcelable(CommonModelWrapper.CommonModel.class.getClassLoader());
            this.lastTime = in.readString();
            this.leaseType = in.readParcelable(CommonModelWrapper.CommonModel.class.getClassLoader());
            this.number = in.readString();
            this.priceDesc = in.readString();
            this.siteDesc = in.readString();
            this.startArea = in.readString();
            this.startPrice = in.readString();
            this.updatePersonId = in.readString();
            this.updateTime = in.readString();
            this.use = in.readParcelable(CommonModelWrapper.CommonModel.class.getClassLoader());
            this.furnitureElectric = in.readParcelable(CommonModelWrapper.CommonModel.class.getClassLoader());
            // readList fills an existing list, so the list is created first; a gardens list
            // written as null therefore comes back empty, not null.
            this.gardens = new ArrayList<CustomerDetailBean.DemandsBean.HouseBean>();
            in.readList(this.gardens, HouseBean.class.getClassLoader());
            this.lift = in.readParcelable(CommonModelWrapper.CommonModel.class.getClassLoader());
            // createTypedArrayList returns null for a list written as null, unlike gardens and
            // sites, which come back as empty lists.
            this.layouts = in.createTypedArrayList(CommonModelWrapper.CommonModel.CREATOR);

            this.sites =  new ArrayList<CustomerDetailBean.DemandsBean.SitesBean>();
            in.readList(this.sites, SitesBean.class.getClassLoader());

            this.towards = in.createTypedArrayList(CommonModelWrapper.CommonModel.CREATOR);
            this.types = in.createTypedArrayList(CommonModelWrapper.CommonModel.CREATOR);
        }

        /**
         * Required by Parcelable; Android uses it to rebuild instances and arrays when reading a
         * parcel.
         */
        public static final Creator<CustomerDetailBean.DemandsBean> CREATOR = new Creator<CustomerDetailBean.DemandsBean>() {
            @Override
            public CustomerDetailBean.DemandsBean createFromParcel(Parcel source) {
                return new CustomerDetailBean.DemandsBean(source);
            }

            @Override
            public CustomerDetailBean.DemandsBean[] newArray(int size) {
                return new CustomerDetailBean.DemandsBean[size];
            }
        };
    }
}
