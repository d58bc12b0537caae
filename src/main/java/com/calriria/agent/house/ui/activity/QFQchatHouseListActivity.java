/*
 * Shows a paged, filterable list of sale or rent listings and returns the tapped one to the caller
 * as a HouseMessage result. The intent's STRING_KEY extra picks sale or rent mode, which fixes the
 * tab id, the default sort, the title and the price labels. onCreate fetches the filter options,
 * and the first list load only happens once they arrive. Each filter popup is built on the first
 * menu tap and kept in popupViews, and the popup views themselves hold the filter state that
 * generateParams reads on every request. Confirming or cancelling a filter, picking a sort,
 * choosing a search result and clearing the search all call loadData to rebuild the list with the
 * new parameters.
 */
package com.calriria.agent.house.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.callback.ViewBaseAction;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.TagBean;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.CommonComponentUtils;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.widget.CommonFilterView;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.QFHouseListAdapter;
import com.calriria.agent.house.bean.CityAreaBean;
import com.calriria.agent.house.bean.HouseListQchatOptionsBean;
import com.calriria.agent.house.bean.SubAreaAndBusinessBean;
import com.calriria.agent.house.qenum.HouseListTypeEnum;
import com.calriria.agent.house.ui.view.HouseFilterCityAreaView;
import com.calriria.agent.house.ui.view.HouseFilterSignalSelectView;
import com.calriria.agent.house.ui.view.QchatHouseListFilterView;
import com.calriria.agent.house.ui.view.QchatHouseListPriceView;
import com.calriria.agent.house.util.AgentUtil;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.bean.HouseMessage;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.bean.SearchBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.HouseState;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ARouter registers this screen under the path, so other modules open it by path, normally for a
 * result. On a tap it finishes with RESULT_OK and a HouseMessage under ExtraConstant.OBJECT_KEY.
 */
@Route(path = "/house/QFQchatHouseListActivity")
public class QFQchatHouseListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code passed when gotoSearch opens the search screen. onActivityResult only acts on
     * results that carry this code together with RESULT_OK.
     */
    private final static int RQ_SEARCH_HOUSE = 100;

    /**
     * Each menu view gets an Integer tag in initView: area 0, price 1, room pattern 2, more 3, and
     * the sort button 4. showSelectMenu and clearSelectedMenu read that tag back as an index into
     * popupViews.
     */
    private View areaMenu;
    private TextView tvArea;
    private View priceMenu;
    private TextView tvPrice;
    private View roomPatternMenu;
    private TextView tvRoomPattern;
    private View moreMenu;
    private TextView tvMore;
    private ImageButton ibSort;
    private TextView tvSearch;
    private TextView tvClearSearch;

    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;

    /**
     * Filter popups, each created once in initPopup and then reused. The selections they hold
     * persist between openings and are read by generateParams.
     */
    private HouseFilterCityAreaView areaView;
    private CommonFilterView roomPatternView;
    private QchatHouseListPriceView priceView;
    private QchatHouseListFilterView moreView;
    private HouseFilterSignalSelectView sortView;

    /**
     * Popups are added in the order area, price, room pattern, more, sort. Their positions line up
     * with the menu tags only when the area and room-pattern popups were both created.
     */
    private List<BasePopupView> popupViews = new ArrayList<>();
    /**
     * Index of the popup that is showing now, or -1 when none is. showSelectMenu sets it from a
     * popup's onShow, and clearSelectedMenu resets it from onDismiss.
     */
    private Integer selectPos = -1;

    /**
     * Option lists copied from the options response in getOptions, all null until it succeeds. The
     * id helpers below search these lists by the display text of the selected tags.
     */
    ArrayList<HouseListQchatOptionsBean.TabsBean> tabList;
    ArrayList<CityAreaBean> cityList;
    ArrayList<CommonModelWrapper.CommonModelLeaf> roomPatternList;
    ArrayList<HouseListQchatOptionsBean.SpecialsBean> filterList;
    ArrayList<HouseListQchatOptionsBean.SpecialsBean> featureList;
    ArrayList<CommonModelWrapper.CommonModelLeaf> permissionList;
    ArrayList<HouseListQchatOptionsBean.PropertyParentTypesBean> propertyTypeList;
    ArrayList<CommonModelWrapper.CommonModelLeaf> decorationList;
    ArrayList<CommonModelWrapper.CommonModelLeaf> houseFacilityList;
    ArrayList<CommonModelWrapper.CommonModelLeaf> directionList;
    ArrayList<HouseListQchatOptionsBean.GardenAgesBean> gardenAgeList;
    ArrayList<HouseListQchatOptionsBean.SortsBean> sortList;
    ArrayList<HouseListQchatOptionsBean.RentSalePriceBean> unitSaleList;
    ArrayList<HouseListQchatOptionsBean.RentSalePriceBean> salePriceList;
    ArrayList<HouseListQchatOptionsBean.RentSalePriceBean> rentPriceList;
    /**
     * Set only after a successful options response. onClick treats it as the ready flag for the
     * price, room-pattern, more and sort menus.
     */
    private HouseListQchatOptionsBean houseListOptionsBean;
    /**
     * Sort sent as sortField and sortType on every request. It starts as the default from
     * getInitData and is replaced when the user picks an entry in sortView.
     */
    private HouseListQchatOptionsBean.SortsBean sortBean;
    /**
     * Its id goes out as the "tab" parameter and is handed to the adapter. It is fixed once
     * getInitData has run.
     */
    private HouseListQchatOptionsBean.TabsBean tabBean;
    /**
     * City id sent as "cityIds". It starts as the city matching the login user's cuCity and is
     * replaced by the confirmed city from the area popup. When null, the parameter is left out.
     */
    private String cityIds;

    /**
     * Overwritten in getInitData from the intent. Any value other than the SALE name, null
     * included, takes the rent branches everywhere in this class.
     */
    String houseStatus = HouseState.SALE.name();

    /**
     * Created inside genListViewAdapter. The sort callback later updates its no-day-category flag.
     */
    QFHouseListAdapter adapter;
    QFOkHttpSmartRefreshLayout xListViewHelper;
    String areaIds;
    String regionId;
    String sortField;
    String sortType;
    String propertyTypes;
    String specialItems;
    String decorations;
    String directions;
    String roomPatterns;
    String searchKey;
    /**
     * True until the user picks a sort. It is sent as the "defaultSortField" parameter, sets the
     * adapter's initial no-day-category flag, and decides whether sortView opens with a
     * preselected entry.
     */
    private boolean defaultSortField = true;

    int rentPriceFrom;
    int gardenAgeFrom;
    int gardenAgeTo;
    int floorFrom;
    int floorTo;
    int buildAreaFrom;
    int buildAreaTo;
    int salePriceFrom;
    int salePriceTo;
    int rentPriceTo;
    /**
     * Search result chosen on the search screen. While it is set, its name and id go out as
     * mixKeyword and gardenIds. The clear-search button sets it back to null.
     */
    SearchBean.SubSearchBean.DtoListBean searchBean;

    String cuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_qchat_house_list);
        // getInitData must run first, because getOptions and initView both read houseStatus and
        // tabBean. initView creates xListViewHelper, which loadData in the options callback needs,
        // so that callback has to run after initView has finished.
        getInitData();
        getOptions();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void getInitData() {
        // If the extra is missing, houseStatus becomes null and the screen runs in rent mode,
        // because TextUtils.equals with null is false.
        houseStatus = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        // The tab id chosen here becomes the "tab" request parameter and the adapter's tab
        // argument for the whole life of the screen.
        tabBean = new HouseListQchatOptionsBean.TabsBean();
        if (TextUtils.equals(HouseState.SALE.name(), houseStatus)) {
            tabBean.name = "出售房源";
            tabBean.id = "APP_ALL_SALE";
        } else {
            tabBean.name = "出租房源";
            tabBean.id = "APP_ALL_RENT";
        }

        // Default sort: newReceiveDate, descending. It is sent together with defaultSortField=true
        // until the user selects a different sort.
        sortBean = new HouseListQchatOptionsBean.SortsBean();
        sortBean.name = "最新拓房";
        sortBean.id = "newReceiveDate";
        sortBean.sort = "desc";
    }

    private void getOptions() {
        // Fetches the filter options with a GET request whose only parameter is
        // currentTab=houseStatus. The response is parsed as ReturnResult of
        // HouseListQchatOptionsBean.
        QFBaseOkhttpRequest<HouseListQchatOptionsBean> request = new QFBaseOkhttpRequest<HouseListQchatOptionsBean>(this, UrlConstant.GET_QCHAT_OPTIONS) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<HouseListQchatOptionsBean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("currentTab", houseStatus);
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<HouseListQchatOptionsBean> data) {
                super.onNormalResult(data);
                // Nothing is assigned on failure or on an empty result. The lists stay null, so
                // the menu guards in onClick keep every popup closed.
                if (data.isSucceed() && data.result != null) {
                    houseListOptionsBean = data.result;
                    tabList = houseListOptionsBean.tabs;
                    cityList = houseListOptionsBean.cities;
                    roomPatternList = houseListOptionsBean.roomPatterns;
                    // specials is a list of lists. Entry 0 becomes filterList, and entry 1, when
                    // present, becomes featureList. For example, a specials list of size 1 leaves
                    // featureList null, so the feature popup then offers only its "不限" tag.
                    if (houseListOptionsBean.specials != null) {
                        if (!houseListOptionsBean.specials.isEmpty()) {
                            filterList = houseListOptionsBean.specials.get(0);
                            featureList = houseListOptionsBean.specials.size() > 1 ? houseListOptionsBean.specials.get(1) : null;
                        }
                    }
                    permissionList = houseListOptionsBean.outsidePermission;
                    propertyTypeList = houseListOptionsBean.propertyParentTypes;
                    decorationList = houseListOptionsBean.decorations;
                    houseFacilityList = houseListOptionsBean.facilityCases;
                    directionList = houseListOptionsBean.directions;
                    gardenAgeList = houseListOptionsBean.gardenAges;
                    sortList = houseListOptionsBean.sorts;
                    unitSaleList = houseListOptionsBean.unitSalePrices;
                    salePriceList = houseListOptionsBean.salePrices;
                    rentPriceList = houseListOptionsBean.rentPrices;

                    // Takes the first city whose code equals the login user's cuCity. If none
                    // matches, cityIds stays null and no cityIds parameter is sent.
                    LoginUser loginUser = ServiceComponentUtil.getLoginUser();
                    for (int i = 0; i < cityList.size(); i++) {
                        if (TextUtils.equals(loginUser.cuCity, cityList.get(i).code)) {
                            cityIds = cityList.get(i).id;
                            break;
                        }
                    }
                    // The first list load happens only here, after the options arrive, so the
                    // first request already carries the default city, tab and sort.
                    loadData();
                }
            }
        };
        request.execute();
    }

    private void initView() {
        // The title and the price menu label depend on the mode, using the same SALE comparison as
        // the rest of the class.
        if (TextUtils.equals(HouseState.SALE.name(), houseStatus)) {
            ((TextView) findViewById(R.id.tvTopTitle)).setText("选择二手房");
        } else {
            ((TextView) findViewById(R.id.tvTopTitle)).setText("选择出租房");
        }
        tvSearch = (TextView) findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(this);
        tvClearSearch = (TextView) findViewById(R.id.tv_clear_search);
        tvClearSearch.setOnClickListener(this);

        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // The tag is the popupViews index for this menu. clearSelectedMenu casts it to Integer, so
        // every menu view passed there must carry one.
        areaMenu = findViewById(R.id.rl_one);
        areaMenu.setTag(0);
        areaMenu.setOnClickListener(this);
        tvArea = (TextView) findViewById(R.id.tv_one);
        tvArea.setText("区域");

        priceMenu = findViewById(R.id.rl_two);
        priceMenu.setTag(1);
        priceMenu.setOnClickListener(this);
        tvPrice = (TextView) findViewById(R.id.tv_two);
        if (TextUtils.equals(HouseState.SALE.name(), houseStatus)) {
            tvPrice.setText("售价");
        } else {
            tvPrice.setText("租金");
        }

        roomPatternMenu = findViewById(R.id.rl_three);
        roomPatternMenu.setTag(2);
        roomPatternMenu.setOnClickListener(this);
        tvRoomPattern = (TextView) findViewById(R.id.tv_three);
        tvRoomPattern.setText("户型");

        moreMenu = findViewById(R.id.rl_four);
        moreMenu.setTag(3);
        moreMenu.setOnClickListener(this);
        tvMore = (TextView) findViewById(R.id.tv_four);
        tvMore.setText("更多");

        ibSort = (ImageButton) findViewById(R.id.ib_sort);
        ibSort.setTag(4);
        ibSort.setOnClickListener(this);

        // The list helper binds the refresh layout and recycler view to the QCHAT_SEARCH endpoint.
        // Each request it makes pulls its parameters from getParams, so the request always
        // reflects the current filter, sort and search state.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<HouseListItemDto>(this, UrlConstant.QCHAT_SEARCH, mSmartRefreshLayout, mRecyclerView, mSmartRefreshLayout, 1, 50) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFQchatHouseListActivity.this);
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<HouseListItemDto>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                // page and minPageSize come from the helper, and generateParams sends them as
                // currentPage and pageSize.
                return generateParams(page, minPageSize);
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
                // Runs when the helper needs an adapter. The adapter is stored in the field so the
                // sort callback can reach it later.
                adapter = new QFHouseListAdapter(getApplicationContext(), R.layout.house_item_list,
                        HouseListTypeEnum.VALID, houseStatus, tabBean.id, true);
                adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                        // A tap converts the chosen row into a HouseMessage, returns it to the
                        // caller, and closes this screen.
                        HouseListItemDto houseItemDto = (HouseListItemDto) adapter.getItem(position);
                        String buildArea = "";
                        // Strips the unit and everything after it from the area text. For example,
                        // "89.5m²" becomes "89.5", text without "m²" is passed through unchanged,
                        // and null or empty text gives "".
                        if (!TextUtils.isEmpty(houseItemDto.buildArea)) {
                            int index = houseItemDto.buildArea.indexOf("m²");
                            if (index != -1) {
                                buildArea = houseItemDto.buildArea.substring(0, index);
                            } else {
                                buildArea = houseItemDto.buildArea;
                            }
                        }

                        HouseMessage house;
                        // Sale rows use type 1 with salePrice and salePublishId. Rent rows use
                        // type 2 with rentPrice and rentPublishId.
                        if (TextUtils.equals(houseStatus, HouseState.SALE.name())) {
                            house = new HouseMessage(1, houseItemDto.gardenName, houseItemDto.coverUrl, houseItemDto.roomPattern,
                                    buildArea, houseItemDto.salePrice, houseItemDto.extraNetUrl, houseItemDto.salePublishId);
                        } else {
                            house = new HouseMessage(2, houseItemDto.gardenName, houseItemDto.coverUrl, houseItemDto.roomPattern,
                                    buildArea, houseItemDto.rentPrice, houseItemDto.extraNetUrl, houseItemDto.rentPublishId);
                        }
                        house.city = houseItemDto.city;
                        Intent data = new Intent();
                        data.putExtra(ExtraConstant.OBJECT_KEY, house);
                        // The result must be set before finish so the caller's onActivityResult
                        // receives the house.
                        setResult(Activity.RESULT_OK,data);
                        finish();
                    }
                });
                // With the default sort this passes false. After a sort pick, the sort callback
                // sets the flag again based on the chosen sort id.
                adapter.setSortNoDayCategory(!defaultSortField);
                return adapter;
            }

            @Override
            protected void onParseComplete(ReturnResult data) {
                // Each parsed page's data list is passed to AgentUtil.sortCategoryByDayDiff before
                // super.onParseComplete hands the result on. Without a result, nothing is
                // reordered.
                if (data != null && data.result != null) {
                    AgentUtil.sortCategoryByDayDiff(((CommonModelWrapper.PageMode<HouseListItemDto>) data.result).data, HouseListTypeEnum.VALID);
                }
                super.onParseComplete(data);
            }
        };
    }

    private void setEnableRefresh(boolean b) {

    }

    /**
     * 全例表请求参数
     *
     * @param page
     * @param minPageSize
     * @return
     */
    private Map<String, String> generateParams(int page, int minPageSize) {
        // Builds the request map from the paging values, the tab, and whatever filter views have
        // been created so far. A popup that was never opened adds no parameters.
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", String.valueOf(page));
        params.put("pageSize", String.valueOf(minPageSize));
        // tab：APP_ALL_SALE  APP_ALL_RENT
        params.put("tab", tabBean.id);

        // 城市id
        if (cityIds != null) {
            params.put("cityIds", cityIds);
        }

        // 区域和商圈
        if (areaView != null) {
            if (areaView.getSelectedArea() != null) {
                params.put("regionIds", areaView.getSelectedArea().id);
            }
            if (!ArrayUtils.isEmpty(areaView.getSelectedsubAreaList())) {
                params.put("areaIds", generateBusinessIds(areaView.getSelectedsubAreaList()));
            }
        }

        // 价格 售价：单价unitSalePriceRanges、总价salePriceRanges salePriceFrom salePriceTo
        // 租金：rentPriceRanges rentPriceFrom rentPriceTo
        if (priceView != null) {
            if (TextUtils.equals(HouseState.SALE.name(), houseStatus)) {
                if (hasSelectedTag(priceView.mUnitPriceList)) {
                    params.put("unitSalePriceRanges", generateRentSalePrice(priceView.mUnitPriceList, unitSaleList));
                }
                if (hasSelectedTag(priceView.mSalePriceList)) {
                    params.put("salePriceRanges", generateRentSalePrice(priceView.mSalePriceList, salePriceList));
                }
                if (priceView.mEtMinUnitPrice != null && !TextUtils.isEmpty(priceView.mEtMinUnitPrice.getText().toString())) {
                    params.put("unitSalePriceFrom", priceView.mEtMinUnitPrice.getText().toString());
                }
                if (priceView.mEtMaxUnitPrice != null && !TextUtils.isEmpty(priceView.mEtMaxUnitPrice.getText().toString())) {
                    params.put("unitSalePriceTo", priceView.mEtMaxUnitPrice.getText().toString());
                }
                if (priceView.mEtMinPrice != null && !TextUtils.isEmpty(priceView.mEtMinPrice.getText().toString())) {
                    params.put("salePriceFrom", priceView.mEtMinPrice.getText().toString());
                }
                if (priceView.mEtMaxPrice != null && !TextUtils.isEmpty(priceView.mEtMaxPrice.getText().toString())) {
                    params.put("salePriceTo", priceView.mEtMaxPrice.getText().toString());
                }
            } else {
                // In rent mode the range tags are read from mSalePriceList but are matched against
                // rentPriceList.
                if (hasSelectedTag(priceView.mSalePriceList)) {
                    params.put("rentPriceRanges", generateRentSalePrice(priceView.mSalePriceList, rentPriceList));
                }
                if (priceView.mEtMinPrice != null && !TextUtils.isEmpty(priceView.mEtMinPrice.getText().toString())) {
                    params.put("rentPriceFrom", priceView.mEtMinPrice.getText().toString());
                }
                if (priceView.mEtMaxPrice != null && !TextUtils.isEmpty(priceView.mEtMaxPrice.getText().toString())) {
                    params.put("rentPriceTo", priceView.mEtMaxPrice.getText().toString());
                }
            }
        }

        // 户型 roomPatterns
        if (roomPatternView != null && roomPatternView.mTagList != null) {
            if (!TextUtils.isEmpty(generateRoomPattern(roomPatternView.mTagList))) {
                params.put("roomPatterns", generateRoomPattern(roomPatternView.mTagList));
            }
        }

        // Used for every outsidePermission value below.
        String trueValue = "true";
        //过滤参数
        if (moreView != null) {// 更多过滤
            // 特色
            if (TextUtils.equals(HouseState.SALE.name(), houseStatus)) {
                if (moreView.mFeatureList != null) {
                    if (!TextUtils.isEmpty(generateSpecialItems(moreView.mFeatureList))) {
                        params.put("specialItems", generateSpecialItems(moreView.mFeatureList));
                    }
                }
            } else {
                if (moreView.mFeatureList != null) {
                    if (!TextUtils.isEmpty(generateSpecialItems(moreView.mFeatureList, moreView.mHouseFacilityList))) {
                        params.put("specialItems", generateSpecialItems(moreView.mFeatureList, moreView.mHouseFacilityList));
                    }
                }
            }
            // 对外权限 outsidePermission
            params.put("outsidePermission", trueValue);
            // 物业类型 propertyTypes
            if (moreView.mPropertyTypeList != null) {
                if (!TextUtils.isEmpty(generatePropertyTypes(moreView.mPropertyTypeList))) {
                    params.put("propertyTypes", generatePropertyTypes(moreView.mPropertyTypeList));
                }
            }
            // 装修程度 decorations
            if (moreView.mDecorationList != null) {
                if (!TextUtils.isEmpty(generateDecorations(moreView.mDecorationList, decorationList))) {
                    params.put("decorations", generateDecorations(moreView.mDecorationList, decorationList));
                }
            }
            // 朝向 directions
            if (moreView.mDirectionList != null) {
                if (!TextUtils.isEmpty(generateDecorations(moreView.mDirectionList, directionList))) {
                    params.put("directions", generateDecorations(moreView.mDirectionList, directionList));
                }
            }
            // 建筑 buildAreaFrom buildAreaTo
            if (moreView.mEtMinArea != null && !TextUtils.isEmpty(moreView.mEtMinArea.getText().toString())) {
                params.put("buildAreaFrom", moreView.mEtMinArea.getText().toString());
            }
            if (moreView.mEtMaxArea != null && !TextUtils.isEmpty(moreView.mEtMaxArea.getText().toString())) {
                params.put("buildAreaTo", moreView.mEtMaxArea.getText().toString());
            }
            // 楼层 floorFrom floorTo
            if (moreView.mEtMinFloor != null && !TextUtils.isEmpty(moreView.mEtMinFloor.getText().toString())) {
                params.put("floorFrom", moreView.mEtMinFloor.getText().toString());
            }
            if (moreView.mEtMaxFloor != null && !TextUtils.isEmpty(moreView.mEtMaxFloor.getText().toString())) {
                params.put("floorTo", moreView.mEtMaxFloor.getText().toString());
            }
            // 楼龄范围 gardenAgeRanges
            if (moreView.mAgeList != null) {
                // Garden-age ranges are joined with "#" instead of commas. See generateGardenAges.
                if (!TextUtils.isEmpty(generateGardenAges(moreView.mAgeList))) {
                    params.put("gardenAgeRanges", generateGardenAges(moreView.mAgeList));
                }
            }
        } else {
            // Before the more-filter popup exists, specialItems is sent as "PUBLISHED" alone,
            // which matches what the generators produce when no feature is selected.
            params.put("specialItems", "PUBLISHED");
        }
        // Set here again after the moreView branch, so every request carries
        // outsidePermission=true.
        params.put("outsidePermission", trueValue);

        // sortBean is set in getInitData and only replaced with a chosen entry afterwards, so the
        // sort pair is sent on each request.
        if (sortBean != null) {
            // 排序 sortType sortField
            params.put("sortType", sortBean.sort);
            params.put("sortField", sortBean.id);
        }

        // Tells the server whether the sort pair is still the built-in default.
        params.put("defaultSortField", defaultSortField ? trueValue : "false");

        // A chosen search result narrows the list by keyword and by its id sent as gardenIds.
        if (searchBean != null) {
            // 关键字搜索
            params.put("mixKeyword", searchBean.name);
            params.put("gardenIds", searchBean.id);
        }

        return params;
    }

    /**
     * 得到商圈id参数
     *
     * @param selectedBusinessList
     * @return
     */
    private String generateBusinessIds(ArrayList<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean> selectedBusinessList) {
        // Joins selected sub-area ids with commas and skips any id containing "UNLIMITED". For
        // example, ids 12 and 34 give "12,34".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < selectedBusinessList.size(); i++) {
            if (selectedBusinessList.get(i).id.contains("UNLIMITED")) continue;
            if (i == 0) {
                sb.append(selectedBusinessList.get(i).id);
            } else {
                sb.append("," + selectedBusinessList.get(i).id);
            }
        }
        return sb.toString();
    }

    /**
     * 得到户型的参数
     *
     * @param tagList
     * @return
     */
    private String generateRoomPattern(List<TagBean> tagList) {
        // Joins the ids of selected tags with commas. Each tag's text is looked up in
        // roomPatternList, and the first selected tag starts the string without a comma. For
        // example, two selected patterns with ids 2 and 3 give "2,3".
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
     *  得到公共的id
     * @param text
     * @param roomPatternList
     * @return
     */
    private String getCommonModelId(String text, ArrayList<CommonModelWrapper.CommonModelLeaf> roomPatternList) {
        // Linear search that returns the id of the first entry whose display name equals the text,
        // or null when no entry matches.
        for (CommonModelWrapper.CommonModelLeaf commonModel : roomPatternList) {
            if (TextUtils.equals(text, commonModel.getDisplayName())) {
                return commonModel.id;
            }
        }
        return null;
    }

    /**
     * 可售得到特色的参数
     *
     * @param mFeatureList
     * @return
     */
    private String generateSpecialItems(List<TagBean> mFeatureList) {
        // Always starts with "PUBLISHED", then appends the ids of selected feature tags except
        // "不限". For example, two selected features with ids A and B give "PUBLISHED,A,B", and no
        // selection gives "PUBLISHED".
        StringBuilder sb = new StringBuilder();
        sb.append("PUBLISHED");
        for (TagBean tagBean : mFeatureList) {
            if (tagBean.selected && !TextUtils.equals("不限", tagBean.text)) {
                sb.append("," + getSpecialItemsId(tagBean.text, featureList));
            }
        }
        return sb.toString();
    }

    /**
     * 可租得到特色和房屋设施的参数
     *
     * @param mFeatureList
     * @param mHouseFacilityList
     * @return
     */
    private String generateSpecialItems(List<TagBean> mFeatureList, List<TagBean> mHouseFacilityList) {
        // Rent-mode variant. It appends feature ids looked up in featureList, then facility ids
        // looked up in houseFacilityList, all after the leading "PUBLISHED" and separated by
        // commas.
        StringBuilder sb = new StringBuilder();
        sb.append("PUBLISHED");
        for (TagBean tagBean : mFeatureList) {
            if (tagBean.selected && !TextUtils.equals("不限", tagBean.text)) {
                sb.append("," + getSpecialItemsId(tagBean.text, featureList));
            }
        }

        for (TagBean tagBean : mHouseFacilityList) {
            if (tagBean.selected && !TextUtils.equals("不限", tagBean.text)) {
                sb.append("," + getHouseFacilityId(tagBean.text, houseFacilityList));
            }
        }
        return sb.toString();
    }

    /**
     * 得到特色的id
     *
     * @param text
     * @param featureList
     * @return
     */
    private String getSpecialItemsId(String text, ArrayList<HouseListQchatOptionsBean.SpecialsBean> featureList) {
        // Matches on SpecialsBean.name, and the first match wins. Returns null when no entry
        // matches.
        for (HouseListQchatOptionsBean.SpecialsBean specialsBean : featureList) {
            if (TextUtils.equals(text, specialsBean.name)) {
                return specialsBean.id;
            }
        }
        return null;
    }

    /**
     * 得到房屋设施的id
     *
     * @param text
     * @param houseFacilityList
     * @return
     */
    private String getHouseFacilityId(String text, ArrayList<CommonModelWrapper.CommonModelLeaf> houseFacilityList) {
        // Matches the tag text against the facility's name, and the first match wins. Returns null
        // otherwise.
        for (CommonModelWrapper.CommonModelLeaf commonModelLeaf : houseFacilityList) {
            if (TextUtils.equals(text, commonModelLeaf.name)) {
                return commonModelLeaf.id;
            }
        }
        return null;
    }

    /**
     * 得到物业类型的数据
     *
     * @param tagList
     * @return
     */
    private String generatePropertyTypes(List<TagBean> tagList) {
        // Same joining as the decoration helper: commas between ids, skipping "不限". Whether to add
        // a comma depends on whether the builder is still empty.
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

    /**
     * 得到物业类型的id
     *
     * @param text
     * @param propertyTypeList
     * @return
     */
    private String getPropertyTypeId(String text, ArrayList<HouseListQchatOptionsBean.PropertyParentTypesBean> propertyTypeList) {
        // First PropertyParentTypesBean whose name equals the text, or null.
        for (HouseListQchatOptionsBean.PropertyParentTypesBean propertyTypesBean : propertyTypeList) {
            if (TextUtils.equals(text, propertyTypesBean.name)) {
                return propertyTypesBean.id;
            }
        }
        return null;
    }

    /**
     * 得到对外权限的id
     *
     * @param text
     * @param permissionList
     * @return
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
     * 得到装修的参数
     *
     * @param tagList
     * @param decorationList
     * @return
     */
    private String generateDecorations(List<TagBean> tagList, ArrayList<CommonModelWrapper.CommonModelLeaf> decorationList) {
        // Serves both decorations and directions; the caller passes the lookup list. For example,
        // selecting "不限" plus two entries with ids 1 and 4 gives "1,4".
        StringBuilder sb = new StringBuilder();
        for (TagBean tagBean : tagList) {
            if (tagBean.selected && !TextUtils.equals("不限", tagBean.text) && TextUtils.isEmpty(sb.toString())) {
                sb.append(getDecorationId(tagBean.text, decorationList));
            } else if (tagBean.selected && !TextUtils.equals("不限", tagBean.text)) {
                sb.append("," + getDecorationId(tagBean.text, decorationList));
            }
        }
        return sb.toString();
    }

    /**
     * 得到装修的id
     *
     * @param text
     * @param decorationList
     * @return
     */
    private String getDecorationId(String text, ArrayList<CommonModelWrapper.CommonModelLeaf> decorationList) {
        // Searches the given list by name, and the first match wins. Returns null otherwise.
        for (CommonModelWrapper.CommonModelLeaf commonModel : decorationList) {
            if (TextUtils.equals(text, commonModel.name)) {
                return commonModel.id;
            }
        }
        return null;
    }

    /**
     * 得到楼龄范围的参数
     *
     * @param tagList
     * @return
     */
    private String generateGardenAges(List<TagBean> tagList) {
        // Joins the selected age ranges with "#", skipping "不限". For example, ranges 0 to 5 and 5
        // to 10 give "0TO5#5TO10".
        StringBuilder sb = new StringBuilder();
        for (TagBean tagBean : tagList) {
            if (tagBean.selected && !TextUtils.equals("不限", tagBean.text) && TextUtils.isEmpty(sb.toString())) {
                sb.append(getGardenAgeId(tagBean.text, gardenAgeList));
            } else if (tagBean.selected && !TextUtils.equals("不限", tagBean.text)) {
                sb.append("#" + getGardenAgeId(tagBean.text, gardenAgeList));
            }
        }
        return sb.toString();
    }

    /**
     * 得到楼龄的id
     *
     * @param text
     * @param gardenAgeList
     * @return
     */
    private String getGardenAgeId(String text, ArrayList<HouseListQchatOptionsBean.GardenAgesBean> gardenAgeList) {
        for (HouseListQchatOptionsBean.GardenAgesBean gardenAgesBean : gardenAgeList) {
            if (TextUtils.equals(text, gardenAgesBean.name)) {
                // Each range id is built from its bounds rather than taken from a stored id:
                // gardenAgeFrom, then "TO", then gardenAgeTo.
                return gardenAgesBean.gardenAgeFrom + "TO" + gardenAgesBean.gardenAgeTo;
            }
        }
        return null;
    }

    /**
     * 得到租售价格的参数
     *
     * @param tagList
     * @param rentSaleList
     * @return
     */
    private String generateRentSalePrice(List<TagBean> tagList, List<HouseListQchatOptionsBean.RentSalePriceBean> rentSaleList) {
        // Joins the selected price tags with "#". Unlike the helpers above, it has no "不限" check.
        // For example, ranges 100 to 200 and 200 to 300 give "100TO200#200TO300".
        StringBuilder sb = new StringBuilder();
        for (TagBean tagBean : tagList) {
            if (tagBean.selected && TextUtils.isEmpty(sb.toString())) {
                sb.append(getRentSaleId(tagBean.text, rentSaleList));
            } else if (tagBean.selected) {
                sb.append("#" + getRentSaleId(tagBean.text, rentSaleList));
            }
        }
        return sb.toString();
    }

    /**
     * 得到租售价格的id startAt TO endAt
     *
     * @param text
     * @param rentSaleList
     * @return
     */
    private String getRentSaleId(String text, List<HouseListQchatOptionsBean.RentSalePriceBean> rentSaleList) {
        for (HouseListQchatOptionsBean.RentSalePriceBean priceBean : rentSaleList) {
            if (TextUtils.equals(text, priceBean.name)) {
                // A price range id is startAt, then "TO", then endAt, matched by the bean's name.
                return priceBean.startAt + "TO" + priceBean.endAt;
            }
        }
        return null;
    }

    /**
     * Clears the adapter's rows first, then has the helper set up the list again, which requests
     * data through getParams. Every filter change goes through here.
     */
    private void loadData() {
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    private RelativeLayout genParentLayout(View view) {
        RelativeLayout relLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        relLayout.addView(view, layoutParams);
        relLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPressBack();
            }
        });
        return relLayout;
    }

    /**
     * Dismisses every popup that is currently showing. Filter callbacks call it before loadData so
     * the list reloads with the popup closed.
     */
    public void onPressBack() {
        // 关闭所有正在显示的筛选弹窗
        if (popupViews != null) {
            for (BasePopupView popupView : popupViews) {
                if (popupView.isShow()) {
                    popupView.dismiss();
                }
            }
        }
    }

    /**
     * Calls hide() on the popup at this index, but only if that popup implements ViewBaseAction.
     * Otherwise the call does nothing.
     */
    private void hideView(int position) {
        View popupView = popupViews.get(position);
        if (popupView instanceof ViewBaseAction) {
            ViewBaseAction viewAction = (ViewBaseAction) popupView;
            viewAction.hide();
        }

    }

    @Override
    public void onClick(View view) {
        // The area menu waits for cityList; the other filter menus and the sort button wait for
        // the options bean. Taps before the options arrive are ignored.
        if (view.getId() == R.id.rl_one) {
            if (cityList == null) return; // 数据加载完成才可点
            showQFPopDialog(view, 0, tvArea);

        } else if (view.getId() == R.id.rl_two) {
            if (houseListOptionsBean == null) return; // 数据加载完成才可点
            showQFPopDialog(view, 1, tvPrice);

        } else if (view.getId() == R.id.rl_three) {
            if (houseListOptionsBean == null) return; // 数据加载完成才可点
            showQFPopDialog(view, 2, tvRoomPattern);

        } else if (view.getId() == R.id.rl_four) {
            if (houseListOptionsBean == null) return; // 数据加载完成才可点
            showQFPopDialog(view, 3, tvMore);

        } else if (view.getId() == R.id.ib_sort) {
            if (houseListOptionsBean == null) return; // 数据加载完成才可点
            // The sort button passes no label, so showQFPopDialog changes no text color for it.
            // Its icon is changed through onFilterSortSet instead.
            showQFPopDialog(view, 4, null);

        } else if (view.getId() == R.id.tv_search) { // 到搜索页面
            gotoSearch();

        } else if (view.getId() == R.id.tv_clear_search) { // 清除搜索
            // Drops the search condition, hides the clear button, puts the hint text back, and
            // reloads without mixKeyword or gardenIds.
            searchBean = null;
            tvClearSearch.setVisibility(View.GONE);
            tvSearch.setText("");
            tvSearch.setText(getResources().getString(R.string.house_search_hint));
            loadData();
        }
    }

    /**
     * The history key is scoped to the logged-in user. For example, user id 42 gives
     * "qchat_history_42". The result comes back through onActivityResult with RQ_SEARCH_HOUSE.
     */
    private void gotoSearch() {
        LoginUser loginData = ServiceComponentUtil.getLoginUser();
        String history = "qchat_history_" + loginData.id;
        ARouter.getInstance().build("/service/commonSearch")
                .withString(ExtraConstant.STRING_KEY, houseStatus)
                .withString(ExtraConstant.STRING_KEY1, history)
                .navigation(this, RQ_SEARCH_HOUSE);
    }

    /**
     * Builds any missing popups, closes a different popup that is open, then toggles the one for
     * this menu. A menu that is already selected means its popup is showing, so a second tap
     * dismisses it.
     */
    private void showQFPopDialog(View menuView, int position, TextView textView) {
        initPopup(menuView);
        // selectPos comes from the last onShow, so only one filter popup stays open at a time.
        if (selectPos != -1 && selectPos != position) {
            popupViews.get(selectPos).dismiss();
        }
        // An exception from looking up or showing the popup is printed and ignored, and the menu
        // stays as it was.
        try {
            boolean selected = !menuView.isSelected();
            if (selected) {
                popupViews.get(position).show();
                if (textView != null) {
                    // The label turns to the main color as soon as the popup opens. The dismiss
                    // and confirm callbacks then set the final color from the actual selection.
                    textView.setTextColor(getResources().getColor(R.color.res_color_main));
                }
            } else {
                popupViews.get(position).dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The popups anchor to the parent of the tapped menu so they drop below the whole menu bar.
     * Every block is guarded by a null check, so each popup is built once and keeps its
     * selections.
     */
    private void initPopup(View view) {
        View anchorView = (View) view.getParent();
        // 城市区域
        if (areaView == null && !ArrayUtils.isEmpty(cityList)) {
            areaView = new HouseFilterCityAreaView(this).setFirstData(cityList);
            areaView.setOnSelectListener(new HouseFilterCityAreaView.OnSelectListener() {
                @Override
                public void onCancelClick() {
                    // The view must be reset before loadData, because generateParams reads
                    // regionIds and areaIds straight from it.
                    areaView.reset();

                    onPressBack();
                    loadData();
                    onFilterSet(tvArea, false);
                }

                @Override
                public void onConfirmClick() {
                    // Confirming moves cityIds to the selected city. Area and sub-area selections
                    // stay in the view for generateParams to read.
                    cityIds = areaView.getSelectedCity().id;
                    onPressBack();
                    loadData();
                    if (areaView.getSelectedArea() != null) {
                        onFilterSet(tvArea, true);
                    } else {
                        onFilterSet(tvArea, false);
                    }
                }
            });
            areaView.setOnDismissListener(new HouseFilterCityAreaView.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The label is highlighted only when an area is chosen; picking just a city
                    // leaves it in the normal color.
                    if (areaView.getSelectedArea() != null) {
                        onFilterSet(tvArea, true);
                    } else {
                        onFilterSet(tvArea, false);
                    }
                }
            });
            // The XPopup callbacks keep the menu state in sync. onShow marks the menu selected and
            // records selectPos, and onDismiss unselects it, calls hideView and resets selectPos
            // to -1.
            new XPopup.Builder(this)
                    .atView(anchorView)
                    .setPopupCallback(new XPopupCallback() {
                        @Override
                        public void onShow() {
                            showSelectMenu(areaMenu);
                        }

                        @Override
                        public void onDismiss() {
                            clearSelectedMenu(areaMenu);
                        }
                    })
                    .asCustom(areaView);
            popupViews.add(areaView);
        }

        // 房型
        if (roomPatternView == null && !ArrayUtils.isEmpty(roomPatternList)) {
            List<TagBean> tagStateList = new ArrayList<>();
            for (CommonModelWrapper.CommonModelLeaf commonModel : roomPatternList) {
                // The tags carry the options' names. generateRoomPattern maps the selected names
                // back to ids.
                tagStateList.add(CommonComponentUtils.createColorListTag(commonModel.name, 12.0F,
                        R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
            }

            roomPatternView = new CommonFilterView(this).setData(tagStateList);
            roomPatternView.setOnSelectListener(new CommonFilterView.OnSelectListener() {
                @Override
                public void onCancelClick() {
                    // Cancel clears every tag and pushes the list back into the view, so the next
                    // request sends no roomPatterns.
                    for (TagBean tagBean : roomPatternView.mTagList) {
                        tagBean.selected = false;
                    }
                    roomPatternView.setTags(roomPatternView.mTagList);
                    onPressBack();
                    loadData();
                    onFilterSet(tvRoomPattern, false);
                }

                @Override
                public void onConfirmClick() {
                    onPressBack();
                    loadData();
                    // The label highlights only if some tag other than "不限" is selected, judged by
                    // hasSelectedTag.
                    if (hasSelectedTag(roomPatternView.mTagList)) {
                        onFilterSet(tvRoomPattern, true);
                    } else {
                        onFilterSet(tvRoomPattern, false);
                    }
                }
            });
            if (priceView == null) { // 单价 售价
                List<TagBean> tagUnitSaleList = new ArrayList<>();
                List<TagBean> tagSalePriceList = new ArrayList<>();
                List<TagBean> tagRentPriceList = new ArrayList<>();

                // Tags are built for all three price lists regardless of mode, though only one
                // mode's tags reach the view.
                for (HouseListQchatOptionsBean.RentSalePriceBean bean : unitSaleList) {
                    tagUnitSaleList.add(CommonComponentUtils.createColorListTag(bean.name, 12.0F,
                            R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
                }
                for (HouseListQchatOptionsBean.RentSalePriceBean bean : salePriceList) {
                    tagSalePriceList.add(CommonComponentUtils.createColorListTag(bean.name, 12.0F,
                            R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
                }
                for (HouseListQchatOptionsBean.RentSalePriceBean bean : rentPriceList) {
                    tagRentPriceList.add(CommonComponentUtils.createColorListTag(bean.name, 12.0F,
                            R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
                }

                priceView = new QchatHouseListPriceView(this, houseStatus);
                // Sale mode gets unit-price and total-price tags. Rent mode gets only the rent
                // tags.
                if (TextUtils.equals(HouseState.SALE.name(), houseStatus)) {
                    priceView.setData(tagUnitSaleList, tagSalePriceList);
                } else {
                    priceView.setData(tagRentPriceList);
                }
                priceView.setOnSelectListener(new QchatHouseListPriceView.OnSelectListener() {
                    @Override
                    public void onCancelClick() {
                        // Cancel reloads with whatever state priceView holds and resets the label
                        // color; no tags are cleared here.
                        onPressBack();
                        loadData();
                        onFilterSet(tvPrice, false);
                    }

                    @Override
                    public void onConfirmClick() {
                        onPressBack();
                        loadData();
                        if (TextUtils.equals(HouseState.SALE.name(), houseStatus)) {
                            // The price label counts as set if any range tag is selected or any
                            // typed bound is non-empty: four bounds in sale mode, two in rent
                            // mode. The dismiss listener repeats the same test.
                            if (hasSelectedTag(priceView.mUnitPriceList) || hasSelectedTag(priceView.mSalePriceList)
                                    || !TextUtils.isEmpty(priceView.mEtMinUnitPrice.getText().toString())
                                    || !TextUtils.isEmpty(priceView.mEtMaxUnitPrice.getText().toString())
                                    || !TextUtils.isEmpty(priceView.mEtMinPrice.getText().toString())
                                    || !TextUtils.isEmpty(priceView.mEtMaxPrice.getText().toString())
                                    ) {
                                onFilterSet(tvPrice, true);
                            } else {
                                onFilterSet(tvPrice, false);
                            }
                        } else {
                            if (hasSelectedTag(priceView.mSalePriceList)
                                    || !TextUtils.isEmpty(priceView.mEtMinPrice.getText().toString())
                                    || !TextUtils.isEmpty(priceView.mEtMaxPrice.getText().toString())) {
                                onFilterSet(tvPrice, true);
                            } else {
                                onFilterSet(tvPrice, false);
                            }
                        }
                    }
                });
                priceView.setOnDismissListener(new QchatHouseListPriceView.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (TextUtils.equals(HouseState.SALE.name(), houseStatus)) {
                            if (hasSelectedTag(priceView.mUnitPriceList) || hasSelectedTag(priceView.mSalePriceList)
                                    || !TextUtils.isEmpty(priceView.mEtMinUnitPrice.getText().toString())
                                    || !TextUtils.isEmpty(priceView.mEtMaxUnitPrice.getText().toString())
                                    || !TextUtils.isEmpty(priceView.mEtMinPrice.getText().toString())
                                    || !TextUtils.isEmpty(priceView.mEtMaxPrice.getText().toString())
                                    ) {
                                onFilterSet(tvPrice, true);
                            } else {
                                onFilterSet(tvPrice, false);
                            }
                        } else {
                            if (hasSelectedTag(priceView.mSalePriceList)
                                    || !TextUtils.isEmpty(priceView.mEtMinPrice.getText().toString())
                                    || !TextUtils.isEmpty(priceView.mEtMaxPrice.getText().toString())) {
                                onFilterSet(tvPrice, true);
                            } else {
                                onFilterSet(tvPrice, false);
                            }
                        }
                    }
                });
                new XPopup.Builder(this)
                        .atView(anchorView)
                        .setPopupCallback(new XPopupCallback() {
                            @Override
                            public void onShow() {
                                showSelectMenu(priceMenu);
                            }

                            @Override
                            public void onDismiss() {
                                clearSelectedMenu(priceMenu);
                            }
                        })
                        .asCustom(priceView);
                popupViews.add(priceView);
            }
            roomPatternView.setOnDismissListener(new CommonFilterView.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (hasSelectedTag(roomPatternView.mTagList)) {
                        onFilterSet(tvRoomPattern, true);
                    } else {
                        onFilterSet(tvRoomPattern, false);
                    }
                }
            });
            new XPopup.Builder(this)
                    .atView(anchorView)
                    .setPopupCallback(new XPopupCallback() {
                        @Override
                        public void onShow() {
                            showSelectMenu(roomPatternMenu);
                        }

                        @Override
                        public void onDismiss() {
                            clearSelectedMenu(roomPatternMenu);
                        }
                    })
                    .asCustom(roomPatternView);
            popupViews.add(roomPatternView);
        }

        // 更多过滤条件
        if (moreView == null) {
            List<TagBean> filterTagList = new ArrayList<>();
            if (filterList != null) {
                if (!filterList.isEmpty()) {
                    filterTagList.add(CommonComponentUtils.createColorListTag("不限", 12.0F,
                            R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
                    for (HouseListQchatOptionsBean.SpecialsBean specialsBean : filterList) {
                        filterTagList.add(CommonComponentUtils.createColorListTag(specialsBean.name, 12.0F,
                                R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
                    }
                }
            }

            List<TagBean> featureTagList = new ArrayList<>();
            featureTagList.add(CommonComponentUtils.createColorListTag("不限", 12.0F,
                    R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
            if (featureList != null) {
                if (!featureList.isEmpty()) {
                    for (HouseListQchatOptionsBean.SpecialsBean specialsBean : featureList) {
                        featureTagList.add(CommonComponentUtils.createColorListTag(specialsBean.name, 12.0F,
                                R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
                    }
                }

            }

            List<TagBean> permissionTagList = new ArrayList<>();
            if (permissionList != null) {
                if (!permissionList.isEmpty()) {
                    for (CommonModelWrapper.CommonModelLeaf commonModel : permissionList) {
                        permissionTagList.add(CommonComponentUtils.createColorListTag(commonModel.name, 12.0F,
                                R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
                    }
                }

            }

            List<TagBean> propertyTypeTagList = new ArrayList<>();
            propertyTypeTagList.add(CommonComponentUtils.createColorListTag("不限", 12.0F,
                    R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
            if (propertyTypeList != null) {
                if (!propertyTypeList.isEmpty()) {
                    for (HouseListQchatOptionsBean.PropertyParentTypesBean propertyTypesBean : propertyTypeList) {
                        propertyTypeTagList.add(CommonComponentUtils.createColorListTag(propertyTypesBean.name, 12.0F,
                                R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
                    }
                }

            }

            List<TagBean> decorationTagList = new ArrayList<>();
            decorationTagList.add(CommonComponentUtils.createColorListTag("不限", 12.0F,
                    R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
            if (decorationList != null) {
                if (!decorationList.isEmpty()) {
                    for (CommonModelWrapper.CommonModelLeaf commonModel : decorationList) {
                        decorationTagList.add(CommonComponentUtils.createColorListTag(commonModel.name, 12.0F,
                                R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
                    }
                }

            }

            List<TagBean> houseFacilityTagList = new ArrayList<>();
            houseFacilityTagList.add(CommonComponentUtils.createColorListTag("不限", 12.0F,
                    R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
            if (houseFacilityList != null) {
                if (!houseFacilityList.isEmpty()) {
                    for (CommonModelWrapper.CommonModelLeaf commonModel : houseFacilityList) {
                        houseFacilityTagList.add(CommonComponentUtils.createColorListTag(commonModel.name, 12.0F,
                                R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
                    }
                }

            }

            List<TagBean> directionTagList = new ArrayList<>();
            directionTagList.add(CommonComponentUtils.createColorListTag("不限", 12.0F,
                    R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
            if (directionList != null) {
                if (!directionList.isEmpty()) {
                    for (CommonModelWrapper.CommonModelLeaf commonModel : directionList) {
                        directionTagList.add(CommonComponentUtils.createColorListTag(commonModel.name, 12.0F,
                                R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
                    }
                }

            }


            List<TagBean> gardenAgeTagList = new ArrayList<>();
            gardenAgeTagList.add(CommonComponentUtils.createColorListTag("不限", 12.0F,
                    R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
            // Age tags are added only when gardenAgeList is non-null. The names become the texts
            // that getGardenAgeId matches.
            if (gardenAgeList != null && !gardenAgeTagList.isEmpty()) {
                for (HouseListQchatOptionsBean.GardenAgesBean gardenAgesBean : gardenAgeList) {
                    gardenAgeTagList.add(CommonComponentUtils.createColorListTag(gardenAgesBean.name, 12.0F,
                            R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
                }
            }


            // The order of the tag lists given to setData is features, property types,
            // decorations, facilities, directions, garden ages.
            moreView = new QchatHouseListFilterView(this, houseStatus).setData(featureTagList, propertyTypeTagList, decorationTagList,
                    houseFacilityTagList, directionTagList, gardenAgeTagList);
            moreView.setOnSelectListener(new QchatHouseListFilterView.OnSelectListener() {
                @Override
                public void onCancelClick() {
                    // Cancel reloads and resets the label color using whatever state moreView
                    // holds.
                    onPressBack();
                    loadData();
                    onFilterSet(tvMore, false);
                }

                @Override
                public void onConfirmClick() {
                    onPressBack();
                    loadData();
                    // The more label counts as set when a feature, decoration, property type or
                    // age tag is selected, or when any area or floor bound is typed. Direction and
                    // facility tags are not part of this test, and the dismiss listener repeats
                    // it.
                    if (hasSelectedTag(moreView.mFeatureList) || hasSelectedTag(moreView.mDecorationList)
                            || hasSelectedTag(moreView.mPropertyTypeList) || hasSelectedTag(moreView.mAgeList)
                            || !TextUtils.isEmpty(moreView.mEtMinArea.getText().toString())
                            || !TextUtils.isEmpty(moreView.mEtMaxArea.getText().toString())
                            || !TextUtils.isEmpty(moreView.mEtMinFloor.getText().toString())
                            || !TextUtils.isEmpty(moreView.mEtMaxFloor.getText().toString())) {
                        onFilterSet(tvMore, true);
                    } else {
                        onFilterSet(tvMore, false);
                    }
                }
            });
            moreView.setOnDismissListener(new QchatHouseListFilterView.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (hasSelectedTag(moreView.mFeatureList) || hasSelectedTag(moreView.mDecorationList)
                            || hasSelectedTag(moreView.mPropertyTypeList) || hasSelectedTag(moreView.mAgeList)
                            || !TextUtils.isEmpty(moreView.mEtMinArea.getText().toString())
                            || !TextUtils.isEmpty(moreView.mEtMaxArea.getText().toString())
                            || !TextUtils.isEmpty(moreView.mEtMinFloor.getText().toString())
                            || !TextUtils.isEmpty(moreView.mEtMaxFloor.getText().toString())) {
                        onFilterSet(tvMore, true);
                    } else {
                        onFilterSet(tvMore, false);
                    }
                }
            });
            new XPopup.Builder(this)
                    .atView(anchorView)
                    .setPopupCallback(new XPopupCallback() {
                        @Override
                        public void onShow() {
                            showSelectMenu(moreMenu);
                        }

                        @Override
                        public void onDismiss() {
                            clearSelectedMenu(moreMenu);
                        }
                    })
                    .asCustom(moreView);
            popupViews.add(moreView);
        }

        // 排序
        if (sortView == null) {
            // The sort list is preselected with sortBean only after the user has picked a sort;
            // with the default sort no entry is marked.
            sortView = new HouseFilterSignalSelectView(this).setData(sortList, defaultSortField ? null : sortBean);

            sortView.setOnSelectListener(new HouseFilterSignalSelectView.OnSelectListener() {
                @Override
                public void onSelectValue(IDisplay data) {
                    // Once any sort is picked, the default flag stays false for the rest of the
                    // session. The adapter's no-day-category flag becomes true only when the
                    // chosen id is newReceiveDate.
                    defaultSortField = false;
                    sortBean = (HouseListQchatOptionsBean.SortsBean) data;
                    onPressBack();
                    loadData();
                    onFilterSortSet(ibSort, true);
                    adapter.setSortNoDayCategory(TextUtils.equals("newReceiveDate", sortBean.id));
                }
            });
            new XPopup.Builder(this)
                    .atView(anchorView)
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
            popupViews.add(sortView);
        }

    }

    /**
     * Returns false for a null or empty list. Otherwise it returns true if any selected tag has
     * text other than "不限". For example, a list where only "不限" is selected returns false.
     */
    private boolean hasSelectedTag(List<TagBean> tagList) {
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
     * 筛选项是否选中
     *
     * @param tvfilter
     * @param filter
     */
    private void onFilterSet(TextView tvfilter, boolean filter) {
        if (filter) {
            tvfilter.setTextColor(getResources().getColor(R.color.res_color_main));
        } else {
            tvfilter.setTextColor(getResources().getColor(R.color.res_color_33));
        }
    }

    /**
     * 排序条件是否选中
     *
     * @param ibSort
     * @param filter
     */
    private void onFilterSortSet(ImageButton ibSort, boolean filter) {
        if (filter) {
            ibSort.setImageDrawable(getResources().getDrawable(R.drawable.res_house_list_sort_selected));
        } else {
            ibSort.setImageDrawable(getResources().getDrawable(R.drawable.res_house_list_sort_normal));
        }
    }

    /**
     * Runs from each popup's onDismiss. It unselects the menu, hides the popup at the menu's tag
     * index, and marks that no popup is open.
     */
    private void clearSelectedMenu(View menu) {
        if (menu != null) {
            menu.setSelected(false);
            hideView((Integer) menu.getTag());
            selectPos = -1;
        }
    }

    /**
     * Runs from each popup's onShow. The selected state is what showQFPopDialog reads to decide
     * between show and dismiss.
     */
    private void showSelectMenu(View menu) {
        if (menu != null) {
            menu.setSelected(true);
            selectPos = (Integer) menu.getTag();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == RQ_SEARCH_HOUSE) {
            searchBean = (SearchBean.SubSearchBean.DtoListBean) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
            tvSearch.setText(searchBean.name);
            tvClearSearch.setVisibility(View.VISIBLE);
            loadData();
        }
    }
}
