/*
 * Base for outgoing request bodies: each subclass supplies a function code and can override
 * validation and the message resource ids. Field initializers fill in client, device and, unless
 * AppConfig disables location, location data when the object is built. toJsonString serializes
 * every non-transient field with one shared Gson and keeps the result in _rawJson. buildRiskInfo
 * builds a separate JSON object of device and risk flags.
 */
package com.chinaums.mposplugin.net.base;

import com.chinaums.mposplugin.AppConfig;
import com.chinaums.mposplugin.AppInfo;
import com.chinaums.mposplugin.DeviceInfo;
import com.chinaums.mposplugin.LocationUtils;
import com.chinaums.mposplugin.R;
import com.chinaums.mposplugin.RiskUtils;
import com.chinaums.mposplugin.app.MyApplication;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequest {
    /**
     * One static instance serves every request; Gson instances are thread-safe, and HTML
     * characters are left unescaped in the output.
     */
    private static Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * Marked transient so the cached JSON is never serialized into itself.
     */
    public transient String _rawJson;

    public String cliVer = AppInfo.getClientVersion();
    public String dType = AppInfo.getAppType();
    public String udid = DeviceInfo.getUdid();
    /**
     * With location disabled these are sent as empty strings rather than left out, because Gson
     * only omits null fields.
     */
    public String locX = AppConfig.locationDisabled ? "" : LocationUtils.getLongitude(); // 经度
    public String locY = AppConfig.locationDisabled ? "" : LocationUtils.getLatitude(); // 纬度
    public String appName = AppInfo.getAppName();
    public String sourceLocation = AppConfig.locationDisabled ? "" : LocationUtils.getAddress();// 经纬度对应的地址信息
    /**
     * buildRiskInfo returns its JSON instead of setting this field, so a caller must assign it
     * before toJsonString for it to be sent.
     */
    public String riskInfo = "";

    public abstract String getFunctionCode();

    /**
     * Returns string resource ids; subclasses override this to supply their own message.
     */
    public int[] getRequestingMsg() {
        return new int[] { R.string.umsmpospi_connectInternet };
    }

    /**
     * Accepts every request by default; subclasses override this to check required fields.
     */
    public boolean validate() {
        return true; // return validate flag of this request
    }

    public String toJsonString() {
        _rawJson = gson.toJson(this); // record to field `_rawJson`
        return _rawJson;
    }

    /**
     * The udid is reported under the key imei, and the root and xposed checks are encoded as "1"
     * or "0". Key order follows HashMap iteration, not insertion order.
     */
    public String buildRiskInfo(String ip) {
        Map<String, String> map = new HashMap<>();
        map.put("imei", DeviceInfo.getUdid());
        map.put("imsi", DeviceInfo.getImsi());
        map.put("wifimac", DeviceInfo.getWifiMac());
        map.put("ip", ip);
        map.put("root", RiskUtils.isRooted() ? "1" : "0");
        map.put("xposed", RiskUtils.isXposedInstalled(MyApplication.getContext()) ? "1" : "0");

        map.put("riskClientId", RiskUtils.getRiskClientId(MyApplication.getContext()));

        // Reuses this request's address, so it is empty when location is disabled.
        map.put("sourceLocation", sourceLocation);

        return gson.toJson(map);
    }



}
