/*
 * Pushes native-side changes to JavaScript as device events. Each helper builds a
 * WritableNativeMap payload and passes it to sendEvent. sendEvent emits only when the shared
 * static reactContext is set and has an active Catalyst instance; otherwise the event is dropped
 * without error. Because reactContext is a single static field, the context assigned last receives
 * every event, and nothing is delivered until some caller assigns it. Three helpers share
 * NATIVE_EVENT and tell their payloads apart by a "type" string next to a "data" map.
 */
package com.calriria.agent.hybrid.react;

import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.util.BundleUtil;
import com.calriria.agent.service.bean.LoginUser;

import java.util.Map;

/**
 * react-native 监听方法
 * 事件监听
 */
public class RNEventListener {


    public static final String EVENT_DISCONNECTED = "callOwnerSuccess";
    public static final String EVENT_PICKER_CUSTOMER = "addressEvent";
    public static final String EVENT_CONFIG_CHANGE = "configchange";     //config change
    public static final String PRIVATE_INFO_CHANGE = "privateInfoChange";
    public static final String EVENT_LOCATE_CHANGE = "callbackAttendCardaddShopLocation";
    public static final String EVENT_AGEANT_SIGN_COMMENT_CHANGE = "addAttendCardRemarkMethod";//添加签到备注事件
    public static final String EVENT_WIFI_CHANGED = "callWifiSSIdBlockMethod"; //wifi 地址改变的时候
    public static final String NATIVE_EVENT = "nativeEvent";
    /**
     * Null until a caller stores a context. While it is null, every helper here sends nothing.
     */
    public static ReactContext reactContext;

    /**
     * 发射事件
     */
    public static void sendEvent(String eventName, WritableMap params) {
        // Testing hasActiveCatalystInstance as well as null keeps events away from a context whose
        // JavaScript bridge is not running.
        if (reactContext != null && reactContext.hasActiveCatalystInstance()) {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        }
    }

    /**
     * Unlike the other helpers, this one skips its own reactContext test and relies only on the
     * check inside sendEvent.
     */
    public static void setCustomerAndSend(String name, String phone) {
        WritableMap eventCustomer = new WritableNativeMap();
        eventCustomer.putString("name", name);
        eventCustomer.putString("phone", phone);
        sendEvent(EVENT_PICKER_CUSTOMER, eventCustomer);
    }

    /**
     * Payload shape: {type: "commission", data: {switch: commissionState}}, sent on NATIVE_EVENT.
     */
    public static void setConfigChange(boolean commissionState) {
        if (reactContext != null) {
            WritableMap eventToInfoStatusChange = new WritableNativeMap();
            eventToInfoStatusChange.putString("type", "commission");
            WritableMap configData = new WritableNativeMap();
            configData.putBoolean("switch", commissionState);
            eventToInfoStatusChange.putMap("data", configData);
            sendEvent(NATIVE_EVENT, eventToInfoStatusChange);
        }
    }

    /**
     * The "data" entry is sent as an empty map rather than being left out.
     */
    public static void callNewHouse() {
        if (reactContext != null) {
            WritableMap eventToGoNewHouseMap = new WritableNativeMap();
            eventToGoNewHouseMap.putString("type", "CALL_NEWHOUSE");
            WritableMap goNewHouseMap = new WritableNativeMap();
            eventToGoNewHouseMap.putMap("data", goNewHouseMap);
            sendEvent(NATIVE_EVENT, eventToGoNewHouseMap);
        }
    }

    /**
     * Turns the user into an event map by a JSON round trip. Gson serializes the LoginUser, parses
     * the text back into a Map<String,Object>, BundleUtil turns that map into a Bundle, and
     * Arguments turns the Bundle into the WritableMap stored under "data".
     */
    public static void changeCompanyPosition(LoginUser loginUser) {
        if (reactContext != null) {
            WritableMap eventToUserMap = new WritableNativeMap();
            eventToUserMap.putString("type", "position");
            // A null user becomes an empty JSON string. Gson's fromJson returns null for empty
            // input, so jsonMap reaches BundleUtil as null.
            String userJson = loginUser == null ? "" : new Gson().toJson(loginUser);
            // Gson parses untyped JSON numbers as Double, so an int field holding 5 arrives in
            // JavaScript as 5.0.
            Map<String, Object> jsonMap = (Map<String, Object>) new Gson().fromJson(userJson, new TypeToken<Map<String, Object>>() {
            }.getType());
            Bundle bundle = BundleUtil.covertMap2Bundle(jsonMap);
            WritableMap userInfo = Arguments.fromBundle(bundle);
            eventToUserMap.putMap("data", userInfo);
            sendEvent(NATIVE_EVENT, eventToUserMap);
        }
    }

    /**
     * Sends the nickname under "name" together with the isPrivate flag and customerId on
     * PRIVATE_INFO_CHANGE.
     */
    public static void setPrivateInfoChange(String nickName, boolean isPrivate, String customerId) {
        if (reactContext != null) {
            WritableMap eventToUserMap = new WritableNativeMap();
            eventToUserMap.putString("name", nickName);
            eventToUserMap.putBoolean("isPrivate", isPrivate);
            eventToUserMap.putString("customerId", customerId);
            sendEvent(PRIVATE_INFO_CHANGE, eventToUserMap);
        }
    }

    /**
     * The session id goes out under "dialSessionId" on the event whose string value is
     * "callOwnerSuccess".
     */
    public static void setDialDisconnected(String session) {
        if (reactContext != null) {
            WritableMap eventDisconnected = new WritableNativeMap();
            eventDisconnected.putString("dialSessionId", session);
            sendEvent(EVENT_DISCONNECTED, eventDisconnected);
        }
    }

    /**
     * 设置地址
     */
    public static void setLocateSuccess(String propAddressView, String addressView, double latitude, double longitude) {
        // Latitude and longitude are sent as doubles. The two display strings go out under "name"
        // and "address".
        if (reactContext != null) {
            WritableMap eventToLocate = new WritableNativeMap();
            eventToLocate.putString("name", propAddressView);
            eventToLocate.putString("address", addressView);
            eventToLocate.putDouble("latitude", latitude);
            eventToLocate.putDouble("longitude", longitude);
            sendEvent(EVENT_LOCATE_CHANGE, eventToLocate);
        }
    }

    /**
     * photoList is forwarded as one string value, not as a JavaScript array.
     */
    public static void setAgentSignCommentChanged(String comment, String photoList) {
        if (reactContext != null) {
            WritableMap eventToComment = new WritableNativeMap();
            eventToComment.putString("comment", comment);
            eventToComment.putString("photoList", photoList);
            sendEvent(EVENT_AGEANT_SIGN_COMMENT_CHANGE, eventToComment);
        }
    }

    /**
     * Sends the network name and BSSID as two strings on EVENT_WIFI_CHANGED.
     */
    public static void setWIFiChanged(String wifiName, String wifiBSSID) {
        if (reactContext != null) {
            WritableMap eventWifiChanged = new WritableNativeMap();
            eventWifiChanged.putString("wifiName", wifiName);
            eventWifiChanged.putString("wifiBSSID", wifiBSSID);
            sendEvent(EVENT_WIFI_CHANGED, eventWifiChanged);
        }
    }

    /**
     * Uses the same event name and payload key as setDialDisconnected, so JavaScript receives
     * dialId as "dialSessionId" and cannot tell the two senders apart by payload shape.
     */
    public static void setMapNavigation(String dialId) {
        if (reactContext != null) {
            WritableMap eventMapNavigation = new WritableNativeMap();
            eventMapNavigation.putString("dialSessionId", dialId);
            sendEvent(EVENT_DISCONNECTED, eventMapNavigation);
        }
    }
}
