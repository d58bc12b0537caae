/*
 * A value bean for pickers and city lists that can travel in an Intent as Parcelable or
 * Serializable. getDisplayName serves IDisplay, and identity rests on key alone. Lists, sets and
 * map lookups therefore treat two beans with the same key as one, whatever their id or name.
 */
package com.calriria.agent.common.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calriria.agent.common.callback.IDisplay;

import java.io.Serializable;

/**
 * A city, region or area: its key (a city code, or a group letter for a header row), its id and
 * its name. Two beans are equal when their keys are equal.
 */
public class KeyNameBean implements IDisplay, Parcelable, Serializable {

    private String id;
    private String key;
    private String name;
    /**
     * An optional label; when it is null or empty, getDisplayName falls back to name.
     */
    private String displayName;

    public KeyNameBean() {
    }

    /**
     * A header row: only the key is set.
     */
    public KeyNameBean(String key) {
        this.key = key;
    }

    public KeyNameBean(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public KeyNameBean(String id, String key, String name) {
        this.id = id;
        this.key = key;
        this.name = name;
    }

    /**
     * @param displayName shown by getDisplayName instead of the name
     */
    public KeyNameBean(String id, String name, String key, String displayName) {
        // The arguments here come in the order id, name, key, unlike the three-argument
        // constructor's id, key, name; swapping them changes the key that equality uses.
        this.id = id;
        this.name = name;
        this.key = key;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDisplayName() {
        return TextUtils.isEmpty(displayName) ? name : displayName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof KeyNameBean)) {
            return false;
        }
        KeyNameBean that = (KeyNameBean) o;
        // Two beans whose keys are both null are equal, and hashCode returns 0 for both, so equal
        // beans always share a hash bucket.
        return key != null ? key.equals(that.key) : that.key == null;
    }

    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor below, which reads id, key, name
        // and displayName back in the same order; a mismatch would put values into the wrong
        // fields.
        dest.writeString(id);
        dest.writeString(key);
        dest.writeString(name);
        dest.writeString(displayName);
    }

    protected KeyNameBean(Parcel in) {
        id = in.readString();
        key = in.readString();
        name = in.readString();
        displayName = in.readString();
    }

    public static final Creator<KeyNameBean> CREATOR = new Creator<KeyNameBean>() {
        @Override
        public KeyNameBean createFromParcel(Parcel source) {
            return new KeyNameBean(source);
        }

        @Override
        public KeyNameBean[] newArray(int size) {
            return new KeyNameBean[size];
        }
    };
}
