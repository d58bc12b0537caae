/*
 * Shows a map centred on a property whose coordinates come from the launching extras, fetches the
 * grouped points around it, and lets the user toggle category tabs whose points are drawn by
 * MapPoiHelper. onCreate builds the views, requests the surrounding points, places the property
 * marker and asks for fine location; only a granted permission starts BaiduManager locating, whose
 * last fix becomes the start of driving navigation. The navigation target is the last tapped
 * marker, or the property itself while none has been tapped. The shared isTraffic flag and
 * TrafficList decide whether a marker tap opens the traffic detail panel.
 */
package com.calriria.agent.house.ui.activity;

import android.Manifest;
import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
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
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.qenum.RoutePlanEnum;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HouseModelWrapper;
import com.calriria.agent.house.util.MapPoiHelper;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.BaiduManager;
import com.calriria.agent.service.util.BaiduMapUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.functions.Consumer;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/house/surroundNavi")
public class QFHouseSurroundNaviActivity extends BaseActivity implements BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener, View.OnClickListener {

    TextView tvTraffic;
    TextView tvSchool;
    TextView tvHospital;
    TextView tvShopping;
    TextView tvBank;
    TextView tvPark;
    TextView tvFood;
    TextView tvGAS;
    TextView tvFactory;
    RelativeLayout rlSurroundNavi, rlTraffic;
    TextView tvTitle;
    TextView tvDesc;

    private MapView mMapView;

    private String title;
    LatLng loupanLatlng;
    private Marker mlastMarker;

    private List<HouseModelWrapper.GardenSurroundPoi> poiItems;
    MapPoiHelper zbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_poi_around);
        Bundle bundle = getIntent().getExtras();
        // Both coordinates must be present; otherwise the activity finishes before any view or map
        // exists, which is why onDestroy null-checks the map and helper.
        if (bundle != null && bundle.containsKey(ExtraConstant.LONGITUDE_EXTRA) && bundle.containsKey(ExtraConstant.LATITUDE_EXTRA)) {
            double longitude = bundle.getDouble(ExtraConstant.LONGITUDE_EXTRA);
            double latitude = bundle.getDouble(ExtraConstant.LATITUDE_EXTRA);
            // LatLng takes latitude first, so the two extras are swapped here relative to how they
            // are read.
            loupanLatlng = new LatLng(latitude, longitude);
            title = bundle.getString(ExtraConstant.TITLE_EXTRA);
            // initView must run before the map calls below, because it assigns mMapView and
            // zbHelper.
            initView();

            // With no or an empty id no request is made, so the category bar is never made visible
            // and only the property marker is shown.
            String gardenId = bundle.getString(ExtraConstant.STRING_KEY);
            if (!TextUtils.isEmpty(gardenId)) {
                loadSurroundPoi(gardenId);
            }
            initLoupanLocation();
            reqPermissions();
        } else {
            ToastHelper.ToastSht("数据错误", this);
            finish();
        }
    }

    private void reqPermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // The subscription is tied to ON_DESTROY so a late result cannot reach a destroyed
        // activity; a denial just skips startLocation.
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION).as(AutoDispose.<Boolean>autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    startLocation();
                }
            }
        });
    }

    /**
     * Starts true to match the traffic tab, which is auto-selected once the surrounding points
     * load.
     */
    boolean isTraffic = true;

    private void initView() {

        TextView tvTopTitle = findViewById(R.id.tvTopTitle);
        tvTopTitle.setText(title);
        TextView tvSubmit = findViewById(R.id.tvSubmit);
        tvSubmit.setText("导航");
        tvSubmit.setVisibility(View.VISIBLE);
        tvSubmit.setOnClickListener(this);

        tvTraffic = findViewById(R.id.tvTraffic);
        tvSchool = findViewById(R.id.tvSchool);
        tvHospital = findViewById(R.id.tvHospital);
        tvShopping = findViewById(R.id.tvShopping);
        tvBank = findViewById(R.id.tvBank);
        tvPark = findViewById(R.id.tvPark);
        tvFood = findViewById(R.id.tvFood);
        tvGAS = findViewById(R.id.tvGAS);
        tvFactory = findViewById(R.id.tvFactory);
        rlSurroundNavi = findViewById(R.id.rl_surround_navi);
        rlTraffic = findViewById(R.id.rl_traffic);
        tvTitle = findViewById(R.id.tv_title);
        tvDesc = findViewById(R.id.tv_desc);

        tvTraffic.setOnClickListener(this);
        tvSchool.setOnClickListener(this);
        tvHospital.setOnClickListener(this);
        tvShopping.setOnClickListener(this);
        tvBank.setOnClickListener(this);
        tvPark.setOnClickListener(this);
        tvFood.setOnClickListener(this);
        tvGAS.setOnClickListener(this);
        tvFactory.setOnClickListener(this);

        mMapView = findViewById(R.id.mapView);
        // The helper draws the category points on this map view and is released in onDestroy.
        zbHelper = new MapPoiHelper(mMapView);

        initMapView();
    }

    private void initMapView() {
        mMapView.showZoomControls(false);//去掉缩放按钮
        // 不显示指南针
        mMapView.getMap().getUiSettings().setCompassEnabled(false);
        // 不允许通过手势转动地图
        mMapView.getMap().getUiSettings().setRotateGesturesEnabled(false);
        // 不允许通过手势使地图俯视
        mMapView.getMap().getUiSettings().setOverlookingGesturesEnabled(false);
        // 允许通过手势缩放地图
        mMapView.getMap().getUiSettings().setZoomGesturesEnabled(true);

        // NORMAL mode with direction enabled and a null custom icon, so the default location icon
        // is used.
        mMapView.getMap().setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
        mMapView.getMap().setOnMapClickListener(this);
        mMapView.getMap().setOnMarkerClickListener(this);
    }

    public void initLoupanLocation() {
        addMapOverlay(loupanLatlng);
        // Centres on the property at zoom level 17 with an animation.
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(loupanLatlng, 17);
        mMapView.getMap().animateMapStatus(u);
    }

    private void addMapOverlay(LatLng p) {
        // The marker icon is this layout rendered to a bitmap with the property title, so the
        // title shows on the map itself.
        View view = LayoutInflater.from(this).inflate(R.layout.house_view_map_text_overly, null);
        ((TextView) view.findViewById(R.id.map_text)).setText(title);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
        OverlayOptions option1 = new MarkerOptions().position(p).icon(bitmap);
        mMapView.getMap().addOverlay(option1);
    }

    private void loadSurroundPoi(String gardenId) {
        AndroidNetworking.get(UrlConstant.GARDEN_SURROUND_POI)
                .addQueryParameter("id", gardenId)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<List<HouseModelWrapper.GardenSurroundPoi>>>() {
                }, new ParsedRequestListener<ReturnResult<List<HouseModelWrapper.GardenSurroundPoi>>>() {
                    @Override
                    public void onResponse(ReturnResult<List<HouseModelWrapper.GardenSurroundPoi>> result) {
                        if (result.isSucceed()) {
                            // A successful but empty list is ignored, leaving poiItems null so
                            // every later category lookup returns early.
                            if (result.result != null && result.result.size() > 0) {
                                poiItems = result.result;
                                findViewById(R.id.horizonView).setVisibility(View.VISIBLE);

                                // TrafficList is filled only here, once, with the BUS and METRO
                                // items; onMarkerClick later looks up addresses in it by name.
                                fillType(TrafficList, "BUS", "METRO");
                                // The traffic tab starts unselected, so this toggles it on and
                                // draws its points straight away.
                                poiSearch(tvTraffic);
                            }
                        } else {
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        ToastHelper.ToastSht(R.string.common_server_error, getApplicationContext());
                    }
                });
    }

    /**
     * A new listener replaces any earlier one on the shared manager; only success is reported to
     * the user.
     */
    private void startLocation() {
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

    private void gotoNavi() {
        try {
            startAMapNavi(mlastMarker);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param marker 为null时表示导航到楼盘
     * @throws UnsupportedEncodingException
     */
    public void startAMapNavi(Marker marker) throws UnsupportedEncodingException {
        // The start point is the manager's last fix; null means no location has been obtained yet,
        // for example because the permission was denied.
        LatLng latLng = BaiduManager.getInstance().getLocalLatLng();
        if (latLng == null) {
            ToastHelper.ToastSht("定位失败，请打开定位开关启动导航", this);
            return;
        }
        if (marker == null) {
            // Destination is the property, labelled with its title or a fixed fallback label when
            // the title is empty.
            BaiduMapUtil.NavigationNodeClick(this, RoutePlanEnum.DRIVE, latLng, loupanLatlng, "我的位置", !TextUtils.isEmpty(title) ? title : "终点", findViewById(R.id.ll_root_view));
        } else {
            // Destination is the tapped marker's position, labelled with the marker's title.
            BaiduMapUtil.NavigationNodeClick(this, RoutePlanEnum.DRIVE, latLng, new LatLng(marker.getPosition().latitude, marker.getPosition().longitude), "我的位置", marker.getTitle(), findViewById(R.id.ll_root_view));
        }
    }

    @Override
    protected void onResume() {
        // The map view must receive the activity's lifecycle calls to resume and pause its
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
        if (zbHelper != null)
            zbHelper.onDestroy();
        // the map view is not created when the activity finishes early for missing coordinates
        if (mMapView != null)
            mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Clears all nine tabs so that at most one stays selected after poiSearch re-selects the
     * tapped one.
     */
    private void setBottomDefaultBg() {
        tvTraffic.setSelected(false);
        tvSchool.setSelected(false);
        tvHospital.setSelected(false);
        tvShopping.setSelected(false);
        tvBank.setSelected(false);
        tvPark.setSelected(false);
        tvFood.setSelected(false);
        tvGAS.setSelected(false);
        tvFactory.setSelected(false);
    }

    /**
     * Works as a toggle: tapping an unselected tab clears the others, draws its points and selects
     * it; tapping the selected tab again passes false, so the helper gets an empty keyword and the
     * tab ends up unselected. Switching from one tab to another always shows the new one, since
     * the new tab's previous state is false.
     */
    private void poiSearch(TextView v) {
        mMapView.getMap().hideInfoWindow();
        boolean preState = v.isSelected();
        setBottomDefaultBg();
        showMapPoint(v.getText().toString(), !preState);
        v.setSelected(!preState);
    }

    /**
     * Appends items to dataList in the order the types are given; for each type every group is
     * scanned, so several groups with the same type all contribute. Nothing is added while
     * poiItems is null or empty.
     */
    private void fillType(List<HouseModelWrapper.PoiItem> dataList, String... type) {
        if (poiItems == null || poiItems.size() == 0) return;
        for (String str : type) {
            for (HouseModelWrapper.GardenSurroundPoi item : poiItems) {
                if (TextUtils.equals(str, item.type)) {
                    if (item.pointDtoList != null && item.pointDtoList.size() > 0) {
                        dataList.addAll(item.pointDtoList);
                    }
                }
            }
        }
    }

    /**
     * Maps the tab's text to the server type codes; a keyword that matches no branch leaves the
     * list empty.
     */
    public void showMapPoint(String keyWord, boolean isSelected) {
        if (poiItems == null || poiItems.size() == 0) return;
        List<HouseModelWrapper.PoiItem> dataList = new ArrayList<>();
        if (TextUtils.equals("交通", keyWord)) {
            fillType(dataList, "BUS", "METRO");
        } else if (TextUtils.equals("学校", keyWord)) {
            fillType(dataList, "KINDERGARTEN", "PRIMARY_SCHOOL", "JUNIOR_SCHOOL", "MIDDLE_SCHOOL", "UNIVERSITY");
        } else if (TextUtils.equals("医院", keyWord)) {
            fillType(dataList, "HOSPITAL");
        } else if (TextUtils.equals("商场", keyWord)) {
            fillType(dataList, "SUPERMARKET");
        } else if (TextUtils.equals("银行", keyWord)) {
            fillType(dataList, "BANK");
        } else if (TextUtils.equals("公园", keyWord)) {
            fillType(dataList, "PARK");
        } else if (TextUtils.equals("餐饮", keyWord)) {
            fillType(dataList, "RESTAURANT");
        } else if (TextUtils.equals("加油站", keyWord)) {
            fillType(dataList, "GAS_STATION");
        } else if (TextUtils.equals("工厂", keyWord)) {
            fillType(dataList, "FACTORY");
        }
        // The list is built even when deselecting, so the no-results toast can also appear when a
        // tab is switched off.
        if (dataList.size() <= 0) {
            ToastHelper.ToastSht("没有结果", this);
        }
        // Passes the tab text when selecting and an empty keyword when deselecting, together with
        // the matching items.
        zbHelper.loadPoiByType(isSelected ? keyWord : "", dataList);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        mMapView.getMap().hideInfoWindow();
        // The panel is only hidden here in traffic mode; the other tabs already hide it when
        // tapped.
        if (isTraffic)
            rlTraffic.setVisibility(View.GONE);
    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {
    }

    private List<HouseModelWrapper.PoiItem> TrafficList = new ArrayList<>();

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Recorded before the title check, so any tapped marker, even an untitled one, becomes the
        // navigation destination.
        mlastMarker = marker;
        if (marker == null || TextUtils.isEmpty(marker.getTitle())) {
            return true;
        }
        if (isTraffic) {
            String title = marker.getTitle();
            String desc = "";
            // Linear search by name, and the first match wins; for example a marker titled with a
            // stop name shows that stop's address, while an unmatched title shows an empty
            // description.
            for (int i = 0; i < TrafficList.size(); i++) {
                HouseModelWrapper.PoiItem trafficModel = TrafficList.get(i);
                if (TextUtils.equals(title, trafficModel.name)) {
                    desc = trafficModel.address;
                    break;
                }
            }
            rlTraffic.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
            tvDesc.setText(desc);
        }
        // Returning true consumes the tap in every case.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvTraffic) {
            // Only the traffic tab turns traffic mode on, which lets marker taps open the detail
            // panel.
            isTraffic = true;
            poiSearch((TextView) v);
        } else if (v.getId() == R.id.tvSchool ||
                v.getId() == R.id.tvHospital ||
                v.getId() == R.id.tvShopping ||
                v.getId() == R.id.tvBank ||
                v.getId() == R.id.tvPark ||
                v.getId() == R.id.tvFood ||
                v.getId() == R.id.tvGAS ||
                v.getId() == R.id.tvFactory) {
            // Every other category turns traffic mode off and hides any open traffic panel before
            // toggling.
            isTraffic = false;
            rlTraffic.setVisibility(View.GONE);
            poiSearch((TextView) v);
        } else if (v.getId() == R.id.tvSubmit) {
            // The title-bar button starts navigation to the last tapped marker or to the property.
            gotoNavi();
        }
    }
}
