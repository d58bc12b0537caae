/*
 * Base for parsed server responses that cross Parcel boundaries as JSON text rather than as
 * individual fields. writeToParcel writes the concrete class name and then the JSON. CREATOR reads
 * both back in that order, loads the class by name and rebuilds the object through fromJsonString.
 * Subclasses report failures through hasError, getErrorCode and getErrorMsg.
 */
package com.chinaums.mposplugin.net.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.chinaums.mposplugin.LogUtil2;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public abstract class BaseResponse implements Parcelable {
    public static final Creator<BaseResponse> CREATOR = new Creator<BaseResponse>() {
        @Override
        public BaseResponse createFromParcel(Parcel in) {
            // The read order must match writeToParcel: class name first, then JSON.
            String className = in.readString();
            String jsonString = in.readString();
            Class clazz = null;
            try {
                clazz = Class.forName(className);
            } catch (ClassNotFoundException e) {
                LogUtil2.error("反序列化出错：", e);
                // An unknown class name yields null instead of throwing.
                return null;
            }
            // The raw Class lets the result be whichever subclass the parcel names.
            BaseResponse data = fromJsonString(jsonString, clazz);
            return data;
         }

        @Override
        public BaseResponse[] newArray(int size) {
            return new BaseResponse[size];
        }
    };
    private static Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    public transient String _rawJson;

    public abstract boolean hasError();

    public abstract String getErrorCode();

    public abstract String getErrorMsg();

    public static <T extends BaseResponse> T fromJsonString(String json, Class<T> clazz) {
        T data = gson.fromJson(json, clazz);
        // Keeps the exact received text so writeToParcel can forward it unchanged.
        data._rawJson = json;
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getClass().getName());
        // Writes the stored raw JSON when present; responses built without fromJsonString
        // are serialized afresh.
        dest.writeString(_rawJson != null ? _rawJson : gson.toJson(this));
    }
}
