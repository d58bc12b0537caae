/*
 * Describes one house image file: its URL, local path, names, hash and upload time, plus a
 * selection flag for lists. It exposes the URL through ImageProvider.getImgUrl. As a Parcelable,
 * it writes every field into a Parcel and reads them back in the same order through the protected
 * constructor that CREATOR calls.
 */
package com.calriria.agent.house.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.calriria.agent.common.callback.ImageProvider;

public class HouseImage implements ImageProvider, Parcelable {

    public String fileName;
    public String filePath;
    public String hash;//文件哈希值
    public String url;
    public String uploadTime;//文件上传时间
    public String originalFileName;

    public boolean ischeck;

    @Override
    public String getImgUrl() {
        return url;
    }
    /**
     * Only url is set; the other strings stay null and ischeck stays false.
     */
    public HouseImage(String url){
        this.url = url;
    }
    public HouseImage(){
    }

    public boolean isIscheck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order differs from declaration order: url, uploadTime, originalFileName, hash, fileName,
        // filePath, then the flag; the Parcel constructor must read in exactly this order.
        dest.writeString(this.url);
        dest.writeString(this.uploadTime);
        dest.writeString(this.originalFileName);
        dest.writeString(this.hash);
        dest.writeString(this.fileName);
        dest.writeString(this.filePath);
        // The flag travels as one byte, 1 for true and 0 for false; the reader treats any non-zero
        // byte as true.
        dest.writeByte(this.ischeck ? (byte) 1 : (byte) 0);
    }

    protected HouseImage(Parcel in) {
        this.url = in.readString();
        this.uploadTime = in.readString();
        this.originalFileName = in.readString();
        this.hash = in.readString();
        this.fileName = in.readString();
        this.filePath = in.readString();
        this.ischeck = in.readByte() != 0;
    }

    public static final Parcelable.Creator<HouseImage> CREATOR = new Parcelable.Creator<HouseImage>() {
        @Override
        public HouseImage createFromParcel(Parcel source) {
            return new HouseImage(source);
        }

        @Override
        public HouseImage[] newArray(int size) {
            return new HouseImage[size];
        }
    };
}
