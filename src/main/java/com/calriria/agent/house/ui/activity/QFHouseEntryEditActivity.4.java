package com.calriria.agent.house.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import com.google.gson.Gson;
import com.calriria.agent.common.model.FacilityBean;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.widget.CommonGroupInputView;
import com.calriria.agent.common.widget.CommonGroupTextView;
import com.calriria.agent.house.bean.HouseDetailConfig;
import com.calriria.agent.house.bean.HouseEditOptionBean;
import com.calriria.agent.house.bean.HouseEntryLocalBean;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseDetailBean;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class QFHouseEntryEditActivity extends BaseActivity implements View.OnClickListener {
    private EditText etSaleContent;
    private CommonGroupTextView cgtvHouseState;//房源状态
    private CommonGroupInputView cgivRentPrice;//租金
    private CommonGroupInputView cgivArea;//面积
    private CommonGroupTextView cgtvSaleReceivePeople;//售房接收人
    private CommonGroupTextView cgtvRentReceivePeople;//租房接收人
    private CommonGroupTextView cgtvUsetype;//用途
    private CommonGroupTextView cgtvLivingStatus;//现状
    private CommonGroupTextView cgtvRoomNumber;//房间号
    private CommonGroupTextView cgtvDecoration;//装修
    private CommonGroupInputView cgivMortgageDebt;//抵押欠款
    boolean isHouseEntry;
    boolean maintainSwitch;
    private String local_data;
    String houseState, houseStateName, gardenId, gardenName, city, propertyType, propertyTypeName, necessaryData;
    StringBuilder facility, facilityName;
    String buildingId, buildingName, floorId, floorName, roomId, roomNumber;
    String roomPattern, roomPatternName, decoration, decorationName, heating, heatingName, direction, directionName;
    String saleReceiveId, saleReceiveName, rentalReceiveId, rentalReceiveName, propertyState, propertyStateName, unique;
    String uniqueName, livingStatus, livingStatusName, listingWay, listingWayName, debtBank;
    int bedRoom, livingRoom, kitchen, bathRoom;
    ArrayList<FacilityBean> selectedFacilityList;
    private CommonGroupTextView cgtvGarden;//楼盘
    private CommonGroupTextView cgtvUnique;//唯一房产
    private CommonGroupTextView cgtvOwnerSource;//业主信息来源
    private CommonGroupInputView cgivDebtBank;//欠款银行
    String mortgageDebt;
    private HouseDetailConfig houseConfig;
    private CommonGroupTextView cgtvHouseHeating;//供暖方式
    private CommonGroupTextView cgtvDirection;//朝向
    private CommonGroupTextView cgtvPrimaryDegree;//小学学位
    private CommonGroupTextView cgtvMiddleDegree;//中学学位
    private CommonGroupTextView cgtvCommonProperty;
    private CommonGroupTextView cgtvBuildingLocation; //楼栋楼层
    private CommonGroupTextView cgtvHouseFacilit; //设施
    private CommonGroupTextView cgtvRoomPattern; //户型
    private CommonGroupTextView cgtvPropertyTime; //产权时间
    private CommonGroupTextView cgtvPropertyState; //产权类型
    private CommonGroupTextView cgtvAttribute; //属性
    String primaryDegree, middleDegree, commonProperty, commonPropertyName, gardenProperty;
    boolean isTwoYear, isNoTwoYear, isFiveYear, isNoFiveYear, isUnique, isNoUnique;
    HouseEditOptionBean houseEditOption;
    private HouseDetailBean houseBean;

    /**
     * Restores an unsaved new-listing draft from SharedPreferences under the key in local_data.
     * This only runs when isHouseEntry is true. Each field overwrites the current value only when
     * the saved value is non-empty, so empty saved fields keep what is already set.
     */
    private void readLocalData() {
        if (isHouseEntry) {
            String localData = SharedPreferencesUtils.get(local_data, "");
            if (!TextUtils.isEmpty(localData)) {
                try {
                    Gson gson = new Gson();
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
                    // Runs even when the saved use type is empty, so it is called with the current
                    // propertyType value, which may be null.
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
                        // The four counts are copied unconditionally, so a saved draft with no
                        // layout resets them to the int default of 0.
                        bedRoom = localBean.bedRoom;
                        livingRoom = localBean.livingRoom;
                        kitchen = localBean.kitchen;
                        bathRoom = localBean.bathRoom;
                        // All four counts at 0 means no layout was chosen; the field is cleared
                        // instead of showing a zero layout.
                        if (bedRoom == 0 && livingRoom == 0 && kitchen == 0 && bathRoom == 0) {
                            cgtvRoomPattern.setData("");
                        } else {
                            // Builds the layout label from the counts, e.g. 3, 2, 1, 2 gives
                            // "3房2厅1厨2卫".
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
                        // An empty saved list is skipped, so any existing selection stays in
                        // place.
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
                        // Only "RED" hides the mortgage debt and debt bank inputs; any other
                        // non-empty property type shows them.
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
                            // The stored flag is inverted for display: "YES" shows as not
                            // occupied, and any other non-empty value shows as occupied.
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
                        // With no flags set, the placeholder text is shown instead of an empty
                        // value.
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
                    // An empty or missing owner map adds nothing; otherwise addOwner runs once per
                    // entry in the map's own iteration order.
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
            // Runs whether or not a draft existed, so an empty receiver name, whether never saved
            // or blank in the draft, falls back to the default person.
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

    /**
     * Same rule as area editing, with one extra fallback: when those checks fail or there is no
     * config, managerModifyPriceFlag on the edit options still grants access. The non-exclusive
     * branch reads houseBean without a null check.
     */
    public boolean canViewOrEditPrice() {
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
}
