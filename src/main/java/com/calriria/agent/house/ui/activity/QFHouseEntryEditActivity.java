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

/**
 * description：抢房录入/编辑
 */
public class QFHouseEntryEditActivity extends BaseActivity implements View.OnClickListener {

    private CommonGroupTextView cgtvHouseState, cgtvGarden, cgtvUsetype, cgtvBuildingLocation, cgtvRoomNumber, cgtvRoomPattern, cgtvDecoration, cgtvHouseHeating, cgtvDirection, cgtvHouseFacilit, cgtvSaleReceivePeople, cgtvRentReceivePeople,
            cgtvPropertyState, cgtvAttribute, cgtvLease, cgtvOwnerSource, cgtvPropertyTime, cgtvUnique, cgtvLivingStatus, cgtvCommonProperty, cgtvPrimaryDegree, cgtvMiddleDegree;
    private TextView tvSaleUnit, tvValuation, tvMoreData, tvSaleRemind;

    private Button btnSave;
    private CommonGroupInputView cgivRentPrice, cgivArea, cgivMortgageDebt, cgivDebtBank, cgivOriginalPrice, cgivValuation;
    private LinearLayout llMore, llAddContact, llOwnerContact, llSalePrice;
    private EditText etSaleContent;
    private String local_data;

    /**
     * Each picker result is told apart by these codes, so every value must stay unique within this
     * activity.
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


    boolean isHouseEntry;
    private HouseDetailBean houseBean;
    private HouseDetailConfig houseConfig;
    String positionFlag;
    private LoadService loadService;

    StringBuilder facility;
    StringBuilder facilityName;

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
     * bedRoom starts at 1 and the other room counts start at 0, giving a default pattern of one
     * bedroom.
     */
    int index, bedRoom = 1, bathRoom, livingRoom, kitchen;
    boolean isNoFiveYear, isNoTwoYear, isFiveYear, isTwoYear, isNoUnique, canSetMainOwner;  //是否5年不唯一,是否2年不唯一,是否5年唯一,是否二年唯一,是否不唯一
    boolean isUnique, isSelectDataRoom;
    ArrayList<FacilityBean> selectedFacilityList;

    ArrayList<CommonModelWrapper.CommonModel> statusList;
    ArrayList<CommonModelWrapper.CommonModel> directionList;
    ArrayList<CommonModelWrapper.CommonModel> patternList; //户型
    ArrayList<CommonModelWrapper.CommonModel> propertyStatusList;
    ArrayList<CommonModelWrapper.CommonModel> livingStatusList;
    ArrayList<PropertyTypeBean> propertyTypeList; //物业类型
    ArrayList<CommonModelWrapper.CommonModel> commonPropertyList; //别墅类型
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
    HouseEditOptionBean houseEditOption;
    /**
     * Views and owner data share the same integer key, so a key added to one map is expected in
     * the other.
     */
    HashMap<Integer, View> ownerViews = new HashMap<>();  //业主联系人
    HashMap<Integer, HouseEditOptionBean.HouseBean.OwnersBean> ownerMap = new HashMap<>();  //业主联系人
    /**
     * Upper bound on the owner contacts this form holds.
     */
    int maxOwnerCount = 10;  //业主联系人最大数量  最多联系人10个
    /**
     * Starts switched on.
     */
    boolean maintainSwitch = true; //收房维护的开关


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. getInitData fills isHouseEntry and houseBean, which initView and
        // initData read. initView registers loadService before getOptions runs, so the loading
        // state can wrap the request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_house_entry);
        getInitData();
        initView();
        initData();
        initListener();
        // Runs again from the LoadSir reload callback, so it must tolerate being called more than
        // once.
        getOptions();
    }

    private void getInitData() {
        positionFlag = ServiceComponentUtil.getPositionFlag();
        // The local cache key is per login user, so saved drafts are not shared between accounts
        // on one device.
        local_data = "house_entry_local_data_" + ServiceComponentUtil.getLoginUserId();
        isHouseEntry = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY, false);
        houseBean = (HouseDetailBean) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        houseConfig = (HouseDetailConfig) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY1);
        // city stays null when the passed house or its cityDto is missing.
        if (houseBean != null
                && houseBean.cityDto != null) {
            city = houseBean.cityDto.id;
        }
    }

    private void initView() {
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
        // Plain text input, so the bank name is not held to the numeric keyboard used by the other
        // input rows.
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


        // Only a new entry can pick the estate, use type, building and room number. In edit mode
        // these rows get no listener and initData hides them.
        if (isHouseEntry) {
            //如果是录入房源则开启可以手动选择楼盘类型房号
            cgtvGarden.setOnClickListener(this);
            cgtvUsetype.setOnClickListener(this);
            cgtvBuildingLocation.setOnClickListener(this);
            cgtvRoomNumber.setOnClickListener(this);
        }

        cgtvRoomPattern.setOnClickListener(this);
        cgtvSaleReceivePeople.hideRightArrow();
        // Passing null removes any click handling, so the sale and rent receivers shown here
        // cannot be changed on this screen.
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

        // The sale price field accepts at most 5 characters and the rent price at most 6,
        // including any dot.
        etSaleContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        cgivRentPrice.getEtContent().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        // setFilters replaces the whole filter array. The area field therefore carries only
        // lendFilter, not a length filter.
        cgivArea.getEtContent().setFilters(new InputFilter[]{lendFilter});
        // The bank name is capped at 20 characters.
        cgivDebtBank.getEtContent().setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        EditTextHelper.INSTANCE.limitTwoDecimalPlaces(etSaleContent, cgivRentPrice.getEtContent(), cgivMortgageDebt.getEtContent(), cgivOriginalPrice.getEtContent(), cgivValuation.getEtContent());


        LoadSir loadSir = new LoadSir.Builder()
                .addCallback(new CommonLoadingCallback())
                .build();

        loadService = loadSir.register(findViewById(R.id.ll_content), new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                getOptions();
            }
        });
    }

    private void initData() {
        if (isHouseEntry) {
            // A new entry always starts as a sale. In edit mode houseState stays null here.
            houseState = "SALE";
            houseStateName = "售";
        }


        leaseList = new ArrayList<>();
        leaseList.add(new CommonModelWrapper.CommonModel("YES", "带租约"));
        leaseList.add(new CommonModelWrapper.CommonModel("NO", "不带租约"));

        degreeList = new ArrayList<>();
        // In this list "NO" is the code for occupied and "YES" for not occupied. The codes follow
        // the field's own meaning, not the label order.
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

        propertyTimeList = new ArrayList<>();
        // "-1" is the code for no limit. This is the only entry before options arrive.
        propertyTimeList.add(new CommonModelWrapper.CommonModel("-1", "不限"));
    }

    // 面积输入限制：小数部分长度受限，数值须在 0~5000 之间
    private InputFilter lendFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                // An empty source is a deletion, so it is always let through and the number can
                // always be shortened.
                if ("".equals(source.toString())) return null;
                String dValue = dest.toString();
                // The split is on the text already in the field, not on the typed characters. Only
                // the part after the first dot is measured.
                String[] splitArray = dValue.split("\\.");
                if (splitArray.length > 1) {
                    String dotValue = splitArray[1];
                    // Trimming starts only once the existing fraction is 7 or more characters
                    // long. For example, dest "1.1234567" has a fraction of 7, so diff = 7 + 1 - 7
                    // = 1 and one character is cut from the end of the source.
                    int diff = dotValue.length() + 1 - 7;
                    if (diff > 0) {
                        // The trimmed source is returned without the range check below.
                        return source.subSequence(start, end - diff);
                    }
                }
                // The candidate value assumes the new text goes at the end of the field, so dstart
                // and dend are not used. A value that cannot be parsed, such as a lone ".", throws
                // and ends in the catch, which rejects the input.
                float input = Float.valueOf(dest.toString() + source.toString());
                // Accepted only when isInRange approves the 0 to 5000 bounds; anything else falls
                // through and is dropped.
                if (isInRange(0, 5000, input)) {
                    return null;
                }
            } catch (Exception e) {
            }
            return "";
        }
    };
}
