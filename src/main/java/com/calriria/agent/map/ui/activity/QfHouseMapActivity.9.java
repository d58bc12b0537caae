package com.calriria.agent.map.ui.activity;
import android.hardware.SensorEventListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.permission.EasyPermissions;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.adapter.QFGardenListAdapter;
import com.calriria.agent.house.adapter.QFHouseListAdapter;
import com.calriria.agent.map.R;
import com.calriria.agent.map.bean.CurrentMapStore;
import com.calriria.agent.map.bean.MapGardenDetailBean;
import com.calriria.agent.map.bean.MapHouseCount;
import com.calriria.agent.map.bean.SearchMapGarden;
import com.calriria.agent.map.ui.view.MapDrawView;
import com.calriria.agent.map.ui.view.slidebottomlayout.SlideBottomLayout;
import com.calriria.agent.map.ui.view.slidebottomlayout.TwiceSlideBottomLayout;
import com.calriria.agent.map.util.LogUtil;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QfHouseMapActivity extends BaseActivity implements View.OnClickListener,
        OnGetRoutePlanResultListener, EasyPermissions.PermissionCallback, SensorEventListener {

    private TextureMapView mMapView;

    MapDrawView mapDrawView;
    CurrentMapStore mapCurrentStore;

    /**
     * 中心搜索
     */
    SearchMapGarden searchMapGarden;
    CommonModelWrapper.MapCircleModel mapCircleModel;
    SearchMapGarden checkedMapGarden;
    List<LatLng> circleLatLngs;
    /**
     * 绘制完成
     */
    boolean isDrawFinish;
    /**
     * 是否正在绘制
     */
    boolean isDrawing;
    /**
     * 标记是否切换读售
     */
    boolean isSwitchSaleent;
    String lastHouseState = "SALE";
    String houseState = "SALE";

    HashMap<String, Marker> houseOverlayMap = new HashMap<>();
    HashMap<String, Marker> circleHouseOverlayMap = new HashMap<>();

    HashMap<Integer, Marker> circleBusinessOverlayMap = new HashMap<>();

    private QFOkHttpSmartRefreshLayout houseHelper;
    private SlideBottomLayout houseSlideLayout;
    private TextView houseHeaderText;
    private QFOkHttpSmartRefreshLayout gardenHelper;
    private TwiceSlideBottomLayout gardenSlideLayout;
    private TextView gardenHeaderText;
    private TextView gardenPriceText;
    private TextView gardenDescText;

    boolean isFirstLocation = true;

    int currentMapZoom = -1;
    private String selectRegionId;
    private boolean isSearch = false;
    private boolean isSearchBack = false;

    /**
     * 加载可视范围内的房源数量
     */
    private void loadMapHouseCount() {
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
                // The zoom is read again when the request builds its parameters, so the level
                // matches the map at send time. It is floored to 12: a zoom of 10.7 truncates to
                // 10 and is sent as "LEVEL12", while 15.3 becomes "LEVEL15".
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
                // A selected region replaces the screen-range parameters. Condition parameters are
                // still added in both cases.
                if (!TextUtils.isEmpty(selectRegionId)) {
                    map.put("regionId", selectRegionId);
                } else {
                    map = addScrennParams(map);
                }
                map = addConditionParams(map);
                // The polygon is sent only while drawing and only with at least one point, so a
                // drawing with no points queries without a shape.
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
                // A null result body leaves the header unchanged and only shows an error toast.
                if (result.result != null) {
                    if (TextUtils.equals("SALE", houseState)) {
                        // Sale mode counts sale plus rentSale, and rent mode counts rent plus
                        // rentSale. A missing field counts as 0 in the header.
                        setMapDataHeader("\u53ef\u89c6", (result.result.sale != null ? result.result.sale : 0)
                                + (result.result.rentSale != null ? result.result.rentSale : 0));
                        // The filter toast shows a count only when both fields are present and
                        // their sum is positive. A single null field shows the empty message, even
                        // if the header shows a non-zero total.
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
        // The adapter is reset and given the current sale or rent state before the list reloads,
        // so rows are not shown with the previous tab's type.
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
        SpannableString spannableAddress;
        if (TextUtils.equals("SALE", houseState)) {
            spannableAddress = new SpannableString(type + "\u8303\u56f4\u5185\u5171" + houseCount + "\u5957\u5728\u552e\u76d8");
        } else {
            spannableAddress = new SpannableString(type + "\u8303\u56f4\u5185\u5171" + houseCount + "\u5957\u5728\u79df\u76d8");
        }
        // The colour span starts at 6 because every caller passes a two-character type and the
        // fixed text after it is four characters. It covers exactly the digits of houseCount: for
        // 1234 it spans 6 to 10. A longer type would shift the highlight off the number.
        spannableAddress.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.res_color_main)), 6, String.valueOf(houseCount).length() + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        houseHeaderText.setText(spannableAddress);
    }

    /**
     * 地图房源数据绘制完成
     */
    private void onMapDataDrawFinish() {
        // This only runs while drawing. Outside drawing mode, finishing a map load does not touch
        // the header or the list.
        if (isDrawing) {
            // In drawing mode the header shows the circle's accumulated houseCount rather than the
            // visible-range count, and 0 before any garden is inside the circle.
            setMapDataHeader("\u753b\u5708", mapCircleModel != null ? mapCircleModel.houseCount : 0);
            loadMapHouseList();
        }
    }

    private void showGardenHeader(boolean isShow) {
        // The house and garden bottom layouts are mutually exclusive. Exactly one is visible after
        // each call.
        houseSlideLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
        gardenSlideLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void setGardenMapHeader(SearchMapGarden mapGarden, MapGardenDetailBean mapGardenDetailBean) {
        /**
         * 设置头部的标题、点击事件及描述
         */
        gardenHeaderText.setTag(mapGarden);
        if (mapGarden != null) {
            gardenHeaderText.setText(mapGarden.name);
            gardenHeaderText.setOnClickListener(this);
            String desc;
            if (TextUtils.equals("SALE", houseState)) {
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
                // The grey label covers characters 0 to 7, which is the fixed seven-character
                // prefix. The price colour covers the rest, whatever getFormatPrice returns.
                sGuidePrice.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.res_color_F56C60)), 7, sGuidePrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                gardenPriceText.setText(sGuidePrice);

            } else {
                gardenPriceText.setVisibility(View.GONE);
                desc = String.format(getString(R.string.map_garden_desc_no_price), "\u79df", mapGarden.houseCount);
            }
            StringBuilder sbPropertyName = new StringBuilder();
            // mapGardenDetailBean is dereferenced whenever mapGarden is non-null, so callers must
            // pass a detail bean in that case. Property names are joined with a separator, and no
            // separator comes before the first one.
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
        // All marker sets and the checked-garden marker are cleared before the request. Results
        // therefore always redraw from empty, and houseOverlayMap's duplicate check only guards
        // within one response.
        clearHouseMarkers();
        clearBusinessMarkers();
        clearSearchHouseOverlay();
        clearCheckedGardenMarker();
        isDrawFinish = false;
        isSwitchSaleent = false;
        // The zoom is floored to 12 here as well, and getParams reads this field when the request
        // is built.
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
                    // An explicit regionId argument takes priority over selectRegionId.
                    // Screen-range parameters are added only when neither is set.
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
                        // A failed or empty response on the very first location moves the map to
                        // the current store at zoom 17, if a store is known. Later empty responses
                        // only sync lastHouseState and restore the house header when the sale or
                        // rent tab changed.
                        if (!result.isSucceed() || mapGardenList == null || mapGardenList.size() <= 0) {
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
                            // The first returned garden becomes searchMapGarden, which later count
                            // requests send as gardenIds while isSearch is set.
                            searchMapGarden = mapGardenList.get(0);
                            if (isSearch) {
                                if (searchMapGarden != null) {
                                    ToastHelper.ToastSht(getString(R.string.query_house_count, searchMapGarden.houseCount), getApplication());
                                    // The map only jumps to the found garden when coming back from
                                    // search. isSearchBack is then cleared so later reloads do not
                                    // move the map again.
                                    if (isSearchBack) {
                                        moveToDesignatedLatLng(new LatLng(searchMapGarden.latitude, searchMapGarden.longitude), 17);
                                    }
                                }
                            }
                            if (isSearchBack) {
                                isSearchBack = false;
                            }
                        }
                        // isFirstLocation is cleared after the first response of either outcome,
                        // and in handleException, so the store fallback happens at most once.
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
                            // A single cluster holding one house skips the cluster marker and
                            // zooms to 17 on it instead.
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
                    // An error whose text contains the given marker while drawing shows the draw
                    // view again and removes the drawn overlay, so the user can redraw.
                    if (ex != null && ex.toString().contains("\u56fe\u5f62\u4e0d\u89c4\u5219")) {
                        if (isDrawing) {
                            mapDrawView.setVisibility(View.VISIBLE);
                            clearDrawOverlay();
                        }
                    }
                    // Errors also end the first-location phase and run the draw-finish step, so
                    // the header and list still update in drawing mode.
                    isFirstLocation = false;
                    onMapDataDrawFinish();
                }
            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addHouseMark(ArrayList<SearchMapGarden> mapGardenList) {
        // While drawing, the circle model is created with an empty id list before the loop. This
        // keeps the circle header valid even when no gardens come back.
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
                // Only gardens inside the drawn shape get markers or are counted.
                if (isInsideDrawedCircle(latLng)) {
                    if (isDrawing) {
                        if (mapCircleModel == null) {
                            mapCircleModel = new CommonModelWrapper.MapCircleModel();
                        }
                        if (mapCircleModel.gardenIds == null) {
                            mapCircleModel.gardenIds = new ArrayList<>();
                        }
                        // A garden is counted once per circle model. Repeated ids across responses
                        // do not add their houseCount twice.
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
                        // The currently checked garden is drawn with status 2 and every other
                        // garden with status 1, so the selection survives a redraw.
                        if (checkedMapGarden != null && TextUtils.equals(checkedMapGarden.id, mapGarden.id)) {
                            houseOverlay = setHouseMarkerByStatus(mapGarden, latLng, 2);
                        } else {
                            houseOverlay = setHouseMarkerByStatus(mapGarden, latLng, 1);
                        }
                        if (!houseOverlayMap.containsKey(mapGarden.id)) {
                            houseOverlayMap.put(mapGarden.id, houseOverlay);
                        }
                        // While drawing, the marker is also recorded in circleHouseOverlayMap.
                        // That map refers to the same Marker objects as houseOverlayMap.
                        if (isDrawing && !circleHouseOverlayMap.containsKey(mapGarden.id)) {
                            circleHouseOverlayMap.put(mapGarden.id, houseOverlay);
                        }
                    }
                }
            }
        }
        if (isDrawing) {
            // The "nothing found" toast depends on both marker maps being empty after processing,
            // not on this response alone.
            if (houseOverlayMap.isEmpty() && circleBusinessOverlayMap.isEmpty()) {
                ToastHelper.ToastLg("\u6ca1\u6709\u627e\u5230\u76f8\u5e94\u623f\u6e90", QfHouseMapActivity.this);
            }
        }
    }

}
