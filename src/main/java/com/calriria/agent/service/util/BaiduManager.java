/*
 * Wraps the Baidu location client as a process-wide singleton: init(context) builds the client,
 * getInstance() hands it out, and start() begins locating. Each fix arrives in the inner listener,
 * which records the city and city code in fields and saves the city and coordinates to shared
 * preferences. It then notifies the one registered LocateResultListener. getLocalLatLng reads the
 * saved coordinates back, so it can answer with values from an earlier run before any new fix
 * arrives.
 */
package com.calriria.agent.service.util;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.SharedPreferencesUtils;

public class BaiduManager {
    public static BaiduManager baiduManager;
    /**
     * Only one listener is kept: a later setLocateResult replaces the earlier one, and with null,
     * fixes are still recorded but nobody is called back.
     */
    private LocateResultListener result;
    private String city;//当前定位城市
    private String cityCode;//城市编码
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Device_Sensors;
    private String tempcoor = "gcj02";
    private LocationClient mLocationClient;
    private MyLocationListener mMyLocationListener;

    public void setLocateResult(LocateResultListener result) {
        this.result = result;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    /**
     * Both preference reads default to 0, so a missing value and a saved zero look the same; if
     * either is 0 the result is null.
     */
    public LatLng getLocalLatLng() {
        double currentLatitude = SharedPreferencesUtils.get("locate_latitude", 0D);
        double currentLongitude = SharedPreferencesUtils.get("locate_longitude", 0D);

        if (currentLongitude != 0 && currentLatitude != 0) {
            return new LatLng(currentLatitude, currentLongitude);
        }

        return null;
    }

    /**
     * The listener is registered before the options are applied. With a 5000 ms scan span the
     * client keeps reporting about every five seconds until stop() is called.
     */
    private BaiduManager(Context context) {
        mLocationClient = new LocationClient(context);
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType(tempcoor);
        //可选，设置返回经纬度坐标类型，默认gcj02 gcj02：国测局坐标；bd09ll：百度经纬度坐标；bd09：百度墨卡托坐标；海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        int span = 5000;
        option.setScanSpan(span); //可选，设置发起定位请求的间隔，int类型，单位ms  如果设置为0，则代表单次定位，即仅定位一次，默认为0
        option.setAddrType("all"); //可选，设置返回的定位结果包含地址信息
        mLocationClient.setLocOption(option);
    }


    public void start() {
        InitLocation();
    }

    public void stop() {
        mLocationClient.stop();
    }


    private void InitLocation() {
        mLocationClient.start();
        mLocationClient.requestLocation();
    }


    public static void init(Context context) {
        baiduManager = new BaiduManager(context);
    }

    /**
     * Throws until init has stored an instance, so init must run before any caller asks for it.
     */
    public static synchronized BaiduManager getInstance() {
        if (baiduManager == null) {
            throw new IllegalArgumentException("you mast init in application");
        }
        return baiduManager;
    }

    public interface LocateResultListener {
        void onSuccess();

        void onFail();
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                if (result != null) {
                    result.onFail();
                }
                return;
            }
            //save city
            if (!TextUtils.isEmpty(location.getCity())) {
                // The trailing 市 is removed only for the saved copy, e.g. 北京市 becomes 北京; the city
                // field set below keeps the raw name.
                String city = location.getCity().replaceAll("市$", "");
                SharedPreferencesUtils.put("locate_city", city);
                MyLogger.getLogger().i("当前定位城市: " + city);
            }
            //save latlng
            double longitude = location.getLongitude();
            double latitude = location.getLatitude();
            city = location.getCity();
            cityCode = location.getCityCode();
            // A fix with either coordinate at 0 is not saved and does not stop the client, so the
            // periodic requests go on; onSuccess is still called below.
            if (longitude != 0 && latitude != 0) {
                SharedPreferencesUtils.put("locate_latitude", latitude);
                SharedPreferencesUtils.put("locate_longitude", longitude);
                //停止定位
                stop();
            }
            if (result != null) {
                result.onSuccess();
            }
        }
    }
}
