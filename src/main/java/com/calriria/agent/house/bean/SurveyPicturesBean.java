/*
 * Carries one survey picture: id, type, type description, URL and size. It is built from a
 * HouseDraftImage or rebuilt from a Parcel. writeToParcel and the Parcel constructor share a fixed
 * field order.
 */
package com.calriria.agent.house.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.calriria.agent.service.bean.HouseDraftImage;

public class SurveyPicturesBean implements Parcelable {

    public String id;
    public String pictureType;
    public String url;
    public String pictureTypeDesc; // type对应的汉语描述
    public int width;
    public int height;

    /**
     * Copies each field from the draft image. The draft's name becomes pictureTypeDesc. There is
     * no no-argument constructor, so instances come either from a draft image or from a Parcel.
     */
    public SurveyPicturesBean(HouseDraftImage draftImage) {
        this.id = draftImage.id;
        this.pictureType = draftImage.pictureType;
        this.url = draftImage.url;
        this.pictureTypeDesc = draftImage.name;
        this.width = draftImage.width;
        this.height = draftImage.height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes four strings and then the width and height as ints. The Parcel constructor reads them
     * back in the same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.pictureType);
        dest.writeString(this.url);
        dest.writeString(this.pictureTypeDesc);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    protected SurveyPicturesBean(Parcel in) {
        this.id = in.readString();
        this.pictureType = in.readString();
        this.url = in.readString();
        this.pictureTypeDesc = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    /**
     * The CREATOR used by Android to unmarshal this type. It calls the protected Parcel
     * constructor.
     */
    public static final Creator<SurveyPicturesBean> CREATOR = new Creator<SurveyPicturesBean>() {
        @Override
        public SurveyPicturesBean createFromParcel(Parcel source) {
            return new SurveyPicturesBean(source);
        }

        @Override
        public SurveyPicturesBean[] newArray(int size) {
            return new SurveyPicturesBean[size];
        }
    };
}
