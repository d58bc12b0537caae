/*
 * Area entry for selection lists that can hold child areas in childList, carries an isChecked flag
 * through ICheckEntity and displays its name through IDisplay. It travels either through Java
 * serialization or as a Parcelable. As a Parcelable, writeToParcel and the Parcel constructor walk
 * childList recursively in the same field order. equals matches on id alone and also accepts a
 * KeyNameBean with the same id.
 */
package com.calriria.agent.common.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calriria.agent.common.callback.ICheckEntity;
import com.calriria.agent.common.callback.IDisplay;

import java.io.Serializable;
import java.util.ArrayList;

/***
 * 描述：代表地址
 */
public class WheelAreaBean implements Parcelable, IDisplay, ICheckEntity, Serializable {

    public String cityId;
    public String cityName;
    public String id;
    public String name;
    /**
     * Null after the (id, name) and (id, name, isChecked) constructors, but an empty list after
     * the no-argument and Parcel constructors, so callers of getChildList must handle both.
     */
    ArrayList<WheelAreaBean> childList;//子集合
    /**
     * Not written to or read from the Parcel, so an unparcelled copy starts unchecked.
     */
    public boolean isChecked;

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public WheelAreaBean(String cityId, String cityName, String id, String name, ArrayList<WheelAreaBean> childList) {
        this.cityId = cityId;
        this.cityName = cityName;
        this.id = id;
        this.name = name;
        this.childList = childList;
    }

    public WheelAreaBean(String id, String name, boolean isChecked) {
        this.id = id;
        this.name = name;
        this.isChecked=isChecked;
    }

    public WheelAreaBean(String id, String name, ArrayList<WheelAreaBean> childList) {
        this.id = id;
        this.name = name;
        this.childList = childList;
    }

    public WheelAreaBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public ArrayList<WheelAreaBean> getChildList() {
        return childList;
    }

    public void setChildList(ArrayList<WheelAreaBean> childList) {
        this.childList = childList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cityId);
        dest.writeString(this.cityName);
        dest.writeString(this.id);
        dest.writeString(this.name);
        // Each child is written as a Parcelable, so the whole subtree is flattened; this order
        // must match the reads in the Parcel constructor.
        dest.writeList(this.childList);
    }

    public WheelAreaBean() {
        childList = new ArrayList<>();
    }

    protected WheelAreaBean(Parcel in) {
        this.cityId = in.readString();
        this.cityName = in.readString();
        this.id = in.readString();
        this.name = in.readString();
        // readList appends into an existing list, so a fresh one must be created first.
        this.childList = new ArrayList<WheelAreaBean>();
        in.readList(this.childList, WheelAreaBean.class.getClassLoader());
    }

    @Override
    public boolean equals(Object obj) {
        // Ids decide equality: ids "12" and "12" match even when names or children differ, while a
        // null or empty id on the argument always yields false.
        if (obj == null) {
            return false;
        }

        if (obj instanceof KeyNameBean) {
            KeyNameBean bean = (KeyNameBean) obj;
            if (!TextUtils.isEmpty(bean.getId())) {
                if (bean.getId().equals(id)) {
                    return true;
                }
            }
        }

        if (obj instanceof WheelAreaBean) {
            WheelAreaBean bean = (WheelAreaBean) obj;
            if (!TextUtils.isEmpty(bean.id)) {
                if (bean.id.equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    /**
     * Parcel.readList uses this creator to rebuild each child when childList is restored.
     */
    public static final Parcelable.Creator<WheelAreaBean> CREATOR = new Parcelable.Creator<WheelAreaBean>() {
        @Override
        public WheelAreaBean createFromParcel(Parcel source) {
            return new WheelAreaBean(source);
        }

        @Override
        public WheelAreaBean[] newArray(int size) {
            return new WheelAreaBean[size];
        }
    };
}
