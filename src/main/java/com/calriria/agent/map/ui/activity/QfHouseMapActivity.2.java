package com.calriria.agent.map.ui.activity;

import android.content.Intent;
import android.hardware.SensorEventListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.TagBean;
import com.calriria.agent.common.permission.EasyPermissions;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.house.adapter.QFGardenListAdapter;
import com.calriria.agent.house.adapter.QFHouseListAdapter;
import com.calriria.agent.house.bean.HouseListOptionsBean;
import com.calriria.agent.house.qenum.HouseListTypeEnum;
import com.calriria.agent.house.ui.activity.QFHouseDetailActivity;
import com.calriria.agent.map.R;
import com.calriria.agent.map.bean.SearchMapGarden;
import com.calriria.agent.map.ui.view.MapDrawView;
import com.calriria.agent.map.ui.view.segmentcontrol.SegmentControl;
import com.calriria.agent.map.ui.view.slidebottomlayout.SlideBottomLayout;
import com.calriria.agent.map.ui.view.slidebottomlayout.TwiceSlideBottomLayout;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class QfHouseMapActivity extends BaseActivity implements View.OnClickListener, OnGetRoutePlanResultListener,
        EasyPermissions.PermissionCallback, SensorEventListener {
    private TextureMapView mMapView;
    private RelativeLayout slidingLayout;
    private SegmentControl segmentControl;
    private RelativeLayout rlAfreshBack;
    private ImageView ivBack;
    private ImageView ivSearch;
    private ImageView ivDown;
    private RelativeLayout rlDrawCircleAfresh;
    String houseState = "SALE";
    private TextView tvDrawCircle;
    private RelativeLayout rlDrawAfresh;
    private TextView tvDrawCircleAfresh;
    private RelativeLayout rlTopTitle;
    private RelativeLayout rlTitle;
    private RelativeLayout rlTitleGarden;
    private LinearLayout llLocationStore;
    private LinearLayout llMenu;
    private LinearLayout llGardenHeader;
    private LinearLayout llGpsLocation;
    private LinearLayout llDrawCircle;
    private TextView tvTitleGarden;
    private TextView tvStore;
    private TextView tvLocation;
    private RelativeLayout rlCloseStore;
    private SlideBottomLayout houseSlideLayout;
    private TwiceSlideBottomLayout gardenSlideLayout;
    private View oneMenu, twoMenu, threeMenu, fourMenu;
    private TextView tvOne, tvTwo, tvThree, tvFour;
    private ImageButton ibSort;
    private TextView tvOpenGps;
    private ImageButton ibDeleteGps;
    private TextView houseHeaderText;
    private TextView gardenHeaderText, gardenDescText, gardenPriceText;
    ArrayList<CommonModelWrapper.CommonModel> roomPatternList;
    ArrayList<HouseListOptionsBean.SpecialsBean> filterList;
    ArrayList<HouseListOptionsBean.SpecialsBean> featureList;
    ArrayList<HouseListOptionsBean.PropertyTypesBean> propertyTypeList;
    ArrayList<CommonModelWrapper.CommonModel> permissionList;
    private QFOkHttpSmartRefreshLayout<HouseListItemDto> houseHelper, gardenHelper;
    QFHouseListAdapter houseAdapter;
    QFGardenListAdapter gardenAdapter;
    SearchMapGarden searchMapGarden;
    SearchMapGarden checkedMapGarden;
    List<LatLng> circleLatLngs;
    boolean isDrawing;
    private SmartRefreshLayout houseSmartRefresh;
    private SmartRefreshLayout gardenSmartRefresh;
    private RecyclerView houseRecyclerView, gardenRecyclerView;

    private View rootView;

    private boolean defaultSortField = true;

    private String selectRegionId;
    View mapDrawPanelContainer;
    MapDrawView mapDrawView;
    int currentMapZoom = -1;

    /**
     * 是否为搜索
     */
    private boolean isSearch = false;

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
        // The garden header starts hidden and is shown only after a garden is chosen.
        showGardenHeader(false); //默认不显示

        final ViewGroup.LayoutParams layoutParams = gardenSlideLayout.getLayoutParams();
        slidingLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // This runs on every global layout pass, not just once, so the garden panel height
                // follows any later change in slidingLayout's height. The 50 and 40 are converted
                // with sp2px, so they scale with the font scale and not only with density. For
                // example, at a factor of 3 the panel is the measured height minus 150 minus 120,
                // which is 270 px shorter.
                layoutParams.height = slidingLayout.getMeasuredHeight() - DisplayUtil.sp2px(QfHouseMapActivity.this, 50) - DisplayUtil.sp2px(QfHouseMapActivity.this, 40);
                gardenSlideLayout.setLayoutParams(layoutParams);
            }
        });
        houseHeaderText = findViewById(R.id.tv_circle_header);
        gardenHeaderText = findViewById(R.id.tv_garden_header);
        gardenDescText = findViewById(R.id.tv_garden_desc);
        gardenPriceText = findViewById(R.id.tv_price);
        oneMenu = findViewById(R.id.rl_one);
        // The tags 0 to 3 on the menu views and 4 on the sort button identify which control was
        // tapped in the shared click handler. Keep them unique when adding controls.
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

        // The activity registers with EventBus here, once the views and list helpers exist, so
        // that events delivered afterwards find them initialised.
        EventBus.getDefault().register(this);
    }

    /**
     * Sets up the two paged lists, houses and gardens. Both call the same endpoint with GET, a
     * starting page of 1 and 20 items per page, and differ only in adapter, layout and the
     * gardenIds override.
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
                // The adapter takes houseState as it is at creation time. The detail screen, by
                // contrast, reads houseState again on each click.
                houseAdapter = new QFHouseListAdapter(getApplicationContext(),
                        R.layout.house_item_list, HouseListTypeEnum.UNKOWN, houseState, true);
                houseAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                        Intent intent = new Intent(QfHouseMapActivity.this, QFHouseDetailActivity.class);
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
                // The checked garden's id replaces any gardenIds that generateParams put there
                // from the search result.
                Map<String, String> params = generateParams(this.page, this.minPageSize);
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
     * Builds the shared query for both list helpers from the current map state and filters. A new
     * map is built on every call, so the garden helper may add keys to its own copy without
     * touching the house list.
     */
    private Map<String, String> generateParams(int page, int minPageSize) {
        // The zoom level is truncated to an int, and values of 12 or below are raised to 12. So a
        // zoom of 11.6 gives "LEVEL12", and a zoom of 15.9 gives "LEVEL15". The result is also
        // stored in currentMapZoom.
        currentMapZoom = (int) mMapView.getMap().getMapStatus().zoom;
        if (currentMapZoom <= 12) {
            currentMapZoom = 12;
        }
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", String.valueOf(page));
        params.put("pageSize", String.valueOf(minPageSize));
        params.put("level", "LEVEL" + currentMapZoom);
        //直接搜索不传
        if (!isSearch) {
            params.put("isRangeSearch", "true");
        }
        // Any houseState other than "SALE" selects the rent tab, including null.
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
            params.put("polygon", generatePolygon());
        }
        // In search mode, gardenIds comes from the searched garden. The garden helper later
        // overwrites this key with checkedMapGarden when one is set.
        if (isSearch && searchMapGarden != null) {
            params.put("gardenIds", searchMapGarden.id);
        }
        params.put("defaultSortField", defaultSortField ? "true" : "false");
        return params;
    }

    /**
     * Joins the ids of the selected tags with commas, in tag order, for example "a,b". An
     * unselected list gives an empty string. If a tag text has no match in roomPatternList, the
     * lookup returns null and the literal text "null" is appended.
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
     * Returns the id of the first model whose display name equals text, or null if none matches.
     * The list must not be null.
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
     * Joins the selected filter ids and then the selected feature ids into one comma-separated
     * string. "不限" tags are always skipped. The comma check looks at the whole builder, so the
     * first feature id gets a leading comma only when some filter id came before it.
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
     * This is a first-match lookup by name, returning null if nothing matches.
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
     * Works like the other joins, but "不限" is excluded, so selecting only "不限" yields an empty
     * string.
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
     * Only the first selected tag counts, so this is single-choice. When nothing is selected, the
     * string "true" is returned in place of an id.
     */
    private String generatePermission(List<TagBean> tagList) {
        for (TagBean tagBean : tagList) {
            if (tagBean.selected) {
                return getPermissionId(tagBean.text, permissionList);
            }
        }
        return "true";
    }


}
