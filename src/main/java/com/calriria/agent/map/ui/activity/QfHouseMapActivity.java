/*
 * Shows houses for sale or rent on a map, narrowed by region, price, room pattern, extra filters,
 * sort, a hand-drawn outline or a garden picked in a search screen. A location-permission grant
 * runs initMap, which sets up the map and location client and fetches filter options and the
 * user's store; a denial fetches options and centres on that store. Each time the map stops
 * moving, loadDataByMapZoom requests the visible count, reloads the house list and redraws
 * markers: gardens at zoom 17 and above, clusters below. All three requests read the same shared
 * fields, and per-kind marker maps let the clear methods remove old overlays.
 */
package com.calriria.agent.map.ui.activity;
import android.Manifest;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.GroundOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.core.BasePopupView;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.permission.EasyPermissions;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.widget.CommonFilterView;
import com.calriria.agent.house.adapter.QFGardenListAdapter;
import com.calriria.agent.house.adapter.QFHouseListAdapter;
import com.calriria.agent.house.bean.CityAreaBean;
import com.calriria.agent.house.bean.HouseListOptionsBean;
import com.calriria.agent.house.ui.view.HouseFilterSignalSelectView;
import com.calriria.agent.house.ui.view.HouseListFilterView;
import com.calriria.agent.house.ui.view.MapFilterAreaView;
import com.calriria.agent.house.ui.view.MapPriceFilterView;
import com.calriria.agent.map.R;
import com.calriria.agent.map.bean.CurrentMapStore;
import com.calriria.agent.map.bean.HouseOrderRule;
import com.calriria.agent.map.bean.MapStore;
import com.calriria.agent.map.bean.SearchMapGarden;
import com.calriria.agent.map.ui.view.MapDrawView;
import com.calriria.agent.map.ui.view.segmentcontrol.SegmentControl;
import com.calriria.agent.map.ui.view.slidebottomlayout.SlideBottomLayout;
import com.calriria.agent.map.ui.view.slidebottomlayout.TwiceSlideBottomLayout;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.model.TagBean;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.house.qenum.HouseListTypeEnum;
import com.calriria.agent.house.ui.activity.QFHouseDetailActivity;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import com.calriria.agent.common.util.TelephoneUtil;
import com.calriria.agent.common.util.ViewUtils;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.widget.ZoomControls;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.GroundOverlayOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.UmengAnalysisUtil;
import com.calriria.agent.map.ui.view.Douglas;
import com.calriria.agent.map.util.LogUtil;
import com.calriria.agent.service.util.BaiduMapUtil;
import java.text.DecimalFormat;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.CommonComponentUtils;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calriria.agent.common.callback.ViewBaseAction;
import com.calriria.agent.house.bean.AreaLngLatBean;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.util.ServiceComponentUtil;
import android.os.Handler;
import android.util.Log;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.calriria.agent.map.qenum.CityLatlngEnum;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.map.bean.MapGardenDetailBean;
import com.calriria.agent.map.bean.MapHouseCount;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.Stroke;
import com.calriria.agent.map.util.MapUtil;
import com.calriria.agent.service.event.EventMessage;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/map/baiduMap")
public class QfHouseMapActivity extends BaseActivity implements View.OnClickListener, OnGetRoutePlanResultListener, EasyPermissions.PermissionCallback, SensorEventListener {
    /**
     * Request code for the search screen. onActivityResult reacts only when this code comes back
     * with non-null data, and then switches the map into search mode with the returned garden.
     */
    static final int SEARCH_MAP_RC = 100;
    /**
     * Request code handed to EasyPermissions in onCreate; onPermissionGranted and
     * onPermissionDenied branch on it, either building the map or falling back to the user's
     * store.
     */
    private static final int PERMISSION_LOCATION = 200;
    /**
     * Zoom used by requestLocation when jumping back to the user's position, and the level the
     * location listener snaps to on the first fix.
     */
    static final int mapDefaultZoom = 17;
    static final int mapCriticalLocationZoom = 17;
    /**
     * Lower zoom bound. setMaxAndMinZoomLevel stops the map below it, and each request clamps its
     * level up to it, so a zoom of 11.4 is still sent as LEVEL12.
     */
    static final int mapMixLocationZoom = 12;
    /**
     * Upper zoom bound. onDrawEnd and generateCircleLatLngs clamp to it before deriving their
     * distance tolerances, and the zoom toast fires when zooming in reaches it.
     */
    static final int mapMaxLocationZoom = 19;
    /**
     * These two values are only compared with each other to choose the unchecked or checked garden
     * marker background; they are never handed to the map as a real z-index.
     */
    static final int normalHouseMarkerZindex = 1;
    static final int checkedHouseMarkerZindex = 2;

    private View rootView;
    private LinearLayout llMenu;
    private TextView tvOne;
    private View oneMenu;
    private TextView tvTwo;
    private View twoMenu;
    private TextView tvThree;
    private View threeMenu;
    private TextView tvFour;
    private View fourMenu;
    private TextView tvfilter;
    private ImageButton ibSort;

    private RelativeLayout rlDrawAfresh;
    private RelativeLayout rlAfreshBack;
    private TextView tvDrawCircle;
    private LinearLayout llDrawCircle;
    private TextView tvDrawCircleAfresh;
    private RelativeLayout rlDrawCircleAfresh;

    private TextureMapView mMapView;

    private RelativeLayout slidingLayout;
    private SegmentControl segmentControl;
    private RelativeLayout rlCloseStore;

    private LinearLayout llGpsLocation;
    private TextView tvOpenGps;

    private TextView tvTitleGarden;
    private RelativeLayout rlTopTitle;

    private RelativeLayout rlTitle;
    private ImageView ivSearch;

    private ImageView ivDown;
    private ImageView ivBack;
    private TextView tvLocation;
    private HouseListFilterView fourView;
    private HouseFilterSignalSelectView sortView;
    private CommonFilterView threeView;
    private MapPriceFilterView twoView;
    private MapFilterAreaView oneView;

    private RecyclerView houseRecyclerView;
    private SmartRefreshLayout houseSmartRefresh;
    private SlideBottomLayout houseSlideLayout;
    private TextView houseHeaderText;

    private TwiceSlideBottomLayout gardenSlideLayout;
    private RelativeLayout rlTitleGarden;
    private SmartRefreshLayout gardenSmartRefresh;
    private RecyclerView gardenRecyclerView;
    private TextView gardenHeaderText;
    private ImageButton ibDeleteGps;

    /**
     * Created and started in initLocationClient, which runs only after a permission grant;
     * onDestroy therefore stops it only when it exists and was started.
     */
    LocationClient mLocClient;
    /**
     * User's own store from getCurrentStore. setStoreMarker skips any store at the same
     * coordinates, and an empty first garden-level reply moves the map here.
     */
    CurrentMapStore mapCurrentStore;
    /**
     * Garden chosen in the search screen, sent as gardenIds while isSearch holds. A non-empty
     * garden-level reply in getSearchMapData also overwrites it with the first garden returned.
     */
    SearchMapGarden searchMapGarden;
    /**
     * Running totals for the drawn outline: garden ids already counted, garden count and house
     * count. addHouseMark and addBusinessMark fill it, onMapDataDrawFinish shows it, and it is set
     * to null on a tab switch or when drawing is cancelled.
     */
    CommonModelWrapper.MapCircleModel mapCircleModel;

    /**
     * Default sent as outsidePermission when no permission tag is picked in the more-filters
     * popup; returning from the search screen sets it to true.
     */
    boolean inOutPermission;
    /**
     * True until the first garden-level reply arrives; while true an empty reply moves the map to
     * the user's store. A tab switch outside surround mode sets it true again.
     */
    boolean isFirstLocation = true;
    /**
     * Set on a sale/rent switch and cleared at the start of the next getSearchMapData.
     */
    boolean isSwitchSaleent;

    /**
     * Set by a store marker tap so the next successful walking or driving route result opens the
     * store popup; that callback clears it, so one tap opens one popup.
     */
    boolean isShowStore;
    /**
     * Marks that the tapped store is the user's own: the popup then shows the current-store label,
     * and its marker is not re-iconed on show or dismiss.
     */
    boolean isClickCurrentStore;
    /**
     * Drawing mode: requests add the polygon, markers are filtered to the outline by
     * isInsideDrawedCircle, and loadStatisticsList is skipped.
     */
    boolean isDrawing;
    boolean isDrawFinish;
    /**
     * Set true right after the location client starts; the listener handles only the first fix and
     * then clears it.
     */
    boolean firstLocation;
    Marker currentStoreMarker;
    GroundOverlay groundOverlay;
    private PoiSearch mSearch = null;
    private LinearLayout llGardenHeader;

    private TextView gardenDescText;
    private TextView gardenPriceText;

    ArrayList<HouseListOptionsBean.TabsBean> tabList;
    ArrayList<CityAreaBean> cityList;
    ArrayList<HouseListOptionsBean.GardenAgesBean> gardenAgeList;
    ArrayList<HouseListOptionsBean.SpecialsBean> filterList;
    ArrayList<HouseListOptionsBean.SpecialsBean> featureList;
    ArrayList<HouseListOptionsBean.PropertyTypesBean> propertyTypeList;
    ArrayList<CommonModelWrapper.CommonModel> directionList;
    ArrayList<CommonModelWrapper.CommonModel> decorationList;
    ArrayList<CommonModelWrapper.CommonModel> permissionList;
    ArrayList<HouseListOptionsBean.SortsBean> sortList;
    private HouseListOptionsBean.SortsBean sortBean;
    View storePopView;
    View storeView;
    View circleItemImg;
    /**
     * True while the garden sheet rests at its half position, so leaving that position knows to
     * take the extra list padding away.
     */
    private boolean arriveHalf;

    // One slot per filter tab, at the index its menu's tag holds; a popup not built yet leaves its slot null.
    private final List<BasePopupView> popupViews = Arrays.asList(new BasePopupView[5]);
    private PopupWindow storePopWindow;
    /**
     * Previously and currently tapped store; dissMissStorePopWindow restores both to the plain
     * store icon.
     */
    MapStore lastMapClickStore;
    MapStore mapClickStore;
    View currentStoreView;
    /**
     * Address string of the first location fix, passed to the route screen as its start label.
     */
    String startName;
    String endName;

    private String locationCityName;
    LatLng locationLatLng;
    /**
     * Map centre after the last finished map move. It is saved per tab on a sale/rent switch and
     * used as the zoom target when drawing starts.
     */
    LatLng centerLatLng;
    /**
     * circleLatLngs is the full drawn outline converted to map coordinates; littleCircleLatLngs is
     * the simplified outline that generatePolygon sends to the server.
     */
    List<LatLng> circleLatLngs;
    List<LatLng> littleCircleLatLngs;

    RoutePlanSearch mGardenRouteSearch;
    RoutePlanSearch mRouteSearch = null;
    /**
     * Minutes as whole-number strings from the latest mRouteSearch walking and driving results,
     * handed on to the route screen.
     */
    String walkDuration;
    String driveDuration;

    List<MapStore> mapStoreList;
    boolean surroundGardenFirstEnter;
    boolean surroundGardenSwitch;

    Overlay surroundOverlay;
    Marker checkedGardenMarker;
    String currentGardenLongitude;
    String currentGardenLatitude;
    SearchMapGarden checkedMapGarden;
    /**
     * True when the tapped store lies within 1000 m of the location fix; passed to the route
     * screen with its destination.
     */
    boolean isWalk;
    /**
     * One icon shared by every newly added store marker. clearAllStoreMarkers sets it to null
     * after recycling the markers' icons, so the next store marker builds a fresh one.
     */
    BitmapDescriptor storeBitmapDescriptor;
    /**
     * A single inflated view that every garden marker icon is rendered from, so each render must
     * set its background and texts before calling fromView.
     */
    View gardenCountPriceView;

    /**
     * Built in getIntentData: the base order list for sale at index 0 and for rent at index 1.
     */
    List<ArrayList<HouseOrderRule>> allTabOrderList;
    private HouseListOptionsBean houseListOptionsBean;
    private SparseArrayCompat<Serializable> orderArray;

    private LinearLayout llLocationStore;
    private TextView tvStore;
    private SensorManager mSensorManager;

    /**
     * Last fix accuracy, compass heading and coordinates. Both the location listener and
     * onSensorChanged rebuild MyLocationData from these fields, so position and heading are always
     * sent together.
     */
    private float mCurrentAccracy;
    private MyLocationData myLocationData;
    private Double lastX = 0.0;
    private float mCurrentDirection = 0.0F;
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;

    /**
     * Panel holding the drawing view; isInsideDrawedCircle applies the outline test only while
     * this panel is visible.
     */
    View mapDrawPanelContainer;
    MapDrawView mapDrawView;

    boolean isLimit;
    /**
     * Index of the selected sale/rent segment, 0 for sale and 1 for rent; tapping the already
     * selected segment does nothing.
     */
    int currentTabIndex;
    /**
     * Tab state seen by the previous garden-level reply; getSearchMapData compares it with
     * houseState to notice a tab change and then updates it.
     */
    String lastHouseState = "SALE";
    String houseState = "SALE";
    QFHouseListAdapter houseAdapter;
    private QFOkHttpSmartRefreshLayout houseHelper;
    QFGardenListAdapter gardenAdapter;
    private QFOkHttpSmartRefreshLayout gardenHelper;
    ArrayList<CommonModelWrapper.CommonModel> roomPatternList;

    /**
     * Live markers by kind. Gardens are keyed by garden id, which prevents duplicates; clusters
     * are keyed by their position in the response list. The circle maps hold the same markers
     * added while drawing.
     */
    HashMap<String, Marker> houseOverlayMap = new HashMap<>();
    HashMap<Integer, Marker> businessOverlayMap = new HashMap<>();
    HashMap<String, Marker> circleHouseOverlayMap = new HashMap<>();
    HashMap<Integer, Marker> circleBusinessOverlayMap = new HashMap<>();
    HashMap<String, Marker> allStoreOverlayMap = new HashMap<>();
    HashMap<String, Marker> searchHouseOverlayMap = new HashMap<>();

    /**
     * Centre and zoom saved when leaving a tab, keyed 0 for sale and 1 for rent.
     */
    SparseArrayCompat<LatLng> lastCenterLatLngs;
    SparseArrayCompat<Integer> lastMapZooms;
    int lastZoom;
    /**
     * Integer part of the map zoom, -1 until first set. getAreaLngLat moves the map only once it
     * is positive, and several requests overwrite it with their clamped level.
     */
    int currentMapZoom = -1;
    int radius = 3000;
    int pageCapacity = 50;
    int loadIndex = 0;
    private int mRequestCode = 100;
    private int index = 0;
    private boolean isSearch = false;
    private boolean isSearchBack = false;
    /**
     * Tag index of the filter popup now shown, or -1 when none; set by showSelectMenu and reset by
     * clearSelectedMenu.
     */
    private Integer selectPos = -1;
    /**
     * True until a sort is chosen or the filters are reset; while true, sortType and sortField are
     * left out of requests and the sort popup starts with nothing preselected.
     */
    private boolean defaultSortField = true;

    /**
     * Gates the move to the user's position once the map has finished loading.
     */
    boolean isRadar = true;

    /**
     * initView must run before getIntentData, which selects a segment on segmentControl; all map
     * setup waits for the permission result, so nothing is drawn before it arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qf_house_map);
        initView();
        initData();
        getIntentData();
        // Decides once whether the GPS banner is needed; the permission request after it may
        // change that, and onResume re-checks.
        initGps();
        //请求定位权限
        EasyPermissions.requestPermissions(this, getString(R.string.res_permission_location), PERMISSION_LOCATION, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION});
    }

    /**
     * Shows the GPS banner when GPS is off or coarse location is not granted; onResume hides it
     * once both conditions hold.
     */
    private void initGps() {
        if (!SystemUtil.isGpsOPen(this) || !EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            llGpsLocation.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Region picked in the area popup. While set, every request sends regionId in place of the
     * visible-screen bounds.
     */
    private String selectRegionId;

    /**
     * Loads filter options for the current tab and caches each option list on success, then
     * fetches stores, since getAllStores reads cityList. With permissionDenied,
     * getCurrentStore(true) runs after the reply reaches onNormalResult, whether or not isSucceed
     * held.
     */
    private void getOptions(boolean permissionDenied) {
        QFBaseOkhttpRequest<HouseListOptionsBean> request = new QFBaseOkhttpRequest<HouseListOptionsBean>(this, UrlConstant.GET_HOUSE_LIST_OPTIONS) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<HouseListOptionsBean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<>();
                parms.put("currentTab", houseState);
                return parms;
            }

            @Override
            protected void onNormalResult(ReturnResult<HouseListOptionsBean> data) {
                super.onNormalResult(data);
                // A failed reply leaves all option lists and houseListOptionsBean null, so every
                // filter button returns early in onClick.
                if (data.isSucceed() && data.result != null) {
                    houseListOptionsBean = data.result;
                    tabList = (ArrayList<HouseListOptionsBean.TabsBean>) houseListOptionsBean.tabs;
                    cityList = (ArrayList<CityAreaBean>) houseListOptionsBean.cities;
                    roomPatternList = (ArrayList<CommonModelWrapper.CommonModel>) houseListOptionsBean.roomPatterns;
                    // specials holds lists: index 0 feeds filterList and index 1, when present,
                    // feeds featureList; with a single entry featureList becomes null.
                    if (houseListOptionsBean.specials != null && houseListOptionsBean.specials.size() != 0) {
                        filterList = (ArrayList<HouseListOptionsBean.SpecialsBean>) houseListOptionsBean.specials.get(0);
                        featureList = houseListOptionsBean.specials.size() > 1 ? (ArrayList<HouseListOptionsBean.SpecialsBean>) houseListOptionsBean.specials.get(1) : null;
                    }
                    permissionList = (ArrayList<CommonModelWrapper.CommonModel>) houseListOptionsBean.outsidePermission;
                    propertyTypeList = (ArrayList<HouseListOptionsBean.PropertyTypesBean>) houseListOptionsBean.propertyParentTypes;
                    decorationList = (ArrayList<CommonModelWrapper.CommonModel>) houseListOptionsBean.decorations;
                    directionList = (ArrayList<CommonModelWrapper.CommonModel>) houseListOptionsBean.directions;
                    gardenAgeList = (ArrayList<HouseListOptionsBean.GardenAgesBean>) houseListOptionsBean.gardenAges;
                    sortList = (ArrayList<HouseListOptionsBean.SortsBean>) houseListOptionsBean.sorts;
                    // Called only here, after cityList has been assigned, because its request
                    // parameters loop over cityList.
                    getAllStores();
                }
                if (permissionDenied) {
                    getCurrentStore(true);
                }
            }
        };
        request.execute();
    }

    /**
     * Runs only after the location permission is granted: map view, marker views and drawing are
     * prepared before options and the user's store are fetched.
     */
    private void initMap() {
        initMapView();
        initMarkerView();
        initDrawCircle();
        getOptions(false);
        getCurrentStore(false);
        // Custom map style is turned on here and off again in onDestroy.
        MapView.setMapCustomEnable(true);
    }

    /**
     * After returning from settings, hides the GPS banner once GPS and permission are both
     * available; this method never shows it again.
     */
    @Override
    protected void onResume() {
        mMapView.onResume();
        if (SystemUtil.isGpsOPen(this) && EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            llGpsLocation.setVisibility(View.GONE);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    /**
     * Releases the sensor listener, garden route search, location client and map view, and
     * unregisters from EventBus; mMapView is set to null after its own onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        // mGardenRouteSearch is created unconditionally in initData, so it exists here even when
        // permission was denied.
        mGardenRouteSearch.destroy();
        if (mLocClient != null && mLocClient.isStarted()) {
            mLocClient.stop();
        }
        MapView.setMapCustomEnable(false);
        // The location layer is turned off before the map view is destroyed.
        mMapView.getMap().setMyLocationEnabled(false);
        // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        mMapView = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Both flags read the same boolean extra, so surround-garden entry starts with
     * surroundGardenFirstEnter and surroundGardenSwitch equal, and the garden coordinates are read
     * only in that case. A missing state defaults to sale.
     */
    private void getIntentData() {
        houseState = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        surroundGardenFirstEnter = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY, false);
        surroundGardenSwitch = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY, false);
        if (surroundGardenFirstEnter) {
            currentGardenLongitude = getIntent().getStringExtra("longitude");
            currentGardenLatitude = getIntent().getStringExtra("latitude");
        }
        if (TextUtils.isEmpty(houseState)) {
            houseState = "SALE";
        }
        // Segment 0 for sale, 1 for rent, matching the index the segment listener maps back to
        // houseState.
        segmentControl.setSelectedIndex(isSale() ? 0 : 1);
        // Two slots each, one per tab.
        lastCenterLatLngs = new SparseArrayCompat<>(2);
        lastMapZooms = new SparseArrayCompat<>(2);
        orderArray = new SparseArrayCompat<>(2);
        allTabOrderList = new ArrayList<>();
        // Index 0 holds the sale order list and index 1 the rent one, built from true and false
        // respectively.
        allTabOrderList.add(HouseOrderRule.getBaseOrderList(true));
        allTabOrderList.add(HouseOrderRule.getBaseOrderList(false));
    }


    /**
     * Finds views and sets click listeners, builds the two list helpers and the sheet listeners,
     * and registers for EventBus events; onDestroy unregisters.
     */
    private void initView() {
        slidingLayout = findViewById(R.id.sliding_layout);
        rootView = findViewById(R.id.rl_root);

        mMapView = (TextureMapView) findViewById(R.id.bmapView);
        segmentControl = findViewById(R.id.segment_control);
        mapDrawPanelContainer = findViewById(R.id.map_draw_container);
        mapDrawView = (MapDrawView) findViewById(R.id.map_draw_view);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        ivSearch = findViewById(R.id.iv_search);
        ivSearch.setOnClickListener(this);
        ivDown = findViewById(R.id.iv_down);
        ivDown.setOnClickListener(this);

        tvDrawCircle = findViewById(R.id.tv_draw_circle);
        tvDrawCircle.setOnClickListener(this);
        rlAfreshBack = findViewById(R.id.rl_afresh_back);
        rlAfreshBack.setOnClickListener(this);

        rlDrawCircleAfresh = (RelativeLayout) findViewById(R.id.rl_draw_circle_afresh);
        rlDrawAfresh = (RelativeLayout) findViewById(R.id.rl_draw_afresh);
        tvDrawCircleAfresh = (TextView) findViewById(R.id.tv_draw_circle_afresh);
        rlDrawAfresh.setOnClickListener(this);

        rlTopTitle = (RelativeLayout) findViewById(R.id.rl_top_title);
        rlTopTitle.setOnClickListener(this);
        rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        rlTitleGarden = findViewById(R.id.rl_title_garden);
        llLocationStore = (LinearLayout) findViewById(R.id.ll_location_store);
        llMenu = findViewById(R.id.ll_menu);
        llDrawCircle = findViewById(R.id.ll_draw_circle);
        llGardenHeader = findViewById(R.id.ll_garden_header);
        llGpsLocation = findViewById(R.id.ll_gps_location);
        llGpsLocation.setOnClickListener(this);
        tvTitleGarden = (TextView) findViewById(R.id.tv_title_garden);
        tvStore = (TextView) findViewById(R.id.tv_store);
        tvStore.setOnClickListener(this);
        tvLocation = (TextView) findViewById(R.id.tv_location);
        tvLocation.setOnClickListener(this);
        rlCloseStore = (RelativeLayout) findViewById(R.id.rl_close_store);
        rlCloseStore.setOnClickListener(this);

        findViewById(R.id.iv_supporting).setOnClickListener(this);//周边
        findViewById(R.id.iv_route).setOnClickListener(this);//路线

        houseSlideLayout = findViewById(R.id.house_slide_layout);
        gardenSlideLayout = findViewById(R.id.garden_slide_layout);
        houseRecyclerView = (RecyclerView) findViewById(R.id.rv_circle);
        gardenRecyclerView = (RecyclerView) findViewById(R.id.rv_garden);
        houseSmartRefresh = (SmartRefreshLayout) findViewById(R.id.circle_smart_refresh);
        gardenSmartRefresh = (SmartRefreshLayout) findViewById(R.id.garden_smart_refresh);
        showGardenHeader(false); //默认不显示

        // Keeps the garden sheet as tall as the sliding layout minus 50 sp and 40 sp in pixels; on
        // a 1920 px layout at a scale of 3 that is 1920 - 150 - 120 = 1650 px. The listener reruns
        // on every layout pass.
        final ViewGroup.LayoutParams layoutParams = gardenSlideLayout.getLayoutParams();
        slidingLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layoutParams.height = slidingLayout.getMeasuredHeight() - DisplayUtil.sp2px(QfHouseMapActivity.this, 50) - DisplayUtil.sp2px(QfHouseMapActivity.this, 40);
                gardenSlideLayout.setLayoutParams(layoutParams);
            }
        });
        houseHeaderText = findViewById(R.id.tv_circle_header);
        gardenHeaderText = findViewById(R.id.tv_garden_header);
        gardenDescText = findViewById(R.id.tv_garden_desc);
        gardenPriceText = findViewById(R.id.tv_price);
        oneMenu = findViewById(R.id.rl_one);
        // Tags 0 to 4 are the slots in popupViews and the values selectPos takes.
        oneMenu.setTag(0);
        oneMenu.setOnClickListener(this);
        tvOne = findViewById(R.id.tv_one);
        tvOne.setText("区域");
        twoMenu = findViewById(R.id.rl_two);
        twoMenu.setTag(1);
        twoMenu.setOnClickListener(this);
        tvTwo = findViewById(R.id.tv_two);
        tvTwo.setText("价格");
        threeMenu = findViewById(R.id.rl_three);
        threeMenu.setTag(2);
        threeMenu.setOnClickListener(this);
        tvThree = findViewById(R.id.tv_three);
        tvThree.setText("户型");
        fourMenu = findViewById(R.id.rl_four);
        fourMenu.setTag(3);
        fourMenu.setOnClickListener(this);
        tvFour = findViewById(R.id.tv_four);
        tvFour.setText("更多");
        ibSort = findViewById(R.id.ib_sort);
        ibSort.setTag(4);
        ibSort.setOnClickListener(this);

        tvOpenGps = findViewById(R.id.tv_open_gps);
        tvOpenGps.setOnClickListener(this);

        ibDeleteGps = findViewById(R.id.iv_delete_gps);
        ibDeleteGps.setOnClickListener(this);

        initRecyerViewHelper();

        initListener();

        EventBus.getDefault().register(this);
    }


    /**
     * Two paged lists on the same house-list endpoint. The house list queries with generateParams;
     * the garden list adds the checked garden's id so only that garden's houses come back.
     */
    private void initRecyerViewHelper() {
        houseHelper = new QFOkHttpSmartRefreshLayout<HouseListItemDto>(this, UrlConstant.MAP_SEARCH_HOUSE_LIST, houseSmartRefresh, houseRecyclerView, houseSmartRefresh, 1, 20) {

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QfHouseMapActivity.this);
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<HouseListItemDto>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                // page and minPageSize come from the helper's own paging state, so each load-more
                // asks for the next page with the current map and filter state.
                return generateParams(this.page, this.minPageSize);
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application)
                        .size(1)
                        .colorResId(R.color.res_color_divider)
                        .marginResId(R.dimen.res_item_margin, R.dimen.res_margin_0dp)
                        .build();
            }

            @Override
            public RecyclerViewBaseAdapter<HouseListItemDto> genListViewAdapter() {
                // The adapter is bound to houseState at creation; loadMapHouseList sets its entry
                // type again before each reload so a tab switch shows up.
                houseAdapter = new QFHouseListAdapter(getApplicationContext(),
                        R.layout.house_item_list, HouseListTypeEnum.UNKOWN, houseState, true);
                houseAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                        Intent intent = new Intent(QfHouseMapActivity.this, QFHouseDetailActivity.class);
                        // The detail screen receives the house id and the current tab.
                        intent.putExtra(ExtraConstant.STRING_KEY, ((HouseListItemDto) adapter.getItem(position)).id);
                        intent.putExtra(ExtraConstant.ENUM_KEY, houseState);
                        startActivity(intent);
                    }
                });
                return houseAdapter;
            }
        };

        gardenHelper = new QFOkHttpSmartRefreshLayout<HouseListItemDto>(this, UrlConstant.MAP_SEARCH_HOUSE_LIST, gardenSmartRefresh, gardenRecyclerView, gardenSmartRefresh, 1, 20) {

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QfHouseMapActivity.this);
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<HouseListItemDto>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = generateParams(this.page, this.minPageSize);
                // With no garden checked nothing is added, and this list queries the same set as
                // the house list.
                if (checkedMapGarden != null) {
                    params.put("gardenIds", checkedMapGarden.id);
                }
                return params;
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application)
                        .size(1)
                        .colorResId(R.color.res_color_divider)
                        .marginResId(R.dimen.res_item_margin, R.dimen.res_margin_0dp)
                        .build();
            }

            @Override
            public RecyclerViewBaseAdapter<HouseListItemDto> genListViewAdapter() {
                gardenAdapter = new QFGardenListAdapter(getApplicationContext(),
                        R.layout.garden_item_list, HouseListTypeEnum.UNKOWN, houseState, true);
                gardenAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                        Intent intent = new Intent(QfHouseMapActivity.this, QFHouseDetailActivity.class);
                        intent.putExtra(ExtraConstant.STRING_KEY, ((HouseListItemDto) adapter.getItem(position)).id);
                        intent.putExtra(ExtraConstant.ENUM_KEY, houseState);
                        startActivity(intent);
                    }
                });
                return gardenAdapter;
            }
        };
        //只加载更多
        houseSmartRefresh.setEnableRefresh(false);
        gardenSmartRefresh.setEnableRefresh(false);
    }


    /**
     * Builds the house-list query. Zoom is clamped up to 12, so 15.7 gives LEVEL15 and 11.2 gives
     * LEVEL12. A selected region replaces the screen bounds; conditions, polygon, searched garden
     * and the default-sort flag follow. addScrennParams and addConditionParams return copies, so
     * each result is reassigned.
     */
    private Map<String, String> generateParams(int page, int minPageSize) {
        currentMapZoom = (int) mMapView.getMap().getMapStatus().zoom;
        if (currentMapZoom <= mapMixLocationZoom) {
            currentMapZoom = mapMixLocationZoom;
        }
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", String.valueOf(page));
        params.put("pageSize", String.valueOf(minPageSize));
        params.put("level", "LEVEL" + currentMapZoom);
        //直接搜索不传
        if (!isSearch) {
            // isRangeSearch is omitted in search mode and sent as "true" otherwise.
            params.put("isRangeSearch", "true");
        }
        if (TextUtils.equals("SALE", houseState)) {
            params.put("tab", "APP_ALL_SALE");
        } else {
            params.put("tab", "APP_ALL_RENT");
        }
        //选区域走这
        if (!TextUtils.isEmpty(selectRegionId)) {
            params.put("regionId", selectRegionId);
        } else {
            //筛选进来走这
            params = addScrennParams(params);
        }
        params = addConditionParams(params);

        //圈地
        if (isDrawing && circleLatLngs != null && circleLatLngs.size() > 0) {
            // Sent only while drawing with a non-empty outline; generatePolygon reads
            // littleCircleLatLngs, which onDrawEnd fills.
            params.put("polygon", generatePolygon());
        }
        if (isSearch && searchMapGarden != null) {
            params.put("gardenIds", searchMapGarden.id);
        }
        // Sent on every list request, as "true" until a sort is chosen or the filters are reset.
        params.put("defaultSortField", defaultSortField ? "true" : "false");
        return params;
    }


    /**
     * Comma-joins the ids of selected tags, matched by display text against roomPatternList:
     * selecting the tags for ids 3 and 5 gives "3,5". A text with no match appends the text null,
     * as StringBuilder does for a null String.
     */
    private String generateRoomPattern(List<TagBean> tagList) {
        StringBuilder sb = new StringBuilder();
        for (TagBean tagBean : tagList) {
            if (tagBean.selected && TextUtils.isEmpty(sb.toString())) {
                sb.append(getCommonModelId(tagBean.text, roomPatternList));
            } else if (tagBean.selected) {
                sb.append("," + getCommonModelId(tagBean.text, roomPatternList));
            }
        }
        return sb.toString();
    }


    /**
     * Returns the id of the first entry whose display name equals the text, or null; the list
     * itself must not be null.
     */
    private String getCommonModelId(String text, ArrayList<CommonModelWrapper.CommonModel> list) {
        for (CommonModelWrapper.CommonModel commonModel : list) {
            if (TextUtils.equals(text, commonModel.getDisplayName())) {
                return commonModel.id;
            }
        }
        return null;
    }


    /**
     * Joins ids from the filter tags and then the feature tags into one comma list, each looked up
     * in its own options list. Tags with the text 不限 are skipped, so selecting only that tag
     * yields an empty string and no parameter.
     */
    private String generateSpecialItems(List<TagBean> mFilterList, List<TagBean> mFeatureList) {
        StringBuilder sb = new StringBuilder();
        for (TagBean tagBean : mFilterList) {
            if (tagBean.selected && !TextUtils.equals("不限", tagBean.text) && TextUtils.isEmpty(sb.toString())) {
                sb.append(getSpecialItemsId(tagBean.text, filterList));
            } else if (tagBean.selected && !TextUtils.equals("不限", tagBean.text)) {
                sb.append("," + getSpecialItemsId(tagBean.text, filterList));
            }
        }
        for (TagBean tagBean : mFeatureList) {
            if (tagBean.selected && !TextUtils.equals("不限", tagBean.text) && TextUtils.isEmpty(sb.toString())) {
                sb.append(getSpecialItemsId(tagBean.text, featureList));
            } else if (tagBean.selected && !TextUtils.equals("不限", tagBean.text)) {
                sb.append("," + getSpecialItemsId(tagBean.text, featureList));
            }
        }
        return sb.toString();
    }


    /**
     * Same lookup by name over the specials options, null when nothing matches.
     */
    private String getSpecialItemsId(String text, ArrayList<HouseListOptionsBean.SpecialsBean> list) {
        for (HouseListOptionsBean.SpecialsBean commonModel : list) {
            if (TextUtils.equals(text, commonModel.name)) {
                return commonModel.id;
            }
        }
        return null;
    }


    /**
     * Comma-joins the property type ids of selected tags, skipping 不限, each matched by name in
     * propertyTypeList.
     */
    private String generatePropertyTypes(List<TagBean> tagList) {
        StringBuilder sb = new StringBuilder();
        for (TagBean tagBean : tagList) {
            if (tagBean.selected && !TextUtils.equals("不限", tagBean.text) && TextUtils.isEmpty(sb.toString())) {
                sb.append(getPropertyTypeId(tagBean.text, propertyTypeList));
            } else if (tagBean.selected && !TextUtils.equals("不限", tagBean.text)) {
                sb.append("," + getPropertyTypeId(tagBean.text, propertyTypeList));
            }
        }
        return sb.toString();
    }


    private String getPropertyTypeId(String text, ArrayList<HouseListOptionsBean.PropertyTypesBean> propertyTypeList) {
        for (HouseListOptionsBean.PropertyTypesBean commonModel : propertyTypeList) {
            if (TextUtils.equals(text, commonModel.name)) {
                return commonModel.id;
            }
        }
        return null;
    }


    /**
     * Only the first selected tag counts, so this is single-choice. When nothing is selected, an
     * empty string is returned, so the inOutPermission default is sent instead.
     */
    private String generatePermission(List<TagBean> tagList) {
        for (TagBean tagBean : tagList) {
            if (tagBean.selected) {
                return getPermissionId(tagBean.text, permissionList);
            }
        }
        return "";
    }
//画圈结果

    private String getPermissionId(String text, ArrayList<CommonModelWrapper.CommonModel> permissionList) {
        // Returns the id of the first permission option whose name equals the tag text, or null if
        // none matches.
        for (CommonModelWrapper.CommonModel commonModel : permissionList) {
            if (TextUtils.equals(text, commonModel.name)) {
                return commonModel.id;
            }
        }
        return null;
    }


    /**
     * 生成装修要求拼接字符串
     */
    private String generateDecorations(List<TagBean> tagList, ArrayList<CommonModelWrapper.CommonModel> decorationList) {
        // Serves both decorations and directions; the caller passes the matching options list.
        // Selected tags are comma-joined, skipping any whose text equals the literal in the
        // condition.
        StringBuilder sb = new StringBuilder();
        for (TagBean tag : tagList) {
            if (tag.selected && !TextUtils.equals("\u4e0d\u9650", tag.text) && TextUtils.isEmpty(sb.toString())) {
                sb.append(getDecorationId(tag.text, decorationList));
            } else if (tag.selected && !TextUtils.equals("\u4e0d\u9650", tag.text)) {
                sb.append("," + getDecorationId(tag.text, decorationList));
            }
        }
        return sb.toString();
    }


    private String getDecorationId(String text, ArrayList<CommonModelWrapper.CommonModel> decorationList) {
        for (CommonModelWrapper.CommonModel commonModel : decorationList) {
            if (TextUtils.equals(text, commonModel.name)) {
                return commonModel.id;
            }
        }
        return null;
    }


    /**
     * 楼龄
     */
    private String generateGardenAges(List<TagBean> tagList) {
        // Unlike the other builders this joins with '#': ranges 0 to 5 and 5 to 10 become
        // "0TO5#5TO10".
        StringBuilder sb = new StringBuilder();
        for (TagBean tag : tagList) {
            if (tag.selected && !TextUtils.equals("\u4e0d\u9650", tag.text) && TextUtils.isEmpty(sb.toString())) {
                sb.append(getGardenAgeId(tag.text, gardenAgeList));
            } else if (tag.selected && !TextUtils.equals("\u4e0d\u9650", tag.text)) {
                sb.append("#" + getGardenAgeId(tag.text, gardenAgeList));
            }
        }
        return sb.toString();
    }


    private String getGardenAgeId(String text, ArrayList<HouseListOptionsBean.GardenAgesBean> gardenAgeList) {
        for (HouseListOptionsBean.GardenAgesBean commonModel : gardenAgeList) {
            if (TextUtils.equals(text, commonModel.name)) {
                // Range written as from + "TO" + to, for example 10 and 20 give "10TO20".
                return commonModel.gardenAgeFrom + "TO" + commonModel.gardenAgeTo;
            }
        }
        return null;
    }


    /**
     * 初始化监听
     */
    private void initListener() {
        // A switch changes houseState, saves the old tab's view, clears markers, selection,
        // drawing, filters, sheets and search, and then moves the map; the end of that move
        // reloads data.
        segmentControl.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                // Tapping the current segment returns here, so repeated taps do not reset state.
                if (currentTabIndex == index) return;
                selectRegionId = null;
                mapCircleModel = null;
                ivSearch.setVisibility(View.VISIBLE);
                //切换租售加载
                isSwitchSaleent = true;
                isSearch = false;
                currentTabIndex = index;
                lastHouseState = houseState;
                houseState = index == 0 ? "SALE" : "RENT";
                //记录切换前的中心点及缩放级别
                if (!isSale()) {
                    lastCenterLatLngs.put(0, centerLatLng);
                    lastMapZooms.put(0, currentMapZoom);
                } else {
                    lastCenterLatLngs.put(1, centerLatLng);
                    lastMapZooms.put(1, currentMapZoom);
                }
                //筛选栏位改变
                if (twoView != null) {
                    // The price popup switches units to match the new tab.
                    twoView.setUnit(isSale());
                }
                clearAllMarkers();
                checkedGardenMarker = null;
                checkedMapGarden = null;
                showGardenHeader(false);
                isDrawing = false;
                isDrawFinish = false;
                clearDrawOverlay();
                closeDrawCircle();
                rlCloseStore.setVisibility(View.GONE);

                // resetFilterOption also dismisses any open popup and resets the sort to the
                // newest-first bean.
                resetFilterOption();

                if (houseSlideLayout != null) {
                    houseSlideLayout.scroll2BottomImmediate();
                }
                if (gardenSlideLayout != null) {
                    gardenSlideLayout.scroll2BottomImmediate();
                }
                //重置来自盘
                if (searchMapGarden != null) {
                    searchMapGarden = null;
                }

                //切换租售后清除检索项目的背景
                ivSearch.setImageDrawable(getResources().getDrawable(R.drawable.icon_map_search));
                //来自周边新盘
                if (surroundGardenSwitch) {
                    // Surround mode runs once per entry: the flag is cleared, the map moves to the
                    // garden, and 500 ms later the 1000 m circle is drawn, using the projection
                    // after the move.
                    surroundGardenSwitch = false;
                    surroundGardenFirstEnter = true;
                    moveToDesignatedLatLng(new LatLng(Double.valueOf(currentGardenLatitude), Double.valueOf(currentGardenLongitude)), 17);
                    mMapView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            drawSorroundCircle(new LatLng(Double.valueOf(currentGardenLatitude), Double.valueOf(currentGardenLongitude)));
                        }
                    }, 500);
                } else {
                    // Re-arming isFirstLocation lets an empty first garden reply jump to the
                    // user's store; with no fix yet the map stays where it is.
                    isFirstLocation = true;
                    if (locationLatLng != null) {
                        moveToDesignatedLatLng(locationLatLng, currentMapZoom);
                    }
                }
            }
        });

        // Top hides the map header and shows the garden title, adding the filter bar back while
        // drawing; half adds list padding; bottom restores the normal header.
        gardenSlideLayout.setTouchStateListener(new TwiceSlideBottomLayout.TouchStateListener() {
            @Override
            public void touchTop() {
                if (arriveHalf) {
                    arriveHalf = false;
                    setGardenListPadding(false);
                }
                rlTitle.setVisibility(View.GONE);
                rlTitleGarden.setVisibility(View.VISIBLE);
                llGardenHeader.setVisibility(View.GONE);
                if (isDrawing) {
                    rlTopTitle.setVisibility(View.VISIBLE);
                    llMenu.setVisibility(View.VISIBLE);
                }
                // The title is empty when no garden is checked.
                tvTitleGarden.setText(checkedMapGarden != null ? checkedMapGarden.name : "");

            }

            @Override
            public void touchHalf() {
                arriveHalf = true;
                setGardenListPadding(true);

            }

            @Override
            public void touchBottom() {
                if (arriveHalf) {
                    arriveHalf = false;
                    setGardenListPadding(false);
                }
                rlTitle.setVisibility(View.VISIBLE);
                rlTitleGarden.setVisibility(View.GONE);
                llGardenHeader.setVisibility(View.VISIBLE);
            }
        });

        gardenSlideLayout.findViewById(R.id.tv_surround_support).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoSurroundSupport();
            }
        });
        gardenSlideLayout.findViewById(R.id.tv_distance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoRoutePlan();
            }
        });
    }


    /**
     * Without a checked garden the surround screen starts with no garden extras at all.
     */
    private void gotoSurroundSupport() {
        Intent intent = new Intent(self, QFHouseSurroundSupportActivity.class);
        if (checkedMapGarden != null) {
            intent.putExtra(ExtraConstant.LONGITUDE_EXTRA, checkedMapGarden.longitude);
            intent.putExtra(ExtraConstant.LATITUDE_EXTRA, checkedMapGarden.latitude);
            intent.putExtra(ExtraConstant.TITLE_EXTRA, checkedMapGarden.name);
            intent.putExtra(ExtraConstant.STRING_KEY, checkedMapGarden.cityId);
            intent.putExtra(ExtraConstant.STRING_KEY1, checkedMapGarden.id);
        }
        startActivity(intent);
    }


    /**
     * Location, city and durations go along only once a fix exists; the checked garden is always
     * passed, even when null.
     */
    private void gotoRoutePlan() {
        Intent intent = new Intent(self, QfRoutePlanActivity.class);
        intent.putExtra(ExtraConstant.OBJECT_KEY, checkedMapGarden);
        intent.putExtra(ExtraConstant.BOOLEAN_KEY, isWalk);
        if (!TextUtils.isEmpty(startName)) {
            intent.putExtra("startName", startName);
        }
        if (locationLatLng != null) {
            intent.putExtra(ExtraConstant.STRING_KEY, locationCityName);
            intent.putExtra(ExtraConstant.STRING_KEY1, locationLatLng.latitude);
            intent.putExtra(ExtraConstant.STRING_KEY2, locationLatLng.longitude);
            intent.putExtra("walkDuration", walkDuration);
            intent.putExtra("driveDuration", driveDuration);
        }
        startActivity(intent);
    }


    //半屏时给盘列表留出底部空白
    private void setGardenListPadding(final boolean isHalf) {
        // Runs 100 ms later and changes padding only when the garden adapter holds at least 3
        // items; the half position adds 270 dp at the bottom, any other call sets it back to 0.
        gardenRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gardenAdapter.getItemCount() >= 3) {
                    gardenRecyclerView.setPadding(0, 0, 0, isHalf ? DisplayUtil.dip2px(QfHouseMapActivity.this, 270) : 0);
                }
            }
        }, 100);
    }


    /**
     * 重置条件
     */
    private void resetFilterOption() {
        // Open popups are closed first, then each built filter view is cleared and its label
        // greyed; views not yet built are skipped.
        onPressBack();

        if (oneView != null) {
            oneView.reset();
            onFilterSet(tvOne, false);
        }

        if (twoView != null) {
            twoView.reset();
            onFilterSet(tvTwo, false);

        }
        if (threeView != null) {
            // Room-pattern tags are unselected and pushed back into the view so its chips redraw.
            for (TagBean tagBean : threeView.mTagList) {
                tagBean.selected = false;
            }
            threeView.setTags(threeView.mTagList);
            onFilterSet(tvThree, false);
        }

        if (fourView != null) {
            fourView.reset(true);
            onFilterSet(tvFour, false);
        }
        //设置排序
        if (sortView != null) {
            // After a reset defaultSortField is false, so the newest-first sort built here is sent
            // explicitly and isFilter reports true.
            defaultSortField = false;
            // A new bean, since sortBean may be the picked entry of the sort options list.
            sortBean = new HouseListOptionsBean.SortsBean();
            sortBean.name = "\u6700\u65b0\u62d3\u623f";
            sortBean.id = "newReceiveDate";
            sortBean.sort = "desc";
            onFilterSortSet(ibSort, false);
            sortView.reset();
        }
    }


    /**
     * 初始化门店界面
     */
    private void initStorePopWindow(final MapStore mapStore, int distance) {
        // A fresh popup and view are built on every show. Phone and call buttons dial the store;
        // the distance button copies lat and lon into latitude and longitude before passing the
        // store to the route screen.
        storePopView = LayoutInflater.from(this).inflate(R.layout.item_map_store, null);
        storePopView.measure(0, 0);
        storePopWindow = new PopupWindow(storePopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewUtils.setPopWindowFocsForTest(storePopWindow);
        storePopWindow.setAnimationStyle(R.style.PopupWindowAnimationStore);//设置动画效果
        storePopView.findViewById(R.id.iv_slide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMissStorePopWindow();
            }
        });
        storePopView.findViewById(R.id.tv_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TelephoneUtil.call(self, mapStore.phone);
            }
        });

        TextView tvName = (TextView) storePopView.findViewById(R.id.tv_name);
        TextView tvAddress = (TextView) storePopView.findViewById(R.id.tv_address);
        TextView tvPhone = (TextView) storePopView.findViewById(R.id.tv_phone);

        storePopView.findViewById(R.id.tv_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TelephoneUtil.call(QfHouseMapActivity.this, mapStore.phone);
            }
        });
        storePopView.findViewById(R.id.tv_distance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(self, QfRoutePlanActivity.class);
                mapStore.latitude = mapStore.lat;
                mapStore.longitude = mapStore.lon;
                intent.putExtra(ExtraConstant.OBJECT_KEY, mapStore);
                intent.putExtra(ExtraConstant.BOOLEAN_KEY, isWalk);
                if (!TextUtils.isEmpty(startName)) {
                    intent.putExtra("startName", startName);
                }
                if (locationLatLng != null) {
                    intent.putExtra(ExtraConstant.STRING_KEY, locationCityName);
                    intent.putExtra(ExtraConstant.STRING_KEY1, locationLatLng.latitude);
                    intent.putExtra(ExtraConstant.STRING_KEY2, locationLatLng.longitude);
                    intent.putExtra("walkDuration", walkDuration);
                    intent.putExtra("driveDuration", driveDuration);
                }
                startActivity(intent);
            }
        });
        // A missing name shows empty text rather than null.
        tvName.setText(!TextUtils.isEmpty(mapStore.name) ? mapStore.name : "");

        SpannableString spannableString = new SpannableString("地址：" + (!TextUtils.isEmpty(mapStore.address) ? mapStore.address : ""));
        // The first 3 characters, the label before the value, are grey; the value turns dark only
        // when present. The phone line below follows the same rule.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.res_color_99)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(mapStore.address)) {
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.res_color_33)), 3, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvAddress.setText(spannableString);
        SpannableString spannablePhone = new SpannableString("电话：" + (!TextUtils.isEmpty(mapStore.phone) ? mapStore.phone : ""));
        spannablePhone.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.res_color_99)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(mapStore.phone)) {
            spannablePhone.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.res_color_33)), 3, spannablePhone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tvPhone.setText(spannablePhone);
        // showStorePopWindow overrides these two flags to false right before showing.
        storePopWindow.setFocusable(true);
        storePopWindow.setOutsideTouchable(true);
        storePopWindow.setBackgroundDrawable(new BitmapDrawable());
    }


    /**
     * 显示门店窗口
     */
    private void showStorePopWindow(int distance) {
        // Hides the garden sheet and closes any previous popup, which restores its marker icons,
        // before building a new one. For a store other than the user's own, its marker is switched
        // to the highlighted icon.
        showGardenHeader(false);
        dissMissStorePopWindow();
        initStorePopWindow(mapClickStore, distance);
        if (isClickCurrentStore) {
            // The own-store flag is consumed here, so the next popup defaults to a plain store.
            isClickCurrentStore = false;
            storePopWindow.getContentView().findViewById(R.id.tv_current_store).setVisibility(View.VISIBLE);
        } else {
            storePopWindow.getContentView().findViewById(R.id.tv_current_store).setVisibility(View.GONE);
            //显示门店标点
            setStoreMarker(mapClickStore, true);

        }
        storePopWindow.setFocusable(false);
        storePopWindow.setOutsideTouchable(false);
        // Anchored to the bottom of rootView at full width.
        storePopWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Does nothing unless the popup is showing. It restores the previous and current tapped store
     * to the plain icon, except the current one when it is the user's own store.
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

    /**
     * Sets the newest-first default sort and creates the searches. mRouteSearch reports to this
     * activity, which stores durations and opens the store popup; mGardenRouteSearch reports to
     * the inner listener below.
     */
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
                // Only the first returned route line is read, and an empty list returns early.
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


    /**
     * Hides the map view's second child when it is an image or a zoom control, turns off compass,
     * rotation and tilt, keeps zoom and scroll gestures, limits zoom to 12 through 19, then starts
     * location and listeners.
     */
    private void initMapView() {
        LogUtil.d("初始化地图控件");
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
        mMapView.getMap().setMaxAndMinZoomLevel(mapMaxLocationZoom, mapMixLocationZoom);
        initLocationClient();
        initMapViewListener();


    }


    /**
     * Each view is inflated once and reused for every marker of its kind; getCurrentStore(true)
     * also calls this because initMap does not run after a denial.
     */
    private void initMarkerView() {
        gardenCountPriceView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.qf_layout_map_garden_count_price, null);
        circleItemImg = LayoutInflater.from(getApplicationContext()).inflate(R.layout.area_circle, null);
        storeView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_store, null);
        currentStoreView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_current_store, null);
    }


    /**
     * The drawing cache stays on so onDrawEnd can copy the stroke into a ground overlay. The end
     * callback converts each screen point to map coordinates with the projection at that moment,
     * then calls onDrawEnd.
     */
    private void initDrawCircle() {
        mapDrawView.setDrawingCacheEnabled(true);
        mapDrawView.setBaiduMap(mMapView.getMap());
        mapDrawView.onEndDraw = new MapDrawView.OnEndDraw() {
            @Override
            public void onEnd(List<PointF> points) {
                LogUtil.d("画圈结束");
                circleLatLngs = new ArrayList<>();
                for (PointF pointF : points) {
                    LatLng LatLng = mMapView.getMap().getProjection().fromScreenLocation(new Point((int) pointF.x, (int) pointF.y));
                    circleLatLngs.add(LatLng);
                }
                onDrawEnd();
            }
        };
    }


    /**
     * Simplifies the outline, pins the stroke snapshot to the map and loads data inside it. The
     * tolerance is 50 m times (19 - zoom + 1) after clamping zoom to 12 through 19: zoom 17 gives
     * 150 m, zoom 12 gives 400 m.
     */
    private void onDrawEnd() {
        int zoom = (int) mMapView.getMap().getMapStatus().zoom;
        if (zoom > mapMaxLocationZoom) {
            zoom = mapMaxLocationZoom;
        } else if (zoom < mapMixLocationZoom) {
            zoom = mapMixLocationZoom;
        }
        int sample = mapMaxLocationZoom - zoom + 1;
        int distance = 50 * sample;
        // Outlines of more than 10 points are first trimmed by generateCircleLatLngs and then
        // passed to Douglas with that tolerance; shorter outlines are used exactly as drawn.
        if (circleLatLngs.size() > 10) {
            Douglas douglas = new Douglas(generateCircleLatLngs(), distance);
            littleCircleLatLngs = douglas.compress();
        } else {
            littleCircleLatLngs = circleLatLngs;
        }
        // These are the bottom-left and top-right screen corners; together they bound the visible
        // area the snapshot covers.
        LatLng southeast = mMapView.getMap().getProjection().fromScreenLocation(new Point(0, mMapView.getMeasuredHeight()));
        LatLng northwest = mMapView.getMap().getProjection().fromScreenLocation(new Point(mMapView.getMeasuredWidth(), 0));
        // The old overlay's bitmap is recycled and the overlay removed, so at most one snapshot
        // stays pinned.
        if (groundOverlay != null) {
            groundOverlay.getImage().recycle();
            groundOverlay.remove();
        }
        // No snapshot overlay is added while surroundGardenFirstEnter is set.
        if (!surroundGardenFirstEnter) {
            OverlayOptions ooGround = new GroundOverlayOptions().positionFromBounds(new LatLngBounds.Builder().include(northwest).include(southeast).build())
                    .image(BitmapDescriptorFactory.fromBitmap(mapDrawView.getDrawingCache())).transparency(1f);
            groundOverlay = (GroundOverlay) mMapView.getMap().addOverlay(ooGround);
        }
        // surroundGardenFirstEnter is cleared 500 ms later; until then onMapStatusChangeFinish
        // keeps reprojecting the outline into the draw view.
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
        // isDrawing is already true here, so this load sends the polygon and filters markers to
        // the outline.
        loadDataByMapZoom();
    }


    /**
     * Cuts the stroke where it returns to its start: points are kept until one lies farther than
     * 100 m times (19 - zoom + 1) from the first, and copying stops at the next point back inside
     * that radius. At zoom 17 the radius is 300 m; a stroke that never leaves it is kept whole.
     */
    private ArrayList<LatLng> generateCircleLatLngs() {
        int zoom = (int) mMapView.getMap().getMapStatus().zoom;
        if (zoom > mapMaxLocationZoom) {
            zoom = mapMaxLocationZoom;
        } else if (zoom < mapMixLocationZoom) {
            zoom = mapMixLocationZoom;
        }
        int distance = 100 * (mapMaxLocationZoom - zoom + 1);
        isLimit = false;
        ArrayList<LatLng> latLngs = new ArrayList<>();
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


    /**
     * Shows a direction-aware location dot, listens to the orientation sensor at UI rate, and asks
     * for bd09ll coordinates with an address. The listener acts only on its first callback because
     * of firstLocation.
     */
    private void initLocationClient() {
        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
        mMapView.getMap().setMyLocationConfiguration(config);
        mMapView.getMap().setMyLocationEnabled(true);
        // 获取传感器管理服务
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensorManager.registerListener(QfHouseMapActivity.this,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_UI);
        LogUtil.d("初始化定位");
        mLocClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        mLocClient.setLocOption(option);
        mLocClient.registerLocationListener(new MyLocationListenner());
        mLocClient.start();
        firstLocation = true;
    }


    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        double x = sensorEvent.values[SensorManager.DATA_X];
        if (Math.abs(x - lastX) > 1.0) {
            mCurrentDirection = (float) x;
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
            // SEARCH_MAP_RC identifies the search result when it comes back to this activity.
            startActivityForResult(mapSearchIntent, SEARCH_MAP_RC);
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
            // The drawing guide shows until dismissed once; dismissing stores MapDrawCircle as
            // true. drawCircle runs either way.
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
            // The close button appears together with the store markers and hides them again when
            // tapped.
            rlCloseStore.setVisibility(View.VISIBLE);
            setAllStores();
        } else if (viewId == R.id.rl_close_store) {  //关闭门店显示
            rlCloseStore.setVisibility(View.GONE);
            dissMissStorePopWindow();
            clearAllStoreMarkers();
        } else if (viewId == R.id.tv_location) { //定位
            requestLocation();
        } else if (viewId == R.id.tv_garden_header) {   //跳转楼盘详情
            // The tag is the garden stored by setGardenMapHeader.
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
            // Index 0 matches the tag set on oneMenu in initView.
            showQFPopDialog(view, 0, tvOne);
        } else if (viewId == R.id.rl_two) {   //总价
            //点击搜索还没有请求回来数据时候不允许点击
            if (houseListOptionsBean == null) {
                return;
            }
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
            // The sort button logs the same analytics event as the more-filters button.
            UmengAnalysisUtil.onEvent(getApplicationContext(), "HouseList_Sale_More_Filter");
            showQFPopDialog(view, 4, null);
        } else if (viewId == R.id.ll_gps_location) {  //GPS未开启
        } else if (viewId == R.id.tv_open_gps) {  //打开GPS设置
            // GPS settings come first; app settings open only once GPS is on but the permission is
            // still missing.
            if (!SystemUtil.isGpsOPen(this)) {
                SystemUtil.goToGpsSettings(this);
            } else if (!EasyPermissions.hasPermissions(this, "android.permission.ACCESS_COARSE_LOCATION")) {
                SystemUtil.goToAppSettings(this);
            }
        } else if (viewId == R.id.iv_delete_gps) { //取消GPS开启
            llGpsLocation.setVisibility(View.GONE);
        }
    }

    /**
     * Builds any missing popups, closes a different open one, then toggles by the tapped view's
     * selected state: with area open (selectPos 0), tapping price closes area and opens price,
     * recolouring its label. XPopup callbacks set selectPos and the selected state.
     */
    private void showQFPopDialog(View view, int pos, TextView tv) {
        initPopup(view);
        if (selectPos != -1) {
            if (selectPos != pos) {
                popupViews.get(selectPos).dismiss();
            }
        }
        // A popup not built yet (its slot is null), or a failure while showing, is caught and
        // logged, so the click has no effect.
        try {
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



    private void initPopup(View v) {
        // Popups are anchored to the parent of the tapped view, the filter bar row.
        View view = (View) v.getParent();
        // Each popup is built once. Area and room-pattern popups wait until their lists are
        // non-empty; the others are built on the first tap even from empty option lists.
        if (oneView == null && !ArrayUtils.isEmpty(cityList)) {
            oneView = new MapFilterAreaView(this).setFirstData(cityList);
            oneView.setOnSelectListener(new MapFilterAreaView.OnSelectListener() {
                @Override
                public void onCancelClick() {
                    // Cancel clears the region, so the reload falls back to the screen bounds.
                    selectRegionId = null;
                    oneView.reset();
                    onPressBack();
                    loadData();
                    onFilterSet(tvOne, false);
                }

                @Override
                public void onConfirmClick(String id, String type) {
                    onPressBack();
                    // The reload is left to getAreaLngLat's reply, after the map has moved to the
                    // region.
                    selectRegionId = id;
                    getAreaLngLat(id, type);
                    if (oneView.getSelectedArea() != null) {
                        onFilterSet(tvOne, true);
                    } else {
                        onFilterSet(tvOne, false);
                    }
                }
            });
            oneView.setOnDismissListener(new MapFilterAreaView.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (oneView.getSelectedArea() != null) {
                        onFilterSet(tvOne, true);
                    } else {
                        onFilterSet(tvOne, false);
                    }
                }
            });
            new XPopup.Builder(this)
                    .atView(view)
                    .setPopupCallback(new XPopupCallback() {
                        @Override
                        public void onShow() {
                            showSelectMenu(oneMenu);
                        }

                        @Override
                        public void onDismiss() {
                            clearSelectedMenu(oneMenu);
                        }
                    })
                    .asCustom(oneView);
            // Every built popup is kept in popupViews, at its tab's index.
            popupViews.set(0, oneView);
        }
        if (twoView == null) {
            // Units follow the tab at build time; the segment listener calls setUnit on later
            // switches.
            twoView = new MapPriceFilterView(this,isSale());
            twoView.setOnSelectListener(new MapPriceFilterView.OnSelectListener() {
                @Override
                public void onCancelClick() {
                    onPressBack();
                    loadData();
                    onFilterSet(tvTwo, false);
                }

                @Override
                public void onConfirmClick() {
                    onPressBack();
                    loadData();
                    // The label is highlighted when either price bound holds text.
                    if (TextUtils.isEmpty(twoView.mEtMinPrice.getText().toString())
                            && TextUtils.isEmpty(twoView.mEtMaxPrice.getText().toString())) {
                        onFilterSet(tvTwo, false);
                    } else {
                        onFilterSet(tvTwo, true);
                    }

                }
            });
            twoView.setOnDismissListener(new MapPriceFilterView.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (TextUtils.isEmpty(twoView.mEtMinPrice.getText().toString())
                            && TextUtils.isEmpty(twoView.mEtMaxPrice.getText().toString())) {
                        onFilterSet(tvTwo, false);
                    } else {
                        onFilterSet(tvTwo, true);
                    }
                }
            });
            new XPopup.Builder(this)
                    .atView(view)
                    .setPopupCallback(new XPopupCallback() {
                        @Override
                        public void onShow() {
                            showSelectMenu(twoMenu);
                        }

                        @Override
                        public void onDismiss() {
                            clearSelectedMenu(twoMenu);
                        }
                    })
                    .asCustom(twoView);
            popupViews.set(1, twoView);
        }
        if (threeView == null && !ArrayUtils.isEmpty(roomPatternList)) {
            List<TagBean> tagStateList = new ArrayList<>();
            for (CommonModelWrapper.CommonModel item : roomPatternList) {
                tagStateList.add(CommonComponentUtils.createColorListTag(item.name, 12.0f,
                        R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
            }
            // Tags are in the same order as roomPatternList; generateRoomPattern maps them back by
            // display text.
            threeView = new CommonFilterView(this).setData(tagStateList);
            threeView.setOnSelectListener(new CommonFilterView.OnSelectListener() {
                @Override
                public void onCancelClick() {
                    for (TagBean item : threeView.mTagList) {
                        item.selected = false;
                    }
                    threeView.setTags(threeView.mTagList);
                    onPressBack();
                    loadData();
                    onFilterSet(tvThree, false);
                }

                @Override
                public void onConfirmClick() {
                    onPressBack();
                    loadData();
                    if (hasSelectedTag(threeView.mTagList)) {
                        onFilterSet(tvThree, true);
                    } else {
                        onFilterSet(tvThree, false);
                    }
                }
            });
            threeView.setOnDismissListener(new CommonFilterView.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (hasSelectedTag(threeView.mTagList)) {
                        onFilterSet(tvThree, true);
                    } else {
                        onFilterSet(tvThree, false);
                    }
                }
            });
            new XPopup.Builder(this)
                    .atView(view)
                    .setPopupCallback(new XPopupCallback() {
                        @Override
                        public void onShow() {
                            showSelectMenu(threeMenu);
                        }

                        @Override
                        public void onDismiss() {
                            clearSelectedMenu(threeMenu);
                        }
                    })
                    .asCustom(threeView);
            popupViews.set(2, threeView);
        }

        if (fourView == null) {
            List<TagBean> filterTagList = new ArrayList<>();
            // The filter section gets a 不限 tag only when filterList has entries; feature, property
            // type, decoration, direction and age sections always start with one, and the
            // permission section never has one.
            if (filterList != null && !filterList.isEmpty()) {
                filterTagList.add(CommonComponentUtils.createColorListTag("不限", 12.0f, R.color.common_selector_filter_tag_color,
                        R.drawable.common_selector_filter_tag, true));
                for (HouseListOptionsBean.SpecialsBean filter : filterList) {
                    filterTagList.add(CommonComponentUtils.createColorListTag(filter.name, 12.0f, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
                }
            }
            List<TagBean> featureTagList = new ArrayList<>();
            featureTagList.add(CommonComponentUtils.createColorListTag("不限", 12.0f, R.color.common_selector_filter_tag_color,
                    R.drawable.common_selector_filter_tag, true));
            if (featureList != null && !featureList.isEmpty()) {
                for (HouseListOptionsBean.SpecialsBean feature : featureList) {
                    featureTagList.add(CommonComponentUtils.createColorListTag(feature.name, 12.0f, R.color.common_selector_filter_tag_color,
                            R.drawable.common_selector_filter_tag));
                }
            }

            //交易产权
            List<TagBean> permissionTagList = new ArrayList<>();
            if (permissionList != null && !permissionList.isEmpty()) {
                for (CommonModelWrapper.CommonModel item : permissionList) {
                    permissionTagList.add(CommonComponentUtils.createColorListTag(item.name, 12.0f, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
                }
            }

            //物业类型
            List<TagBean> propertyTypeTagList = new ArrayList<>();
            propertyTypeTagList.add(CommonComponentUtils.createColorListTag("不限", 12.0f, R.color.common_selector_filter_tag_color,
                    R.drawable.common_selector_filter_tag, true));
            if (propertyTypeList != null && !propertyTypeList.isEmpty()) {
                for (HouseListOptionsBean.PropertyTypesBean item : propertyTypeList) {
                    propertyTypeTagList.add(CommonComponentUtils.createColorListTag(item.name, 12.0f, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
                }
            }

            //装修
            List<TagBean> decorationTagList = new ArrayList<>();
            decorationTagList.add(CommonComponentUtils.createColorListTag("不限", 12.0f, R.color.common_selector_filter_tag_color,
                    R.drawable.common_selector_filter_tag, true));
            if (decorationList != null && !decorationList.isEmpty()) {
                for (CommonModelWrapper.CommonModel item : decorationList) {
                    decorationTagList.add(CommonComponentUtils.createColorListTag(item.name, 12.0f, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
                }
            }

            //朝向
            List<TagBean> directionTagList = new ArrayList<>();
            directionTagList.add(CommonComponentUtils.createColorListTag("不限", 12.0f, R.color.common_selector_filter_tag_color,
                    R.drawable.common_selector_filter_tag, true));
            if (directionList != null && !directionList.isEmpty()) {
                for (CommonModelWrapper.CommonModel item : directionList) {
                    directionTagList.add(CommonComponentUtils.createColorListTag(item.name, 12.0f, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
                }
            }

            //楼龄
            List<TagBean> gardenAgeTagList = new ArrayList<>();
            gardenAgeTagList.add(CommonComponentUtils.createColorListTag("不限", 12.0f, R.color.common_selector_filter_tag_color,
                    R.drawable.common_selector_filter_tag, true));
            if (gardenAgeList!= null && !gardenAgeTagList.isEmpty()) {
                for (HouseListOptionsBean.GardenAgesBean item : gardenAgeList) {
                    gardenAgeTagList.add(CommonComponentUtils.createColorListTag(item.name, 12.0f, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
                }
            }

            // Built with houseState and inOutPermission as they stand at first build.
            fourView = new HouseListFilterView(this,houseState,inOutPermission).setData(filterTagList, featureTagList,
                    permissionTagList, propertyTypeTagList, decorationTagList, directionTagList,gardenAgeTagList);
            // The price fields are hidden here because the price popup handles price.
            fourView.setPriceVisibility(false);

            fourView.setOnSelectListener(new HouseListFilterView.OnSelectListener() {
                @Override
                public void onCancelClick() {
                    onPressBack();
                    loadData();

                    onFilterSet(tvFour, false);
                }

                @Override
                public void onConfirmClick() {
                    onPressBack();
                    loadData();
                    // Confirm checks the tag lists and the area and floor fields; the dismiss
                    // listener below also checks the price fields.
                    if (hasSelectedTag(fourView.mFilterList)
                            || hasSelectedTag(fourView.mFeatureList)
                            || hasSelectedTag(fourView.mFeatureList)
                            || hasSelectedTag(fourView.mDecorationList)
                            || hasSelectedTag(fourView.mPropertyTypeList)
                            || hasSelectedTag(fourView.mAgeList)
                            || !TextUtils.isEmpty(fourView.mEtMinArea.getText().toString())
                            || !TextUtils.isEmpty(fourView.mEtMaxArea.getText().toString())
                            || !TextUtils.isEmpty(fourView.mEtMinFloor.getText().toString())
                            || !TextUtils.isEmpty(fourView.mEtMaxFloor.getText().toString())) {
                        onFilterSet(tvFour, true);
                    } else {
                        onFilterSet(tvFour, false);
                    }

                }
            });

            fourView.setOnDismissListener(new HouseListFilterView.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (hasSelectedTag(fourView.mFilterList)
                            || hasSelectedTag(fourView.mFeatureList)
                            || hasSelectedTag(fourView.mFeatureList)
                            || hasSelectedTag(fourView.mDecorationList)
                            || hasSelectedTag(fourView.mPropertyTypeList)
                            || hasSelectedTag(fourView.mAgeList)
                            || !TextUtils.isEmpty(fourView.mEtMinPrice.getText().toString())
                            || !TextUtils.isEmpty(fourView.mEtMaxPrice.getText().toString())
                            || !TextUtils.isEmpty(fourView.mEtMinArea.getText().toString())
                            || !TextUtils.isEmpty(fourView.mEtMaxArea.getText().toString())
                            || !TextUtils.isEmpty(fourView.mEtMinFloor.getText().toString())
                            || !TextUtils.isEmpty(fourView.mEtMaxFloor.getText().toString())) {
                        onFilterSet(tvFour, true);
                    } else {
                        onFilterSet(tvFour, false);
                    }
                }
            });
            new XPopup.Builder(this)
                    .atView(view)
                    .setPopupCallback(new XPopupCallback() {
                        @Override
                        public void onShow() {
                            showSelectMenu(fourMenu);
                        }

                        @Override
                        public void onDismiss() {
                            clearSelectedMenu(fourMenu);
                        }
                    })
                    .asCustom(fourView);
            popupViews.set(3, fourView);
        }
        if (sortView == null) {
            // The current sortBean is preselected unless the default sort still applies.
            sortView = new HouseFilterSignalSelectView(this)
                    .setData(sortList, defaultSortField
                            ? null : sortBean);
            sortView.setOnSelectListener(new HouseFilterSignalSelectView.OnSelectListener() {
                @Override
                public void onSelectValue(IDisplay display) {
                    // Picking a sort ends default sorting, so sortType and sortField go out with
                    // every request from now on.
                    defaultSortField = false;
                    sortBean = (HouseListOptionsBean.SortsBean) display;
                    onPressBack();
                    loadData();
                    onFilterSortSet(ibSort, true);
                }
            });
            new XPopup.Builder(this)
                    .atView(view)
                    .setPopupCallback(new XPopupCallback() {
                        @Override
                        public void onShow() {
                            showSelectMenu(ibSort);
                        }

                        @Override
                        public void onDismiss() {
                            clearSelectedMenu(ibSort);
                        }
                    })
                    .asCustom(sortView);
            popupViews.set(4, sortView);
        }


    }
// 默认售房
    /**
     * 区域对应经纬度
     */
    private void getAreaLngLat(String id, String type) {
        // Fetches the region's centre. On success with both coordinates and a known zoom it
        // collapses the sheets, re-runs the checked garden's click, which toggles it off, closes
        // the store popup and moves to the centre at the current zoom; it then reloads data. A
        // failed or coordinate-less reply reloads nothing.
        new QFBaseOkhttpRequest<AreaLngLatBean>(this, UrlConstant.MAP_GET_AREA_LNG_LAT) {

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<AreaLngLatBean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<>();
                parms.put("id", id);
                parms.put("type", type);
                return parms;
            }

            @Override
            protected void onNormalResult(ReturnResult<AreaLngLatBean> data) {
                super.onNormalResult(data);
                if (data.isSucceed() && data.result != null) {
                    AreaLngLatBean areaLngLatBean = data.result;
                    if (areaLngLatBean.lat != null && areaLngLatBean.lng != null) {

                        if (currentMapZoom > 0) {
                            //滑动隐藏楼盘
                            if (gardenSlideLayout != null && (gardenSlideLayout.arriveHalf || gardenSlideLayout.arriveTop)) {
                                gardenSlideLayout.scroll2BottomImmediate();
                            }

                            //楼盘点击
                            if (checkedGardenMarker != null && checkedMapGarden != null) {
                                //滑动隐藏房源
                                if (houseSlideLayout != null && houseSlideLayout.arriveTop()) {
                                    houseSlideLayout.scroll2BottomImmediate();
                                }
                                rlTitle.setVisibility(View.VISIBLE);
                                rlTitleGarden.setVisibility(View.GONE);
                                llGardenHeader.setVisibility(View.VISIBLE);

                                // Same garden and same id, so houseMakerClick takes its deselect
                                // branch.
                                houseMakerClick(checkedGardenMarker, checkedMapGarden, new LatLng(checkedMapGarden.latitude, checkedMapGarden.longitude));
                            }

                            //隐藏店铺点击锚点
                            dissMissStorePopWindow();

                            moveToDesignatedLatLng(new LatLng(areaLngLatBean.lat, areaLngLatBean.lng), currentMapZoom);
                        }
                        QfHouseMapActivity.this.loadData();
                    }
                }
            }
        }.execute();
    }

    /**
     * Resets both paged lists and calls setListView on each. Markers and count reload only when no
     * garden is checked, so a checked garden keeps its markers.
     */
    private void loadData() {
        houseHelper.getmAdapter().reset();
        houseHelper.setListView();
        gardenHelper.getmAdapter().reset();
        gardenHelper.setListView();
        //没有选中楼盘时按地图级别加载
        if (checkedGardenMarker == null) {
            loadDataByMapZoom();
        }
    }


    /**
     * 默认定位
     */
    private void requestLocation() {
        // Sets zoom back to 17 and animates to the last fix.
        currentMapZoom = mapDefaultZoom;
        moveToDesignatedLatLng(locationLatLng, currentMapZoom);
    }

    /**
     * 设置所有门店
     */
    private void setAllStores() {
        // Posted so it runs after pending UI work. Stores already on the map are reset to the
        // plain icon rather than added twice.
        tvStore.post(new Runnable() {
            @Override
            public void run() {
                //设置所有门店锚点
                if (mapStoreList != null && mapStoreList.size() > 0) {
                    for (int i = 0; i < mapStoreList.size(); i++) {
                        MapStore mapStore = mapStoreList.get(i);
                        setStoreMarker(mapStore, false);
                    }
                }
            }
        });
    }

    /**
     * 跳转楼盘详情
     *
     * @param mapGarden
     */
    private void goToGardenDetail(SearchMapGarden mapGarden) {
        // A garden without an id is ignored.
        if (mapGarden == null || TextUtils.isEmpty(mapGarden.id)) return;
        ARouter.getInstance().build("/house/gardendetail").withString(ExtraConstant.STRING_KEY, mapGarden.id).navigation();
    }

    /**
     * @return 是否售房
     */
    private Boolean isSale() {
        return TextUtils.equals("SALE", houseState);
    }

    /**
     * 屏幕范围的请求参数
     */
    public Map<String, String> addScrennParams(Map<String, String> jsonParms) {

        // Copies the input and adds the map coordinates of the screen's top-left and bottom-right
        // corners. Before the map has a projection, the copy is returned without bounds.
        Map<String, String> params = jsonParms == null ? new HashMap<>() : new HashMap<>(jsonParms);

        //屏幕经纬度
        if (mMapView.getMap().getProjection() != null) {

            //由屏幕左上角坐标构建地理坐标对象
            LatLng leftTopLatlng = mMapView.getMap().getProjection().fromScreenLocation(new Point(0, 0));

            //由屏幕右下角坐标构建地理坐标对象
            LatLng rightBottomLatLng = mMapView.getMap().getProjection().fromScreenLocation(new Point(mMapView.getMeasuredWidth(), mMapView.getMeasuredHeight()));

            params.put("leftTopLongitude", String.valueOf(leftTopLatlng.longitude));
            params.put("leftTopLatitude", String.valueOf(leftTopLatlng.latitude));

            params.put("rightBottomLongitude", String.valueOf(rightBottomLatLng.longitude));
            params.put("rightBottomLatitude", String.valueOf(rightBottomLatLng.latitude));

        }
        return params;
    }

    /**
     * 筛选条件的请求参数
     */
    public Map<String, String> addConditionParams(Map<String, String> jsonParms) {
        // Copies the input and adds each filter value present. Price keys follow the tab: on sale
        // with minimum 100 and an empty maximum only salePriceFrom=100 is added. Tag lists go
        // through the generate helpers and are added only when the joined string is non-empty.
        Map<String, String> params = jsonParms == null ? new HashMap<>() : new HashMap<>(jsonParms);
        if (twoView != null) {
            if (twoView.mEtMinPrice != null && !TextUtils.isEmpty(twoView.mEtMinPrice.getText().toString())) {
                if (TextUtils.equals("SALE", houseState)) {
                    params.put("salePriceFrom", twoView.mEtMinPrice.getText().toString());
                } else {
                    params.put("rentPriceFrom", twoView.mEtMinPrice.getText().toString());
                }
            }
            if (twoView.mEtMaxPrice != null && !TextUtils.isEmpty(twoView.mEtMaxPrice.getText().toString())) {
                if (TextUtils.equals("SALE", houseState)) {
                    params.put("salePriceTo", twoView.mEtMaxPrice.getText().toString());
                } else {
                    params.put("rentPriceTo", twoView.mEtMaxPrice.getText().toString());
                }
            }
        }
        if (threeView != null && threeView.mTagList != null && !TextUtils.isEmpty(generateRoomPattern(threeView.mTagList))) {
            params.put("roomPatterns", generateRoomPattern(threeView.mTagList));
        }
        if (fourView != null) {
            if ((fourView.mFilterList != null || fourView.mFeatureList != null) && !TextUtils.isEmpty(generateSpecialItems(fourView.mFilterList, fourView.mFeatureList))) {
                params.put("specialItems", generateSpecialItems(fourView.mFilterList, fourView.mFeatureList));
            }
            if (fourView.mPermissionList != null && !TextUtils.isEmpty(generatePermission(fourView.mPermissionList))) {
                params.put("outsidePermission", generatePermission(fourView.mPermissionList));
            }
            if (fourView.mPropertyTypeList != null && !TextUtils.isEmpty(generatePropertyTypes(fourView.mPropertyTypeList))) {
                params.put("propertyTypes", generatePropertyTypes(fourView.mPropertyTypeList));
            }
            if (fourView.mDecorationList != null && !TextUtils.isEmpty(generateDecorations(fourView.mDecorationList, decorationList))) {
                params.put("decorations", generateDecorations(fourView.mDecorationList, decorationList));
            }
            // Directions reuse generateDecorations with directionList as the lookup.
            if (fourView.mDirectionList != null && !TextUtils.isEmpty(generateDecorations(fourView.mDirectionList, directionList))) {
                params.put("directions", generateDecorations(fourView.mDirectionList, directionList));
            }
            if (fourView.mAgeList != null && !TextUtils.isEmpty(generateGardenAges(fourView.mAgeList))) {
                params.put("gardenAgeRanges", generateGardenAges(fourView.mAgeList));
            }
            if (fourView.mEtMinArea != null && !TextUtils.isEmpty(fourView.mEtMinArea.getText().toString()))
                params.put("buildAreaFrom", fourView.mEtMinArea.getText().toString());
            if (fourView.mEtMaxArea != null && !TextUtils.isEmpty(fourView.mEtMaxArea.getText().toString()))
                params.put("buildAreaTo", fourView.mEtMaxArea.getText().toString());

            if (fourView.mEtMinFloor != null && !TextUtils.isEmpty(fourView.mEtMinFloor.getText().toString()))
                params.put("floorFrom", fourView.mEtMinFloor.getText().toString());
            if (fourView.mEtMaxFloor != null && !TextUtils.isEmpty(fourView.mEtMaxFloor.getText().toString()))
                params.put("floorTo", fourView.mEtMaxFloor.getText().toString());
        }
        // A chosen permission tag wins; otherwise inOutPermission is sent as "true" or "false".
        if (!params.containsKey("outsidePermission")) {
            params.put("outsidePermission", inOutPermission ? "true" : "false");
        }
        if (sortBean != null && !defaultSortField) {
            params.put("sortType", sortBean.sort);
            params.put("sortField", sortBean.id);
        }
        //楼盘精确搜索
        if (isSearch && searchMapGarden != null) {
            // Also set by generateParams and the marker requests; putting the same key again keeps
            // one value.
            params.put("gardenIds", searchMapGarden.id);
        }
        return params;
    }


    /**
     * 是否筛选过
     */
    public boolean isFilter() {
        // True when any condition addConditionParams adds beyond its defaults is present, a
        // non-default sort included; loadMapHouseCount uses it to decide whether to toast the
        // filtered count.
        if (twoView != null) {
            if (twoView.mEtMinPrice != null && !TextUtils.isEmpty(twoView.mEtMinPrice.getText().toString())) {
                return true;
            }
            if (twoView.mEtMaxPrice != null && !TextUtils.isEmpty(twoView.mEtMaxPrice.getText().toString())) {
                return true;
            }
        }
        if (threeView != null && threeView.mTagList != null && !TextUtils.isEmpty(generateRoomPattern(threeView.mTagList))) {
            return true;
        }
        if (fourView != null) {
            if ((fourView.mFilterList != null || fourView.mFeatureList != null) && !TextUtils.isEmpty(generateSpecialItems(fourView.mFilterList, fourView.mFeatureList))) {
                return true;
            }
            if (fourView.mPermissionList != null && !TextUtils.isEmpty(generatePermission(fourView.mPermissionList))) {
                return true;
            }
            if (fourView.mPropertyTypeList != null && !TextUtils.isEmpty(generatePropertyTypes(fourView.mPropertyTypeList))) {
                return true;
            }
            if (fourView.mDecorationList != null && !TextUtils.isEmpty(generateDecorations(fourView.mDecorationList, decorationList))) {
                return true;
            }
            if (fourView.mDirectionList != null && !TextUtils.isEmpty(generateDecorations(fourView.mDirectionList, directionList))) {
                return true;
            }
            if (fourView.mAgeList != null && !TextUtils.isEmpty(generateGardenAges(fourView.mAgeList))) {
                return true;
            }
            if (fourView.mEtMinArea != null && !TextUtils.isEmpty(fourView.mEtMinArea.getText().toString())) {
                return true;
            }
            if (fourView.mEtMaxArea != null && !TextUtils.isEmpty(fourView.mEtMaxArea.getText().toString())) {
                return true;
            }
            if (fourView.mEtMinFloor != null && !TextUtils.isEmpty(fourView.mEtMinFloor.getText().toString())) {
                return true;
            }
            if (fourView.mEtMaxFloor != null && !TextUtils.isEmpty(fourView.mEtMaxFloor.getText().toString())) {
                return true;
            }
        }
        if (sortBean != null && !defaultSortField) {
            return true;
        }
        return false;
    }


    /**
     * 点击选中状态
     */
    private void onFilterSet(TextView tvfilter, boolean filter) {
        // The main colour marks an active filter, the 33 colour an idle one.
        if (filter) {
            tvfilter.setTextColor(getResources().getColor(R.color.res_color_main));
        } else {
            tvfilter.setTextColor(getResources().getColor(R.color.res_color_33));
        }
    }


    /**
     * 点击选中状态
     */
    private void onFilterSortSet(ImageButton ibSort, boolean filter) {
        if (filter) {
            ibSort.setImageDrawable(getResources().getDrawable(R.drawable.res_house_list_sort_selected));
        } else {
            ibSort.setImageDrawable(getResources().getDrawable(R.drawable.res_house_list_sort_normal));
        }
    }


    /**
     * 取消选中状态
     */
    private void clearSelectedMenu(View menu) {
        // Run from each popup's dismiss callback: unselects the menu, calls hide on the popup when
        // it implements ViewBaseAction, and sets selectPos back to -1.
        if (menu != null) {
            menu.setSelected(false);
            hideView((Integer) menu.getTag());

            selectPos = -1;
        }
    }


    /**
     * 显示选中状态
     */
    private void showSelectMenu(View menu) {
        // Run from each popup's show callback; the menu's tag is the popup slot.
        if (menu != null) {
            menu.setSelected(true);
            selectPos = (Integer) menu.getTag();
        }
    }

    /**
     * 隐藏筛选框
     */
    private void hideView(int position) {
        // Slots that are null or not a ViewBaseAction are left alone, since instanceof is false
        // for both.
        View popupView = popupViews.get(position);

        if (popupView instanceof ViewBaseAction) {
            ViewBaseAction action = (ViewBaseAction) popupView;
            action.hide();
        }
    }


    /**
     * 是否有选中的tag
     * 不限 为默认不传
     */
    private boolean hasSelectedTag(List<TagBean> tagList) {
        // A null or empty list counts as no selection; 不限 is ignored.
        if (ArrayUtils.isEmpty(tagList)) {
            return false;
        }
        for (TagBean tagBean : tagList) {
            if (tagBean.selected && !TextUtils.equals("不限", tagBean.text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Switches to search mode: the returned garden is sent as gardenIds, outsidePermission
     * defaults to true, and the search icon is highlighted only when a garden came back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //地图页搜索
        if (requestCode == SEARCH_MAP_RC && data != null) {
            isSearch = true;
            isSearchBack = true;
            inOutPermission=true;
            // 获取搜索地址信息
            searchMapGarden = (SearchMapGarden) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);

            if (searchMapGarden != null) {
                ivSearch.setImageDrawable(getResources().getDrawable(R.drawable.icon_map_search_highlight));
            } else {
                ivSearch.setImageDrawable(getResources().getDrawable(R.drawable.icon_map_search));
            }

            onSearchFinish(searchMapGarden);
        }
    }


    /**
     * 处理搜索完成
     */
    private void onSearchFinish(SearchMapGarden mapSearch) {
        // Clears search, garden and cluster markers. With a garden, data reloads at the current
        // view; without one, requestLocation moves the map and the end of that move reloads.
        clearSearchHouseOverlay();
        clearHouseMarkers();
        clearBusinessMarkers();
        //如果有搜索楼盘
        if (mapSearch != null) {
            loadDataByMapZoom();
        } else {
            requestLocation();
        }
    }


    /**
     * Dismisses every shown popup; slots not yet built are null and skipped.
     */
    public void onPressBack() {
        if (popupViews != null) {
            for (BasePopupView popupView : popupViews) {
                if (popupView != null && popupView.isShow()) {
                    popupView.dismiss();
                }
            }
        }
    }


    /**
     * 获取所有门店
     */
    private void getAllStores() {
        // Sends the id of the city whose code equals the logged-in user's city; with no match no
        // cityId is sent. Only a non-empty reply replaces mapStoreList, and markers appear only
        // when the store button is tapped.
        LoginUser loginUser = ServiceComponentUtil.getLoginUser();
        QFBaseOkhttpRequest<List<MapStore>> request = new QFBaseOkhttpRequest<List<MapStore>>(this, UrlConstant.MAP_ALL_STORE) {

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<List<MapStore>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                //按登录人所在城市查询
                if (!cityList.isEmpty()) {
                    for (CityAreaBean cityAreaBean : cityList) {
                        if (TextUtils.equals(cityAreaBean.code, loginUser.cuCity)) {
                            params.put("cityId", cityAreaBean.id);
                            break;
                        }
                    }
                }
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<List<MapStore>> result) {
                if (result.isSucceed() && result.result != null && result.result.size() > 0) {
                    mapStoreList = result.result;
                }
            }

            @Override
            protected void handleException(Throwable ex) {
                super.handleException(ex);
            }
        };
        request.execute();
    }


    /**
     * With isDenied, marker views are inflated here and the map moves to the store at zoom 17. A
     * successful reply always adds the own-store marker. Otherwise, when the user's city maps to a
     * CityLatlngEnum entry, the map moves to that city at zoom 14.
     */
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
                        moveToDesignatedLatLng(currentStorePoint, 17);
                    }

                    setCurrentStoreMarker();
                } else {
                    LoginUser loginUser = ServiceComponentUtil.getLoginUser();
                    CityLatlngEnum cityLatlngEnum = loginUser != null ? CityLatlngEnum.getEnumByValue(loginUser.cuCity) : null;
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
        // A store within 0.000001 degrees of the user's store on both axes is skipped, since that
        // store has its own marker.
        if (mapCurrentStore != null && Math.abs(mapCurrentStore.latitude - mapStore.lat) < LIMIT_ERROR &&
                Math.abs(mapCurrentStore.longitude - mapStore.lon) < LIMIT_ERROR) {
            return;
        }

        //防止重复创建Marker
        if (!allStoreOverlayMap.containsKey(mapStore.id)) {
            // New stores get a marker with the shared icon and type store, which the marker click
            // listener reads back.
            Bundle bundle = new Bundle();
            bundle.putString("type", "store");
            bundle.putSerializable(ExtraConstant.OBJECT_KEY,mapStore);

            LatLng point = new LatLng(mapStore.lat, mapStore.lon);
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
            // isClick swaps in the current-store icon and lifts the marker to the top; otherwise
            // the plain icon comes back. The remove and put under the same id leave the map's
            // contents unchanged.
            if (isClick) {
                Marker curMarker = allStoreOverlayMap.get(mapStore.id);
                curMarker.setIcon(BitmapDescriptorFactory.fromView(currentStoreView));
                allStoreOverlayMap.remove(mapStore.id);
                allStoreOverlayMap.put(mapStore.id, curMarker);
                curMarker.setToTop();
            }
            else {
                //已经添加过的Marker，恢复成普通门店图标
                Marker curMarker = allStoreOverlayMap.get(mapStore.id);
                curMarker.setIcon(BitmapDescriptorFactory.fromView(storeView));
                allStoreOverlayMap.remove(mapStore.id);
                allStoreOverlayMap.put(mapStore.id, curMarker);
            }
        }
    }


    /**
     * Needs mapCurrentStore and currentStoreView set, which is why getCurrentStore(true) inflates
     * views first. Type currentStore routes taps to the own-store branch of the click listener.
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
        // Duration in seconds is divided by 60 with integer division, so 754 s becomes "12". The
        // popup opens only when a store tap is pending.
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            if (result.getRouteLines().size() <= 0) {
                Log.d("route result", "结果数<0");
                return;
            }

            WalkingRouteLine walkingRouteLine = result.getRouteLines().get(0);
            walkDuration = new DecimalFormat("#").format(walkingRouteLine.getDuration() / 60);
            int distance = walkingRouteLine.getDistance();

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
        // Walking and driving are both requested per store tap; whichever succeeds first opens the
        // popup and clears isShowStore, while the other only records its duration. This path also
        // clears isClickCurrentStore before showing.
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            if (result.getRouteLines().size() <= 0) {
                Log.d("route result", "结果数<0");
                return;
            }

            DrivingRouteLine drivingRouteLine = result.getRouteLines().get(0);
            driveDuration = new DecimalFormat("#").format(drivingRouteLine.getDuration() / 60);
            int distance = drivingRouteLine.getDistance();

            if(isShowStore) {
                isShowStore = false;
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


    /**
     * Animates to the point and zoom; when the animation ends, onMapStatusChangeFinish reloads
     * data for the new view.
     */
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

        // Built from the fix's radius, direction and coordinates and applied only when the map
        // holds no location data yet.
        MyLocationData locData = new MyLocationData.Builder().accuracy(loc.getRadius())
                .direction(loc.getDirection()).latitude(loc.getLatitude())
                .longitude(loc.getLongitude()).build();

        new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
        mMapView.getMap().setMyLocationData(locData);
    }


    /**
     * Runs the task on the main looper after the delay; any exception it throws is caught and
     * printed.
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


    /**
     * Registers the map-loaded, status-change, marker-click and map-click listeners.
     */
    private void initMapViewListener() {
        mMapView.getMap().setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                LogUtil.d("地图加载完成准备----移动到中心点");

                // On load the map goes to the last fix at zoom 17, or through requestLocation when
                // there is none; surround entry and a false isRadar skip this.
                if (isRadar && !surroundGardenFirstEnter) {
                    //加载定位
                    if (locationLatLng != null) {
                        moveToDesignatedLatLng(locationLatLng, 17f);
                    } else {
                        requestLocation();
                    }
                }
            }
        });

        mMapView.getMap().setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            /**
             * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
             *
             * @param status 地图状态改变开始时的地图状态
             */
            @Override
            public void onMapStatusChangeStart(MapStatus status) {
                LogUtil.d("地图状态改变开始" + status.target);
            }

            @Override
            public void onMapStatusChangeStart(MapStatus status, int reason) {
            }

            @Override
            public void onMapStatusChange(MapStatus status) {
            }

            /**
             * 地图状态改变结束
             *
             * @param status 地图状态改变结束后的地图状态
             */
            @Override
            public void onMapStatusChangeFinish(MapStatus status) {
                List<PointF> points = new ArrayList<>();
                // During surround entry the outline's map points are reprojected into screen
                // points after each move, because the same coordinates land elsewhere on screen.
                if (surroundGardenFirstEnter && circleLatLngs != null && !circleLatLngs.isEmpty()) {
                    for (LatLng latLng : circleLatLngs) {
                        Point point = mMapView.getMap().getProjection().toScreenLocation(latLng);
                        points.add(new PointF(point.x, point.y));
                    }
                    mapDrawView.points = points;
                }
                LogUtil.d("地图状态改变完成 最后中心点坐标：" + status.target);

                currentMapZoom = (int) status.zoom;

                // Toasts only when zooming further at a bound: last 18 and now 19 shows the
                // maximum toast, last 13 and now 12 the minimum one. Searches stay silent.
                if (currentMapZoom >= mapMaxLocationZoom && currentMapZoom > lastZoom) {
                    if (!isSearch) {
                        ToastHelper.ToastLg("已是最大级别", self);
                    }
                } else if (currentMapZoom <= mapMixLocationZoom && currentMapZoom < lastZoom) {
                    if (!isSearch) {
                        ToastHelper.ToastLg("已是最小级别", self);
                    }
                }
                lastZoom = (int) status.zoom;

                centerLatLng = status.target;

                // Every finished move reloads markers and statistics.
                loadDataByMapZoom();
            }
        });

        // 地图marker点击监听
        mMapView.getMap().setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (marker.getExtraInfo() != null) {
                    final String type = marker.getExtraInfo().getString("type");
                    // A cluster tap clears clusters and either requests that cluster by its id
                    // when it holds one house, or zooms in: 14 or less to 15, 15 or 16 to 17, 17
                    // and up by one level. From 13 the map goes to 15.
                    if ("business".equals(type)) {
                        SearchMapGarden searchMapGarden = (SearchMapGarden) marker.getExtraInfo().getSerializable(ExtraConstant.OBJECT_KEY);

                        currentMapZoom = (int) mMapView.getMap().getMapStatus().zoom;

                        // 清空街道覆盖物
                        clearBusinessMarkers();

                        double lat = marker.getExtraInfo().getDouble("lat");
                        double lng = marker.getExtraInfo().getDouble("lng");
                        LatLng latLng = new LatLng(lat, lng);

                        //如果houseCount只有1个
                        if (searchMapGarden != null && searchMapGarden.houseCount == 1) {
                            // The cluster id goes in as regionId for a cluster-level request.
                            getSearchMapData(false, searchMapGarden.id);
                        } else {
                            if (currentMapZoom <= 14) {
                                moveToDesignatedLatLng(latLng, 15f);
                            } else if (currentMapZoom == 15 || currentMapZoom == 16) {
                                moveToDesignatedLatLng(latLng, 17f);
                            } else {//当前如果是17则17继续加
                                moveToDesignatedLatLng(latLng, currentMapZoom + 1);
                            }
                        }
                    } else if ("garden".equals(type)) {
                        double lat = marker.getExtraInfo().getDouble("lat");
                        double lng = marker.getExtraInfo().getDouble("lng");
                        LatLng latLng = new LatLng(lat, lng);
                        SearchMapGarden mapGarden = (SearchMapGarden) marker.getExtraInfo().getSerializable(ExtraConstant.OBJECT_KEY);

                        // Toggles the selection; when a garden stays checked, walking and driving
                        // routes are requested from the fix to it.
                        houseMakerClick(marker, mapGarden, latLng);

                        //计算房源到点击小区的 步行,驾车的距离和时间
                        if (checkedMapGarden != null) {
                            switchToWalk(mRouteSearch, new LatLng(checkedMapGarden.latitude, checkedMapGarden.longitude));
                            switchToDrive(mRouteSearch, new LatLng(checkedMapGarden.latitude, checkedMapGarden.longitude));
                        }
                    } else if (TextUtils.equals("store", type)) {
                        // Keeps the previous store so its icon can be restored; the popup opens
                        // from the route result, not here.
                        lastMapClickStore = mapClickStore;
                        mapClickStore = (MapStore) marker.getExtraInfo().getSerializable(ExtraConstant.OBJECT_KEY);

                        //判断时步行距离还是驾乘
                        isWalk = BaiduMapUtil.getDistance(new LatLng(mapClickStore.lat, mapClickStore.lon), locationLatLng) <= 1000;
                        isShowStore = true;
                        switchToWalk(mRouteSearch, new LatLng(mapClickStore.lat, mapClickStore.lon));
                        switchToDrive(mRouteSearch, new LatLng(mapClickStore.lat, mapClickStore.lon));
                    } else if (TextUtils.equals("currentStore", type)) {
                        // The own store is wrapped in a MapStore so the popup and route searches
                        // treat it like any other store.
                        mapClickStore = new MapStore(mapCurrentStore.id, mapCurrentStore.name, mapCurrentStore.phone, mapCurrentStore.address, mapCurrentStore.latitude, mapCurrentStore.longitude);
                        //判断时步行距离还是驾乘
                        isWalk = BaiduMapUtil.getDistance(new LatLng(mapClickStore.lat, mapClickStore.lon), locationLatLng) <= 1000;
                        isShowStore = true;
                        isClickCurrentStore = true;
                        switchToWalk(mRouteSearch, new LatLng(mapClickStore.lat, mapClickStore.lon));
                        switchToDrive(mRouteSearch, new LatLng(mapClickStore.lat, mapClickStore.lon));
                    }
                }
                return false;
            }
        });

        // 地图空白处点击监听
        mMapView.getMap().setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap on empty map collapses an expanded house sheet and a half or fully open
                // garden sheet.
                if (houseSlideLayout != null && houseSlideLayout.arriveTop()) {
                    houseSlideLayout.scroll2BottomImmediate();
                }
                if (gardenSlideLayout != null && (gardenSlideLayout.arriveHalf || gardenSlideLayout.arriveTop)) {
                    gardenSlideLayout.scroll2BottomImmediate();
                }
            }

            @Override
            public void onMapPoiClick(MapPoi poi) {
            }
        });
    }


    /**
     * Route from the last fix; the destination comes from the caller, and the results go to the
     * search's listener.
     */
    private void switchToWalk(RoutePlanSearch routeSearch, LatLng destln) {
        PlanNode startNode = PlanNode.withLocation(locationLatLng);
        PlanNode endNode = PlanNode.withLocation(destln);
        routeSearch.walkingSearch(new WalkingRoutePlanOption().from(startNode).to(endNode));
    }


    private void switchToDrive(RoutePlanSearch routeSearch, LatLng destln) {
        PlanNode startNode = PlanNode.withLocation(locationLatLng);
        PlanNode endNode = PlanNode.withLocation(destln);
        routeSearch.drivingSearch((new DrivingRoutePlanOption())
                .from(startNode).to(endNode));
    }



    /**
     * Tapping the checked garden again deselects it, restores its plain icon and shows the house
     * sheet. Tapping another fetches its detail, closes the store popup, puts the plain background
     * on the old checked marker, highlights this one, shows the garden sheet, loads its houses and
     * requests a route.
     */
    private void houseMakerClick(Marker marker, SearchMapGarden mapGarden, LatLng latLng) {
        if (null != checkedMapGarden && TextUtils.equals(checkedMapGarden.id, mapGarden.id)) {
            checkedMapGarden = null;
            checkedGardenMarker = null;
            gardenSlideLayout.setVisibility(View.GONE);

            //小区设置未选中的图标
            setHouseClickMarkerByStatus(marker, mapGarden, latLng, normalHouseMarkerZindex);
            showGardenHeader(false);
        } else {
            queryGardenDetail(mapGarden);
            dissMissStorePopWindow();
            checkedMapGarden = mapGarden;

            if (null != checkedGardenMarker) {
                gardenCountPriceView.setBackgroundResource(R.drawable.qf_icon_house_count_price);
                checkedGardenMarker.setIcon(BitmapDescriptorFactory.fromView(gardenCountPriceView));
            }

            checkedGardenMarker = setHouseClickMarkerByStatus(marker, mapGarden, latLng, checkedHouseMarkerZindex);
            checkedGardenMarker.setToTop();
            showGardenHeader(true);

            //加载房源数据
            loadGardenHouseList();
            //以点击小区楼为中心点计算
            calcDitinceDuration(new LatLng(mapGarden.latitude, mapGarden.longitude));
        }
    }


    /**
     * The header is filled only after a successful detail reply; the sheet is already shown by
     * then.
     */
    private void queryGardenDetail(SearchMapGarden mapGarden) {
        QFBaseOkhttpRequest request = new QFBaseOkhttpRequest<MapGardenDetailBean>(this, UrlConstant.MAP_QUERY_GARDEN_DETAIL) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<MapGardenDetailBean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<>();
                parms.put("id", mapGarden.id);
                return parms;
            }

            @Override
            protected void onNormalResult(ReturnResult<MapGardenDetailBean> data) {
                super.onNormalResult(data);
                if (data.isSucceed() && data.result != null) {
                    setGardenMapHeader(mapGarden, data.result);
                }
            }
        };
        request.execute();
    }



    /**
     * 按距离选择步行或驾车路线，1000米以内为步行
     *
     * @param latLng
     */
    private void calcDitinceDuration(LatLng latLng) {
        // Beyond 1000 m only a driving route is requested, and within that only a walking route,
        // so exactly one search runs per selected garden; with no location fix yet, none runs.
        if (locationLatLng == null) return;
        // Exactly 1000 m still counts as walking; 1001 m drives.
        boolean isDriving = BaiduMapUtil.getDistance(latLng, locationLatLng) > 1000;

        if (isDriving)
            switchToDrive(mGardenRouteSearch, latLng);
        else switchToWalk(mGardenRouteSearch, latLng);
    }

    /**
     * 设置点击小区的marker切换状态
     *
     * @param marker             覆盖物
     * @param mapGarden          楼栋数据实体
     * @param latLng             坐标
     * @param houseMarkerZindex  1 未被选中  2 被选中
     */
    private Marker setHouseClickMarkerByStatus(Marker marker, SearchMapGarden mapGarden, LatLng latLng, int houseMarkerZindex) {
        // Restyles an existing marker in place through the shared view; with a null garden the
        // marker is returned unchanged.
        Bundle bundle = new Bundle();
        bundle.putString("type", "garden");
        bundle.putSerializable(ExtraConstant.OBJECT_KEY, mapGarden);
        if (latLng != null) {
            bundle.putDouble("lat", latLng.latitude);
            bundle.putDouble("lng", latLng.longitude);
        }
        if (houseMarkerZindex == normalHouseMarkerZindex) {
            gardenCountPriceView.setBackgroundResource(R.drawable.qf_icon_house_count_price);
        } else {
            gardenCountPriceView.setBackgroundResource(R.drawable.qf_icon_house_count_price_checked);
        }
        TextView tvNameCount = gardenCountPriceView.findViewById(R.id.tvNameCount);
        TextView tvPrice = gardenCountPriceView.findViewById(R.id.tvPrice);
        if (mapGarden != null) {
            // The count suffix appears only for a positive count, such as a six-character name
            // followed by "(12套)".
            tvNameCount.setText(formatGardenName(mapGarden.name) + (mapGarden.houseCount > 0 ? ("(" + mapGarden.houseCount + "套)") : ""));
            if (isSale()) {
                tvPrice.setVisibility(View.VISIBLE);
                // Sale markers show the guide price when positive, otherwise the plain price; rent
                // markers hide the price.
                tvPrice.setText(getFormatPrice(mapGarden.guidePrice != null && mapGarden.guidePrice > 0 ? mapGarden.guidePrice : mapGarden.price));
            } else {
                tvPrice.setVisibility(View.GONE);
            }
            marker.setIcon(BitmapDescriptorFactory.fromView(gardenCountPriceView));
        }
        return marker;
    }


    /**
     * 设置显示密集点状态
     *
     * @param mapGarden          楼栋数据实体
     * @param latLng             坐标
     * @param houseMarkerZindex  1 未被选中  2 被选中
     */
    private Marker setHouseMarkerByStatus(SearchMapGarden mapGarden, LatLng latLng, int houseMarkerZindex) {
        // Adds a new marker at latLng with type garden and coordinates in its extras; a checked
        // style also records it as checkedGardenMarker. A null garden adds nothing and returns
        // null.
        Bundle bundle = new Bundle();
        bundle.putString("type", "garden");
        bundle.putSerializable(ExtraConstant.OBJECT_KEY, mapGarden);
        bundle.putDouble("lat", latLng.latitude);
        bundle.putDouble("lng", latLng.longitude);
        if (houseMarkerZindex == normalHouseMarkerZindex) {
            gardenCountPriceView.setBackgroundResource(R.drawable.qf_icon_house_count_price);
        } else {
            gardenCountPriceView.setBackgroundResource(R.drawable.qf_icon_house_count_price_checked);
        }
        Marker houseMarker = null;
        TextView tvNameCount = gardenCountPriceView.findViewById(R.id.tvNameCount);
        TextView tvPrice = gardenCountPriceView.findViewById(R.id.tvPrice);
        if (mapGarden != null) {
            tvNameCount.setText(formatGardenName(mapGarden.name) + (mapGarden.houseCount > 0 ? ("(" + mapGarden.houseCount + "套)") : ""));
            if (isSale()) {
                tvPrice.setVisibility(View.VISIBLE);
                tvPrice.setText(getFormatPrice(mapGarden.guidePrice != null && mapGarden.guidePrice > 0 ? mapGarden.guidePrice : mapGarden.price));
            } else {
                tvPrice.setVisibility(View.GONE);
            }
            BitmapDescriptor district = BitmapDescriptorFactory.fromView(gardenCountPriceView);
            houseMarker = (Marker) mMapView.getMap().addOverlay(new MarkerOptions().position(latLng).icon(district).title(mapGarden.name).extraInfo(bundle));
            if (houseMarkerZindex == checkedHouseMarkerZindex) {
                checkedGardenMarker = houseMarker;
            }
        }
        return houseMarker;
    }


    /**
     * Names longer than 6 characters are cut to 6 plus "...", so an 8-character name keeps its
     * first 6. Null or empty gives null.
     */
    private String formatGardenName(String name) {
        String str = null;
        if (!TextUtils.isEmpty(name)) {
            if (name.length() > 6) {
                str = name.substring(0, 6) + "...";
            } else {
                str = name;
            }
        }
        return str;
    }


    /**
     * Below 10000 the raw value is shown per ㎡, so 8500.0 gives "8500.0元/㎡"; 0 and null give 暂无.
     * From 10000 it is divided by 10000 and kept to one decimal: 25600 gives "2.6万/㎡".
     */
    public String getFormatPrice(Double price) {
        if (price == null || price < 10000) {
            if (price != null) {
                if (price != 0) {
                    return price + "元/㎡";
                } else {
                    return "暂无";
                }
            } else {
                return "暂无";
            }
        }
        StringBuffer stringBuffer = new StringBuffer();
        DecimalFormat decimalFormat = new DecimalFormat("#.#");//数据格式化
        stringBuffer.append(decimalFormat.format(price / 10000));
        stringBuffer.append("万/㎡");
        return stringBuffer.toString();
    }



    /**
     * 根据地图缩放级别，动态加载数据
     */
    private void loadDataByMapZoom() {

        // Statistics first, then search markers cleared, then markers: zoom 17 and up asks for
        // gardens, below for clusters, so 16.8 draws clusters.
        loadStatisticsList();

        LogUtil.d("当前缩放级别：" + mMapView.getMap().getMapStatus().zoom);
        clearSearchHouseOverlay();
        getSearchMapData(mMapView.getMap().getMapStatus().zoom >= 17, null);
    }


    /**
     * Skipped while drawing; onMapDataDrawFinish then refreshes the header and list from the drawn
     * result instead.
     */
    private void loadStatisticsList() {
        if (isDrawing) return;
        //1、获取房源总数量
        loadMapHouseCount();
        //2、获取房源统计列表
        loadMapHouseList();
    }


    /**
     * 加载可视范围内的房源数量
     */
    private void loadMapHouseCount() {
        // Before the map has a projection no count is requested.
        if (mMapView.getMap().getProjection() == null) {
            return;
        }
        QFBaseOkhttpRequest<MapHouseCount> mapHouseCountReq = new QFBaseOkhttpRequest<MapHouseCount>(this, UrlConstant.MAP_SEARCH_COUNT) {

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<MapHouseCount>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                // Same clamp to 12 as the other requests; the parameters mirror the marker request
                // so count and markers agree.
                currentMapZoom = (int) (mMapView.getMap().getMapStatus().zoom);
                if (currentMapZoom <= 12) {
                    currentMapZoom = 12;
                }
                Map<String, String> map = new HashMap<>();
                map.put("level", "LEVEL" + currentMapZoom);
                if (!isSearch) {
                    map.put("isRangeSearch", "true");
                }
                if (TextUtils.equals("SALE", houseState)) {
                    map.put("tab", "APP_ALL_SALE");
                } else {
                    map.put("tab", "APP_ALL_RENT");
                }
                if (!TextUtils.isEmpty(selectRegionId)) {
                    map.put("regionId", selectRegionId);
                } else {
                    map = addScrennParams(map);
                }
                map = addConditionParams(map);
                if (isDrawing) {
                    if (circleLatLngs != null && circleLatLngs.size() > 0) {
                        map.put("polygon", generatePolygon());
                    }
                }
                if (isSearch) {
                    if (searchMapGarden != null) {
                        map.put("gardenIds", searchMapGarden.id);
                    }
                }
                return map;
            }

            @Override
            protected void onNormalResult(ReturnResult<MapHouseCount> result) {
                // Sale shows sale plus rentSale, rent shows rent plus rentSale, nulls counted as
                // 0: sale 120 and rentSale 30 give 150. The filtered-count toast needs both parts
                // non-null with a positive sum; otherwise the empty toast shows.
                if (result.result != null) {
                    if (TextUtils.equals("SALE", houseState)) {
                        setMapDataHeader("\u53ef\u89c6", (result.result.sale != null ? result.result.sale : 0)
                                + (result.result.rentSale != null ? result.result.rentSale : 0));
                        if (isFilter()) {
                            if (result.result.sale != null && result.result.rentSale != null
                                    && result.result.sale + result.result.rentSale > 0) {
                                ToastHelper.ToastSht(getString(R.string.query_filter_house_count, result.result.sale + result.result.rentSale), getApplication());
                            } else {
                                ToastHelper.ToastSht(getString(R.string.query_filter_house_count_empty), getApplication());
                            }
                        }
                    } else {
                        setMapDataHeader("\u53ef\u89c6", (result.result.rent != null ? result.result.rent : 0)
                                + (result.result.rentSale != null ? result.result.rentSale : 0));
                        if (isFilter()) {
                            if (result.result.rent != null && result.result.rentSale != null
                                    && result.result.rent + result.result.rentSale > 0) {
                                ToastHelper.ToastSht(getString(R.string.query_filter_house_count, result.result.rent + result.result.rentSale), getApplication());
                            } else {
                                ToastHelper.ToastSht(getString(R.string.query_filter_house_count_empty), getApplication());
                            }
                        }
                    }
                } else {
                    // A reply without a result shows an error toast and leaves the header as it
                    // was.
                    ToastHelper.ToastLg("\u52a0\u8f7d\u51fa\u9519", self);
                }
            }

            @Override
            protected void handleException(Throwable ex) {
                super.handleException(ex);
            }
        };
        mapHouseCountReq.execute();
    }


    /**
     * 根据房源、楼盘的选择加载对应的列表数据
     */
    private void loadMapHouseList() {
        // The entry type is set before reloading so rows render for the current tab.
        houseHelper.getmAdapter().reset();
        ((QFHouseListAdapter) houseHelper.getmAdapter()).setEntryType(houseState);
        houseHelper.setListView();
    }


    private void loadGardenHouseList() {
        gardenHelper.getmAdapter().reset();
        ((QFGardenListAdapter) gardenHelper.getmAdapter()).setEntryType(houseState);
        gardenHelper.setListView();
    }


    /**
     * 地图房源页头
     */
    private void setMapDataHeader(String type, int houseCount) {
        // Highlights the count: the type label is 2 characters and the fixed text before the
        // number 4, so the span starts at 6; a count of 150 spans 6 to 9.
        SpannableString spannableAddress;
        if (TextUtils.equals("SALE", houseState)) {
            spannableAddress = new SpannableString(type + "\u8303\u56f4\u5185\u5171" + houseCount + "\u5957\u5728\u552e\u76d8");
        } else {
            spannableAddress = new SpannableString(type + "\u8303\u56f4\u5185\u5171" + houseCount + "\u5957\u5728\u79df\u76d8");
        }
        spannableAddress.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.res_color_main)), 6, String.valueOf(houseCount).length() + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        houseHeaderText.setText(spannableAddress);
    }


    /**
     * 地图房源数据绘制完成
     */
    private void onMapDataDrawFinish() {
        // While drawing, the header shows the outline's house count and the list reloads, since
        // loadStatisticsList is skipped then.
        if (isDrawing) {
            setMapDataHeader("\u753b\u5708", mapCircleModel != null ? mapCircleModel.houseCount : 0);
            loadMapHouseList();
        }
    }


    /**
     * Exactly one of the two sheets is visible at a time.
     */
    private void showGardenHeader(boolean isShow) {
        houseSlideLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
        gardenSlideLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    private void setGardenMapHeader(SearchMapGarden mapGarden, MapGardenDetailBean mapGardenDetailBean) {
        /**
         * 设置头部的标题、点击事件及描述
         */
        gardenHeaderText.setTag(mapGarden);
        // With a null garden the header keeps its old text and only loses its click listener.
        if (mapGarden != null) {
            gardenHeaderText.setText(mapGarden.name);
            gardenHeaderText.setOnClickListener(this);
            String desc;
            if (TextUtils.equals("SALE", houseState)) {
                // Sale shows the guide price line, rent hides it; the description uses the same
                // template with a different tab word.
                desc = String.format(getString(R.string.map_garden_desc_no_price), "\u552e", mapGarden.houseCount);
                gardenPriceText.setVisibility(View.VISIBLE);
                SpannableString sGuidePrice = new SpannableString("\u653f\u5e9c\u6307\u5bfc\u5747\u4ef7\uff1a" + getFormatPrice(mapGarden.guidePrice));
                //暂无指导价时置灰
                if (TextUtils.equals("\u6682\u65e0", sGuidePrice)) {
                    gardenPriceText.setTextColor(getResources().getColor(R.color.res_color_99));
                } else {
                    gardenPriceText.setTextColor(getResources().getColor(R.color.res_color_F56C60));
                }

                //标签置灰，价格标红
                sGuidePrice.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.res_color_99)), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The first 7 characters, the label, are grey and the price after them red.
                sGuidePrice.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.res_color_F56C60)), 7, sGuidePrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                gardenPriceText.setText(sGuidePrice);

            } else {
                gardenPriceText.setVisibility(View.GONE);
                desc = String.format(getString(R.string.map_garden_desc_no_price), "\u79df", mapGarden.houseCount);
            }
            StringBuilder sbPropertyName = new StringBuilder();
            // Property type names are joined with the separator in the else branch; with none,
            // only the description is shown.
            if (!ArrayUtils.isEmpty(mapGardenDetailBean.propertyTypeNames)) {
                for (int i = 0; i < mapGardenDetailBean.propertyTypeNames.size(); i++) {
                    final String propertyName = mapGardenDetailBean.propertyTypeNames.get(i);
                    if (i == 0) {
                        sbPropertyName.append(propertyName);
                    } else {
                        sbPropertyName.append("\u3001" + propertyName);
                    }

                }
            }

            if (!TextUtils.isEmpty(sbPropertyName)) {
                gardenDescText.setText(sbPropertyName.toString() + " | " + desc);
            } else {
                gardenDescText.setText(desc);
            }
        } else {
            gardenHeaderText.setOnClickListener(null);
        }
    }


    /**
     * 地图房源数据管理
     */
    private void getSearchMapData(boolean isSearchHouse, final String regionId) {
        // Each call first clears garden, cluster, search and checked markers, then requests;
        // isSearchHouse chooses garden-level or cluster-level handling of the reply.
        clearHouseMarkers();
        clearBusinessMarkers();
        clearSearchHouseOverlay();
        clearCheckedGardenMarker();
        isDrawFinish = false;
        isSwitchSaleent = false;
        currentMapZoom = (int) (mMapView.getMap().getMapStatus().zoom);
        if (currentMapZoom <= 12) {
            currentMapZoom = 12;
        }
        try {
            new QFBaseOkhttpRequest<ArrayList<SearchMapGarden>>(this, UrlConstant.MAP_SEARCH_MAP) {

                @Override
                protected HttpMethod getHttpMethod() {
                    return HttpMethod.GET;
                }

                @Override
                public Type getParseType() {
                    return new TypeToken<ReturnResult<ArrayList<SearchMapGarden>>>() {
                    }.getType();
                }

                @Override
                public Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<>();
                    map.put("level", "LEVEL" + currentMapZoom);
                    if (!isSearch) {
                        map.put("isRangeSearch", "true");
                    }
                    if (TextUtils.equals("SALE", houseState)) {
                        map.put("tab", "APP_ALL_SALE");
                    } else {
                        map.put("tab", "APP_ALL_RENT");
                    }
                    // regionId priority: the explicit argument, then the selected region, then the
                    // screen bounds.
                    if (!TextUtils.isEmpty(regionId)) {
                        map.put("regionId", regionId);
                    } else if (!TextUtils.isEmpty(selectRegionId)) {
                        map.put("regionId", selectRegionId);
                    } else {
                        map = addScrennParams(map);
                    }
                    map = addConditionParams(map);
                    if (isDrawing) {
                        if (circleLatLngs != null && circleLatLngs.size() > 0) {
                            map.put("polygon", generatePolygon());
                        }
                    }
                    if (isSearch) {
                        if (searchMapGarden != null) {
                            map.put("gardenIds", searchMapGarden.id);
                        }
                    }
                    return map;
                }

                @Override
                protected void onNormalResult(ReturnResult<ArrayList<SearchMapGarden>> result) {
                    //中心搜索楼盘/房源
                    if (isSearchHouse) {
                        ArrayList<SearchMapGarden> mapGardenList = result.result;
                        if (!result.isSucceed() || mapGardenList == null || mapGardenList.size() <= 0) {
                            // An empty garden reply on the first location moves to the user's
                            // store; later empty replies show the house sheet when the tab
                            // changed.
                            if (isFirstLocation) {
                                if (mapCurrentStore != null) {
                                    ToastHelper.ToastLg("\u5f53\u524d\u6240\u5728\u5b9a\u4f4d\u65e0\u623f\u6e90\uff0c3s\u540e\u4e3a\u60a8\u8df3\u8f6c\u6240\u5728\u5e97\u94fa", QfHouseMapActivity.this);
                                    LatLng target = new LatLng(mapCurrentStore.latitude, mapCurrentStore.longitude);
                                    moveToDesignatedLatLng(target, 17.0F);
                                }
                            } else {
                                if (!TextUtils.equals(lastHouseState, houseState)) {
                                    lastHouseState = houseState;
                                    showGardenHeader(false);
                                }
                            }
                            /** 画圈搜索 */
                            if (isDrawing) {
                                // Runs with the empty list so the drawing model exists and the
                                // nothing-found toast can fire.
                                addHouseMark(mapGardenList);
                            }
                            /** 搜索 */
                            if (isSearch) {
                                ToastHelper.ToastLg("\u672a\u627e\u5230\u7b26\u5408\u6761\u4ef6\u7684\u623f\u6e90", self);
                            }
                            /**
                             * 重置搜索返回标记
                             */
                            if (isSearchBack) {
                                isSearchBack = false;
                            }
                        } else {
                            addHouseMark(mapGardenList);
                            if (!TextUtils.equals(lastHouseState, houseState)) {
                                lastHouseState = houseState;
                            }
                            // The first garden returned becomes searchMapGarden, even outside
                            // search mode.
                            searchMapGarden = mapGardenList.get(0);
                            if (isSearch) {
                                if (searchMapGarden != null) {
                                    ToastHelper.ToastSht(getString(R.string.query_house_count, searchMapGarden.houseCount), getApplication());
                                    // Only a reply right after returning from search moves the map
                                    // to the garden; isSearchBack is cleared just after.
                                    if (isSearchBack) {
                                        moveToDesignatedLatLng(new LatLng(searchMapGarden.latitude, searchMapGarden.longitude), 17);
                                    }
                                }
                            }
                            if (isSearchBack) {
                                isSearchBack = false;
                            }
                        }
                        // Cleared after the first garden-level reply, success or not.
                        isFirstLocation = false;
                        onMapDataDrawFinish();
                    } else {
                        /** 聚合圈请求 **/
                        ArrayList<SearchMapGarden> mapBusinessHouseList = result.result;
                        if (!result.isSucceed() || mapBusinessHouseList == null || mapBusinessHouseList.size() <= 0) {
                            LogUtil.d("\u672c\u5c4f\u5e55\u5bf9\u5e94\u7684\u7ecf\u7eac\u5ea6\u8303\u56f4\u5185\u6ca1\u6709\u641c\u7d22\u5230\u805a\u5408\u5708\u623f\u6e90\u6570");
                            /** 显示聚合圈 */
                            addBusinessMark(mapBusinessHouseList);
                        } else {
                            // A single cluster holding one house zooms to it at 17, so the next
                            // load becomes garden-level.
                            if (mapBusinessHouseList.size() == 1 && mapBusinessHouseList.get(0).houseCount == 1) {
                                SearchMapGarden singleGarden = mapBusinessHouseList.get(0);
                                LatLng target = new LatLng(singleGarden.latitude, singleGarden.longitude);
                                moveToDesignatedLatLng(target, 17.0F);
                            } else {
                                /**
                                 * 添加聚合圈标记
                                 */
                                addBusinessMark(mapBusinessHouseList);
                            }
                        }
                        /**
                         * 关于地图聚合的结束标识
                         */
                        onMapDataDrawFinish();
                    }
                }

                @Override
                protected void handleException(Throwable ex) {
                    super.handleException(ex);
                    // When the error text contains the literal in this condition while drawing,
                    // the draw view is shown again and the outline cleared so a new one can be
                    // drawn.
                    if (ex != null && ex.toString().contains("\u56fe\u5f62\u4e0d\u89c4\u5219")) {
                        if (isDrawing) {
                            mapDrawView.setVisibility(View.VISIBLE);
                            clearDrawOverlay();
                        }
                    }
                    // Failure also ends first-location handling and refreshes the drawing header.
                    isFirstLocation = false;
                    onMapDataDrawFinish();
                }
            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds garden markers inside the outline, counting each garden id once into the drawing model.
     * A garden without coordinates ends the whole method, skipping later gardens and the toast
     * check. A garden already in houseOverlayMap is not drawn again.
     */
    private void addHouseMark(ArrayList<SearchMapGarden> mapGardenList) {
        if (isDrawing && mapCircleModel == null) {
            mapCircleModel = new CommonModelWrapper.MapCircleModel();
            mapCircleModel.gardenIds = new ArrayList<>();
        }
        if (mapGardenList != null && mapGardenList.size() > 0) {
            for (int i = 0; i < mapGardenList.size(); i++) {
                SearchMapGarden mapGarden = mapGardenList.get(i);
                if (mapGarden.latitude == null || mapGarden.longitude == null) {
                    return;
                }
                LatLng latLng = new LatLng(mapGarden.latitude, mapGarden.longitude);
                if (isInsideDrawedCircle(latLng)) {
                    if (isDrawing) {
                        if (mapCircleModel == null) {
                            mapCircleModel = new CommonModelWrapper.MapCircleModel();
                        }
                        if (mapCircleModel.gardenIds == null) {
                            mapCircleModel.gardenIds = new ArrayList<>();
                        }
                        if (!mapCircleModel.gardenIds.contains(mapGarden.id)) {
                            mapCircleModel.gardenIds.add(mapGarden.id);
                            mapCircleModel.gardenCount++;
                            mapCircleModel.houseCount += mapGarden.houseCount;
                        }
                    }
                    if (houseOverlayMap.containsKey(mapGarden.id)) {
                        LogUtil.d(mapGarden.name + "\u6807\u8bb0\u5df2\u7ecf\u5b58\u5728");
                    } else {
                        Marker houseOverlay;
                        // The checked garden keeps its checked style when markers are redrawn, and
                        // setHouseMarkerByStatus points checkedGardenMarker at the new marker.
                        if (checkedMapGarden != null && TextUtils.equals(checkedMapGarden.id, mapGarden.id)) {
                            houseOverlay = setHouseMarkerByStatus(mapGarden, latLng, checkedHouseMarkerZindex);
                        } else {
                            houseOverlay = setHouseMarkerByStatus(mapGarden, latLng, normalHouseMarkerZindex);
                        }
                        if (!houseOverlayMap.containsKey(mapGarden.id)) {
                            houseOverlayMap.put(mapGarden.id, houseOverlay);
                        }
                        if (isDrawing && !circleHouseOverlayMap.containsKey(mapGarden.id)) {
                            circleHouseOverlayMap.put(mapGarden.id, houseOverlay);
                        }
                    }
                }
            }
        }
        // While drawing, the toast fires when no garden marker and no circle cluster marker
        // exists.
        if (isDrawing) {
            if (houseOverlayMap.isEmpty() && circleBusinessOverlayMap.isEmpty()) {
                ToastHelper.ToastLg("\u6ca1\u6709\u627e\u5230\u76f8\u5e94\u623f\u6e90", QfHouseMapActivity.this);
            }
        }
    }


    //判断点是否在已经画好的圈内，手势事件是否有效,没有画好，点击事件都有效
    public boolean isInsideDrawedCircle(LatLng latLng) {
        // Outside drawing every point passes. While drawing, non-positive latitude or longitude is
        // rejected, and the polygon test runs only with the panel visible and an outline present;
        // otherwise the point passes.
        if (!isDrawing) {
            return true;
        }
        if (latLng.latitude <= 0 || latLng.longitude <= 0) {
            return false;
        }
        LatLng ptmp = new LatLng(latLng.latitude, latLng.longitude);
        if (mapDrawPanelContainer.getVisibility() == View.VISIBLE) {
            if (circleLatLngs != null && circleLatLngs.size() > 0 &&
                    !MapUtil.InsidePolygon1(circleLatLngs, ptmp.latitude, ptmp.longitude)) {
                return false;
            }
        }
        return true;
    }


    /**
     * Writes "lng lat" pairs joined by commas: points (30.1, 120.1) and (30.2, 120.2) give "120.1
     * 30.1,120.2 30.2,120.1 30.1".
     */
    private String generatePolygon() {
        StringBuffer polygon = new StringBuffer();
        // Appends the first vertex again to a copy so the ring is closed; the drawn points stay as
        // they are, and an empty list throws here.
        List<LatLng> littleCircleLatLngs = new ArrayList<>(this.littleCircleLatLngs);
        littleCircleLatLngs.add(littleCircleLatLngs.get(0));
        for (int i = 0; i < littleCircleLatLngs.size(); i++) {
            LatLng latLng = littleCircleLatLngs.get(i);
            if (i == littleCircleLatLngs.size() - 1) {
                polygon.append(latLng.longitude + " " + latLng.latitude);
            } else {
                polygon.append(latLng.longitude + " " + latLng.latitude + ",");
            }
        }
        return polygon.toString();
    }


    /**
     * Like addHouseMark but for clusters: a cluster without coordinates stops the loop, yet the
     * toast check still runs. Markers are keyed by list position and put in both cluster maps.
     */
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
                        if (!mapCircleModel.gardenIds.contains(mapBusinessHouse.id)) {
                            mapCircleModel.gardenIds.add(mapBusinessHouse.id);
                            mapCircleModel.gardenCount += mapBusinessHouse.houseCount;
                            mapCircleModel.houseCount += mapBusinessHouse.houseCount;
                        }
                    }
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
        if (isDrawing && businessOverlayMap.isEmpty() && circleHouseOverlayMap.isEmpty()) {
            ToastHelper.ToastLg("没有找到相应房源", this);
        }
    }


    /**
     * Renders the shared cluster view: counts above 10000 read 9999+套, so 10001 shows that while
     * 10000 shows 10000套. Type business and coordinates go in the extras for the click listener.
     */
    private Marker setBusinessMarker(SearchMapGarden mapBusinessHouse, LatLng latLng) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "business");
        bundle.putSerializable(ExtraConstant.OBJECT_KEY, mapBusinessHouse);
        bundle.putDouble("lat", latLng.latitude);
        bundle.putDouble("lng", latLng.longitude);
        TextView tvName = (TextView) circleItemImg.findViewById(R.id.tvName);
        TextView tvCount = (TextView) circleItemImg.findViewById(R.id.tvCount);
        tvCount.setText(String.valueOf(mapBusinessHouse.houseCount > 10000 ? "9999+套" : mapBusinessHouse.houseCount + "套"));
        tvName.setText(mapBusinessHouse.name);

        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(circleItemImg);
        Marker marker = (Marker) mMapView.getMap().addOverlay(new MarkerOptions()
                .position(latLng)
                .icon(bitmapDescriptor)
                .title(String.valueOf(mapBusinessHouse.houseCount))
                .extraInfo(bundle));
        return marker;
    }


    /**
     * Recycles each icon before removing its marker, then empties the map; the clear methods below
     * follow the same pattern.
     */
    public void clearHouseMarkers() {
        for (Marker marker : houseOverlayMap.values()) {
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
        // storeBitmapDescriptor is set to null because its bitmap was recycled with the markers;
        // the next store marker builds a new one.
        for (Marker marker : allStoreOverlayMap.values()) {
            marker.getIcon().recycle();
            marker.remove();
        }
        allStoreOverlayMap.clear();
        storeBitmapDescriptor = null;
    }


    private void clearCurrentStoreMarker() {
        if (currentStoreMarker != null) {
            currentStoreMarker.getIcon().recycle();
            currentStoreMarker.remove();
        }
    }


    /**
     * Only recycles and removes; callers that want no selection set checkedGardenMarker to null
     * themselves.
     */
    protected void clearCheckedGardenMarker() {
        if (checkedGardenMarker != null) {
            checkedGardenMarker.getIcon().recycle();
            checkedGardenMarker.remove();
        }
    }


    /**
     * Centres at zoom 17 when not already there, clears markers and selection, hides menus and
     * sheets, and shows the drawing panel. Markers are cleared once more after isDrawing turns on,
     * so nothing from a previous outline stays.
     */
    public void drawCircle() {
        //画圈地图缩放到17级
        currentMapZoom = (int) mMapView.getMap().getMapStatus().zoom;
        if (currentMapZoom != 17) {
            moveToDesignatedLatLng(centerLatLng, 17);
        }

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


    /**
     * Restores the normal UI, drops the drawing model, overlays and circle markers, then reloads
     * the whole visible area.
     */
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


    /**
     * Starts drawing again, hides the redo button and clears the previous outline.
     */
    public void drawCircleAfresh() {
        drawCircle();
        rlDrawAfresh.setVisibility(View.GONE);
        clearDrawOverlay();
    }


    /**
     * Enters drawing and adds a 1000 m circle around the point; its outline points are then handed
     * to the draw view as if drawn by hand.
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
     * Takes 60 points, one every 6 degrees from 0 to 354, on a screen circle around the point with
     * a radius from metersToRadius, and passes them to the draw view.
     */
    public void getCirclePoints(LatLng latLng, int radius) {
        Point point = mMapView.getMap().getProjection().toScreenLocation(latLng);
        int radiusPx = metersToRadius(radius, latLng.latitude);
        ArrayList<LatLng> lls = new ArrayList<>();
        ArrayList<PointF> pointFs = new ArrayList<>();
        for (int angle = 0; angle < 360; angle += 6) {
            int x = (int) (point.x + radiusPx * Math.cos(angle * Math.PI / 180));
            int y = (int) (point.y + radiusPx * Math.sin(angle * Math.PI / 180));
            LatLng pointLatLng = mMapView.getMap().getProjection().fromScreenLocation(new Point(x, y));
            pointFs.add(new PointF(x, y));
            lls.add(pointLatLng);
        }
        mapDrawView.setEndTouch(pointFs);
    }


    /**
     * Converts metres to equator pixels and divides by the cosine of the latitude: 100 px at the
     * equator become 200 px at 60 degrees, where the cosine is 0.5.
     */
    public int metersToRadius(float meters, double latitude) {
        return (int) (mMapView.getMap().getProjection().metersToEquatorPixels(meters) / Math
                .cos(Math.toRadians(latitude)));
    }


    /**
     * Plays the closing animation and hides the panel.
     */
    private void closeDrawCircle() {
        Animation ani = AnimationUtils.loadAnimation(self, R.anim.qf_scale_in);
        mapDrawPanelContainer.startAnimation(ani);
        mapDrawPanelContainer.setVisibility(View.GONE);
    }


    /**
     * Clears gardens, clusters, the checked garden marker and store markers; the circle maps and
     * the own-store marker are left alone.
     */
    protected void clearAllMarkers() {
        clearHouseMarkers();
        clearBusinessMarkers();
        clearCheckedGardenMarker();
        clearAllStoreMarkers();
    }


    /**
     * In surround-switch mode circleLatLngs is kept so the circle outline survives; otherwise it
     * is dropped. Points, snapshot overlay and surround circle are always cleared.
     */
    protected void clearDrawOverlay() {
        //取消画圈 由附近画圈进入 清空画圈产生的圆圈集合
        if (!surroundGardenSwitch) {
            circleLatLngs = null;
        }
        //清空画圈的点
        mapDrawView.points.clear();
        //清空画圈产生的覆盖物
        if (groundOverlay != null) {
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
        onSearchFinish(searchMapGarden);
    }


    /**
     * Requests the given permissions under the given code through EasyPermissions.
     */
    public void checkPermissionTask(int permissionCameraWithData, String... perms) {
        EasyPermissions.requestPermissions(this, permissionCameraWithData, perms);
    }


    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        switch (requestCode) {
            // Granting the location permission starts the map.
            case PERMISSION_LOCATION:
                initMap();
                break;
        }
    }


    /**
     * A denial still reports permanently denied permissions through EasyPermissions, then
     * getOptions(true) loads filters and centres the map on the user's store.
     */
    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        switch (requestCode) {
            case PERMISSION_LOCATION:
                EasyPermissions.checkDeniedPermissionsNeverAskAgain(this,
                        getString(R.string.res_permission_location), perms
                );
                getOptions(true);
                break;
        }
    }


    /**
     * EasyPermissions turns the raw result into onPermissionGranted or onPermissionDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    /**
     * Handles only the first fix: stores position and accuracy, updates the location dot, records
     * city and address, and snaps the map to zoom 17 before the animated moves below.
     */
    public class MyLocationListenner extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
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
                currentMapZoom = 17;
                MapStatus mapStatus = new MapStatus.Builder()
                        .target(locationLatLng)
                        .zoom(currentMapZoom).build();
                //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
                mMapView.getMap().setMapStatus(mapStatusUpdate);
                // On surround entry the map goes to the garden and, 500 ms later, the circle is
                // drawn around it.
                if (surroundGardenFirstEnter) {
                    moveToDesignatedLatLng(new LatLng(Double.valueOf(currentGardenLatitude), Double.valueOf(currentGardenLongitude)), 17);
                    mMapView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //进入画圈并画出1000m范围
                            drawSorroundCircle(new LatLng(Double.valueOf(currentGardenLatitude), Double.valueOf(currentGardenLongitude)));
                        }
                    }, 500);
                } else {
                    // Otherwise the map animates to the fix at zoom 17; on the first location the
                    // location marker is set as well.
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
