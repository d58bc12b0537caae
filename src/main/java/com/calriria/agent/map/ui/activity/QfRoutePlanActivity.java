/*
 * Shows a route between a start point and a destination on a map, and lets the user switch among
 * driving, transit and walking plans. onCreate reads the endpoints, labels and initial mode from
 * the launching intent, sets up the map and a route search, then runs the search for the initial
 * mode. Each radio change clears the map and starts a new search. The search calls back into the
 * matching result method, which draws the first returned route through an overlay subclass and
 * fits the camera to both endpoints. The overlays share the activity's endpoint fields and a
 * destination marker view that is built once, and a tap on a route node hands the current mode and
 * endpoints to a map helper.
 */
package com.calriria.agent.map.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.qenum.RoutePlanEnum;
import com.calriria.agent.map.R;
import com.calriria.agent.map.bean.MapRoutePlanBean;
import com.calriria.agent.map.util.DrivingRouteOverlay;
import com.calriria.agent.map.util.LogUtil;
import com.calriria.agent.map.util.TransitRouteOverlay;
import com.calriria.agent.map.util.WalkingRouteOverlay;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.util.BaiduMapUtil;

/**
 * 地图路线规划页面
 * <p>
 * 根据传入的参数默认显示步行或驾车路线规划。
 */
public class QfRoutePlanActivity extends BaseActivity implements
        OnGetRoutePlanResultListener, RadioGroup.OnCheckedChangeListener {
    BaiduMap mBaidumap = null;
    // 搜索相关
    RouteLine route = null;
    /**
     * Created in onCreate before any switchTo method runs, because all three search methods call
     * it directly.
     */
    RoutePlanSearch mSearch = null; // 搜索模块
    PlanNode stNode, enNode;
    /**
     * startLatLng stays null unless the intent supplies both coordinates. endLatLng stays null
     * when no route bean is passed.
     */
    LatLng startLatLng, endLatLng;
    DrivingRouteOverlay drivingRouteOverlay;
    TransitRouteOverlay transitRouteOverlay;
    /**
     * Only the overlay for the mode being shown is recreated on each result. initRoute detaches
     * all three as marker listeners before the map is cleared.
     */
    WalkingRouteOverlay walkingRouteOverlay;
    String startName, endName;
    String driveDuration;
    String walkDuration;
    /**
     * Destination marker layout, inflated once by getBitmapDescriptor and reused for every
     * overlay's terminal marker.
     */
    View endView;
    /**
     * Initial mode from the intent: true starts on walking, false (the default) starts on driving.
     * It also decides the mode in getRoutePlanEnum until isFirstLoad turns false.
     */
    boolean isWalk;
    private MapView mMapView;
    private RadioGroup rgRoutePlan;
    MapRoutePlanBean mapRoutePlan;
    String locationCityName;
    /**
     * Raw intent values. -1 is the "absent" default, so a real coordinate of exactly -1 is treated
     * as missing.
     */
    double latitude;
    double longitude;
    /**
     * Zoom level used by location() to centre on the destination before any route has been drawn.
     */
    static final int mapDefaultZoom = 16;
    //标记是否是第一次进入界面
    boolean isFirstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qf_route_plan);
        // Must run first: initView needs the duration strings for the button labels, and
        // location() and the searches need the endpoints.
        getData();
        initView();
        // initView assigns mMapView, so initMapView has to come after it.
        initMapView();
        MapView.setMapCustomEnable(true);

        mSearch = RoutePlanSearch.newInstance();
        // The activity is the listener, so results arrive in the onGet...RouteResult methods
        // below.
        mSearch.setOnGetRoutePlanResultListener(this);
        location();
        //根据传入的参数设置显示的规划线路
        if (isWalk) {
            // The default button is only marked as selected, not checked in the RadioGroup, so
            // this does not fire onCheckedChanged. The search is started explicitly on the next
            // line instead.
            setCheckDisplay(R.id.rb_walk, true);
            switchToWalk();
        } else {
            setCheckDisplay(R.id.rb_drive, true);
            switchToDrive();
        }
    }

    private void setCheckDisplay(int checkedId, boolean isCheck) {
        RadioButton radioButton = (RadioButton) findViewById(checkedId);
        // Sets the view's selected state, which is separate from the checked state that the
        // RadioGroup tracks. onCheckedChanged clears this highlight once the user picks another
        // mode.
        radioButton.setSelected(isCheck);
    }

    private void getData() {
        mapRoutePlan = (MapRoutePlanBean) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        isWalk = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY, false);
        locationCityName = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        // Missing coordinates come back as -1. For example, if only latitude 30.5 is passed,
        // longitude is -1 and no start point is built.
        latitude = getIntent().getDoubleExtra(ExtraConstant.STRING_KEY1, -1);
        longitude = getIntent().getDoubleExtra(ExtraConstant.STRING_KEY2, -1);
        walkDuration = getIntent().getStringExtra("walkDuration");
        driveDuration = getIntent().getStringExtra("driveDuration");
        startName = getIntent().getStringExtra("startName");
        // The destination name comes from the route bean, not from a separate extra.
        endName = mapRoutePlan != null ? mapRoutePlan.name : null;
        if (latitude != -1 && longitude != -1) {
            startLatLng = new LatLng(latitude, longitude);
        }
        if (mapRoutePlan != null) {
            endLatLng = new LatLng(mapRoutePlan.latitude, mapRoutePlan.longitude);
        }
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaidumap = mMapView.getMap();

        rgRoutePlan = (RadioGroup) findViewById(R.id.rg_route_plan);
        // Registered before the labels are set. Setting text does not change the checked state, so
        // no search starts here.
        rgRoutePlan.setOnCheckedChangeListener(this);
//        设置线路规划文本
        if (!TextUtils.isEmpty(walkDuration)) {
            RadioButton radioButton = (RadioButton) findViewById(R.id.rb_walk);
            radioButton.setText(formatDuration(walkDuration));
        }
        if (!TextUtils.isEmpty(driveDuration)) {
            RadioButton radioButton = (RadioButton) findViewById(R.id.rb_drive);
            radioButton.setText(formatDuration(driveDuration));
        }
    }

    /**
     * Turns a whole number of minutes into hour-and-minute text. For "125": 125 > 60, 125 % 60 =
     * 5, so the result is 2 hours 5 minutes. "120" gives 2 hours with no minutes part. "60" is not
     * greater than 60, so it stays 60 minutes. The string is parsed as an int, so non-numeric text
     * throws NumberFormatException.
     */
    private String formatDuration(String duration) {
        String time = "";
        if (TextUtils.isEmpty(duration)) ;
        if (Integer.parseInt(duration) > 60) {
            if (Integer.parseInt(duration) % 60 > 0) {
                time = (Integer.parseInt(duration) / 60) + "小时" + (Integer.parseInt(duration) % 60) + "分钟";
            } else {
                time = (Integer.parseInt(duration) / 60) + "小时";
            }
        } else {
            time = duration + "分钟";
        }
        return time;
    }

    private void initMapView() {
        LogUtil.d("初始化地图控件");
        // Hides the map view's second child, but only when it is an ImageView or ZoomControls. Any
        // other view type at that index is left visible.
        View child = mMapView.getChildAt(1);
        if (child != null
                && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        // Rotation and overlook are turned off so the map stays flat and north-up, while pinch
        // zoom and scrolling stay on.
        mMapView.getMap().getUiSettings().setCompassEnabled(false); // 隐藏指南针
        mMapView.getMap().getUiSettings().setRotateGesturesEnabled(false); //旋转手势
        mMapView.getMap().getUiSettings().setOverlookingGesturesEnabled(false);
        mMapView.getMap().getUiSettings().setZoomGesturesEnabled(true); //缩放手势
        mMapView.getMap().setBuildingsEnabled(false);
        mMapView.getMap().getUiSettings().setScrollGesturesEnabled(true);
        mMapView.getMap().setMyLocationEnabled(true);
    }

    private void location() {
        // Centres on the destination right away, before any route result arrives, so this needs
        // endLatLng from getData.
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(endLatLng, mapDefaultZoom);
        mMapView.getMap().animateMapStatus(u);
    }

    @Override
    protected void onDestroy() {
        // Reverses the setMapCustomEnable(true) from onCreate before the map view is destroyed and
        // before super.onDestroy.
        MapView.setMapCustomEnable(false);
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        //获取步行线路规划结果
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // Only the first route line is drawn. An empty list draws nothing and shows no
            // message.
            if (result.getRouteLines().size() > 0) {
                route = result.getRouteLines().get(0);
                route.getDuration();
                route.getDistance();
                walkingRouteOverlay = new MyWalkingRouteOverlay(mBaidumap);
                // The new overlay handles marker taps, which makes routeNodeClick reachable for
                // this route.
                mBaidumap.setOnMarkerClickListener(walkingRouteOverlay);
                walkingRouteOverlay.setData(result.getRouteLines().get(0));
                walkingRouteOverlay.addToMap();
                // zoomToSpan fits the route itself. setMapZoom then refits to the two endpoints
                // and zooms out one level.
                walkingRouteOverlay.zoomToSpan();
                setMapZoom();
            }
        } else {
            Log.d("route result", "结果数<0");
            return;
        }
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            //起终点或途经点地址有岐义
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // Follows the same steps as the walking handler: draw the first line, register its
            // overlay for marker taps, then refit the camera.
            if (result.getRouteLines().size() > 0) {
                route = result.getRouteLines().get(0);
                transitRouteOverlay = new MyTransitRouteOverlay(mBaidumap);
                mBaidumap.setOnMarkerClickListener(transitRouteOverlay);
                transitRouteOverlay.setData(result.getRouteLines().get(0));
                transitRouteOverlay.addToMap();
                transitRouteOverlay.zoomToSpan();
                setMapZoom();
            } else {
                Log.d("route result", "结果数<0");
                return;
            }

        }
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            //起终点或途经点地址有岐义
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // Same flow as the walking handler, using the driving overlay subclass.
            if (result.getRouteLines().size() > 0) {
                route = result.getRouteLines().get(0);
                drivingRouteOverlay = new MyDrivingRouteOverlay(mBaidumap);
                mBaidumap.setOnMarkerClickListener(drivingRouteOverlay);
                drivingRouteOverlay.setData(result.getRouteLines().get(0));
                drivingRouteOverlay.addToMap();
                drivingRouteOverlay.zoomToSpan();
                setMapZoom();
            } else {
                Log.d("route result", "结果数<0");
                return;
            }

        }
    }

    /**
     * Builds bounds from just the start and end points and fits them to the map view's current
     * pixel size. It then sets the zoom one level below the current status so the markers are not
     * drawn at the very edge.
     */
    private void setMapZoom() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder = builder.include(startLatLng);
        LatLngBounds latlngBounds = builder.include(endLatLng).build();

        MapStatusUpdate u2 = MapStatusUpdateFactory.newLatLngBounds(latlngBounds, mMapView.getWidth(), mMapView.getHeight());
        mMapView.getMap().animateMapStatus(u2);
        mMapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(mMapView.getMap().getMapStatus().zoom - 1));
    }


    /**
     * Mass transit, indoor and biking plans are never requested here, so these callbacks are left
     * empty.
     */
    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        //驾车开车
        if (checkedId == R.id.rb_drive) {
            // On the first user choice, the default button's selected highlight from onCreate is
            // cleared and isFirstLoad is set to false. If the user taps the default button itself,
            // such as drive when isWalk is false, no branch matches, so isFirstLoad stays true and
            // the same search runs again.
            if (isFirstLoad && isWalk) {
                isFirstLoad = false;
                setCheckDisplay(R.id.rb_walk, false);
            }
            switchToDrive();
        } else if (checkedId == R.id.rb_bus) {
            // Transit is never the default, so the highlight on whichever button was the default
            // is cleared.
            if (isFirstLoad && isWalk) {
                isFirstLoad = false;
                setCheckDisplay(R.id.rb_walk, false);
            } else if (isFirstLoad && !isWalk) {
                isFirstLoad = false;
                setCheckDisplay(R.id.rb_drive, false);
            }
            switchToBus();
        } else if (checkedId == R.id.rb_walk) {
            if (isFirstLoad && !isWalk) {
                isFirstLoad = false;
                setCheckDisplay(R.id.rb_drive, false);
            }
            switchToWalk();
        }
    }

    /**
     * Each switch clears the previous route first, then searches from the start point to the
     * destination. The result arrives later in the matching onGet callback.
     */
    private void switchToDrive() {
        initRoute();
        stNode = PlanNode.withLocation(startLatLng);
        enNode = PlanNode.withLocation(endLatLng);
        mSearch.drivingSearch((new DrivingRoutePlanOption())
                .from(stNode).to(enNode));
    }

    private void switchToBus() {
        initRoute();

        stNode = PlanNode.withLocation(startLatLng);
        enNode = PlanNode.withLocation(endLatLng);
        // Transit search also needs a city name, taken from the intent's string extra.
        mSearch.transitSearch((new TransitRoutePlanOption())
                .from(stNode).city(locationCityName).to(enNode));
    }

    private void switchToWalk() {
        initRoute();

        stNode = PlanNode.withLocation(startLatLng);
        enNode = PlanNode.withLocation(endLatLng);
        mSearch.walkingSearch((new WalkingRoutePlanOption())
                .from(stNode).to(enNode));
    }

    /**
     * Marker listeners are removed before clear() so the old overlays no longer get taps once
     * their markers are gone.
     */
    private void initRoute() {
        route = null;
        mBaidumap.removeMarkerClickListener(walkingRouteOverlay);
        mBaidumap.removeMarkerClickListener(transitRouteOverlay);
        mBaidumap.removeMarkerClickListener(drivingRouteOverlay);
        mBaidumap.clear();
    }

    /**
     * Walking is checked first, then driving, and transit is the fallback. While isFirstLoad is
     * true, the intent flag decides, because the default button is only highlighted as selected
     * and not checked.
     */
    private RoutePlanEnum getRoutePlanEnum() {
        RoutePlanEnum currentRoutePlanEnum;
        if ((isFirstLoad && isWalk)
                || ((RadioButton) findViewById(R.id.rb_walk)).isChecked()) {
            currentRoutePlanEnum = RoutePlanEnum.WALK;
        } else if ((isFirstLoad && !isWalk)
                || ((RadioButton) findViewById(R.id.rb_drive)).isChecked()) {
            currentRoutePlanEnum = RoutePlanEnum.DRIVE;
        } else {
            currentRoutePlanEnum = RoutePlanEnum.TRANSIT;
        }
        return currentRoutePlanEnum;
    }

    private BitmapDescriptor getBitmapDescriptor() {
        if (endView == null) {
            // Inflated only once. Later calls reuse the view and only reset its name text before
            // it is rendered into a new descriptor.
            endView = getLayoutInflater().inflate(R.layout.item_route_end, null);
        }
        TextView tvName = (TextView) endView.findViewById(R.id.tv_name);
        tvName.setText(endName);
        return BitmapDescriptorFactory.fromView(endView);
    }

    /**
     * Supplies the start drawable, the named destination view and the route line colour for
     * driving routes. A node tap passes the current mode, both endpoints and both names to the map
     * helper.
     */
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.map_start);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return getBitmapDescriptor();
        }

        @Override
        public int getLineColor() {
            return getResources().getColor(R.color.res_color_3887FC);
        }

        @Override
        public void routeNodeClick(Marker marker) {
            RoutePlanEnum routePlanEnum = getRoutePlanEnum();
            // The mode is read from getRoutePlanEnum at tap time, so it reflects the current radio
            // state rather than the overlay type.
            BaiduMapUtil.NavigationNodeClick(
                    self,
                    routePlanEnum,
                    startLatLng, endLatLng, startName, endName,
                    findViewById(R.id.rl_root_view));
        }
    }

    /**
     * Same marker, colour and node-tap behaviour as the driving overlay, applied to transit
     * routes.
     */
    private class MyTransitRouteOverlay extends TransitRouteOverlay {

        public MyTransitRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.map_start);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return getBitmapDescriptor();
        }

        @Override
        public int getLineColor() {
            return getResources().getColor(R.color.res_color_3887FC);
        }

        @Override
        public void routeNodeClick(Marker marker) {
            RoutePlanEnum routePlanEnum = getRoutePlanEnum();
            BaiduMapUtil.NavigationNodeClick(
                    self,
                    routePlanEnum,
                    startLatLng, endLatLng, startName, endName,
                    findViewById(R.id.rl_root_view));
        }
    }

    /**
     * Same marker, colour and node-tap behaviour as the driving overlay, applied to walking
     * routes.
     */
    private class MyWalkingRouteOverlay extends WalkingRouteOverlay {

        public MyWalkingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.map_start);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return getBitmapDescriptor();
        }

        @Override
        public int getLineColor() {
            return getResources().getColor(R.color.res_color_3887FC);
        }

        @Override
        public void routeNodeClick(Marker marker) {
            RoutePlanEnum routePlanEnum = getRoutePlanEnum();
            BaiduMapUtil.NavigationNodeClick(
                    self,
                    routePlanEnum,
                    startLatLng, endLatLng, startName, endName,
                    findViewById(R.id.rl_root_view));
        }
    }

}
