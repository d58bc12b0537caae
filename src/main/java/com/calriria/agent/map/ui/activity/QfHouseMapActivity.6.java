package com.calriria.agent.map.ui.activity;

import android.content.Intent;
import android.graphics.Point;
import android.hardware.SensorEventListener;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.core.BasePopupView;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.callback.ViewBaseAction;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.TagBean;
import com.calriria.agent.common.permission.EasyPermissions;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.widget.CommonFilterView;
import com.calriria.agent.house.bean.AreaLngLatBean;
import com.calriria.agent.house.bean.CityAreaBean;
import com.calriria.agent.house.bean.HouseListOptionsBean;
import com.calriria.agent.house.ui.view.HouseListFilterView;
import com.calriria.agent.house.ui.view.MapPriceFilterView;
import com.calriria.agent.map.R;
import com.calriria.agent.map.bean.MapStore;
import com.calriria.agent.map.bean.SearchMapGarden;
import com.calriria.agent.map.ui.view.slidebottomlayout.SlideBottomLayout;
import com.calriria.agent.map.ui.view.slidebottomlayout.TwiceSlideBottomLayout;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ServiceComponentUtil;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QfHouseMapActivity extends BaseActivity implements View.OnClickListener, OnGetRoutePlanResultListener, EasyPermissions.PermissionCallback, SensorEventListener {
    private TextView tvStore;
    private MapPriceFilterView twoView;
    private TextureMapView mMapView;
    private ImageView ivSearch;
    private QFOkHttpSmartRefreshLayout houseHelper;
    private QFOkHttpSmartRefreshLayout gardenHelper;
    private HouseListFilterView fourView;
    private LinearLayout llGardenHeader;
    private RelativeLayout rlTitleGarden;
    private RelativeLayout rlTitle;
    private CommonFilterView threeView;
    private SlideBottomLayout houseSlideLayout;
    private TwiceSlideBottomLayout gardenSlideLayout;
    private HouseListOptionsBean.SortsBean sortBean;//排序参数

    ArrayList<CommonModelWrapper.CommonModel> decorationList;
    ArrayList<CommonModelWrapper.CommonModel> directionList;
    ArrayList<CityAreaBean> cityList;
    List<MapStore> mapStoreList;    //所有门店

    LatLng locationLatLng;    //我的定位经纬度
    boolean inOutPermission;//筛选条件外部权限
    String houseState = "SALE";// 默认售房
    /**
     * 区域对应经纬度
     */
    private void getAreaLngLat(String id, String type) {
        // This request looks up the coordinates of an area by id and type. Nothing happens unless
        // the call succeeds and both lat and lng are non-null.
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

                        // currentMapZoom starts at -1 and only becomes positive once a zoom has
                        // been set, as requestLocation does with 17. Until then the area result
                        // neither moves the camera nor resets the panels; only the reload below
                        // runs.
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

                                // When a garden is selected, its marker click is replayed at the
                                // garden's own coordinates so its house list stays open. The title
                                // bars are switched back first so the replayed click starts from
                                // the normal header state.
                                houseMakerClick(checkedGardenMarker, checkedMapGarden, new LatLng(checkedMapGarden.latitude, checkedMapGarden.longitude));
                            }

                            //隐藏店铺点击锚点
                            dissMissStorePopWindow();

                            // The camera moves only after the panels and the store popup are
                            // settled, and it keeps the current zoom rather than choosing a new
                            // one.
                            moveToDesignatedLatLng(new LatLng(areaLngLatBean.lat, areaLngLatBean.lng), currentMapZoom);
                        }
                        // This reload runs whenever both coordinates are present, even when the
                        // camera was not moved above. The lists are then refreshed for whatever
                        // area the map currently shows.
                        QfHouseMapActivity.this.loadData();
                    }
                }
            }
        }.execute();
    }
    private void loadData() {
        // Both adapters are reset before any new load so paging starts from the first page and old
        // rows are not mixed with new ones.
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
        // Level 17 is the default zoom. Setting currentMapZoom here also makes it positive, so
        // later area lookups will move the camera.
        currentMapZoom = 17;
        moveToDesignatedLatLng(locationLatLng, currentMapZoom);
    }
    /**
     * 设置所有门店
     */
    private void setAllStores() {
        // Posting to tvStore delays marker creation until the view has been laid out, and the
        // markers are added on the UI thread. A null or empty store list adds nothing.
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
        // A garden without an id cannot open the detail page, so nothing happens for it.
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

        // The result is always a new map, so the caller's map is never changed; a null input gives
        // an empty map that only gets the added keys.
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
        Map<String, String> params = jsonParms == null ? new HashMap<>() : new HashMap<>(jsonParms);
        if (twoView != null) {
            if (twoView.mEtMinPrice != null && !TextUtils.isEmpty(twoView.mEtMinPrice.getText().toString())) {
                // The same input box is sent under a sale key or a rent key, depending on
                // houseState. Any state other than "SALE" counts as rent.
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
            // Directions go through the same generator as decorations, paired with their own
            // option list.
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
        // A value chosen in the filter view takes priority. The default taken from inOutPermission
        // is used only when the filter view supplied none.
        if (!params.containsKey("outsidePermission")) {
            params.put("outsidePermission", inOutPermission ? "true" : "false");
        }
        // Sort keys are sent only after a non-default sort has been picked; the default sort sends
        // neither key.
        if (sortBean != null && !defaultSortField) {
            params.put("sortType", sortBean.sort);
            params.put("sortField", sortBean.id);
        }
        //楼盘精确搜索
        if (isSearch && searchMapGarden != null) {
            params.put("gardenIds", searchMapGarden.id);
        }
        return params;
    }

    private final List<BasePopupView> popupViews = new ArrayList<>();
    private Integer selectPos = -1;   //当前选中view的下标
    private boolean defaultSortField = true;

    /**
     * 是否筛选过
     */
    public boolean isFilter() {
        // These checks follow the same order as the ones in addConditionParams. The defaulted
        // outsidePermission and the searched garden do not count as filtering here, so the two
        // methods must be changed together.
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
        if (menu != null) {
            menu.setSelected(false);
            // The menu's tag must be an Integer index into popupViews; a missing tag or one out of
            // range fails here.
            hideView((Integer) menu.getTag());

            // -1 means that no filter menu is open.
            selectPos = -1;
        }
    }

    /**
     * 显示选中状态
     */
    private void showSelectMenu(View menu) {
        if (menu != null) {
            menu.setSelected(true);
            selectPos = (Integer) menu.getTag();
        }
    }
    /**
     * 隐藏筛选框
     */
    private void hideView(int position) {
        View tView = popupViews.get(position);

        // The panel is hidden only if its popup also implements ViewBaseAction; any other popup is
        // left as it is.
        if (tView instanceof ViewBaseAction) {
            ViewBaseAction f = (ViewBaseAction) tView;
            f.hide();
        }
    }

    /**
     * 是否有选中的tag
     * 不限 为默认不传
     */
    private boolean hasSelectedTag(List<TagBean> tagList) {
        if (ArrayUtils.isEmpty(tagList)) {
            return false;
        }
        for (TagBean tagBean : tagList) {
            // A selected "不限" tag counts as no choice, so a list holding only that tag sends
            // nothing.
            if (tagBean.selected && !TextUtils.equals("不限", tagBean.text)) {
                return true;
            }
        }
        return false;
    }

    private boolean arriveHalf;

    /**
     * 搜索选中的楼盘
     */
    SearchMapGarden searchMapGarden;

    /**
     * 被选中的marker
     */
    Marker checkedGardenMarker;

    /**
     * 被选中地楼盘
     */
    SearchMapGarden checkedMapGarden;

    /**搜索 过滤*/
    private boolean isSearch = false;

    /**
     * 当前地图缩放级别
     */
    int currentMapZoom = -1;

    private boolean isSearchBack=false;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //地图页搜索
        if (requestCode == 100 && data != null) {
            isSearch = true;
            isSearchBack = true;
            // After a search, the default outside permission becomes true, so the searched garden
            // is not filtered out by it.
            inOutPermission=true;
            // 获取搜索地址信息
            searchMapGarden = (SearchMapGarden) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);

            // The highlighted icon marks that a garden search is active; a search that returns no
            // garden restores the plain icon.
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
        // All overlays and markers are removed before reloading so nothing from the earlier search
        // is left on the map.
        clearSearchHouseOverlay();
        clearHouseMarkers();
        clearBusinessMarkers();
        //如果有搜索楼盘
        if (mapSearch != null) {
            loadDataByMapZoom();
        } else {
            // Without a searched garden the map returns to the user's location at the default
            // zoom.
            requestLocation();
        }
    }

    public void onPressBack() {
        if (popupViews != null) {
            for (BasePopupView popupView : popupViews) {
                // Only popups that are currently showing are dismissed.
                if (popupView.isShow()) {
                    popupView.dismiss();
                }
            }
        }
    }

    /**
     * 获取所有门店
     */
    private void getAllStores() {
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
                // A failed or empty reply leaves the previous store list in place instead of
                // clearing it.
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
}
