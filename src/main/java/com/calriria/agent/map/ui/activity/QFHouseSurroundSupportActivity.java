/*
 * Shows the area around one housing estate on a Baidu map: the estate marker, category tabs of
 * nearby points loaded from the server, a list of those points, and a walking route with a popup
 * for a tapped point. onCreate reads the estate coordinates, builds the views and map listeners,
 * requests the point groups and asks for location permission. The server groups are kept in
 * poiItems and split by setData into per-category lists. A tab click goes through poiSearch, which
 * puts markers on the map after a short delay, and through setListData, which refills the list. A
 * marker tap starts a walking search from the estate, and its callback draws the route, opens the
 * popup and rezooms the map. The title button starts driving navigation from the device location.
 */
package com.calriria.agent.map.ui.activity;

import android.Manifest;
import android.arch.lifecycle.Lifecycle;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.qenum.RoutePlanEnum;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.map.R;
import com.calriria.agent.map.adapter.SurroundSupportAdapter;
import com.calriria.agent.map.bean.SurroundSupportBean;
import com.calriria.agent.map.ui.view.slidebottomlayout.SlideBottomLayout;
import com.calriria.agent.map.util.MapSurroundingPoiHelper;
import com.calriria.agent.map.util.WalkingRouteOverlay;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.SurroundSupportTypeEnum;
import com.calriria.agent.service.util.BaiduManager;
import com.calriria.agent.service.util.BaiduMapUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.functions.Consumer;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 周边配套页
 */
public class QFHouseSurroundSupportActivity extends BaseActivity implements OnGetRoutePlanResultListener, BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener, View.OnClickListener {

    /**
     * Bottom category tabs; their selected state marks the active category, and their text doubles
     * as the keyword matched in showMapPoint.
     */
    TextView tvTraffic, tvSchool, tvHospital, tvShopping, tvBank, tvPark;
    /**
     * Metro/bus switch, visible only while the traffic tab is active; its listener swaps the
     * markers and the list between the two transit kinds.
     */
    RadioGroup rgTraffic;
    RadioButton rbBus, rbMetro;
    RelativeLayout rlTraffic;
    RelativeLayout rlSurroundNavi;

    private String title;
    /**
     * Estate coordinates from the intent extras; they are also sent as query parameters when the
     * point groups are loaded.
     */
    double latitude, longitude;
    RecyclerView recyclerView;

    /**
     * Sliding bottom panel; a marker tap collapses it if it is fully open, so the map and the
     * popup are not hidden.
     */
    SlideBottomLayout houseSlideLayout;

    /**
     * Draws category markers and provides the reusable marker view that setMarker renders into
     * icons.
     */
    MapSurroundingPoiHelper zbHelper;

    /**
     * Estate position: the centre on start, the start of every walking route, and the fallback
     * navigation target.
     */
    LatLng loupanLatlng;


    private MapView mMapView;

    /**
     * Raw groups as returned by the server; null until a successful, non-empty response, and
     * showMapPoint and fillType do nothing while it is empty.
     */
    private List<SurroundSupportBean> poiItems;
    /**
     * Per-category lists filled by setData. Bus, metro and park are appended to, while the school,
     * hospital, shopping and bank fields are replaced by the server's list, which may be null.
     */
    List<SurroundSupportBean.PointDtoListBean> trafficPoiItems = new ArrayList<>();
    List<SurroundSupportBean.PointDtoListBean> busPoiItems = new ArrayList<>();
    List<SurroundSupportBean.PointDtoListBean> metroPoiItems = new ArrayList<>();
    List<SurroundSupportBean.PointDtoListBean> schoolPoiItems = new ArrayList<>();
    List<SurroundSupportBean.PointDtoListBean> hospitalPoiItems = new ArrayList<>();
    List<SurroundSupportBean.PointDtoListBean> shoppingPoiItems = new ArrayList<>();
    List<SurroundSupportBean.PointDtoListBean> bankPoiItems = new ArrayList<>();
    List<SurroundSupportBean.PointDtoListBean> parkPoiItems = new ArrayList<>();


    RoutePlanSearch mRouteSearch = null;// 搜索模块，也可去掉地图模块独立使用
    /**
     * Marker whose walking route and popup are shown; null until the first tap, and then
     * navigation goes to the estate instead.
     */
    private Marker mClickMarker;//点击的marker
    PopupWindow popwindowView;
    private SurroundSupportBean.PointDtoListBean mClickPointBean;//点击的bean
    private Marker mLastClickMarker;//上次点击的marker
    private SurroundSupportBean.PointDtoListBean mLastClickPointBean;// 上次点击的bean
    /**
     * Zoom level saved just before the route overlay rezooms the map; the popup's close button
     * restores it.
     */
    private float currentMapZoom;//记录之前的缩放
    /**
     * Index of the last tapped tab (0 traffic to 5 park), or -1 before any tap; poiSearch's
     * delayed task compares against it so that only the latest tab's markers are drawn.
     */
    private int clickIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surround_support);

        Bundle b = getIntent().getExtras();
        // Both coordinates are required; without them the page closes before any view or map is
        // set up.
        if (b == null || !b.containsKey(ExtraConstant.LONGITUDE_EXTRA) || !b.containsKey(ExtraConstant.LATITUDE_EXTRA)) {
            ToastHelper.ToastSht("数据错误", this);
            finish();
            return;
        }

        longitude = b.getDouble(ExtraConstant.LONGITUDE_EXTRA);
        latitude = b.getDouble(ExtraConstant.LATITUDE_EXTRA);
        loupanLatlng = new LatLng(latitude, longitude);
        title = b.getString(ExtraConstant.TITLE_EXTRA);
        // initView must run before initListener, because the listener is attached to the radio
        // group that initView looks up.
        initView();
        initListener();
        String cityId = b.getString(ExtraConstant.STRING_KEY);
        String gardenId = b.getString(ExtraConstant.STRING_KEY1);
        // City and estate ids are optional; if either is missing, no points are requested and the
        // map shows only the estate marker.
        if (!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(gardenId)) {
            loadSurroundPoi(cityId, gardenId);
        }
        initLoupanLocation();
        reqPermissions();
    }

    private void reqPermissions() {
        // The location result is used only for navigation, so a denial just leaves the device
        // location unset; startAMapNavi then reports it.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            startLocation();
                        }
                    }
                });
    }

    private void initView() {
        TextView tvTopTitle = (TextView) findViewById(R.id.tvTopTitle);
        tvTopTitle.setText(title);
        ((ImageButton) findViewById(R.id.btnDelete)).setImageResource(R.drawable.icon_map_route);
        findViewById(R.id.btnDelete).setVisibility(View.VISIBLE);
        findViewById(R.id.btnDelete).setOnClickListener(this);
        houseSlideLayout = findViewById(R.id.house_slide_layout);
        tvTraffic = findViewById(R.id.tvTraffic);
        tvSchool = findViewById(R.id.tvSchool);
        tvHospital = findViewById(R.id.tvHospital);
        tvShopping = findViewById(R.id.tvShopping);
        tvBank = findViewById(R.id.tvBank);
        tvPark = findViewById(R.id.tvPark);
        rlSurroundNavi = findViewById(R.id.rl_surround_navi);
        rgTraffic = findViewById(R.id.rg_traffic);
        rbMetro = findViewById(R.id.rb_metro);
        rbBus = findViewById(R.id.rb_bus);
        recyclerView = findViewById(R.id.recycler_view);
        tvTraffic.setOnClickListener(this);
        tvSchool.setOnClickListener(this);
        tvHospital.setOnClickListener(this);
        tvShopping.setOnClickListener(this);
        tvBank.setOnClickListener(this);
        tvPark.setOnClickListener(this);
        mMapView = findViewById(R.id.mapView);
        // The helper is built from the map view, so it must be created after mapView is found and
        // before any markers are requested.
        zbHelper = new MapSurroundingPoiHelper(mMapView);
        initMapView();
        // One search instance serves every marker tap; its results come back through
        // onGetWalkingRouteResult on this activity.
        mRouteSearch = RoutePlanSearch.newInstance();
        mRouteSearch.setOnGetRoutePlanResultListener(this);
    }


    private void initListener() {
        rgTraffic.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Re-filters the traffic markers by transit kind and swaps the list, bolding only
                // the checked option. The keyword is fixed at "交通" and marked selected, so
                // switching always keeps the traffic markers visible.
                if (checkedId == R.id.rb_metro) {
                    showMapPoint("交通", true, "METRO");
                    setListData(metroPoiItems, "地铁");
                    rbMetro.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    rbBus.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                } else if (checkedId == R.id.rb_bus) {
                    showMapPoint("交通", true, "BUS");
                    setListData(busPoiItems, "公交");
                    rbMetro.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    rbBus.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                }
            }
        });
    }

    private void initMapView() {

        // Rotation and tilt are switched off and only zoom gestures are kept, so the map stays
        // north-up and flat.
        mMapView.showZoomControls(false);

        UiSettings settings = mMapView.getMap().getUiSettings();
        settings.setCompassEnabled(false);//去指南针
        settings.setRotateGesturesEnabled(false);//地图不能旋转
        settings.setOverlookingGesturesEnabled(false);//地图不能倾斜
        settings.setZoomGesturesEnabled(true);//缩放地图

        // NORMAL mode shows the device position without moving the camera to it, so the view stays
        // on the estate.
        mMapView.getMap().setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
        mMapView.getMap().setOnMapClickListener(this);
        mMapView.getMap().setOnMarkerClickListener(this);
    }

    public void initLoupanLocation() {
        addMapOverlay(loupanLatlng);
        // Zoom 17 centres closely on the estate until a category or route changes the view.
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(loupanLatlng, 17);
        mMapView.getMap().animateMapStatus(update);
    }

    /**
     * 在地图上添加楼盘气泡
     */
    private void addMapOverlay(LatLng latLng) {
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_house_location);
        // No title is set here, so onMarkerClick ignores this marker: it checks for an empty title
        // first.
        OverlayOptions option = new MarkerOptions().position(latLng).icon(descriptor);

        mMapView.getMap().addOverlay(option);
    }

    private void loadSurroundPoi(String cityId, String gardenId) {
        AndroidNetworking
                .get(UrlConstant.MAP_SURROUNDING_POI_LIST)
                .addQueryParameter("cityId", cityId)
                .addQueryParameter("gardenId", gardenId)
                .addQueryParameter("gardenLat", String.valueOf(latitude))
                .addQueryParameter("gardenLng", String.valueOf(longitude))
                .build()
                .getAsParsed(new TypeToken<ReturnResult<List<SurroundSupportBean>>>() {
                }, new ParsedRequestListener<ReturnResult<List<SurroundSupportBean>>>() {

                    @Override
                    public void onResponse(ReturnResult<List<SurroundSupportBean>> response) {
                        if (response.isSucceed()) {
                            // A successful but empty result changes nothing: the tabs stay
                            // unselected and the lists stay empty.
                            if (response.result != null && response.result.size() > 0) {
                                poiItems = response.result;
                                // After splitting the groups, the traffic tab is shown by default
                                // with metro points on the map and metro in the list. This matches
                                // the metro option that initListener handles.
                                setData();
                                poiSearch(tvTraffic, "METRO", 0);
                                setListData(metroPoiItems, "地铁");
                            }
                        } else {
                            response.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        ToastHelper.ToastSht(R.string.common_server_error, getApplicationContext());
                    }
                });
    }

    private void setData() {
        // The lists are not cleared, so each call appends bus, metro and park points again; it is
        // run once per successful load.
        if (ArrayUtils.isEmpty(poiItems)) {
            return;
        }
        for (SurroundSupportBean item : poiItems) {
            // Transit groups are split by point type; points of other types in that group go to no
            // list, although fillType still puts them on the map.
            if (TextUtils.equals(SurroundSupportTypeEnum.VEHICLE.name(), item.groupType)) {
                List<SurroundSupportBean.PointDtoListBean> pointDtoList = item.pointDtoList;
                if (!ArrayUtils.isEmpty(pointDtoList)) {
                    for (SurroundSupportBean.PointDtoListBean bean : pointDtoList) {
                        if (TextUtils.equals("BUS", bean.type)) {
                            busPoiItems.add(bean);
                        } else if (TextUtils.equals("METRO", bean.type)) {
                            metroPoiItems.add(bean);
                        }
                    }
                }
            } else if (TextUtils.equals(SurroundSupportTypeEnum.SCHOOL.name(), item.groupType)) {
                schoolPoiItems = item.pointDtoList;
            } else if (TextUtils.equals(SurroundSupportTypeEnum.MEDICAL_SUPPORTING.name(), item.groupType)) {
                hospitalPoiItems = item.pointDtoList;
            } else if (TextUtils.equals(SurroundSupportTypeEnum.FACILITY.name(), item.groupType)) {
                shoppingPoiItems = item.pointDtoList;
            } else if (TextUtils.equals(SurroundSupportTypeEnum.FINANCIAL.name(), item.groupType)) {
                bankPoiItems = item.pointDtoList;
            } else if (TextUtils.equals(SurroundSupportTypeEnum.RELAXATION.name(), item.groupType)) {
                List<SurroundSupportBean.PointDtoListBean> pointDtoList = item.pointDtoList;
                if (!ArrayUtils.isEmpty(pointDtoList)) {
                    for (SurroundSupportBean.PointDtoListBean bean : pointDtoList) {
                        if (TextUtils.equals("PARK", bean.type)) {
                            parkPoiItems.add(bean);
                        }
                    }
                }
            }
        }
    }

    private void setListData(List<SurroundSupportBean.PointDtoListBean> pointDtoList, String name) {
        // An empty or null list only shows a toast. The adapter is still rebuilt so that the
        // previous category's rows are replaced.
        if (ArrayUtils.isEmpty(pointDtoList)) {
            ToastHelper.ToastLg("周边暂无" + name, this);
        }
        SurroundSupportAdapter homeAdapter = new SurroundSupportAdapter(this, R.layout.item_surround_support,
                pointDtoList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(homeAdapter);
    }

    //定位
    private void startLocation() {
        // The callback only confirms success; on failure nothing is shown here, and startAMapNavi
        // later reports the missing position.
        BaiduManager.getInstance().setLocateResult(new BaiduManager.LocateResultListener() {
            @Override
            public void onSuccess() {
                ToastHelper.ToastSht("定位成功, 可以导航。", getApplicationContext());
            }

            @Override
            public void onFail() {

            }
        });
        BaiduManager.getInstance().start();
    }

    /**
     * mClickMarker is the last tapped point, or null before any tap, which makes startAMapNavi
     * route to the estate.
     */
    private void gotoNavi() {
        try {
            startAMapNavi(mClickMarker);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从当前位置驾车导航到点击的marker，未点击时导航到楼盘
     *
     * @param marker
     * @throws UnsupportedEncodingException
     */
    public void startAMapNavi(Marker marker) throws UnsupportedEncodingException {
        // Navigation needs a device position from BaiduManager; it exists only after permission
        // was granted and a location fix arrived.
        LatLng startLatLng = BaiduManager.getInstance().getLocalLatLng();
        if (startLatLng == null) {
            ToastHelper.ToastSht("定位失败，请打开定位开关启动导航", this);
            return;
        }
        if (marker == null) {
            // Routing to the estate uses the page title as the destination name, or "终点" when the
            // title is empty.
            BaiduMapUtil.NavigationNodeClick(this, RoutePlanEnum.DRIVE, startLatLng, loupanLatlng, "我的位置", !TextUtils.isEmpty(title) ? title : "终点", findViewById(R.id.ll_root_view));
        } else {
            BaiduMapUtil.NavigationNodeClick(this, RoutePlanEnum.DRIVE, startLatLng, new LatLng(marker.getPosition().latitude, marker.getPosition().longitude), "我的位置", marker.getTitle(), findViewById(R.id.ll_root_view));
        }
    }

    @Override
    protected void onResume() {
        // The map view has to receive the activity lifecycle calls so it can pause and resume
        // rendering.
        mMapView.onResume();
        super.onResume();

    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // The null check covers onCreate returning early on missing extras, when the map view was
        // never looked up.
        if (mMapView != null) mMapView.onDestroy();
        super.onDestroy();

    }


    /**
     * Clears the highlight on all six tabs so that at most one can be selected after poiSearch.
     */
    private void setBottomDefaultBg() {
        tvTraffic.setSelected(false);
        tvSchool.setSelected(false);
        tvHospital.setSelected(false);
        tvShopping.setSelected(false);
        tvBank.setSelected(false);
        tvPark.setSelected(false);
    }

    /**
     * poi 搜索
     *
     * @param v
     */
    private void poiSearch(TextView v, String type, int index) {
        // Toggles the tab: tapping an unselected tab selects it and shows its points, while
        // tapping the selected tab again deselects it. The marker call is delayed 300 ms and runs
        // only if no other tab was tapped since. For example, tapping school (index 1) and then
        // bank (index 4) within 300 ms makes clickIndex 4, so the school task does nothing.
        mMapView.getMap().hideInfoWindow();
        // The state is read before setBottomDefaultBg clears it, because the delayed task needs
        // the state the tab had before this tap.
        final boolean prevState = v.isSelected();

        //设置文字被选中的效果
        setBottomDefaultBg();
        mMapView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (clickIndex == -1 || clickIndex == index) {
                    showMapPoint(v.getText().toString(), !prevState, type);
                }
            }
        }, 300);
        // Final selection is the inverse of the earlier state: after the reset, a reselected tab
        // ends up unselected.
        v.setSelected(!prevState);


    }


    /**
     * Maps a tab label to a server group and hands all of that group's points to the helper. When
     * isSelected is false the helper gets an empty keyword instead of the label. An unknown label
     * leaves the list empty, which shows "没有结果" and passes an empty list on.
     */
    public void showMapPoint(String keyWord, boolean isSelected, String type) {
        if (poiItems == null || poiItems.size() == 0) {
            return;
        }
        List<SurroundSupportBean.PointDtoListBean> pointDtoListBeans = new ArrayList<>();
        if (TextUtils.equals("交通", keyWord)) {
            // Traffic passes every point of the transit group, bus and metro together; the type
            // argument carries which kind is wanted.
            fillType(pointDtoListBeans, SurroundSupportTypeEnum.VEHICLE);
        } else if (TextUtils.equals("教育", keyWord)) {
            fillType(pointDtoListBeans, SurroundSupportTypeEnum.SCHOOL);
        } else if (TextUtils.equals("医疗", keyWord)) {
            fillType(pointDtoListBeans, SurroundSupportTypeEnum.MEDICAL_SUPPORTING);
        } else if (TextUtils.equals("商超", keyWord)) {
            fillType(pointDtoListBeans, SurroundSupportTypeEnum.FACILITY);
        } else if (TextUtils.equals("金融", keyWord)) {
            fillType(pointDtoListBeans, SurroundSupportTypeEnum.FINANCIAL);
        } else if (TextUtils.equals("公园", keyWord)) {
            fillType(pointDtoListBeans, SurroundSupportTypeEnum.RELAXATION);
        }
        if (pointDtoListBeans.size() <= 0) {
            ToastHelper.ToastSht("没有结果", this);
        }
        zbHelper.loadPoiByType(isSelected ? keyWord : "", pointDtoListBeans, type);

    }

    /**
     * Appends the points of every group whose groupType equals the enum name, so duplicate groups
     * are merged; groups with null or empty lists are skipped.
     */
    private void fillType(List<SurroundSupportBean.PointDtoListBean> dataList, SurroundSupportTypeEnum typeEnum) {
        if (poiItems == null || poiItems.size() == 0) {
            return;
        }
        for (SurroundSupportBean bean : poiItems) {
            if (TextUtils.equals(typeEnum.name(), bean.groupType)) {
                if (bean.pointDtoList != null && bean.pointDtoList.size() > 0) {
                    dataList.addAll(bean.pointDtoList);
                }
            }
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on empty map closes the info window but leaves the route popup and the overlay in
        // place.
        mMapView.getMap().hideInfoWindow();
    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true in every branch consumes the tap, so the map takes no default action for
        // any marker.
        if (marker == null) {
            return true;
        }

        // Markers without a title, such as the estate marker, get no route or popup.
        if (TextUtils.isEmpty(marker.getTitle())) {
            return true;
        }
        if (mLastClickPointBean != null) {
            // The previously tapped marker gets its plain icon back before the new one is
            // highlighted in showPopWindow.
            setMarker(mLastClickMarker, false);
        }
        if (houseSlideLayout != null) {
            if (houseSlideLayout.arriveTop()) {
                houseSlideLayout.scroll2BottomImmediate();
            }
        }

        mClickMarker = marker;
        // Asks the next walking result to open the popup once; the callback clears this flag
        // again.
        isShowBottomPopWindow = true;
        // Category markers must carry their point bean under OBJECT_KEY in their extra info,
        // because it is read here without a check.
        mClickPointBean = (SurroundSupportBean.PointDtoListBean) marker.getExtraInfo().getSerializable(ExtraConstant.OBJECT_KEY);
        switchToWalk(mRouteSearch, new LatLng(mClickPointBean.lat, mClickPointBean.lng));
        mLastClickPointBean = mClickPointBean;
        mLastClickMarker = mClickMarker;
        return true;
    }


    /**
     * 步行线路规划
     */
    private void switchToWalk(RoutePlanSearch mSearch, LatLng endLatlng) {
        // The old route is cleared before the new search, so only one route is on the map at a
        // time.
        removeWalkingRouteOverlay();

        PlanNode stMassTransPlanNode = PlanNode.withLocation(loupanLatlng);
        PlanNode edMassTransPlanNode = PlanNode.withLocation(endLatlng);
        mSearch
                .walkingSearch((new WalkingRoutePlanOption())
                        .from(stMassTransPlanNode)
                        .to(edMassTransPlanNode));
    }

    private void removeWalkingRouteOverlay() {
        // Drops the last route line and detaches the overlay from both marker clicks and the map.
        // The overlay field itself is kept, and removing it again later is repeated on each call.
        if (route != null) {
            route = null;
        }
        if (walkingRouteOverlay != null) {
            mMapView.getMap().removeMarkerClickListener(walkingRouteOverlay);
            walkingRouteOverlay.removeFromMap();
        }
    }

    RouteLine route;
    boolean isShowBottomPopWindow;
    WalkingRouteOverlay walkingRouteOverlay;

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        // Failed searches are ignored without feedback; the popup flag stays set until a later
        // successful result.
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            if (result.getRouteLines().size() > 0) {
                route = result.getRouteLines().get(0);
                DecimalFormat df = new DecimalFormat("#");
                // Duration is in seconds and divided by 60 in whole numbers, so 450 s becomes 7
                // and 59 s becomes 0 minutes.
                String time = df.format(route.getDuration() / 60);
                int distance = route.getDistance();

                if (isShowBottomPopWindow) {
                    isShowBottomPopWindow = false;
                    showPopWindow(distance, time);
                }
                // The zoom is saved before the overlay moves the map, so closing the popup can
                // return to the view the user had.
                currentMapZoom = mMapView.getMap().getMapStatus().zoom;
                walkingRouteOverlay = new MyWalkingRouteOverlay(mMapView.getMap());
                // The overlay gets marker clicks while it is shown, and removeWalkingRouteOverlay
                // detaches it again.
                mMapView.getMap().setOnMarkerClickListener(walkingRouteOverlay);
                walkingRouteOverlay.setData(result.getRouteLines().get(0));
                walkingRouteOverlay.addToMap();
                walkingRouteOverlay.zoomToSpan();
                setMapZoom();
            } else {
                Log.d("route result", "结果数<0");
                return;
            }

        }
    }

    private void setMapZoom() {
        // Fits the estate and the tapped point into the map view, then sets the zoom one level
        // lower than the map reports. For example, a reported zoom of 16 becomes 15, which leaves
        // a margin around both ends.
        LatLng endLatLng = new LatLng(mClickPointBean.lat, mClickPointBean.lng);
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        LatLngBounds latlngBounds = builder.include(loupanLatlng).include(endLatLng).build();
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngBounds(latlngBounds, mMapView.getWidth(),
                mMapView.getHeight());
        mMapView.getMap().animateMapStatus(msu);
        mMapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(mMapView.getMap().getMapStatus().zoom - 1));
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
    }

    private class MyWalkingRouteOverlay extends WalkingRouteOverlay {

        /**
         * Gives the route its own start and end icons and the blue line colour. Taps on route
         * nodes do nothing.
         */
        public MyWalkingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.map_start);

        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.map_end);
        }

        @Override
        public int getLineColor() {
            return getResources().getColor(R.color.res_color_3887FC);
        }

        @Override
        public void routeNodeClick(Marker marker) {

        }
    }

    private void showPopWindow(int distance, String time) {
        // Closes any open popup first, which also removes the current route overlay and resets the
        // previous marker, and then builds a new popup for the tapped point.
        dissMissPopWindow();
        initStorePopWindow(distance, time);
        setMarker(mClickMarker, true);
        // Set to non-focusable and not outside-touchable after initStorePopWindow set both to
        // true, so the map keeps receiving touches while the popup shows.
        popwindowView.setFocusable(false);
        popwindowView.setOutsideTouchable(false);
        popwindowView.showAtLocation(rlSurroundNavi, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void dissMissPopWindow() {
        // Does nothing unless a popup is showing; in that case it also removes the route and
        // resets the last marker's icon.
        if (popwindowView != null && popwindowView.isShowing()) {
            removeWalkingRouteOverlay();
            if (mLastClickPointBean != null) {
                setMarker(mLastClickMarker, false);
            }
            popwindowView.dismiss();
        }
    }

    private void setMarker(Marker marker, boolean isChecked) {
        // The helper's marker view is shared, so its background and name are reset on every call
        // before it is rendered into a new icon bitmap.
        View view = zbHelper.getMarkView();

        if (isChecked) {
            view.findViewById(R.id.ll_surround_support).setBackgroundResource(R.drawable.qf_icon_house_count_price_checked);
        } else {
            view.findViewById(R.id.ll_surround_support).setBackgroundResource(R.drawable.qf_icon_house_count_price);
        }

        TextView tv_name = view.findViewById(R.id.tv_name);
        SurroundSupportBean.PointDtoListBean bean = (SurroundSupportBean.PointDtoListBean) marker.getExtraInfo().getSerializable(ExtraConstant.OBJECT_KEY);
        tv_name.setText(bean.name);
        marker.setIcon(BitmapDescriptorFactory.fromView(view));
    }


    private void initStorePopWindow(int distance, String time) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_surround_support_pop, null);
        // Measuring with 0 specs (unspecified) gives the inflated view a size before it is shown
        // in the window.
        view.measure(0, 0);
        popwindowView = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewUtils.setPopWindowFocsForTest(popwindowView);
        popwindowView.setAnimationStyle(R.style.PopupWindowAnimationStore);
        view.findViewById(R.id.iv_slide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMissPopWindow();
                // Closing by the slide handle also restores the zoom saved before the route
                // rezoomed the map.
                mMapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(currentMapZoom));
            }
        });
        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_desc = view.findViewById(R.id.tv_desc);
        TextView tv_distance = view.findViewById(R.id.tv_distance);

        tv_name.setText(!TextUtils.isEmpty(mClickPointBean.name) ? mClickPointBean.name : "");
        // Transit stops show their address as the description; other kinds hide the description
        // line, and the line text they set stays unseen.
        if (TextUtils.equals("BUS", mClickPointBean.type) || TextUtils.equals("METRO", mClickPointBean.type)) {
            tv_desc.setVisibility(View.VISIBLE);
            tv_desc.setText(!TextUtils.isEmpty(mClickPointBean.address) ? mClickPointBean.address : "");
        } else {
            tv_desc.setVisibility(View.GONE);
            tv_desc.setText(!TextUtils.isEmpty(mClickPointBean.line) ? mClickPointBean.line : "");
        }

        // For a point named X with time "7" and distance 520, this reads "距离X步行约7分钟，路程约520m".
        tv_distance.setText("距离" + (!TextUtils.isEmpty(mClickPointBean.name) ? mClickPointBean.name : "") + "步行约" + time + "分钟，路程约" + distance + "m");


        popwindowView.setFocusable(true);
        popwindowView.setOutsideTouchable(true);
        popwindowView.setBackgroundDrawable(new BitmapDrawable());
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvTraffic) {
            // clickIndex is set before poiSearch so that the delayed marker task for this tap
            // matches it and runs.
            clickIndex = 0;
            rgTraffic.setVisibility(View.VISIBLE);
            // The traffic tab follows the metro/bus switch, so the markers and the list match the
            // option that is checked.
            if (rbMetro.isChecked()) {
                poiSearch((TextView) v, "METRO", 0);
                setListData(metroPoiItems, "地铁");
            } else {
                poiSearch((TextView) v, "BUS", 0);
                setListData(busPoiItems, "公交");
            }

        } else if (v.getId() == R.id.tvSchool) {
            clickIndex = 1;
            rgTraffic.setVisibility(View.GONE);
            poiSearch((TextView) v, null, 1);
            setListData(schoolPoiItems, "教育");
        } else if (v.getId() == R.id.tvHospital) {
            clickIndex = 2;
            rgTraffic.setVisibility(View.GONE);
            poiSearch((TextView) v, null, 2);
            setListData(hospitalPoiItems, "医疗");

        } else if (v.getId() == R.id.tvShopping) {
            clickIndex = 3;
            rgTraffic.setVisibility(View.GONE);
            poiSearch((TextView) v, null, 3);
            setListData(shoppingPoiItems, "商超");
        } else if (v.getId() == R.id.tvBank) {
            clickIndex = 4;
            rgTraffic.setVisibility(View.GONE);
            poiSearch((TextView) v, null, 4);
            setListData(bankPoiItems, "金融");
        } else if (v.getId() == R.id.tvPark) {
            clickIndex = 5;
            rgTraffic.setVisibility(View.GONE);
            poiSearch((TextView) v, null, 5);
            setListData(parkPoiItems, "公园");
        } else if (v.getId() == R.id.btnDelete) {
            // Navigation hides the transit switch and goes to the last tapped marker, or to the
            // estate if none was tapped.
            rgTraffic.setVisibility(View.GONE);
            gotoNavi();
        }
    }
}
