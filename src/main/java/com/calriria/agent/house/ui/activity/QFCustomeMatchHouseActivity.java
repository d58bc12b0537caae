/*
 * Lets an agent browse second-hand, rental or new-house listings against one customer's saved
 * demands and add or remove listings in that customer's cart. onCreate reads the intent extras,
 * fills the fixed new-house option lists, binds views and applies the first demand. It then starts
 * a chain: getOptions, then getNewHouseOptions, then initData, which builds the filter popups and
 * paged list for the current demand's kind and loads the first page. Filter popups hold the user's
 * choices; generateParams and generateParamsNew turn them into request parameters for each page.
 * Cart actions update the shared selected lists and the badge, call the server and post EventBus
 * events. The fields houseStatus, intention and demandType decide which menu bar, list, price keys
 * and cart bizType are used.
 */
package com.calriria.agent.house.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.callback.ViewBaseAction;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.TagBean;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ClickFilter;
import com.calriria.agent.common.util.CommonComponentUtils;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.UmengAnalysisUtil;
import com.calriria.agent.common.widget.CommonFilterView;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.QFCusMatchHouseCarListAdapter;
import com.calriria.agent.house.adapter.QFCusMatchNewHouseCarListAdapter;
import com.calriria.agent.house.bean.CityAreaBean;
import com.calriria.agent.house.bean.HouseListOptionsBean;
import com.calriria.agent.house.bean.NewHouseAreaBusinessBean;
import com.calriria.agent.house.bean.NewHouseListOptionsBean;
import com.calriria.agent.house.bean.SubAreaAndBusinessBean;
import com.calriria.agent.house.qenum.HouseListTypeEnum;
import com.calriria.agent.house.ui.view.HouseFilterCityAreaSubView;
import com.calriria.agent.house.ui.view.HouseFilterSignalSelectView;
import com.calriria.agent.house.ui.view.HouseListFilterView;
import com.calriria.agent.house.ui.view.NewHouseFilterCityAreaSubView;
import com.calriria.agent.house.ui.view.NewHouseListFilterView;
import com.calriria.agent.house.util.AgentUtil;
import com.calriria.agent.house.util.AnimatorUtils;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.CustomerDetailBean;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.bean.NewHouseListItemDto;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the menu cells, both sort buttons, the demand switch, the search
 * icon and the cart area all reach onClick, which dispatches on the view id.
 */
public class QFCustomeMatchHouseActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout rootView;
    private LinearLayout llMenu;
    /**
     * Each second-hand menu cell gets an Integer tag in initView; showSelectMenu and
     * clearSelectedMenu read it as the index into popupViews, so the tag must match the position
     * at which initPopup added that cell's popup.
     */
    private View oneMenu;
    private TextView tvOne;
    private View twoMenu;
    private TextView tvTwo;
    private View threeMenu;
    private TextView tvThree;
    private View fourMenu;
    private TextView tvFour;
    private ImageButton ibSort;
    /**
     * Popup contents for the second-hand bar, created lazily by initPopup; they stay null until
     * the options chain reaches initData, which is why setDemandFilterData tests most of them
     * before use.
     */
    private HouseListFilterView fourView;
    private CommonFilterView threeView;
    private HouseFilterSignalSelectView sortView;
    private HouseFilterCityAreaSubView twoView;
    private HouseFilterSignalSelectView oneView;
    /**
     * Second-hand popups in the order initPopup adds them: type, area, layout, more filters, then
     * sort.
     */
    private List<BasePopupView> popupViews = new ArrayList<>();
    /**
     * Index of the second-hand popup now shown, or -1 when none; showSelectMenu sets it from a
     * popup's show callback and clearSelectedMenu resets it from the dismiss callback.
     */
    private Integer selectPos = -1;
    private LinearLayout llArea;
    private TextView tvArea;
    private LinearLayout llPrice;
    private TextView tvPrice;
    private TextView tvBusiness;
    private TextView tvOrientation;
    private LinearLayout llOrientation;
    private RecyclerView mRecyclerView;
    private LinearLayout llRoomPattern;
    private TextView tvRoomPattern;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Created inside genListViewAdapter of initxList; the cart request callbacks and the sort
     * listener push fresh state into it.
     */
    QFCusMatchHouseCarListAdapter adapter;

    private SmartRefreshLayout mSmartRefreshLayoutNew;
    private RecyclerView mRecyclerViewNew;
    QFCusMatchNewHouseCarListAdapter newHouseAdapter;
    private LinearLayout llMenuNew;
    private View oneMenuNew;
    private TextView tvOneNew;
    private View twoMenuNew;
    private TextView tvTwoNew;
    private View threeMenuNew;
    private TextView tvThreeNew;
    private View fourMenuNew;
    private TextView tvFourNew;
    private ImageButton ibSortNew;
    private NewHouseListFilterView fourViewNew;
    private CommonFilterView threeViewNew;
    private HouseFilterSignalSelectView sortViewNew;
    private NewHouseFilterCityAreaSubView twoViewNew;
    private HouseFilterSignalSelectView oneViewNew;
    /**
     * New-house counterpart of popupViews, filled by initPopupNew; stays empty when new-house
     * options failed to load.
     */
    private List<BasePopupView> popupViewsNew = new ArrayList<>();
    /**
     * Index of the new-house popup now shown, or -1 when none.
     */
    private Integer selectPosNew = -1;
    private ImageView ivSearch;
    private RelativeLayout rlHouse;
    private RelativeLayout rlShoppingCar;
    /**
     * Paged list helpers, one per kind; loadData and loadNewData create them on demand, so a
     * reload before initData still has a helper.
     */
    QFOkHttpSmartRefreshLayout xListViewHelper;
    QFOkHttpSmartRefreshLayout xListViewHelperNew;

    /**
     * Customer passed in by the caller; its id is sent as privateCustomerId in every cart request
     * and to the search screen.
     */
    CustomerDetailBean customerDetailBean;
    /**
     * Cart contents handed in by the caller, never null after getInitData; both adapters get the
     * same list objects through setSelectItemList, so an item shows as checked when it is in one
     * of these lists.
     */
    ArrayList<HouseListItemDto> selectHouseItemList;
    ArrayList<NewHouseListItemDto> selectNewHouseItemList;
    /**
     * Intent flag used as the outsidePermission value when the filter popup supplies none, and
     * passed to the more-filters view.
     */
    boolean inOutPermission;

    private TextView tvCount;
    private TextView tvTotal;
    private TextView tvExchange;
    private LinearLayout llCount;
    private TextView tvIntention;

    //当前客户需求
    String intention;
    /**
     * Id of the current demand's first type; "NEW" selects the new-house list and everything else
     * the second-hand path in initData, while switchDemand also checks "USED".
     */
    String demandType;
    /**
     * Demand currently shown; the demand switch walks customerDetailBean.demands from it.
     */
    CustomerDetailBean.DemandsBean demandsBean;
    ArrayList<HouseListOptionsBean.TabsBean> tabList;
    /**
     * Option lists read from the second-hand options response; they stay null when that request
     * fails or returns no result, and the popup builders test them before use.
     */
    ArrayList<CityAreaBean> cityList;
    ArrayList<CommonModelWrapper.CommonModel> roomPatternList;
    private HouseListOptionsBean houseListOptions;
    ArrayList<HouseListOptionsBean.SpecialsBean> filterList;
    ArrayList<HouseListOptionsBean.SpecialsBean> featureList;
    ArrayList<CommonModelWrapper.CommonModel> permissionList;
    ArrayList<HouseListOptionsBean.PropertyTypesBean> propertyTypeList;
    ArrayList<CommonModelWrapper.CommonModel> decorationList;
    ArrayList<CommonModelWrapper.CommonModel> directionList;
    ArrayList<HouseListOptionsBean.GardenAgesBean> gardenAgeList;
    ArrayList<HouseListOptionsBean.SortsBean> sortList;

    /**
     * Fixed new-house option lists built by setDefaultFilterNewData, so they are never empty; ids
     * are the values sent to the server and names double as tag texts.
     */
    ArrayList<CommonModelWrapper.CommonModel> roomPatternNewList = new ArrayList<>();
    ArrayList<CommonModelWrapper.CommonModel> priceNewList = new ArrayList<>();
    ArrayList<CommonModelWrapper.CommonModel> buildAreaNewList = new ArrayList<>();
    ArrayList<CommonModelWrapper.CommonModelLeaf> subPropertyTypeList = new ArrayList<>();
    ArrayList<CommonModelWrapper.CommonModelLeaf> planSolrList = new ArrayList<>();
    ArrayList<CommonModelWrapper.CommonModel> retioesNewList = new ArrayList<>();

    /**
     * Replaced by the server's lists in getNewHouseOptions; the initial empty lists remain when
     * that request fails.
     */
    ArrayList<CommonModelWrapper.CommonModelLeaf> decorationStatusList = new ArrayList<>();
    ArrayList<CommonModelWrapper.CommonModelLeaf> sellStatusList = new ArrayList<>();

    ArrayList<HouseListOptionsBean.SortsBean> sortNewList = new ArrayList<>();
    /**
     * New-house cities converted from the options response; used for the city popup and for
     * finding the logged-in user's city.
     */
    ArrayList<CityAreaBean> newCityList = new ArrayList<>();

    CityAreaBean selectedCity;
    CityAreaBean selectedArea;
    CityAreaBean selectedNewCity;
    NewHouseAreaBusinessBean selectedNewArea;

    //确认房源状态和类型
    String houseStatus = "SALE";
    /**
     * Cart size passed in by the caller, shown on the badge at start.
     */
    int totalCount;
    private NewHouseListOptionsBean newHouseListOptions;
    private HouseListOptionsBean.TabsBean tabBean;
    private HouseListOptionsBean.SortsBean sortBean;
    /**
     * True until the user picks a sort; it is sent as a parameter, hides the preselected entry in
     * sortView and switches the adapter's day grouping.
     */
    private boolean defaultSortField = true;
    private HouseListOptionsBean.SortsBean sortBeanNew;
    /**
     * Set only when the user confirms the area popup; until then no cityIds parameter is sent.
     */
    private String cityIds;
    /**
     * Set by a NewHouseCartSearchEvent and then sent with every new-house page request.
     */
    String expandId;
    /**
     * Reused business-area selection for the demand preset; cleared before each refill.
     */
    ArrayList<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean> selectedsubAreaList = new ArrayList<>();
    ArrayList<NewHouseAreaBusinessBean.NewHouseChildBean> selectedNewsubAreaList = new ArrayList<>();
    /**
     * City code sent with new-house requests; set from the demand's city, the logged-in user's
     * city, or the area popup's confirm.
     */
    private String newCityCode;
    /**
     * These flags make initData build popups and lists for each kind only once. Later demand
     * switches reuse the existing views and reapply the new demand's filters.
     */
    boolean newHouseInit = false;
    boolean houseInit = false;

    /**
     * The order matters: initView binds the views that setDemandData writes, setDemandData sets
     * intention and demandType for switchDemand, and getOptions starts the request chain that ends
     * in initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_match_house);
        getInitData();
        setDefaultFilterNewData();
        initView();
        // When the customer has no demands, demandsBean, intention and demandType stay null and
        // switchDemand leaves the layout's default visibility.
        if (customerDetailBean != null && !ArrayUtils.isEmpty(customerDetailBean.demands)) {
            demandsBean = customerDetailBean.demands.get(0);
            setDemandData(demandsBean, 1);
        }
        switchDemand();
        getOptions();
    }

    /**
     * 根据需求切换菜单
     */
    private void switchDemand() {
        // Shows one menu bar and one list and hides the other pair: BUY with NEW shows the
        // new-house pair, BUY with USED or RENT shows the second-hand pair. For BUY with any other
        // type, or another intention, the visibility is left as it was.
        if (TextUtils.equals("BUY", intention)) {
            if (TextUtils.equals("NEW", demandType)) {//买新
                llMenu.setVisibility(View.GONE);
                llMenuNew.setVisibility(View.VISIBLE);
                mSmartRefreshLayout.setVisibility(View.GONE);
                mSmartRefreshLayoutNew.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals("USED", demandType)) {//买二手
                llMenu.setVisibility(View.VISIBLE);
                llMenuNew.setVisibility(View.GONE);
                mSmartRefreshLayout.setVisibility(View.VISIBLE);
                mSmartRefreshLayoutNew.setVisibility(View.GONE);
            }
        } else if (TextUtils.equals("RENT", intention)) {
            llMenu.setVisibility(View.VISIBLE);
            llMenuNew.setVisibility(View.GONE);
            mSmartRefreshLayout.setVisibility(View.VISIBLE);
            mSmartRefreshLayoutNew.setVisibility(View.GONE);
        }
    }

    /**
     * Each price, area and ratio entry has an id of the form "min-max" that is sent unchanged.
     * Picking the "3-4万" tag makes getMultipleId return "3-4", and picking it together with "5-6万"
     * gives avgPrices "3-4,5-6".
     */
    private void setDefaultFilterNewData() {
        //新房默认筛选数据
        priceNewList.add(new CommonModelWrapper.CommonModel("0-3", "3万以下"));
        priceNewList.add(new CommonModelWrapper.CommonModel("3-4", "3-4万"));
        priceNewList.add(new CommonModelWrapper.CommonModel("4-5", "4-5万"));
        priceNewList.add(new CommonModelWrapper.CommonModel("5-6", "5-6万"));
        priceNewList.add(new CommonModelWrapper.CommonModel("6-7", "6-7万"));
        priceNewList.add(new CommonModelWrapper.CommonModel("7-8", "7-8万"));
        priceNewList.add(new CommonModelWrapper.CommonModel("8-9", "8-9万"));
        priceNewList.add(new CommonModelWrapper.CommonModel("10-100", "10万以上"));

        // Room ids "1" to "6" become tag types in initPopupNew; setSelectTagList can match a
        // demand layout by this id or by its name.
        roomPatternNewList.add(new CommonModelWrapper.CommonModel("1", "一房"));
        roomPatternNewList.add(new CommonModelWrapper.CommonModel("2", "二房"));
        roomPatternNewList.add(new CommonModelWrapper.CommonModel("3", "三房"));
        roomPatternNewList.add(new CommonModelWrapper.CommonModel("4", "四房"));
        roomPatternNewList.add(new CommonModelWrapper.CommonModel("5", "五房"));
        roomPatternNewList.add(new CommonModelWrapper.CommonModel("6", "五房及以上"));

        buildAreaNewList.add(new CommonModelWrapper.CommonModel("0-50", "50㎡以下"));
        buildAreaNewList.add(new CommonModelWrapper.CommonModel("50-70", "50-70㎡"));
        buildAreaNewList.add(new CommonModelWrapper.CommonModel("70-90", "70-90㎡"));
        buildAreaNewList.add(new CommonModelWrapper.CommonModel("90-110", "90-110㎡"));
        buildAreaNewList.add(new CommonModelWrapper.CommonModel("110-130", "110-130㎡"));
        buildAreaNewList.add(new CommonModelWrapper.CommonModel("130-150", "130-150㎡"));
        buildAreaNewList.add(new CommonModelWrapper.CommonModel("150-200", "150-200㎡"));
        buildAreaNewList.add(new CommonModelWrapper.CommonModel("200-999", "200㎡以上"));

        retioesNewList.add(new CommonModelWrapper.CommonModel("0-1", "1%以下"));
        retioesNewList.add(new CommonModelWrapper.CommonModel("1-2", "1%-2%"));
        retioesNewList.add(new CommonModelWrapper.CommonModel("2-3", "2%-3%"));
        retioesNewList.add(new CommonModelWrapper.CommonModel("3-4", "3%-4%"));
        retioesNewList.add(new CommonModelWrapper.CommonModel("4-5", "4%-5%"));
        retioesNewList.add(new CommonModelWrapper.CommonModel("5-100", "5%以上"));

        //新房排序
        sortNewList.add(new HouseListOptionsBean.SortsBean("", "默认排序", ""));
        sortNewList.add(new HouseListOptionsBean.SortsBean("fixed", "分销定佣从高到低", "desc"));
        sortNewList.add(new HouseListOptionsBean.SortsBean("avgPrice", "均价从高到低", "desc"));
        sortNewList.add(new HouseListOptionsBean.SortsBean("avgPrice", "均价从低到高", "asc"));
    }

    /**
     * Missing cart lists become empty lists so the cart code can iterate them without null checks.
     */
    private void getInitData() {
        inOutPermission = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY, false);
        customerDetailBean = (CustomerDetailBean) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        selectHouseItemList = (ArrayList<HouseListItemDto>) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY1);
        selectNewHouseItemList = (ArrayList<NewHouseListItemDto>) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY2);
        totalCount = getIntent().getIntExtra(ExtraConstant.INT_KEY, 0);
        if (selectHouseItemList == null) {
            selectHouseItemList = new ArrayList<>();
        }

        if (selectNewHouseItemList == null) {
            selectNewHouseItemList = new ArrayList<>();
        }

        //房源sale和rent类型
        tabList = new ArrayList<>();
        tabList.add(new HouseListOptionsBean.TabsBean("APP_ALL_SALE", "二手在售"));
        tabList.add(new HouseListOptionsBean.TabsBean("APP_ALL_RENT", "租赁"));

        //设置默认类型
        tabBean = new HouseListOptionsBean.TabsBean();
        // houseStatus still holds its initial "SALE" here, so the sale tab is chosen;
        // setDemandFilterData changes tabBean later to match the demand.
        if (TextUtils.equals("SALE", houseStatus)) {
            tabBean.name = "二手在售";
            tabBean.id = "APP_ALL_SALE";
        } else {
            tabBean.name = "租赁";
            tabBean.id = "APP_ALL_RENT";
        }

        //默认排序二手
        sortBean = new HouseListOptionsBean.SortsBean();
        sortBean.name = "最新拓房";
        sortBean.id = "newReceiveDate";
        sortBean.sort = "desc";

        //默认排序新房
        sortBeanNew = new HouseListOptionsBean.SortsBean();
        sortBeanNew.name = "默认排序";
        sortBeanNew.id = "";
        sortBeanNew.sort = "";
    }

    private void initView() {
        // Registered here and unregistered in onDestroy; the subscriber methods at the end of the
        // class keep the cart in sync with other screens.
        EventBus.getDefault().register(this);
        ((TextView) findViewById(R.id.tvTopTitle)).setText("客户配房");
        mSmartRefreshLayout = findViewById(R.id.smart_refresh);
        mRecyclerView = findViewById(R.id.recycler_view);

        mSmartRefreshLayoutNew = findViewById(R.id.smart_refresh_new);
        mRecyclerViewNew = findViewById(R.id.recycler_view_new);
        rootView = findViewById(R.id.rootView);
        tvCount = findViewById(R.id.tv_count);
        tvTotal = findViewById(R.id.tv_total);
        tvExchange = findViewById(R.id.tv_exchange);
        tvExchange.setOnClickListener(this);

        tvIntention = findViewById(R.id.tv_intention);

        llCount = findViewById(R.id.ll_count);

        llRoomPattern = findViewById(R.id.ll_room_pattern);
        tvRoomPattern = findViewById(R.id.tv_room_pattern);

        llArea = findViewById(R.id.ll_area);
        tvArea = findViewById(R.id.tv_area);

        llPrice = findViewById(R.id.ll_price);
        tvPrice = findViewById(R.id.tv_price);

        llOrientation = findViewById(R.id.ll_orientation);
        tvOrientation = findViewById(R.id.tv_orientation);

        tvBusiness = findViewById(R.id.tv_business);

        tvHouseCount = findViewById(R.id.tv_house_count);
        ivSearch = findViewById(R.id.iv_search);
        ivSearch.setOnClickListener(this);
        rlHouse = findViewById(R.id.rl_house);
        rlShoppingCar = findViewById(R.id.rl_shopping_car);
        rlShoppingCar.setOnClickListener(this);

        //二手菜单栏初始化
        llMenu = findViewById(R.id.ll_menu);
        // The first cell of each bar gets a tag but no click listener and its arrow is hidden, so
        // it only shows the current type label.
        oneMenu = findViewById(R.id.rl_one);
        oneMenu.setTag(0);
        tvOne = findViewById(R.id.tv_one);
        findViewById(R.id.one_arrow).setVisibility(View.GONE);
        twoMenu = findViewById(R.id.rl_two);
        twoMenu.setTag(1);//设置position
        twoMenu.setOnClickListener(this);
        tvTwo = findViewById(R.id.tv_two);
        tvTwo.setText("区域");
        threeMenu = findViewById(R.id.rl_three);
        threeMenu.setTag(2);//设置position
        threeMenu.setOnClickListener(this);
        tvThree = findViewById(R.id.tv_three);
        tvThree.setText("户型");
        fourMenu = findViewById(R.id.rl_four);
        fourMenu.setTag(3);//设置position
        fourMenu.setOnClickListener(this);
        tvFour = findViewById(R.id.tv_four);
        tvFour.setText("更多");
        ibSort = findViewById(R.id.ib_sort);
        ibSort.setTag(4);//设置position
        ibSort.setOnClickListener(this);

        //新房菜单栏初始化
        llMenuNew = findViewById(R.id.ll_menu_new);
        oneMenuNew = findViewById(R.id.rl_one_new);
        oneMenuNew.setTag(0);
        tvOneNew = findViewById(R.id.tv_one_new);
        findViewById(R.id.one_arrow_new).setVisibility(View.GONE);
        twoMenuNew = findViewById(R.id.rl_two_new);
        twoMenuNew.setTag(1);//设置position
        twoMenuNew.setOnClickListener(this);
        tvTwoNew = findViewById(R.id.tv_two_new);
        tvTwoNew.setText("区域");
        threeMenuNew = findViewById(R.id.rl_three_new);
        threeMenuNew.setTag(2);//设置position
        threeMenuNew.setOnClickListener(this);
        tvThreeNew = findViewById(R.id.tv_three_new);
        tvThreeNew.setText("户型");
        fourMenuNew = findViewById(R.id.rl_four_new);
        fourMenuNew.setTag(3);//设置position
        fourMenuNew.setOnClickListener(this);
        tvFourNew = findViewById(R.id.tv_four_new);
        tvFourNew.setText("更多");
        ibSortNew = findViewById(R.id.ib_sort_new);
        ibSortNew.setTag(4);//设置position
        ibSortNew.setOnClickListener(this);

        // Badge for the total cart size; hidden when the caller passed zero or nothing.
        if (totalCount > 0) {
            tvHouseCount.setVisibility(View.VISIBLE);
            tvHouseCount.setText(String.valueOf(totalCount));
        } else {
            tvHouseCount.setVisibility(View.GONE);
        }
    }


    /**
     * 加载数据二手
     */
    private void loadData() {
        if (xListViewHelper == null) {
            initxList();
        }
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    /**
     * 加载数据新房
     */
    private void loadNewData() {
        if (xListViewHelperNew == null) {
            initxListNew();
        }
        xListViewHelperNew.getmAdapter().reset();
        xListViewHelperNew.setListView();
    }

    /**
     * The helper calls back into this activity for request parameters, so filter state is read
     * fresh at the time of each page request.
     */
    private void initxList() {
        xListViewHelper = new QFOkHttpSmartRefreshLayout<HouseListItemDto>(this,
                UrlConstant.HOUSE_LIST, mSmartRefreshLayout, mRecyclerView, mSmartRefreshLayout, 1,
                50) {

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFCustomeMatchHouseActivity.this);
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<HouseListItemDto>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                // page and minPageSize are fields of the helper, passed on to generateParams
                // together with the current filters.
                return QFCustomeMatchHouseActivity.this.generateParams(page, minPageSize);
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
                // The adapter is created with houseStatus and tabBean.id as they are at this
                // moment; later status changes reach it through setEntryType in
                // setDemandFilterData.
                QFCustomeMatchHouseActivity.this.adapter = new QFCusMatchHouseCarListAdapter(
                        QFCustomeMatchHouseActivity.this.getApplicationContext(),
                        R.layout.house_item_list,
                        HouseListTypeEnum.VALID,
                        QFCustomeMatchHouseActivity.this.houseStatus,
                        QFCustomeMatchHouseActivity.this.tabBean.id,
                        true,
                        new QFCusMatchHouseCarListAdapter.HouseItemClickListener() {
                            @Override
                            public void clickAddHouse(int position, boolean isHouseChecked, HouseListItemDto itemDto) {
                                // isHouseChecked is the item's state before the tap: an unchecked
                                // item is added, a checked one removed, and both paths also call
                                // the server.
                                if (!isHouseChecked) {//未选中
                                    addToHouseCart(itemDto, true);
                                    //购物车动画  1:获得添加按钮坐标
                                    View view = mRecyclerView.getLayoutManager().findViewByPosition(position);
                                    if (view != null) {
                                        ImageView ivSelect = view.findViewById(R.id.iv_select);
                                        //2执行购物车动画
                                        AnimatorUtils.doCartAnimator(QFCustomeMatchHouseActivity.this, ivSelect, rlShoppingCar, rlHouse, null);
                                    }
                                } else {
                                    deleteFromHouseCart(itemDto, true);
                                }
                            }
                        });
                QFCustomeMatchHouseActivity.this.adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener<HouseListItemDto>() {
                    @Override
                    public void onItemClick(RecyclerViewBaseAdapter<HouseListItemDto> adapter, View view, int position) {
                    }
                });

                QFCustomeMatchHouseActivity.this.adapter.setSelectItemList(selectHouseItemList, selectNewHouseItemList);
                // Day grouping in the adapter is switched off while the default sort is in use and
                // on after the user picks a sort.
                QFCustomeMatchHouseActivity.this.adapter.setSortNoDayCategory(defaultSortField ? false : true);
                return QFCustomeMatchHouseActivity.this.adapter;
            }

            @Override
            protected void onParseComplete(ReturnResult data) {
                // Closes the loading dialog that getOptions opened, as well as any dialog left
                // from an earlier page request.
                canceRequestDialog();
                if (data != null && data.result != null) {
                    // Sorts the page by day difference before the base class hands it to the
                    // adapter, and stamps each item with houseStatus so cart matching later
                    // compares against the status the list was loaded under.
                    AgentUtil.sortCategoryByDayDiff(((CommonModelWrapper.PageMode<HouseListItemDto>) data.result).data, HouseListTypeEnum.VALID);
                    CommonModelWrapper.PageMode<HouseListItemDto> pageMode = (CommonModelWrapper.PageMode<HouseListItemDto>) data.result;
                    List<HouseListItemDto> list = pageMode.data;
                    if (!ArrayUtils.isEmpty(list)) {
                        for (HouseListItemDto houseListItemDto : list) {
                            houseListItemDto.shareStatus = houseStatus;
                        }
                    }
                }
                super.onParseComplete(data);
            }

        };
    }

    /**
     * Same structure as initxList but with the new-house search URL, item layout and adapter;
     * items are not stamped here because addToNewHouseCart sets shareStatus itself.
     */
    private void initxListNew() {
        xListViewHelperNew = new QFOkHttpSmartRefreshLayout<NewHouseListItemDto>(this,
                UrlConstant.NEW_HOUSE_SEARCH, mSmartRefreshLayoutNew, mRecyclerViewNew, mSmartRefreshLayoutNew, 1,
                50) {

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFCustomeMatchHouseActivity.this);
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<NewHouseListItemDto>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                return QFCustomeMatchHouseActivity.this.generateParamsNew(page, minPageSize);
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
            public RecyclerViewBaseAdapter<NewHouseListItemDto> genListViewAdapter() {
                QFCustomeMatchHouseActivity.this.newHouseAdapter = new QFCusMatchNewHouseCarListAdapter(
                        QFCustomeMatchHouseActivity.this.getApplicationContext(),
                        R.layout.new_house_item_cart_list,
                        new QFCusMatchNewHouseCarListAdapter.NewHouseItemClickListener() {
                            @Override
                            public void clickAddHouse(int position, boolean isHouseChecked, NewHouseListItemDto itemDto) {
                                if (!isHouseChecked) {//未选中
                                    addToNewHouseCart(itemDto, true);
                                    //购物车动画  1:获得添加按钮坐标
                                    View view = mRecyclerViewNew.getLayoutManager().findViewByPosition(position);
                                    if (view != null) {
                                        ImageView ivSelect = view.findViewById(R.id.iv_select);
                                        //2执行购物车动画
                                        AnimatorUtils.doCartAnimator(QFCustomeMatchHouseActivity.this, ivSelect, rlShoppingCar, rlHouse, null);
                                    }
                                } else {
                                    deleteFromNewHouseCart(itemDto, true);
                                }
                            }
                        });
                QFCustomeMatchHouseActivity.this.newHouseAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener<NewHouseListItemDto>() {
                    @Override
                    public void onItemClick(RecyclerViewBaseAdapter<NewHouseListItemDto> adapter, View view, int position) {
                    }
                });
                QFCustomeMatchHouseActivity.this.newHouseAdapter.setSelectItemList(selectHouseItemList, selectNewHouseItemList);

                return QFCustomeMatchHouseActivity.this.newHouseAdapter;
            }

            @Override
            protected void onParseComplete(ReturnResult data) {
                canceRequestDialog();
                super.onParseComplete(data);
            }

        };
    }

    private void getOptions() {
        // The dialog stays open through both option requests and is closed when the first page is
        // parsed.
        showRequestDialog("加载中...");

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
                // houseStatus is still "SALE" at startup, so the options are fetched for the sale
                // tab.
                parms.put("currentTab", QFCustomeMatchHouseActivity.this.houseStatus);
                return parms;
            }

            @Override
            protected void onNormalResult(ReturnResult<HouseListOptionsBean> data) {
                super.onNormalResult(data);
                if (data.isSucceed() && data.result != null) {
                    houseListOptions = data.result;
                    // The response lists are cast to ArrayList, so the JSON parser must produce
                    // ArrayList instances for these fields.
                    cityList = (ArrayList<CityAreaBean>) houseListOptions.cities;
                    roomPatternList = (ArrayList<CommonModelWrapper.CommonModel>) houseListOptions.roomPatterns;
                    // specials is read as two groups: index 0 is the filter tags and index 1 is
                    // the feature tags, which a list with only one entry leaves out.
                    if (houseListOptions.specials != null && !houseListOptions.specials.isEmpty()) {
                        filterList = (ArrayList<HouseListOptionsBean.SpecialsBean>) houseListOptions.specials.get(0);
                        featureList = houseListOptions.specials.size() > 1 ? (ArrayList<HouseListOptionsBean.SpecialsBean>) houseListOptions.specials.get(1) : null;
                    }
                    permissionList = (ArrayList<CommonModelWrapper.CommonModel>) houseListOptions.outsidePermission;
                    propertyTypeList = (ArrayList<HouseListOptionsBean.PropertyTypesBean>) houseListOptions.propertyParentTypes;
                    decorationList = (ArrayList<CommonModelWrapper.CommonModel>) houseListOptions.decorations;
                    directionList = (ArrayList<CommonModelWrapper.CommonModel>) houseListOptions.directions;
                    gardenAgeList = (ArrayList<HouseListOptionsBean.GardenAgesBean>) houseListOptions.gardenAges;
                    sortList = (ArrayList<HouseListOptionsBean.SortsBean>) houseListOptions.sorts;
                }
                // Called after both success and a failed result, and again from handleException,
                // so the chain always reaches initData.
                getNewHouseOptions();
            }

            @Override
            protected void handleException(Throwable ex) {
                super.handleException(ex);
                getNewHouseOptions();
            }
        };
        request.execute();
    }

    private void getNewHouseOptions() {
        QFBaseOkhttpRequest<NewHouseListOptionsBean> request = new QFBaseOkhttpRequest<NewHouseListOptionsBean>(this, UrlConstant.GET_NEW_HOUSE_OPTIONS) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<NewHouseListOptionsBean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                // The new-house options request sends no parameters.
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<NewHouseListOptionsBean> data) {
                super.onNormalResult(data);
                if (data.isSucceed() && data.result != null) {
                    newHouseListOptions = data.result;
                    List<CommonModelWrapper.CommonModelCode> cities = newHouseListOptions.cities;
                    //装修状态 新房默认
                    decorationStatusList = newHouseListOptions.decorationStatus;
                    //筛选结果 简装处理
                    for (CommonModelWrapper.CommonModelLeaf commonModelLeaf : decorationStatusList) {
                        if (TextUtils.equals("简装", commonModelLeaf.name)) {
                            commonModelLeaf.name = "普通装修";
                        } else if (TextUtils.equals("精装", commonModelLeaf.name)) {
                            commonModelLeaf.name = "精装修";
                        }
                    }
                    //热推标签 新房默认
                    planSolrList = newHouseListOptions.planSolrTags;
                    //销售状态 新房默认
                    sellStatusList = newHouseListOptions.sellStatus;
                    //业态 新房默认
                    subPropertyTypeList = newHouseListOptions.subPropertyTypes;
                    // Each city's code is kept along with id and name because newCityCode, not the
                    // id, goes into the new-house request.
                    if (!ArrayUtils.isEmpty(cities)) {
                        for (CommonModelWrapper.CommonModelCode city : cities) {
                            newCityList.add(new CityAreaBean(city.id, city.name, city.code));
                        }
                    }
                }
                // initData runs on a normal result and after a failure alike, so the lists and
                // popups are always built.
                initData();
            }

            // As with the first request, a failure here still calls initData.
            @Override
            protected void handleException(Throwable ex) {
                super.handleException(ex);
                initData();
            }

        };
        request.execute();
    }


    /**
     * 初始化数据 房源类型和城市字典表回调后设置默认值
     */
    private void initData() {
        if (TextUtils.equals("NEW", demandType)) {
            if (!newHouseInit) {
                newHouseInit = true;
                // initPopupNew returns without building anything when the new-house options are
                // missing, so the setDemandFilterNewData null checks matter here.
                initPopupNew(oneMenuNew);
                ////设置初始化数据
                setDemandFilterNewData(demandsBean);
                initxListNew();
                loadNewData();
            } else {
                setDemandFilterNewData(demandsBean);
                loadNewData();
            }
        } else {
            if (!houseInit) {
                houseInit = true;
                initPopup(oneMenu);
                ////设置初始化数据
                setDemandFilterData(demandsBean);
                initxList();
                loadData();
            } else {
                setDemandFilterData(demandsBean);
                loadData();
            }
        }
    }

    /**
     * 显示当前客户需求数据
     *
     * @param count      第几个需求条件
     */
    private void setDemandData(CustomerDetailBean.DemandsBean demandBean, int count) {
        if (customerDetailBean.demands.size() > 1) {
            llCount.setVisibility(View.VISIBLE);
            tvCount.setText(String.valueOf(count));
            tvTotal.setText("/" + customerDetailBean.demands.size());
        } else {
            llCount.setVisibility(View.GONE);
        }
        if (demandBean.intention != null) {
            intention = demandBean.intention.id;
        }

        // Type names are joined with "/" for the header; types 新房 and 二手 with use 住宅 give
        // "<intention>【新房/二手-住宅】", and with no types the header is "<intention>【住宅】".
        StringBuilder sbType = new StringBuilder();
        if (!ArrayUtils.isEmpty(demandBean.types)) {
            demandType = demandBean.types.get(0).id;
        }

        // A null types list is skipped here, as in the check above.
        for (int i = 0; demandBean.types != null && i < demandBean.types.size(); i++) {
            if (i == 0) {
                sbType.append(demandBean.types.get(i).name);
            } else {
                sbType.append("/" + demandBean.types.get(i).name);
            }
        }

        // demandBean.intention and demandBean.use are read directly in this line, so a demand is
        // expected to carry both.
        tvIntention.setText(demandBean.intention.getDisplayName() + "【" + (!TextUtils.isEmpty(sbType.toString()) ? sbType.toString() + "-" : "") + demandBean.use.name + "】");

        //户型
        if (!ArrayUtils.isEmpty(demandBean.layouts)) {
            StringBuilder sbLayout = new StringBuilder();
            for (int i = 0; i < demandBean.layouts.size(); i++) {
                if (i == 0) {
                    sbLayout.append(demandBean.layouts.get(i).name);
                } else {
                    sbLayout.append("/" + demandBean.layouts.get(i).name);
                }
            }

            llRoomPattern.setVisibility(View.VISIBLE);
            tvRoomPattern.setText(sbLayout.toString());
        } else {
            llRoomPattern.setVisibility(View.GONE);
        }

        //面积
        if (TextUtils.isEmpty(demandBean.areaDesc)) {
            llArea.setVisibility(View.GONE);
        } else {
            llArea.setVisibility(View.VISIBLE);
            tvArea.setText(demandBean.areaDesc);
        }

        //价格
        if (TextUtils.isEmpty(demandBean.priceDesc)) {
            llPrice.setVisibility(View.GONE);
        } else {
            llPrice.setVisibility(View.VISIBLE);
            tvPrice.setText(demandBean.priceDesc);
        }

        //朝向
        if (!ArrayUtils.isEmpty(demandBean.towards)) {
            // Each direction name is followed by one space, so two directions show as "东 南 ".
            StringBuilder sb = new StringBuilder();
            for (CommonModelWrapper.CommonModel toward : demandBean.towards) {
                sb.append(toward.name + " ");
            }

            llOrientation.setVisibility(View.VISIBLE);
            tvOrientation.setText(sb.toString());
        } else {
            llOrientation.setVisibility(View.GONE);
        }

        //区域
        if (!ArrayUtils.isEmpty(demandBean.sites)) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < demandBean.sites.size(); i++) {
                StringBuilder sbBusiness = new StringBuilder();
                CustomerDetailBean.DemandsBean.SitesBean site = demandBean.sites.get(i);
                sbBusiness.append(site.cityDetail != null ? site.cityDetail.placeName : "");
                if (!ArrayUtils.isEmpty(site.regionDetails)) {
                    for (int j = 0; j < site.regionDetails.size(); j++) {
                        if (j == 0) {
                            sbBusiness.append("-" + site.regionDetails.get(j).placeName);
                        } else {
                            sbBusiness.append("," + site.regionDetails.get(j).placeName);
                        }
                    }
                }
                if (!ArrayUtils.isEmpty(site.businessDetails)) {
                    for (int j = 0; j < site.businessDetails.size(); j++) {
                        if (j == 0) {
                            sbBusiness.append("-" + site.businessDetails.get(j).placeName);
                        } else {
                            sbBusiness.append("," + site.businessDetails.get(j).placeName);
                        }
                    }
                }
                if (i == 0) {
                    sb.append(sbBusiness.toString());
                } else {
                    sb.append("/" + sbBusiness.toString());
                }
            }
            tvBusiness.setText(sb.toString());
        }
    }

    /**
     * 设置二手房筛选框初始化数据
     */
    private void setDemandFilterData(CustomerDetailBean.DemandsBean demandBean) {
        //城市
        if (twoView != null) {
            twoView.reset();
        }
        // twoView is only built when cityList is non-empty, so the city preset is skipped
        // without it.
        if (twoView != null && !ArrayUtils.isEmpty(demandBean.sites)) {
            CustomerDetailBean.DemandsBean.SitesBean site = demandBean.sites.get(0);
            if (site.cityDetail != null) {
                selectedCity = new CityAreaBean();
                selectedCity.id = site.cityDetail.id;
                selectedCity.parentId = site.cityDetail.parentId;
                // The city's code comes from placeId while its id comes from the detail's own id;
                // region and business beans take placeId as their id.
                selectedCity.code = site.cityDetail.placeId;
                selectedCity.name = site.cityDetail.placeName;
                twoView.setSelectCity(cityList, selectedCity);
            }

            if (!ArrayUtils.isEmpty(site.regionDetails)) {
                if (site.regionDetails.get(0) != null) {
                    CustomerDetailBean.DemandsBean.SitesBean.PlaceBean regionBean = site.regionDetails.get(0);
                    selectedArea = new CityAreaBean();
                    selectedArea.id = regionBean.placeId;
                    selectedArea.parentId = regionBean.parentId;
                    selectedArea.name = regionBean.placeName;
                    twoView.setSelectArea(selectedArea);
                }
            }

            if (!ArrayUtils.isEmpty(site.businessDetails)) {
                selectedsubAreaList.clear();
                for (int i = 0; i < site.businessDetails.size(); i++) {
                    CustomerDetailBean.DemandsBean.SitesBean.PlaceBean businessBean = site.businessDetails.get(i);
                    SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean childrenBean = new SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean();
                    childrenBean.id = businessBean.placeId;
                    childrenBean.parentId = businessBean.parentId;
                    childrenBean.name = businessBean.placeName;
                    selectedsubAreaList.add(childrenBean);
                }
                twoView.setSelectSubAreaList(selectedsubAreaList);
            }
        } else if (twoView != null) {
            // Without sites the area popup just gets the full city list with nothing chosen.
            twoView.setFirstData(cityList);
        }

        //二手在售和租赁切换
        if (TextUtils.equals("BUY", intention)) {//买
            if (TextUtils.equals("USED", demandType)) {//买二手
                houseStatus = "SALE";
                tabBean.name = "二手在售";
                tabBean.id = "APP_ALL_SALE";
                tvOne.setText("二手在售");
                if (oneView != null) {
                    oneView.setSelectData(tabBean);
                }
            }
        } else if (TextUtils.equals("RENT", intention)) {
            houseStatus = "RENT";
            tabBean.name = "租赁";
            tabBean.id = "APP_ALL_RENT";
            tvOne.setText("租赁");
            if (oneView != null) {
                oneView.setSelectData(tabBean);
            }
        }

        if (adapter != null) {
            // The adapter was created with the status of its first load, so a demand switch has to
            // push the new status into it.
            adapter.setEntryType(houseStatus);
        }

        //户型
        if (threeView != null) {
            threeView.reset();
        }
        List<CommonModelWrapper.CommonModel> layouts = demandBean.layouts;
        // setSelectTagList marks tags by matching id to type or name to text, and sets the menu
        // colour. It is skipped when threeView was not built.
        if (threeView != null) {
            setSelectTagList(tvThree, layouts, threeView, threeView.mTagList);
        }
        if (threeView != null && !ArrayUtils.isEmpty(layouts)) {
            //设置tag选中到view
            threeView.setTags(threeView.mTagList);
        }

        //筛选
        if (fourView != null) {
            fourView.reset(false);
        }
        // The menu colour starts off and each demand value found below turns it on again.
        onFilterSet(tvFour, false);
        //面积
        fourView.minArea = "";
        fourView.maxArea = "";
        String startArea = demandBean.startArea;
        String endArea = demandBean.endArea;
        if (!TextUtils.isEmpty(startArea)) {
            onFilterSet(tvFour, true);
            //设置到筛选值和输入框上
            fourView.minArea = startArea;
            if (fourView.mEtMinArea != null) {
                fourView.mEtMinArea.setText(startArea);
            }
        }
        if (!TextUtils.isEmpty(endArea)) {
            onFilterSet(tvFour, true);
            fourView.maxArea = endArea;
            if (fourView.mEtMaxArea != null) {
                fourView.mEtMaxArea.setText(endArea);
            }
        }
        //价格
        fourView.minPrice = "";
        fourView.maxPrice = "";
        String startPrice = demandBean.startPrice;
        String endPrice = demandBean.endPrice;
        if (!TextUtils.isEmpty(startPrice)) {
            onFilterSet(tvFour, true);
            //设置到筛选值和输入框上
            fourView.minPrice = startPrice;
            if (fourView.mEtMinPrice != null) {
                fourView.mEtMinPrice.setText(startPrice);
            }
        }
        if (!TextUtils.isEmpty(endPrice)) {
            onFilterSet(tvFour, true);
            fourView.maxPrice = endPrice;
            if (fourView.mEtMaxPrice != null) {
                fourView.mEtMaxPrice.setText(endPrice);
            }
        }

        //物业类型
        CommonModelWrapper.CommonModel use = demandBean.use;
        // Single-choice presets: setSelectTag selects the tag whose text equals the demand's name
        // and clears the first tag, which is the "不限" tag built first in initPopup.
        if (use != null) {
            fourView.mPropertyTypeSelect = false;
            onFilterSet(tvFour, true);
            setSelectTag(use, fourView.mPropertyTypeList);
            fourView.setUsetypesTags(fourView.mPropertyTypeList);
        }

        //装修情况
        CommonModelWrapper.CommonModel decorate = demandBean.decorate;
        if (decorate != null) {
            fourView.mDecorationSelect = false;
            onFilterSet(tvFour, true);
            setSelectTag(decorate, fourView.mDecorationList);
            fourView.setDecoretionTags(fourView.mDecorationList);
        }

        //朝向
        List<CommonModelWrapper.CommonModel> towards = demandBean.towards;
        // setSelectTagList colours tvFour only from the directions, and the earlier onFilterSet
        // calls for area, price, use and decoration are applied to the same text view before it.
        setSelectTagList(tvFour, towards, fourView, fourView.mDirectionList);

        if (!ArrayUtils.isEmpty(towards)) {
            fourView.mDirectionSelect = false;
            fourView.setOrientationTags(fourView.mDirectionList);
        }

    }

    /**
     * 设置新房筛选初始化数据
     */
    private void setDemandFilterNewData(CustomerDetailBean.DemandsBean demandBean) {
        //城市和区域
        if (twoViewNew != null) {
            twoViewNew.reset();
            // Without sites the city is taken from the logged-in user: the entry in newCityList
            // whose code equals loginUser.cuCity becomes selectedCity and its code becomes
            // newCityCode; with no match newCityCode keeps its previous value.
            if (ArrayUtils.isEmpty(demandBean.sites)) {
                twoViewNew.setFirstData(newCityList);
                LoginUser loginUser = ServiceComponentUtil.getLoginUser();
                for (int i = 0; i < newCityList.size(); i++) {
                    if (TextUtils.equals(loginUser.cuCity, newCityList.get(i).code)) {
                        selectedCity = newCityList.get(i);
                        newCityCode = selectedCity.code;//登录用户所在城市
                        break;
                    }
                }
            } else {
                CustomerDetailBean.DemandsBean.SitesBean site = demandBean.sites.get(0);
                if (site.cityDetail != null) {
                    selectedNewCity = new CityAreaBean();
                    selectedNewCity.id = site.cityDetail.id;
                    selectedNewCity.parentId = site.cityDetail.parentId;
                    selectedNewCity.code = site.cityDetail.placeId;
                    selectedNewCity.name = site.cityDetail.placeName;
                    twoViewNew.setSelectCity(newCityList, selectedNewCity);
                    // The demand's city code is used for the cityCode parameter even when the user
                    // never opens the area popup.
                    newCityCode = selectedNewCity.code;//需求中的城市
                }
                if (!ArrayUtils.isEmpty(site.regionDetails)) {
                    if (site.regionDetails.get(0) != null) {
                        CustomerDetailBean.DemandsBean.SitesBean.PlaceBean regionBean = site.regionDetails.get(0);
                        selectedNewArea = new NewHouseAreaBusinessBean();
                        selectedNewArea.id = regionBean.placeId;
                        selectedNewArea.name = regionBean.placeName;
                        twoViewNew.setSelectArea(selectedNewArea);
                    }
                }

                if (!ArrayUtils.isEmpty(site.businessDetails)) {
                    selectedNewsubAreaList.clear();
                    for (int i = 0; i < site.businessDetails.size(); i++) {
                        CustomerDetailBean.DemandsBean.SitesBean.PlaceBean businessBean = site.businessDetails.get(i);
                        NewHouseAreaBusinessBean.NewHouseChildBean childrenBean = new NewHouseAreaBusinessBean.NewHouseChildBean();
                        childrenBean.id = businessBean.placeId;
                        childrenBean.name = businessBean.placeName;
                        selectedNewsubAreaList.add(childrenBean);
                    }
                    twoViewNew.setSelectSubAreaList(selectedNewsubAreaList);
                }
            }
        }
        //新房
        houseStatus = "NEW_HOUSE";
        tvOneNew.setText("新房");

        //户型
        if (threeViewNew != null) {
            threeViewNew.reset();
            // Layout names are rewritten in the demand's own list, replacing "室" with "房", so "三室"
            // becomes "三房" and matches the tag text in roomPatternNewList; the change persists in
            // demandsBean for later switches.
            List<CommonModelWrapper.CommonModel> layouts = demandBean.layouts;
            if (!ArrayUtils.isEmpty(layouts)) {
                for (int i = 0; i < layouts.size(); i++) {
                    CommonModelWrapper.CommonModel layout = layouts.get(i);
                    layout.name = layout.name.replace("室", "房");
                    layouts.set(i, layout);
                }
            }

            setSelectTagList(tvThreeNew, layouts, threeViewNew, threeViewNew.mTagList);
            if (!ArrayUtils.isEmpty(layouts)) {
                //设置tag选中到view
                threeViewNew.setTags(threeViewNew.mTagList);
            }
        }

        //筛选设置
        if (fourViewNew != null) {
            // The new-house filter popup has no area, price or direction boxes to preset; only use
            // and decoration are copied from the demand.
            fourViewNew.reset();
            //物业类型
            CommonModelWrapper.CommonModel use = demandBean.use;
            if (use != null) {
                fourViewNew.subPropertyTypeSelect = false;
                onFilterSet(tvFourNew, true);
                setSelectTag(use, fourViewNew.subPropertyTypeList);
                fourViewNew.setSubPropertyTypeTags(fourViewNew.subPropertyTypeList);
            }
            //装修情况
            CommonModelWrapper.CommonModel decorate = demandBean.decorate;
            if (decorate != null) {
                fourViewNew.decorationStatusSelect = false;
                onFilterSet(tvFourNew, true);
                setSelectTag(decorate, fourViewNew.decorationStatusList);
                fourViewNew.setDecorationStatusTags(fourViewNew.decorationStatusList);
            }
        }
    }


    /**
     * Clears every tag, then selects each tag whose text equals the model's name and clears index
     * 0. tagList must not be null because the matching loop runs without the empty check.
     */
    private void setSelectTag(CommonModelWrapper.CommonModel commonModel, List<TagBean> tagList) {
        if (!ArrayUtils.isEmpty(tagList)) {
            //设置初始化
            for (TagBean tagBean : tagList) {
                tagBean.selected = false;
            }
        }

        for (int j = 0; j < tagList.size(); j++) {
            TagBean tagBean = tagList.get(j);
            if (TextUtils.equals(commonModel.name, tagBean.text)) {
                tagBean.selected = true;
                tagList.get(0).selected = false;
            }
        }
    }

    /**
     * Sets the menu colour from whether the demand list has entries. Matching accepts either id
     * equal to tag type or name equal to tag text, so demand layout {id "2", name "二房"} selects
     * the tag created with type "2". An empty demand list leaves the tags as the caller's reset
     * left them.
     */
    private void setSelectTagList(TextView textView, List<CommonModelWrapper.CommonModel> list, View view, List<TagBean> tagList) {
        onFilterSet(textView, false);
        if (!ArrayUtils.isEmpty(list)) {
            onFilterSet(textView, true);

            if (!ArrayUtils.isEmpty(tagList)) {
                //设置初始化
                for (TagBean tagBean : tagList) {
                    tagBean.selected = false;
                }
            }


            for (int i = 0; i < list.size(); i++) {
                CommonModelWrapper.CommonModel selectData = list.get(i);
                for (int j = 0; j < tagList.size(); j++) {
                    TagBean tagBean = tagList.get(j);
                    if (TextUtils.equals(selectData.id, tagBean.type) || TextUtils.equals(selectData.name, tagBean.text)) {
                        tagBean.selected = true;
                    }
                }

            }
        }
    }

    /**
     * 增加购物车二手
     */
    private void addToHouseCart(HouseListItemDto itemDto, boolean requestNet) {
        itemDto.shareStatus = houseStatus;
        boolean contain = false;
        for (HouseListItemDto houseListItemDto : selectHouseItemList) {
            if (TextUtils.equals(houseListItemDto.shareStatus, itemDto.shareStatus) && TextUtils.equals(houseListItemDto.id, itemDto.id)) {
                contain = true;
                break;
            }
        }
        if (!contain) {
            selectHouseItemList.add(itemDto);
        }

        //设置红点
        tvHouseCount.setVisibility(View.VISIBLE);
        // The badge counts both carts; two second-hand items and one new house show 3.
        tvHouseCount.setText(String.valueOf(selectHouseItemList.size() + selectNewHouseItemList.size()));
        // Event handlers pass false, so a change that comes from another screen only updates the
        // local list and badge.
        if (requestNet) {
            addCartHouse(itemDto.id, itemDto.shareStatus);
        }
    }


    /**
     * Removes the first entry with the same status and id as the tapped item; breaking right after
     * remove ends the for-each loop before the iterator can see the modified list.
     */
    private void deleteFromHouseCart(HouseListItemDto itemDto, boolean requestNet) {
        if (!ArrayUtils.isEmpty(selectHouseItemList)) {
            for (HouseListItemDto selectHouseListItemDto : selectHouseItemList) {
                if (TextUtils.equals(itemDto.shareStatus, selectHouseListItemDto.shareStatus) && TextUtils.equals(itemDto.id, selectHouseListItemDto.id)) {
                    selectHouseItemList.remove(selectHouseListItemDto);
                    break;
                }
            }
        }


        // The badge is hidden and cleared only when both carts are empty.
        if (ArrayUtils.isEmpty(selectHouseItemList) && ArrayUtils.isEmpty(selectNewHouseItemList)) {
            tvHouseCount.setVisibility(View.GONE);
            tvHouseCount.setText("");
        } else {
            tvHouseCount.setVisibility(View.VISIBLE);
            tvHouseCount.setText(String.valueOf(selectHouseItemList.size() + selectNewHouseItemList.size()));
        }
        if (requestNet) {
            // The server request uses the activity's houseStatus as bizType rather than the item's
            // stamped status.
            deleteCartHouse(itemDto.id, houseStatus);
        }

    }

    /**
     * 增加购物车新房
     */
    private void addToNewHouseCart(NewHouseListItemDto itemDto, boolean requestNet) {
        // New-house items always get "NEW_HOUSE" so they never match a second-hand entry with the
        // same id.
        itemDto.shareStatus = "NEW_HOUSE";
        boolean contain = false;
        for (NewHouseListItemDto newHouseListItemDto : selectNewHouseItemList) {
            if (TextUtils.equals(newHouseListItemDto.shareStatus, itemDto.shareStatus) && TextUtils.equals(newHouseListItemDto.id, itemDto.id)) {
                contain = true;
                break;
            }
        }
        if (!contain) {
            selectNewHouseItemList.add(itemDto);
        }

        //设置红点
        tvHouseCount.setVisibility(View.VISIBLE);
        tvHouseCount.setText(String.valueOf(selectHouseItemList.size() + selectNewHouseItemList.size()));
        if (requestNet) {
            addCartHouse(itemDto.id, itemDto.shareStatus);
        }
    }


    private void deleteFromNewHouseCart(NewHouseListItemDto itemDto, boolean requestNet) {
        // The status is forced here too so the lookup matches entries added by addToNewHouseCart.
        itemDto.shareStatus = "NEW_HOUSE";
        if (!ArrayUtils.isEmpty(selectNewHouseItemList)) {
            for (NewHouseListItemDto selectNewHouseListItemDto : selectNewHouseItemList) {
                if (TextUtils.equals(itemDto.shareStatus, selectNewHouseListItemDto.shareStatus) && TextUtils.equals(itemDto.id, selectNewHouseListItemDto.id)) {
                    selectNewHouseItemList.remove(selectNewHouseListItemDto);
                    break;
                }
            }
        }

        if (ArrayUtils.isEmpty(selectHouseItemList) && ArrayUtils.isEmpty(selectNewHouseItemList)) {
            tvHouseCount.setVisibility(View.GONE);
            tvHouseCount.setText("");
        } else {
            tvHouseCount.setVisibility(View.VISIBLE);
            tvHouseCount.setText(String.valueOf(selectHouseItemList.size() + selectNewHouseItemList.size()));
        }
        if (requestNet) {
            deleteCartHouse(itemDto.id, itemDto.shareStatus);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Cart badge bound in initView; every cart change rewrites it.
     */
    private TextView tvHouseCount;

    /**
     * 加入到客户购物车
     */
    private void addCartHouse(String id, String houseStatus) {
        showRequestDialog("");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("privateCustomerId", customerDetailBean.id);
            jsonObject.put("houseId", id);
            jsonObject.put("bizType", houseStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking
                .post(UrlConstant.ADD_CART_HOUSE)
                .addJSONObjectBody(jsonObject)
                .build()
                .getAsParsed(
                        new TypeToken<ReturnResult<String>>() {
                        },
                        new ParsedRequestListener<ReturnResult<String>>() {
                            @Override
                            public void onResponse(ReturnResult<String> result) {
                                canceRequestDialog();
                                if (result.isSucceed()) {
                                    // The adapter is chosen by demandType, matching the list that
                                    // initData loaded for the current demand.
                                    if (TextUtils.equals("NEW", QFCustomeMatchHouseActivity.this.demandType)) {
                                        newHouseAdapter.setSelectItemList(selectHouseItemList, selectNewHouseItemList);
                                    } else {
                                        adapter.setSelectItemList(selectHouseItemList, selectNewHouseItemList);
                                    }
                                    EventBus.getDefault().post(new EventMessage.AddHouseCarEvent());
                                } else {
                                    if (!TextUtils.isEmpty(result.message)) {
                                        ToastHelper.ToastSht(result.message, QFCustomeMatchHouseActivity.this.getApplicationContext());
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                canceRequestDialog();
                                ToastHelper.ToastSht(getString(R.string.common_server_error), QFCustomeMatchHouseActivity.this.getApplicationContext());
                            }
                        });
    }

    /**
     * 从客户购物车删除房源
     */
    private void deleteCartHouse(String id, String houseStatus) {
        showRequestDialog("");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("privateCustomerId", customerDetailBean.id);
            jsonObject.put("houseId", id);
            jsonObject.put("bizType", houseStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking
                .post(UrlConstant.DELETE_CART_HOUSE)
                .addJSONObjectBody(jsonObject)
                .build()
                .getAsParsed(
                        new TypeToken<ReturnResult<String>>() {
                        },
                        new ParsedRequestListener<ReturnResult<String>>() {
                            @Override
                            public void onResponse(ReturnResult<String> result) {
                                canceRequestDialog();
                                if (result.isSucceed()) {
                                    if (TextUtils.equals("NEW", QFCustomeMatchHouseActivity.this.demandType)) {
                                        QFCustomeMatchHouseActivity.this.newHouseAdapter.setSelectItemList(selectHouseItemList, selectNewHouseItemList);
                                    } else {
                                        QFCustomeMatchHouseActivity.this.adapter.setSelectItemList(selectHouseItemList, selectNewHouseItemList);
                                    }
                                    EventBus.getDefault().post(new EventMessage.DeleteHouseCarEvent());
                                } else {
                                    if (!TextUtils.isEmpty(result.message)) {
                                        ToastHelper.ToastSht(result.message, QFCustomeMatchHouseActivity.this.getApplicationContext());
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                canceRequestDialog();
                                ToastHelper.ToastSht(getString(R.string.common_server_error), QFCustomeMatchHouseActivity.this.getApplicationContext());
                            }
                        });
    }

    /**
     * 新房请求参数
     */
    private Map<String, String> generateParamsNew(int page, int minPageSize) {
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", String.valueOf(page));
        params.put("pageSize", String.valueOf(minPageSize));

        if (!TextUtils.isEmpty(newCityCode)) {
            params.put("cityCode", newCityCode);
        }

        //区域
        if (this.twoViewNew != null) {
            if (this.twoViewNew.getSelectedArea() != null) {
                // Only one region is sent, as regionId, while business areas go as a comma list in
                // areaIds.
                params.put("regionId", this.twoViewNew.getSelectedArea().id);
            }
            if (!ArrayUtils.isEmpty(twoViewNew.getSelectedsubAreaList())) {
                params.put("areaIds", generateNewBusinessIds(this.twoViewNew.getSelectedsubAreaList()));
            }
        }

        //户型
        if (this.threeViewNew != null) {
            if (!ArrayUtils.isEmpty(threeViewNew.mTagList)) {
                // The selected texts are looked up in roomPatternNewList, which is never null.
                if (!TextUtils.isEmpty(generateMultipleCommonModelIds(threeViewNew.mTagList, roomPatternNewList))) {
                    params.put("layoutsBedroomNums", generateMultipleCommonModelIds(threeViewNew.mTagList, roomPatternNewList));
                }
            }
        }

        //筛选
        if (this.fourViewNew != null) {
            //价格
            if (!ArrayUtils.isEmpty(fourViewNew.priceList)) {
                if (!TextUtils.isEmpty(generateMultipleCommonModelIds(fourViewNew.priceList, priceNewList))) {
                    params.put("avgPrices", generateMultipleCommonModelIds(fourViewNew.priceList, priceNewList));
                }
            }

            //面积
            if (!ArrayUtils.isEmpty(fourViewNew.buildAreaList)) {
                if (!TextUtils.isEmpty(generateMultipleCommonModelIds(fourViewNew.buildAreaList, buildAreaNewList))) {
                    params.put("layoutAreas", generateMultipleCommonModelIds(fourViewNew.buildAreaList, buildAreaNewList));
                }
            }

            //业态
            if (!ArrayUtils.isEmpty(fourViewNew.subPropertyTypeList)) {
                if (!TextUtils.isEmpty(generateMultipleCommonModelLeafs(fourViewNew.subPropertyTypeList, subPropertyTypeList))) {
                    params.put("subPropertyTypes", generateMultipleCommonModelLeafs(fourViewNew.subPropertyTypeList, subPropertyTypeList));
                }
            }

            //热推标签
            if (!ArrayUtils.isEmpty(fourViewNew.planSolrList)) {
                if (!TextUtils.isEmpty(generateMultipleCommonModelLeafs(fourViewNew.planSolrList, planSolrList))) {
                    params.put("planSolrTags", generateMultipleCommonModelLeafs(fourViewNew.planSolrList, planSolrList));
                }
            }

            //回定点
            if (!ArrayUtils.isEmpty(fourViewNew.retioesList)) {
                if (!TextUtils.isEmpty(generateMultipleCommonModelIds(fourViewNew.retioesList, retioesNewList))) {
                    params.put("retioes", generateMultipleCommonModelIds(fourViewNew.retioesList, retioesNewList));
                }
            }
            //装修状态
            if (!ArrayUtils.isEmpty(fourViewNew.decorationStatusList)) {
                if (!TextUtils.isEmpty(generateMultipleCommonModelLeafs(fourViewNew.decorationStatusList, decorationStatusList))) {
                    params.put("decorationStatus", generateMultipleCommonModelLeafs(fourViewNew.decorationStatusList, decorationStatusList));
                }
            }
            //销售状态
            if (!ArrayUtils.isEmpty(fourViewNew.sellStatusList)) {
                // Sales status is single-choice: only the first selected tag that is not "不限" is
                // sent.
                if (!TextUtils.isEmpty(generateCommonModelLeaf(fourViewNew.sellStatusList, sellStatusList))) {
                    params.put("sellStatus", generateCommonModelLeaf(fourViewNew.sellStatusList, sellStatusList));
                }
            }
        }
        // Any sort other than the default is sent; "均价从低到高" gives sort=avgPrice and sortDesc=asc.
        if (this.sortBeanNew != null && !TextUtils.equals("默认排序", sortBeanNew.name)) {
            params.put("sort", this.sortBeanNew.id);
            params.put("sortDesc", this.sortBeanNew.sort);
        }

        //扩圈的点的id
        if (!TextUtils.isEmpty(expandId)) {
            params.put("expandId", expandId);
        }
        return params;
    }


    /**
     * 二手房请求参数
     */
    private Map<String, String> generateParams(int page, int minPageSize) {
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", String.valueOf(page));
        params.put("pageSize", String.valueOf(minPageSize));
        params.put("tab", this.tabBean.id);
        if (this.cityIds != null) {
            params.put("cityIds", this.cityIds);
        }

        //区域
        if (this.twoView != null) {
            if (this.twoView.getSelectedArea() != null) {
                params.put("regionIds", this.twoView.getSelectedArea().id);
            }
            if (!ArrayUtils.isEmpty(this.twoView.getSelectedsubAreaList())) {
                params.put("areaIds", generateBusinessIds(this.twoView.getSelectedsubAreaList()));
            }
        }
        //户型
        if (this.threeView != null) {
            if (this.threeView.mTagList != null) {
                if (!TextUtils.isEmpty(generateRoomPattern(this.threeView.mTagList))) {
                    params.put("roomPatterns", generateRoomPattern(this.threeView.mTagList));
                }
            }
        }
        //筛选
        if (this.fourView != null) {
            //其它特色
            if (this.fourView.mFilterList != null || this.fourView.mFeatureList != null) {
                if (!TextUtils.isEmpty(generateSpecialItems(this.fourView.mFilterList, this.fourView.mFeatureList))) {
                    params.put("specialItems", generateSpecialItems(this.fourView.mFilterList, this.fourView.mFeatureList));
                }
            }

            //可否外带
            if (this.fourView.mPermissionList != null && !TextUtils.isEmpty(generatePermission(this.fourView.mPermissionList))) {
                params.put("outsidePermission", generatePermission(this.fourView.mPermissionList));
            }

            //物业类型
            if (this.fourView.mPropertyTypeList != null && !TextUtils.isEmpty(generatePropertyTypes(this.fourView.mPropertyTypeList))) {
                params.put("propertyTypes", generatePropertyTypes(this.fourView.mPropertyTypeList));
            }

            //装修
            if (this.fourView.mDecorationList != null && !TextUtils.isEmpty(generateDecorations(this.fourView.mDecorationList, decorationList))) {
                params.put("decorations", generateDecorations(this.fourView.mDecorationList, decorationList));
            }

            //朝向
            if (this.fourView.mDirectionList != null && !TextUtils.isEmpty(generateDecorations(this.fourView.mDirectionList, directionList))) {
                params.put("directions", generateDecorations(this.fourView.mDirectionList, directionList));
            }

            //房龄
            if (this.fourView.mAgeList != null && !TextUtils.isEmpty(generateGardenAges(this.fourView.mAgeList))) {
                params.put("gardenAgeRanges", generateGardenAges(this.fourView.mAgeList));
            }

            //价格
            if (this.fourView.mEtMinPrice == null) {
                if (!TextUtils.isEmpty(this.fourView.minPrice)) {
                    if (TextUtils.equals("SALE", houseStatus)) {
                        params.put("salePriceFrom", this.fourView.minPrice);
                    } else {
                        params.put("rentPriceFrom", this.fourView.minPrice);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(this.fourView.mEtMinPrice.getText().toString())) {
                    if (TextUtils.equals("SALE", houseStatus)) {
                        params.put("salePriceFrom", this.fourView.mEtMinPrice.getText().toString());
                    } else {
                        params.put("rentPriceFrom", this.fourView.mEtMinPrice.getText().toString());
                    }
                }
            }

            if (this.fourView.mEtMaxPrice == null) {
                if (!TextUtils.isEmpty(this.fourView.maxPrice)) {
                    if (TextUtils.equals("SALE", houseStatus)) {
                        params.put("salePriceTo", this.fourView.maxPrice);
                    } else {
                        params.put("rentPriceTo", this.fourView.maxPrice);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(this.fourView.mEtMaxPrice.getText().toString())) {
                    if (TextUtils.equals("SALE", houseStatus)) {
                        params.put("salePriceTo", this.fourView.mEtMaxPrice.getText().toString());
                    } else {
                        params.put("rentPriceTo", this.fourView.mEtMaxPrice.getText().toString());
                    }
                }
            }

            //面积
            if (this.fourView.mEtMinArea == null) {
                if (!TextUtils.isEmpty(this.fourView.minArea)) {
                    params.put("buildAreaFrom", this.fourView.minArea);
                }
            } else {
                if (!TextUtils.isEmpty(this.fourView.mEtMinArea.getText().toString())) {
                    params.put("buildAreaFrom", this.fourView.mEtMinArea.getText().toString());
                }
            }

            if (this.fourView.mEtMaxArea == null) {
                if (!TextUtils.isEmpty(this.fourView.maxArea)) {
                    params.put("buildAreaTo", this.fourView.maxArea);
                }
            } else {
                if (!TextUtils.isEmpty(this.fourView.mEtMaxArea.getText().toString())) {
                    params.put("buildAreaTo", this.fourView.mEtMaxArea.getText().toString());
                }
            }

            //楼层数
            if (this.fourView.mEtMinFloor != null && !TextUtils.isEmpty(this.fourView.mEtMinFloor.getText().toString())) {
                params.put("floorFrom", this.fourView.mEtMinFloor.getText().toString());
            }

            if (this.fourView.mEtMaxFloor != null && !TextUtils.isEmpty(this.fourView.mEtMaxFloor.getText().toString())) {
                params.put("floorTo", this.fourView.mEtMaxFloor.getText().toString());
            }

        }

        //是否可以外带
        if (!params.containsKey("outsidePermission")) {
            params.put("outsidePermission", inOutPermission ? "true" : "false");
        }
        // sortBean is set in getInitData, so sortType and sortField are always sent and
        // defaultSortField tells the server whether they are the user's choice.
        if (this.sortBean != null) {
            params.put("sortType", this.sortBean.sort);
            params.put("sortField", this.sortBean.id);
        }
        params.put("defaultSortField", defaultSortField ? "true" : "false");
        return params;
    }


    /**
     * 将区域板块拼接
     */
    private String generateBusinessIds(ArrayList<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean> selectedBusinessList) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < selectedBusinessList.size(); i++) {
            if (!selectedBusinessList.get(i).id.contains("UNLIMITED")) {
                if (i == 0) {
                    sb.append(selectedBusinessList.get(i).id);
                } else {
                    sb.append("," + selectedBusinessList.get(i).id);
                }
            }

        }
        return sb.toString();
    }

    /**
     * 将新房板块拼接
     */
    private String generateNewBusinessIds(ArrayList<NewHouseAreaBusinessBean.NewHouseChildBean> selectedBusinessList) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < selectedBusinessList.size(); i++) {
            if (!selectedBusinessList.get(i).id.contains("UNLIMITED")) {
                if (i == 0) {
                    sb.append(selectedBusinessList.get(i).id);
                } else {
                    sb.append("," + selectedBusinessList.get(i).id);
                }
            }
        }
        return sb.toString();
    }

    /**
     * 拼接户型
     */
    private String generateRoomPattern(List<TagBean> tagList) {
        StringBuilder sb = new StringBuilder();
        for (TagBean tagBean : tagList) {
            if (tagBean.selected) {
                if (TextUtils.isEmpty(sb.toString())) {
                    sb.append(getCommonModelId(tagBean.text, roomPatternList));
                } else {
                    sb.append("," + getCommonModelId(tagBean.text, roomPatternList));
                }
            }
        }
        return sb.toString();
    }

    /**
     * 根据名称找id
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
     * 拼接特色，过滤
     */
    private String generateSpecialItems(List<TagBean> mFilterList, List<TagBean> mFeatureList) {
        StringBuilder sb = new StringBuilder();
        for (TagBean tagBean : mFilterList) {
            if (tagBean.selected) {
                if (!TextUtils.equals("不限", tagBean.text)) {
                    if (TextUtils.isEmpty(sb.toString())) {
                        sb.append(getSpecialItemsId(tagBean.text, filterList));
                    } else {
                        sb.append("," + getSpecialItemsId(tagBean.text, filterList));
                    }
                }
            }
        }

        for (TagBean tagBean : mFeatureList) {
            if (tagBean.selected) {
                if (!TextUtils.equals("不限", tagBean.text)) {
                    if (TextUtils.isEmpty(sb.toString())) {
                        sb.append(getSpecialItemsId(tagBean.text, featureList));
                    } else {
                        sb.append("," + getSpecialItemsId(tagBean.text, featureList));
                    }
                }
            }
        }

        return sb.toString();
    }

    /**
     * Returns the id of the first special whose name equals the tag text, or null.
     */
    private String getSpecialItemsId(String text, ArrayList<HouseListOptionsBean.SpecialsBean> list) {
        for (HouseListOptionsBean.SpecialsBean specialsBean : list) {
            if (TextUtils.equals(text, specialsBean.name)) {
                return specialsBean.id;
            }
        }
        return null;
    }

    /**
     * 拼接类型
     */
    private String generatePropertyTypes(List<TagBean> tagList) {
        StringBuilder sb = new StringBuilder();

        for (TagBean tagBean : tagList) {
            if (tagBean.selected) {
                if (!TextUtils.equals("不限", tagBean.text)) {
                    if (TextUtils.isEmpty(sb.toString())) {
                        sb.append(getPropertyTypeId(tagBean.text, propertyTypeList));
                    } else {
                        sb.append("," + getPropertyTypeId(tagBean.text, propertyTypeList));
                    }
                }

            }
        }
        return sb.toString();
    }

    private String getPropertyTypeId(String text, ArrayList<HouseListOptionsBean.PropertyTypesBean> propertyTypeList) {
        for (HouseListOptionsBean.PropertyTypesBean propertyTypesBean : propertyTypeList) {
            if (TextUtils.equals(text, propertyTypesBean.name)) {
                return propertyTypesBean.id;
            }
        }
        return null;
    }

    /**
     * 拼接是否可以外带
     */
    private String generatePermission(List<TagBean> tagList) {
        String id = "true";
        for (TagBean tagBean : tagList) {
            if (tagBean.selected) {
                id = getPermissionId(tagBean.text, permissionList);
                break;
            }
        }
        return id;
    }

    private String getPermissionId(String text, ArrayList<CommonModelWrapper.CommonModel> permissionList) {
        for (CommonModelWrapper.CommonModel commonModel : permissionList) {
            if (TextUtils.equals(text, commonModel.name)) {
                return commonModel.id;
            }
        }
        return null;
    }

    /**
     * 装修状态和朝向拼接
     */
    private String generateDecorations(List<TagBean> tagList, ArrayList<CommonModelWrapper.CommonModel> list) {
        StringBuilder sb = new StringBuilder();

        for (TagBean tagBean : tagList) {
            if (tagBean.selected) {
                if (!TextUtils.equals("不限", tagBean.text)) {
                    if (TextUtils.isEmpty(sb.toString())) {
                        sb.append(getDecorationId(tagBean.text, list));
                    } else {
                        sb.append("," + getDecorationId(tagBean.text, list));
                    }
                }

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
     * 拼接房龄
     */
    private String generateGardenAges(List<TagBean> tagList) {
        StringBuilder sb = new StringBuilder();

        for (TagBean tagBean : tagList) {
            if (tagBean.selected) {
                if (!TextUtils.equals("不限", tagBean.text)) {
                    if (TextUtils.isEmpty(sb.toString())) {
                        sb.append(getGardenAgeId(tagBean.text, gardenAgeList));
                    } else {
                        sb.append("#" + getGardenAgeId(tagBean.text, gardenAgeList));
                    }
                }

            }
        }
        return sb.toString();
    }

    private String getGardenAgeId(String text, ArrayList<HouseListOptionsBean.GardenAgesBean> gardenAgeList) {
        for (HouseListOptionsBean.GardenAgesBean gardenAgesBean : gardenAgeList) {
            if (TextUtils.equals(text, gardenAgesBean.name)) {
                // Each range is built as gardenAgeFrom + "TO" + gardenAgeTo, so from 0 and to 5
                // gives "0TO5".
                return gardenAgesBean.gardenAgeFrom + "TO" + gardenAgesBean.gardenAgeTo;
            }
        }
        return null;
    }


    /**
     * 新房多选拼接 户型 价格 面积 回定
     */
    private String generateMultipleCommonModelIds(List<TagBean> tagList, ArrayList<CommonModelWrapper.CommonModel> commonModelList) {
        StringBuilder sb = new StringBuilder();
        for (TagBean tagBean : tagList) {
            if (tagBean.selected) {
                if (!TextUtils.equals("不限", tagBean.text)) {
                    if (TextUtils.isEmpty(sb.toString())) {
                        sb.append(getMultipleId(tagBean.text, commonModelList));
                    } else {
                        sb.append("," + getMultipleId(tagBean.text, commonModelList));
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Returns "" rather than null so the caller never appends the text "null".
     */
    private String getMultipleId(String text, ArrayList<CommonModelWrapper.CommonModel> commonModelList) {
        for (CommonModelWrapper.CommonModel commonModel : commonModelList) {
            if (TextUtils.equals(text, commonModel.name)) {
                if (TextUtils.isEmpty(commonModel.id)) {
                    return "";
                } else {
                    return commonModel.id;
                }
            }
        }
        return "";
    }

    /**
     * 新房多选拼接 业态 热推 装修状态
     */
    private String generateMultipleCommonModelLeafs(List<TagBean> tagList, ArrayList<CommonModelWrapper.CommonModelLeaf> commonModelList) {
        StringBuilder sb = new StringBuilder();
        for (TagBean tagBean : tagList) {
            if (tagBean.selected) {
                if (!TextUtils.equals("不限", tagBean.text)) {
                    if (TextUtils.isEmpty(sb.toString())) {
                        sb.append(getMultipleLeaf(tagBean.text, commonModelList));
                    } else {
                        sb.append("," + getMultipleLeaf(tagBean.text, commonModelList));
                    }
                }
            }
        }

        return sb.toString();
    }

    private String getMultipleLeaf(String text, ArrayList<CommonModelWrapper.CommonModelLeaf> commonModelList) {
        for (CommonModelWrapper.CommonModelLeaf commonModel : commonModelList) {
            if (TextUtils.equals(text, commonModel.name)) {
                if (TextUtils.isEmpty(commonModel.id)) {
                    return "";
                } else {

                    return commonModel.id;
                }
            }
        }
        return "";
    }

    /**
     * 拼接单个 如销售状态
     */
    private String generateCommonModelLeaf(List<TagBean> tagList, ArrayList<CommonModelWrapper.CommonModelLeaf> commonModelList) {
        for (TagBean tagBean : tagList) {
            if (tagBean.selected) {
                if (!TextUtils.equals("不限", tagBean.text)) {
                    return getModelLeaf(tagBean.text, commonModelList);
                }
            }
        }
        return "";
    }

    private String getModelLeaf(String text, ArrayList<CommonModelWrapper.CommonModelLeaf> commonModelList) {
        for (CommonModelWrapper.CommonModelLeaf commonModel : commonModelList) {
            if (TextUtils.equals(text, commonModel.name)) {
                if (TextUtils.isEmpty(commonModel.id)) {
                    return "";
                } else {
                    return commonModel.id;
                }
            }
        }
        return "";
    }

    /**
     * Each menu branch returns early until the options it needs have loaded, so taps during the
     * startup requests do nothing.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_one) {//点击类型
            if (houseListOptions == null) {
                return;
            }
            showQFPopDialog(view, 0, null);
        } else if (view.getId() == R.id.rl_two) {//城市 区域筛选点击事件
            // The analytics event names depend on houseStatus, so RENT and NEW_HOUSE both log the
            // rent variant.
            if (TextUtils.equals("SALE", houseStatus)) {
                UmengAnalysisUtil.onEvent(getApplicationContext(), "HouseList_Sale_Area_Filter");
            } else {
                UmengAnalysisUtil.onEvent(getApplicationContext(), "HouseList_Rent_Area_Filter");
            }
            if (cityList == null) {
                return;
            }
            showQFPopDialog(view, 1, tvTwo);
        } else if (view.getId() == R.id.rl_three) {//户型
            if (TextUtils.equals("SALE", houseStatus)) {
                UmengAnalysisUtil.onEvent(getApplicationContext(), "HouseList_Sale_RoomPattern_Filter");
            } else {
                UmengAnalysisUtil.onEvent(getApplicationContext(), "HouseList_Rent_RoomPattern_Filter");
            }
            if (houseListOptions == null) {
                return;
            }
            showQFPopDialog(view, 2, tvThree);
        } else if (view.getId() == R.id.rl_four) {//筛选
            if (TextUtils.equals("SALE", houseStatus)) {
                UmengAnalysisUtil.onEvent(getApplicationContext(), "HouseList_Sale_More_Filter");
            } else {
                UmengAnalysisUtil.onEvent(getApplicationContext(), "HouseList_Rent_More_Filter");
            }
            if (houseListOptions == null) {
                return;
            }
            showQFPopDialog(view, 3, tvFour);
        } else if (view.getId() == R.id.ib_sort) {//排序
            if (houseListOptions == null) {
                return;
            }
            UmengAnalysisUtil.onEvent(getApplicationContext(), "HouseList_Sale_More_Filter");
            showQFPopDialog(view, 4, null);
        } else if (view.getId() == R.id.rl_one_new) {//类型新房
            if (newHouseListOptions == null) {
                return;
            }
            showQFNewPopDialog(view, 0, null);
        } else if (view.getId() == R.id.rl_two_new) {//城市 区域新房
            if (newCityList == null) {
                return;
            }
            showQFNewPopDialog(view, 1, tvTwoNew);
        } else if (view.getId() == R.id.rl_three_new) {//户型新房
            if (newHouseListOptions == null) {
                return;
            }
            showQFNewPopDialog(view, 2, tvThreeNew);
        } else if (view.getId() == R.id.rl_four_new) {//筛选新房
            if (newHouseListOptions == null) {
                return;
            }
            showQFNewPopDialog(view, 3, tvFourNew);
        } else if (view.getId() == R.id.ib_sort_new) {//排序新房
            if (newHouseListOptions == null) {
                return;
            }
            showQFNewPopDialog(view, 4, null);
        } else if (view.getId() == R.id.tv_exchange) {//切换客户需求
            // Taps within 500 ms of the previous one only show a toast.
            if (ClickFilter.isFastDoubleClick(500L)) {
                ToastHelper.ToastLg("点击太快啦...", this);
                return;
            }
            // demandType is cleared so that setDemandData sets it from the next demand; a next
            // demand without types leaves it null and takes the second-hand path.
            demandType = null;
            if (demandsBean != null && customerDetailBean != null && !ArrayUtils.isEmpty(customerDetailBean.demands)) {
                for (int i = 0; i < customerDetailBean.demands.size(); i++) {
                    if (TextUtils.equals(demandsBean.id, customerDetailBean.demands.get(i).id)) {
                        // Demands rotate: with three demands, index 1 moves to index 2 with count
                        // 3, and index 2 wraps to index 0 with count 1.
                        if (i == customerDetailBean.demands.size() - 1) {
                            demandsBean = customerDetailBean.demands.get(0);
                            setDemandData(demandsBean, 1);
                        } else {
                            demandsBean = customerDetailBean.demands.get(i + 1);
                            setDemandData(demandsBean, i + 2);
                        }
                        switchDemand();
                        // initData builds a list kind the first time; switching back to an
                        // already built kind reapplies filters and reloads.
                        initData();
                        break;
                    }
                }
            }
        } else if (view.getId() == R.id.iv_search) {//查找房源
            // Opens house search with the status in lower case, the customer id, the second-hand
            // cart and its size; new-house cart items are not passed.
            ARouter.getInstance()
                    .build("/search/house")
                    .withString("houseState", houseStatus.toLowerCase())
                    .withString(ExtraConstant.STRING_KEY, customerDetailBean != null ? customerDetailBean.id : "")
                    .withSerializable(ExtraConstant.OBJECT_KEY, selectHouseItemList)
                    .withInt(ExtraConstant.INT_KEY, !ArrayUtils.isEmpty(selectHouseItemList) ? selectHouseItemList.size() : 0)
                    .withBoolean(ExtraConstant.BOOLEAN_KEY, true)
                    .navigation();
        } else if (view.getId() == R.id.rl_shopping_car) {//返回配房
            // The cart area closes this screen, returning to the caller.
            finish();
        }
    }

    /**
     * Dismisses a different popup that is open, then toggles this one using the menu view's
     * selected state, which the popup callbacks keep in step. The try block absorbs failures such
     * as an index with no popup behind it.
     */
    private void showQFPopDialog(View menuView, int position, TextView textView) {
        if (selectPos != -1 && selectPos != position) {
            popupViews.get(selectPos).dismiss();
        }
        try {
            boolean selected = !menuView.isSelected();
            if (selected) {
                popupViews.get(position).show();
                if (textView != null) {
                    // Highlights the menu label when opening; the popup's dismiss listener
                    // recolours it from the actual selection.
                    textView.setTextColor(getResources().getColor(R.color.res_color_main));
                }
            } else {
                popupViews.get(position).dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showQFNewPopDialog(View menuView, int position, TextView textView) {
        if (selectPosNew != -1 && selectPosNew != position) {
            popupViewsNew.get(selectPosNew).dismiss();
        }
        try {
            boolean selected = !menuView.isSelected();
            if (selected) {
                popupViewsNew.get(position).show();
                if (textView != null) {
                    textView.setTextColor(getResources().getColor(R.color.res_color_main));
                }
            } else {
                popupViewsNew.get(position).dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every popup is anchored to the parent of the first menu cell, so all drop below the same
     * bar. Each XPopup callback marks its menu selected on show and clears it on dismiss, which
     * keeps selectPos and showQFPopDialog's toggle in step.
     */
    private void initPopup(View view) {
        View anchor = (View) view.getParent();
        if (oneView == null) {
            oneView = new HouseFilterSignalSelectView(this).setData(tabList, tabBean);
            new XPopup.Builder(QFCustomeMatchHouseActivity.this)
                    .atView(anchor)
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
            popupViews.add(oneView);
        }


        // The area popup is skipped when there are no cities, which also leaves twoView null for
        // setDemandFilterData and generateParams.
        if (twoView == null && !ArrayUtils.isEmpty(cityList)) {
            twoView = new HouseFilterCityAreaSubView(QFCustomeMatchHouseActivity.this);
            twoView.setOnSelectListener(new HouseFilterCityAreaSubView.OnSelectListener() {
                @Override
                public void onCancelClick() {
                    twoView.reset();
                    onPressBack();
                    loadData();
                    onFilterSet(tvTwo, false);
                }

                @Override
                public void onConfirmClick() {
                    // Confirm sends the selected city's id as cityIds on the following requests.
                    cityIds = twoView.getSelectedCity().id;
                    onPressBack();
                    loadData();
                    if (twoView.getSelectedArea() != null) {
                        onFilterSet(tvTwo, true);
                    } else {
                        onFilterSet(tvTwo, false);
                    }
                }

            });

            twoView.setOnDismissListener(new HouseFilterCityAreaSubView.OnDismissListener() {

                @Override
                public void onDismiss() {
                    if (twoView.getSelectedArea() != null) {
                        onFilterSet(tvTwo, true);
                    } else {
                        onFilterSet(tvTwo, false);
                    }
                }
            });

            new XPopup.Builder(QFCustomeMatchHouseActivity.this)
                    .atView(anchor)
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
            popupViews.add(twoView);

        }

        if (threeView == null && !ArrayUtils.isEmpty(roomPatternList)) {
            List<TagBean> tagStateList = new ArrayList<>();
            for (CommonModelWrapper.CommonModel commonModel : roomPatternList) {
                // Tags carry the option id as type and the name as text, which lets
                // setSelectTagList match demand layouts by either.
                TagBean tagBean = CommonComponentUtils.createColorListTag(commonModel.id, commonModel.name,
                        12, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag);
                tagStateList.add(tagBean);
            }
            threeView = new CommonFilterView(QFCustomeMatchHouseActivity.this).setData(tagStateList);
            threeView.setOnSelectListener(new CommonFilterView.OnSelectListener() {

                @Override
                public void onCancelClick() {
                    for (TagBean tagBean : threeView.mTagList) {
                        tagBean.selected = false;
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

            new XPopup.Builder(QFCustomeMatchHouseActivity.this)
                    .atView(anchor)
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
            popupViews.add(threeView);
        }


        if (fourView == null) {
            List<TagBean> filterTagList = new ArrayList<>();

            // The filter group gets a "不限" tag only when there are filter options, while the other
            // groups always start with one.
            if (filterList != null && !filterList.isEmpty()) {
                filterTagList.add(
                        CommonComponentUtils.createColorListTag("不限", 12, R.color.common_selector_filter_tag_color,
                                R.drawable.common_selector_filter_tag, true));
                for (HouseListOptionsBean.SpecialsBean specialsBean : filterList) {
                    filterTagList.add(
                            CommonComponentUtils.createColorListTag(specialsBean.name, 12, R.color.common_selector_filter_tag_color,
                                    R.drawable.common_selector_filter_tag));
                }
            }

            List<TagBean> featureTagList = new ArrayList<>();

            featureTagList.add(
                    CommonComponentUtils.createColorListTag("不限", 12, R.color.common_selector_filter_tag_color,
                            R.drawable.common_selector_filter_tag, true));
            if (featureList != null && !featureList.isEmpty()) {
                for (HouseListOptionsBean.SpecialsBean specialsBean : featureList) {
                    featureTagList.add(
                            CommonComponentUtils.createColorListTag(specialsBean.name, 12, R.color.common_selector_filter_tag_color,
                                    R.drawable.common_selector_filter_tag));
                }
            }

            List<TagBean> permissionTagList = new ArrayList<>();

            if (permissionList != null && !permissionList.isEmpty()) {
                for (CommonModelWrapper.CommonModel commonModel : permissionList) {
                    permissionTagList.add(
                            CommonComponentUtils.createColorListTag(commonModel.name, 12, R.color.common_selector_filter_tag_color,
                                    R.drawable.common_selector_filter_tag));
                }
            }

            List<TagBean> propertyTypeTagList = new ArrayList<>();

            propertyTypeTagList.add(
                    CommonComponentUtils.createColorListTag("不限", 12, R.color.common_selector_filter_tag_color,
                            R.drawable.common_selector_filter_tag, true));
            if (propertyTypeList != null && !propertyTypeList.isEmpty()) {
                for (HouseListOptionsBean.PropertyTypesBean propertyTypesBean : propertyTypeList) {
                    propertyTypeTagList.add(
                            CommonComponentUtils.createColorListTag(propertyTypesBean.id, propertyTypesBean.name,
                                    12, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
                }
            }

            List<TagBean> decorationTagList = new ArrayList<>();

            decorationTagList.add(
                    CommonComponentUtils.createColorListTag("不限", 12, R.color.common_selector_filter_tag_color,
                            R.drawable.common_selector_filter_tag, true));
            if (decorationList != null && !decorationList.isEmpty()) {
                for (CommonModelWrapper.CommonModel commonModel : decorationList) {
                    decorationTagList.add(
                            CommonComponentUtils.createColorListTag(commonModel.name, 12, R.color.common_selector_filter_tag_color,
                                    R.drawable.common_selector_filter_tag));
                }
            }

            List<TagBean> directionTagList = new ArrayList<>();

            directionTagList.add(
                    CommonComponentUtils.createColorListTag("不限", 12, R.color.common_selector_filter_tag_color,
                            R.drawable.common_selector_filter_tag, true));
            if (directionList != null && !directionList.isEmpty()) {
                for (CommonModelWrapper.CommonModel commonModel : directionList) {
                    directionTagList.add(
                            CommonComponentUtils.createColorListTag(commonModel.name, 12, R.color.common_selector_filter_tag_color,
                                    R.drawable.common_selector_filter_tag));
                }
            }

            List<TagBean> gardenAgeTagList = new ArrayList<>();
            gardenAgeTagList.add(
                    CommonComponentUtils.createColorListTag("不限", 12, R.color.common_selector_filter_tag_color,
                            R.drawable.common_selector_filter_tag, true));
            if (gardenAgeList != null && !gardenAgeTagList.isEmpty()) {
                for (HouseListOptionsBean.GardenAgesBean gardenAgesBean : gardenAgeList) {
                    gardenAgeTagList.add(
                            CommonComponentUtils.createColorListTag(gardenAgesBean.name, 12, R.color.common_selector_filter_tag_color,
                                    R.drawable.common_selector_filter_tag));
                }
            }

            // The status and permission flag are fixed when the view is built; later demand
            // switches do not rebuild it.
            fourView = new HouseListFilterView(QFCustomeMatchHouseActivity.this, houseStatus, inOutPermission).setData(filterTagList, featureTagList, permissionTagList, propertyTypeTagList, decorationTagList, directionTagList, gardenAgeTagList);
            fourView.setOnSelectListener(new HouseListFilterView.OnSelectListener() {
                @Override
                public void onCancelClick() {
                    fourView.reset(false);
                    onPressBack();
                    loadData();
                    onFilterSet(tvFour, false);
                }

                @Override
                public void onConfirmClick() {
                    onPressBack();
                    loadData();
                    // The menu stays highlighted when any checked tag group other than "不限" or any
                    // range box has a value.
                    if (!hasSelectedTag(fourView.mFilterList) && !hasSelectedTag(fourView.mFeatureList) &&
                            !hasSelectedTag(fourView.mFeatureList) && !hasSelectedTag(fourView.mDecorationList)
                            && !hasSelectedTag(fourView.mPropertyTypeList) && !hasSelectedTag(fourView.mAgeList)
                            && TextUtils.isEmpty(fourView.mEtMinPrice.getText().toString()) && TextUtils.isEmpty(fourView.mEtMaxPrice.getText().toString())
                            && TextUtils.isEmpty(fourView.mEtMinArea.getText().toString()) && TextUtils.isEmpty(fourView.mEtMaxArea.getText().toString())
                            && TextUtils.isEmpty(fourView.mEtMinFloor.getText().toString()) && TextUtils.isEmpty(fourView.mEtMaxFloor.getText().toString())) {
                        onFilterSet(tvFour, false);
                    } else {
                        onFilterSet(tvFour, true);
                    }
                }

            });

            fourView.setOnDismissListener(new HouseListFilterView.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (!hasSelectedTag(fourView.mFilterList) && !hasSelectedTag(fourView.mFeatureList) &&
                            !hasSelectedTag(fourView.mFeatureList) && !hasSelectedTag(fourView.mDecorationList)
                            && !hasSelectedTag(fourView.mPropertyTypeList) && !hasSelectedTag(fourView.mAgeList)
                            && TextUtils.isEmpty(fourView.mEtMinPrice.getText().toString()) && TextUtils.isEmpty(fourView.mEtMaxPrice.getText().toString())
                            && TextUtils.isEmpty(fourView.mEtMinArea.getText().toString()) && TextUtils.isEmpty(fourView.mEtMaxArea.getText().toString())
                            && TextUtils.isEmpty(fourView.mEtMinFloor.getText().toString()) && TextUtils.isEmpty(fourView.mEtMaxFloor.getText().toString())) {
                        onFilterSet(tvFour, false);
                    } else {
                        onFilterSet(tvFour, true);
                    }
                }
            });

            new XPopup.Builder(QFCustomeMatchHouseActivity.this)
                    .atView(anchor)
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
            popupViews.add(fourView);
        }

        if (sortView == null) {
            // With the default sort still active nothing is preselected in the sort list.
            sortView = new HouseFilterSignalSelectView(QFCustomeMatchHouseActivity.this).setData(sortList, defaultSortField ? null : sortBean);
            sortView.setOnSelectListener(new HouseFilterSignalSelectView.OnSelectListener() {


                @Override
                public void onSelectValue(IDisplay data) {
                    // Once the user picks a sort, defaultSortField stays false for the rest of the
                    // screen.
                    defaultSortField = false;
                    sortBean = (HouseListOptionsBean.SortsBean) data;
                    onPressBack();
                    loadData();
                    onFilterSortSet(ibSort, true);
                    // The adapter shows day grouping only when the chosen sort is newReceiveDate.
                    adapter.setSortNoDayCategory(TextUtils.equals("newReceiveDate", sortBean.id) ? true : false);
                }
            });
            new XPopup.Builder(QFCustomeMatchHouseActivity.this)
                    .atView(anchor)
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

    private void initPopupNew(View view) {
        // Without new-house options no popups are built, so popupViewsNew stays empty and
        // onClick's newHouseListOptions guard keeps the menus inert.
        if (newHouseListOptions == null) {
            return;
        }
        View anchor = (View) view.getParent();
        if (oneViewNew == null) {
            oneViewNew = new HouseFilterSignalSelectView(this).setData(tabList, tabBean);
            new XPopup.Builder(QFCustomeMatchHouseActivity.this)
                    .atView(anchor)
                    .setPopupCallback(new XPopupCallback() {

                        @Override
                        public void onShow() {
                            showSelectMenuNew(oneViewNew);
                        }

                        @Override
                        public void onDismiss() {
                            clearSelectedMenuNew(oneViewNew);
                        }
                    })
                    .asCustom(oneViewNew);
            popupViewsNew.add(oneViewNew);
        }

        if (twoViewNew == null && !ArrayUtils.isEmpty(newCityList)) {
            twoViewNew = new NewHouseFilterCityAreaSubView(QFCustomeMatchHouseActivity.this);
            twoViewNew.setOnSelectListener(new NewHouseFilterCityAreaSubView.OnSelectListener() {
                @Override
                public void onCancelClick() {
                    twoViewNew.reset();
                    onPressBack();
                    loadNewData();
                    onFilterSet(tvTwoNew, false);
                }

                @Override
                public void onConfirmClick() {
                    // Confirm switches newCityCode to the chosen city, overriding the demand or
                    // login city.
                    newCityCode = twoViewNew.getSelectedCity().code;
                    onPressBack();
                    loadNewData();
                    if (twoViewNew.getSelectedArea() != null) {
                        onFilterSet(tvTwoNew, true);
                    } else {
                        onFilterSet(tvTwoNew, false);
                    }
                }

            });

            twoViewNew.setOnDismissListener(new NewHouseFilterCityAreaSubView.OnDismissListener() {

                @Override
                public void onDismiss() {
                    if (twoViewNew.getSelectedArea() != null) {
                        onFilterSet(tvTwoNew, true);
                    } else {
                        onFilterSet(tvTwoNew, false);
                    }
                }
            });

            new XPopup.Builder(QFCustomeMatchHouseActivity.this)
                    .atView(anchor)
                    .setPopupCallback(new XPopupCallback() {

                        @Override
                        public void onShow() {
                            showSelectMenuNew(twoMenuNew);
                        }

                        @Override
                        public void onDismiss() {
                            clearSelectedMenuNew(twoMenuNew);
                        }
                    })
                    .asCustom(twoViewNew);
            popupViewsNew.add(twoViewNew);

        }

        // roomPatternNewList is filled in onCreate, so this popup is built whenever the options
        // loaded.
        if (threeViewNew == null && !ArrayUtils.isEmpty(roomPatternNewList)) {
            List<TagBean> tagStateList = new ArrayList<>();
            for (CommonModelWrapper.CommonModel commonModel : roomPatternNewList) {
                TagBean tagBean = CommonComponentUtils.createColorListTag(commonModel.id, commonModel.name,
                        12, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag);
                tagStateList.add(tagBean);
            }
            threeViewNew = new CommonFilterView(QFCustomeMatchHouseActivity.this).setData(tagStateList);
            threeViewNew.setOnSelectListener(new CommonFilterView.OnSelectListener() {

                @Override
                public void onCancelClick() {
                    for (TagBean tagBean : threeViewNew.mTagList) {
                        tagBean.selected = false;
                    }
                    threeViewNew.setTags(threeViewNew.mTagList);
                    onPressBack();
                    loadNewData();
                    onFilterSet(tvThreeNew, false);
                }

                @Override
                public void onConfirmClick() {
                    onPressBack();
                    loadNewData();
                    if (hasSelectedTag(threeViewNew.mTagList)) {
                        onFilterSet(tvThreeNew, true);
                    } else {
                        onFilterSet(tvThreeNew, false);
                    }
                }

            });

            threeViewNew.setOnDismissListener(new CommonFilterView.OnDismissListener() {

                @Override
                public void onDismiss() {
                    if (hasSelectedTag(threeViewNew.mTagList)) {
                        onFilterSet(tvThreeNew, true);
                    } else {
                        onFilterSet(tvThreeNew, false);
                    }
                }
            });

            new XPopup.Builder(QFCustomeMatchHouseActivity.this)
                    .atView(anchor)
                    .setPopupCallback(new XPopupCallback() {

                        @Override
                        public void onShow() {
                            showSelectMenuNew(threeMenuNew);
                        }

                        @Override
                        public void onDismiss() {
                            clearSelectedMenuNew(threeMenuNew);
                        }
                    })
                    .asCustom(threeViewNew);
            popupViewsNew.add(threeViewNew);

        }

        if (fourViewNew == null) {
            List<TagBean> priceTagList = new ArrayList<>();
            if (!ArrayUtils.isEmpty(priceNewList)) {
                priceTagList.add(
                        CommonComponentUtils.createColorListTag("不限", 12, R.color.common_selector_filter_tag_color,
                                R.drawable.common_selector_filter_tag, true));
                for (CommonModelWrapper.CommonModel commonModel : priceNewList) {
                    priceTagList.add(
                            CommonComponentUtils.createColorListTag(commonModel.name, 12, R.color.common_selector_filter_tag_color,
                                    R.drawable.common_selector_filter_tag));
                }
            }

            List<TagBean> builsAreaTagList = new ArrayList<>();
            if (!ArrayUtils.isEmpty(buildAreaNewList)) {
                builsAreaTagList.add(
                        CommonComponentUtils.createColorListTag("不限", 12, R.color.common_selector_filter_tag_color,
                                R.drawable.common_selector_filter_tag, true));
                for (CommonModelWrapper.CommonModel commonModel : buildAreaNewList) {
                    builsAreaTagList.add(
                            CommonComponentUtils.createColorListTag(commonModel.name, 12, R.color.common_selector_filter_tag_color,
                                    R.drawable.common_selector_filter_tag));
                }
            }

            List<TagBean> subPropertyTypeTagList = new ArrayList<>();
            if (!ArrayUtils.isEmpty(subPropertyTypeList)) {
                subPropertyTypeTagList.add(
                        CommonComponentUtils.createColorListTag("不限", 12, R.color.common_selector_filter_tag_color,
                                R.drawable.common_selector_filter_tag, true));
                for (CommonModelWrapper.CommonModelLeaf commonModelLeaf : subPropertyTypeList) {
                    subPropertyTypeTagList.add(
                            CommonComponentUtils.createColorListTag(commonModelLeaf.name, 12, R.color.common_selector_filter_tag_color,
                                    R.drawable.common_selector_filter_tag));
                }
            }

            List<TagBean> planSolrTagList = new ArrayList<>();
            if (!ArrayUtils.isEmpty(planSolrList)) {
                planSolrTagList.add(
                        CommonComponentUtils.createColorListTag("不限", 12, R.color.common_selector_filter_tag_color,
                                R.drawable.common_selector_filter_tag, true));
                for (CommonModelWrapper.CommonModelLeaf commonModelLeaf : planSolrList) {
                    planSolrTagList.add(
                            CommonComponentUtils.createColorListTag(commonModelLeaf.name, 12, R.color.common_selector_filter_tag_color,
                                    R.drawable.common_selector_filter_tag));
                }
            }

            List<TagBean> retioesTagList = new ArrayList<>();
            if (!ArrayUtils.isEmpty(retioesNewList)) {
                retioesTagList.add(
                        CommonComponentUtils.createColorListTag("不限", 12, R.color.common_selector_filter_tag_color,
                                R.drawable.common_selector_filter_tag, true));
                for (CommonModelWrapper.CommonModel commonModel : retioesNewList) {
                    retioesTagList.add(
                            CommonComponentUtils.createColorListTag(commonModel.name, 12, R.color.common_selector_filter_tag_color,
                                    R.drawable.common_selector_filter_tag));
                }
            }

            List<TagBean> decorationStatusTagList = new ArrayList<>();
            if (!ArrayUtils.isEmpty(decorationStatusList)) {
                decorationStatusTagList.add(
                        CommonComponentUtils.createColorListTag("不限", 12, R.color.common_selector_filter_tag_color,
                                R.drawable.common_selector_filter_tag, true));
                for (CommonModelWrapper.CommonModelLeaf commonModelLeaf : decorationStatusList) {
                    decorationStatusTagList.add(
                            CommonComponentUtils.createColorListTag(commonModelLeaf.name, 12, R.color.common_selector_filter_tag_color,
                                    R.drawable.common_selector_filter_tag));
                }
            }

            List<TagBean> sellStatusTagList = new ArrayList<>();
            if (!ArrayUtils.isEmpty(sellStatusList)) {
                sellStatusTagList.add(
                        CommonComponentUtils.createColorListTag("不限", 12, R.color.common_selector_filter_tag_color,
                                R.drawable.common_selector_filter_tag, true));
                for (CommonModelWrapper.CommonModelLeaf commonModelLeaf : sellStatusList) {
                    sellStatusTagList.add(
                            CommonComponentUtils.createColorListTag(commonModelLeaf.name, 12, R.color.common_selector_filter_tag_color,
                                    R.drawable.common_selector_filter_tag));
                }
            }


            // The seven tag lists are built in the same order as the filter groups that
            // generateParamsNew reads from this view.
            fourViewNew = new NewHouseListFilterView(QFCustomeMatchHouseActivity.this).setData(priceTagList, builsAreaTagList, subPropertyTypeTagList, planSolrTagList, retioesTagList, decorationStatusTagList, sellStatusTagList);
            fourViewNew.setOnSelectListener(new NewHouseListFilterView.OnSelectListener() {
                @Override
                public void onCancelClick() {
                    fourViewNew.reset();
                    onPressBack();
                    loadNewData();
                    onFilterSet(tvFourNew, false);
                }

                @Override
                public void onConfirmClick() {
                    onPressBack();
                    loadNewData();
                    if (!hasSelectedTag(fourViewNew.priceList) && !hasSelectedTag(fourViewNew.buildAreaList) &&
                            !hasSelectedTag(fourViewNew.subPropertyTypeList) && !hasSelectedTag(fourViewNew.planSolrList)
                            && !hasSelectedTag(fourViewNew.retioesList) && !hasSelectedTag(fourViewNew.decorationStatusList)
                            && !hasSelectedTag(fourViewNew.sellStatusList)) {
                        onFilterSet(tvFourNew, false);
                    } else {
                        onFilterSet(tvFourNew, true);
                    }
                }

            });

            fourViewNew.setOnDismissListener(new NewHouseListFilterView.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (!hasSelectedTag(fourViewNew.priceList) && !hasSelectedTag(fourViewNew.buildAreaList) &&
                            !hasSelectedTag(fourViewNew.subPropertyTypeList) && !hasSelectedTag(fourViewNew.planSolrList)
                            && !hasSelectedTag(fourViewNew.retioesList) && !hasSelectedTag(fourViewNew.decorationStatusList)
                            && !hasSelectedTag(fourViewNew.sellStatusList)) {
                        onFilterSet(tvFourNew, false);
                    } else {
                        onFilterSet(tvFourNew, true);
                    }
                }
            });

            new XPopup.Builder(QFCustomeMatchHouseActivity.this)
                    .atView(anchor)
                    .setPopupCallback(new XPopupCallback() {

                        @Override
                        public void onShow() {
                            showSelectMenuNew(fourMenuNew);
                        }

                        @Override
                        public void onDismiss() {
                            clearSelectedMenuNew(fourMenuNew);
                        }
                    })
                    .asCustom(fourViewNew);
            popupViewsNew.add(fourViewNew);

        }

        if (sortViewNew == null) {
            sortViewNew = new HouseFilterSignalSelectView(QFCustomeMatchHouseActivity.this).setData(sortNewList, sortBeanNew);
            sortViewNew.setOnSelectListener(new HouseFilterSignalSelectView.OnSelectListener() {

                @Override
                public void onSelectValue(IDisplay data) {
                    sortBeanNew = (HouseListOptionsBean.SortsBean) data;
                    onPressBack();
                    loadNewData();
                    // The sort icon is highlighted only for a non-default choice.
                    if (TextUtils.equals("默认排序", sortBeanNew.name)) {
                        onFilterSortSet(ibSortNew, false);
                    } else {
                        onFilterSortSet(ibSortNew, true);
                    }
                }
            });
            new XPopup.Builder(QFCustomeMatchHouseActivity.this)
                    .atView(anchor)
                    .setPopupCallback(new XPopupCallback() {

                        @Override
                        public void onShow() {
                            showSelectMenuNew(ibSortNew);
                        }

                        @Override
                        public void onDismiss() {
                            clearSelectedMenuNew(ibSortNew);
                        }
                    })
                    .asCustom(sortViewNew);
            popupViewsNew.add(sortViewNew);

        }
    }


    /**
     * Counts a group as set when any selected tag is not "不限"; null or empty lists count as unset,
     * so ["不限" selected] gives false and ["不限", "3-4万" selected] gives true.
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
     * Main colour marks a menu with an active filter; the other colour marks an unfiltered one.
     */
    private void onFilterSet(TextView tvfilter, boolean filter) {
        if (filter) {
            tvfilter.setTextColor(getResources().getColor(R.color.res_color_main));
        } else {
            tvfilter.setTextColor(getResources().getColor(R.color.res_color_33));
        }
    }

    private void onFilterSortSet(ImageButton ibSort, boolean filter) {
        if (filter) {
            ibSort.setImageDrawable(getResources().getDrawable(com.calriria.agent.resource.R.drawable.res_house_list_sort_selected));
        } else {
            ibSort.setImageDrawable(getResources().getDrawable(com.calriria.agent.resource.R.drawable.res_house_list_sort_normal));
        }
    }

    /**
     * 消除选中menu二手
     */
    private void clearSelectedMenu(View menu) {
        if (menu != null) {
            menu.setSelected(false);
            hideView((int) menu.getTag());
            selectPos = -1;
        }
    }

    /**
     * 消除选中menu新房
     */
    private void clearSelectedMenuNew(View menu) {
        if (menu != null) {
            menu.setSelected(false);
            hideViewNew((int) menu.getTag());
            selectPosNew = -1;
        }
    }

    /**
     * 选中menu二手
     */
    private void showSelectMenu(View menu) {
        if (menu != null) {
            menu.setSelected(true);
            selectPos = (int) menu.getTag();
        }
    }

    /**
     * 选中menu新房
     */
    private void showSelectMenuNew(View menu) {
        if (menu != null) {
            menu.setSelected(true);
            selectPosNew = (int) menu.getTag();
        }
    }

    /**
     * Dismisses every popup that is showing in both bars; the confirm, cancel and sort listeners
     * call it before reloading.
     */
    public void onPressBack() {
        if (popupViews != null) {
            for (BasePopupView popupView : popupViews) {
                if (popupView.isShow()) {
                    popupView.dismiss();
                }
            }
        }
        if (popupViewsNew != null) {
            for (BasePopupView popupView : popupViewsNew) {
                if (popupView.isShow()) {
                    popupView.dismiss();
                }
            }
        }

    }

    /**
     * Only popup contents that implement ViewBaseAction get hide called.
     */
    private void hideView(int position) {
        if (popupViews != null) {
            View view = popupViews.get(position);
            if (view instanceof ViewBaseAction) {
                ViewBaseAction viewAction = (ViewBaseAction) view;
                viewAction.hide();
            }
        }
    }

    private void hideViewNew(int position) {
        if (popupViewsNew != null) {
            View view = popupViewsNew.get(position);
            if (view instanceof ViewBaseAction) {
                ViewBaseAction viewAction = (ViewBaseAction) view;
                viewAction.hide();
            }
        }
    }

    /**
     * Cart changes made on other screens are mirrored locally with requestNet false, so no second
     * server request is made.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.AddToHouseCarEvent event) {//二手加入购物车
        addToHouseCart(event.itemDto, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.DeleteFromHouseCarEvent event) {//二手删除购物车
        deleteFromHouseCart(event.itemDto, false);
    }

    /**
     * Another screen asks this one to close and return to the cart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.HouseListBackToCarEvent event) {//返回
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.NewHouseCartSearchEvent event) {//新房查找房源
        // Ignored unless the current demand is a new-house one; otherwise expandId is stored and
        // the new-house list reloads from the first page with it.
        if (TextUtils.equals("NEW", demandType)) {
            expandId = event.newHouseListBean.expandId;
            loadNewData();
        }
    }

}
