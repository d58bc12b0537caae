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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Map screen for listings. It tracks the map, the location, the store and garden overlays, the
 * filter menus, and the sale/other tab state. The same Activity receives clicks, route-plan
 * results, permission results and sensor events.
 */
public class QfHouseMapActivity extends BaseActivity implements View.OnClickListener, OnGetRoutePlanResultListener, EasyPermissions.PermissionCallback, SensorEventListener {
    static final int SEARCH_MAP_RC = 100;
    private static final int PERMISSION_LOCATION = 200;
    /**
     * Zoom levels used by the map. The location zoom range runs from 12 to 19, and the default of
     * 17 is the same as the critical location zoom.
     */
    static final int mapDefaultZoom = 17;
    static final int mapCriticalLocationZoom = 17;
    static final int mapMixLocationZoom = 12;
    static final int mapMaxLocationZoom = 19;
    /**
     * Z-index values for house markers. The checked value (2) is above the normal value (1), so a
     * checked marker is drawn over overlapping unchecked ones.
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

    LocationClient mLocClient;
    CurrentMapStore mapCurrentStore;
    SearchMapGarden searchMapGarden;
    CommonModelWrapper.MapCircleModel mapCircleModel;

    boolean inOutPermission;
    boolean isFirstLocation = true;
    boolean isSwitchSaleent;

    boolean isShowStore;
    boolean isClickCurrentStore;
    boolean isDrawing;
    boolean isDrawFinish;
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
    private boolean arriveHalf;

    private final List<BasePopupView> popupViews = new ArrayList<>();
    private PopupWindow storePopWindow;
    MapStore lastMapClickStore;
    MapStore mapClickStore;
    View currentStoreView;
    String startName;
    String endName;

    private String locationCityName;
    LatLng locationLatLng;
    LatLng centerLatLng;
    List<LatLng> circleLatLngs;
    List<LatLng> littleCircleLatLngs;

    RoutePlanSearch mGardenRouteSearch;
    RoutePlanSearch mRouteSearch = null;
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
    boolean isWalk;
    BitmapDescriptor storeBitmapDescriptor;
    View gardenCountPriceView;

    List<ArrayList<HouseOrderRule>> allTabOrderList;
    private HouseListOptionsBean houseListOptionsBean;
    private SparseArrayCompat<Serializable> orderArray;

    private LinearLayout llLocationStore;
    private TextView tvStore;
    private SensorManager mSensorManager;

    private float mCurrentAccracy;
    private MyLocationData myLocationData;
    private Double lastX = 0.0;
    private float mCurrentDirection = 0.0F;
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;

    View mapDrawPanelContainer;
    MapDrawView mapDrawView;

    boolean isLimit;
    int currentTabIndex;
    /**
     * Both states start as "SALE". getIntentData replaces houseState with the intent extra, and
     * falls back to "SALE" again when the extra is empty.
     */
    String lastHouseState = "SALE";
    String houseState = "SALE";
    QFHouseListAdapter houseAdapter;
    private QFOkHttpSmartRefreshLayout houseHelper;
    QFGardenListAdapter gardenAdapter;
    private QFOkHttpSmartRefreshLayout gardenHelper;
    ArrayList<CommonModelWrapper.CommonModel> roomPatternList;

    HashMap<String, Marker> houseOverlayMap = new HashMap<>();
    HashMap<Integer, Marker> businessOverlayMap = new HashMap<>();
    HashMap<String, Marker> circleHouseOverlayMap = new HashMap<>();
    HashMap<Integer, Marker> circleBusinessOverlayMap = new HashMap<>();
    HashMap<String, Marker> allStoreOverlayMap = new HashMap<>();
    HashMap<String, Marker> searchHouseOverlayMap = new HashMap<>();

    SparseArrayCompat<LatLng> lastCenterLatLngs;
    SparseArrayCompat<Integer> lastMapZooms;
    int lastZoom;
    /**
     * This starts at -1, which is not a valid map zoom level.
     */
    int currentMapZoom = -1;
    int radius = 3000;
    int pageCapacity = 50;
    int loadIndex = 0;
    private int mRequestCode = 100;
    private int index = 0;
    private boolean isSearch = false;
    private boolean isSearchBack = false;
    private Integer selectPos = -1;
    private boolean defaultSortField = true;

    boolean isRadar = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qf_house_map);
        initView();
        initData();
        getIntentData();
        initGps();
        //请求定位权限
        EasyPermissions.requestPermissions(this, getString(R.string.res_permission_location), PERMISSION_LOCATION, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION});
    }

    /**
     * Shows the "open GPS" banner when either the GPS provider is off or coarse location
     * permission is missing. Only onResume hides it again, and only once both conditions hold.
     */
    private void initGps() {
        if (!SystemUtil.isGpsOPen(this) || !EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            llGpsLocation.setVisibility(View.VISIBLE);
        }
    }


    private String selectRegionId;

    /**
     * Loads the filter and sort options for the current houseState. The store list is fetched only
     * after a successful result. When permissionDenied is true, getCurrentStore(true) runs whether
     * or not the options request succeeded.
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
                // The tab is read when the request builds its parameters. Changing houseState
                // before execute() changes which option set comes back.
                parms.put("currentTab", houseState);
                return parms;
            }

            @Override
            protected void onNormalResult(ReturnResult<HouseListOptionsBean> data) {
                super.onNormalResult(data);
                // A failed call or an empty result leaves all the option lists as they were, and
                // getAllStores is not called.
                if (data.isSucceed() && data.result != null) {
                    houseListOptionsBean = data.result;
                    // These casts assume the parsed bean holds ArrayList instances. A different
                    // List implementation would throw ClassCastException here.
                    tabList = (ArrayList<HouseListOptionsBean.TabsBean>) houseListOptionsBean.tabs;
                    cityList = (ArrayList<CityAreaBean>) houseListOptionsBean.cities;
                    roomPatternList = (ArrayList<CommonModelWrapper.CommonModel>) houseListOptionsBean.roomPatterns;
                    // specials is a list of lists. The first entry holds the filter options and
                    // the second holds the feature options.
                    if (houseListOptionsBean.specials != null && houseListOptionsBean.specials.size() != 0) {
                        filterList = (ArrayList<HouseListOptionsBean.SpecialsBean>) houseListOptionsBean.specials.get(0);
                        featureList = (ArrayList<HouseListOptionsBean.SpecialsBean>) houseListOptionsBean.specials.get(1);
                    }
                    permissionList = (ArrayList<CommonModelWrapper.CommonModel>) houseListOptionsBean.outsidePermission;
                    propertyTypeList = (ArrayList<HouseListOptionsBean.PropertyTypesBean>) houseListOptionsBean.propertyParentTypes;
                    decorationList = (ArrayList<CommonModelWrapper.CommonModel>) houseListOptionsBean.decorations;
                    directionList = (ArrayList<CommonModelWrapper.CommonModel>) houseListOptionsBean.directions;
                    gardenAgeList = (ArrayList<HouseListOptionsBean.GardenAgesBean>) houseListOptionsBean.gardenAges;
                    sortList = (ArrayList<HouseListOptionsBean.SortsBean>) houseListOptionsBean.sorts;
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
     * Builds the map view, its markers and the draw-circle support first, then requests the
     * options and the current store. getOptions(false) never triggers the extra
     * getCurrentStore(true) call, so the store is requested once here.
     */
    private void initMap() {
        initMapView();
        initMarkerView();
        initDrawCircle();
        getOptions(false);
        getCurrentStore(false);
        MapView.setMapCustomEnable(true);
    }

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

    @Override
    protected void onDestroy() {
        // Teardown runs in this order: sensor listener, route search, location client, then the
        // map. Location updates stop before setMyLocationEnabled(false) and mMapView.onDestroy(),
        // so no fix arrives for a destroyed map.
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        mGardenRouteSearch.destroy();
        if (mLocClient != null && mLocClient.isStarted()) {
            mLocClient.stop();
        }
        MapView.setMapCustomEnable(false);
        mMapView.getMap().setMyLocationEnabled(false);
        // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        // After this the field is null. Any callback that still reaches mMapView after onDestroy
        // would throw.
        mMapView = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Reads the launch options. Both surround-garden flags come from the same boolean extra, so
     * they always start with the same value. The garden coordinates are read only when that flag
     * is set, and they stay as strings.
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
        // This must run after the empty check above, so that a missing extra selects segment 0.
        segmentControl.setSelectedIndex(isSale() ? 0 : 1);
        // Each of these holds two slots, one per tab. The zoom and centre entries let each tab
        // keep its own last map position.
        lastCenterLatLngs = new SparseArrayCompat<>(2);
        lastMapZooms = new SparseArrayCompat<>(2);
        orderArray = new SparseArrayCompat<>(2);
        allTabOrderList = new ArrayList<>();
        // The list built with true is added first, so index 0 holds the true order list and index
        // 1 holds the false one.
        allTabOrderList.add(HouseOrderRule.getBaseOrderList(true));
        allTabOrderList.add(HouseOrderRule.getBaseOrderList(false));
    }

}
