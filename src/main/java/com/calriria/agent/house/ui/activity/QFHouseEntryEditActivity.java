/*
 * Drives a form for entering a new property listing or editing an existing one, depending on a
 * boolean intent extra. onCreate reads the extras, binds the views, fills the fixed option lists
 * and attaches the input watchers, then getOptions fetches the server's option lists. That
 * callback either restores a saved draft (entry) or fills every row from the passed house (edit).
 * Pickers, wheel dialogs and child screens write id and name pairs into shared fields, and
 * houseState, through isSale, isRent, isRentSale and isData, decides which price, receiver and
 * facility rows show. check validates, buildParams turns the fields into JSON and doSave submits
 * it, while entry drafts are written to SharedPreferences when the user goes back.
 */
package com.calriria.agent.house.ui.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.calriria.agent.common.callback.CommonLoadingCallback;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.FacilityBean;
import com.calriria.agent.common.util.EditTextHelper;
import com.calriria.agent.common.widget.CommonGroupInputView;
import com.calriria.agent.common.widget.CommonGroupTextView;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HouseDetailConfig;
import com.calriria.agent.house.bean.HouseEditOptionBean;
import com.calriria.agent.house.bean.PropertyTypeBean;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.service.util.ServiceComponentUtil;
import java.util.ArrayList;
import java.util.HashMap;
import android.text.TextUtils;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.MathUtils;
import com.calriria.agent.house.util.HouseComponetUtil;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.service.qenum.HouseState;
import com.calriria.agent.service.qenum.PositionFlagEnum;
import com.google.gson.Gson;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.house.bean.HouseEntryLocalBean;
import java.util.Set;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calriria.agent.common.util.EasyToastUtil;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.service.ui.activity.QFServiceListSelectOneActivity;
import com.calriria.agent.service.ui.activity.QFServiceSelectPersonActivity;
import java.io.Serializable;
import java.util.Calendar;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.wheel.WheelPickerSingleDialogFragment;
import com.calriria.agent.service.bean.BuildingBean;
import android.content.Intent;
import com.calriria.agent.common.wheel.WheelFourPickerDialogFragment;
import com.calriria.agent.house.bean.FloorBean;
import com.calriria.agent.house.bean.RoomInfoBean;
import com.calriria.agent.service.bean.NearHistoryGardenBean;
import com.calriria.agent.service.bean.OrgPersonBean;
import com.calriria.agent.house.qenum.LivingStatusEnum;
import com.calriria.agent.house.qenum.PropertyStateEnum;
import java.util.Iterator;
import android.widget.ImageView;
import com.blankj.utilcode.util.ScreenUtils;
import com.calriria.agent.common.qenum.PropertyTypeSubclassEnum;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.house.bean.HouseEditSaveBean;
import com.calriria.agent.service.event.EventMessage;
import org.greenrobot.eventbus.EventBus;
import com.google.gson.GsonBuilder;

/**
 * description：抢房录入/编辑
 */
public class QFHouseEntryEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Selection rows for the form. setData writes the visible value, and several places read
     * getData back and compare it with texts such as 小区, 用途, 座落, 房号 or 户型, treating a match as
     * "not chosen yet". The estate, use type, building and room rows are chained this way: each
     * later row refuses to open while the row before it still reads its title text.
     */
    private CommonGroupTextView cgtvHouseState, cgtvGarden, cgtvUsetype, cgtvBuildingLocation, cgtvRoomNumber, cgtvRoomPattern, cgtvDecoration, cgtvHouseHeating, cgtvDirection, cgtvHouseFacilit, cgtvSaleReceivePeople, cgtvRentReceivePeople,
            cgtvPropertyState, cgtvAttribute, cgtvLease, cgtvOwnerSource, cgtvPropertyTime, cgtvUnique, cgtvLivingStatus, cgtvCommonProperty, cgtvPrimaryDegree, cgtvMiddleDegree;
    /**
     * tvSaleUnit is shown only while the sale price has text. tvSaleRemind shows the out-of-range
     * warning for the sale price. tvValuation shows the system valuation line built from the
     * room's market and quote prices.
     */
    private TextView tvSaleUnit, tvValuation, tvMoreData, tvSaleRemind;

    private Button btnSave;
    /**
     * Free-input rows. Their text is read through getData at save and cache time rather than
     * mirrored into fields, except mortgage debt and debt bank, which also have String copies used
     * as a fallback by buildParams.
     */
    private CommonGroupInputView cgivRentPrice, cgivArea, cgivMortgageDebt, cgivDebtBank, cgivOriginalPrice, cgivValuation;
    /**
     * llMore is the collapsible "more data" block toggled by tvMoreData. llOwnerContact holds one
     * inflated row per owner, kept in step with ownerViews and ownerMap.
     */
    private LinearLayout llMore, llAddContact, llOwnerContact, llSalePrice;
    /**
     * Sale price input. Its text is read directly by check, buildParams and cacheToLocal, so there
     * is no separate price field to keep in sync.
     */
    private EditText etSaleContent;
    /**
     * Key for the entry draft in SharedPreferences. getInitData suffixes it with the login user
     * id, so each user on the device reads and writes only their own draft.
     */
    private String localDataKey;

    /**
     * Request codes for the child screens. Each value must stay distinct so onActivityResult can
     * route the result. REQUEST_SELECT_ROOM_NUMBER is handled outside the RESULT_OK switch,
     * because the room-number screen answers with its own result codes.
     */
    private final int REQUEST_USETYPE_CODE = 100;
    private final int REQUEST_BUILDING_CODE = 101;
    private final int REQUEST_ORIENTATION_CODE = 102;
    private final int REQUEST_SELECT_FACILITY_CODE = 103;
    private final int REQUEST_SELECT_ATTRIBUTE_CODE = 104;
    private final int REQUEST_SELECT_ADD_CONTACT_CODE = 105;
    private final int REQUEST_SELECT_EDIT_CONTACT_CODE = 106;
    private final int REQUEST_SELECT_ESTATE = 107;
    private final int REQUEST_SELECT_ROOM_NUMBER = 108;
    private final int REQUEST_SELECT_ROOM_PATTERN = 109;
    private final int REQUEST_SELECT_SALE_HOUSE_ENTRY_PEOPLE = 110;
    private final int REQUEST_SELECT_RENT_HOUSE_ENTRY_PEOPLE = 111;


    /**
     * True when entering a new listing, false when editing. It is read from the BOOLEAN_KEY extra
     * and defaults to false, so a launch without the extra behaves as an edit.
     */
    boolean isHouseEntry;
    /**
     * The house being edited, taken from the OBJECT_KEY extra. Edit-mode paths such as
     * initEditData, canViewOrEditArea and buildParams read it without null checks, so edit mode
     * requires it.
     */
    private HouseDetailBean houseBean;
    /**
     * Exclusive and maintenance settings for the listing. canViewOrEditArea returns false when it
     * is null, and canViewOrEditMore then grants nothing in edit mode while the maintain switch is
     * on.
     */
    private HouseDetailConfig houseConfig;
    /**
     * Position flag of the logged-in user. An AGENT value makes the default receiver the user
     * personally; any other value makes it the user's store.
     */
    String positionFlag;
    /**
     * Loading overlay registered on the content area in initView. getOptions shows the loading
     * callback, its response shows success, and a reload tap calls getOptions again.
     */
    private LoadService loadService;

    /**
     * facility holds the chosen facility ids joined with '#', which is what buildParams sends.
     * facilityName holds the matching names joined with spaces for display and for the draft.
     */
    StringBuilder facility;
    StringBuilder facilityName;

    /**
     * Each selection is kept as an id and a display name. buildParams sends the ids, while the
     * names only restore rows, either from a draft or after the state changes. The two receive
     * types start as PERSON and are replaced by initDefaultReceivePerson or by the server's
     * receiver defaults.
     */
    String houseId,          //房源Id
            buildingId,       //楼栋Id
            buildingName,     //楼栋名称
            commonPropertyName, //别墅类型名称
            roomNumber,       //门牌号
            roomPattern,      //户型
            roomPatternName,  //户型名称
            roomId,           //室id
            gardenId,         //花园id
            gardenProperty,   //产权情况
            decoration,       //装修情况
            decorationName,   //装修情况名称
            direction,        //方向
            directionName,    //方向名称
            livingStatus,     //居住状态
            livingStatusName, //居住状态名称
            propertyType,     //物业类型
            commonProperty,   //别墅类型
            unique,           //是否唯一
            uniqueName,       //是否唯一名称
            necessaryData,    //录入售房必要条件
            rentalReceiveId,  //租房委托人ID(姓名与身份证号组合)
            rentalReceiveName, //租房委托人姓名
            saleReceiveId,    //售房委托人ID(姓名与身份证号组合)
            saleReceiveName, //售房委托人姓名
            heating,           //采暖系统
            heatingName,       //采暖系统名称
            propertyState,     //产权年限
            propertyStateName, //产权年限名称
            floorId,           //楼层
            floorName,         //楼层名称
            mortgageDebt,      //抵押欠租
            debtBank,          //欠款银行
            primaryDegree,     //一抵
            middleDegree,      //二抵
            lease,             //带租约
            leaseName,         //带租约名称
            listingWay,        //报备途径
            listingWayName,    //报备途径名称
            houseState,        //业务类型
            houseStateName,    //业务类型名称
            propertyTypeName,  //物业类型名称
            gardenName,        //楼盘名称
            city,              //城市id
            rentReceiveType = "PERSON",   //带看类型
            saleReceiveType = "PERSON";   //带看类型

    /**
     * index is the next key for ownerMap and ownerViews. Only addOwner changes it, by incrementing
     * it, so keys stay unique even after rows are deleted or the owner list is rebuilt. bedRoom
     * starts at 1 because the bedroom wheel offers 1 to 30 and has no zero.
     */
    int index, bedRoom = 1, bathRoom, livingRoom, kitchen;
    /**
     * The four year flags map to the xYear codes 0 (not two years), 2 (two years), 4 (not five
     * years) and 5 (five years). The property-time wheel clears all four before setting one, but
     * the attribute screen sets them independently. canSetMainOwner comes from the options
     * response and is passed to the owner edit screen.
     */
    boolean isNoFiveYear, isNoTwoYear, isFiveYear, isTwoYear, isNoUnique, canSetMainOwner;  //是否5年不唯一,是否2年不唯一,是否5年唯一,是否二年唯一,是否不唯一
    /**
     * isSelectDataRoom is set when the room picker returned an existing listing rather than a bare
     * room. buildParams then sends that listing's houseId.
     */
    boolean isUnique, isSelectDataRoom;
    /**
     * Facilities currently chosen. The list is handed back to the multi-select screen so it can
     * show the current choice, and the draft stores it for rent-side states.
     */
    ArrayList<FacilityBean> selectedFacilityList;

    /**
     * The server option lists below stay null until getOptions succeeds. showWheelPickerAndGetData
     * returns early on a null or empty list, so taps on those rows do nothing until the options
     * arrive.
     */
    ArrayList<CommonModelWrapper.CommonModel> statusList;
    ArrayList<CommonModelWrapper.CommonModel> directionList;
    ArrayList<CommonModelWrapper.CommonModel> patternList; //户型
    ArrayList<CommonModelWrapper.CommonModel> propertyStatusList;
    ArrayList<CommonModelWrapper.CommonModel> livingStatusList;
    /**
     * Use-type groups for the chosen estate, filled by getPropertyByGarden. calcRoomNumberInput
     * searches them to find the necessaryData and room-pattern list for the chosen use type.
     */
    ArrayList<PropertyTypeBean> propertyTypeList; //物业类型
    ArrayList<CommonModelWrapper.CommonModel> commonPropertyList; //别墅类型
    /**
     * Listing-way options. A chosen listingWay is required by check.
     */
    ArrayList<CommonModelWrapper.CommonModel> listingWayList; //报备途径
    ArrayList<HouseEditOptionBean.CountryEnumBean> countryList;
    ArrayList<CommonModelWrapper.CommonModel> heatingList; //采暖系统
    ArrayList<FacilityBean> facilityList; //房源配套
    ArrayList<String> yearList; //年限
    ArrayList<String> monthList; //月份
    ArrayList<CommonModelWrapper.CommonModel> relationList; //物业关系
    ArrayList<CommonModelWrapper.CommonModel> decorationList; //装修情况
    ArrayList<CommonModelWrapper.CommonModel> propertyTimeList; //产权年限
    ArrayList<CommonModelWrapper.CommonModel> leaseList; //带租约
    ArrayList<CommonModelWrapper.CommonModel> uniqueList; //是否唯一
    ArrayList<CommonModelWrapper.CommonModel> degreeList; //一抵和二抵
    /**
     * The most recent options response. initEditData, canViewOrEditPrice and buildParams read it;
     * buildParams uses it for updatedAt and for the original owner list when working out which
     * owners were removed.
     */
    HouseEditOptionBean houseEditOption;
    /**
     * Owner rows and owner data share the same integer keys taken from index. addOwner, editOwner
     * and the delete dialog update both maps together with llOwnerContact, and buildParams sends
     * the ownerMap values as "owners".
     */
    HashMap<Integer, View> ownerViews = new HashMap<>();  //业主联系人
    HashMap<Integer, HouseEditOptionBean.HouseBean.OwnersBean> ownerMap = new HashMap<>();  //业主联系人
    /**
     * Owner limit used by the add-contact button. It stays 10 until the open-house config response
     * replaces it.
     */
    int maxOwnerCount = 10;  //业主联系人最大数量  最多联系人10个
    /**
     * Maintain switch. It stays true until the config response, which sets it true only for the
     * exact text YES. While it is true, edit-mode area and price editing and the more-data block
     * depend on the permission checks.
     */
    boolean maintainSwitch = true; //收房维护的开关


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. getInitData sets isHouseEntry and houseBean, which initView and
        // initData read. initView creates loadService before getOptions shows it. initListener
        // attaches the watchers before any data is written into the inputs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_house_entry);
        getInitData();
        initView();
        initData();
        initListener();
        getOptions();
    }

    private void getInitData() {
        // The position flag and login user id are read once here, so a later change of login
        // during this screen is not picked up.
        positionFlag = ServiceComponentUtil.getPositionFlag();
        // Example: a user id of 42 gives the key house_entry_local_data_42.
        localDataKey = "house_entry_local_data_" + ServiceComponentUtil.getLoginUserId();
        isHouseEntry = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY, false);
        houseBean = (HouseDetailBean) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        houseConfig = (HouseDetailConfig) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY1);
        // City comes from the house's city in edit mode. In entry mode it stays null until a
        // restored draft or a chosen estate supplies it, and the config request and building
        // picker are sent with whatever value it holds at that moment.
        if (houseBean != null
                && houseBean.cityDto != null) {
            city = houseBean.cityDto.id;
        }
    }

    private void initView() {
        // Binds every row once. The click wiring below depends on isHouseEntry, so getInitData
        // must already have run.
        findViewById(R.id.rl_top).setBackgroundColor(getResources().getColor(R.color.white));
        cgtvHouseState = findViewById(R.id.cgtv_house_state);//业务类型
        cgtvGarden = findViewById(R.id.cgtv_house_estate);
        cgtvUsetype = findViewById(R.id.cgtv_usetype);
        cgtvBuildingLocation = findViewById(R.id.cgtv_building_location);
        cgtvRoomNumber = findViewById(R.id.cgtv_room_number);
        tvMoreData = findViewById(R.id.tv_more_data);
        cgtvRoomPattern = findViewById(R.id.cgtv_house_type);
        cgtvDecoration = findViewById(R.id.cgtv_decoration);
        cgtvHouseHeating = findViewById(R.id.cgtv_house_heating);
        cgtvDirection = findViewById(R.id.cgtv_orientation);
        cgtvHouseFacilit = findViewById(R.id.cgtv_house_facilit);
        cgtvSaleReceivePeople = findViewById(R.id.cgtv_sale_house_entry_people);
        cgtvRentReceivePeople = findViewById(R.id.cgtv_rent_house_entry_people);
        cgtvPropertyState = findViewById(R.id.cgtv_property_state);
        cgtvAttribute = findViewById(R.id.cgtv_attribute);
        cgtvLease = findViewById(R.id.cgtv_lease);
        cgtvOwnerSource = findViewById(R.id.cgtv_owner_source);
        cgtvPropertyTime = findViewById(R.id.cgtv_property_time);
        cgivRentPrice = findViewById(R.id.cgiv_rent_price); //挂牌价(租)
        cgivArea = findViewById(R.id.cgiv_area);
        cgivMortgageDebt = findViewById(R.id.cgiv_mortgage_debt);
        cgivDebtBank = findViewById(R.id.cgiv_debt_bank);
        // Debt bank takes free text; the other input rows keep whatever input type their layout
        // gives them.
        cgivDebtBank.getEtContent().setInputType(InputType.TYPE_CLASS_TEXT);
        cgivOriginalPrice = findViewById(R.id.cgiv_property_price);
        cgivValuation = findViewById(R.id.cgiv_valuation);

        llMore = findViewById(R.id.ll_more);
        llAddContact = findViewById(R.id.ll_add_contact);
        llOwnerContact = findViewById(R.id.ll_owner_contact);
        btnSave = findViewById(R.id.btn_save);
        llSalePrice = findViewById(R.id.ll_sale_price);
        etSaleContent = findViewById(R.id.et_sale_content);
        tvSaleUnit = findViewById(R.id.tv_sale_unit);
        tvValuation = findViewById(R.id.tv_valuation);
        tvSaleRemind = findViewById(R.id.tv_sale_remind);
        cgtvUnique = findViewById(R.id.cgtv_unique);
        cgtvLivingStatus = findViewById(R.id.cgtv_living_status);
        cgtvCommonProperty = findViewById(R.id.cgtv_common_property);
        cgtvPrimaryDegree = findViewById(R.id.cgtv_primary_degree);
        cgtvMiddleDegree = findViewById(R.id.cgtv_middle_degree);


        // The estate, use type, building and room rows get click handling only when entering. In
        // edit mode initData also hides them, so location cannot be changed on an existing
        // listing.
        if (isHouseEntry) {
            //如果是录入房源则开启可以手动选择楼盘类型房号
            cgtvGarden.setOnClickListener(this);
            cgtvUsetype.setOnClickListener(this);
            cgtvBuildingLocation.setOnClickListener(this);
            cgtvRoomNumber.setOnClickListener(this);
        }

        // The room pattern row is always clickable here. initEditData may later remove its
        // listener when the options say the pattern is locked.
        cgtvRoomPattern.setOnClickListener(this);
        // Both receiver rows lose their arrow and listener, so the person-selection branches of
        // onClick cannot be reached from them. Receivers come only from server defaults, login
        // defaults or a restored draft.
        cgtvSaleReceivePeople.hideRightArrow();
        cgtvSaleReceivePeople.setOnClickListener(null); //锁定不可修改
        cgtvRentReceivePeople.hideRightArrow(); //锁定不可修改
        cgtvRentReceivePeople.setOnClickListener(null); //锁定不可修改
        llAddContact.setOnClickListener(this);
        cgtvDecoration.setOnClickListener(this);
        cgtvHouseHeating.setOnClickListener(this);
        cgtvDirection.setOnClickListener(this);
        cgtvHouseFacilit.setOnClickListener(this);
        cgtvPropertyState.setOnClickListener(this);
        cgtvAttribute.setOnClickListener(this);
        cgtvPrimaryDegree.setOnClickListener(this);
        cgtvMiddleDegree.setOnClickListener(this);
        cgtvLease.setOnClickListener(this);
        cgtvOwnerSource.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        cgtvUnique.setOnClickListener(this);
        cgtvLivingStatus.setOnClickListener(this);
        cgtvCommonProperty.setOnClickListener(this);
        cgtvPropertyTime.setOnClickListener(this);

        // Sale price is limited to 5 characters, so "50000", the top of the accepted range, just
        // fits. Rent is limited to 6 characters, matching its 999999 ceiling. Debt bank is limited
        // to 20 characters.
        etSaleContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        cgivRentPrice.getEtContent().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        // setFilters replaces any earlier filters on the area field, so lendFilter is the only
        // filter there and the area is not passed to the two-decimal helper below.
        cgivArea.getEtContent().setFilters(new InputFilter[]{lendFilter});
        cgivDebtBank.getEtContent().setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        // The two-decimal rule applies to sale price, rent, mortgage debt, original price and
        // valuation, but not to area.
        EditTextHelper.INSTANCE.limitTwoDecimalPlaces(etSaleContent, cgivRentPrice.getEtContent(), cgivMortgageDebt.getEtContent(), cgivOriginalPrice.getEtContent(), cgivValuation.getEtContent());


        // The loading callback covers only ll_content, so the title bar and back button stay
        // usable while options load.
        LoadSir loadSir = new LoadSir.Builder()
                .addCallback(new CommonLoadingCallback())
                .build();

        loadService = loadSir.register(findViewById(R.id.ll_content), new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // Reload simply repeats the options request, which rebuilds every option list and
                // refills the form.
                getOptions();
            }
        });
    }

    private void initData() {
        // A new listing starts as SALE, so the first layout pass shows the sale price and sale
        // receiver rows unless a draft overrides the state.
        if (isHouseEntry) {
            houseState = "SALE";
            houseStateName = "售";
        }


        // Lease choices are fixed locally with the ids YES and NO.
        leaseList = new ArrayList<>();
        leaseList.add(new CommonModelWrapper.CommonModel("YES", "带租约"));
        leaseList.add(new CommonModelWrapper.CommonModel("NO", "不带租约"));

        // In the degree list YES means 未占用 (not occupied) and NO means 已占用 (occupied). Every place
        // that shows a stored degree uses the same mapping.
        degreeList = new ArrayList<>();
        degreeList.add(new CommonModelWrapper.CommonModel("NO", "已占用"));
        degreeList.add(new CommonModelWrapper.CommonModel("YES", "未占用"));

        if (isHouseEntry) {
            ((TextView) findViewById(R.id.tv_title)).setText("录入房源");
            findViewById(R.id.tv_edit_name).setVisibility(View.GONE);
            //当录入房源的时候 则开放可以手动选择楼盘、房号、物业类型功能
            cgtvGarden.setVisibility(View.VISIBLE);
            cgtvUsetype.setVisibility(View.VISIBLE);
            cgtvBuildingLocation.setVisibility(View.VISIBLE);
            cgtvRoomNumber.setVisibility(View.VISIBLE);
        } else {
            ((TextView) findViewById(R.id.tv_title)).setText("编辑房源");
            findViewById(R.id.tv_edit_name).setVisibility(View.VISIBLE);
            //若是编辑房源则关闭可以手动选择楼盘
            cgtvGarden.setVisibility(View.GONE);
            cgtvUsetype.setVisibility(View.GONE);
            cgtvBuildingLocation.setVisibility(View.GONE);
            cgtvRoomNumber.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_edit_name)).setText(houseBean != null ? houseBean.gardenName + " " + houseBean.buildingName + " " + houseBean.roomNumber + " " + (houseBean.propertyTypeDto != null ? houseBean.propertyTypeDto.name : "") : "");
        }

        // The property-time list starts with a single 不限 entry whose id is -1. Each config
        // response appends the server's year options after it. Picking -1 leaves all four year
        // flags false, because the picker only sets a flag for 4, 5, 2 or 0.
        propertyTimeList = new ArrayList<>();
        propertyTimeList.add(new CommonModelWrapper.CommonModel("-1", "不限"));
    }

    // 面积输入限制：小数部分长度受限，数值须在 0~5000 之间
    private InputFilter lendFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Returning null keeps the typed text and returning "" drops it. Any parse error is
            // caught and ends in the final return "", so unparsable input is rejected.
            try {
                // An empty source is a deletion, and deletions are always allowed.
                if ("".equals(source.toString())) return null;
                String dValue = dest.toString();
                // When the current text already has a fractional part, diff is its length minus 6.
                // With 7 fractional digits diff is 1, so one character is cut from the end of the
                // typed text.
                String[] splitArray = dValue.split("\\.");
                if (splitArray.length > 1) {
                    String dotValue = splitArray[1];
                    int diff = dotValue.length() + 1 - 7;
                    if (diff > 0) {
                        return source.subSequence(start, end - diff);
                    }
                }
                // The candidate value is the current text with the typed text appended. Example:
                // "500" plus "0" parses to 5000 and is kept; "500" plus "1" parses to 5001 and is
                // rejected; "12" plus "." parses to 12.0 and is kept.
                float input = Float.valueOf(dest.toString() + source.toString());
                if (isInRange(0, 5000, input)) {
                    return null;
                }
            } catch (Exception e) {
            }
            return "";
        }
    };


    /**
     * Fetches city-level settings with a GET carrying the current city. Nothing here waits for it,
     * so until the answer arrives the defaults of 10 owners and maintain switch on apply. It runs
     * on entering edit data and again after every estate choice.
     */
    private void getOpenHouseConfig() {
        QFBaseOkhttpRequest<CommonModelWrapper.openHouseConfigBean> openHouseRequest = new
                QFBaseOkhttpRequest<CommonModelWrapper.openHouseConfigBean>(this, UrlConstant
                .GET_OPEN_HOUSE_CONFIG) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.openHouseConfigBean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("city", city);
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<CommonModelWrapper.openHouseConfigBean>
                                                  adapter) {
                super.onNormalResult(adapter);
                if (adapter.isSucceed() && adapter.result != null) {
                    maxOwnerCount = adapter.result.maxOwnerCount;
                    // Only the exact text YES turns the switch on. Any other value, including a
                    // missing one, turns it off.
                    maintainSwitch = TextUtils.equals("YES", adapter.result.maintainSwitch);
                    // The server's year options are appended to propertyTimeList after the local
                    // 不限 entry.
                    if (!ArrayUtils.isEmpty(adapter.result.xYearOptions)) {
                        for (CommonModelWrapper.openHouseConfigBean.XYearOption option : adapter.result
                                .xYearOptions) {
                            propertyTimeList.add(new CommonModelWrapper.CommonModel(option.number, option
                                    .name));
                        }
                    }
                    // Both calls depend on maintainSwitch, so they are repeated once the real
                    // value is known.
                    setMoreData();
                    limitAreaAndPrice();
                }
            }
        };
        openHouseRequest.execute();

    }


    /**
     * Only edit mode is affected; when entering, area and sale price keep their default
     * focusability. Turning focusability off blocks typing but not setData, so values loaded from
     * the house still appear.
     */
    private void limitAreaAndPrice() {
        if (!isHouseEntry) {
            //房源编辑时，维护开关打开则按编辑权限限制面积和价格
            if (!maintainSwitch) {
                //房源维护开关生效且为否时用户可编辑面积 价格
                cgivArea.getEtContent().setFocusable(true);
                cgivArea.getEtContent().setFocusableInTouchMode(true);
            } else {
                if (canViewOrEditArea()) {
                    cgivArea.getEtContent().setFocusable(true);
                    cgivArea.getEtContent().setFocusableInTouchMode(true);
                } else {
                    cgivArea.getEtContent().setFocusable(false);
                    cgivArea.getEtContent().setFocusableInTouchMode(false);
                }
            }
            // A config value of YES for disableDetailEditSalePrice locks the sale price regardless
            // of the switch or permissions. Otherwise the price follows the same
            // switch-then-permission rule as area, using canViewOrEditPrice.
            if (houseConfig != null && !TextUtils.isEmpty(houseConfig.disableDetailEditSalePrice) && TextUtils.equals
                    ("YES", houseConfig.disableDetailEditSalePrice)) {
                etSaleContent.setFocusable(false);
                etSaleContent.setFocusableInTouchMode(false);
            } else {
                //房源维护开关生效且为否时用户可编辑面积 价格
                if (!maintainSwitch) {
                    etSaleContent.setFocusable(true);
                    etSaleContent.setFocusableInTouchMode(true);
                } else {
                    if (canViewOrEditPrice()) {
                        etSaleContent.setFocusable(true);
                        etSaleContent.setFocusableInTouchMode(true);
                    } else {
                        etSaleContent.setFocusable(false);
                        etSaleContent.setFocusableInTouchMode(false);
                    }
                }
            }

        }

    }


    private void initEditData() {
        // Runs only from the options callback in edit mode, so houseEditOption is set when this
        // starts. The config request is sent first and finishes later, when it re-applies the
        // more-data and area/price rules.
        getOpenHouseConfig();
        // Without a houseStateDto, houseState stays null and none of the state-based layout runs,
        // and check later stops at the state check.
        if (houseBean.houseStateDto != null) {
            houseState = houseBean.houseStateDto.id;
            houseStateName = houseBean.houseStateDto.name;
            // These two checks use the house's original state, not the current one. A
            // company-rented listing shows only rent price and facilities and hides both receivers
            // and the more-data block. A company-sold listing shows the sale price and lets
            // setMoreData decide the block. Every other state writes the state row and uses the
            // normal layout in setDataByStatus.
            if (isCompanyRented()) {
                llSalePrice.setVisibility(View.GONE);
                cgivRentPrice.setVisibility(View.VISIBLE);
                cgtvHouseFacilit.setVisibility(View.VISIBLE);
                cgtvSaleReceivePeople.setVisibility(View.GONE);
                cgtvRentReceivePeople.setVisibility(View.GONE);

                tvMoreData.setVisibility(View.GONE);
                llMore.setVisibility(View.GONE);
            } else if (isCompanySaled()) {
                llSalePrice.setVisibility(View.VISIBLE);
                cgivRentPrice.setVisibility(View.GONE);
                cgtvHouseFacilit.setVisibility(View.GONE);

                cgtvSaleReceivePeople.setVisibility(View.GONE);
                cgtvRentReceivePeople.setVisibility(View.GONE);
                setMoreData();
            } else {
                cgtvHouseState.setData(houseStateName);
                setDataByStatus();
            }
            // Edit mode removes the arrows from the four location rows, which were already hidden
            // and left without click handling.
            setEditData();
        }

        // 楼盘
        gardenId = houseBean.gardenId;
        gardenName = houseBean.gardenName;
        cgtvGarden.setData(gardenName);
        //使用类型
        if (houseBean.propertyTypeDto != null) {
            propertyType = houseBean.propertyTypeDto.id;
            propertyTypeName = houseBean.propertyTypeDto.name;
            cgtvUsetype.setData(propertyTypeName);
        }

        // calcRoomNumberInput runs against the options' propertyData, so necessaryData and
        // patternList match the house's use type before the room-pattern branch below chooses
        // between named patterns and room counts.
        onAfterChooseProperty(propertyType);
        calcRoomNumberInput(propertyType, houseEditOption.propertyData);
        //楼栋
        buildingId = houseBean.buildingId;
        buildingName = houseBean.buildingName;
        cgtvBuildingLocation.setData(buildingName);
        //楼层
        floorId = houseBean.floorId;
        //门牌号
        roomId = houseBean.roomId;
        roomNumber = houseBean.roomNumber;
        cgtvRoomNumber.setData(roomNumber);
        //出售价格
        String salePrice = MathUtils.plainDescDouble(houseBean.price, 2);
        etSaleContent.setText(salePrice);
        //租价
        String rentPrice = MathUtils.plainDescDouble(houseBean.rent, 2);
        cgivRentPrice.setData(rentPrice);
        // 面积
        String area = MathUtils.plainDescDouble(houseBean.buildArea, 2);
        cgivArea.setData(area);
        //户型
        if (patternList != null && !patternList.isEmpty()) {
            //户型有数据
            if (houseBean.roomPatternDto != null) {
                roomPattern = houseBean.roomPatternDto.id;
                roomPatternName = houseBean.roomPatternDto.name;
                cgtvRoomPattern.setData(roomPatternName);
            }
        } else {
            bedRoom = houseBean.bedRoom;
            livingRoom = houseBean.livingRoom;
            kitchen = houseBean.kitchen;
            bathRoom = houseBean.bathRoom;
            if (bedRoom == 0 && livingRoom == 0 && kitchen == 0 && bathRoom == 0) {
                cgtvRoomPattern.setData("");
            } else {
                String pattern = bedRoom + "房" + livingRoom + "厅"
                        + kitchen + "厨" + bathRoom + "卫";
                cgtvRoomPattern.setData(pattern);
            }
            // When the options lock the room pattern, the count-based row loses its listener and
            // arrow and is greyed. Otherwise it is re-enabled with the normal text colour.
            if (houseEditOption.lockRoomPattern) {
                cgtvRoomPattern.setOnClickListener(null);
                cgtvRoomPattern.hideRightArrow();
                cgtvRoomPattern.getTvData().setTextColor(getResources().getColor(R.color.res_color_BD));
            } else {
                cgtvRoomPattern.setOnClickListener(this);
                cgtvRoomPattern.getTvData().setTextColor(getResources().getColor(R.color.res_color_33));
            }
        }
        //装修
        if (houseBean.decorationDto != null) {
            decoration = houseBean.decorationDto.id;
            decorationName = houseBean.decorationDto.name;
            cgtvDecoration.setData(decorationName);
        }

        //供暖
        if (houseBean.heatingModeDto != null) {
            heating = houseBean.heatingModeDto.id;
            heatingName = houseBean.heatingModeDto.name;
            cgtvHouseHeating.setData(heatingName);
        }
        //朝向
        if (houseBean.directionDto != null) {
            direction = houseBean.directionDto.id;
            directionName = houseBean.directionDto.name;
            cgtvDirection.setData(directionName);
        }
        //配套
        facility = new StringBuilder();
        if (!TextUtils.isEmpty(houseBean.facility)) {
            facility.append(houseBean.facility);
        }
        selectedFacilityList = new ArrayList<>();
        if (houseBean.facilityDtoList != null && !houseBean.facilityDtoList.isEmpty()) {
            facilityName = new StringBuilder();
            for (int i = 0; i < houseBean.facilityDtoList.size(); i++) {
                CommonModelWrapper.CommonModel item = houseBean.facilityDtoList.get(i);
                FacilityBean selectBean = new FacilityBean();
                selectBean.id = item.id;
                selectBean.name = item.name;
                selectBean.isSelected = false;
                selectedFacilityList.add(selectBean);
                if (i == 0) {
                    facilityName.append(item.name);
                } else {
                    facilityName.append(" " + item.name);
                }
            }
            cgtvHouseFacilit.setData(facilityName.toString());
        }
        //接待人
        LoginUser loginUser = ServiceComponentUtil.getLoginUser();
        if (houseEditOption != null && houseEditOption.house != null && houseEditOption.house.saleReceive != null) {
            //如果接待人存在带默认值的,就显示,不需要手动设置了
            saleReceiveId = houseEditOption.house.saleReceive.receiveId;
            saleReceiveName = !TextUtils.isEmpty(houseEditOption.house.saleReceive.receiveName) ?
                    houseEditOption.house.saleReceive.receiveName : loginUser != null ? loginUser.orgName : "";
            //接待人类型
            saleReceiveType = houseEditOption.house.saleReceive.receiveType;
            cgtvSaleReceivePeople.getTvTitle().setText(HouseComponetUtil.formatReceiveName(houseEditOption.house
                    .saleReceive.receiveSaleType, houseEditOption.house.saleReceive.receiveType));
            cgtvSaleReceivePeople.setData(saleReceiveName);
        } else {

            initDefaultReceivePerson(true);
        }

        if (houseEditOption != null && houseEditOption.house != null && houseEditOption.house.rentReceive != null) {
            //如果接待人存在带默认值的,就显示,不需要手动设置了
            rentalReceiveId = houseEditOption.house.rentReceive.receiveId;
            rentalReceiveName = !TextUtils.isEmpty(houseEditOption.house.rentReceive.receiveName) ?
                    houseEditOption.house.rentReceive.receiveName : loginUser != null ? loginUser.orgName : "";
            //接待人类型
            rentReceiveType = houseEditOption.house.rentReceive.receiveType;
            cgtvRentReceivePeople.getTvTitle().setText(HouseComponetUtil.formatReceiveName(houseEditOption.house
                    .rentReceive.receiveSaleType, houseEditOption.house.rentReceive.receiveType));
            cgtvRentReceivePeople.setData(rentalReceiveName);
        } else {
            initDefaultReceivePerson(false);
        }
        // A property state of RED hides the mortgage debt and debt bank rows, and every other
        // value shows them. The same rule is applied wherever propertyState is set.
        if (houseBean.propertyStateDto != null) {
            propertyState = houseBean.propertyStateDto.id;
            propertyStateName = houseBean.propertyStateDto.name;
            cgtvPropertyState.setData(propertyStateName);
            if (TextUtils.equals("RED", propertyState)) {
                cgivMortgageDebt.setVisibility(View.GONE);
                cgivDebtBank.setVisibility(View.GONE);
            } else {
                cgivMortgageDebt.setVisibility(View.VISIBLE);
                cgivDebtBank.setVisibility(View.VISIBLE);
            }
        }
        if (houseBean.uniqueEstateDto != null) {
            unique = houseBean.uniqueEstateDto.id;
            uniqueName = houseBean.uniqueEstateDto.name;
            cgtvUnique.setData(uniqueName);
        }
        if (!TextUtils.isEmpty(houseBean.livingStatus)) {
            livingStatus = houseBean.livingStatus;
        }
        if (!TextUtils.isEmpty(houseBean.livingStatusName)) {
            livingStatusName = houseBean.livingStatusName;
            cgtvLivingStatus.setData(livingStatusName);
        }
        if (houseBean.commonPropertyDto != null) {
            commonProperty = houseBean.commonPropertyDto.id;
            commonPropertyName = houseBean.commonPropertyDto.name;
            cgtvCommonProperty.setData(commonPropertyName);
        }
        // The two school-degree values are loaded only for use types outside the building and shop
        // group, matching the rows that setMoreData shows.
        if (!isBuildingOrShop(propertyType)) {
            if (!TextUtils.isEmpty(houseBean.primaryDegree)) {
                primaryDegree = houseBean.primaryDegree;
                cgtvPrimaryDegree.setData(TextUtils.equals("YES", primaryDegree) ? "未占用" : "已占用");
            }
            if (!TextUtils.isEmpty(houseBean.middleDegree)) {
                middleDegree = houseBean.middleDegree;
                cgtvMiddleDegree.setData(TextUtils.equals("YES", middleDegree) ? "未占用" : "已占用");
            }
        }

        // xYear codes map to labels: 4 to 未满5年, 5 to 满5年, 2 to 满2年, 0 to 未满2年; any other value
        // sets no flag. For SHENZHEN the two-year labels gain a warning suffix styled by
        // setShenzhenPropertyTime.
        if (houseBean.xYear != null && houseBean.xYear == 4) {
            isNoFiveYear = true;
            cgtvPropertyTime.setData("未满5年");
        } else if (houseBean.xYear != null && houseBean.xYear == 5) {
            isFiveYear = true;
            cgtvPropertyTime.setData("满5年");
        } else if (houseBean.xYear != null && houseBean.xYear == 2) {
            isTwoYear = true;
            if (TextUtils.equals("SHENZHEN", city)) {
                setShenzhenPropertyTime("满2年  *因政策调整，请调整年限", 3);
            } else {
                cgtvPropertyTime.setData("满2年");
            }
        } else if (houseBean.xYear != null && houseBean.xYear == 0) {
            isNoTwoYear = true;
            if (TextUtils.equals("SHENZHEN", city)) {
                setShenzhenPropertyTime("未满2年  *因政策调整，请调整年限", 3);
            } else {
                cgtvPropertyTime.setData("未满2年");
            }
        }
        // Must follow the year flags, because the unique row is shown only when isFiveYear is
        // true.
        setUniqueByRegDate();

        // isUnique is set whenever the house carries a unique-estate id at all, and isNoUnique
        // whenever it carries none, so exactly one of the two ends up true here.
        if (houseBean.uniqueEstateDto != null && !TextUtils.isEmpty(houseBean.uniqueEstateDto.id)) {
            isUnique = true;
        } else {
            isNoUnique = true;
        }
        // Example: isTwoYear and isUnique give "满两年 唯一房产". When every flag is false the text is
        // empty and the row falls back to its 属性 default.
        String attribute = (isTwoYear ? "满两年 " : "") + (isNoTwoYear ? "未满两年 " : "") + (isFiveYear ?
                "满五年 " : "") + (isNoFiveYear ? "未满五年 " : "")
                + (isUnique ? "唯一房产" : "") + (isNoUnique ? "不唯一房产" : "");
        if (!TextUtils.isEmpty(attribute)) {
            cgtvAttribute.setData(attribute);
        } else {
            cgtvAttribute.setDefaultData("属性");
        }

        // Mortgage arrears are shown only when positive. Double.toString renders 12.5 as "12.5"
        // and 100 as "100.0". The same text is kept in mortgageDebt for buildParams to fall back
        // on.
        if (houseBean.mortgageArrears != null && houseBean.mortgageArrears > 0) {
            cgivMortgageDebt.setData(Double.toString(houseBean.mortgageArrears));
            mortgageDebt = Double.toString(houseBean.mortgageArrears);
        }
        if (!TextUtils.isEmpty(houseBean.mortgagBank)) {
            cgivDebtBank.setData(houseBean.mortgagBank);
            debtBank = houseBean.mortgagBank;
        }
        if (houseBean.listingWayDto != null) {
            listingWay = houseBean.listingWayDto.id;
            listingWayName = houseBean.listingWayDto.name;
            cgtvOwnerSource.setData(listingWayName);
        }
        // Owners come from the options response, not from houseBean. They are added through
        // setOwnerData so each one is marked as an existing owner.
        if (houseEditOption.house != null && houseEditOption.house.owners != null && !houseEditOption.house
                .owners.isEmpty()) {
            List<HouseEditOptionBean.HouseBean.OwnersBean> ownerList = houseEditOption.house.owners;
            setOwnerData(ownerList);
        }
    }


    private void setOwnerData(List<HouseEditOptionBean.HouseBean.OwnersBean> ownerList) {
        // Each owner is marked as existing, which lets the delete handler protect a main contact.
        // Deletability follows the options' showOwnerDeleteBtn, and the relation name is looked up
        // by id in relationList, with the last match winning. Rows are then added in list order,
        // each taking the next index key.
        for (HouseEditOptionBean.HouseBean.OwnersBean bean : ownerList) {
            bean.isEditOwner = true;
            bean.canDeleteOwner = houseEditOption.showOwnerDeleteBtn;
            if (!ArrayUtils.isEmpty(relationList)) {
                for (CommonModelWrapper.CommonModel relation : relationList) {
                    if (TextUtils.equals(bean.renation, relation.id)) {
                        bean.renationName = relation.name;
                    }
                }
            }
            addOwner(bean);
        }
    }


    private void setShenzhenPropertyTime(String val, int index) {
        // index splits the text into a leading label and a trailing note. Example: with "满2年
        // *因政策调整，请调整年限" and index 3, "满2年" is drawn in the dark colour at 16dp and the rest in red
        // at 12dp.
        SpannableStringBuilder style = new SpannableStringBuilder(val);
        style.setSpan(new ForegroundColorSpan(SaasApplicationContext.application.getResources().getColor(R.color.res_color_33)), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(SaasApplicationContext.application.getResources().getColor(R.color.res_color_F74C31)), index, val.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(16, true), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(12, true), index, val.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        cgtvPropertyTime.setData(style);
    }


    private void setUniqueByRegDate() {
        // The unique-estate row appears only for a five-year certificate. buildParams sends
        // uniqueEstate only while this row is visible.
        if (isFiveYear) {
            cgtvUnique.setVisibility(View.VISIBLE);
        } else {
            cgtvUnique.setVisibility(View.GONE);
        }
    }


    private void initDefaultReceivePerson(boolean isSale) {
        // The login user is read without a null check, so a logged-in user is required. An AGENT
        // receives as a person with their own id and name; every other position receives as a
        // store with the organisation's id and name.
        LoginUser user = ServiceComponentUtil.getLoginUser();
        if (isSale) {
            if (TextUtils.equals(PositionFlagEnum.AGENT.name(), positionFlag)) {
                saleReceiveId = user.id;
                saleReceiveName = user.name;
                saleReceiveType = "PERSON";
            } else {
                saleReceiveId = user.orgId;
                saleReceiveName = user.orgName;
                saleReceiveType = "STORE";
            }
            // The row title comes from formatReceiveName for the SALE or RENT side and the chosen
            // receive type.
            cgtvSaleReceivePeople.getTvTitle().setText(HouseComponetUtil.formatReceiveName(HouseState.SALE.name(), saleReceiveType));
            cgtvSaleReceivePeople.setData(saleReceiveName);
        } else {
            if (TextUtils.equals(PositionFlagEnum.AGENT.name(), positionFlag)) {
                rentalReceiveId = user.id;
                rentalReceiveName = user.name;
                rentReceiveType = "PERSON";
            } else {
                rentalReceiveId = user.orgId;
                rentalReceiveName = user.orgName;
                rentReceiveType = "STORE";
            }
            cgtvRentReceivePeople.getTvTitle().setText(HouseComponetUtil.formatReceiveName(HouseState.RENT.name(), rentReceiveType));
            cgtvRentReceivePeople.setData(rentalReceiveName);
        }
    }


    private void setEditData() {
        cgtvGarden.hideRightArrow();//小区名
        cgtvUsetype.hideRightArrow();//用途
        cgtvBuildingLocation.hideRightArrow();//座落
        cgtvRoomNumber.hideRightArrow();//房号
    }


    /**
     * The bounds may be passed in either order and both ends are inclusive. Example: (0, 5000,
     * 5000f) and (5000, 0, 0f) are both true.
     */
    private boolean isInRange(int min, int max, float value) {
        if (max > min) {
            return value >= min && value <= max;
        } else {
            return value >= max && value <= min;
        }

    }


    private void initListener() {
        // The watchers only show or hide reminder text; they never change the input, and check
        // repeats the same ranges before saving.
        etSaleContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!TextUtils.isEmpty(charSequence)) {
                    // Sale price is accepted from 5 to 50000 inclusive. Example: "4.5" shows the
                    // reminder, while "5" and "50000" hide it.
                    if (Double.parseDouble(charSequence.toString()) < 5 || Double.parseDouble(charSequence.toString()) > 50000) {
                        tvSaleRemind.setText(getResources().getString(R.string.house_input_correct_sale_price));
                        tvSaleRemind.setVisibility(View.VISIBLE);
                    } else {
                        tvSaleRemind.setVisibility(View.GONE);
                    }
                } else {
                    tvSaleRemind.setVisibility(View.GONE);
                }

                // The unit label is visible whenever the price has any text, in range or not.
                if (!TextUtils.isEmpty(charSequence.toString())) {
                    tvSaleUnit.setVisibility(View.VISIBLE);
                } else {
                    tvSaleUnit.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        cgivRentPrice.getEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!TextUtils.isEmpty(charSequence)) {
                    // Rent is accepted from 100 to 999999 inclusive, the largest value the
                    // 6-character limit allows.
                    if (Double.parseDouble(charSequence.toString()) < 100 || Double.parseDouble(charSequence.toString()) > 999999) {
                        cgivRentPrice.getTvRemind().setText(getResources().getString(R.string.house_input_correct_rent_price));
                        cgivRentPrice.getTvRemind().setVisibility(View.VISIBLE);
                    } else {
                        cgivRentPrice.getTvRemind().setVisibility(View.GONE);
                    }
                } else {
                    cgivRentPrice.getTvRemind().setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        cgivArea.getEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!TextUtils.isEmpty(charSequence)) {
                    // The reminder range is 5 to 5000 while lendFilter lets 0 to 5000 through, so
                    // a value such as 3 can be typed but shows the reminder and is refused by
                    // check.
                    if (Double.parseDouble(charSequence.toString()) < 5 || Double.parseDouble(charSequence.toString()) > 5000) {
                        cgivArea.getTvRemind().setText(getResources().getString(R.string.house_input_correct_area));
                        cgivArea.getTvRemind().setVisibility(View.VISIBLE);
                    } else {
                        cgivArea.getTvRemind().setVisibility(View.GONE);
                    }
                } else {
                    cgivArea.getTvRemind().setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        cgivMortgageDebt.getEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Parse errors are swallowed here, so text that is not a number leaves the
                // reminder as it was. The valid mortgage range is 5 to 99999.99.
                try {
                    if (!TextUtils.isEmpty(charSequence)) {
                        if (Double.parseDouble(charSequence.toString()) < 5 || Double.parseDouble(charSequence.toString()) > 99999.99) {
                            cgivMortgageDebt.getTvRemind().setText(getResources().getString(R.string.house_input_mortgage_debt));
                            cgivMortgageDebt.getTvRemind().setVisibility(View.VISIBLE);
                        } else {
                            cgivMortgageDebt.getTvRemind().setVisibility(View.GONE);
                        }
                    } else {
                        cgivMortgageDebt.getTvRemind().setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        tvMoreData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link toggles the more-data block and swaps its arrow between up and down.
                // setMoreData and setDataByStatus may hide both the link and the block again
                // later.
                if (llMore.getVisibility() == View.GONE) {
                    llMore.setVisibility(View.VISIBLE);
                    tvMoreData.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.res_blue_up_arrow), null);
                } else {
                    llMore.setVisibility(View.GONE);
                    tvMoreData.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.res_blue_down_arrow), null);
                }
            }
        });
    }


    /**
     * Loads every option list and, in edit mode, the house's current details. The callback is the
     * only place that goes on to fill the form, so no data is restored or shown until this request
     * returns.
     */
    private void getOptions() {
        this.loadService.showCallback(CommonLoadingCallback.class);
        QFBaseOkhttpRequest<HouseEditOptionBean> request = new QFBaseOkhttpRequest<HouseEditOptionBean>(this, UrlConstant.HOUSE_EDIT_OPTIONS) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<HouseEditOptionBean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<>();
                // The house id is sent only when editing; a new listing asks for options with no
                // parameters.
                if (!isHouseEntry) {
                    parms.put("id", houseBean != null ? houseBean.id : "");
                }
                return parms;
            }

            @Override
            protected void onNormalResult(ReturnResult<HouseEditOptionBean> data) {
                super.onNormalResult(data);
                // The loading overlay is cleared before success is checked, so an unsuccessful
                // reply leaves the form visible but with no option lists loaded.
                loadService.showSuccess();
                if (data.isSucceed() && data.result != null) {
                    houseEditOption = data.result;
                    // The casts assume the response deserialises these lists as ArrayList.
                    statusList = (ArrayList<CommonModelWrapper.CommonModel>) houseEditOption.statusList;//房态
                    decorationList = (ArrayList<CommonModelWrapper.CommonModel>) houseEditOption.decorationEnum;//装修
                    heatingList = (ArrayList<CommonModelWrapper.CommonModel>) houseEditOption.heatingModeEnum;//取暖
                    directionList = (ArrayList<CommonModelWrapper.CommonModel>) houseEditOption.directionEnum;//朝向
                    facilityList = (ArrayList<FacilityBean>) houseEditOption.facilityEnum;//房屋配置
                    // A 全选 entry is inserted at the front of the facility list. The facility
                    // result handler skips any entry with that name when building the id and name
                    // strings.
                    facilityList.add(0, new FacilityBean("全选"));
                    propertyStatusList = (ArrayList<CommonModelWrapper.CommonModel>) houseEditOption.propertyStatusEnum;//产权状况
                    livingStatusList = (ArrayList<CommonModelWrapper.CommonModel>) houseEditOption.livingStatusOptions;//居住状况
                    listingWayList = (ArrayList<CommonModelWrapper.CommonModel>) houseEditOption.listingWaysEnum;//上市方式
                    countryList = (ArrayList<HouseEditOptionBean.CountryEnumBean>) houseEditOption.countryEnum;//国籍
                    relationList = (ArrayList<CommonModelWrapper.CommonModel>) houseEditOption.relationEnum;//关系
                    canSetMainOwner = houseEditOption.canSetMainOwner;
                    // gardenProperty holds the estate's property types text, which
                    // getPropertyByGarden sends as the request value.
                    gardenProperty = houseEditOption.house != null && houseEditOption.house.garden != null ? houseEditOption.house.garden.propertyTypes : "";
                    // When the options lock the state, the state row loses its arrow and click
                    // handling. Otherwise the activity itself handles the click and opens the
                    // STATUS wheel.
                    if (houseEditOption.lockHouseState) {
                        cgtvHouseState.hideRightArrow();
                        cgtvHouseState.setOnClickListener(null);
                    } else {
                        cgtvHouseState.showRightArrow();
                        cgtvHouseState.setOnClickListener(QFHouseEntryEditActivity.this);
                    }
                    // Entry mode restores the draft first, so the restored houseState decides the
                    // layout in setDataByStatus. Edit mode fills everything from the house.
                    if (isHouseEntry) {
                        readLocalData();
                        setDataByStatus();
                    } else {
                        initEditData();
                    }
                    //系统估价
                    if (houseEditOption.house != null
                            && houseEditOption.house.room != null
                            && !TextUtils.isEmpty(houseEditOption.house.room.marketUnitPrice)
                            && !TextUtils.isEmpty(houseEditOption.house.room.marketTotalPrice)
                            && !TextUtils.isEmpty(houseEditOption.house.room.quoteStartPrice)
                            && !TextUtils.isEmpty(houseEditOption.house.room.quoteEndPrice)
                            && (isSale() || isRentSale())
                            && (!isHouseEntry || (isHouseEntry && !TextUtils.equals("小区", cgtvGarden.getData()))
                            && !TextUtils.equals("用途", cgtvUsetype.getData())
                            && !TextUtils.equals("座落", cgtvBuildingLocation.getData())
                            && !TextUtils.equals("房号", cgtvRoomNumber.getData()))) {
                        // The valuation line needs all four price strings and a sale-side state.
                        // In entry mode it also needs the estate, use type, building and room rows
                        // to show real choices rather than their title text.
                        tvValuation.setVisibility(View.VISIBLE);
                        tvValuation.setText("系统估价 : " + houseEditOption.house.room.marketUnitPrice + "元/㎡ " + houseEditOption.house.room.marketTotalPrice + "万 参考报价 : " + houseEditOption.house.room.quoteStartPrice + "万 - "
                                + houseEditOption.house.room.quoteEndPrice + "万");
                    } else {
                        tvValuation.setVisibility(View.GONE);
                    }
                }
            }
        };
        request.execute();
    }


    /**
     * Restores an unsaved new-listing draft from SharedPreferences under the key in localDataKey.
     * This only runs when isHouseEntry is true. Each field overwrites the current value only when
     * the saved value is non-empty, so empty saved fields keep what is already set.
     */
    private void readLocalData() {
        if (isHouseEntry) {
            String localData = SharedPreferencesUtils.get(localDataKey, "");
            if (!TextUtils.isEmpty(localData)) {
                try {
                    Gson gson = new Gson();
                    // Gson maps the saved JSON back to the draft bean. A parse failure is caught
                    // further down and leaves whatever was applied before the failure.
                    HouseEntryLocalBean localBean = gson.fromJson(localData, HouseEntryLocalBean.class);
                    //房源状态
                    if (!TextUtils.isEmpty(localBean.houseState))
                        houseState = localBean.houseState;
                    if (!TextUtils.isEmpty(localBean.houseStateName)) {
                        houseStateName = localBean.houseStateName;
                        cgtvHouseState.setData(houseStateName);
                    }
                    //楼盘
                    if (!TextUtils.isEmpty(localBean.gardenId))
                        gardenId = localBean.gardenId;
                    if (!TextUtils.isEmpty(localBean.gardenName)) {
                        gardenName = localBean.gardenName;
                        cgtvGarden.setData(gardenName);
                    }
                    //城市
                    if (!TextUtils.isEmpty(localBean.city))
                        city = localBean.city;
                    //物业类型
                    if (!TextUtils.isEmpty(localBean.propertyTypes))
                        gardenProperty = localBean.propertyTypes;
                    //用途类型
                    if (!TextUtils.isEmpty(localBean.propertyType))
                        propertyType = localBean.propertyType;
                    // Runs with the restored use type, which may still be null when the draft had
                    // none.
                    onAfterChooseProperty(propertyType);

                    if (!TextUtils.isEmpty(localBean.propertyTypeName)) {
                        propertyTypeName = localBean.propertyTypeName;
                        cgtvUsetype.setData(propertyTypeName);
                    }
                    if (!TextUtils.isEmpty(localBean.necessaryData))
                        necessaryData = localBean.necessaryData;
                    //楼栋
                    if (!TextUtils.isEmpty(localBean.buildingId))
                        buildingId = localBean.buildingId;
                    if (!TextUtils.isEmpty(localBean.buildingName)) {
                        buildingName = localBean.buildingName;
                        cgtvBuildingLocation.setData(buildingName);
                    }
                    //楼层
                    if (!TextUtils.isEmpty(localBean.floorId))
                        floorId = localBean.floorId;
                    if (!TextUtils.isEmpty(localBean.floorName))
                        floorName = localBean.floorName;
                    //房间号
                    if (!TextUtils.isEmpty(localBean.roomId))
                        roomId = localBean.roomId;
                    if (!TextUtils.isEmpty(localBean.roomNumber)) {
                        roomNumber = localBean.roomNumber;
                        cgtvRoomNumber.setData(roomNumber);
                    }
                    //售价
                    if (isSale() || isRentSale())
                        if (!TextUtils.isEmpty(localBean.salePrice))
                            etSaleContent.setText(localBean.salePrice);
                    //租价
                    if (isRent() || isRentSale())
                        if (!TextUtils.isEmpty(localBean.rentPrice))
                            cgivRentPrice.setData(localBean.rentPrice);
                    //建筑面积
                    if (!TextUtils.isEmpty(localBean.buildArea))
                        cgivArea.setData(localBean.buildArea);
                    //户型
                    if (TextUtils.equals("FLOOR", necessaryData)) {
                        if (!TextUtils.isEmpty(localBean.roomPattern))
                            roomPattern = localBean.roomPattern;
                        if (!TextUtils.isEmpty(localBean.roomPatternName)) {
                            roomPatternName = localBean.roomPatternName;
                            cgtvRoomPattern.setData(roomPatternName);
                        }
                    } else {
                        bedRoom = localBean.bedRoom;
                        livingRoom = localBean.livingRoom;
                        kitchen = localBean.kitchen;
                        bathRoom = localBean.bathRoom;
                        if (bedRoom == 0 && livingRoom == 0 && kitchen == 0 && bathRoom == 0) {
                            cgtvRoomPattern.setData("");
                        } else {
                            cgtvRoomPattern.setData(bedRoom + "房" + livingRoom + "厅" + kitchen + "厨" + bathRoom + "卫");
                        }
                    }
                    //装修
                    if (!TextUtils.isEmpty(localBean.decoration))
                        decoration = localBean.decoration;
                    if (!TextUtils.isEmpty(localBean.decorationName)) {
                        decorationName = localBean.decorationName;
                        cgtvDecoration.setData(decorationName);
                    }
                    //供暖
                    if (!TextUtils.isEmpty(localBean.heating))
                        heating = localBean.heating;
                    if (!TextUtils.isEmpty(localBean.heatingName)) {
                        heatingName = localBean.heatingName;
                        cgtvHouseHeating.setData(heatingName);
                    }
                    //朝向
                    if (!TextUtils.isEmpty(localBean.direction))
                        direction = localBean.direction;
                    if (!TextUtils.isEmpty(localBean.directionName)) {
                        directionName = localBean.directionName;
                        cgtvDirection.setData(directionName);
                    }
                    //房间设施
                    if (isRent() || isRentSale()) {
                        if (localBean.selectedFacilityList != null && !localBean.selectedFacilityList.isEmpty())
                            selectedFacilityList = localBean.selectedFacilityList;
                        if (!TextUtils.isEmpty(localBean.facility)) {
                            facility = localBean.facility;
                        }
                        if (!TextUtils.isEmpty(localBean.facilityName)) {
                            facilityName = localBean.facilityName;
                            cgtvHouseFacilit.setData(facilityName.toString());
                        }
                    }
                    //售房接收人
                    if (!TextUtils.isEmpty(localBean.saleReceiveId))
                        saleReceiveId = localBean.saleReceiveId;
                    if (!TextUtils.isEmpty(localBean.saleReceiveName)) {
                        saleReceiveName = localBean.saleReceiveName;
                        cgtvSaleReceivePeople.setData(saleReceiveName);
                    }
                    //租房接受人
                    if (!TextUtils.isEmpty(localBean.rentalReceiveId))
                        rentalReceiveId = localBean.rentalReceiveId;
                    if (!TextUtils.isEmpty(localBean.rentalReceiveName)) {
                        rentalReceiveName = localBean.rentalReceiveName;
                        cgtvRentReceivePeople.setData(rentalReceiveName);
                    }
                    //产权类型
                    if (!TextUtils.isEmpty(localBean.propertyState)) {
                        propertyState = localBean.propertyState;
                        if (TextUtils.equals("RED", propertyState)) {
                            cgivMortgageDebt.setVisibility(View.GONE);
                            cgivDebtBank.setVisibility(View.GONE);
                        } else {
                            cgivMortgageDebt.setVisibility(View.VISIBLE);
                            cgivDebtBank.setVisibility(View.VISIBLE);
                        }
                    }
                    if (!TextUtils.isEmpty(localBean.propertyStateName)) {
                        propertyStateName = localBean.propertyStateName;
                        cgtvPropertyState.setData(propertyStateName);
                    }
                    //唯一房产
                    if (!TextUtils.isEmpty(localBean.unique))
                        unique = localBean.unique;
                    if (!TextUtils.isEmpty(localBean.uniqueName)) {
                        uniqueName = localBean.uniqueName;
                        cgtvUnique.setData(uniqueName);
                    }
                    //现状
                    if (!TextUtils.isEmpty(localBean.livingStatus))
                        livingStatus = localBean.livingStatus;
                    if (!TextUtils.isEmpty(localBean.livingStatusName)) {
                        livingStatusName = localBean.livingStatusName;
                        cgtvLivingStatus.setData(livingStatusName);
                    }
                    if (!TextUtils.isEmpty(localBean.commonProperty))
                        commonProperty = localBean.commonProperty;
                    //学位
                    if (!isBuildingOrShop(propertyType)) {
                        if (!TextUtils.isEmpty(localBean.primaryDegree)) {
                            primaryDegree = localBean.primaryDegree;
                            cgtvPrimaryDegree.setData(TextUtils.equals("YES", primaryDegree) ? "未占用" : "已占用");
                        }
                        if (!TextUtils.isEmpty(localBean.middleDegree)) {
                            middleDegree = localBean.middleDegree;
                            cgtvMiddleDegree.setData(TextUtils.equals("YES", middleDegree) ? "未占用" : "已占用");
                        }
                    }
                    if (!TextUtils.isEmpty(localBean.commonPropertyName)) {
                        commonPropertyName = localBean.commonPropertyName;
                        cgtvCommonProperty.setData(commonPropertyName);
                    }
                    //房产年限
                    if (localBean.isTwoYear) {
                        isTwoYear = localBean.isTwoYear;
                        cgtvPropertyTime.setData("满2年");
                    }
                    if (localBean.isNoTwoYear) {
                        isNoTwoYear = localBean.isNoTwoYear;
                        cgtvPropertyTime.setData("未满2年");
                    }
                    if (localBean.isFiveYear) {
                        isFiveYear = localBean.isFiveYear;
                        cgtvPropertyTime.setData("满5年");
                    }
                    if (localBean.isNoFiveYear) {
                        isNoFiveYear = localBean.isNoFiveYear;
                        cgtvPropertyTime.setData("未满5年");
                    }
                    //唯一
                    if (localBean.isUnique) {
                        isUnique = localBean.isUnique;
                    }
                    if (localBean.isNoUnique) {
                        isNoUnique = localBean.isNoUnique;
                    }
                    //判断是否设置属性
                    String houseProperty = (localBean.isTwoYear ? "满两年 " : "") + (localBean.isNoTwoYear ? "未满两年 " : "") + (localBean.isFiveYear ? "满五年 " : "") + (localBean.isNoFiveYear ? "未满五年 " : "") + (localBean.isUnique ? "唯一房产" : "") + (localBean.isNoUnique ? "不唯一房产" : "");
                    if (!TextUtils.isEmpty(houseProperty)) {
                        cgtvAttribute.setData(houseProperty);
                    } else {
                        cgtvAttribute.setDefaultData("属性");
                    }
                    //抵押欠款
                    if (!TextUtils.isEmpty(localBean.mortgageDebt)) {
                        cgivMortgageDebt.setData(localBean.mortgageDebt);
                        mortgageDebt = localBean.mortgageDebt;
                    }
                    //欠款银行
                    if (!TextUtils.isEmpty(localBean.debtBank)) {
                        cgivDebtBank.setData(localBean.debtBank);
                        debtBank = localBean.debtBank;
                    }
                    //业主来源
                    if (!TextUtils.isEmpty(localBean.listingWay))
                        listingWay = localBean.listingWay;
                    if (!TextUtils.isEmpty(localBean.listingWayName)) {
                        listingWayName = localBean.listingWayName;
                        cgtvOwnerSource.setData(localBean.listingWayName);
                    }
                    // Saved owners are re-added through addOwner, which gives each one a fresh key
                    // from index, so the keys stored in the draft are not reused.
                    if (localBean.owners == null || localBean.owners.size() == 0) {
                    } else {
                        Set<Map.Entry<Integer, HouseEditOptionBean.HouseBean.OwnersBean>> entries = localBean.owners.entrySet();
                        for (Map.Entry<Integer, HouseEditOptionBean.HouseBean.OwnersBean> entry : entries) {
                            HouseEditOptionBean.HouseBean.OwnersBean ownersBean = entry.getValue();
                            addOwner(ownersBean);
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs whether or not a draft existed, so any side still without a receiver name gets
            // the login user's or store's default.
            if (TextUtils.isEmpty(saleReceiveName)) {
                initDefaultReceivePerson(true);
            }
            if (TextUtils.isEmpty(rentalReceiveName)) {
                initDefaultReceivePerson(false);
            }
        }
    }


    /**
     * 维护和独家，配置信息驱动
     */
    public boolean canViewOrEditArea() {

        // With no config, area is never editable under the maintain switch. On an exclusive
        // listing only the exclusive role or a manager may edit. Otherwise the maintainer may
        // edit, and anyone may edit when the listing has no maintainer. Example: a non-exclusive
        // listing maintained by someone else returns false.
        if (houseConfig == null) {
            return false;
        }
        if (houseConfig.isExclusive()) {
            if (houseConfig.isExclusiveRoleOrManager()) {
                return true;
            }
        } else {
            if (houseBean.isMaintainPerson()) {
                return true;
            }
            if (houseBean.hasmainTainPerson()) {
                return false;
            } else {
                return true;
            }
        }
        return false;

    }


    public boolean canViewOrEditPrice() {
        // The same rules as for area, except that a missing config does not end the check: when
        // every earlier rule fails, the options' managerModifyPriceFlag can still allow price
        // editing.
        if (houseConfig != null) {
            if (houseConfig.isExclusive()) {
                if (houseConfig.isExclusiveRoleOrManager()) {
                    return true;
                }
            } else {
                if (houseBean.isMaintainPerson()) {
                    return true;
                }
                if (!houseBean.hasmainTainPerson()) {
                    return true;
                }
            }
        }

        //无独家、维护权限时，看是否允许管理者改价
        if (houseEditOption != null && houseEditOption.house != null && houseEditOption.house.managerModifyPriceFlag) {
            return true;
        }
        return false;
    }


    /**
     * 开启维护开关时，需有独家或维护权限
     */
    public boolean canViewOrEditMore() {
        // While entering, the more-data block is allowed only when the maintain switch is off.
        // While editing, the switch off allows it, and the switch on allows it only for an
        // exclusive role or manager on an exclusive listing, or for the maintainer on a
        // non-exclusive one. Unlike area, a non-exclusive listing with no maintainer does not
        // qualify.
        if (isHouseEntry) {
            if (!maintainSwitch) {
                //添加独家、维护不需要验证
                return true;
            }
        } else {
            if (maintainSwitch) {
                //是否有独家、维护最高权限
                if (houseConfig != null) {
                    if (houseConfig.isExclusive()) {
                        if (houseConfig.isExclusiveRoleOrManager()) {
                            return true;
                        }
                    } else {
                        if (houseBean.isMaintainPerson()) {
                            return true;
                        }
                    }
                }
            } else {
                return true;
            }
        }
        return false;
    }
//楼栋id

    //采集类型枚举
    enum WheelPickerEnum {
        /**
         * Each constant tells the single-wheel result listener which id and name fields to write.
         * STATUS also re-lays the form and may reload owners.
         */
        STATUS,//状态
        DECORATION,//装修
        HEATING,//供暖
        PROPERTY,//产权状态
        PROPERTYTIME,//产权年限
        UNIQUE,//是否唯一
        LIVINGSTATUS,//居住情况
        COMMONPROPERTY,//是否共有
        LEASE,//租赁采集
        SOURCE,//盘源渠道
        PRIMARYDEGREE,//小学学位
        MIDDLEDEGREE;//初中学位
    }


    @Override
    public void onClick(View v) {
        // Routes each row tap. Rows whose listener was removed, such as the locked receivers or a
        // locked state, never reach here.
        int id = v.getId();
        if (id == R.id.cgtv_house_state) {
            showWheelPickerAndGetData(WheelPickerEnum.STATUS, statusList, getPreData(houseState, statusList),
                    cgtvHouseState);
        } else if (id == R.id.cgtv_house_estate) {
            ARouter.getInstance().build("/search/singleEstate").navigation(this, REQUEST_SELECT_ESTATE);
        } else if (id == R.id.cgtv_usetype) {//选择用途
            // The location rows form a chain: use type needs an estate, building needs a use type,
            // and room needs a building. A row still showing its title text blocks the next one
            // with a toast.
            if (TextUtils.equals("小区",cgtvGarden.getData())){
                EasyToastUtil.showLong(this,getResources().getString(R.string.house_please_select_estate));
                return;
            }
            getPropertyByGarden();//根据小区获取物业用途信息
        } else if (id == R.id.cgtv_building_location) {
            if (TextUtils.equals("用途",cgtvUsetype.getData())){
                EasyToastUtil.showLong(this,getResources().getString(R.string.house_please_select_usetype));
                return;
            }
            getBuildings();
        } else if (id == R.id.cgtv_room_number) {
            if (TextUtils.equals("座落",cgtvBuildingLocation.getData())){
                EasyToastUtil.showLong(this,getResources().getString(R.string.house_please_select_building_location));
                return;
            }
            //选择房号,传递物业信息
            calcRoomNumberInput(propertyType, propertyTypeList);
            Map<String, Serializable> params = new HashMap<>();
            params.put(ExtraConstant.STRING_KEY, buildingId);//楼栋id
            params.put(ExtraConstant.STRING_KEY1, necessaryData);//户型必备字段
            params.put(ExtraConstant.STRING_KEY2, propertyType);//用途
            SystemUtil.gotoActivityForResult(this, QFHouseSelectRoomNumberActivity.class, false, params, REQUEST_SELECT_ROOM_NUMBER);
        } else if (id == R.id.cgtv_house_type) {//户型
            // When propertyTypeList is null, as in edit mode where it is never fetched,
            // calcRoomNumberInput returns early and patternList keeps the value set by
            // initEditData.
            calcRoomNumberInput(propertyType, propertyTypeList);
            int pre = 0;
            if (patternList == null || patternList.isEmpty()) {
                //户型数据不存在则采集「几房」「几厅」「几厨」「几卫」
                ArrayList<String> roomList = new ArrayList<>();
                ArrayList<String> hallList = new ArrayList<>();
                ArrayList<String> kitchenList = new ArrayList<>();
                ArrayList<String> bathRoomList = new ArrayList<>();
                // The count wheels offer 1 to 30 bedrooms, 0 to 9 living rooms, 0 to 9 kitchens
                // and 0 to 30 bathrooms, preselected with the current counts, such as 1房0厅0厨0卫 by
                // default.
                for (int i = 1; i <= 30; i++) {
                    roomList.add(i + "房");
                }
                for (int i = 0; i <= 9; i++) {
                    hallList.add(i + "厅");
                }
                for (int i = 0; i <= 9; i++) {
                    kitchenList.add(i + "厨");
                }
                for (int i = 0; i <= 30; i++) {
                    bathRoomList.add(i + "卫");
                }
                showFourWheelPickerAndGetData(roomList, hallList, kitchenList, bathRoomList, bedRoom + "房", livingRoom + "厅",
                        kitchen + "厨", bathRoom + "卫", cgtvRoomPattern);
            } else {
                // The named-pattern list opens at the current pattern's position, or at 0 when
                // there is no match or no current pattern.
                if (!TextUtils.isEmpty(roomPattern) && patternList != null && !patternList.isEmpty()) {
                    for (int i = 0; i < patternList.size(); i++) {
                        CommonModelWrapper.CommonModel patternModel = patternList.get(i);
                        if (TextUtils.equals(roomPattern, patternModel.id)) {
                            pre = i;
                            break;
                        }
                    }
                }
                Map<String, Serializable> params = new HashMap<>();
                params.put(ExtraConstant.STRING_KEY, "户型");
                params.put(ExtraConstant.LIST_KEY, patternList);
                params.put(ExtraConstant.INT_KEY, pre);
                SystemUtil.gotoActivityForResult(this, QFServiceListSelectOneActivity.class, false, params, REQUEST_SELECT_ROOM_PATTERN);
            }
        } else if (id == R.id.cgtv_decoration) {
            showWheelPickerAndGetData(WheelPickerEnum.DECORATION, decorationList, getPreData(decoration, decorationList),
                    cgtvDecoration);
        } else if (id == R.id.cgtv_house_heating) {
            showWheelPickerAndGetData(WheelPickerEnum.HEATING, heatingList, getPreData(heating, heatingList),
                    cgtvHouseHeating);
        } else if (id == R.id.cgtv_orientation) {
            //选择朝向
            int pre = 0;
            // The direction list opens at the current direction's index, defaulting to 0.
            if (!TextUtils.isEmpty(direction) && directionList != null && !directionList.isEmpty()) {
                for (int i = 0; i < directionList.size(); i++) {
                    CommonModelWrapper.CommonModel commonModel = directionList.get(i);
                    if (TextUtils.equals(direction, commonModel.id)) {
                        pre = i;
                        break;
                    }
                }
            }
            Map<String, Serializable> params = new HashMap<>();
            params.put(ExtraConstant.STRING_KEY, "朝向");
            params.put(ExtraConstant.LIST_KEY, directionList);
            params.put(ExtraConstant.INT_KEY, pre);
            SystemUtil.gotoActivityForResult(this, QFServiceListSelectOneActivity.class, false, params, REQUEST_ORIENTATION_CODE);
        } else if (id == R.id.cgtv_house_facilit) {
            //必须有源数据
            if (facilityList == null || facilityList.isEmpty()) {
                return;
            }
            //配套设施
            Map<String, Serializable> params = new HashMap<>();
            params.put(ExtraConstant.LIST_KEY, facilityList);
            params.put(ExtraConstant.LIST_KEY1, selectedFacilityList);
            SystemUtil.gotoActivityForResult(this, QFHouseSelectMultipleActivity.class, false, params, REQUEST_SELECT_FACILITY_CODE);
        } else if (id == R.id.cgtv_sale_house_entry_people) {
            //选择员工
            SystemUtil.gotoActivityForResult(this, QFServiceSelectPersonActivity.class, false, null, REQUEST_SELECT_SALE_HOUSE_ENTRY_PEOPLE);
        } else if (id == R.id.cgtv_rent_house_entry_people) {
            SystemUtil.gotoActivityForResult(this, QFServiceSelectPersonActivity.class, false, null, REQUEST_SELECT_RENT_HOUSE_ENTRY_PEOPLE);
        } else if (id == R.id.cgtv_property_state) {
            showWheelPickerAndGetData(WheelPickerEnum.PROPERTY, propertyStatusList, getPreData(propertyState, propertyStatusList),
                    cgtvPropertyState);
        } else if (id == R.id.cgtv_attribute) {
            //跳转持证人情况界面
            Map<String, Serializable> params = new HashMap<>();
            // The attribute screen receives five of the year and uniqueness flags, and its result
            // returns all six.
            params.put("twoYear", isTwoYear);
            params.put("noTwoYear", isNoTwoYear);
            params.put("fiveYear", isFiveYear);
            params.put("unique", isUnique);
            params.put("noUnique", isNoUnique);
            SystemUtil.gotoActivityForResult(this, QFHouseProperty.class, false, params, REQUEST_SELECT_ATTRIBUTE_CODE);
        } else if (id == R.id.cgtv_property_time) {
            // An empty preselection id makes getPreData return null, so the property-time wheel
            // opens without a preselected value.
            showWheelPickerAndGetData(WheelPickerEnum.PROPERTYTIME, propertyTimeList, getPreData("", propertyTimeList)
                    , cgtvPropertyTime);
        } else if (id == R.id.cgtv_unique) {
            // The unique and common-property lists are rebuilt with fixed YES and NO ids on every
            // tap.
            uniqueList = new ArrayList<>();
            uniqueList.add(new CommonModelWrapper.CommonModel("YES", "唯一"));
            uniqueList.add(new CommonModelWrapper.CommonModel("NO", "不唯一"));
            showWheelPickerAndGetData(WheelPickerEnum.UNIQUE, uniqueList, getPreData(unique, uniqueList),
                    cgtvUnique);
        } else if (id == R.id.cgtv_living_status) {
            showWheelPickerAndGetData(WheelPickerEnum.LIVINGSTATUS, livingStatusList, getPreData(livingStatus, livingStatusList),
                    cgtvLivingStatus);
        } else if (id == R.id.cgtv_common_property) {
            commonPropertyList = new ArrayList<>();
            commonPropertyList.add(new CommonModelWrapper.CommonModel("YES", "是"));
            commonPropertyList.add(new CommonModelWrapper.CommonModel("NO", "否"));
            showWheelPickerAndGetData(WheelPickerEnum.COMMONPROPERTY, commonPropertyList, getPreData(commonProperty, commonPropertyList),
                    cgtvCommonProperty);
        } else if (id == R.id.cgtv_primary_degree) {
            showWheelPickerAndGetData(WheelPickerEnum.PRIMARYDEGREE, degreeList, getPreData(primaryDegree, degreeList),
                    cgtvPrimaryDegree);
        } else if (id == R.id.cgtv_middle_degree) {
            showWheelPickerAndGetData(WheelPickerEnum.MIDDLEDEGREE, degreeList, getPreData(middleDegree, degreeList),
                    cgtvMiddleDegree);
        } else if (id == R.id.cgtv_lease) {
            showWheelPickerAndGetData(WheelPickerEnum.LEASE, leaseList, getPreData(lease, leaseList)
                    , cgtvLease);
        } else if (id == R.id.cgtv_owner_source) {
            showWheelPickerAndGetData(WheelPickerEnum.SOURCE, listingWayList, getPreData(listingWay, listingWayList),
                    cgtvOwnerSource);
        } else if (id == R.id.ll_add_contact) {
            //已达到最大登记业主数量
            if (!ownerMap.isEmpty() && ownerMap.size() >= maxOwnerCount) {
                ToastHelper.ToastLg(String.format(getResources().getString(R.string.house_max_owner_mobile_tel),
                        maxOwnerCount), this);
                return;
            }
            Map<String, Serializable> params = new HashMap<>();
            params.put(ExtraConstant.LIST_KEY, countryList);
            params.put(ExtraConstant.LIST_KEY1, relationList);
            SystemUtil.gotoActivityForResult(this, QFHouseAddOwnerContactActivity.class, false, params, REQUEST_SELECT_ADD_CONTACT_CODE);
        } else if (id == R.id.btn_save) {
            // Saving goes ahead only when every check passes; check shows its own toast for the
            // first failure.
            if (check()) {
                doSave();
            }
        }
    }


    //获取已选中数据
    private String getPreData(String pre, ArrayList<CommonModelWrapper.CommonModel> data) {
        // Returns the display name of the option whose id equals pre, with the last match winning.
        // It returns null when pre is empty, the list is empty, or nothing matches, and the wheel
        // is preselected by this name, not by position.
        String newData = null;
        if (!TextUtils.isEmpty(pre) && data != null && !data.isEmpty()) {
            for (CommonModelWrapper.CommonModel commonModel : data) {
                if (TextUtils.equals(pre, commonModel.id)) {
                    newData = commonModel.name;
                }
            }
        }
        return newData;
    }


    /**
     * 选择了某一个用途后的处理
     */
    private void onAfterChooseProperty(String propertyId) {
        if (TextUtils.isEmpty(propertyId)) {
            return;
        }
    }


    /**
     * 根据用途计算房号必备字段和户型数据
     */
    private void calcRoomNumberInput(String propertyType, List<PropertyTypeBean> list) {
        // Nothing changes when the use type or list is empty. Otherwise every group whose menus
        // contain the use type id sets necessaryData and patternList from that group. break ends
        // only the inner loop, so a later group containing the same id wins.
        if (TextUtils.isEmpty(propertyType) || ArrayUtils.isEmpty(list)) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            PropertyTypeBean item = list.get(i);
            if (ArrayUtils.isEmpty(item.menus)) continue;

            for (PropertyTypeBean.MenusBean menusBean : item.menus) {
                if (TextUtils.equals(propertyType, menusBean.id)) {
                    necessaryData = menusBean.necessaryData;
                    //更新户型
                    patternList = (ArrayList) item.pattern;
                    break;
                }
            }
        }
    }


    /*
        初始化年月列表
     */
    private void calcYearMonthList() {
        yearList = new ArrayList<>();
        monthList = new ArrayList<>();

        int yearNow = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 1950; i <= yearNow; i++) {
            yearList.add(String.valueOf(i));
        }

        //12月
        for (int i = 1; i <= 12; i++) {
            monthList.add(String.valueOf(i));
        }
    }


    /**
     * 根据传过来的小区，获取小区下的用途
     */
    private void getPropertyByGarden() {
        // Asks the server for the use-type menus of the chosen estate, sending the estate's
        // property types as the JSON value. On success it opens the single-choice list itself, so
        // the chosen use type arrives through REQUEST_USETYPE_CODE.
        QFBaseOkhttpRequest<List<PropertyTypeBean>> okhttpRequest = new QFBaseOkhttpRequest<List<PropertyTypeBean>>(QFHouseEntryEditActivity.this,
                UrlConstant.GET_PROPERTY_TYPE_MENUS) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<List<PropertyTypeBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected String getUpJson() {
                Map<String, String> params = new HashMap<>();
                // gardenProperty comes from the options response, a restored draft or the chosen
                // estate, and is sent as given, including when empty.
                params.put("value", gardenProperty);
                return new Gson().toJson(params);
            }

            @Override
            protected void onNormalResult(ReturnResult<List<PropertyTypeBean>> result) {
                super.onNormalResult(result);
                if (result.isSucceed()) {
                    if (result.result != null && !result.result.isEmpty()) {
                        propertyTypeList = (ArrayList<PropertyTypeBean>) result.result;
                        ArrayList<PropertyTypeBean.MenusBean> menusBeanList = new ArrayList<>();
                        // Menus from every group are merged into one list, with contains dropping
                        // entries that MenusBean.equals treats as already present.
                        for (PropertyTypeBean propertyTypeBean : propertyTypeList) {
                            List<PropertyTypeBean.MenusBean> beanList = propertyTypeBean.menus;
                            if (beanList == null || beanList.isEmpty()) {
                                continue;
                            }
                            for (PropertyTypeBean.MenusBean menusBean : beanList) {
                                if (!menusBeanList.contains(menusBean)) {
                                    menusBeanList.add(menusBean);
                                }
                            }
                        }
                        // An empty merged list leaves the screen as it is, without a message.
                        if(menusBeanList.isEmpty()){
                            return;
                        }
                        int index = 0;
                        // The list opens at the current use type's position, or at 0 when none
                        // matches.
                        if (!TextUtils.isEmpty(propertyType)) {
                            for (int i = 0; i < menusBeanList.size(); i++) {
                                PropertyTypeBean.MenusBean menusBean = menusBeanList.get(i);
                                if (TextUtils.equals(propertyType, menusBean.id)) {
                                    index = i;
                                    break;
                                }
                            }
                        }

                        Map<String, Serializable> intentMap = new HashMap<>();
                        intentMap.put(ExtraConstant.STRING_KEY, "用途");
                        intentMap.put(ExtraConstant.LIST_KEY, menusBeanList);
                        intentMap.put(ExtraConstant.INT_KEY, index);
                        SystemUtil.gotoActivityForResult(QFHouseEntryEditActivity.this, QFServiceListSelectOneActivity.class, false, intentMap, REQUEST_USETYPE_CODE);
                    }
                }
            }
        };
        okhttpRequest.execute();
    }


    /**
     * 获取座落
     */
    private void getBuildings() {
        // Fetches the buildings for the chosen estate and use type with a GET, then opens the
        // building screen, whose result arrives through REQUEST_BUILDING_CODE.
        QFBaseOkhttpRequest<List<BuildingBean>> baseOkhttpRequest=new QFBaseOkhttpRequest<List<BuildingBean>>(QFHouseEntryEditActivity.this,
                UrlConstant.GET_BUILDINGS) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<List<BuildingBean>>>() {}.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String,String> params=new HashMap<>();
                params.put("gardenId",gardenId);
                params.put("propertyType",propertyType);
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<List<BuildingBean>> result) {
                super.onNormalResult(result);
                if (result.isSucceed()) {
                    if (result.result != null) {
                        ArrayList<BuildingBean> buildingList=(ArrayList<BuildingBean>)result.result;
                        // An empty building list leaves the screen as it is, without a message.
                        if(buildingList.isEmpty()){
                            return;
                        }
                        int index = 0;
                        if (!TextUtils.isEmpty(buildingId) && !buildingList.isEmpty()) {
                            for (int i = 0; i < buildingList.size(); i++) {
                                BuildingBean buildingBean = buildingList.get(i);
                                if (TextUtils.equals(buildingId, buildingBean.id)) {
                                    index = i;
                                    break;
                                }
                            }
                        }

                        Map<String, Serializable> intentMap = new HashMap<>();
                        intentMap.put(ExtraConstant.STRING_KEY, "座落");
                        // The building screen also receives city, current state and use type,
                        // along with the list and the preselected index.
                        intentMap.put(ExtraConstant.STRING_KEY1, city);
                        intentMap.put(ExtraConstant.STRING_KEY2, houseState);
                        intentMap.put(ExtraConstant.STRING_KEY3, propertyType);
                        intentMap.put(ExtraConstant.LIST_KEY, buildingList);
                        intentMap.put(ExtraConstant.INT_KEY, index);
                        SystemUtil.gotoActivityForResult(QFHouseEntryEditActivity.this, QFHouseSelectBuildingActivity.class, false, intentMap, REQUEST_BUILDING_CODE);
                    }
                }
            }
        };
        baseOkhttpRequest.execute();
    }



    /**
     * 弹出滚轮选择，并把选中的值写入对应字段
     */
    private void showWheelPickerAndGetData(final WheelPickerEnum wheelPickerEnum, List<? extends IDisplay> optionList,
                                           String preData, final CommonGroupTextView cgtv) {
        // Returns silently on a null or empty list, which is the state of every server list before
        // the options arrive.
        if (optionList == null || optionList.isEmpty()) {
            return;
        }
        WheelPickerSingleDialogFragment.newInstance(optionList, preData).setOnPickerClickLinstner(new WheelPickerSingleDialogFragment.OnPickerClickLinstner() {
            @Override
            public void OnPickerClick(IDisplay iDisplay) {
                // The row text is written before the cast, and the cast assumes every list passed
                // in holds CommonModel items.
                cgtv.setData(iDisplay.getDisplayName());
                CommonModelWrapper.CommonModel commonModel = (CommonModelWrapper.CommonModel) iDisplay;
                if (wheelPickerEnum == WheelPickerEnum.STATUS) {
                    // The previous state is kept so owners are reloaded only when the state really
                    // changed.
                    String temp = houseState;
                    houseState = commonModel.id;
                    houseStateName = commonModel.name;
                    if (!isHouseEntry) {
                        // Only for listings that were company rented or sold, and only in edit
                        // mode: the receiver for each side the new state uses is reset to the
                        // login user's or store's default. RENT_SALE resets both.
                        if (isCompanyRented() || isCompanySaled()) {
                            if (isRent()) {
                                initDefaultReceivePerson(false);
                            } else if (isSale()) {
                                initDefaultReceivePerson(true);
                            } else if (isRentSale()) {
                                initDefaultReceivePerson(false);
                                initDefaultReceivePerson(true);
                            }
                        }
                    }
                    // Re-lays the price, receiver and facility rows for the new state.
                    setDataByStatus();
                    if (!isHouseEntry) {
                        if (!TextUtils.equals(temp, houseState)) {
                            refreshOwnerByHousestate();
                        }
                    }
                } else if (wheelPickerEnum == WheelPickerEnum.DECORATION) {
                    decoration = commonModel.id;
                    decorationName = commonModel.name;
                } else if (wheelPickerEnum == WheelPickerEnum.HEATING) {
                    heating = commonModel.id;
                    heatingName = commonModel.name;
                } else if (wheelPickerEnum == WheelPickerEnum.PROPERTY) {
                    propertyState = commonModel.id;
                    propertyStateName = commonModel.name;
                    if (TextUtils.equals("RED", propertyState)) {
                        cgivMortgageDebt.setVisibility(View.GONE);
                        cgivDebtBank.setVisibility(View.GONE);
                    } else {
                        cgivMortgageDebt.setVisibility(View.VISIBLE);
                        cgivDebtBank.setVisibility(View.VISIBLE);
                    }
                } else if (wheelPickerEnum == WheelPickerEnum.PROPERTYTIME) {
                    // All four year flags are cleared first, so exactly one is set for ids 4, 5, 2
                    // or 0 and none for any other id, such as -1 for 不限.
                    isNoFiveYear = false;
                    isFiveYear = false;

                    isTwoYear = false;
                    isNoTwoYear = false;

                    if (!TextUtils.isEmpty(commonModel.id)) {
                        int id = Integer.parseInt(commonModel.id);
                        if (id == 4) {
                            isNoFiveYear = true;
                        } else if (id == 5) {
                            isFiveYear = true;
                        } else if (id == 2) {
                            isTwoYear = true;
                        } else if (id == 0) {
                            isNoTwoYear = true;
                        }
                    }
                    cgtvPropertyTime.setData(commonModel.name);
                    // Re-evaluates the unique row, which shows only for 满5年.
                    setUniqueByRegDate();
                } else if (wheelPickerEnum == WheelPickerEnum.UNIQUE) {
                    unique = commonModel.id;
                    uniqueName = commonModel.name;
                    cgtvUnique.setData(uniqueName);
                } else if (wheelPickerEnum == WheelPickerEnum.LIVINGSTATUS) {
                    livingStatus = commonModel.id;
                    livingStatusName = commonModel.name;
                    cgtvLivingStatus.setData(livingStatusName);
                } else if (wheelPickerEnum == WheelPickerEnum.COMMONPROPERTY) {
                    commonProperty = commonModel.id;
                    commonPropertyName = commonModel.name;
                    cgtvCommonProperty.setData(commonPropertyName);
                } else if (wheelPickerEnum == WheelPickerEnum.PRIMARYDEGREE) {
                    primaryDegree = commonModel.id;
                    cgtvPrimaryDegree.setData(TextUtils.equals("YES", primaryDegree) ? "未占用" : "已占用");
                } else if (wheelPickerEnum == WheelPickerEnum.MIDDLEDEGREE) {
                    middleDegree = commonModel.id;
                    cgtvMiddleDegree.setData(TextUtils.equals("YES", middleDegree) ? "未占用" : "已占用");
                } else if (wheelPickerEnum == WheelPickerEnum.LEASE) {
                    lease = commonModel.id;
                    leaseName = commonModel.name;
                } else if (wheelPickerEnum == WheelPickerEnum.SOURCE) {
                    listingWay = commonModel.id;
                    listingWayName = commonModel.name;
                }
            }
        }).show(getSupportFragmentManager(), "tag");
    }



    /**
     * 房源状态变化后重新获取业主信息
     */
    private void refreshOwnerByHousestate(){
        // Loads the owners for the house under the new state with a GET. On success the maps and
        // rows are emptied and the returned owners are re-added through setOwnerData, with keys
        // continuing from index. A failed reply shows its error and a network error shows a toast.
        AndroidNetworking.get(UrlConstant.LIST_OWNER_DTO).addQueryParameter("houseStatus", houseState).addQueryParameter("houseId", houseBean != null ? houseBean.id : "")
                .build().getAsParsed(new TypeToken<ReturnResult<List<HouseEditOptionBean.HouseBean.OwnersBean>>>() {
        }, new ParsedRequestListener<ReturnResult<List<HouseEditOptionBean.HouseBean.OwnersBean>>>() {
            @Override
            public void onResponse(ReturnResult<List<HouseEditOptionBean.HouseBean.OwnersBean>> response) {
                if (response.isSucceed()) {
                    if (ownerMap != null) {
                        ownerMap.clear();
                        ownerViews.clear();
                        llOwnerContact.removeAllViews();
                    }

                    if (response.result != null && !ArrayUtils.isEmpty(response.result)) {
                        List<HouseEditOptionBean.HouseBean.OwnersBean> list = response.result;
                        setOwnerData(list);
                    }
                } else {
                    response.showError();
                }
            }

            @Override
            public void onError(ANError anError) {
                ToastHelper.ToastSht(R.string.common_server_error, getApplicationContext());
            }
        });
    }


    /**
     * 根据房源状态设置展示内容
     */
    private void setDataByStatus() {
        // 展示出售相关的
        if (isSale()) {
            // Sale-side states show the sale price and sale receiver and hide rent price,
            // facilities and the rent receiver; setMoreData then decides the more-data block.
            llSalePrice.setVisibility(View.VISIBLE);
            cgivRentPrice.setVisibility(View.GONE);
            cgtvHouseFacilit.setVisibility(View.GONE);
            cgtvSaleReceivePeople.setVisibility(View.VISIBLE);
            cgtvRentReceivePeople.setVisibility(View.GONE);
            setMoreData();
        } else if (isRent()) {
            // Rent-side states show rent price, facilities and the rent receiver, and always hide
            // the more-data link and block.
            llSalePrice.setVisibility(View.GONE);
            cgivRentPrice.setVisibility(View.VISIBLE);
            cgtvHouseFacilit.setVisibility(View.VISIBLE);
            cgtvSaleReceivePeople.setVisibility(View.GONE);
            cgtvRentReceivePeople.setVisibility(View.VISIBLE);
            tvMoreData.setVisibility(View.GONE);
            llMore.setVisibility(View.GONE);
        } else if (isRentSale()) {
            // RENT_SALE shows both prices, both receivers and facilities.
            llSalePrice.setVisibility(View.VISIBLE);
            cgivRentPrice.setVisibility(View.VISIBLE);
            cgtvHouseFacilit.setVisibility(View.VISIBLE);
            cgtvSaleReceivePeople.setVisibility(View.VISIBLE);
            cgtvRentReceivePeople.setVisibility(View.VISIBLE);
            setMoreData();
        } else if (isData()) {
            // DATA hides every price, receiver and facility row and the more-data block. Any state
            // none of the four checks recognise leaves the layout unchanged.
            llSalePrice.setVisibility(View.GONE);
            cgivRentPrice.setVisibility(View.GONE);
            cgtvHouseFacilit.setVisibility(View.GONE);
            cgtvSaleReceivePeople.setVisibility(View.GONE);
            cgtvRentReceivePeople.setVisibility(View.GONE);
            tvMoreData.setVisibility(View.GONE);
            llMore.setVisibility(View.GONE);
        }
    }


    /**
     * 设置更多的数据是否可见
     */
    private void setMoreData() {
        // When the permission rules allow it, only the toggle link is shown and the block stays as
        // the user left it. The degree rows are shown only for use types outside the building and
        // shop group. When not allowed, both link and block are hidden.
        if (canViewOrEditMore()) {
            tvMoreData.setVisibility(View.VISIBLE);

            if(!isBuildingOrShop(propertyType)){
                cgtvPrimaryDegree.setVisibility(View.VISIBLE);
                cgtvMiddleDegree.setVisibility(View.VISIBLE);
            }else{
                cgtvPrimaryDegree.setVisibility(View.GONE);
                cgtvMiddleDegree.setVisibility(View.GONE);
            }
        } else {
            tvMoreData.setVisibility(View.GONE);
            llMore.setVisibility(View.GONE);
        }
    }


    private void showFourWheelPickerAndGetData(ArrayList list1, ArrayList list2, ArrayList list3, ArrayList list4, String str1, String str2,String str3,String str4, CommonGroupTextView cgtv) {
        // The four wheels open preselected with the given labels. The result is parsed back to
        // numbers by stripping each suffix, so "3房", "2厅", "1厨" and "2卫" give 3, 2, 1 and 2.
        WheelFourPickerDialogFragment.newInstance(list1, list2, list3,list4, str1, str2,str3, str4
        ).setOnPickerClickLinstner(new WheelFourPickerDialogFragment.OnThreePickerClickListener() {
            @Override
            public void OnPickerClick(String strPosition1, String strPosition2, String strPosition3,String strPosition4) {
                bedRoom = Integer.parseInt(strPosition1.replace("房", ""));
                livingRoom = Integer.parseInt(strPosition2.replace("厅", ""));
                kitchen = Integer.parseInt(strPosition3.replace("厨", ""));
                bathRoom = Integer.parseInt(strPosition4.replace("卫", ""));
                cgtv.setData(strPosition1 + strPosition2 + strPosition3+strPosition4);

            }
        }).show(getSupportFragmentManager(), "tag");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The switch handles only RESULT_OK results; every case reads its data from the returned
        // intent without a null check.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_ESTATE://小区
                    // A new estate invalidates everything below it. The use type, building, room
                    // and floor are cleared and the valuation hidden, so no later choice can
                    // belong to a different estate.
                    NearHistoryGardenBean.GardenListBean gardenListBean = (NearHistoryGardenBean.GardenListBean) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                    gardenId = gardenListBean.id;
                    gardenName = gardenListBean.name;
                    gardenProperty = gardenListBean.propertyTypes;
                    cgtvGarden.setData(gardenListBean.name);

                    cgtvUsetype.setData("");
                    propertyType = null;
                    propertyTypeName = null;

                    onAfterChooseProperty(propertyType);
                    // City changes only when the estate carries one. The config request then runs
                    // again for that city.
                    if (!TextUtils.isEmpty(gardenListBean.city)) {
                        city = gardenListBean.city;
                    }
                    getOpenHouseConfig();

                    cgtvBuildingLocation.setData("");
                    buildingId = null;
                    buildingName = null;

                    cgtvRoomNumber.setData("");
                    roomId = null;
                    roomNumber = null;
                    floorId = null;
                    floorName = null;

                    tvValuation.setVisibility(View.GONE);
                    break;
                case REQUEST_USETYPE_CODE://使用类型
                    // A new use type clears building, room, floor and valuation. The pattern is
                    // also reset: with FLOOR in the current necessaryData the named pattern is
                    // cleared, otherwise the counts go back to 1, 0, 0, 0.
                    PropertyTypeBean.MenusBean useType = (PropertyTypeBean.MenusBean) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                    propertyType = useType.id;
                    propertyTypeName = useType.name;
                    cgtvUsetype.setData(useType.getDisplayName());
                    onAfterChooseProperty(propertyType);

                    cgtvBuildingLocation.setData("");
                    buildingId = null;
                    buildingName = null;

                    cgtvRoomNumber.setData("");
                    roomId = null;
                    roomNumber = null;
                    floorId = null;
                    floorName = null;

                    tvValuation.setVisibility(View.GONE);

                    cgtvRoomPattern.setData("");
                    if (TextUtils.equals("FLOOR", necessaryData)) {
                        roomPattern = null;
                        roomPatternName = null;
                    } else {
                        bedRoom = 1;
                        livingRoom = 0;
                        kitchen = 0;
                        bathRoom = 0;
                    }
                    break;
                case REQUEST_BUILDING_CODE://栋座

                    // A new building clears the room and floor and hides the valuation, since both
                    // belong to the old building.
                    BuildingBean buildingBean = (BuildingBean) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                    buildingId = buildingBean.id;
                    buildingName = buildingBean.name;
                    cgtvBuildingLocation.setData(buildingBean.getDisplayName());
                    cgtvRoomNumber.setData("");
                    roomId = null;
                    roomNumber = null;
                    floorId = null;
                    floorName = null;
                    tvValuation.setVisibility(View.GONE);
                    break;
                case REQUEST_SELECT_ROOM_PATTERN://户型
                    CommonModelWrapper.CommonModel commonModel = (CommonModelWrapper.CommonModel) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                    roomPattern = commonModel.id;
                    roomPatternName = commonModel.name;
                    cgtvRoomPattern.setData(commonModel.getDisplayName());
                    break;
                case REQUEST_ORIENTATION_CODE://朝向
                    CommonModelWrapper.CommonModel directionModel = (CommonModelWrapper.CommonModel) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                    cgtvDirection.setData(directionModel.getDisplayName());
                    direction = directionModel.id;
                    directionName = directionModel.name;
                    break;
                case REQUEST_SELECT_FACILITY_CODE://房屋设施
                    // The facility strings are rebuilt from the returned list, skipping 全选.
                    // Example: ids 3 and 7 named A and B give facility "3#7" and facilityName "A
                    // B". An empty or missing list leaves both strings empty.
                    selectedFacilityList = (ArrayList<FacilityBean>) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                    facility = new StringBuilder();
                    facilityName = new StringBuilder();
                    if (selectedFacilityList != null && !selectedFacilityList.isEmpty()) {
                        for (int i = 0; i < selectedFacilityList.size(); i++) {
                            if (!TextUtils.equals("全选",selectedFacilityList.get(i).name)){
                                if (TextUtils.isEmpty(facility)) {
                                    facility.append(selectedFacilityList.get(i).id);
                                    facilityName.append(selectedFacilityList.get(i).name);
                                } else {
                                    facility.append("#" + selectedFacilityList.get(i).id);
                                    facilityName.append(" " + selectedFacilityList.get(i).name);
                                }
                            }

                        }
                    }
                    cgtvHouseFacilit.setData(facilityName.toString());
                    break;
                case REQUEST_SELECT_SALE_HOUSE_ENTRY_PEOPLE:
                    OrgPersonBean orgPersonBean = (OrgPersonBean) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                    cgtvSaleReceivePeople.setData(orgPersonBean.aliasName);
                    saleReceiveId = orgPersonBean.id;
                    saleReceiveName = orgPersonBean.aliasName;
                    break;
                case REQUEST_SELECT_RENT_HOUSE_ENTRY_PEOPLE:
                    OrgPersonBean rentReceivePerson = (OrgPersonBean) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                    cgtvRentReceivePeople.setData(rentReceivePerson.aliasName);
                    rentalReceiveId = rentReceivePerson.id;
                    break;
                case REQUEST_SELECT_ATTRIBUTE_CODE:
                    // All six flags are replaced from the returned extras, with missing extras
                    // read as false, and the attribute label is rebuilt from them.
                    isTwoYear = data.getBooleanExtra("twoYear", false);
                    isNoTwoYear = data.getBooleanExtra("noTwoYear", false);
                    isFiveYear = data.getBooleanExtra("fiveYear", false);
                    isNoFiveYear = data.getBooleanExtra("noFiveYear", false);
                    isUnique = data.getBooleanExtra("unique", false);
                    isNoUnique = data.getBooleanExtra("noUnique", false);
                    String house_property = ((isTwoYear ? "满两年 " : "") + (isNoTwoYear ? "未满两年 " : "") + (isFiveYear ? "满五年 " : "") + (isNoFiveYear ? "未满五年 " : "") + (isUnique ? "唯一房产" : "") + (isNoUnique ? "不唯一房产" : ""));
                    if (!TextUtils.isEmpty(house_property)) {
                        cgtvAttribute.setData(house_property);
                    } else {
                        cgtvAttribute.setDefaultData("属性");
                    }
                    break;
                case REQUEST_SELECT_ADD_CONTACT_CODE://添加产权信息
                    HouseEditOptionBean.HouseBean.OwnersBean ownerBean = (HouseEditOptionBean.HouseBean.OwnersBean) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                    addOwner(ownerBean);
                    break;

                case REQUEST_SELECT_EDIT_CONTACT_CODE://编辑产权信息
                    HouseEditOptionBean.HouseBean.OwnersBean tempOwnerBean = (HouseEditOptionBean.HouseBean.OwnersBean) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                    // The key identifies the owner row being edited; it was passed out by the
                    // row's click handler.
                    int index = data.getIntExtra(ExtraConstant.INT_KEY,0);
                    editOwner(tempOwnerBean,index);
                    break;

            }
        }
        // 房号选择：100 已有房间，101 已有房源，102 仅楼层
        if (requestCode == REQUEST_SELECT_ROOM_NUMBER) {
            // The room screen answers with its own result codes, handled here without regard to
            // RESULT_OK. A plain room fills room, floor and room details through
            // setDataByRoomNumber.
            if (resultCode == QFHouseSelectRoomNumberActivity.RESULT_CODE_NOT_RELEASE) {
                isSelectDataRoom = false;
                RoomInfoBean roomInfoBean = (RoomInfoBean) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                cgtvRoomNumber.setData(roomInfoBean.roomNumber);
                floorId = roomInfoBean.floorId;
                floorName = roomInfoBean.floorName;
                roomId = roomInfoBean.id;
                roomNumber = roomInfoBean.roomNumber;
                setDataByRoomNumber(roomInfoBean);
            } else if (resultCode == QFHouseSelectRoomNumberActivity.RESULT_CODE_INVALID) {
                isSelectDataRoom = true;
                // This local shadows the field of the same name, so the options response kept in
                // the field, which buildParams reads for updatedAt and the original owners, is
                // left as it was.
                HouseEditOptionBean houseEditOption = (HouseEditOptionBean) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);

                String roomNumber = data.getStringExtra(ExtraConstant.STRING_KEY);
                cgtvRoomNumber.setData(roomNumber);

                // Choosing an existing listing records its id, floor and room, and sets
                // isSelectDataRoom so buildParams sends that id. SetDataHouse then overwrites most
                // fields from the listing.
                this.houseId = houseEditOption.house != null ? houseEditOption.house.id : null;
                this.floorId = houseEditOption.house != null ? houseEditOption.house.floorId : null;
                this.floorName = houseEditOption.house != null ? houseEditOption.house.floorName : null;

                roomId = houseEditOption.house != null ? houseEditOption.house.roomId : null;
                this.roomNumber = roomNumber;
                SetDataHouse(houseEditOption);

            } else if (resultCode == QFHouseSelectRoomNumberActivity.RESULT_CODE_INPUT) {
                // A typed room number comes with only a floor, so roomNumber and floor are set
                // from it and isSelectDataRoom is cleared.
                isSelectDataRoom = false;
                String number = data.getStringExtra(ExtraConstant.STRING_KEY);
                FloorBean floorBean = (FloorBean) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                cgtvRoomNumber.setData(number);
                roomNumber = number;
                floorId = floorBean.id;
                floorName = floorBean.floorName;
            }

        }

    }



	/**
	 * 赋值资料数据
	 * @param bean
	 */
	private void SetDataHouse(HouseEditOptionBean bean) {
		// Fills the form from an existing listing found through the room picker. The state is
		// forced to DATA, which hides all price and receiver rows. A null house leaves everything
		// unchanged.
		HouseEditOptionBean.HouseBean house = bean.house;
		if (house != null) {
			houseState = "DATA"; // 赋值默认为资料
			houseStateName = "资料";
			cgtvHouseState.setData(houseStateName);
			// 根据房源状态设置
			setDataByStatus();
			//面积
			cgivArea.setData(String.valueOf(house.buildArea));
			//房型
			bedRoom = house.bedRoom;
			livingRoom = house.livingRoom;
			kitchen = house.kitchen;
			bathRoom = house.bathRoom;
			// The counts are always rendered, even when all four are zero, unlike the empty-row
			// rule used elsewhere.
			cgtvRoomPattern.setData(bedRoom + "房" + livingRoom + "厅" + kitchen + "厨" + bathRoom + "卫");
			//装修
			decoration = house.decoration;
			// Ids are turned into display names by matching against the option lists; an id with
			// no match keeps the id but leaves the row and name as they were.
			if (decorationList != null && !decorationList.isEmpty()) {
				for (CommonModelWrapper.CommonModel model : decorationList) {
					if (TextUtils.equals(decoration, model.id)) {
						decorationName = model.name;
						cgtvDecoration.setData(model.name);
						break;
					}
				}
			}
			//朝向
			if (!TextUtils.isEmpty(house.direction)) {
				direction = house.direction;
				if (directionList != null && !directionList.isEmpty()) {
					for (CommonModelWrapper.CommonModel model : directionList) {
						if (TextUtils.equals(direction, model.id)) {
							directionName = model.name;
							cgtvDirection.setData(directionName);
						}
					}
				}
			}
			//供暖方式
			if (!TextUtils.isEmpty(house.heatingMode)) {
				heating = house.heatingMode;
				if (heatingList != null && !heatingList.isEmpty()) {
					for (CommonModelWrapper.CommonModel model : heatingList) {
						if (TextUtils.equals(heating, model.id)) {
							heatingName = model.name;
							cgtvHouseHeating.setData(heatingName);
						}
					}
				}
			}
			//朝向
			if (!TextUtils.isEmpty(house.direction)) {
				direction = house.direction;
				if (directionList != null && !directionList.isEmpty()) {
					for (CommonModelWrapper.CommonModel model : directionList) {
						if (TextUtils.equals(direction, model.id)) {
							directionName = model.name;
							cgtvDirection.setData(directionName);
						}
					}
				}
			}
			//业主来源
			if (!TextUtils.isEmpty(house.listingWay)) {
				listingWay = house.listingWay;
				if (listingWayList != null && !listingWayList.isEmpty()) {
					for (CommonModelWrapper.CommonModel model : listingWayList) {
						if (TextUtils.equals(listingWay, model.id)) {
							listingWayName = model.name;
							cgtvOwnerSource.setData(listingWayName);
						}
					}
				}
			}

			//产证状态
			if (house.propertyState != null) {
				propertyState = house.propertyState;
				// The property state name comes from PropertyStateEnum rather than the option
				// list, and the RED rule hides or shows the mortgage rows.
				propertyStateName = PropertyStateEnum.getNameById(house.propertyState);
				cgtvPropertyState.setData(propertyStateName);
				if (TextUtils.equals("RED", propertyState)) {
					cgivMortgageDebt.setVisibility(View.GONE);
					cgivDebtBank.setVisibility(View.GONE);
				} else {
					cgivMortgageDebt.setVisibility(View.VISIBLE);
					cgivDebtBank.setVisibility(View.VISIBLE);
				}
			}

			//唯一住房
			isUnique = false;
			isNoUnique = false;
			if (!TextUtils.isEmpty(house.uniqueEstate)) {
				unique = house.uniqueEstate;
				// uniqueName and the unique flags follow the unique value loaded here.
				uniqueName = TextUtils.equals("YES", unique) ? "是" : "否";
				cgtvUnique.setData(uniqueName);
				if (TextUtils.equals("YES", unique)) {
					isUnique = true;
				} else {
					isNoUnique = true;
				}
			}
			//居住状态
			if (!TextUtils.isEmpty(house.livingStatus)) {
				livingStatus = house.livingStatus;
				// The living status name comes from LivingStatusEnum by id.
				livingStatusName = LivingStatusEnum.getNameById(livingStatus);
				cgtvLivingStatus.setData(livingStatusName);

			}
			if (!isBuildingOrShop(propertyType)) {
				//交易占用(首批)
				if (!TextUtils.isEmpty(house.primaryDegree)) {
					primaryDegree = house.primaryDegree;
					cgtvPrimaryDegree.setData(TextUtils.equals("YES", primaryDegree) ? "未占用" : "已占用");
				}
				//交易优先
				if (!TextUtils.isEmpty(house.middleDegree)) {
					middleDegree = house.middleDegree;
					cgtvMiddleDegree.setData(TextUtils.equals("YES", middleDegree) ? "未占用" : "已占用");
				}
			}
			//业主满2,5获取权属状态
			isNoFiveYear = false;
			isFiveYear = false;
			isTwoYear = false;
			isNoTwoYear = false;
			if (house.xYear != null && house.xYear == 4) {
				isNoFiveYear = true;
				cgtvPropertyTime.setData("未满5年");
			} else if (house.xYear != null && house.xYear == 5) {
				isFiveYear = true;
				cgtvPropertyTime.setData("满5年");
			} else if (house.xYear != null && house.xYear == 2) {
				isTwoYear = true;

				if (TextUtils.equals("SHENZHEN", city))
					setShenzhenPropertyTime("满2年  *因政策调整，请调整年限", 3);
				else cgtvPropertyTime.setData("满2年");

			} else if (house.xYear != null && house.xYear == 0) {
				isNoTwoYear = true;

				if (TextUtils.equals("SHENZHEN", city))
					setShenzhenPropertyTime("未满2年  *因政策调整，请调整年限", 3);
				else cgtvPropertyTime.setData("未满2年");

			}
			setUniqueByRegDate();

			//组合更新权属状态
			String houseProperty = (isTwoYear ? "满两年 " : "") + (isNoTwoYear ? "未满两年 " : "") + (isFiveYear ? "满五年 " : "") + (isNoFiveYear ? "未满五年 " : "")
					+ (isUnique ? "唯一房产" : "") + (isNoUnique ? "不唯一房产" : "");
			if (!TextUtils.isEmpty(houseProperty)) {
				cgtvAttribute.setData(houseProperty);
			} else {
				cgtvAttribute.setDefaultData("属性");
			}
			//业主欠款
			if (house.mortgageArrears != null && house.mortgageArrears > 0) {
				cgivMortgageDebt.setData(Double.toString(house.mortgageArrears));
				mortgageDebt = Double.toString(house.mortgageArrears);
			}
			//欠款银行
			if (!TextUtils.isEmpty(house.mortgagBank)) {
				cgivDebtBank.setData(house.mortgagBank);
				debtBank = house.mortgagBank;
			}
			//多人共有
			if (!TextUtils.isEmpty(house.commonProperty)) {
				commonProperty = house.commonProperty;
				commonPropertyName = TextUtils.equals("YES", primaryDegree) ? "是" : "否";
				cgtvCommonProperty.setData(commonPropertyName);
			}

			//----------------------------------------筛选共有人--------------------------------------------

			//如果这个map已经被初始化
			if (ownerMap != null) {
				ownerMap.clear();
				ownerViews.clear();
				llOwnerContact.removeAllViews();
			}

			if(house.owners != null && !house.owners.isEmpty()) {
				for (HouseEditOptionBean.HouseBean.OwnersBean ownersBean : house.owners) {

					String renation = ownersBean.renation;
					if (relationList != null && !relationList.isEmpty()) {
						for (CommonModelWrapper.CommonModel model : relationList) {
							if (TextUtils.equals(renation, model.id)) {
								ownersBean.renationName = model.name;
							}
						}
					}

					ownersBean.isEditOwner = true;
					// Deletability comes from the showOwnerDeleteBtn flag of the response passed
					// in, not from the field's options.
					ownersBean.canDeleteOwner = bean.showOwnerDeleteBtn;
					addOwner(ownersBean);
				}
			}

			// The valuation needs all four price strings and, in entry mode, the location rows to
			// show real choices. It does not check the sale state, which is DATA at this point.
			if (house.room != null && !TextUtils.isEmpty(house.room.marketUnitPrice) && !TextUtils.isEmpty(house.room.marketTotalPrice) &&
					!TextUtils.isEmpty(house.room.quoteStartPrice) && !TextUtils.isEmpty(house.room.quoteEndPrice)) {
				if (!isHouseEntry || isHouseEntry && !TextUtils.equals("小区", cgtvGarden.getData()) && !TextUtils.equals("用途", cgtvUsetype.getData())
						&& !TextUtils.equals("座落", cgtvBuildingLocation.getData()) && !TextUtils.equals("房号", cgtvBuildingLocation.getData())) {
					tvValuation.setVisibility(View.VISIBLE);
					tvValuation.setText("系统估价 : " + house.room.marketUnitPrice + "元/㎡ " + house.room.marketTotalPrice + "万 参考报价 : " +
							house.room.quoteStartPrice + "万 - " + house.room.quoteEndPrice + "万");
				} else {
					tvValuation.setVisibility(View.GONE);
				}

			} else {
				tvValuation.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * 设置表体数据
	 * @param room
	 */
	private void setDataByRoomNumber(RoomInfoBean room) {
		//房型
		if (!TextUtils.isEmpty(necessaryData)) {
			// FLOOR takes the room's named pattern and looks up its name. Any other non-empty
			// necessaryData takes the four counts, with all zero shown as an empty row. An empty
			// necessaryData leaves the pattern untouched.
			if (TextUtils.equals("FLOOR", necessaryData)) {
				roomPattern = room.roomPattern;
				if (patternList != null && !patternList.isEmpty()) {
					for (CommonModelWrapper.CommonModel model : patternList) {
						if (TextUtils.equals(roomPattern, model.id)) {
							roomPatternName = model.name;
							cgtvRoomPattern.setData(model.name);
						}
					}
				}
			} else {
				bedRoom = room.bedRoom;
				livingRoom = room.livingRoom;
				kitchen = room.kitchen;
				bathRoom = room.bathRoom;
				if (bedRoom == 0 && livingRoom == 0 && kitchen == 0 && bathRoom == 0) {
					cgtvRoomPattern.setData("");
				} else {
					cgtvRoomPattern.setData(bedRoom + "房" + livingRoom + "厅" + kitchen + "厨" + bathRoom + "卫");
				}
			}
		}

		//面积
		cgivArea.setData(String.valueOf(room.buildArea));
		//装修
		decoration = room.decoration;
		if (decorationList != null && !decorationList.isEmpty()) {
			for (CommonModelWrapper.CommonModel model : decorationList) {
				if (TextUtils.equals(decoration, model.id)) {
					decorationName = model.name;
					cgtvDecoration.setData(model.name);
					break;
				}
			}
		}
		//朝向
		direction = room.direction;
		if (directionList != null && !directionList.isEmpty()) {
			for (CommonModelWrapper.CommonModel model : directionList) {
				if (TextUtils.equals(direction, model.id)) {
					cgtvDirection.setData(model.name);
					break;
				}
			}
		}

		//共有人---------------------------------------------------------------------
		HashMap<Integer, HouseEditOptionBean.HouseBean.OwnersBean> tempOwnerMap = (HashMap) ownerMap.clone();
		if (!ArrayUtils.isEmpty(tempOwnerMap)) {
			Set<Map.Entry<Integer, HouseEditOptionBean.HouseBean.OwnersBean>> ownerEntries = tempOwnerMap.entrySet();
			for (Map.Entry<Integer, HouseEditOptionBean.HouseBean.OwnersBean> entry : ownerEntries) {
				Integer key = entry.getKey();
				HouseEditOptionBean.HouseBean.OwnersBean ownersBean = entry.getValue();
			}
		}
		//指导价
		if (room != null && !TextUtils.isEmpty(room.marketUnitPrice) && !TextUtils.isEmpty(room.marketTotalPrice) &&
				!TextUtils.isEmpty(room.quoteStartPrice) && !TextUtils.isEmpty(room.quoteEndPrice) && (isSale() || isRentSale())) {
			if (!isHouseEntry || isHouseEntry && !TextUtils.equals("小区", cgtvGarden.getData()) && !TextUtils.equals("用途", cgtvUsetype.getData())
					&& !TextUtils.equals("座落", cgtvBuildingLocation.getData()) && !TextUtils.equals("房号", cgtvBuildingLocation.getData())) {
				tvValuation.setVisibility(View.VISIBLE);
				tvValuation.setText("系统估价 : " + room.marketUnitPrice + "元/㎡ " + room.marketTotalPrice + "万 参考报价 : " +
						room.quoteStartPrice + "万 - " + room.quoteEndPrice + "万");
			} else {
				tvValuation.setVisibility(View.GONE);
			}
		} else {
			tvValuation.setVisibility(View.GONE);
		}
	}



    /**
     * Inflates one owner row and registers it under the current index before incrementing it. The
     * row tag holds the bean, and the delete icon holds the key and the bean under two tag ids,
     * which the click handlers read back.
     */
    private void addOwner(final HouseEditOptionBean.HouseBean.OwnersBean ownersBean){
        View view=View.inflate(this, R.layout.house_item_owner_contact,null);
        LinearLayout llOwner= (LinearLayout) view.findViewById(R.id.ll_owner);
        TextView tvName= (TextView) view.findViewById(R.id.tv_name);
        TextView tvRelation= (TextView) view.findViewById(R.id.tv_relation);
        TextView tvMain= (TextView) view.findViewById(R.id.tv_main);
        TextView tvPhone= (TextView) view.findViewById(R.id.tv_phone);
        ImageView ivDelete= (ImageView) view.findViewById(R.id.iv_delete);
        ImageView ivArrow= (ImageView) view.findViewById(R.id.iv_arraw);
        // The delete icon is shown only when the bean allows deletion; new owners from the add
        // screen depend on what that screen sets.
        ivDelete.setVisibility(ownersBean.canDeleteOwner?View.VISIBLE:View.GONE);
        llOwner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean and key are read from the tags, so the edit screen receives the row's
                // current data and returns the same key to editOwner.
                HouseEditOptionBean.HouseBean.OwnersBean ownersBean= (HouseEditOptionBean.HouseBean.OwnersBean) v.getTag();
                int index= (int) v.findViewById(R.id.iv_delete).getTag(R.id.res_edit_house_owner1);
                Map<String, Serializable> map=new HashMap<>();
                map.put(ExtraConstant.LIST_KEY,countryList);
                map.put(ExtraConstant.LIST_KEY1,relationList);
                map.put(ExtraConstant.OBJECT_KEY, ownersBean);
                map.put(ExtraConstant.BOOLEAN_KEY,canSetMainOwner);
                map.put(ExtraConstant.INT_KEY,index);
                SystemUtil.gotoActivityForResult(QFHouseEntryEditActivity.this, QFHouseAddOwnerContactActivity.class,false,map,REQUEST_SELECT_EDIT_CONTACT_CODE);
            }
        });
        llOwner.setTag(ownersBean);
        tvName.setText(ownersBean.name);
        tvRelation.setText("("+ownersBean.renationName+")");
        tvMain.setVisibility(TextUtils.equals("YES",ownersBean.main)?View.VISIBLE:View.GONE);
        tvPhone.setText(ownersBean.mobileTel);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //当拓房的时候 不能对数据进行校验
                if(!isHouseEntry){
                    HouseEditOptionBean.HouseBean.OwnersBean ownersBean= (HouseEditOptionBean.HouseBean.OwnersBean) view.getTag(R.id.res_edit_house_owner2);
                    if(ownersBean.isEditOwner){
                        if(TextUtils.equals("YES",ownersBean.main)){
                            ToastHelper.ToastLg("主要联系号码不允许删除",QFHouseEntryEditActivity.this);
                            return;
                        }
                    }

                    if(ownerMap.size()<=1){
                        ToastHelper.ToastLg("只有一个号码不允许删除",QFHouseEntryEditActivity.this);
                        return;
                    }
                }
                int key= (int) view.getTag(R.id.res_edit_house_owner1);
                showDeleteCancelDialog(key);
            }
        });
        // The row is stored under the current index, then index is incremented, so the next owner
        // gets the next key.
        ownerMap.put(index,ownersBean);
        ownerViews.put(index,view);
        ivDelete.setTag(R.id.res_edit_house_owner1,index);
        ivDelete.setTag(R.id.res_edit_house_owner2,ownersBean);
        llOwnerContact.addView(view);
        index++;
    }


    private boolean isReceiveOrMaintain(){
        return houseBean.isReceivePerson()||houseBean.isMaintainPerson();
    }


    /**
     * Replaces the owner under the same key and rewrites the row's texts and tag. The key must
     * belong to a row still in ownerViews, or the view lookup returns null.
     */
    private void editOwner(HouseEditOptionBean.HouseBean.OwnersBean ownersBean,int key){
        ownerMap.put(key,ownersBean);
        View view=ownerViews.get(key);
        view.findViewById(R.id.ll_owner).setTag(ownersBean);
        ((TextView)view.findViewById(R.id.tv_name)).setText(ownersBean.name);
        ((TextView)view.findViewById(R.id.tv_relation)).setText("("+ownersBean.renationName+")");
        view.findViewById(R.id.tv_main).setVisibility(TextUtils.equals("YES",ownersBean.main)?View.VISIBLE:View.GONE);
        ((TextView)view.findViewById(R.id.tv_phone)).setText(ownersBean.mobileTel);
    }

    public void showDeleteCancelDialog(int index) {
        EasyDialog.Builder builder = new EasyDialog.Builder(this).style(R.style.Common_Dialog);
        final EasyDialog dialog = builder
                .view(R.layout.res_single_center_confirm)
                .build();
        TextView tvConfirm = (TextView) dialog.findView(R.id.tv_confirm);
        tvConfirm.setText(getResources().getString(R.string.res_delete));
        ((TextView)dialog.findView(R.id.tv_content)).setText(getResources().getString
                (R.string.res_are_you_sure_to_delete_this_contact));
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Confirming removes the row view and both map entries for the key. Cancel only
                // closes the dialog.
                llOwnerContact.removeView(ownerViews.get(index));
                ownerViews.remove(index);
                ownerMap.remove(index);
            }
        });
        dialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Checks run in a fixed order and the first failure shows its toast and returns false, so the
     * user sees one problem at a time.
     */
    private boolean check(){
        if(TextUtils.isEmpty(houseState)){
            EasyToastUtil.showLong(this,getResources().getString(R.string.house_please_select_house_state));
            return false;
        }
        // The state must also be visible in its row: an empty row or the 租售状态 text fails even when
        // houseState is set.
        if(TextUtils.isEmpty(cgtvHouseState.getTvData().getText())||TextUtils.equals("租售状态",cgtvHouseState.getTvData().getText())){
            EasyToastUtil.showLong(this,getResources().getString(R.string.house_please_select_house_state));
            return false;
        }
        if(TextUtils.isEmpty(gardenId)){
            EasyToastUtil.showLong(this,getResources().getString(R.string.house_please_select_garden));
            return false;
        }
        if(TextUtils.isEmpty(propertyType)){
            EasyToastUtil.showLong(this,getResources().getString(R.string.house_please_select_propertyType));
            return false;
        }
        if(TextUtils.isEmpty(buildingId)){
            EasyToastUtil.showLong(this,getResources().getString(R.string.house_please_select_building));
            return false;
        }
        if(TextUtils.isEmpty(roomNumber)){
            EasyToastUtil.showLong(this,getResources().getString(R.string.house_please_select_roomnumber));
            return false;
        }
        //可售 拓房 必填
        if(isSale()||isRentSale()){
            if(TextUtils.isEmpty(etSaleContent.getText().toString())){
                EasyToastUtil.showLong(this,getResources().getString(R.string.house_please_input_sale_price));
                return false;
            }
        }
        //可租拓房必填
        if(isRent()||isRentSale()){
            if(TextUtils.isEmpty(cgivRentPrice.getData())){
                EasyToastUtil.showLong(this,getResources().getString(R.string.house_please_input_rent_price));
                return false;
            }
        }
        if(TextUtils.isEmpty(cgivArea.getData())){
            EasyToastUtil.showLong(this,getResources().getString(R.string.house_please_input_area));
            return false;
        }
//        房间格局 拓房必填
        if(TextUtils.equals("户型",cgtvRoomPattern.getData())){
            EasyToastUtil.showLong(this,getResources().getString(R.string.house_please_select_room_pattern));
            return false;
        }

        if(TextUtils.isEmpty(direction)){
            EasyToastUtil.showLong(this,getResources().getString(R.string.house_please_select_direction));
            return false;
        }
        //可售 拓房 必填
        if(isSale()||isRentSale()){
            if(TextUtils.isEmpty(saleReceiveId)){
                EasyToastUtil.showLong(this,getResources().getString(R.string.house_please_select_sale_received_people));
                return false;
            }
        }
        //可租拓房必填
        if(isRent()||isRentSale()){
            if(TextUtils.isEmpty(rentalReceiveId)){
                EasyToastUtil.showLong(this,getResources().getString(R.string.house_please_select_rent_received_people));
                return false;
            }
        }

        if(TextUtils.isEmpty(listingWay)){
            EasyToastUtil.showLong(this,getResources().getString(R.string.house_please_select_listingWay));
            return false;
        }


//        初始联系人
        if(ownerMap==null||ownerMap.size()==0){
            EasyToastUtil.showLong(this,getResources().getString(R.string.house_please_add_owner));
            return false;
        }

        // The ranges repeat the text watchers: sale 5 to 50000, rent 100 to 999999, area 5 to
        // 5000. Example: an area of 4.9 fails with the area toast.
        if((isSale()||isRentSale())&&!TextUtils.isEmpty(etSaleContent.getText().toString())&&(Double.parseDouble(etSaleContent.getText().toString())<5||Double.parseDouble(etSaleContent.getText().toString())>50000)){
            EasyToastUtil.showLong(this,getResources().getString(R.string.house_input_correct_sale_price));
            return false;
        }

        if((isRent()||isRentSale())&&!TextUtils.isEmpty(cgivRentPrice.getData())&&(Double.parseDouble(cgivRentPrice.getData())<100||Double.parseDouble(cgivRentPrice.getData())>999999)){
            EasyToastUtil.showLong(this,getResources().getString(R.string.house_input_correct_rent_price));
            return false;
        }

        if(!TextUtils.isEmpty(cgivArea.getData())&&(Double.parseDouble(cgivArea.getData())<5||Double.parseDouble(cgivArea.getData())>5000)){
            EasyToastUtil.showLong(this,getResources().getString(R.string.house_input_correct_area));

            return false;
        }
        //判断抵押贷款
        if(canViewOrEditMore()){
            if(!TextUtils.equals("RED",propertyState)&&!TextUtils.isEmpty(cgivMortgageDebt.getData())&&(Double.parseDouble(cgivMortgageDebt.getData())<5||Double.parseDouble(cgivMortgageDebt.getData())>99999.99)){
                EasyToastUtil.showLong(this,getResources().getString(R.string.house_input_mortgage_debt));
                return false;
            }

            if(ServiceComponentUtil.isManager()){
                EasyToastUtil.showLong(this,"您暂无权限操作，请联系店长或经纪人");
                return false;
            }
        }

        return true;
    }


    /**
     * Building, shop, factory, subway shop and tourist shop use types form the group for which
     * school degrees are hidden and not sent.
     */
    private boolean isBuildingOrShop(String pt){
        return PropertyTypeSubclassEnum.isPropertyIn(pt, PropertyTypeSubclassEnum.BUILDING,PropertyTypeSubclassEnum.SHOP,PropertyTypeSubclassEnum.FACTORY,
                PropertyTypeSubclassEnum.SUBWAYSHOP,PropertyTypeSubclassEnum.TOURISTSHOP);
    }


    private void doSave(){
        // Shows the submitting dialog. It is cancelled on a normal result and on an exception, so
        // it cannot stay open after the request ends.
        showRequestDialog("正在提交");
        QFBaseOkhttpRequest<HouseEditSaveBean> request=new QFBaseOkhttpRequest<HouseEditSaveBean>(this, UrlConstant.HOUSE_ENTRY_EDIT_SAVE) {

            @Override
            protected String getUpJson() {
                // The body is built when the request runs, so it reflects the form at save time.
                return buildParams();
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<HouseEditSaveBean>>(){}.getType();
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<HouseEditSaveBean> data) {
                super.onNormalResult(data);
                canceRequestDialog();
                // Only a successful reply with a result shows the success dialog and posts the
                // EventBus event; other replies leave the user on the form.
                if(data.isSucceed()&&data.result!=null){
                    if(isHouseEntry){
                        // The saved draft under localDataKey is cleared only after a successful add,
                        // so a failed submit keeps it.
                        SharedPreferencesUtils.put(localDataKey, "");
                        // An entry passes the new house id, or an empty string, to the success
                        // dialog for opening the detail screen.
                        showSuccessDialog("拓房成功",!TextUtils.isEmpty(data.result.houseId)?data.result.houseId:"");
                    }else{
                        showSuccessDialog("编辑房源成功","");
                    }
                    EventBus.getDefault().post(new EventMessage.EntryEditHouseSuccess());
                }
            }

            @Override
            protected void handleException(Throwable ex) {
                canceRequestDialog();
                super.handleException(ex);
            }
        };
        request.execute();
    }


    private void showSuccessDialog(String content,final String houseId){
        // The success dialog cannot be cancelled by back or an outside touch and is three quarters
        // of the screen width. Its only button either opens the new house's detail screen (entry)
        // or finishes (edit).
        final EasyDialog dialog = new EasyDialog.Builder(this)
                .view(R.layout.res_single_center_confirm)
                .setCancelable(false)
                .cancelTouchout(false)
                .widthpx((int) (ScreenUtils.getScreenWidth() * 0.75))
                .build();

        dialog.findView(R.id.tv_cancel).setVisibility(View.GONE);
        ((TextView) dialog.findView(R.id.tv_content)).setText(content);
        ((TextView) dialog.findView(R.id.tv_confirm)).setText("进入房源详情");
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(isHouseEntry){
                    Map<String, Serializable> map=new HashMap<>();
                    map.put(ExtraConstant.STRING_KEY,houseId);
                    SystemUtil.gotoActivity(QFHouseEntryEditActivity.this, QFHouseDetailActivity.class,true,map);
                }else{
                    finish();
                }
            }
        });
        dialog.show();
    }


    private void showMaintainHandle(final String houseId){
        // Asks whether the maintain flow applies to a house. Only an agent entering a non-rent
        // listing with a qualifying result is sent on: to the maintainer-grab screen when the
        // limit is reached, otherwise to the success screen with the permission flag. Every other
        // successful case finishes.
        QFBaseOkhttpRequest<CommonModelWrapper.ShowMaintainHandleBean> request=new QFBaseOkhttpRequest<CommonModelWrapper.ShowMaintainHandleBean>(this, UrlConstant.SHOW_MAINTAIN_HANDLE) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.ShowMaintainHandleBean>>(){}.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String,String> parms=new HashMap<>();
                parms.put("houseId", houseId);
                return parms;
            }

            @Override
            protected void onNormalResult(ReturnResult<CommonModelWrapper.ShowMaintainHandleBean> data) {
                super.onNormalResult(data);
                if(data==null){
                    return;
                }
                if(data.isSucceed()){
                    if(TextUtils.equals(PositionFlagEnum.AGENT.name(), ServiceComponentUtil.getPositionFlag())) {
                        if (isHouseEntry && !TextUtils.equals("RENT",houseState) &&data.result!=null&&data.result.qualifiedProcess) {
                            if (data.result.reachLimit) {
                                Map<String, Serializable> parms = new HashMap<>();
                                parms.put(ExtraConstant.STRING_KEY, houseId);
                                parms.put(ExtraConstant.STRING_KEY1, gardenName);
                                parms.put(ExtraConstant.BOOLEAN_KEY,true);
                                SystemUtil.gotoActivity(QFHouseEntryEditActivity.this, QFGrabMaintainPersonActivity.class, true,parms);
                            } else {
                                Map<String, Serializable> parms = new HashMap<>();
                                parms.put(ExtraConstant.STRING_KEY, houseId);
                                parms.put(ExtraConstant.STRING_KEY1, gardenName);
                                parms.put(ExtraConstant.BOOLEAN_KEY,data.result.permission);
                                SystemUtil.gotoActivity(QFHouseEntryEditActivity.this, QFHouseEntrySuccessActivity.class, true,parms);
                            }
                        }else{
                            finish();
                        }
                    }else{
                        finish();
                    }
                }else{
                    data.showError();
                }
            }
        };
        request.execute();
    }


    /**
     * 组织参数
     */
    private String buildParams() {
        Map<String, Object> params = new HashMap<>();
        // Edit mode sends the edited house's id. When an existing listing was picked through the
        // room screen, its id replaces that value under the same key.
        if (!isHouseEntry) {
            params.put("houseId", houseBean.id);
        }
        //选择数据房
        if (isSelectDataRoom) {
            params.put("houseId", houseId);
        }
        // State, estate, use type, building, room number, direction and listing way are always
        // put. Floor, room id and the optional values are added only when non-empty.
        params.put("houseState", houseState);
        params.put("gardenId", gardenId);
        params.put("gardenName", gardenName);
        params.put("propertyType", propertyType);
        params.put("buildingId", buildingId);
        params.put("buildingName", buildingName);
        if (!TextUtils.isEmpty(floorId)) {
            params.put("floorId", floorId);
        }
        if (!TextUtils.isEmpty(floorName)) {
            params.put("floorName", floorName);
        }
        if (!TextUtils.isEmpty(roomId)) {
            params.put("roomId", roomId);
        }
        params.put("roomNumber", roomNumber);
        // Each price goes only with the sides the state uses. salesType is always PAIDIN for sale
        // sides and rentType always MONTH for rent sides.
        if ((isSale() || isRentSale()) && !TextUtils.isEmpty(etSaleContent.getText().toString())) {
            params.put("price", etSaleContent.getText().toString());
        }
        if ((isRent() || isRentSale()) && !TextUtils.isEmpty(cgivRentPrice.getData())) {
            params.put("rent", cgivRentPrice.getData());
        }
        if (isSale() || isRentSale()) {
            params.put("salesType", "PAIDIN");
        }
        if (isRent() || isRentSale()) {
            params.put("rentType", "MONTH");
        }
        if (!TextUtils.isEmpty(cgivArea.getData())) {
            params.put("buildArea", cgivArea.getData());
        }
        // FLOOR use types send the named pattern; every other use type sends the four counts as
        // strings, such as "2", "1", "1", "1".
        if (TextUtils.equals("FLOOR", necessaryData)) {
            if (!TextUtils.isEmpty(roomPattern)) {
                params.put("roomPattern", roomPattern);
            }
        } else {
            params.put("bedRoom", String.valueOf(bedRoom));
            params.put("livingRoom", String.valueOf(livingRoom));
            params.put("kitchen", String.valueOf(kitchen));
            params.put("bathRoom", String.valueOf(bathRoom));
        }
        if (!TextUtils.isEmpty(decoration)) {
            params.put("decoration", decoration);
        }
        if (!TextUtils.isEmpty(heating)) {
            params.put("heatingMode", heating);
        }
        params.put("direction", direction);
        // Facilities go only for rent sides, as the '#'-joined id string.
        if ((isRent() || isRentSale()) && facility != null && !TextUtils.isEmpty(facility.toString())) {
            params.put("facility", facility.toString());
        }
        // Receiver ids go only for their own side when set, while each side's receive type is
        // always sent for that side.
        if ((isSale() || isRentSale()) && !TextUtils.isEmpty(saleReceiveId)) {
            params.put("saleReceiveId", saleReceiveId);
        }
        if ((isRent() || isRentSale()) && !TextUtils.isEmpty(rentalReceiveId)) {
            params.put("rentalReceiveId", rentalReceiveId);
        }
        if (isSale() || isRentSale()) {
            params.put("saleReceiveType", saleReceiveType);
        }
        if (isRent() || isRentSale()) {
            params.put("rentReceiveType", rentReceiveType);
        }
        if (houseEditOption != null && houseEditOption.house != null) {
            // updatedAt from the options response is sent back with the save.
            params.put("updatedAt", houseEditOption.house.updatedAt);
        }
        if (!TextUtils.isEmpty(propertyState)) {
            params.put("propertyState", propertyState);
        }
        // uniqueEstate is sent only while the unique row is visible, which setUniqueByRegDate ties
        // to 满5年.
        if (cgtvUnique.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(unique)) {
            params.put("uniqueEstate", unique);
        }
        if (!isBuildingOrShop(propertyType)){
            if (!TextUtils.isEmpty(primaryDegree)){
                params.put("primaryDegree", primaryDegree);
            }
            if (!TextUtils.isEmpty(middleDegree)){
                params.put("middleDegree", middleDegree);
            }
        }
        if (!TextUtils.isEmpty(livingStatus)) {
            params.put("livingStatus", livingStatus);
        }
        if (!TextUtils.isEmpty(commonProperty)) {
            params.put("commonProperty", commonProperty);
        }
        //证满X年是唯一的 不能同时存在
        if (isTwoYear) {
            params.put("xYear", "2");
        } else if (isFiveYear) {
            params.put("xYear", "5");
        } else if (isNoFiveYear) {//非五年
            params.put("xYear", "4");
        } else if (isNoTwoYear) {//非二年
            params.put("xYear", "0");
        }
        // The input's current text wins; the stored copy loaded from the house or draft is used
        // only when the input is empty.
        if (!TextUtils.isEmpty(cgivMortgageDebt.getData())) {
            params.put("mortgageArrears", cgivMortgageDebt.getData());
        }else if (!TextUtils.isEmpty(mortgageDebt)){
            params.put("mortgageArrears", mortgageDebt);
        }
        if (!TextUtils.isEmpty(cgivDebtBank.getData())) {
            params.put("mortgagBank", cgivDebtBank.getData());
        }else if (!TextUtils.isEmpty(debtBank)){
            params.put("mortgagBank", debtBank);
        }
        params.put("listingWay", listingWay);
        if (ownerMap != null && ownerMap.size() != 0) {
            // Spaces are stripped from each owner's mobile number in place, so "138 0000 0000" is
            // stored and sent as "13800000000".
            Set<Map.Entry<Integer, HouseEditOptionBean.HouseBean.OwnersBean>> entries = ownerMap.entrySet();
            for (Map.Entry<Integer, HouseEditOptionBean.HouseBean.OwnersBean> entry : entries) {
                Integer key = entry.getKey();
                HouseEditOptionBean.HouseBean.OwnersBean value = entry.getValue();
                value.mobileTel = value.mobileTel.replace(" ", "");
                ownerMap.put(key, value);
            }
            params.put("owners", ownerMap.values());
        }
        //新旧业主对比列表 看需要删除的业主id
        List<HouseEditOptionBean.HouseBean.OwnersBean> saveList;
        // Owners from the options response whose id is missing from the owners being saved are
        // listed for removal. Example: originals A, B, C and saved A, C plus a new owner give
        // removeOwnersIds [B].
        if (ownerMap != null && ownerMap.size() > 0) {
            saveList = new ArrayList<>(ownerMap.values());
        } else {
            saveList = new ArrayList<>();
        }
        List<HouseEditOptionBean.HouseBean.OwnersBean> orginList;
        // houseEditOption is read without a null check, so the options must have loaded before a
        // save.
        if (houseEditOption.house != null && houseEditOption.house.owners != null && !houseEditOption.house.owners.isEmpty()) {
            orginList = houseEditOption.house.owners;
        } else {
            orginList = new ArrayList<>();
        }
        List<String> removeOwnersIds = new ArrayList<>();
        if (saveList.size() == 0) {
            for (HouseEditOptionBean.HouseBean.OwnersBean owner : orginList) {
                removeOwnersIds.add(owner.id);
            }
        } else {
            for (HouseEditOptionBean.HouseBean.OwnersBean owners : orginList) {
                if (!isFindinOwnerList(owners, saveList)) {
                    removeOwnersIds.add(owners.id);
                }
            }
        }
        if (removeOwnersIds.size() > 0) {
            params.put("removeOwnersIds", removeOwnersIds);
        }
        // HTML escaping is disabled, so characters such as < and = go into the JSON as written.
        return new GsonBuilder().disableHtmlEscaping().create().toJson(params);
    }


    /**
     * 判断owner在不在列表里
     */
    private boolean isFindinOwnerList(HouseEditOptionBean.HouseBean.OwnersBean owner, List<HouseEditOptionBean.HouseBean.OwnersBean> ownersList) {
        // Matching is by id only; an empty or null list matches nothing.
        if (ownersList == null || ownersList.size() == 0) {
            return false;
        }
        boolean flag = false;
        for (HouseEditOptionBean.HouseBean.OwnersBean oldOwner : ownersList) {
            if (TextUtils.equals(owner.id, oldOwner.id)) {
                flag = true;
                break;
            }
        }
        return flag;
    }


    /**
     * 判断房源状态是否发生变化
     * DATA,OUTSIDE_RENTED,OUTSIDE_SALED,COMPANY_RENTED,COMPANY_SALED 转化成 SALE,RENT_SALE：true
     * RENT 转化成 SALE,RENT_SALE：true
     * 其他情况：false
     */
    private boolean isChangeHouseState() {
        // True when the house moves from DATA, an outside or company rented or sold state, or
        // RENT, into SALE or RENT_SALE, comparing the house's original state with the current
        // houseState.
        return (HouseState.getEnumById(houseBean.houseStateDto.id) == HouseState.DATA
                || HouseState.getEnumById(houseBean.houseStateDto.id) == HouseState.OUTSIDE_RENTED
                || HouseState.getEnumById(houseBean.houseStateDto.id) == HouseState.OUTSIDE_SALED
                || HouseState.getEnumById(houseBean.houseStateDto.id) == HouseState.COMPANY_RENTED
                || HouseState.getEnumById(houseBean.houseStateDto.id) == HouseState.COMPANY_SALED
        ) &&
                (HouseState.getEnumById(houseState) == HouseState.SALE
                        || HouseState.getEnumById(houseState) == HouseState.RENT_SALE)

                || HouseState.getEnumById(houseBean.houseStateDto.id) == HouseState.RENT
                && (HouseState.getEnumById(houseState) == HouseState.SALE
                || HouseState.getEnumById(houseState) == HouseState.RENT_SALE);
    }


    @Override
    public void onBackClick(View v) {
        // The default back handling runs first and the draft is written afterwards; both the title
        // back button and the system back key save it.
        super.onBackClick(v);
        cacheToLocal();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cacheToLocal();
    }


    /**
     * 缓存到本地
     */
    private void cacheToLocal() {
        // Only entry mode keeps a draft. Each field is copied only when non-empty, so
        // readLocalData can treat an empty saved field as "keep current".
        if (isHouseEntry) {
            HouseEntryLocalBean localBean = new HouseEntryLocalBean();
            if (!TextUtils.isEmpty(houseState)) {
                localBean.houseState = houseState;
            }
            if (!TextUtils.isEmpty(houseStateName)) {
                localBean.houseStateName = houseStateName;
            }
            if (!TextUtils.isEmpty(gardenId)) {
                localBean.gardenId = gardenId;
            }
            if (!TextUtils.isEmpty(gardenName)) {
                localBean.gardenName = gardenName;
            }
            if (!TextUtils.isEmpty(city)) {
                localBean.city = city;
            }
            if (!TextUtils.isEmpty(gardenProperty)) {
                localBean.propertyTypes = gardenProperty;
            }
            if (!TextUtils.isEmpty(propertyType)) {
                localBean.propertyType = propertyType;
            }
            if (!TextUtils.isEmpty(propertyTypeName)) {
                localBean.propertyTypeName = propertyTypeName;
            }
            if (!TextUtils.isEmpty(necessaryData)) {
                localBean.necessaryData = necessaryData;
            }
            if (!TextUtils.isEmpty(buildingId)) {
                localBean.buildingId = buildingId;
            }
            if (!TextUtils.isEmpty(buildingName)) {
                localBean.buildingName = buildingName;
            }
            if (!TextUtils.isEmpty(floorId)) {
                localBean.floorId = floorId;
            }
            if (!TextUtils.isEmpty(floorName)) {
                localBean.floorName = floorName;
            }
            if (!TextUtils.isEmpty(roomId)) {
                localBean.roomId = roomId;
            }
            if (!TextUtils.isEmpty(roomNumber)) {
                localBean.roomNumber = roomNumber;
            }
            // Prices are stored only for the sides the current state uses, matching what
            // readLocalData restores.
            if ((isSale() || isRentSale()) && !TextUtils.isEmpty(etSaleContent.getText().toString())) {
                localBean.salePrice = etSaleContent.getText().toString();
            }
            if ((isRent() || isRentSale()) && !TextUtils.isEmpty(cgivRentPrice.getData())) {
                localBean.rentPrice = cgivRentPrice.getData();
            }
            if (!TextUtils.isEmpty(cgivArea.getData())) {
                localBean.buildArea = cgivArea.getData();
            }
            if (TextUtils.equals("FLOOR", necessaryData)) {
                if (!TextUtils.isEmpty(roomPattern)) {
                    localBean.roomPattern = roomPattern;
                }
                if (!TextUtils.isEmpty(roomPatternName)) {
                    localBean.roomPatternName = roomPatternName;
                }
            } else {
                // Counts are saved only when the pattern row no longer shows its 户型 title text, so
                // an untouched pattern does not overwrite defaults on restore.
                if (!TextUtils.equals("户型", cgtvRoomPattern.getData())) {
                    localBean.bedRoom = bedRoom;
                    localBean.livingRoom = livingRoom;
                    localBean.kitchen = kitchen;
                    localBean.bathRoom = bathRoom;
                }
            }
            if (!TextUtils.isEmpty(decoration)) {
                localBean.decoration = decoration;
            }
            if (!TextUtils.isEmpty(decorationName)) {
                localBean.decorationName = decorationName;
            }
            if (!TextUtils.isEmpty(heating)) {
                localBean.heating = heating;
            }
            if (!TextUtils.isEmpty(heatingName)) {
                localBean.heatingName = heatingName;
            }
            if (!TextUtils.isEmpty(direction)) {
                localBean.direction = direction;
            }
            if (!TextUtils.isEmpty(directionName)) {
                localBean.directionName = directionName;
            }
            // Facilities and receivers are stored only for the sides the current state uses.
            if (isRent() || isRentSale()) {
                if (selectedFacilityList != null && !selectedFacilityList.isEmpty()) {
                    localBean.selectedFacilityList = selectedFacilityList;
                }
                if (!TextUtils.isEmpty(facility)) {
                    localBean.facility = facility;
                }
                if (!TextUtils.isEmpty(facilityName)) {
                    localBean.facilityName = facilityName;
                }
            }
            if (isSale() || isRentSale()) {
                if (!TextUtils.isEmpty(saleReceiveId)) {
                    localBean.saleReceiveId = saleReceiveId;
                }
                if (!TextUtils.isEmpty(saleReceiveName)) {
                    localBean.saleReceiveName = saleReceiveName;
                }
            }
            if (isRent() || isRentSale()) {
                if (!TextUtils.isEmpty(rentalReceiveId)) {
                    localBean.rentalReceiveId = rentalReceiveId;
                }
                if (!TextUtils.isEmpty(rentalReceiveName)) {
                    localBean.rentalReceiveName = rentalReceiveName;
                }
            }
            if (!TextUtils.isEmpty(propertyState)) {
                localBean.propertyState = propertyState;
            }
            if (!TextUtils.isEmpty(propertyStateName)) {
                localBean.propertyStateName = propertyStateName;
            }
            if (!TextUtils.isEmpty(unique)) {
                localBean.unique = unique;
            }
            if (!TextUtils.isEmpty(uniqueName)) {
                localBean.uniqueName = uniqueName;
            }
            if (!TextUtils.isEmpty(livingStatus)) {
                localBean.livingStatus = livingStatus;
            }
            if (!TextUtils.isEmpty(livingStatusName)) {
                localBean.livingStatusName = livingStatusName;
            }
            if (!TextUtils.isEmpty(commonProperty)) {
                localBean.commonProperty = commonProperty;
            }
            if (!TextUtils.isEmpty(commonPropertyName)) {
                localBean.commonPropertyName = commonPropertyName;
            }
            if (!isBuildingOrShop(propertyType)){
                if (!TextUtils.isEmpty(primaryDegree)){
                    localBean.primaryDegree = primaryDegree;
                }
                if (!TextUtils.isEmpty(middleDegree)){
                    localBean.middleDegree = middleDegree;
                }
            }
            // The six year and uniqueness flags are always stored, including false values.
            localBean.isTwoYear = isTwoYear;
            localBean.isNoTwoYear = isNoTwoYear;
            localBean.isFiveYear = isFiveYear;
            localBean.isNoFiveYear = isNoFiveYear;
            localBean.isUnique = isUnique;
            localBean.isNoUnique = isNoUnique;
            // Mortgage debt and bank are taken from the current input text, not from the stored
            // copies.
            if (!TextUtils.isEmpty(cgivMortgageDebt.getData())) {
                localBean.mortgageDebt = cgivMortgageDebt.getData();
            }
            if (!TextUtils.isEmpty(cgivDebtBank.getData())) {
                localBean.debtBank = cgivDebtBank.getData();
            }
            if (!TextUtils.isEmpty(listingWay)) {
                localBean.listingWay = listingWay;
            }
            if (!TextUtils.isEmpty(listingWayName)) {
                localBean.listingWayName = listingWayName;
            }
            // The owner map is stored with its current keys, which readLocalData does not reuse.
            if (ownerMap != null && ownerMap.size() != 0) {
                localBean.owners = ownerMap;
            }
            String localData = new Gson().toJson(localBean);
            if (!TextUtils.isEmpty(localData)) {
                SharedPreferencesUtils.put(localDataKey, localData);
            }
        }
    }


    private boolean isRent() {
        // RENT, COMPANY_RENTED and OUTSIDE_RENTED count as rent-side states.
        return TextUtils.equals("RENT", houseState) || TextUtils.equals("COMPANY_RENTED", houseState) || TextUtils.equals("OUTSIDE_RENTED", houseState);
    }


    private boolean isSale() {
        // SALE, COMPANY_SALED and OUTSIDE_SALED count as sale-side states.
        return TextUtils.equals("SALE", houseState) || TextUtils.equals("COMPANY_SALED", houseState) || TextUtils.equals("OUTSIDE_SALED", houseState);
    }


    private boolean isRentSale() {
        // Only RENT_SALE counts as both sides; it is not matched by isRent or isSale.
        return TextUtils.equals("RENT_SALE", houseState);
    }


    private boolean isData() {
        // Only DATA counts as a data-only record.
        return TextUtils.equals("DATA", houseState);
    }


    private boolean isCompanyRented() {
        // Checks the house's original state from houseBean, not the current houseState, so these
        // two stay fixed while the user changes the state.
        return houseBean != null && houseBean.houseStateDto != null && TextUtils.equals(HouseState.COMPANY_RENTED.name(), houseBean.houseStateDto.id);
    }


    private boolean isCompanySaled() {
        return houseBean != null && houseBean.houseStateDto != null && TextUtils.equals(HouseState.COMPANY_SALED.name(), houseBean.houseStateDto.id);
    }
}
