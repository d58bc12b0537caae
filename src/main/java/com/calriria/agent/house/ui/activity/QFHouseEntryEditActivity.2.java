package com.calriria.agent.house.ui.activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.FacilityBean;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.MathUtils;
import com.calriria.agent.common.widget.CommonGroupInputView;
import com.calriria.agent.common.widget.CommonGroupTextView;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HouseDetailConfig;
import com.calriria.agent.house.bean.HouseEditOptionBean;
import com.calriria.agent.house.util.HouseComponetUtil;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ServiceComponentUtil;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Function:房源录入/编辑
 */
public class QFHouseEntryEditActivity extends BaseActivity implements View.OnClickListener {

    private HouseDetailBean houseBean;
    String city;
    /**
     * 楼盘
     */
    String gardenId;
    /**
     * 楼盘名称
     */
    String gardenName;
    /**
     * 使用类型
     */
    String propertyType;
    /**
     * 使用类型名称
     */
    String propertyTypeName;
    /**
     * 楼栋
     */
    String buildingId;
    /**
     * 楼栋
     */
    String buildingName;
    /**
     * 楼层
     */
    String floorId;
    /**
     * 门牌号
     */
    String roomId;
    /**
     * 门牌号
     */
    String roomNumber;
    /**
     * 状态
     */
    String houseState;
    /**
     * 房源状态名称
     */
    String houseStateName;
    /**
     * 户型
     */
    String roomPattern;
    /**
     * 户型名称
     */
    String roomPatternName;
    ArrayList<CommonModelWrapper.CommonModel> patternList;
    ArrayList<CommonModelWrapper.CommonModel> propertyTimeList;

    /**
     * 卧室
     */
    int bedRoom;
    /**
     * 客厅
     */
    int livingRoom;
    /**
     * 厨房
     */
    int kitchen;
    /**
     * 卫生间
     */
    int bathRoom;
    /**
     * 装修
     */
    String decoration;
    /**
     * 装修名称
     */
    String decorationName;
    /**
     * 供暖
     */
    String heating;
    /**
     * 供暖名称
     */
    String heatingName;
    /**
     * 朝向
     */
    String direction;
    /**
     * 朝向名称
     */
    String directionName;
    /**
     * 配套
     */
    StringBuilder facility;

    StringBuilder facilityName;
    /**
     * 售价接待人
     */
    String saleReceiveId;
    String saleReceiveName;
    String saleReceiveType;
    /**
     * 租价接待人
     */
    String rentalReceiveId;
    String rentalReceiveName;
    String rentReceiveType;
    String propertyState;
    String propertyStateName;
    String unique;
    String uniqueName;
    String listingWay;
    String listingWayName;
    String livingStatus;
    String livingStatusName;
    String commonProperty;
    String commonPropertyName;
    String primaryDegree;
    String middleDegree;
    // 房产属性
    /**
     * 满2（5）年
     */
    boolean isFiveYear;
    boolean isNoFiveYear;
    boolean isTwoYear;
    boolean isNoTwoYear;
    /**
     * 唯一房产
     */
    boolean isUnique;
    boolean isNoUnique;

    /**
     * 是否是房源录入
     */
    boolean isHouseEntry;
    boolean maintainSwitch;//房源维护开关

    private HouseDetailConfig houseConfig;
    private CommonGroupInputView cgivMortgageDebt;
    private CommonGroupInputView cgivDebtBank;
    private CommonGroupInputView cgivArea;
    private EditText etSaleContent;
    private CommonGroupTextView cgtvUsetype;//使用类型

    private CommonGroupTextView cgtvGarden;//楼盘
    private CommonGroupTextView cgtvBuildingLocation;//楼栋
    private CommonGroupTextView cgtvRoomNumber;//门牌号

    private CommonGroupTextView cgtvRoomPattern;//房屋户型
    private CommonGroupTextView cgtvOwnerSource;//房东来源
    private CommonGroupTextView cgtvSaleReceivePeople;
    private CommonGroupTextView cgtvRentReceivePeople;
    private CommonGroupTextView cgtvHouseState;//房屋状态
    private CommonGroupTextView cgtvDecoration;//房屋装修
    private CommonGroupTextView cgtvDirection;//房屋朝向
    private CommonGroupTextView cgtvHouseFacilit;//房屋配套
    private CommonGroupTextView cgtvHouseHeating;//房屋供暖

    String debtBank;
    String mortgageDebt;
    private CommonGroupTextView cgtvPrimaryDegree;
    private CommonGroupTextView cgtvMiddleDegree;
    private TextView tvMoreData;
    private LinearLayout llMore;
    private CommonGroupInputView cgivRentPrice;
    private LinearLayout llSalePrice;
    HouseEditOptionBean houseEditOption;
    ArrayList<FacilityBean> selectedFacilityList;

    private CommonGroupTextView cgtvLivingStatus;
    private CommonGroupTextView cgtvCommonProperty;
    int maxOwnerCount;
    private CommonGroupTextView cgtvPropertyState;
    private CommonGroupTextView cgtvPropertyTime;
    private CommonGroupTextView cgtvUnique;
    private CommonGroupTextView cgtvAttribute;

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
                    // Only the exact string "YES" turns the maintenance switch on; null, empty or
                    // any other value leaves it false, which later lets area and price stay
                    // editable.
                    maintainSwitch = TextUtils.equals("YES", adapter.result.maintainSwitch);
                    // Each option the server returns is appended to propertyTimeList, which is
                    // never cleared here, so another run of this request would add the same
                    // options again.
                    if (!ArrayUtils.isEmpty(adapter.result.xYearOptions)) {
                        for (CommonModelWrapper.openHouseConfigBean.XYearOption option : adapter.result
                                .xYearOptions) {
                            propertyTimeList.add(new CommonModelWrapper.CommonModel(option.number, option
                                    .name));
                        }
                    }
                    // setMoreData and limitAreaAndPrice run only after a successful response,
                    // because the switch and owner limit read from it are not known until then. If
                    // the request fails, the fields keep their earlier focus state.
                    setMoreData();
                    limitAreaAndPrice();
                }
            }
        };
        openHouseRequest.execute();

    }

    /**
     * Sets whether the area and sale-price inputs take focus. It acts only when editing an
     * existing house; on entry it changes nothing. Turning off both setFocusable and
     * setFocusableInTouchMode is what stops the field from being typed in.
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
            // When the house config disables sale-price editing with "YES", that wins over both
            // the maintenance switch and the user's price permission.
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

    /**
     * Fills the form from houseBean and houseEditOption when editing. houseBean and
     * houseEditOption must be non-null, because several fields of houseEditOption are read without
     * a null check. The config request starts first but returns later, so limitAreaAndPrice and
     * setMoreData run after everything below has been set.
     */
    private void initEditData() {
        getOpenHouseConfig();
        if (houseBean.houseStateDto != null) {
            houseState = houseBean.houseStateDto.id;
            houseStateName = houseBean.houseStateDto.name;
            // Company-rented houses show only rent-related fields and hide the sale price,
            // receivers and the "more" section. Company-sold houses show the sale price and hide
            // rent and facilities. Any other state falls through to setDataByStatus.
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
            // setEditData runs only when the house state is present. The fields below are filled
            // either way.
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

        // onAfterChooseProperty and calcRoomNumberInput get propertyType even when propertyTypeDto
        // is null, in which case it keeps whatever value it had before.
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
            // A locked room pattern removes the click handler and greys the text, so it cannot be
            // changed. The lock is applied only in the count-based branch.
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
            // facilityName is created only when the list is non-empty, so it stays as it was when
            // the house has no facilities. Names are joined with single spaces and no leading
            // space. Each entry starts unselected.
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
            // The receiver name falls back to the login user's orgName, and then to "", when the
            // server sends none.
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
        if (houseBean.propertyStateDto != null) {
            propertyState = houseBean.propertyStateDto.id;
            propertyStateName = houseBean.propertyStateDto.name;
            cgtvPropertyState.setData(propertyStateName);
            // A "RED" property state hides the mortgage debt and bank inputs. Any other non-null
            // state shows them.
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
        // School-degree fields are filled only for property types that are not building or shop.
        // "YES" shows 未占用, and any other non-empty value shows 已占用.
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

        // xYear maps 4 to not five years, 5 to five years, 2 to two years and 0 to not two years.
        // Any other value, or null, sets no flag and no text. For SHENZHEN the two-year values
        // show a policy notice through setShenzhenPropertyTime instead.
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
        setUniqueByRegDate();

        // Exactly one of isUnique or isNoUnique is set, based only on whether uniqueEstateDto has
        // an id. This happens after setUniqueByRegDate, so the attribute text below always ends
        // with one of the two uniqueness words.
        if (houseBean.uniqueEstateDto != null && !TextUtils.isEmpty(houseBean.uniqueEstateDto.id)) {
            isUnique = true;
        } else {
            isNoUnique = true;
        }
        // The attribute text joins the set flags in a fixed order. For example, two years plus
        // unique gives "满两年 唯一房产". Since one uniqueness flag is always true, the empty branch is
        // reached only if both flags stay false.
        String attribute = (isTwoYear ? "满两年 " : "") + (isNoTwoYear ? "未满两年 " : "") + (isFiveYear ?
                "满五年 " : "") + (isNoFiveYear ? "未满五年 " : "")
                + (isUnique ? "唯一房产" : "") + (isNoUnique ? "不唯一房产" : "");
        if (!TextUtils.isEmpty(attribute)) {
            cgtvAttribute.setData(attribute);
        } else {
            cgtvAttribute.setDefaultData("属性");
        }

        // Mortgage debt is shown only when it is positive. Zero or null leaves both the input and
        // mortgageDebt unset.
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
        // Owners are set only when the list is non-empty, so an empty list leaves the owner
        // section as it is.
        if (houseEditOption.house != null && houseEditOption.house.owners != null && !houseEditOption.house
                .owners.isEmpty()) {
            List<HouseEditOptionBean.HouseBean.OwnersBean> ownerList = houseEditOption.house.owners;
            setOwnerData(ownerList);
        }
    }

}
