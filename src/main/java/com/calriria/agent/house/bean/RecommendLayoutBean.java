/*
 * Describes one house picture with its capture and upload details: who took or uploaded it, the
 * room it belongs to, its type, its URLs and its size. It travels as a Serializable or as a
 * Parcelable. writeToParcel defines the field order. Both the Parcel constructor used by CREATOR
 * and the public readFromParcel read the fields back in that same order. readFromParcel fills an
 * existing instance, while the constructor builds a new one. All three methods have to be edited
 * together.
 */
package com.calriria.agent.house.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class RecommendLayoutBean implements Serializable, Parcelable {

    /**
     * applyTime : string
     * cameramanName : string
     * cameramanPhone : string
     * checkTime : string
     * height : 0
     * hidePicture : true
     * id : string
     * imageCity : string
     * imageName : string
     * originUrl : string
     * ownerCuId : string
     * personStatus : string
     * pictureType : string
     * pictureTypeDesc : string
     * roomId : string
     * roomNumber : string
     * surveyImage : true
     * surveyPerson : true
     * surveyWay : string
     * thumbnail : string
     * uploadDate : string
     * uploadOrgName : string
     * uploadPersonId : string
     * uploadPersonName : string
     * uploadPersonPhone : string
     * url : string
     * width : 0
     */
    public String applyTime;
    public String cameramanName;
    public String cameramanPhone;
    public String checkTime;
    /**
     * A boxed Integer, so it can be null when the payload omits it. writeValue and readValue keep
     * that distinction, where writeInt would not accept null.
     */
    public Integer height;
    /**
     * A boxed Boolean for the same reason as the size fields: null means that no value was given.
     * That is different from false.
     */
    public Boolean hidePicture;
    public String id;
    public String imageCity;
    public String imageName;
    public String originUrl;
    public String ownerCuId;
    public String personStatus;
    public String pictureType;
    public String pictureTypeDesc;
    public String roomId;
    public String roomNumber;
    /**
     * Like hidePicture, surveyImage and surveyPerson are nullable Booleans and go through
     * writeValue and readValue.
     */
    public Boolean surveyImage;
    public Boolean surveyPerson;

    public String surveyWay;
    public String thumbnail;
    public String uploadDate;
    public String uploadOrgName;
    public String uploadPersonId;
    public String uploadPersonName;
    public String uploadPersonPhone;
    public String url;
    /**
     * Nullable like height. It is the last field written and the last one read.
     */
    public Integer width;


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings use writeString, and the boxed fields use writeValue. writeValue writes a type tag
     * ahead of the data. For example, height = 480 goes out as an integer tag plus 480, while
     * height = null goes out as just a null tag.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.applyTime);
        dest.writeString(this.cameramanName);
        dest.writeString(this.cameramanPhone);
        dest.writeString(this.checkTime);
        // Tagged value. When it is read back, the tag decides whether an Integer or null is
        // returned.
        dest.writeValue(this.height);
        dest.writeValue(this.hidePicture);
        dest.writeString(this.id);
        dest.writeString(this.imageCity);
        dest.writeString(this.imageName);
        dest.writeString(this.originUrl);
        dest.writeString(this.ownerCuId);
        dest.writeString(this.personStatus);
        dest.writeString(this.pictureType);
        dest.writeString(this.pictureTypeDesc);
        dest.writeString(this.roomId);
        dest.writeString(this.roomNumber);
        dest.writeValue(this.surveyImage);
        dest.writeValue(this.surveyPerson);
        dest.writeString(this.surveyWay);
        dest.writeString(this.thumbnail);
        dest.writeString(this.uploadDate);
        dest.writeString(this.uploadOrgName);
        dest.writeString(this.uploadPersonId);
        dest.writeString(this.uploadPersonName);
        dest.writeString(this.uploadPersonPhone);
        dest.writeString(this.url);
        dest.writeValue(this.width);
    }

    /**
     * Reads into this existing object rather than creating a new one. It must follow writeToParcel
     * field by field, just as the Parcel constructor does. If the two copies drift apart, the same
     * parcel decodes differently depending on which one is used.
     */
    public void readFromParcel(Parcel source) {
        this.applyTime = source.readString();
        this.cameramanName = source.readString();
        this.cameramanPhone = source.readString();
        this.checkTime = source.readString();
        // readValue returns an Object chosen by the stored tag. The cast is valid because only an
        // Integer or null was written here. A mismatched order would instead throw a
        // ClassCastException.
        this.height = (Integer) source.readValue(Integer.class.getClassLoader());
        this.hidePicture = (Boolean) source.readValue(Boolean.class.getClassLoader());
        this.id = source.readString();
        this.imageCity = source.readString();
        this.imageName = source.readString();
        this.originUrl = source.readString();
        this.ownerCuId = source.readString();
        this.personStatus = source.readString();
        this.pictureType = source.readString();
        this.pictureTypeDesc = source.readString();
        this.roomId = source.readString();
        this.roomNumber = source.readString();
        this.surveyImage = (Boolean) source.readValue(Boolean.class.getClassLoader());
        this.surveyPerson = (Boolean) source.readValue(Boolean.class.getClassLoader());
        this.surveyWay = source.readString();
        this.thumbnail = source.readString();
        this.uploadDate = source.readString();
        this.uploadOrgName = source.readString();
        this.uploadPersonId = source.readString();
        this.uploadPersonName = source.readString();
        this.uploadPersonPhone = source.readString();
        this.url = source.readString();
        this.width = (Integer) source.readValue(Integer.class.getClassLoader());
    }

    /**
     * The public no-argument constructor leaves every field null. It is the starting point for
     * readFromParcel and for deserializers.
     */
    public RecommendLayoutBean() {
    }

    /**
     * Performs the same reads as readFromParcel, in the same order. It is reached through
     * CREATOR.createFromParcel.
     */
    protected RecommendLayoutBean(Parcel in) {
        this.applyTime = in.readString();
        this.cameramanName = in.readString();
        this.cameramanPhone = in.readString();
        this.checkTime = in.readString();
        // Reading through the Integer class loader yields an Integer for a stored int, and null
        // for a stored null tag.
        this.height = (Integer) in.readValue(Integer.class.getClassLoader());
        this.hidePicture = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.id = in.readString();
        this.imageCity = in.readString();
        this.imageName = in.readString();
        this.originUrl = in.readString();
        this.ownerCuId = in.readString();
        this.personStatus = in.readString();
        this.pictureType = in.readString();
        this.pictureTypeDesc = in.readString();
        this.roomId = in.readString();
        this.roomNumber = in.readString();
        this.surveyImage = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.surveyPerson = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.surveyWay = in.readString();
        this.thumbnail = in.readString();
        this.uploadDate = in.readString();
        this.uploadOrgName = in.readString();
        this.uploadPersonId = in.readString();
        this.uploadPersonName = in.readString();
        this.uploadPersonPhone = in.readString();
        this.url = in.readString();
        this.width = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * The static CREATOR Android uses to unmarshal this type. It always goes through the Parcel
     * constructor, not through readFromParcel.
     */
    public static final Creator<RecommendLayoutBean> CREATOR = new Creator<RecommendLayoutBean>() {
        @Override
        public RecommendLayoutBean createFromParcel(Parcel source) {
            return new RecommendLayoutBean(source);
        }

        @Override
        public RecommendLayoutBean[] newArray(int size) {
            return new RecommendLayoutBean[size];
        }
    };
}
