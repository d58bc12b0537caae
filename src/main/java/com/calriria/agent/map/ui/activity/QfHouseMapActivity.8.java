package com.calriria.agent.map.ui.activity;
import android.graphics.Point;
import android.graphics.PointF;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.permission.EasyPermissions;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.map.R;
import com.calriria.agent.map.bean.CurrentMapStore;
import com.calriria.agent.map.bean.MapGardenDetailBean;
import com.calriria.agent.map.bean.MapStore;
import com.calriria.agent.map.bean.SearchMapGarden;
import com.calriria.agent.map.ui.view.MapDrawView;
import com.calriria.agent.map.ui.view.slidebottomlayout.SlideBottomLayout;
import com.calriria.agent.map.ui.view.slidebottomlayout.TwiceSlideBottomLayout;
import com.calriria.agent.map.util.LogUtil;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.BaiduMapUtil;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QfHouseMapActivity extends BaseActivity implements View.OnClickListener, OnGetRoutePlanResultListener,
        EasyPermissions.PermissionCallback, SensorEventListener {

    private TextureMapView mMapView;

    List<LatLng> circleLatLngs;
    View gardenCountPriceView;
    boolean isClickCurrentStore;
    boolean isDrawing;
    boolean isShowStore;
    boolean isWalk;
    MapStore lastMapClickStore;
    int lastZoom;
    MapStore mapClickStore;
    CurrentMapStore mapCurrentStore;
    MapDrawView mapDrawView;
    boolean isRadar = true;
    RoutePlanSearch mRouteSearch = null;
    int currentMapZoom = -1;
    private boolean isSearch = false;

    boolean surroundGardenFirstEnter;

    private TwiceSlideBottomLayout gardenSlideLayout;

    LatLng locationLatLng;
    LatLng centerLatLng;

    private SlideBottomLayout houseSlideLayout;

    private boolean arriveHalf;

    private void initMapViewListener() {
        mMapView.getMap().setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                LogUtil.d("地图加载完成准备----移动到中心点");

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
                // When the surrounding-garden view is active, the drawn circle is stored as map
                // coordinates and reprojected to screen points after every pan or zoom, so the
                // overlay stays over the same area.
                List<PointF> points = new ArrayList<>();
                if (surroundGardenFirstEnter && circleLatLngs != null && !circleLatLngs.isEmpty()) {
                    for (LatLng latLng : circleLatLngs) {
                        Point point = mMapView.getMap().getProjection().toScreenLocation(latLng);
                        points.add(new PointF(point.x, point.y));
                    }
                    mapDrawView.points = points;
                }
                LogUtil.d("地图状态改变完成 最后中心点坐标：" + status.target);

                currentMapZoom = (int) status.zoom;

                // Only warn at a zoom boundary when the gesture moved further past it: at 19 or
                // above after zooming in, at 12 or below after zooming out. Panning at an edge
                // zoom keeps the level equal to lastZoom and shows no toast.
                if (currentMapZoom >= 19 && currentMapZoom > lastZoom) {
                    if (!isSearch) {
                        ToastHelper.ToastLg("已是最大级别", self);
                    }
                } else if (currentMapZoom <= 12 && currentMapZoom < lastZoom) {
                    if (!isSearch) {
                        ToastHelper.ToastLg("已是最小级别", self);
                    }
                }
                // lastZoom must be updated after the boundary check; updating it first would make
                // the comparison with currentMapZoom always equal and suppress every warning.
                lastZoom = (int) status.zoom;

                centerLatLng = status.target;

                // Each finished map move reloads the statistics and replaces the search overlays
                // for the new centre and zoom.
                loadDataByMapZoom();
            }
        });

        // 地图marker点击监听
        mMapView.getMap().setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (marker.getExtraInfo() != null) {
                    final String type = marker.getExtraInfo().getString("type");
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

                        houseMakerClick(marker, mapGarden, latLng);

                        //计算房源到点击小区的 步行,驾车的距离和时间
                        if (checkedMapGarden != null) {
                            switchToWalk(mRouteSearch, new LatLng(checkedMapGarden.latitude, checkedMapGarden.longitude));
                            switchToDrive(mRouteSearch, new LatLng(checkedMapGarden.latitude, checkedMapGarden.longitude));
                        }
                    } else if (TextUtils.equals("store", type)) {
                        // The previous store is kept before it is replaced, so the last and the
                        // current clicked store can be compared.
                        lastMapClickStore = mapClickStore;
                        mapClickStore = (MapStore) marker.getExtraInfo().getSerializable(ExtraConstant.OBJECT_KEY);

                        //判断时步行距离还是驾乘
                        isWalk = BaiduMapUtil.getDistance(new LatLng(mapClickStore.lat, mapClickStore.lon), locationLatLng) <= 1000;
                        isShowStore = true;
                        switchToWalk(mRouteSearch, new LatLng(mapClickStore.lat, mapClickStore.lon));
                        switchToDrive(mRouteSearch, new LatLng(mapClickStore.lat, mapClickStore.lon));
                    } else if (TextUtils.equals("currentStore", type)) {
                        // The current store marker carries no MapStore, so one is built from
                        // mapCurrentStore so both store types share the same route and popup
                        // handling.
                        mapClickStore = new MapStore(mapCurrentStore.id, mapCurrentStore.name, mapCurrentStore.phone, mapCurrentStore.address, mapCurrentStore.latitude, mapCurrentStore.longitude);
                        //判断时步行距离还是驾乘
                        isWalk = BaiduMapUtil.getDistance(new LatLng(mapClickStore.lat, mapClickStore.lon), locationLatLng) <= 1000;
                        isShowStore = true;
                        isClickCurrentStore = true;
                        switchToWalk(mRouteSearch, new LatLng(mapClickStore.lat, mapClickStore.lon));
                        switchToDrive(mRouteSearch, new LatLng(mapClickStore.lat, mapClickStore.lon));
                    }
                }
                // Returning false leaves the click unconsumed, so the map SDK's default marker
                // handling also runs.
                return false;
            }
        });

        // 地图空白处点击监听
        mMapView.getMap().setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap on empty map collapses any expanded bottom sheet at once; the garden sheet
                // collapses from the half state as well as from the top.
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
     * The route always starts at locationLatLng, so it must be set before any marker click starts
     * a search.
     */
    private void switchToWalk(RoutePlanSearch mRouteSearch, LatLng destln) {
        PlanNode startNode = PlanNode.withLocation(locationLatLng);
        PlanNode endNode = PlanNode.withLocation(destln);
        mRouteSearch.walkingSearch(new WalkingRoutePlanOption().from(startNode).to(endNode));
    }

    private void switchToDrive(RoutePlanSearch mRouteSearch, LatLng destln) {
        PlanNode startNode = PlanNode.withLocation(locationLatLng);
        PlanNode endNode = PlanNode.withLocation(destln);
        mRouteSearch.drivingSearch((new DrivingRoutePlanOption())
                .from(startNode).to(endNode));
    }


    Marker checkedGardenMarker;
    SearchMapGarden checkedMapGarden;


    /**
     * Clicking the selected garden again deselects it: the sheet is hidden and the marker gets the
     * unselected icon. Clicking another garden selects it, loads its detail and houses, and resets
     * the previous marker's icon.
     */
    private void houseMakerClick(Marker marker, SearchMapGarden mapGarden, LatLng latLng) {
        if (null != checkedMapGarden && TextUtils.equals(checkedMapGarden.id, mapGarden.id)) {
            checkedMapGarden = null;
            gardenSlideLayout.setVisibility(View.GONE);

            //小区设置未选中的图标
            setHouseClickMarkerByStatus(marker, mapGarden, latLng, 1);
            showGardenHeader(false);
        } else {
            queryGardenDetail(mapGarden);
            dissMissStorePopWindow();
            checkedMapGarden = mapGarden;

            // gardenCountPriceView is one shared view used as the icon template. Its background is
            // switched back and rendered into the old marker before the new marker is drawn with
            // the checked background.
            if (null != checkedGardenMarker) {
                gardenCountPriceView.setBackgroundResource(R.drawable.qf_icon_house_count_price);
                checkedGardenMarker.setIcon(BitmapDescriptorFactory.fromView(gardenCountPriceView));
            }

            checkedGardenMarker = setHouseClickMarkerByStatus(marker, mapGarden, latLng, 2);
            // The selected marker is moved above the others so overlapping garden markers cannot
            // hide it.
            checkedGardenMarker.setToTop();
            showGardenHeader(true);

            //加载房源数据
            loadGardenHouseList();
            //以点击小区楼为中心点计算
            calcDitinceDuration(new LatLng(mapGarden.latitude, mapGarden.longitude));
        }
    }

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
                // The header is filled only when the call succeeds and returns a detail body;
                // failures leave it unchanged.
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
        // so exactly one search runs per selected garden.
        boolean isDriving = BaiduMapUtil.getDistance(latLng, locationLatLng) > 1000;

        if (isDriving)
            switchToDrive(mGardenRouteSearch, latLng);
        else switchToWalk(mGardenRouteSearch, latLng);
    }

    RoutePlanSearch mGardenRouteSearch;
    /**
     * 设置点击小区的marker切换状态
     *
     * @param marker             覆盖物
     * @param mapGarden          楼栋数据实体
     * @param latLng             坐标
     * @param houseMarkerZindex  1 未被选中  2 被选中
     */
    private Marker setHouseClickMarkerByStatus(Marker marker, SearchMapGarden mapGarden, LatLng latLng, int houseMarkerZindex) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "garden");
        bundle.putSerializable(ExtraConstant.OBJECT_KEY, mapGarden);
        if (latLng != null) {
            bundle.putDouble("lat", latLng.latitude);
            bundle.putDouble("lng", latLng.longitude);
        }
        if (houseMarkerZindex == 1) {
            gardenCountPriceView.setBackgroundResource(R.drawable.qf_icon_house_count_price);
        } else {
            gardenCountPriceView.setBackgroundResource(R.drawable.qf_icon_house_count_price_checked);
        }
        TextView tvNameCount = gardenCountPriceView.findViewById(R.id.tvNameCount);
        TextView tvPrice = gardenCountPriceView.findViewById(R.id.tvPrice);
        if (mapGarden != null) {
            // Below the name goes the house count, but only when it is positive, for example
            // "某某花园(12套)".
            tvNameCount.setText(formatGardenName(mapGarden.name) + (mapGarden.houseCount > 0 ? ("(" + mapGarden.houseCount + "套)") : ""));
            if (isSale()) {
                tvPrice.setVisibility(View.VISIBLE);
                // A positive guide price takes precedence over the listed price when selling.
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
        Bundle bundle = new Bundle();
        bundle.putString("type", "garden");
        bundle.putSerializable(ExtraConstant.OBJECT_KEY, mapGarden);
        bundle.putDouble("lat", latLng.latitude);
        bundle.putDouble("lng", latLng.longitude);
        if (houseMarkerZindex == 1) {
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
            if (houseMarkerZindex == 2) {
                checkedGardenMarker = houseMarker;
            }
        }
        return houseMarker;
    }

    /**
     * Names over six characters are cut to six plus "...", for example "一二三四五六七" becomes
     * "一二三四五六...". An empty or null name returns null.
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
     * Prices below 10000 are shown as raw yuan per square metre, and null or 0 shows "暂无". From
     * 10000 up the value is shown in units of 10000 with one decimal, for example 35600 becomes
     * "3.6万/㎡".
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

        loadStatisticsList();

        LogUtil.d("当前缩放级别：" + mMapView.getMap().getMapStatus().zoom);
        clearSearchHouseOverlay();
        // House-level results are requested only at zoom 17 or above. Lower zooms request
        // aggregated data, and the previous search overlays are removed first.
        getSearchMapData(mMapView.getMap().getMapStatus().zoom >= 17, null);
    }

    private void loadStatisticsList() {
        // While the user is drawing an area, the count and list requests are skipped so the drawn
        // selection is not replaced.
        if (isDrawing) return;
        //1、获取房源总数量
        loadMapHouseCount();
        //2、获取房源统计列表
        loadMapHouseList();
    }
}
