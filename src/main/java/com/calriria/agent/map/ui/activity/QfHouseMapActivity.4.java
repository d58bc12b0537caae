package com.calriria.agent.map.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.GroundOverlay;
import com.baidu.mapapi.map.GroundOverlayOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.lxj.xpopup.core.BasePopupView;
import com.calriria.agent.common.permission.EasyPermissions;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.UmengAnalysisUtil;
import com.calriria.agent.house.bean.CityAreaBean;
import com.calriria.agent.house.bean.HouseListOptionsBean;
import com.calriria.agent.map.R;
import com.calriria.agent.map.bean.MapStore;
import com.calriria.agent.map.bean.SearchMapGarden;
import com.calriria.agent.map.ui.view.Douglas;
import com.calriria.agent.map.ui.view.MapDrawView;
import com.calriria.agent.map.ui.view.slidebottomlayout.SlideBottomLayout;
import com.calriria.agent.map.ui.view.slidebottomlayout.TwiceSlideBottomLayout;
import com.calriria.agent.map.util.LogUtil;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.util.BaiduMapUtil;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 房源池地图
 *
 */
public class QfHouseMapActivity extends BaseActivity implements View.OnClickListener, OnGetRoutePlanResultListener, EasyPermissions.PermissionCallback, SensorEventListener {


    View circleItemImg;
    /**
     * 当前门店图片
     */
    View currentStoreView;
    /**
     * 当前地图楼盘均价楼盘数
     */
    View gardenCountPriceView;
    /**
     * 门店图片
     */
    View storeView;
    boolean isClickCurrentStore;
    GroundOverlay groundOverlay;
    boolean firstLocation;
    boolean isLimit;
    boolean isDrawing;
    boolean surroundGardenFirstEnter;
    List<LatLng> circleLatLngs;
    List<LatLng> littleCircleLatLngs;
    MapDrawView mapDrawView;
    String houseState = "SALE";
    private TwiceSlideBottomLayout gardenSlideLayout;
    private SlideBottomLayout houseSlideLayout;
    ArrayList<CityAreaBean> cityList;
    private final List<BasePopupView> popupViews = new ArrayList<>();
    private LinearLayout llMenu;
    private LinearLayout llGardenHeader;
    private RelativeLayout rlDrawAfresh;
    private RelativeLayout rlTopTitle;
    private RelativeLayout rlTitle;
    private RelativeLayout rlTitleGarden;
    private RelativeLayout rlCloseStore;
    private TextureMapView mMapView;
    private LinearLayout llGpsLocation;
    private TextView tvOne;
    private TextView tvTwo;
    private TextView tvThree;
    private TextView tvFour;
    private HouseListOptionsBean houseListOptionsBean;
    private HouseListOptionsBean.SortsBean sortBean;
    private PopupWindow storePopWindow;
    MapStore lastMapClickStore;
    MapStore mapClickStore;
    private PoiSearch mSearch = null;
    RoutePlanSearch mRouteSearch = null;
    RoutePlanSearch mGardenRouteSearch;
    private MyLocationData myLocationData;
    private Integer selectPos = -1;


    // 定位相关
    LocationClient mLocClient;
    private float mCurrentAccracy;
    private SensorManager mSensorManager;
    private Double lastX = 0.0;
    private float mCurrentDirection = 0;
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    /**
     * Both markers are reset to the unselected state before the popup closes. The clicked store is
     * skipped when it is the current store, and nothing happens when the popup is not showing.
     */
    private void dissMissStorePopWindow() {
        if (storePopWindow != null && storePopWindow.isShowing()) {
            if (lastMapClickStore != null) {
                setStoreMarker(lastMapClickStore, false);
            }
            if (!isClickCurrentStore
                    && mapClickStore != null) {
                setStoreMarker(mapClickStore, false);
            }
            storePopWindow.dismiss();
        }
    }
    private void initData() {
        sortBean = new HouseListOptionsBean.SortsBean();
        sortBean.name = "最新拓房";
        sortBean.id = "newReceiveDate";
        sortBean.sort = "desc";

        mSearch = PoiSearch.newInstance();
        mRouteSearch = RoutePlanSearch.newInstance();
        mRouteSearch.setOnGetRoutePlanResultListener(this);
        mGardenRouteSearch = RoutePlanSearch.newInstance();
        mGardenRouteSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
                // Only the first route is read. The formatted minutes and the distance are
                // computed but not kept, so this callback has no visible effect.
                if (walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    if (walkingRouteResult.getRouteLines().size() <= 0) {
                        return;
                    }
                    WalkingRouteLine route = walkingRouteResult.getRouteLines().get(0);
                    DecimalFormat format = new DecimalFormat("#");
                    format.format(route.getDuration() / 60);
                    route.getDistance();
                }
            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

            }

            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
                // Same handling as the walking result: the first driving route is read and its
                // duration and distance are not stored.
                if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    if (drivingRouteResult.getRouteLines().size() <= 0) {
                        return;
                    }
                    DrivingRouteLine route = drivingRouteResult.getRouteLines().get(0);
                    DecimalFormat format = new DecimalFormat("#");
                    format.format(route.getDuration() / 60);
                    route.getDistance();
                }
            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

            }
        });
    }

    private void initMapView() {
        LogUtil.d("初始化地图控件");
        // The second child of the map view is hidden only when it is an ImageView or ZoomControls,
        // so a different layout leaves it untouched.
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        mMapView.getMap().getUiSettings().setCompassEnabled(false);
        mMapView.getMap().getUiSettings().setRotateGesturesEnabled(false);
        mMapView.getMap().getUiSettings().setZoomGesturesEnabled(true);
        //禁止翻转
        mMapView.getMap().getUiSettings().setOverlookingGesturesEnabled(false);
        mMapView.getMap().getUiSettings().setScrollGesturesEnabled(true);
        mMapView.getMap().setMyLocationEnabled(true);
        // Zoom is limited to 12..19; onDrawEnd and generateCircleLatLngs clamp to the same range.
        mMapView.getMap().setMaxAndMinZoomLevel(19, 12);
        initLocationClient();
        initMapViewListener();


    }

    private void initMarkerView() {
        gardenCountPriceView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.qf_layout_map_garden_count_price, null);
        circleItemImg = LayoutInflater.from(getApplicationContext()).inflate(R.layout.area_circle, null);
        storeView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_store, null);
        currentStoreView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_current_store, null);
    }

    private void initDrawCircle() {
        // The drawing cache must be on, because onDrawEnd reads getDrawingCache() to build the
        // overlay image.
        mapDrawView.setDrawingCacheEnabled(true);
        mapDrawView.setBaiduMap(mMapView.getMap());
        mapDrawView.onEndDraw = new MapDrawView.OnEndDraw() {
            @Override
            public void onEnd(List<PointF> points) {
                LogUtil.d("画圈结束");
                // Each end of drawing replaces the point list with screen points turned into map
                // coordinates, using the map projection at the time the drawing ends.
                circleLatLngs = new ArrayList<>();
                for (PointF pointF : points) {
                    LatLng LatLng = mMapView.getMap().getProjection().fromScreenLocation(new Point((int) pointF.x, (int) pointF.y));
                    circleLatLngs.add(LatLng);
                }
                onDrawEnd();
            }
        };
    }

    private void onDrawEnd() {
        // Clamp the zoom to the 12..19 range set in initMapView, so the simplification tolerance
        // stays bounded: zoom 19 gives sample 1 and distance 50, zoom 12 gives sample 8 and
        // distance 400.
        int zoom = (int) mMapView.getMap().getMapStatus().zoom;
        if (zoom > 19) {
            zoom = 19;
        } else if (zoom < 12) {
            zoom = 12;
        }
        int sample = 19 - zoom + 1;
        int distance = 50 * sample;
        // Paths with ten or fewer points are used as drawn; longer paths are first cut by
        // generateCircleLatLngs and then simplified with the zoom-based tolerance.
        if (circleLatLngs.size() > 10) {
            Douglas douglas = new Douglas(generateCircleLatLngs(), distance);
            littleCircleLatLngs = douglas.compress();
        } else {
            littleCircleLatLngs = circleLatLngs;
        }
        // The bottom-left and top-right screen corners span the whole visible map, so the overlay
        // bitmap built from the drawing cache lines up with the screen it was drawn on.
        LatLng southeast = mMapView.getMap().getProjection().fromScreenLocation(new Point(0, mMapView.getMeasuredHeight()));
        LatLng northwest = mMapView.getMap().getProjection().fromScreenLocation(new Point(mMapView.getMeasuredWidth(), 0));
        // Recycle and remove the previous overlay before adding a new one, so repeated draws do
        // not stack overlays or keep old bitmaps alive.
        if (groundOverlay != null) {
            groundOverlay.getImage().recycle();
            groundOverlay.remove();
        }
        // While surroundGardenFirstEnter is set, no overlay is added; the delayed task below
        // clears the flag 500 ms later, so only draws after that add an overlay.
        if (!surroundGardenFirstEnter) {
            OverlayOptions ooGround = new GroundOverlayOptions().positionFromBounds(new LatLngBounds.Builder().include(northwest).include(southeast).build())
                    .image(BitmapDescriptorFactory.fromBitmap(mapDrawView.getDrawingCache())).transparency(1f);
            groundOverlay = (GroundOverlay) mMapView.getMap().addOverlay(ooGround);
        }
        mMapView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (surroundGardenFirstEnter) {
                    surroundGardenFirstEnter = false;
                }
            }
        }, 500);
        rlDrawAfresh.setVisibility(View.VISIBLE);
        houseSlideLayout.setVisibility(View.VISIBLE);
        loadDataByMapZoom();
    }

    private ArrayList<LatLng> generateCircleLatLngs() {
        // Same 12..19 clamp as onDrawEnd, but with a wider radius: zoom 19 gives 100, zoom 12
        // gives 800.
        int zoom = (int) mMapView.getMap().getMapStatus().zoom;
        if (zoom > 19) {
            zoom = 19;
        } else if (zoom < 12) {
            zoom = 12;
        }
        int distance = 100 * (19 - zoom + 1);
        // isLimit is reset for each call; it becomes true once a point lies farther than the
        // radius from the first point.
        isLimit = false;
        ArrayList<LatLng> latLngs = new ArrayList<>();
        // Points are kept until the path has left the radius and comes back inside it, so a stroke
        // that closes near its start loses its overlapping tail. If the path never leaves the
        // radius, every point is kept.
        for (int i = 0; i < circleLatLngs.size(); i++) {
            LatLng latLng = circleLatLngs.get(i);
            if (BaiduMapUtil.getDistance(circleLatLngs.get(0), latLng) > distance) {
                isLimit = true;
            }
            //离开半径后再回到半径以内时停止取点
            if (isLimit && BaiduMapUtil.getDistance(circleLatLngs.get(0), latLng) <= distance) {
                break;
            }
            latLngs.add(latLng);
        }
        return latLngs;
    }

    private void initLocationClient() {
        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
        mMapView.getMap().setMyLocationConfiguration(config);
        mMapView.getMap().setMyLocationEnabled(true);
        // 获取传感器管理服务
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // The listener is registered here with UI-rate updates; it stays registered until it is
        // unregistered.
        mSensorManager.registerListener(QfHouseMapActivity.this,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_UI);
        LogUtil.d("初始化定位");
        mLocClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // A scan span of 0 asks for a single location fix instead of repeated updates.
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        mLocClient.setLocOption(option);
        mLocClient.registerLocationListener(new MyLocationListenner());
        mLocClient.start();
        // firstLocation is set after start() so the listener can treat the first result it gets
        // differently.
        firstLocation = true;
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Only heading changes of more than one degree push new location data to the map; lastX is
        // updated on every event, so a slow drift made of small steps is never shown.
        double x = sensorEvent.values[SensorManager.DATA_X];
        if (Math.abs(x - lastX) > 1.0) {
            mCurrentDirection = (float) x;
            // The heading is combined with the last stored accuracy and position; until a fix
            // arrives, latitude and longitude stay at 0.0.
            myLocationData = new MyLocationData.Builder()
                    .accuracy(mCurrentAccracy)
                    .direction(mCurrentDirection).latitude(mCurrentLat)
                    .longitude(mCurrentLon).build();
            mMapView.getMap().setMyLocationData(myLocationData);
        }
        lastX = x;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onClick(final View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_back) {  //返回
            onBackPressed();
        } else if (viewId == R.id.iv_search) {   //搜索
            Intent mapSearchIntent = new Intent(self, QfMapSearchActivity.class);
            mapSearchIntent.putExtra("houseState", houseState);
            // Request code 100 identifies the search result when it comes back to this activity.
            startActivityForResult(mapSearchIntent, 100);
        } else if (viewId == R.id.rl_top_title) {  //点击空白处
            return;
        } else if (viewId == R.id.iv_down) { //收起地图底部列表
            gardenSlideLayout.scroll2BottomImmediate();

            if (isDrawing) { //如果在画圈模式下
                llGardenHeader.setVisibility(View.VISIBLE);
                rlTopTitle.setVisibility(View.GONE);
                llMenu.setVisibility(View.GONE);
            } else {
                rlTitle.setVisibility(View.VISIBLE);
                rlTitleGarden.setVisibility(View.GONE);
                llGardenHeader.setVisibility(View.VISIBLE);
            }
        } else if (viewId == R.id.iv_supporting) { //配套设施
            gotoSurroundSupport();
        } else if (viewId == R.id.iv_route) { //路线规划
            gotoRoutePlan();
        } else if (viewId == R.id.tv_draw_circle) {     //画圈
            // The guide overlay appears until the user taps it once; that tap stores MapDrawCircle
            // so the guide does not come back. Drawing starts either way.
            if (!SharedPreferencesUtils.get("MapDrawCircle", false)) {
                findViewById(R.id.rl_guide).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_guide).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        findViewById(R.id.rl_guide).setVisibility(View.GONE);
                        SharedPreferencesUtils.put("MapDrawCircle", true);
                    }
                });
            }

            drawCircle();
        } else if (viewId == R.id.rl_afresh_back) {  //画圈后点击返回
            cancelDrawCircle();
        } else if (viewId == R.id.rl_draw_afresh) {    //重新画圆
            drawCircleAfresh();
        } else if (viewId == R.id.tv_store) { //门店
            rlCloseStore.setVisibility(View.VISIBLE);
            setAllStores();
        } else if (viewId == R.id.rl_close_store) {  //关闭门店显示
            rlCloseStore.setVisibility(View.GONE);
            dissMissStorePopWindow();
            clearAllStoreMarkers();
        } else if (viewId == R.id.tv_location) { //定位
            requestLocation();
        } else if (viewId == R.id.tv_garden_header) {   //跳转楼盘详情
            SearchMapGarden mapGardenBean = (SearchMapGarden) view.getTag();
            goToGardenDetail(mapGardenBean);
        } else if (viewId == R.id.rl_one) {   //行政区域
            if (TextUtils.equals("SALE", houseState)) {
                UmengAnalysisUtil.onEvent(getApplicationContext(), "HouseList_Sale_Area_Filter");
            } else {
                UmengAnalysisUtil.onEvent(getApplicationContext(), "HouseList_Rent_Area_Filter");
            }
            //点击搜索还没有请求回来数据时候不允许点击
            if (cityList == null) {
                return;
            }
            showQFPopDialog(view, 0, tvOne);
        } else if (viewId == R.id.rl_two) {   //总价
            showQFPopDialog(view, 1, tvTwo);
        } else if (viewId == R.id.rl_three) {  //户型
            if (TextUtils.equals("SALE", houseState)) {
                UmengAnalysisUtil.onEvent(getApplicationContext(), "HouseList_Sale_RoomPattern_Filter");
            } else {
                UmengAnalysisUtil.onEvent(getApplicationContext(), "HouseList_Rent_RoomPattern_Filter");
            }
            //点击搜索还没有请求回来数据时候不允许点击
            if (houseListOptionsBean == null) {
                return;
            }
            showQFPopDialog(view, 2, tvThree);
        } else if (viewId == R.id.rl_four) {    //更多
            if (TextUtils.equals("SALE", houseState)) {
                UmengAnalysisUtil.onEvent(getApplicationContext(), "HouseList_Sale_More_Filter");
            } else {
                UmengAnalysisUtil.onEvent(getApplicationContext(), "HouseList_Rent_More_Filter");
            }
            //点击搜索还没有请求回来数据时候不允许点击
            if (houseListOptionsBean == null) {
                return;
            }
            showQFPopDialog(view, 3, tvFour);
        } else if (viewId == R.id.ib_sort) {   //当前推荐排序
            //点击搜索还没有请求回来数据时候不允许点击
            if (houseListOptionsBean == null) {
                return;
            }
            UmengAnalysisUtil.onEvent(getApplicationContext(), "HouseList_Sale_More_Filter");
            // Index 4 is the sort popup, which has no label to color, so null is passed.
            showQFPopDialog(view, 4, null);
        } else if (viewId == R.id.ll_gps_location) {  //GPS未开启
        } else if (viewId == R.id.tv_open_gps) {  //打开GPS设置
            // GPS settings are opened first; app settings are opened only when GPS is already on
            // but coarse location permission is missing.
            if (!SystemUtil.isGpsOPen(this)) {
                SystemUtil.goToGpsSettings(this);
            } else if (!EasyPermissions.hasPermissions(this, "android.permission.ACCESS_COARSE_LOCATION")) {
                SystemUtil.goToAppSettings(this);
            }
        } else if (viewId == R.id.iv_delete_gps) { //取消GPS开启
            llGpsLocation.setVisibility(View.GONE);
        }
    }
    private void showQFPopDialog(View view, int pos, TextView tv) {
        initPopup(view);
        // Selecting a different filter index closes the popup that was open before. selectPos
        // stays -1 until it is set elsewhere, so on first use nothing is closed.
        if (selectPos != -1) {
            if (selectPos != pos) {
                popupViews.get(selectPos).dismiss();
            }
        }
        // An index outside popupViews, or a failure while showing, is caught and logged, so the
        // click has no effect.
        try {
            // The view's selected state is toggled: an unselected tab shows popup pos and
            // highlights its label, and a selected tab closes it.
            boolean isSelected = !view.isSelected();
            if (isSelected) {
                popupViews.get(pos).show();
                if (tv != null) {
                    tv.setTextColor(getResources().getColor(R.color.res_color_main));
                }
            } else {
                popupViews.get(pos).dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
