package com.calriria.agent.map.ui.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorEventListener;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.TagBean;
import com.calriria.agent.common.permission.EasyPermissions;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.util.TelephoneUtil;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.widget.CommonFilterView;
import com.calriria.agent.house.adapter.QFGardenListAdapter;
import com.calriria.agent.house.bean.HouseListOptionsBean;
import com.calriria.agent.house.ui.view.HouseFilterSignalSelectView;
import com.calriria.agent.house.ui.view.HouseListFilterView;
import com.calriria.agent.house.ui.view.MapFilterAreaView;
import com.calriria.agent.house.ui.view.MapPriceFilterView;
import com.calriria.agent.map.R;
import com.calriria.agent.map.bean.MapStore;
import com.calriria.agent.map.bean.SearchMapGarden;
import com.calriria.agent.map.ui.view.segmentcontrol.SegmentControl;
import com.calriria.agent.map.ui.view.slidebottomlayout.SlideBottomLayout;
import com.calriria.agent.map.ui.view.slidebottomlayout.TwiceSlideBottomLayout;
import com.calriria.agent.service.base.BaseActivity;
import java.util.ArrayList;
import java.util.List;

/**
 * 房源地图页面
 */
public class QfHouseMapActivity extends BaseActivity implements View.OnClickListener,
        OnGetRoutePlanResultListener, EasyPermissions.PermissionCallback, SensorEventListener {
    private TextureMapView mMapView;
    private SegmentControl segmentControl;
    private RelativeLayout rlCloseStore;

    private TextView tvOne;
    private TextView tvTwo;
    private TextView tvThree;
    private TextView tvFour;

    private HouseFilterSignalSelectView sortView;

    private MapFilterAreaView oneView;
    private MapPriceFilterView twoView;
    private CommonFilterView threeView;
    private HouseListFilterView fourView;

    private SlideBottomLayout houseSlideLayout;

    //选点拉近圈
    private TwiceSlideBottomLayout gardenSlideLayout;
    private LinearLayout llGardenHeader;
    private RecyclerView gardenRecyclerView;
    private RelativeLayout rlTitle;
    private RelativeLayout rlTitleGarden;
    private TextView tvTitleGarden;

    //画圈
    private RelativeLayout rlTopTitle;
    private LinearLayout llMenu;
    private ImageButton ibSort;

    private ImageView ivSearch;

    boolean isClickCurrentStore;
    private boolean arriveHalf;

    LatLng locationLatLng;
    private String locationCityName;
    String startName;
    boolean isDrawing;

    View storePopView;
    private View rootView;

    QFGardenListAdapter gardenAdapter;

    ArrayList<CommonModelWrapper.CommonModel> permissionList;//权限属性集合
    ArrayList<CommonModelWrapper.CommonModel> decorationList;//装修集合
    ArrayList<HouseListOptionsBean.GardenAgesBean> gardenAgeList;
    boolean isSwitchSaleent;
    //永远记录上次将要离开的状态
    String lastHouseState = "SALE";
    String houseState = "SALE";

    Marker checkedGardenMarker;
    SearchMapGarden checkedMapGarden;
    String walkDuration;
    String driveDuration;

    int currentTabIndex;//当前tab
    SparseArrayCompat<LatLng> lastCenterLatLngs;
    SparseArrayCompat<Integer> lastMapZooms;

    private HouseListOptionsBean.SortsBean sortBean;//排序的选中的数据
    private boolean defaultSortField = true;//是否是默认
    private String selectRegionId;

    boolean isFirstLocation = true;
    int currentMapZoom = -1;
    LatLng centerLatLng;
    private int index = 0;

    /*选点拉近圈*/
    boolean surroundGardenSwitch;//切换租售时是否回到周边盘
    boolean surroundGardenFirstEnter;
    String currentGardenLatitude;
    String currentGardenLongitude;
    boolean isWalk;

    /*搜索*/
    SearchMapGarden searchMapGarden;
    private boolean isSearch = false;//是否按检索栏位进入

    //画圈
    MapStore mapClickStore;//地图点击的门店
    boolean isDrawFinish;//画圈是否完成
    CommonModelWrapper.MapCircleModel mapCircleModel;//画圈结果

    /**
     * Returns the id of the first entry whose name equals the text exactly, or null when there is
     * no match.
     */
    private String getPermissionId(String text, ArrayList<CommonModelWrapper.CommonModel> permissionList) {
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
        StringBuilder sb = new StringBuilder();
        for (TagBean tag : tagList) {
            // The "unlimited" tag adds no id. The first selected id is written with no comma
            // before it, and each later one gets a leading comma, e.g. "a,b".
            if (tag.selected && !TextUtils.equals("\u4e0d\u9650", tag.text) && TextUtils.isEmpty(sb.toString())) {
                // A tag text that matches no decoration adds the word "null" to the string.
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
        StringBuilder sb = new StringBuilder();
        for (TagBean tag : tagList) {
            // Same joining rule as decorations, but the separator is "#", e.g. "0TO5#5TO10".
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
                // An age range is written as from + "TO" + to, e.g. from 5 and to 10 give "5TO10".
                return commonModel.gardenAgeFrom + "TO" + commonModel.gardenAgeTo;
            }
        }
        return null;
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        segmentControl.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                // Tapping the tab that is already selected does nothing, so no filters, markers or
                // map position are reset.
                if (currentTabIndex == index) return;
                selectRegionId = null;
                mapCircleModel = null;
                ivSearch.setVisibility(View.VISIBLE);
                //切换租售加载
                isSwitchSaleent = true;
                isSearch = false;
                currentTabIndex = index;
                // lastHouseState must be copied before houseState is overwritten, so it always
                // holds the state being left.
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
                    twoView.setUnit(isSale());
                }
                // Markers, the selected garden, the drawn circle and the store banner all belong
                // to the previous tab, so they are cleared here.
                clearAllMarkers();
                checkedGardenMarker = null;
                checkedMapGarden = null;
                showGardenHeader(false);
                isDrawing = false;
                isDrawFinish = false;
                clearDrawOverlay();
                closeDrawCircle();
                rlCloseStore.setVisibility(View.GONE);

                // Clears every filter and the sort before the markers for the new sale or rent
                // state are loaded.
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
                    surroundGardenSwitch = false;
                    surroundGardenFirstEnter = true;
                    // The saved garden coordinates are strings; Double.valueOf throws if either is
                    // null or not a number. The map is centred on the garden at zoom 17.
                    moveToDesignatedLatLng(new LatLng(Double.valueOf(currentGardenLatitude), Double.valueOf(currentGardenLongitude)), 17);
                    // The surrounding circle is drawn 500 ms later, after the move to the garden
                    // has been issued, rather than in the same step.
                    mMapView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            drawSorroundCircle(new LatLng(Double.valueOf(currentGardenLatitude), Double.valueOf(currentGardenLongitude)));
                        }
                    }, 500);
                } else {
                    // Setting isFirstLocation again lets the next location result be treated as
                    // the first one after a tab switch.
                    isFirstLocation = true;
                    if (locationLatLng != null) {
                        // The current zoom is kept; it is still -1 if the map zoom was never
                        // recorded.
                        moveToDesignatedLatLng(locationLatLng, currentMapZoom);
                    }
                }
            }
        });

        gardenSlideLayout.setTouchStateListener(new TwiceSlideBottomLayout.TouchStateListener() {
            @Override
            public void touchTop() {
                // Leaving the half-open state removes the extra bottom padding from the list once.
                if (arriveHalf) {
                    arriveHalf = false;
                    setGardenListPadding(false);
                }
                rlTitle.setVisibility(View.GONE);
                rlTitleGarden.setVisibility(View.VISIBLE);
                llGardenHeader.setVisibility(View.GONE);
                // While a circle is being drawn, the drawing title and menu stay visible at full
                // height.
                if (isDrawing) {
                    rlTopTitle.setVisibility(View.VISIBLE);
                    llMenu.setVisibility(View.VISIBLE);
                }
                // If no garden is selected, the title is left empty.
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

    private void gotoSurroundSupport() {
        Intent intent = new Intent(self, QFHouseSurroundSupportActivity.class);
        // With no garden selected, the screen is opened without coordinates or ids.
        if (checkedMapGarden != null) {
            intent.putExtra(ExtraConstant.LONGITUDE_EXTRA, checkedMapGarden.longitude);
            intent.putExtra(ExtraConstant.LATITUDE_EXTRA, checkedMapGarden.latitude);
            intent.putExtra(ExtraConstant.TITLE_EXTRA, checkedMapGarden.name);
            intent.putExtra(ExtraConstant.STRING_KEY, checkedMapGarden.cityId);
            intent.putExtra(ExtraConstant.STRING_KEY1, checkedMapGarden.id);
        }
        startActivity(intent);
    }

    private void gotoRoutePlan() {
        Intent intent = new Intent(self, QfRoutePlanActivity.class);
        intent.putExtra(ExtraConstant.OBJECT_KEY, checkedMapGarden);
        intent.putExtra(ExtraConstant.BOOLEAN_KEY, isWalk);
        if (!TextUtils.isEmpty(startName)) {
            intent.putExtra("startName", startName);
        }
        // The start point, city and saved trip durations are passed only when a location fix
        // exists.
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
        // Runs after a 100 ms delay, so it reads the adapter after the slide has settled. Lists
        // with fewer than 3 items are not changed.
        gardenRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gardenAdapter.getItemCount() >= 3) {
                    // In the half state the list gets 270 dp of bottom padding so its last rows
                    // can still be scrolled into view.
                    gardenRecyclerView.setPadding(0, 0, 0, isHalf ? DisplayUtil.dip2px(QfHouseMapActivity.this, 270) : 0);
                }
            }
        }, 100);
    }

    /**
     * 重置条件
     */
    private void resetFilterOption() {
        // Closes any open filter panel before its views are reset.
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
            // After a reset the sort is set to newest listed, descending; defaultSortField is
            // false even though this is the reset value.
            defaultSortField = false;
            // sortBean must not be null whenever sortView exists, or this line throws.
            sortBean.name = "\u6700\u65b0\u62d3\u623f";
            sortBean.id = "newReceiveDate";
            sortBean.sort = "desc";
            onFilterSortSet(ibSort, false);
            sortView.reset();
        }
    }

    private PopupWindow storePopWindow;

    /**
     * 初始化门店界面
     */
    private void initStorePopWindow(final MapStore mapStore, int distance) {
        storePopView = LayoutInflater.from(this).inflate(R.layout.item_map_store, null);
        // Measuring with 0, 0 gives the view its own size before the popup is created.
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
                // The route screen reads latitude and longitude, so the store's lat and lon are
                // copied into those fields first. This changes the MapStore object itself.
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
        tvName.setText(!TextUtils.isEmpty(mapStore.name) ? mapStore.name : "");

        SpannableString spannableString = new SpannableString("地址：" + (!TextUtils.isEmpty(mapStore.address) ? mapStore.address : ""));
        // The span covers positions 0 to 3, which is the three-character label. The value after it
        // gets the darker color only when it is not empty.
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
        storePopWindow.setFocusable(true);
        storePopWindow.setOutsideTouchable(true);
        // A background drawable is set so that touches outside the popup can close it.
        storePopWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * 显示门店窗口
     */
    private void showStorePopWindow(int distance) {
        showGardenHeader(false);
        // Any popup that is already open is closed first, and a new one is built for the clicked
        // store on every show.
        dissMissStorePopWindow();
        initStorePopWindow(mapClickStore, distance);
        // The current-store badge appears only once for each click that sets the flag, because the
        // flag is cleared here.
        if (isClickCurrentStore) {
            isClickCurrentStore = false;
            storePopWindow.getContentView().findViewById(R.id.tv_current_store).setVisibility(View.VISIBLE);
        } else {
            storePopWindow.getContentView().findViewById(R.id.tv_current_store).setVisibility(View.GONE);
            //显示门店标点
            setStoreMarker(mapClickStore, true);

        }
        // This overrides the focusable and outside-touch settings made while building the popup,
        // so taps outside it reach the map.
        storePopWindow.setFocusable(false);
        storePopWindow.setOutsideTouchable(false);
        storePopWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

}
