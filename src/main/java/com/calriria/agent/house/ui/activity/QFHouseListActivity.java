/*
 * Shows a paged list of houses for sale or for rent, with four filter popups and a sort popup
 * above the list. onCreate first reads the intent extras into fields, then getOptions fetches the
 * filter option lists for the current houseStatus, and on success calls loadData, which rebuilds
 * the list through xListViewHelper; every page request reads its query from generateParams. Every
 * popup writes its selections into its own view, which generateParams reads directly. When
 * houseCarEntry is set, the list works as a picker that adds houses to a customer's cart and
 * removes them with POST calls, tracking the picks in selectHouseItemList. EventBus events from
 * the building, room, edit and search screens update the search fields and reload the list.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.callback.AppBarStateChangeListener;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.callback.ViewBaseAction;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.IBuildSearch;
import com.calriria.agent.common.model.TagBean;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.CommonComponentUtils;
import com.calriria.agent.common.util.FlingBehavior;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.UmengAnalysisUtil;
import com.calriria.agent.common.widget.CommonFilterView;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.QFCusMatchHouseCarListAdapter;
import com.calriria.agent.house.adapter.QFHouseListAdapter;
import com.calriria.agent.house.bean.CityAreaBean;
import com.calriria.agent.house.bean.HouseListOptionsBean;
import com.calriria.agent.house.bean.SubAreaAndBusinessBean;
import com.calriria.agent.house.qenum.HouseListTypeEnum;
import com.calriria.agent.house.ui.view.HouseFilterCityAreaSubBusView;
import com.calriria.agent.house.ui.view.HouseFilterSignalSelectView;
import com.calriria.agent.house.ui.view.HouseListFilterView;
import com.calriria.agent.house.util.AgentUtil;
import com.calriria.agent.house.util.AnimatorUtils;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.bean.SearchGardenModel;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ErrorLogUtil;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with ARouter under this path so other modules can open it by route. Most fields are
 * the shared filter and search state that generateParams reads on every page request, plus the
 * popup views that hold the user's selections.
 */
@Route(path = "/house/QFHouseListActivity")
public class QFHouseListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * List adapter used outside cart mode; genListViewAdapter sets it only in that branch, so it
     * stays null while houseCarEntry is true.
     */
    QFHouseListAdapter adapter; //适配器
    /**
     * Paging helper built in initView. getOptions' success callback calls loadData, which reads
     * this helper, so initView must have built it before that callback runs.
     */
    QFOkHttpSmartRefreshLayout xListViewHelper;
    /**
     * Cart-mode adapter; genListViewAdapter sets it only when houseCarEntry is true, and the add,
     * delete and tab-switch paths call it without a null check.
     */
    QFCusMatchHouseCarListAdapter cusMatchHouseCarListAdapter; //房源购物车选房适配器
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    private FrameLayout fmRootView;
    /**
     * Each menu view's tag (0 to 3, with 4 on ibSort) is the index of its popup in popupViews;
     * showSelectMenu and hideView read that tag.
     */
    private View twoMenu, threeMenu, fourMenu;
    private TextView tvOne, tvTwo, tvThree, tvFour;
    private ImageButton ibSort, ibMap,ibHouseEntry; //排序，地图，发布房源
    private Toolbar toolbar;
    private View searchTopView,noSearchTopView; //顶部搜索及工具栏
    private TextView gardenText, tvHouseCount, buildText, roomText, btnclearSearch; //顶部view
    private SearchGardenModel searchGardenModel; //顶部搜索小区传递过来
    ArrayList<CityAreaBean> cityList; //城市列表
    ArrayList<CommonModelWrapper.CommonModel> permissionList;
    ArrayList<CommonModelWrapper.CommonModel> roomPatternList;
    ArrayList<CommonModelWrapper.CommonModel> directionList;
    ArrayList<CommonModelWrapper.CommonModel> decorationList;
    ArrayList<HouseListOptionsBean.SpecialsBean> filterList;
    ArrayList<HouseListOptionsBean.SpecialsBean> featureList;
    ArrayList<HouseListOptionsBean.PropertyTypesBean> propertyTypeList;
    ArrayList<HouseListOptionsBean.GardenAgesBean> gardenAgeList;
    ArrayList<HouseListOptionsBean.TabsBean> tabList;
    ArrayList<HouseListOptionsBean.SortsBean> sortList;
    /**
     * Full response from getOptions; onClick uses null here as "options not loaded yet" and
     * ignores taps on the tab, room-pattern, more and sort menus until it is set.
     */
    private HouseListOptionsBean houseListOptionsBean; //筛选数据
    private HouseFilterCityAreaSubBusView twoView; //第二个菜单 city/area/subArea/Business
    private CommonFilterView threeView; //第三个菜单 户型
    private HouseListFilterView fourView; //第四个菜单 更多
    private HouseFilterSignalSelectView oneView,sortView; //第一个菜单:房源类型；排序
    private View oneMenu;
    /**
     * Filled by initPopup in the order tab, area, room pattern, more, sort, so the list index of
     * each popup matches its menu's tag.
     */
    private List<BasePopupView> popupViews = new ArrayList<>();
    /**
     * Index of the popup that is showing, or -1 when none is; showSelectMenu sets it from the menu
     * tag and clearSelectedMenu resets it.
     */
    private Integer selectPos = -1; //当前选中Pos
    /**
     * Current tab; its id is sent as the "tab" parameter and decides whether validHouse is added.
     */
    private HouseListOptionsBean.TabsBean tabBean;
    /**
     * Current sort choice; its sort and id go out as sortType and sortField on every request.
     */
    private HouseListOptionsBean.SortsBean sortBean;
    /**
     * Set from the manual-building event and sent as buildingName when not empty.
     */
    String buildingName; //楼栋名
    /**
     * building holds the manually typed building text and searchRoomNo the typed room number; both
     * are passed back to the selection screens so they can show the current value.
     */
    private String building,searchRoomNo; //楼号，房号
    private RelativeLayout rlHouseList,rlShoppingCar; //房源列表,购物车
    /**
     * Set to the login user's city in getOptions, and to the chosen city when the area popup is
     * confirmed; sent only when not null.
     */
    private String cityIds;
    String areaIds;
    /**
     * Comma-joined building ids formatted by AgentUtil from the AddBuildSuccess event.
     */
    String buildingIds;
    /**
     * Room number from the AddRoomNoSuccess event.
     */
    String roomNum;
    String regionId;
    String gardenIds;
    String searchKey;
    String specialItems;
    String propertyTypes;
    String decorations;
    String directions;
    String roomPatterns;
    String sortField;
    String sortType;
    int buildAreaFrom;
    int buildAreaTo;
    int floorFrom;
    int floorTo;
    int gardenAgeFrom;
    int gardenAgeTo;
    int rentPriceFrom;
    int rentPriceTo;
    int salePriceFrom;
    int salePriceTo;

    String cuid;
    /**
     * Private customer id passed in by the caller; sent as privateCustomerId when adding houses to
     * the cart or removing them.
     */
    String customerId; //私客id
    /**
     * "SALE" or "RENT"; getInitData overwrites this initial value with the intent extra. It
     * chooses the price parameter names, the analytics event names and the label of the first
     * menu, and it is stamped on cart items as shareStatus.
     */
    String houseStatus = "SALE";
    /**
     * True until the user picks a sort from the sort popup or switches tab in cart mode; sent as
     * defaultSortField, and the sort popup opens with nothing preselected while it is true.
     */
    private boolean defaultSortField = true;
    /**
     * Buildings picked on the building selection screen; passed to both the building and room
     * screens, and cleared by clearSearchModel.
     */
    private ArrayList<IBuildSearch> searchBuildList = new ArrayList<>();
    /**
     * Houses picked into the cart. getInitData replaces this list with the caller's current
     * selection, and clickAddHouse adds and removes entries, matching them by shareStatus and id.
     */
    ArrayList<HouseListItemDto> selectHouseItemList = new ArrayList<>();
    /**
     * Intent flag used as the outsidePermission value when the more popup has not supplied one,
     * and passed to HouseListFilterView.
     */
    boolean inOutPermission;
    /**
     * True when the screen is opened to pick houses into a customer's cart; it hides the map and
     * entry buttons, shows the cart button, and swaps in the cart adapter and fixed tab list.
     */
    boolean houseCarEntry;
    /**
     * Cart count passed in by the caller; shown on the badge at start if positive and forwarded to
     * the search screen.
     */
    int totalCount;
    int maxCount = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getInitData must run before getOptions and initView, because both read houseStatus,
        // tabBean and houseCarEntry. Registering with EventBus first lets the building, room and
        // edit events reach this screen from the start.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_house_list);
        EventBus.getDefault().register(this);
        getInitData();
        getOptions();
        initView();
        // The map guide points at the map button, which is hidden in cart mode, so it is shown
        // only outside cart mode.
        if (!houseCarEntry) {
            showMapGuide();
        }
    }

    /**
     * Reads the caller's extras, lets a garden search override the sale/rent status, then picks
     * the starting tab and the default sort. For example, a GARDEN search with isSale false gives
     * houseStatus "RENT" and tab id APP_ALL_RENT.
     */
    private void getInitData() {
        // Replaces the "SALE" initial value; when the extra is missing and no search model
        // overrides it, this is null, and every TextUtils.equals("SALE", ...) check then takes the
        // rent branch.
        houseStatus = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        searchGardenModel = (SearchGardenModel) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        inOutPermission = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY, false);
        customerId = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        houseCarEntry = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY1, false);
        selectHouseItemList = (ArrayList<HouseListItemDto>) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY1);
        totalCount = getIntent().getIntExtra(ExtraConstant.INT_KEY, 0);
        // A search model coming from the search screen decides the status: SECOND forces sale,
        // RENT forces rent, and GARDEN follows the model's isSale flag. Any other source keeps the
        // intent value.
        if (searchGardenModel != null) {
            if (SearchGardenModel.SearchFromEnum.SECOND == searchGardenModel.searchFromEnum) { //二手房在售
                houseStatus = "SALE";
            } else if (SearchGardenModel.SearchFromEnum.RENT == searchGardenModel.searchFromEnum) {
                houseStatus = "RENT";
            } else if (SearchGardenModel.SearchFromEnum.GARDEN == searchGardenModel.searchFromEnum) { //在售房源
                houseStatus = searchGardenModel.isSale? "SALE":"RENT";
            }
        }

        // Cart mode builds its own two-tab list (all sale, all rent) instead of taking the
        // server's tabs; getOptions skips overwriting tabList in this mode.
        if(houseCarEntry){
            tabList = new ArrayList<>();
            tabList.add(new HouseListOptionsBean.TabsBean("APP_ALL_SALE", "二手在售"));
            tabList.add(new HouseListOptionsBean.TabsBean("APP_ALL_RENT", "租赁"));
            tabBean = new HouseListOptionsBean.TabsBean();
            // Any status other than exactly "SALE" maps to the rent tab.
            if(TextUtils.equals("SALE",houseStatus)){
                tabBean.name = "二手在售";
                tabBean.id = "APP_ALL_SALE";
            }else {
                tabBean.name = "租赁";
                tabBean.id = "APP_ALL_RENT";
            }
        }else{
            tabBean = new HouseListOptionsBean.TabsBean();
            if(TextUtils.equals("SALE",houseStatus)){
                tabBean.name = "出售房源";
                tabBean.id = "APP_ALL_SALE";
            }else {
                tabBean.name = "出租房源";
                tabBean.id = "APP_ALL_RENT";
            }
        }

        // Default sort is newReceiveDate descending. While defaultSortField is true this is still
        // sent, along with defaultSortField=true.
        sortBean = new HouseListOptionsBean.SortsBean();
        sortBean.name = "最新拓房";
        sortBean.id = "newReceiveDate";
        sortBean.sort = "desc";
    }

    /**
     * Shows the map guide overlay once per install: the "mapGuide" preference is false until the
     * overlay is tapped, which hides it and stores true.
     */
    private void showMapGuide() {
        boolean mapGuideShown = SharedPreferencesUtils.get("mapGuide",false);
        if(!mapGuideShown) {
            findViewById(R.id.rl_map_guide).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_map_guide).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.id.rl_map_guide).setVisibility(View.GONE);
                    SharedPreferencesUtils.put("mapGuide",true);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so EventBus no longer holds this activity after
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fetches the filter option lists for the current houseStatus, stores each group in its own
     * field, picks the user's city, then triggers the first list load. Cart-mode tab switching
     * calls it again, so the list reload after a tab change also happens here.
     */
    private void getOptions() {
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
                // The server returns options for this tab, so the current sale/rent status must be
                // set before the request is made.
                parms.put("currentTab", houseStatus);
                return parms;
            }

            @Override
            protected void onNormalResult(ReturnResult<HouseListOptionsBean> data) {
                super.onNormalResult(data);
                // Nothing is loaded when the call fails or the result is null, so the list stays
                // empty and the menus that check houseListOptionsBean keep ignoring taps.
                if (data.isSucceed()) {
                    if (data.result != null) {
                        houseListOptionsBean = data.result;
                        // In cart mode the locally built two-tab list from getInitData is kept.
                        if(!houseCarEntry){
                            tabList = (ArrayList<HouseListOptionsBean.TabsBean>) houseListOptionsBean.tabs;
                        }
                        // These casts assume the parsed lists are ArrayList instances; the names
                        // in each list are later matched against tag text to turn selections back
                        // into ids.
                        cityList = (ArrayList<CityAreaBean>) houseListOptionsBean.cities;
                        roomPatternList = (ArrayList<CommonModelWrapper.CommonModel>) houseListOptionsBean.roomPatterns;
                        if(houseListOptionsBean.specials!=null && !houseListOptionsBean.specials.isEmpty()) {
                            // Specials hold two groups: index 0 is filters and index 1 is
                            // features, which a list of one group leaves out.
                            filterList =  (ArrayList<HouseListOptionsBean.SpecialsBean>)houseListOptionsBean.specials.get(0);
                            featureList = houseListOptionsBean.specials.size() > 1 ? (ArrayList<HouseListOptionsBean.SpecialsBean>) houseListOptionsBean.specials.get(1) : null;
                        }
                        permissionList = (ArrayList<CommonModelWrapper.CommonModel>) houseListOptionsBean.outsidePermission;
                        propertyTypeList = (ArrayList<HouseListOptionsBean.PropertyTypesBean>) houseListOptionsBean.propertyParentTypes;
                        decorationList = (ArrayList<CommonModelWrapper.CommonModel>) houseListOptionsBean.decorations;
                        directionList = (ArrayList<CommonModelWrapper.CommonModel>) houseListOptionsBean.directions;
                        gardenAgeList = (ArrayList<HouseListOptionsBean.GardenAgesBean>) houseListOptionsBean.gardenAges;
                        sortList = (ArrayList<HouseListOptionsBean.SortsBean>) houseListOptionsBean.sorts;

                        // Picks the city whose code equals the login user's cuCity and stops at
                        // the first match. If none matches, cityIds keeps its old value, null on
                        // first load, and no cityIds parameter is sent.
                        LoginUser loginUser = ServiceComponentUtil.getLoginUser();
                        for (int i = 0; i < cityList.size(); i++) {
                            if (TextUtils.equals(loginUser.cuCity,cityList.get(i).code)){
                                cityIds = cityList.get(i).id;
                                break;
                            }
                        }

                        // Loads page data only after the option lists are in place, because
                        // generateParams maps tag text back to ids through them.
                        loadData(); //加载数据
                    }
                }
            }

            @Override
            protected void handleException(Throwable ex) {
                super.handleException(ex);
                // Logs the error text and its cause, using an empty string when there is no cause.
                ErrorLogUtil.SaveErrorLog("QFHouseListActivity", UrlConstant.GET_HOUSE_LIST_OPTIONS, ex.toString(),ex.getCause() != null ? ex.getCause().toString() : "");
            }
        };
        request.execute();
    }

    /**
     * Binds the views and click listeners, sets each menu tag to its popup index, configures the
     * app bar for garden-search mode, and creates the paging helper that drives the list.
     */
    private void initView() {
        findViewById(R.id.backBtn).setOnClickListener(this
        );
        findViewById(R.id.backBtnWithSearch).setOnClickListener(this);
        findViewById(R.id.btnSearch).setOnClickListener(this);

        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ibMap = findViewById(R.id.ib_map);
        ibMap.setOnClickListener(this);
        // The map button is hidden in cart mode; the entry button shows only for non-managers
        // outside cart mode, and INVISIBLE keeps its space in the layout.
        ibMap.setVisibility(houseCarEntry ? View.GONE : View.VISIBLE);
        ibHouseEntry = findViewById(R.id.ib_house_entry);
        ibHouseEntry.setVisibility((!ServiceComponentUtil.isManager() && !houseCarEntry) ? View.VISIBLE : View.INVISIBLE);
        ibHouseEntry.setOnClickListener(this);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.ctl_layout);
        rlHouseList = findViewById(R.id.rl_house_list);
        rlShoppingCar = findViewById(R.id.rl_shopping_car);
        rlShoppingCar.setOnClickListener(this);
        tvHouseCount = findViewById(R.id.tv_house_count);
        rlShoppingCar.setVisibility(houseCarEntry ? View.VISIBLE : View.GONE);
        fmRootView = (FrameLayout) findViewById(R.id.root_view);
        //菜单
        oneMenu = findViewById(R.id.rl_one);
        // The tag is the popup index that showSelectMenu and hideView read back; the same applies
        // to the other three menus and to ibSort's tag of 4.
        oneMenu.setTag(0);
        oneMenu.setOnClickListener(this);
        tvOne = (TextView) findViewById(R.id.tv_one);
        // The first menu label follows houseStatus; in cart mode the tab popup later relabels it
        // with the tab name.
        if (TextUtils.equals("SALE", houseStatus)) {
            tvOne.setText("出售房源");
        } else {
            tvOne.setText("出租房源");
        }
        twoMenu = findViewById(R.id.rl_two);
        twoMenu.setTag(1);
        twoMenu.setOnClickListener(this);
        tvTwo = (TextView) findViewById(R.id.tv_two);
        tvTwo.setText("区域");
        threeMenu = findViewById(R.id.rl_three);
        threeMenu.setTag(2);
        threeMenu.setOnClickListener(this);
        tvThree = (TextView) findViewById(R.id.tv_three);
        tvThree.setText("户型");
        fourMenu = findViewById(R.id.rl_four);
        fourMenu.setTag(3);
        fourMenu.setOnClickListener(this);
        tvFour = (TextView) findViewById(R.id.tv_four);
        tvFour.setText("更多");

        ibSort = (ImageButton) findViewById(R.id.ib_sort);
        ibSort.setTag(4);
        ibSort.setOnClickListener(this);

        //Toolbar作用类似于ActionBar，但是Toolbar的用法更加灵活，需要在布局文件中进行引入。
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar is set as the action bar but with neither an up button nor a title, so the
        // layout's own back buttons and headers are all that show.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false); //不显示回退按钮
        getSupportActionBar().setDisplayShowTitleEnabled(false); //不显示标题

        //头部搜索
        searchTopView = findViewById(R.id.ll_with_search);
        noSearchTopView = findViewById(R.id.ll_no_search);
        gardenText = (TextView) findViewById(R.id.tv_gardenName);
        gardenText.setOnClickListener(this);
        initSearchGarden();

        buildText = (TextView) findViewById(R.id.tv_building);
        buildText.setOnClickListener(this);
        roomText = (TextView) findViewById(R.id.tv_room);
        roomText.setOnClickListener(this);
        btnclearSearch = (TextView) findViewById(R.id.tvClearSearch);
        btnclearSearch.setOnClickListener(this);
        tvHouseCount = (TextView) findViewById(R.id.tv_house_count);
        // In cart mode a positive incoming count is shown on the badge at once; otherwise the
        // badge stays hidden until a house is added.
        if(houseCarEntry && totalCount > 0) {
            tvHouseCount.setVisibility(View.VISIBLE);
            tvHouseCount.setText(String.valueOf(totalCount));
        }else {
            tvHouseCount.setVisibility(View.GONE);
        }

        // Only a garden search uses the collapsing header. The current state is stored as
        // gardenText's tag, which goToGarden reads on tap; with no search model the tag stays null
        // and taps on it do nothing.
        if(searchGardenModel!=null) {
            appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
                @Override
                public void onStateChanged(AppBarLayout appBarLayout, State state) {
                    gardenText.setTag(state);
                    if (state == State.EXPANDED) {
                        //展开状态
                        setEnableRefresh(true);
                    } else if (state == State.COLLAPSED) {
                        //折叠状态
                        setEnableRefresh(false);
                    } else {
                        //中间状态
                        setEnableRefresh(false);
                    }
                }
            });
        }

        // Expands the header and shows the search bar when a garden search is present; otherwise
        // it collapses the header and shows the plain bar.
        toolgeAppBarLayout(searchGardenModel==null? false:true);

        // The cast assumes the layout declares FlingBehavior as the app bar's behavior. Dragging
        // is refused while any popup is showing, so the header cannot move under an open filter,
        // and it is allowed only in garden-search mode.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        FlingBehavior behavior = (FlingBehavior) layoutParams.getBehavior();
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                if (popupViews != null && !popupViews.isEmpty()) {
                    for (BasePopupView popupView : popupViews) {
                        if (popupView.isShow()) {
                            return false;
                        }
                    }
                }

                if (searchGardenModel != null) {
                    return true;
                }
                return false;
            }
        });

        // Paging helper for the house list. getParams hands its page and minPageSize to
        // generateParams, so each page request picks up the current filter state.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<HouseListItemDto>(this, UrlConstant.HOUSE_LIST, mSmartRefreshLayout, mRecyclerView, mSmartRefreshLayout, 1, 50) {

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFHouseListActivity.this);
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<HouseListItemDto>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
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

            // Builds the cart adapter or the plain adapter, depending on houseCarEntry. Both take
            // houseStatus and tabBean.id when they are built; later tab switches push new values
            // through setTab and setEntryType.
            @Override
            public RecyclerViewBaseAdapter<HouseListItemDto> genListViewAdapter() {
                if(houseCarEntry) {
                    cusMatchHouseCarListAdapter= new QFCusMatchHouseCarListAdapter(getApplicationContext(), R.layout.house_item_list, HouseListTypeEnum.VALID, houseStatus,tabBean.id,true,new QFCusMatchHouseCarListAdapter.HouseItemClickListener() {
                        @Override
                        public void clickAddHouse(int position,boolean isHouseChecked, HouseListItemDto itemDto) {
                            mRecyclerView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Add path: stamps the status so the entry can be matched
                                    // later, appends it, updates the badge, plays the fly-to-cart
                                    // animation from the row's check icon if that row is still
                                    // laid out, and then POSTs the add.
                                    if(!isHouseChecked) {
                                        itemDto.shareStatus = houseStatus;
                                        selectHouseItemList.add(itemDto);
                                        tvHouseCount.setVisibility(View.VISIBLE);
                                        tvHouseCount.setText(String.valueOf(selectHouseItemList.size()));
                                        View view = mRecyclerView.getLayoutManager().findViewByPosition(position);
                                        if (view != null) {
                                            ImageView ivSelect = view.findViewById(R.id.iv_select);
                                            AnimatorUtils.doCartAnimator(QFHouseListActivity.this,ivSelect,rlShoppingCar,rlHouseList, null);
                                        }
                                        addCartHouse(itemDto);
                                    }else {
                                        // Remove path: an entry matches only if both shareStatus
                                        // and id are equal, so the same house id picked as sale
                                        // and as rent counts as two entries. The break right after
                                        // remove stops the for-each before the iterator can throw
                                        // ConcurrentModificationException.
                                        if (!ArrayUtils.isEmpty(selectHouseItemList)) {
                                            for (HouseListItemDto selectHouseListItemDto : selectHouseItemList) {
                                                if (TextUtils.equals(itemDto.shareStatus, selectHouseListItemDto.shareStatus) && TextUtils.equals(itemDto.id, selectHouseListItemDto.id)) {
                                                    selectHouseItemList.remove(selectHouseListItemDto);
                                                    break;
                                                }
                                            }
                                        }

                                        // The badge shows the new count, and is hidden and cleared
                                        // once the last pick is removed.
                                        if (!ArrayUtils.isEmpty(selectHouseItemList)) {
                                            tvHouseCount.setVisibility(View.VISIBLE);
                                            tvHouseCount.setText(String.valueOf(selectHouseItemList.size()));
                                        }else {
                                            tvHouseCount.setVisibility(View.GONE);
                                            tvHouseCount.setText("");
                                        }
                                        deleteCartHouse(itemDto);
                                    }
                                }
                            },500);
                            // Runs right away, before the delayed Runnable above changes the list;
                            // the add and delete responses push the list to the adapter again
                            // after the server replies.
                            cusMatchHouseCarListAdapter.setSelectItemList(selectHouseItemList,null);
                        }
                    });
                    cusMatchHouseCarListAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                            if(TextUtils.equals("SALE",houseStatus)) {
                                UmengAnalysisUtil.onEvent(getApplicationContext(), "HouseDetail_Sale");
                            }else {
                                UmengAnalysisUtil.onEvent(getApplicationContext(), "HouseDetail_Rent");
                            }

                            Intent intent = new Intent(QFHouseListActivity.this, QFHouseDetailActivity.class);
                            HouseListItemDto itemDto = (HouseListItemDto) adapter.getItem(position);
                            intent.putExtra(ExtraConstant.STRING_KEY, itemDto.id);
                            intent.putExtra(ExtraConstant.ENUM_KEY, houseStatus);
                            startActivity(intent);
                        }
                    });
                    // Marks houses already in the cart when the screen opens, using the selection
                    // handed over in the intent.
                    if(!ArrayUtils.isEmpty(selectHouseItemList)){
                        cusMatchHouseCarListAdapter.setSelectItemList(selectHouseItemList,null);
                    }
                    // The adapter is told whether a user-chosen sort is in effect; the sort popup
                    // later updates this flag.
                    cusMatchHouseCarListAdapter.setSortNoDayCategory(!defaultSortField);
                    return cusMatchHouseCarListAdapter;
                }else {
                    adapter = new QFHouseListAdapter(getApplicationContext(), R.layout.house_item_list, HouseListTypeEnum.VALID, houseStatus,tabBean.id,true);
                    adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                            if (TextUtils.equals("SALE", houseStatus)) {
                                UmengAnalysisUtil.onEvent(getApplicationContext(), "HouseDetail_Sale");
                            } else {
                                UmengAnalysisUtil.onEvent(getApplicationContext(), "HouseDetail_Rent");
                            }

                            Intent intent = new Intent(QFHouseListActivity.this, QFHouseDetailActivity.class);
                            HouseListItemDto itemDto = (HouseListItemDto) adapter.getItem(position);
                            intent.putExtra(ExtraConstant.STRING_KEY, itemDto.id);
                            intent.putExtra(ExtraConstant.ENUM_KEY, houseStatus);
                            startActivity(intent);
                        }
                    });
                    adapter.setSortNoDayCategory(!defaultSortField);
                    return adapter;
                }
            }

            // Before passing the page to super, sorts the page items with
            // AgentUtil.sortCategoryByDayDiff. In cart mode each item is also stamped with the
            // current status, so items compare equal to selectHouseItemList entries, which match
            // on shareStatus and id.
            @Override
            protected void onParseComplete(ReturnResult data) {
                if (data != null && data.result != null) {
                    AgentUtil.sortCategoryByDayDiff(((CommonModelWrapper.PageMode)data.result).data, HouseListTypeEnum.VALID);
                    if(houseCarEntry) {
                        CommonModelWrapper.PageMode<HouseListItemDto> pageMode = (CommonModelWrapper.PageMode) data.result;
                        List<HouseListItemDto> itemList = pageMode.data;
                        if (!ArrayUtils.isEmpty(itemList)) {
                            for (HouseListItemDto itemDto : itemList) { //给shareStatus赋值
                                itemDto.shareStatus = houseStatus;
                            }
                        }
                    }
                }

                super.onParseComplete(data);
            }

            // Both exception overloads log the list URL and the error text, with the cause when
            // there is one.
            @Override
            protected void handleException(Throwable ex, boolean showButton) {
                super.handleException(ex,showButton);
                ErrorLogUtil.SaveErrorLog("QFHouseListActivity",UrlConstant.HOUSE_LIST,ex.toString(),ex.getCause()!=null?ex.getCause().toString():"");
            }

            @Override
            protected void handleException(Throwable ex) {
                super.handleException(ex);
                ErrorLogUtil.SaveErrorLog("QFHouseListActivity",UrlConstant.HOUSE_LIST,ex.toString(),ex.getCause()!=null?ex.getCause().toString():"");
            }
        };
    }

    /**
     * POSTs customer id, house id and status to add the house to the cart. On success it refreshes
     * the adapter's selection and broadcasts AddToHouseCarEvent; on failure it shows the server's
     * message if there is one. Either way the progress dialog is closed.
     */
    private void addCartHouse(HouseListItemDto itemDto) {
        showRequestDialog("");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("privateCustomerId", customerId);
            jsonObject.put("houseId", itemDto.id);
            jsonObject.put("bizType",houseStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(UrlConstant.ADD_CART_HOUSE)
                .addJSONObjectBody(jsonObject)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<String>>() {
                }, new ParsedRequestListener<ReturnResult<String>>() {
                    @Override
                    public void onResponse(ReturnResult<String> result) {
                        canceRequestDialog();
                        if (result.isSucceed()) {
                            cusMatchHouseCarListAdapter.setSelectItemList(selectHouseItemList,null);
                            EventBus.getDefault().post(new EventMessage.AddToHouseCarEvent(itemDto));
                        } else {
                            if (!TextUtils.isEmpty(result.message)) {
                                ToastHelper.ToastSht(result.message, getApplicationContext());
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        canceRequestDialog();
                    }
                });
    }

    /**
     * Mirror of addCartHouse for removal: it posts the same three fields to the delete URL and
     * broadcasts DeleteFromHouseCarEvent on success.
     */
    private void deleteCartHouse(HouseListItemDto itemDto) {
        showRequestDialog("");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("privateCustomerId", customerId);
            jsonObject.put("houseId", itemDto.id);
            jsonObject.put("bizType", houseStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(UrlConstant.DELETE_CART_HOUSE)
                .addJSONObjectBody(jsonObject)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<String>>() {
                }, new ParsedRequestListener<ReturnResult<String>>() {
                    @Override
                    public void onResponse(ReturnResult<String> result) {
                        canceRequestDialog();
                        if (result.isSucceed()) {
                            cusMatchHouseCarListAdapter.setSelectItemList(selectHouseItemList,null);
                            EventBus.getDefault().post(new EventMessage.DeleteFromHouseCarEvent(itemDto));
                        } else {
                            if (!TextUtils.isEmpty(result.message)) {
                                ToastHelper.ToastSht(result.message, getApplicationContext());
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        canceRequestDialog();
                    }
                });
    }

    /**
     * Fills the header with the searched garden names formatted by AgentUtil; called from initView
     * even when no search model was passed.
     */
    private void initSearchGarden() {
        gardenText.setText(AgentUtil.foramtSearchGardenNames(searchGardenModel));
    }

    private void setEnableRefresh(boolean isEnable) {
    }

    /**
     * 根据输入生成参数
     */
    private Map<String, String> generateParams(int page, int minPageSize) {
        // Base parameters sent on every page request: page number, page size and tab id.
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", String.valueOf(page));
        params.put("pageSize", String.valueOf(minPageSize));
        params.put("tab",tabBean.id);

        //城市
        if(cityIds!=null) {
            params.put("cityIds", cityIds);
        }

        //区域/商圈 入参
        if(twoView!=null){
            // The area popup's selected region is sent as regionIds; a null selection sends none.
            if(twoView.getSelectedArea()!=null){
                params.put("regionIds", twoView.getSelectedArea().id);
            }

            // Only one of the sub-area and business lists is sent as areaIds: the sub-area list
            // when it is visible and not empty, otherwise the business list under the same rule.
            if(twoView.lvSubArea!=null && twoView.lvSubArea.getVisibility() == View.VISIBLE && !ArrayUtils.isEmpty(twoView.getSelectedsubAreaList())){
                params.put("areaIds", generateSubAreaBusIds(twoView.getSelectedsubAreaList()));
            }else if (twoView.lvBusiness!=null&&twoView.lvBusiness.getVisibility() == View.VISIBLE && !ArrayUtils.isEmpty(twoView.getSelectedBusinessList())){
                params.put("areaIds", generateSubAreaBusIds(twoView.getSelectedBusinessList()));
            }
        }

        //户型
        if(threeView!=null && threeView.mTagList!=null && !TextUtils.isEmpty(generateRoomPattern(threeView.mTagList))){
            params.put("roomPatterns", generateRoomPattern(threeView.mTagList));
        }

        //更多
        if(fourView!=null){
            if(fourView.mFilterList!=null || fourView.mFeatureList!=null){
                // Filter and feature picks share the single specialItems parameter.
                if(!TextUtils.isEmpty(generateSpecialItems(fourView.mFilterList,fourView.mFeatureList))){
                    params.put("specialItems", generateSpecialItems(fourView.mFilterList,fourView.mFeatureList));
                }
            }
            // Once the more popup exists, generatePermission returns "true" when no permission tag
            // is selected, so the key is set here and the inOutPermission default below is
            // skipped.
            if(fourView.mPermissionList!=null && !TextUtils.isEmpty(generatePermission(fourView.mPermissionList))){
                params.put("outsidePermission", generatePermission(fourView.mPermissionList));
            }
            if(fourView.mPropertyTypeList!=null && !TextUtils.isEmpty(generatePropertyTypes(fourView.mPropertyTypeList))){
                params.put("propertyTypes", generatePropertyTypes(fourView.mPropertyTypeList));
            }
            // Decorations and directions share generateDecorations, each with its own lookup list
            // for turning tag text into ids.
            if(fourView.mDecorationList!=null && !TextUtils.isEmpty(generateDecorations(fourView.mDecorationList,decorationList))){
                params.put("decorations", generateDecorations(fourView.mDecorationList,decorationList));
            }
            if(fourView.mDirectionList!=null && !TextUtils.isEmpty(generateDecorations(fourView.mDirectionList,directionList))){
                params.put("directions", generateDecorations(fourView.mDirectionList,directionList));
            }
            // Garden ages are sent as ranges joined with '#', built by generateGardenAges.
            if(fourView.mAgeList!=null && !TextUtils.isEmpty(generateGardenAges(fourView.mAgeList))){
                params.put("gardenAgeRanges", generateGardenAges(fourView.mAgeList));
            }
            // The raw text fields go out unparsed. Price keys depend on status, for example a
            // minimum of 100 on a SALE list gives salePriceFrom=100 and on a RENT list gives
            // rentPriceFrom=100.
            if(fourView.mEtMinPrice!=null && !TextUtils.isEmpty(fourView.mEtMinPrice.getText().toString())){
                if(TextUtils.equals("SALE",houseStatus)) {
                    params.put("salePriceFrom", fourView.mEtMinPrice.getText().toString());
                }else {
                    params.put("rentPriceFrom", fourView.mEtMinPrice.getText().toString());
                }
            }
            if(fourView.mEtMaxPrice!=null && !TextUtils.isEmpty(fourView.mEtMaxPrice.getText().toString())){
                if(TextUtils.equals("SALE",houseStatus)) {
                    params.put("salePriceTo", fourView.mEtMaxPrice.getText().toString());
                }else {
                    params.put("rentPriceTo", fourView.mEtMaxPrice.getText().toString());
                }
            }
            if(fourView.mEtMinArea!=null && !TextUtils.isEmpty(fourView.mEtMinArea.getText().toString())){
                params.put("buildAreaFrom", fourView.mEtMinArea.getText().toString());
            }
            if(fourView.mEtMaxArea!=null && !TextUtils.isEmpty(fourView.mEtMaxArea.getText().toString())){
                params.put("buildAreaTo", fourView.mEtMaxArea.getText().toString());
            }
            if(fourView.mEtMinFloor!=null && !TextUtils.isEmpty(fourView.mEtMinFloor.getText().toString())){
                params.put("floorFrom", fourView.mEtMinFloor.getText().toString());
            }
            if(fourView.mEtMaxFloor!=null && !TextUtils.isEmpty(fourView.mEtMaxFloor.getText().toString())){
                params.put("floorTo", fourView.mEtMaxFloor.getText().toString());
            }
        }

        //可外出权限
        if(!params.containsKey("outsidePermission")) {
            params.put("outsidePermission", inOutPermission? "true":"false");
        }

        //排序
        if(sortBean!=null){
            params.put("sortType", sortBean.sort);
            params.put("sortField", sortBean.id);
        }

        params.put("defaultSortField", defaultSortField? "true":"false");

        // Garden-search keyword and garden ids apply only while a search model is held;
        // clearSearchModel may null it.
        if(searchGardenModel!=null && !TextUtils.isEmpty(searchGardenModel.mixKeyword)) {
            params.put("mixKeyword", searchGardenModel.mixKeyword);
        }

        if (searchGardenModel != null && !ArrayUtils.isEmpty(searchGardenModel.gardenList)) {
            params.put("gardenIds", generateGardenIds(searchGardenModel.gardenList));
        }

        // Building and room filters come from the EventBus handlers; empty strings are skipped, so
        // clearing a value drops the parameter.
        if (!TextUtils.isEmpty(buildingName))
            params.put("buildingName", buildingName);
        if (!TextUtils.isEmpty(buildingIds))
            params.put("buildingIds", buildingIds);
        if (!TextUtils.isEmpty(roomNum))
            params.put("roomNum", roomNum);

        // The two "all" tabs also send validHouse=true.
        if(tabBean!=null && (TextUtils.equals("APP_ALL_SALE",tabBean.id) || TextUtils.equals("APP_ALL_RENT",tabBean.id))) {
            params.put("validHouse", "true");
        }

        return params;
    }

    /**
     * Comma-joins the gardenId of each garden in order, for example ids 11 and 12 give "11,12".
     */
    private String generateGardenIds(List<SearchGardenModel.GardenItem> gardenList) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i=0;i < gardenList.size();i++){
            if (i == 0) {
                stringBuilder.append(gardenList.get(i).gardenId);
            } else {
                stringBuilder.append("," + gardenList.get(i).gardenId);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Comma-joins the ids of the chosen sub-areas or business areas and skips entries whose id
     * contains "UNLIMITED", as the inline comment says for the no-limit choice.
     */
    private String generateSubAreaBusIds(ArrayList<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean> selectedBusinessList) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i=0;i < selectedBusinessList.size();i++){
            if(selectedBusinessList.get(i).id.contains("UNLIMITED")){ //不限不传参数
                continue;
            }
            if (i == 0) {
                stringBuilder.append(selectedBusinessList.get(i).id);
            } else {
                stringBuilder.append("," + selectedBusinessList.get(i).id);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Maps each selected room-pattern tag back to its id through roomPatternList and comma-joins
     * them; an empty builder decides whether a comma goes first.
     */
    private String generateRoomPattern(List<TagBean> tagList) {
        StringBuilder stringBuilder = new StringBuilder();
        for(TagBean tagBean:tagList) {
            if (tagBean.selected && TextUtils.isEmpty(stringBuilder.toString())) {
                stringBuilder.append(getCommonModelId(tagBean.text,roomPatternList));
            } else if (tagBean.selected) {
                stringBuilder.append("," + getCommonModelId(tagBean.text,roomPatternList));
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Returns the id of the first model whose display name equals the text, or null when there is
     * none.
     */
    private String getCommonModelId(String text, ArrayList<CommonModelWrapper.CommonModel> list ) {
        for (CommonModelWrapper.CommonModel model : list) {
            if (TextUtils.equals(text, model.getDisplayName())) {
                return model.id;
            }
        }
        return null;
    }

    /**
     * Turns the selected filter tags and then the selected feature tags into ids from filterList
     * and featureList, in one comma-joined string. Tags whose text is 不限, the no-limit choice, are
     * skipped in both groups.
     */
    private String generateSpecialItems(List<TagBean> mFilterList, List<TagBean> mFeatureList) {
        StringBuilder stringBuilder = new StringBuilder();
        for(TagBean tagBean:mFilterList) {
            if (tagBean.selected && !TextUtils.equals("不限",tagBean.text) && TextUtils.isEmpty(stringBuilder.toString())) {
                stringBuilder.append(getSpecialItemsId(tagBean.text,filterList));
            } else if (tagBean.selected && !TextUtils.equals("不限",tagBean.text)) {
                stringBuilder.append("," + getSpecialItemsId(tagBean.text,filterList));
            }
        }

        for(TagBean tagBean:mFeatureList) {
            if (tagBean.selected && !TextUtils.equals("不限",tagBean.text) && TextUtils.isEmpty(stringBuilder.toString())) {
                stringBuilder.append(getSpecialItemsId(tagBean.text,featureList));
            } else if (tagBean.selected && !TextUtils.equals("不限",tagBean.text)) {
                stringBuilder.append("," + getSpecialItemsId(tagBean.text,featureList));
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Returns the id of the first special whose name equals the tag text, or null.
     */
    private String getSpecialItemsId(String text, ArrayList<HouseListOptionsBean.SpecialsBean> list) {
        for (HouseListOptionsBean.SpecialsBean model : list) {
            if (TextUtils.equals(text, model.name)) {
                return model.id;
            }
        }
        return null;
    }

    /**
     * Comma-joins the ids of the selected property-type tags, skipping the no-limit tag.
     */
    private String generatePropertyTypes(List<TagBean> tagList) {
        StringBuilder stringBuilder = new StringBuilder();
        for(TagBean tagBean:tagList) {
            if (tagBean.selected && !TextUtils.equals("不限",tagBean.text) && TextUtils.isEmpty(stringBuilder.toString())) {
                stringBuilder.append(getPropertyTypeId(tagBean.text, propertyTypeList));
            } else if (tagBean.selected && !TextUtils.equals("不限",tagBean.text)) {
                stringBuilder.append("," + getPropertyTypeId(tagBean.text, propertyTypeList));
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Returns the id of the first property type whose name equals the tag text, or null.
     */
    private String getPropertyTypeId(String text, ArrayList<HouseListOptionsBean.PropertyTypesBean> propertyTypeList) {
        for (HouseListOptionsBean.PropertyTypesBean model : propertyTypeList) {
            if (TextUtils.equals(text, model.name)) {
                return model.id;
            }
        }
        return null;
    }

    /**
     * The permission group is single-choice, so the first selected tag's id is returned; with
     * nothing selected the result is "true".
     */
    private String generatePermission(List<TagBean> tagList) {
        for(TagBean tagBean:tagList) { //单选 只取选中
            if (tagBean.selected) {
                return getPermissionId(tagBean.text,permissionList);
            }
        }
        return "true";
    }

    /**
     * Returns the id of the first permission option whose name equals the tag text, or null.
     */
    private String getPermissionId(String text, ArrayList<CommonModelWrapper.CommonModel> permissionList) {
        for (CommonModelWrapper.CommonModel model : permissionList) {
            if (TextUtils.equals(text, model.name)) {
                return model.id;
            }
        }
        return null;
    }

    /**
     * Comma-joins the ids of the selected tags, skipping the no-limit tag; the lookup list is a
     * parameter so directions reuse this method.
     */
    private String generateDecorations(List<TagBean> tagList, ArrayList<CommonModelWrapper.CommonModel> decorationList) {
        StringBuilder stringBuilder = new StringBuilder();
        for(TagBean tagBean:tagList) {
            if (tagBean.selected && !TextUtils.equals("不限",tagBean.text) && TextUtils.isEmpty(stringBuilder.toString())) {
                stringBuilder.append(getDecorationId(tagBean.text,decorationList));
            } else if (tagBean.selected && !TextUtils.equals("不限",tagBean.text)) {
                stringBuilder.append("," + getDecorationId(tagBean.text,decorationList));
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Returns the id of the first model in the given list whose name equals the text, or null.
     */
    private String getDecorationId(String text, ArrayList<CommonModelWrapper.CommonModel> decorationList) {
        for (CommonModelWrapper.CommonModel model : decorationList) {
            if (TextUtils.equals(text, model.name)) {
                return model.id;
            }
        }
        return null;
    }

    /**
     * Joins the selected garden-age ranges with '#', skipping the no-limit tag. For example,
     * options with bounds 0 to 5 and 5 to 10 both selected give "0TO5#5TO10".
     */
    private String generateGardenAges(List<TagBean> tagList) {
        StringBuilder stringBuilder = new StringBuilder();
        for(TagBean tagBean:tagList) {
            if (tagBean.selected && !TextUtils.equals("不限",tagBean.text) && TextUtils.isEmpty(stringBuilder.toString())) {
                stringBuilder.append(getGardenAgeId(tagBean.text,gardenAgeList));
            } else if (tagBean.selected && !TextUtils.equals("不限",tagBean.text)) {
                stringBuilder.append("#" + getGardenAgeId(tagBean.text,gardenAgeList));
            }
        }
        return stringBuilder.toString();
    }

    /**
     * A garden age is sent as its from and to bounds joined by "TO", not as an id.
     */
    private String getGardenAgeId(String text, ArrayList<HouseListOptionsBean.GardenAgesBean> gardenAgeList) {
        for (HouseListOptionsBean.GardenAgesBean model : gardenAgeList) {
            if (TextUtils.equals(text, model.name)) {
                return model.gardenAgeFrom + "TO" + model.gardenAgeTo;
            }
        }
        return null;
    }

    /**
     * Switches the header between garden-search mode and plain mode: it expands or collapses the
     * app bar, shows the matching top bar, and turns the fling behavior on or off.
     */
    private void toolgeAppBarLayout(boolean isEnable) {
        appBarLayout.setExpanded(isEnable);
        noSearchTopView.setVisibility(isEnable ? View.GONE:View.VISIBLE);
        searchTopView.setVisibility(isEnable ? View.VISIBLE:View.GONE);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        FlingBehavior behavior = (FlingBehavior) layoutParams.getBehavior();
        behavior.setEnabled(isEnable);
    }

    /**
     * Resets the adapter and has the helper set up the list again, so the next request reads the
     * current filter state through getParams.
     */
    private void loadData() {
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    /**
     * Wraps a view in a full-size RelativeLayout whose click closes any showing popup.
     */
    private RelativeLayout genParentLayout(View view) {
        RelativeLayout relLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relLayout.addView(view, parms);
        relLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPressBack();
            }
        });
        return relLayout;
    }

    /**
     * Dismisses every popup that is showing; each popup's onDismiss callback then clears its menu
     * highlight and selectPos.
     */
    public void onPressBack() {
        if (popupViews != null) {
            for (BasePopupView popupView : popupViews) {
                if (popupView.isShow()) {
                    popupView.dismiss();
                }
            }
        }
    }

    /**
     * The position is a menu tag, used as an index into popupViews; the popup is hidden only if it
     * also implements ViewBaseAction.
     */
    private void hideView(int position) {
        View popupView = popupViews.get(position);
        if (popupView instanceof ViewBaseAction) {
            ViewBaseAction action = (ViewBaseAction) popupView;
            action.hide();
        }
    }

    /**
     * Dispatches all clicks on this screen. The filter menus and sort button are ignored until
     * their option data has loaded; for the area, room-pattern and more menus the analytics event
     * is logged before that check.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_one) { //出售房源/出租房源
            if(houseListOptionsBean==null){
                return;
            }
            showQFPopDialog(view, 0,null);
        } else if (view.getId() == R.id.rl_two) {
            if(TextUtils.equals("SALE",houseStatus)){
                UmengAnalysisUtil.onEvent(getApplicationContext(),"HouseList_Sale_Area_Filter");
            } else {
                UmengAnalysisUtil.onEvent(getApplicationContext(),"HouseList_Rent_Area_Filter");
            }

            if(cityList==null){
                return;
            }

            showQFPopDialog(view, 1,tvTwo);
        } else if (view.getId() == R.id.rl_three) {
            if(TextUtils.equals("SALE",houseStatus)){
                UmengAnalysisUtil.onEvent(getApplicationContext(),"HouseList_Sale_RoomPattern_Filter");
            } else {
                UmengAnalysisUtil.onEvent(getApplicationContext(),"HouseList_Rent_RoomPattern_Filter");
            }
            if(houseListOptionsBean==null){
                return;
            }
            showQFPopDialog(view, 2,tvThree);
        } else if (view.getId() == R.id.rl_four) {
            if(TextUtils.equals("SALE",houseStatus)){
                UmengAnalysisUtil.onEvent(getApplicationContext(),"HouseList_Sale_More_Filter");
            }else {
                UmengAnalysisUtil.onEvent(getApplicationContext(),"HouseList_Rent_More_Filter");
            }
            if(houseListOptionsBean==null){
                return;
            }
            showQFPopDialog(view, 3,tvFour);
        } else if(view.getId() == R.id.ib_sort) {
            if(houseListOptionsBean==null){
                return;
            }
            UmengAnalysisUtil.onEvent(getApplicationContext(),"HouseList_Sale_More_Filter");
            showQFPopDialog(view, 4,null);
        } else if(view.getId() == R.id.ib_map) { //百度地图搜索
            // Opens the map route with the upper-cased status.
            ARouter.getInstance().build("/map/baiduMap")
                    .withString(ExtraConstant.STRING_KEY, houseStatus.toUpperCase())
                    .navigation();
        } else if(view.getId() == R.id.ib_house_entry) { //发布房源
            if(TextUtils.equals("SALE",houseStatus)){
                UmengAnalysisUtil.onEvent(getApplicationContext(),"HouseList_Sale_New");
            }else {
                UmengAnalysisUtil.onEvent(getApplicationContext(),"HouseList_Rent_New");
            }
            gotoHouseEntry();
        } else if (view.getId() == R.id.backBtn || view.getId() == R.id.backBtnWithSearch) {
            onBackPressed();
        } else if (view.getId() == R.id.btnSearch) {
            if(TextUtils.equals("SALE",houseStatus)){
                UmengAnalysisUtil.onEvent(getApplicationContext(),"HouseList_Sale_Search");
            }else {
                UmengAnalysisUtil.onEvent(getApplicationContext(),"HouseList_Rent_Search");
            }
            gotoSearch();
        } else if (view.getId() == R.id.tv_gardenName) {
            // Passes the app bar state stored in the tag by the offset listener.
            goToGarden((AppBarStateChangeListener.State) view.getTag());
        } else if (view.getId() == R.id.tv_building) {
            // Opens building selection with the search model, the buildings picked so far and the
            // typed building; the result comes back through the AddBuildSuccess or
            // AddManualBuildScuess events.
            Map<String, Serializable> params = new HashMap<>();
            params.put(ExtraConstant.OBJECT_KEY, searchGardenModel);
            params.put(ExtraConstant.LIST_KEY, searchBuildList);
            params.put(ExtraConstant.STRING_KEY, building);
            SystemUtil.gotoActivity(QFHouseListActivity.this, QFBuildingSelectActivity.class, false, params);
        } else if (view.getId() == R.id.tv_room) {
            // Opens room-number entry with the same context; the result comes back through
            // AddRoomNoSuccess.
            Map<String, Serializable> params = new HashMap<>();
            params.put(ExtraConstant.OBJECT_KEY, searchGardenModel);
            params.put(ExtraConstant.LIST_KEY, searchBuildList);
            params.put(ExtraConstant.STRING_KEY, searchRoomNo);
            SystemUtil.gotoActivity(QFHouseListActivity.this, QFRoomNoSelectActivity.class, false, params);
        } else if (view.getId() == R.id.tvClearSearch) {
            clearSearchModel();
        } else if(view.getId() == R.id.rl_shopping_car) { //购物车
            finish();
            EventBus.getDefault().post( new EventMessage.HouseListBackToCarEvent());
        }
    }

    /**
     * Opens house search. In cart mode it hands over the customer, the current picks and the
     * count, and closes this screen so the search screen takes over the picking.
     */
    private void gotoSearch() {
        if(houseCarEntry) { //列表选择房源
            ARouter.getInstance().build("/search/house")
                    .withString( "houseState",houseStatus.toLowerCase())
                    .withString(ExtraConstant.STRING_KEY, customerId)
                    .withSerializable(ExtraConstant.OBJECT_KEY, selectHouseItemList)
                    .withInt(ExtraConstant.INT_KEY, totalCount)
                    .withBoolean(ExtraConstant.BOOLEAN_KEY, true)
                    .navigation();
            finish();
        }else {
            ARouter.getInstance().build("/search/house").withString("houseState", houseStatus.toLowerCase())
                    .navigation();
        }
    }

    /**
     * A null state means no garden search, so the tap does nothing. A collapsed header is expanded
     * first, and any other state opens search.
     */
    private void goToGarden(AppBarStateChangeListener.State state) {
        if (state == null) {
            return;
        }
        switch (state) {
            case COLLAPSED:
                appBarLayout.setExpanded(true);
                break;
            default:
                gotoSearch();
                break;
        }
    }

    /**
     * For a garden-sourced search, only the building and room filters are cleared and the garden
     * stays; for other sources the whole search model is dropped, the buttons are restored and the
     * header returns to plain mode. Either way the list reloads. searchGardenModel must be
     * non-null on entry.
     */
    private void clearSearchModel() {
        if (searchGardenModel.searchFromEnum == SearchGardenModel.SearchFromEnum.GARDEN) {
            //清空楼栋和房号
            searchBuildList.clear();
            building = null;
            searchRoomNo = null;
            buildingIds = null;
            buildingName = null;
            roomNum = null;
            buildText.setText("");
            roomText.setText("");
        } else {
            //清空楼盘名
            searchGardenModel = null;
            searchBuildList.clear();
            building = null;
            searchRoomNo = null;
            buildingIds = null;
            buildingName = null;
            roomNum = null;
            ibMap.setVisibility(houseCarEntry ? View.GONE : View.VISIBLE);
            ibHouseEntry.setVisibility((!ServiceComponentUtil.isManager() && !houseCarEntry) ? View.VISIBLE : View.INVISIBLE);
            toolgeAppBarLayout(searchGardenModel == null ? false : true);
        }

        loadData();
    }

    /**
     * 发布房源
     */
    private void gotoHouseEntry() {
        // Opens the house entry screen with BOOLEAN_KEY set to true.
        Map<String, Serializable> parameters = new HashMap<>();
        parameters.put(ExtraConstant.BOOLEAN_KEY, true);
        SystemUtil.gotoActivity(QFHouseListActivity.this, QFHouseEntryEditActivity.class, false, parameters);
    }

    /**
     * Builds any popups still missing, closes a different popup that is open, then toggles the
     * tapped one using the menu's selected state. For example, tapping area while sort is open:
     * selectPos 4 differs from 1, so sort is dismissed and area is shown. Tapping an open menu
     * again dismisses it. Errors such as an index beyond popupViews are caught and only printed.
     */
    private void showQFPopDialog(View vi, final int i, TextView textView) {
        initPopup(vi);
        if (selectPos != -1 && selectPos != i) {
            popupViews.get(selectPos).dismiss();
        }

        try {
            boolean showPopup = !vi.isSelected();
            if (showPopup) {
                popupViews.get(i).show();
                if (textView!=null) {
                    // Highlights the menu text when its popup opens; the dismiss listeners set the
                    // final color.
                    textView.setTextColor(getResources().getColor(R.color.res_color_main));
                }
            } else {
                popupViews.get(i).dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates each popup once and appends it to popupViews. The tab, more and sort popups are
     * built on the first call whatever was tapped, so their anchor is the parent of that first
     * tapped view.
     */
    private void initPopup(View vi) {
        View anchor = (View) vi.getParent();
        if(houseCarEntry) {
            if (oneView == null) {
                oneView = new HouseFilterSignalSelectView(this).setData(tabList, tabBean);
                oneView.setOnSelectListener(new HouseFilterSignalSelectView.OnSelectListener() {
                    @Override
                    public void onSelectValue(IDisplay data) {
                        // Picking the tab that is already active does nothing.
                        if(TextUtils.equals(((HouseListOptionsBean.TabsBean) data).id,tabBean.id)){
                            return;
                        }

                        tabBean = (HouseListOptionsBean.TabsBean) data;
                        tvOne.setText(tabBean.name);
                        // In cart mode the tab is the sale/rent switch, so it resets the area,
                        // room-pattern, more and sort filters to a clean state before the status
                        // change takes effect.
                        if(TextUtils.equals("APP_ALL_SALE",tabBean.id)){
                            houseStatus = "SALE";
                        }else {
                            houseStatus = "RENT";
                        }

                        twoView.reset();
                        onFilterSet(tvTwo,false);
                        for(TagBean tagBean: threeView.mTagList) {
                            tagBean.selected = false;
                        }
                        threeView.setTags(threeView.mTagList);
                        onFilterSet(tvThree,false);
                        fourView.reset(true);
                        onFilterSet(tvFour,false);
                        // After a tab switch the sort becomes newReceiveDate desc with
                        // defaultSortField false, and the sort icon is shown as unselected.
                        defaultSortField = false;
                        sortBean.name ="最新拓房";
                        sortBean.id = "newReceiveDate";
                        sortBean.sort ="desc";
                        onFilterSortSet(ibSort,false);
                        sortView.reset();

                        onPressBack();
                        // The adapter gets the new status and tab before getOptions, whose success
                        // calls loadData, so the reloaded rows use the new mode.
                        cusMatchHouseCarListAdapter.setEntryType(houseStatus);
                        cusMatchHouseCarListAdapter.setTab(tabBean.id);
                        getOptions();
                        if(!ArrayUtils.isEmpty(selectHouseItemList)){
                            cusMatchHouseCarListAdapter.setSelectItemList(selectHouseItemList,null);
                        }
                    }
                });

                new XPopup.Builder(this).atView(anchor).setPopupCallback(new XPopupCallback() {
                    @Override
                    public void onShow() {
                        showSelectMenu(oneMenu);
                    }

                    @Override
                    public void onDismiss() {
                        clearSelectedMenu(oneMenu);
                    }
                }).asCustom(oneView);
                popupViews.add(oneView);
            }
        }else {
            if (oneView == null) {
                oneView = new HouseFilterSignalSelectView(this).setData(tabList, tabBean);
                oneView.setOnSelectListener(new HouseFilterSignalSelectView.OnSelectListener() {
                    @Override
                    public void onSelectValue(IDisplay data) {
                        // Outside cart mode a tab change only alters the tab parameter;
                        // houseStatus stays, and the list reloads with the other filters kept.
                        tabBean = (HouseListOptionsBean.TabsBean) data;
                        tvOne.setText(tabBean.name);
                        if(TextUtils.equals("SALE",houseStatus)){
                            if(TextUtils.equals("APP_TOBE_PROVED_SALE",tabBean.id)){
                                UmengAnalysisUtil.onEvent(getApplicationContext(),"HouseList_Sale_Tobe_Proved");
                            }else  if(TextUtils.equals("APP_MY_SALE_HOUSE",tabBean.id)){
                                UmengAnalysisUtil.onEvent(getApplicationContext(),"HouseList_Sale_My_Filter");
                            }else if(TextUtils.equals("APP_SALED",tabBean.id)){
                                UmengAnalysisUtil.onEvent(getApplicationContext(),"HouseList_Sale_Saled_Filter");
                            }else if(TextUtils.equals("APP_RENT_SALE_DATA",tabBean.id)){
                                UmengAnalysisUtil.onEvent(getApplicationContext(),"HouseList_Sale_Data_Filter");
                            }
                        }else {
                            if(TextUtils.equals("APP_TOBE_PROVED_RENT",tabBean.id)){
                                UmengAnalysisUtil.onEvent(getApplicationContext(),"HouseList_Rent_Tobe_Proved");
                            }else  if(TextUtils.equals("APP_MY_RENT_HOUSE",tabBean.id)){
                                UmengAnalysisUtil.onEvent(getApplicationContext(),"HouseList_Rent_My_Filter");
                            }else if(TextUtils.equals("APP_RENTD",tabBean.id)){
                                UmengAnalysisUtil.onEvent(getApplicationContext(),"HouseList_Rent_Rented_Filter");
                            }else if(TextUtils.equals("APP_RENT_SALE_DATA",tabBean.id)){
                                UmengAnalysisUtil.onEvent(getApplicationContext(),"HouseList_Rent_Data_Filter");
                            }
                        }

                        // The plain adapter is used here because this branch runs only outside
                        // cart mode.
                        adapter.setTab(tabBean.id);
                        onPressBack();
                        loadData();
                    }
                });

                new XPopup.Builder(this).atView(anchor).setPopupCallback(new XPopupCallback() {
                    @Override
                    public void onShow() {
                        showSelectMenu(oneMenu);
                    }

                    @Override
                    public void onDismiss() {
                        clearSelectedMenu(oneMenu);
                    }
                }).asCustom(oneView);
                popupViews.add(oneView);
            }
        }

        // The area popup is built only when cities have loaded; it reuses cityList from
        // getOptions.
        if (twoView == null && !ArrayUtils.isEmpty(cityList)) {
            twoView = new HouseFilterCityAreaSubBusView(this).setFirstData(cityList);
            twoView.setOnSelectListener(new HouseFilterCityAreaSubBusView.OnSelectListener() {
                @Override
                public void onCancelClick() {
                    twoView.reset();
                    onPressBack();
                    loadData();

                    onFilterSet(tvTwo,false);
                }

                @Override
                public void onConfirmClick() {
                    // Confirm commits the chosen city to cityIds; region and sub-area choices stay
                    // in twoView, where generateParams reads them. The menu text is highlighted
                    // only when an area is chosen.
                    cityIds = twoView.getSelectedCity().id;
                    onPressBack();
                    loadData();
                    if(twoView.getSelectedArea()!=null){
                        onFilterSet(tvTwo,true);
                    }else{
                        onFilterSet(tvTwo,false);
                    }
                }
            });

            // Re-syncs the highlight when the popup closes without confirm or cancel.
            twoView.setOnDismissListener(new HouseFilterCityAreaSubBusView.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if(twoView.getSelectedArea()!=null){
                        onFilterSet(tvTwo,true);
                    }else{
                        onFilterSet(tvTwo,false);
                    }
                }
            });
            new XPopup.Builder(this).atView(anchor).setPopupCallback(new XPopupCallback() {
                @Override
                public void onShow() {
                    showSelectMenu(twoMenu);
                }

                @Override
                public void onDismiss() {
                    clearSelectedMenu(twoMenu);
                }
            }).asCustom(twoView);
            popupViews.add(twoView);
        }

        // Room-pattern tags are built from each option's name; generateRoomPattern later maps
        // selected tag text back to ids.
        if (threeView == null && !ArrayUtils.isEmpty(roomPatternList)) {
            List<TagBean> tagStateList = new ArrayList<>();
            for (CommonModelWrapper.CommonModel commonModel : roomPatternList) {
                tagStateList.add(CommonComponentUtils.createColorListTag(commonModel.name, 12, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
            }
            threeView = new CommonFilterView(this).setData(tagStateList);
            threeView.setOnSelectListener(new CommonFilterView.OnSelectListener() {
                @Override
                public void onCancelClick() {
                    // Cancel unselects all tags, redraws them, closes the popup and reloads
                    // without a room-pattern filter.
                    for (TagBean tagBean : threeView.mTagList) {
                        tagBean.selected = false;
                    }
                    threeView.setTags(threeView.mTagList);
                    onPressBack();
                    loadData();

                    onFilterSet(tvThree,false);
                }

                @Override
                public void onConfirmClick() {
                    onPressBack();
                    loadData();
                    if(hasSelectedTag(threeView.mTagList)){
                        onFilterSet(tvThree, true);
                    }else {
                        onFilterSet(tvThree, false);
                    }
                }
            });
            // Re-syncs the menu highlight when the popup closes without confirm or cancel.
            threeView.setOnDismissListener(new CommonFilterView.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if(hasSelectedTag(threeView.mTagList)){
                        onFilterSet(tvThree,true);
                    }else{
                        onFilterSet(tvThree,false);
                    }
                }
            });

            new XPopup.Builder(this).atView(anchor).setPopupCallback(new XPopupCallback() {
                @Override
                public void onShow() {
                    showSelectMenu(threeMenu);
                }

                @Override
                public void onDismiss() {
                    clearSelectedMenu(threeMenu);
                }
            }).asCustom(threeView);
            popupViews.add(threeView);
        }

        // Builds the more popup's tag groups from the option lists. Every group except permissions
        // starts with a 不限 (no-limit) tag that the helpers skip; the filter group gets one only
        // when filterList has entries.
        if (fourView == null) {
            List<TagBean> filterTagList = new ArrayList<>();
            if(filterList!=null && !filterList.isEmpty()) {
                filterTagList.add(CommonComponentUtils.createColorListTag("不限", 12, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag,true));
                for (HouseListOptionsBean.SpecialsBean specialsBean : filterList) {
                    filterTagList.add(CommonComponentUtils.createColorListTag(specialsBean.name, 12, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
                }
            }

            List<TagBean> featureTagList = new ArrayList<>();
            featureTagList.add(CommonComponentUtils.createColorListTag("不限", 12, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag,true));
            if(featureList != null && !featureList.isEmpty()) {
                for (HouseListOptionsBean.SpecialsBean specialsBean : featureList) {
                    featureTagList.add(CommonComponentUtils.createColorListTag(specialsBean.name, 12, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
                }
            }

            List<TagBean> permissionTagList = new ArrayList<>();
            if(permissionList!=null && !permissionList.isEmpty()) {
                for (CommonModelWrapper.CommonModel model : permissionList) {
                    permissionTagList.add(CommonComponentUtils.createColorListTag(model.name, 12, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
                }
            }

            List<TagBean> propertyTypeTagList = new ArrayList<>();
            propertyTypeTagList.add(CommonComponentUtils.createColorListTag("不限", 12, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag,true));
            if(propertyTypeList!=null && !propertyTypeList.isEmpty()) {
                for (HouseListOptionsBean.PropertyTypesBean typesBean : propertyTypeList) {
                    propertyTypeTagList.add(CommonComponentUtils.createColorListTag(typesBean.name, 12, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
                }
            }

            List<TagBean> decorationTagList = new ArrayList<>();
            decorationTagList.add(CommonComponentUtils.createColorListTag("不限", 12, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag,true));
            if(decorationList!=null && !decorationList.isEmpty()) {
                for (CommonModelWrapper.CommonModel model : decorationList) {
                    decorationTagList.add(CommonComponentUtils.createColorListTag(model.name, 12, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
                }
            }

            List<TagBean> directionTagList = new ArrayList<>();
            directionTagList.add(CommonComponentUtils.createColorListTag("不限", 12, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag,true));
            if(directionList != null && !directionList.isEmpty()) {
                for (CommonModelWrapper.CommonModel model : directionList) {
                    directionTagList.add(CommonComponentUtils.createColorListTag(model.name, 12, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
                }
            }

            List<TagBean> gardenAgeTagList = new ArrayList<>();
            gardenAgeTagList.add(CommonComponentUtils.createColorListTag("不限", 12, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag,true));
            if(gardenAgeList!=null && !gardenAgeTagList.isEmpty()) {
                for (HouseListOptionsBean.GardenAgesBean ageBean : gardenAgeList) {
                    gardenAgeTagList.add(CommonComponentUtils.createColorListTag(ageBean.name, 12, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
                }
            }

            // The view receives the status and the permission flag along with the seven tag
            // groups.
            fourView = new HouseListFilterView(this, houseStatus, inOutPermission)
                    .setData(filterTagList, featureTagList ,permissionTagList,propertyTypeTagList,decorationTagList,directionTagList,gardenAgeTagList);
            fourView.setOnSelectListener(new HouseListFilterView.OnSelectListener() {
                @Override
                public void onCancelClick() {
                    // Cancel does not reset the tags itself; it closes the popup and reloads with
                    // whatever fourView holds.
                    onPressBack();
                    loadData();

                    onFilterSet(tvFour,false);
                }

                @Override
                public void onConfirmClick() {
                    onPressBack();
                    loadData();

                    // The menu text is highlighted when any listed tag group has a real choice or
                    // any range field has text.
                    if (hasSelectedTag(fourView.mFilterList) || hasSelectedTag(fourView.mFeatureList) || hasSelectedTag(fourView.mFeatureList) || hasSelectedTag(fourView.mDecorationList)
                            || hasSelectedTag(fourView.mPropertyTypeList) || hasSelectedTag(fourView.mAgeList) || !TextUtils.isEmpty(fourView.mEtMinPrice.getText().toString())
                            || !TextUtils.isEmpty(fourView.mEtMaxPrice.getText().toString())|| !TextUtils.isEmpty(fourView.mEtMinArea.getText().toString())
                            || !TextUtils.isEmpty(fourView.mEtMaxArea.getText().toString())|| !TextUtils.isEmpty(fourView.mEtMinFloor.getText().toString())
                            || !TextUtils.isEmpty(fourView.mEtMaxFloor.getText().toString())) {
                        onFilterSet(tvFour, true);
                    } else {
                        onFilterSet(tvFour, false);
                    }
                }
            });
            // Same highlight check as on confirm, run when the popup closes another way.
            fourView.setOnDismissListener(new HouseListFilterView.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (hasSelectedTag(fourView.mFilterList) || hasSelectedTag(fourView.mFeatureList) || hasSelectedTag(fourView.mFeatureList) || hasSelectedTag(fourView.mDecorationList)
                            || hasSelectedTag(fourView.mPropertyTypeList) || hasSelectedTag(fourView.mAgeList) || !TextUtils.isEmpty(fourView.mEtMinPrice.getText().toString())
                            || !TextUtils.isEmpty(fourView.mEtMaxPrice.getText().toString())|| !TextUtils.isEmpty(fourView.mEtMinArea.getText().toString())
                            || !TextUtils.isEmpty(fourView.mEtMaxArea.getText().toString())|| !TextUtils.isEmpty(fourView.mEtMinFloor.getText().toString())
                            || !TextUtils.isEmpty(fourView.mEtMaxFloor.getText().toString())) {
                        onFilterSet(tvFour, true);
                    } else {
                        onFilterSet(tvFour, false);
                    }
                }
            });

            new XPopup.Builder(this).atView(anchor).setPopupCallback(new XPopupCallback() {
                @Override
                public void onShow() {
                    showSelectMenu(fourMenu);
                }

                @Override
                public void onDismiss() {
                    clearSelectedMenu(fourMenu);
                }
            }).asCustom(fourView);
            popupViews.add(fourView);
        }

        // The sort popup opens with nothing preselected while the default sort is in use,
        // otherwise with the current sortBean.
        if (sortView == null) {
            sortView = new HouseFilterSignalSelectView(this).setData(sortList, defaultSortField? null:sortBean);
            sortView.setOnSelectListener(new HouseFilterSignalSelectView.OnSelectListener() {
                @Override
                public void onSelectValue(IDisplay data) {
                    // A user pick ends the default sort, reloads the list and shows the selected
                    // sort icon.
                    defaultSortField = false;
                    sortBean = (HouseListOptionsBean.SortsBean) data;
                    onPressBack();
                    loadData();

                    onFilterSortSet(ibSort,true);
                    // The adapter is told whether the chosen sort is newReceiveDate.
                    if(houseCarEntry) {
                        cusMatchHouseCarListAdapter.setSortNoDayCategory(TextUtils.equals("newReceiveDate", sortBean.id));
                    }else {
                        adapter.setSortNoDayCategory(TextUtils.equals("newReceiveDate", sortBean.id));
                    }
                }
            });
            new XPopup.Builder(this).atView(anchor).setPopupCallback(new XPopupCallback() {
                @Override
                public void onShow() {
                    showSelectMenu(ibSort);
                }

                @Override
                public void onDismiss() {
                    clearSelectedMenu(ibSort);
                }
            }).asCustom(sortView);
            popupViews.add(sortView);
        }
    }

    /**
     * True when some tag other than the no-limit one is selected; false for a null or empty list.
     */
    private boolean hasSelectedTag(List<TagBean> tagList) {
        if(ArrayUtils.isEmpty(tagList))
            return false;

        for(TagBean tagBean:tagList) {
            if (tagBean.selected && !TextUtils.equals("不限",tagBean.text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Main color for an active filter and the normal text color otherwise.
     */
    private void onFilterSet(TextView tvfilter,boolean isSelect) {
        if (isSelect) {
            tvfilter.setTextColor(getResources().getColor(R.color.res_color_main));
        } else {
            tvfilter.setTextColor(getResources().getColor(R.color.res_color_33));
        }
    }

    /**
     * Swaps the sort icon between its selected and normal drawables.
     */
    private void onFilterSortSet(ImageButton sortMenu,boolean isSelect) {
        if (isSelect) {
            sortMenu.setImageDrawable(getResources().getDrawable(com.calriria.agent.resource.R.drawable.res_house_list_sort_selected));
        } else {
            sortMenu.setImageDrawable(getResources().getDrawable(com.calriria.agent.resource.R.drawable.res_house_list_sort_normal));
        }
    }

    /**
     * Called from each popup's onDismiss. The menu's Integer tag selects the popup to hide, and
     * unselecting the menu makes the next tap show the popup again.
     */
    private void clearSelectedMenu(View menu) {
        if (menu != null) {
            menu.setSelected(false);
            hideView((Integer) menu.getTag());
            selectPos = -1;
        }
    }

    /**
     * Called from each popup's onShow. The selected state makes the next tap on the same menu
     * dismiss it, and selectPos lets another menu close this one first.
     */
    private void showSelectMenu(View menu) {
        if (menu != null) {
            menu.setSelected(true);
            selectPos = (Integer) menu.getTag();
        }
    }

    /**
     * 选择楼栋成功回调
     */
    @Subscribe
    public void onEventMainThread(EventMessage.AddBuildSuccess event) {
        // Building events matter only in garden-search mode and are ignored otherwise. No
        // threadMode is given, so with EventBus defaults these handlers run on the thread that
        // posts the event.
        if (searchGardenModel == null) {
            return;
        }
        // Replaces the picked buildings, shows their names, turns them into buildingIds and
        // reloads.
        searchBuildList = event.buildSearchList;
        buildText.setText(AgentUtil.formatSearchBuildNames(searchBuildList));
        buildingIds = AgentUtil.formatSearchBuildIds(searchBuildList); //格式化楼栋ID
        loadData();
    }

    //手动添加楼栋成功回调
    @Subscribe
    public void onEventMainThread(EventMessage.AddManualBuildScuess event) {
        if (searchGardenModel == null) {
            return;
        }
        // A blank manual building clears buildingName to "", which generateParams then skips.
        building = event.building;
        buildText.setText(TextUtils.isEmpty(building) ? "" : building);
        buildingName = !TextUtils.isEmpty(building) ? building : "";
        loadData();
    }

    //填写房号成功回调
    @Subscribe
    public void onEventMainThread(EventMessage.AddRoomNoSuccess event) {
        if (searchGardenModel == null) {
            return;
        }
        // The room text feeds roomNum; a blank value drops the roomNum parameter.
        searchRoomNo = event.roomNo;
        roomText.setText(TextUtils.isEmpty(searchRoomNo) ? "" : searchRoomNo);
        roomNum = searchRoomNo;
        loadData();
    }

    /**
     * 修改房源成功
     */
    @Subscribe
    public void onEventMainThread(EventMessage.EntryEditHouseSuccess event) {
        // Reloads so an edited house shows its new data.
        loadData();
    }

    /**
     * Closes this screen when the search screen reports it is done.
     */
    @Subscribe
    public void onEventMainThread(EventMessage.SearchHouseFinish event) {
        finish();
    }
}
