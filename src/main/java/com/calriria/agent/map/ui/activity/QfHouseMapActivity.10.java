package com.calriria.agent.map.ui.activity;
import android.graphics.Point;
import android.graphics.PointF;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.GroundOverlay;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.permission.EasyPermissions;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.map.R;
import com.calriria.agent.map.bean.SearchMapGarden;
import com.calriria.agent.map.ui.view.MapDrawView;
import com.calriria.agent.map.ui.view.slidebottomlayout.SlideBottomLayout;
import com.calriria.agent.map.ui.view.slidebottomlayout.TwiceSlideBottomLayout;
import com.calriria.agent.map.util.LogUtil;
import com.calriria.agent.map.util.MapUtil;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.event.EventMessage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QfHouseMapActivity extends BaseActivity implements View.OnClickListener, OnGetRoutePlanResultListener,
        EasyPermissions.PermissionCallback, SensorEventListener {

    //小区楼盘覆盖物
    HashMap<String, Marker> houseOverlayMap = new HashMap<>();
    //商业楼盘覆盖物
    HashMap<Integer, Marker> businessOverlayMap = new HashMap<>();
    //圈内小区楼盘覆盖物
    HashMap<String, Marker> circleHouseOverlayMap = new HashMap<>();
    //圈类商业楼盘覆盖物
    HashMap<Integer, Marker> circleBusinessOverlayMap = new HashMap<>();
    //所有门店的覆盖物(新)
    HashMap<String, Marker> allStoreOverlayMap = new HashMap<>();
    //新增搜索房源的覆盖物
    HashMap<String, Marker> searchHouseOverlayMap = new HashMap<>();

    boolean isFirstLocation = true;
    private float mCurrentAccracy;
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;

    boolean isDrawing;//是否正在绘制
    boolean isDrawFinish;//绘制完成
    LatLng centerLatLng;
    GroundOverlay groundOverlay;

    private float mCurrentDirection = 0;

    Marker checkedGardenMarker;

    Marker currentStoreMarker;

    private String locationCityName;
    String startName;
    LatLng locationLatLng;
    int currentMapZoom = -1;

    boolean firstLocation;

    MapDrawView mapDrawView;
    View mapDrawPanelContainer;

    private LinearLayout llDrawCircle;
    private RelativeLayout rlDrawAfresh;
    private LinearLayout llLocationStore;

    //存储圈的内顶点形成的经纬度
    List<LatLng> circleLatLngs;
    //存储圈的外顶点形成的经纬度
    List<LatLng> littleCircleLatLngs;

    View circleItemImg;//大头

    BitmapDescriptor storeBitmapDescriptor;

    SearchMapGarden checkedMapGarden;
    String currentGardenLatitude, currentGardenLongitude;
    boolean surroundGardenSwitch, surroundGardenFirstEnter;

    CommonModelWrapper.MapCircleModel mapCircleModel;
    private LinearLayout llMenu;
    private SlideBottomLayout houseSlideLayout;
    private TwiceSlideBottomLayout gardenSlideLayout;
    private ImageView ivSearch;
    SearchMapGarden searchMapGarden;
    private RelativeLayout rlTopTitle, rlTitle, rlTitleGarden;
    private TextureMapView mMapView;
    Overlay surroundOverlay;
    private RelativeLayout rlDrawCircleAfresh;
    private MyLocationData myLocationData;

    //判断点是否在已经画好的圈内，手势事件是否有效,没有画好，点击事件都有效
    public boolean isInsideDrawedCircle(LatLng latLng) {
        // Outside drawing mode every point passes, so all gestures and markers stay valid.
        if (!isDrawing) {
            return true;
        }
        // Zero or negative coordinates are treated as outside the circle while drawing, so points
        // south of the equator or west of the meridian are always rejected here.
        if (latLng.latitude <= 0 || latLng.longitude <= 0) {
            return false;
        }
        LatLng ptmp = new LatLng(latLng.latitude, latLng.longitude);
        if (mapDrawPanelContainer.getVisibility() == View.VISIBLE) {
            // With no circle vertices yet, or with the draw panel hidden, the point is accepted.
            if (circleLatLngs != null && circleLatLngs.size() > 0 &&
                    !MapUtil.InsidePolygon1(circleLatLngs, ptmp.latitude, ptmp.longitude)) {
                return false;
            }
        }
        return true;
    }

    private String generatePolygon() {
        StringBuffer ss = new StringBuffer();
        // Appends the first vertex again so the ring is closed, which mutates littleCircleLatLngs
        // itself; each call adds one more copy of the first point, and an empty list throws here.
        littleCircleLatLngs.add(littleCircleLatLngs.get(0));
        for (int i = 0; i < littleCircleLatLngs.size(); i++) {
            LatLng latLng = littleCircleLatLngs.get(i);
            if (i == littleCircleLatLngs.size() - 1) {
                // Each vertex is written "longitude latitude" with a space inside a pair and a
                // comma between pairs, longitude first. For example (lat 30, lng 120) then (lat
                // 31, lng 121) gives "120.0 30.0,121.0 31.0,120.0 30.0" once the ring is closed.
                ss.append(latLng.longitude + " " + latLng.latitude);
            } else {
                ss.append(latLng.longitude + " " + latLng.latitude + ",");
            }
        }
        return ss.toString();
    }

    private void addBusinessMark(ArrayList<SearchMapGarden> mapBusinessHouseList) {
        if (isDrawing) {
            if (mapCircleModel == null) {
                mapCircleModel = new CommonModelWrapper.MapCircleModel();
                mapCircleModel.gardenIds = new ArrayList<>();
            }
        }
        if (mapBusinessHouseList != null && mapBusinessHouseList.size() > 0) {
            for (int i = 0; i < mapBusinessHouseList.size(); i++) {
                SearchMapGarden mapBusinessHouse = mapBusinessHouseList.get(i);
                if (mapBusinessHouse.latitude == null || mapBusinessHouse.longitude == null) {
                    // A garden with a null coordinate ends the whole loop, so no entry after it
                    // gets a marker or is counted into the circle model.
                    break;
                }
                LatLng latLng = new LatLng(mapBusinessHouse.latitude, mapBusinessHouse.longitude);
                //针对圈类几种情况里面的过滤
                if (isInsideDrawedCircle(latLng)) {
                    if (isDrawing) {
                        if (mapCircleModel == null) {
                            mapCircleModel = new CommonModelWrapper.MapCircleModel();
                        }
                        if (mapCircleModel.gardenIds == null) {
                            mapCircleModel.gardenIds = new ArrayList<>();
                        }
                        // Gardens already counted by id are skipped, so repeated results do not
                        // inflate gardenCount or houseCount; both totals grow by houseCount.
                        if (!mapCircleModel.gardenIds.contains(mapBusinessHouse.id)) {
                            mapCircleModel.gardenIds.add(mapBusinessHouse.id);
                            mapCircleModel.gardenCount += mapBusinessHouse.houseCount;
                            mapCircleModel.houseCount += mapBusinessHouse.houseCount;
                        }
                    }
                    // Markers are keyed by their index in the incoming list, not by the garden id,
                    // so the same index in a later list counts as already marked.
                    if (businessOverlayMap.containsKey(i)) {
                        LogUtil.d(mapBusinessHouse.name + "标记已经存在");
                    } else {
                        Marker marker = setBusinessMarker(mapBusinessHouse, latLng);
                        if (!businessOverlayMap.containsKey(i)) {
                            businessOverlayMap.put(i, marker);
                        }
                        if (!circleBusinessOverlayMap.containsKey(i)) {
                            circleBusinessOverlayMap.put(i, marker);
                        }
                    }
                }
            }
        }
        // The "no listings found" toast only appears while drawing, and only when neither the
        // business map nor the circle house map holds a marker.
        if (isDrawing && businessOverlayMap.isEmpty() && circleHouseOverlayMap.isEmpty()) {
            ToastHelper.ToastLg("没有找到相应房源", this);
        }
    }

    private Marker setBusinessMarker(SearchMapGarden mapBusinessHouse, LatLng latLng) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "business");
        bundle.putSerializable(ExtraConstant.OBJECT_KEY, mapBusinessHouse);
        bundle.putDouble("lat", latLng.latitude);
        bundle.putDouble("lng", latLng.longitude);
        // circleItemImg is one shared view that is refilled for each marker, so its text must be
        // set before fromView takes the bitmap below.
        TextView tvName = (TextView) circleItemImg.findViewById(R.id.tvName);
        TextView tvCount = (TextView) circleItemImg.findViewById(R.id.tvCount);
        // Counts above 10000 show as "9999+套"; a count of exactly 10000 still shows as "10000套".
        tvCount.setText(String.valueOf(mapBusinessHouse.houseCount > 10000 ? "9999+套" : mapBusinessHouse.houseCount + "套"));
        tvName.setText(mapBusinessHouse.name);

        // The bitmap is a snapshot of the view at this moment, so later edits to circleItemImg do
        // not change markers already placed.
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(circleItemImg);
        Marker marker = (Marker) mMapView.getMap().addOverlay(new MarkerOptions()
                .position(latLng)
                .icon(bitmapDescriptor)
                .title(String.valueOf(mapBusinessHouse.houseCount))
                .extraInfo(bundle));
        return marker;
    }

    public void clearHouseMarkers() {
        for (Marker marker : houseOverlayMap.values()) {
            // Recycles the icon bitmap before removing the marker, then clears the map so no
            // removed marker stays referenced.
            marker.getIcon().recycle();
            marker.remove();
        }
        houseOverlayMap.clear();
    }

    private void clearBusinessMarkers() {
        for (Marker marker : businessOverlayMap.values()) {
            marker.getIcon().recycle();
            marker.remove();
        }
        businessOverlayMap.clear();
    }

    public void clearCircleHouseMarkers() {
        for (Marker marker : circleHouseOverlayMap.values()) {
            marker.getIcon().recycle();
            marker.remove();
        }
        circleHouseOverlayMap.clear();
    }

    private void clearCircleBusinessMarkers() {
        for (Marker marker : circleBusinessOverlayMap.values()) {
            marker.getIcon().recycle();
            marker.remove();
        }
        circleBusinessOverlayMap.clear();
    }

    //清除搜索房源的覆盖物
    protected void clearSearchHouseOverlay() {
        for (Marker marker : searchHouseOverlayMap.values()) {
            marker.getIcon().recycle();
            marker.remove();
        }
        searchHouseOverlayMap.clear();
    }

    //清除所有门店的覆盖物
    private void clearAllStoreMarkers() {
        for (Marker marker : allStoreOverlayMap.values()) {
            marker.getIcon().recycle();
            marker.remove();
        }
        allStoreOverlayMap.clear();
        // Dropping the store descriptor here means the next store markers need a new descriptor.
        storeBitmapDescriptor = null;
    }

    /**
     * The field keeps its reference after removal, so a second call recycles and removes the same
     * marker again.
     */
    private void clearCurrentStoreMarker() {
        if (currentStoreMarker != null) {
            currentStoreMarker.getIcon().recycle();
            currentStoreMarker.remove();
        }
    }

    protected void clearCheckedGardenMarker() {
        if (checkedGardenMarker != null) {
            checkedGardenMarker.getIcon().recycle();
            checkedGardenMarker.remove();
        }
    }

    public void drawCircle() {
        //画圈地图缩放到17级
        currentMapZoom = (int) mMapView.getMap().getMapStatus().zoom;
        if (currentMapZoom != 17) {
            moveToDesignatedLatLng(centerLatLng, 17);
        }

        // Clears markers and the selected garden before entering drawing mode, so nothing from
        // browsing mode stays visible inside the circle.
        clearAllMarkers();
        checkedGardenMarker = null;
        checkedMapGarden = null;
        showGardenHeader(false);
        if (houseSlideLayout != null) {
            houseSlideLayout.scroll2BottomImmediate();
        }
        if (gardenSlideLayout != null) {
            gardenSlideLayout.scroll2BottomImmediate();
        }
        rlTopTitle.setVisibility(View.GONE);
        llMenu.setVisibility(View.GONE);
        rlDrawCircleAfresh.setVisibility(View.VISIBLE);
        llDrawCircle.setVisibility(View.GONE);
        llLocationStore.setVisibility(View.GONE);
        houseSlideLayout.setVisibility(View.GONE);
        gardenSlideLayout.setVisibility(View.GONE);
        mapDrawPanelContainer.setVisibility(View.VISIBLE);
        mapDrawView.setVisibility(View.VISIBLE);
        // isDrawing must be set before any later marker loading, because isInsideDrawedCircle and
        // the circle model both depend on it.
        isDrawing = true;
        ivSearch.setVisibility(View.GONE);

        //无论上次是否画完都清除覆盖物
        clearHouseMarkers();
        clearBusinessMarkers();
        clearCheckedGardenMarker();
        Animation ani = AnimationUtils.loadAnimation(self, R.anim.qf_scale_out);
        mapDrawPanelContainer.startAnimation(ani);
        rlDrawCircleAfresh.setVisibility(View.VISIBLE);
    }

    public void cancelDrawCircle() {
        rlTopTitle.setVisibility(View.VISIBLE);
        rlTitle.setVisibility(View.VISIBLE);
        rlTitleGarden.setVisibility(View.GONE);
        llMenu.setVisibility(View.VISIBLE);
        rlDrawCircleAfresh.setVisibility(View.GONE);
        llDrawCircle.setVisibility(View.VISIBLE);
        llLocationStore.setVisibility(View.VISIBLE);
        mapDrawPanelContainer.setVisibility(View.GONE);
        mapDrawView.setVisibility(View.GONE);
        // Leaving drawing mode resets the circle model, clears the circle markers and reloads by
        // zoom; isDrawFinish is set before that reload.
        isDrawing = false;
        mapCircleModel = null;
        ivSearch.setVisibility(View.VISIBLE);
        showGardenHeader(false);
        clearHouseMarkers();
        clearBusinessMarkers();
        clearCheckedGardenMarker();
        clearDrawOverlay();
        closeDrawCircle();

        clearCircleHouseMarkers();
        clearCircleBusinessMarkers();
        isDrawFinish = true;
        loadDataByMapZoom();
    }

    public void drawCircleAfresh() {
        drawCircle();
        rlDrawAfresh.setVisibility(View.GONE);
        clearDrawOverlay();
    }

    /**
     * Enters drawing mode first, because drawCircle clears overlays and would otherwise remove
     * this surround circle.
     */
    public void drawSorroundCircle(LatLng llCircle) {
        drawCircle();
        CircleOptions surroundCircle = new CircleOptions()
                .fillColor(255)
                .center(llCircle)
                .stroke(new Stroke(10, 0xAAFA9300))
                .radius(1000);//单位：米

        surroundOverlay = mMapView.getMap().addOverlay(surroundCircle);
        //添加顶点集合
        getCirclePoints(llCircle, 1000);
    }

    /**
     * Samples the circle every 6 degrees, giving 60 screen points, and hands them to the draw view
     * as if the user had traced them.
     */
    public void getCirclePoints(LatLng latLng, int radius) {
        Point point = mMapView.getMap().getProjection().toScreenLocation(latLng);
        int radius1 = metersToRadius(radius, latLng.latitude);
        ArrayList<LatLng> lls = new ArrayList<>();
        ArrayList<PointF> pointFs = new ArrayList<>();
        // Math.sin grows downward in screen coordinates, so the points run clockwise on screen.
        for (int angle = 0; angle < 360; angle += 6) {
            int x = (int) (point.x + radius1 * Math.cos(angle * Math.PI / 180));
            int y = (int) (point.y + radius1 * Math.sin(angle * Math.PI / 180));
            LatLng lat = mMapView.getMap().getProjection().fromScreenLocation(new Point(x, y));
            pointFs.add(new PointF(x, y));
            lls.add(lat);
        }
        mapDrawView.setEndTouch(pointFs);
    }

    public int metersToRadius(float meters, double latitude) {
        // Dividing the equator pixel length by cos(latitude) widens the radius as latitude grows.
        // For example, at latitude 60 the cosine is 0.5, so 100 equator pixels become 200.
        return (int) (mMapView.getMap().getProjection().metersToEquatorPixels(meters) / Math
                .cos(Math.toRadians(latitude)));
    }

    private void closeDrawCircle() {
        Animation ani = AnimationUtils.loadAnimation(self, R.anim.qf_scale_in);
        mapDrawPanelContainer.startAnimation(ani);
        mapDrawPanelContainer.setVisibility(View.GONE);
    }

    protected void clearAllMarkers() {
        clearHouseMarkers();
        clearBusinessMarkers();
        clearCheckedGardenMarker();
        clearAllStoreMarkers();
    }

    protected void clearDrawOverlay() {
        //取消画圈 由附近画圈进入 清空画圈产生的圆圈集合
        if (!surroundGardenSwitch) {
            circleLatLngs = null;
        }
        //清空画圈的点
        mapDrawView.points.clear();
        //清空画圈产生的覆盖物
        if (groundOverlay != null) {
            // Recycles the ground image before removing the overlay; the field is not set to null,
            // so a later call reaches the same overlay again.
            groundOverlay.getImage().recycle();
            groundOverlay.remove();
        }
        if (surroundOverlay != null) {
            surroundOverlay.remove();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final EventMessage.ClearMapSearch event) {
        if (searchMapGarden != null) {
            searchMapGarden = null;
            ivSearch.setImageDrawable(getResources().getDrawable(R.drawable.icon_map_search));
        }
        // Runs even when no search was active, passing null so the search result view resets
        // either way.
        onSearchFinish(searchMapGarden);
    }

    public void checkPermissionTask(int permissionCameraWithData, String... perms) {
        EasyPermissions.requestPermissions(this, permissionCameraWithData, perms);
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        switch (requestCode) {
            // 200 is the request code used for the location permission; granting it starts the
            // map.
            case 200:
                initMap();
                break;
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        switch (requestCode) {
            case 200:
                EasyPermissions.checkDeniedPermissionsNeverAskAgain(this,
                        getString(R.string.res_permission_location), perms
                );
                // Even when location permission is denied, getOptions(true) still runs so the page
                // can load without a position.
                getOptions(true);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    public class MyLocationListenner extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only the first location fix is handled; later callbacks return at once until
            // firstLocation is set true again.
            if (!firstLocation) {
                return;
            }
            firstLocation = false;
            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            mCurrentAccracy = location.getRadius();
            myLocationData = new MyLocationData.Builder()
                    .accuracy(mCurrentAccracy)
                    .direction(mCurrentDirection)
                    .latitude(mCurrentLat)
                    .longitude(mCurrentLon)
                    .build();
            mMapView.getMap().setMyLocationData(myLocationData);
            try {
                if (location == null || mMapView == null) {
                    LogUtil.d("定位失败");
                    return;
                }
                LogUtil.d("定位成功回调");
                locationCityName = location.getCity();
                startName = location.getAddrStr();
                locationLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                // Zoom is fixed to 17 at the first fix, so the currentMapZoom > 0 checks below
                // always pass.
                currentMapZoom = 17;
                MapStatus mapStatus = new MapStatus.Builder()
                        .target(locationLatLng)
                        .zoom(currentMapZoom).build();
                //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
                mMapView.getMap().setMapStatus(mapStatusUpdate);
                if (surroundGardenFirstEnter) {
                    // On entry from a nearby garden, the map centers on that garden instead of the
                    // user's position. The garden coordinates are parsed from strings, and a bad
                    // value throws and is caught below.
                    moveToDesignatedLatLng(new LatLng(Double.valueOf(currentGardenLatitude), Double.valueOf(currentGardenLongitude)), 17);
                    // The circle is drawn 500 ms later so the map move has settled before screen
                    // points are projected to coordinates.
                    mMapView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //进入画圈并画出1000m范围
                            drawSorroundCircle(new LatLng(Double.valueOf(currentGardenLatitude), Double.valueOf(currentGardenLongitude)));
                        }
                    }, 500);
                } else {
                    if (isFirstLocation) {
                        //移动地图中心至定位点
                        if (currentMapZoom > 0) {
                            moveToDesignatedLatLng(locationLatLng, currentMapZoom);
                        }
                        setMyLocationMarker(location, locationLatLng);
                    } else if (currentMapZoom > 0) {
                        moveToDesignatedLatLng(locationLatLng, currentMapZoom);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
