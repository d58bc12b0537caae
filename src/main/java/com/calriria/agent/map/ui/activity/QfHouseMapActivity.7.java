package com.calriria.agent.map.ui.activity;

import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.permission.EasyPermissions;
import com.calriria.agent.map.bean.CurrentMapStore;
import com.calriria.agent.map.bean.MapStore;
import com.calriria.agent.map.qenum.CityLatlngEnum;
import com.calriria.agent.map.util.LogUtil;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ServiceComponentUtil;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class QfHouseMapActivity extends BaseActivity implements View.OnClickListener, OnGetRoutePlanResultListener,EasyPermissions.PermissionCallback, SensorEventListener {

    Marker currentStoreMarker;
    View currentStoreView;
    String driveDuration;
    boolean isClickCurrentStore;
    boolean isShowStore;
    private TextureMapView mMapView;
    CurrentMapStore mapCurrentStore;
    BitmapDescriptor storeBitmapDescriptor;
    View storeView;
    String walkDuration;
    HashMap<String /*mapstoreId*/, Marker> allStoreOverlayMap = new HashMap<>();

    private void getCurrentStore(final boolean isDenied) {
        QFBaseOkhttpRequest<CurrentMapStore> request = new QFBaseOkhttpRequest<CurrentMapStore>(this, UrlConstant.MAP_CURRENT_STORE) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CurrentMapStore>>(){}.getType();
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<CurrentMapStore> ret) {
                if (ret.isSucceed() && ret.result != null) {
                    mapCurrentStore = ret.result;
                    if (isDenied) {
                        initMarkerView();

                        //移动到当前门店
                        LatLng currentStorePoint = new LatLng(mapCurrentStore.latitude, mapCurrentStore.longitude);
                        // Zoom 17 centres tightly on the assigned store. This only happens when
                        // isDenied is true, so the store becomes the starting view in place of the
                        // device location.
                        moveToDesignatedLatLng(currentStorePoint, 17);
                    }

                    setCurrentStoreMarker();
                } else {
                    LoginUser loginUser = ServiceComponentUtil.getLoginUser();
                    CityLatlngEnum cityLatlngEnum = loginUser != null ? CityLatlngEnum.getEnumByValue(loginUser.cuCity) : null;
                    // Falls back to the user's city centre at zoom 14, a wider view than a store.
                    // This happens when the request fails or returns no store. If the city value
                    // has no CityLatlngEnum match, the camera does not move.
                    if (loginUser != null && !TextUtils.isEmpty(loginUser.cuCity)
                            && cityLatlngEnum != null) {
                        //没有归属门店，移动到当前定位的城市
                        LatLng currentStorePoint = new LatLng(cityLatlngEnum.lat, cityLatlngEnum.lng);
                        moveToDesignatedLatLng(currentStorePoint, 14);
                    }
                }
            }

            @Override
            protected void handleException(Throwable ex)
            {
                super.handleException(ex);
            }
        };
        request.execute();
    }

    /**
     * @param mapStore 门店实体
     * @param isClick 是否是点中门店，而不是地图上的普通门店
     */
    private void setStoreMarker(MapStore mapStore, boolean isClick) {
        //过滤和当前门店重复的项
        final double LIMIT_ERROR = 0.000001;
        // A store whose coordinates match the current store within 0.000001 degrees on both axes
        // is skipped, so no plain store icon is drawn on top of the current-store marker. The
        // check only applies once mapCurrentStore has been loaded.
        if (mapCurrentStore != null && Math.abs(mapCurrentStore.latitude - mapStore.lat) < LIMIT_ERROR &&
                Math.abs(mapCurrentStore.longitude - mapStore.lon) < LIMIT_ERROR) {
            return;
        }

        //防止重复创建Marker
        if (!allStoreOverlayMap.containsKey(mapStore.id)) {
            Bundle bundle = new Bundle();
            bundle.putString("type", "store");
            bundle.putSerializable(ExtraConstant.OBJECT_KEY,mapStore);

            LatLng point = new LatLng(mapStore.lat, mapStore.lon);
            // One descriptor, built from storeView the first time, is shared by every new
            // plain-store marker. Later edits to storeView do not reach markers created after this
            // point.
            if (storeBitmapDescriptor == null) //门店缓存
                storeBitmapDescriptor = BitmapDescriptorFactory.fromView(storeView);

            //在地图上添加Marker，并显示
            Marker tagMarker = (Marker) mMapView.getMap().addOverlay(new MarkerOptions()
                    .position(point)
                    .icon(storeBitmapDescriptor)
                    .title(mapStore.name)
                    .extraInfo(bundle));
            allStoreOverlayMap.put(mapStore.id, tagMarker);
        }
        else {
            if (isClick) {
                Marker curMarker = allStoreOverlayMap.get(mapStore.id);
                // The clicked store takes the current-store look and is raised above overlapping
                // markers. Each call builds a new descriptor from currentStoreView.
                curMarker.setIcon(BitmapDescriptorFactory.fromView(currentStoreView));
                // Removing and re-putting the same key leaves the map contents unchanged. Either
                // way the entry maps the id to this marker.
                allStoreOverlayMap.remove(mapStore.id);
                allStoreOverlayMap.put(mapStore.id, curMarker);
                curMarker.setToTop();
            }
            else {
                //已经添加过的Marker，恢复成普通门店图标
                Marker curMarker = allStoreOverlayMap.get(mapStore.id);
                // Restoring the plain icon builds a new descriptor from storeView rather than
                // reusing storeBitmapDescriptor.
                curMarker.setIcon(BitmapDescriptorFactory.fromView(storeView));
                allStoreOverlayMap.remove(mapStore.id);
                allStoreOverlayMap.put(mapStore.id, curMarker);
            }
        }
    }

    /**
     * Requires mapCurrentStore to be non-null. Each call adds another overlay and overwrites
     * currentStoreMarker, so an earlier marker stays on the map.
     */
    private void setCurrentStoreMarker() {
        Bundle bundle = new Bundle();
        bundle.putString("type", "currentStore");
        bundle.putSerializable(ExtraConstant.OBJECT_KEY, mapCurrentStore);

        LatLng point = new LatLng(mapCurrentStore.latitude, mapCurrentStore.longitude);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(currentStoreView);

        //在地图上添加Marker，并显示
        currentStoreMarker = (Marker) mMapView.getMap().addOverlay(new MarkerOptions()
                .position(point)
                .icon(bitmap)
                .extraInfo(bundle));
    }

    /**
     * 步行规划线路结果回调
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // An empty route list leaves walkDuration at its previous value.
            if (result.getRouteLines().size() <= 0) {
                Log.d("route result", "结果数<0");
                return;
            }

            WalkingRouteLine walkingRouteLine = result.getRouteLines().get(0);
            // getDuration is in seconds, and integer division by 60 truncates. For example, 359 s
            // gives "5" minutes.
            walkDuration = new DecimalFormat("#").format(walkingRouteLine.getDuration() / 60);
            int distance = walkingRouteLine.getDistance();

            // isShowStore is cleared here, so only the first route result to arrive opens the
            // popup. A later walking or driving result with isShowStore already false only updates
            // its duration field.
            if(isShowStore) {
                isShowStore = false;
                showStorePopWindow(distance);
            }
        }
    }

    /**
     * 驾车规划线路结果回调
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // An empty route list leaves driveDuration at its previous value.
            if (result.getRouteLines().size() <= 0) {
                Log.d("route result", "结果数<0");
                return;
            }

            DrivingRouteLine drivingRouteLine = result.getRouteLines().get(0);
            // The conversion is the same as for walking: 1250 s gives "20".
            driveDuration = new DecimalFormat("#").format(drivingRouteLine.getDuration() / 60);
            int distance = drivingRouteLine.getDistance();

            if(isShowStore) {
                isShowStore = false;
                // isClickCurrentStore is reset only on the driving path. If the walking result
                // clears isShowStore first, the flag is left set.
                isClickCurrentStore = false;
                showStorePopWindow(distance);
            }
        }
    }

    /**
     * 公交规划线路结果回调
     */
    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
    }

    /**
     * 跨城公交规划线路结果回调
     */
    @Override
    public void onGetMassTransitRouteResult(
            MassTransitRouteResult massTransitRouteResult) {
    }

    /**
     * 室内线路规划检索结果回调
     */
    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
    }

    /**
     * 骑行规划线路结果回调
     */
    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
    }

    protected void moveToDesignatedLatLng(LatLng latlng, float zoom) {
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(latlng, zoom);
        mMapView.getMap().animateMapStatus(update);
    }

    /**
     * 设置我的定位的Marker
     * @param loc 定位结果
     */
    private void setMyLocationMarker(BDLocation loc, LatLng currentPoint) {

        //地图初始化后，如果已经有Marker显示，则不再做处理
        if (mMapView.getMap().getLocationData() != null) {
            return;
        }

        LogUtil.d("定位成功后在地图上标注当前定位到的坐标点");

        // loc.getRadius gives the accuracy circle and getDirection gives the heading.
        MyLocationData locData = new MyLocationData.Builder().accuracy(loc.getRadius())
                .direction(loc.getDirection()).latitude(loc.getLatitude())
                .longitude(loc.getLongitude()).build();

        new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
        mMapView.getMap().setMyLocationData(locData);
    }

    /**
     * Runs the runnable on the main looper after delayMillis, with a new Handler for each call.
     * Exceptions from the runnable are printed and swallowed, so they do not crash the UI thread.
     */
    public void mapPostDelayed(final Runnable runnable, int delayMillis) {
        Handler handler = new Handler(getMainLooper());

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, delayMillis);
    }

}
