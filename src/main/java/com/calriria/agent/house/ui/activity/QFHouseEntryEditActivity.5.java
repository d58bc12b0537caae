package com.calriria.agent.house.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.FacilityBean;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.EasyToastUtil;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.widget.CommonGroupTextView;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HouseEditOptionBean;
import com.calriria.agent.house.bean.PropertyTypeBean;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.ui.activity.QFServiceListSelectOneActivity;
import com.calriria.agent.service.ui.activity.QFServiceSelectPersonActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Edit screen for a house entry. Each field opens a wheel picker or a child activity; results
 * return through distinct request codes (102 to 111), so a new launch needs a code not already
 * used here.
 */
public class QFHouseEntryEditActivity extends BaseActivity implements View.OnClickListener {

    private CommonGroupTextView cgtvHouseState;
    private CommonGroupTextView cgtvDecoration;
    private CommonGroupTextView cgtvHouseHeating;
    private CommonGroupTextView cgtvGarden;
    private CommonGroupTextView cgtvUsetype;
    private CommonGroupTextView cgtvBuildingLocation;
    private CommonGroupTextView cgtvRoomPattern;
    private CommonGroupTextView cgtvPropertyState;
    private CommonGroupTextView cgtvPropertyTime;
    private CommonGroupTextView cgtvUnique;
    private CommonGroupTextView cgtvLivingStatus;
    private CommonGroupTextView cgtvCommonProperty;
    private CommonGroupTextView cgtvPrimaryDegree;
    private CommonGroupTextView cgtvMiddleDegree;
    private CommonGroupTextView cgtvLease;
    private CommonGroupTextView cgtvOwnerSource;
    int kitchen, bathRoom, bedRoom, livingRoom;//户型单字段
    ArrayList<HouseEditOptionBean.CountryEnumBean> countryList;//联系方式字典
    ArrayList<CommonModelWrapper.CommonModel> relationList;//业主关系字典
    ArrayList<FacilityBean> facilityList;//配套设施
    ArrayList<CommonModelWrapper.CommonModel> propertyStatusList;//产权状态
    ArrayList<CommonModelWrapper.CommonModel> propertyTimeList;//产权年限
    ArrayList<CommonModelWrapper.CommonModel> uniqueList;//是否唯一
    ArrayList<CommonModelWrapper.CommonModel> livingStatusList;//居住状态
    ArrayList<CommonModelWrapper.CommonModel> commonPropertyList;//是否共有产权
    ArrayList<CommonModelWrapper.CommonModel> leaseList;//租赁采集
    ArrayList<CommonModelWrapper.CommonModel> degreeList;//学位采集
    ArrayList<CommonModelWrapper.CommonModel> patternList;//户型数据
    ArrayList<CommonModelWrapper.CommonModel> listingWayList;//盘源渠道采集
    String commonProperty, lease, middleDegree, primaryDegree, listingWay;//已选字段id
    String houseState, direction, heating, decoration, livingStatus;//状态采集字段
    String propertyState;//产权状态字段
    ArrayList<FacilityBean> selectedFacilityList;//已选配套设施
    int index;

    String propertyType;//用途
    String roomPattern;
    ArrayList<CommonModelWrapper.CommonModel> statusList;//状态字典
    ArrayList<CommonModelWrapper.CommonModel> decorationList;//装修字典
    ArrayList<CommonModelWrapper.CommonModel> heatingList;//采暖字典
    ArrayList<CommonModelWrapper.CommonModel> directionList;//朝向字典
    ArrayList<String> yearList, monthList;//年月列表
    String unique;//是否唯一字段采集
    boolean isTwoYear, isNoTwoYear, isFiveYear;//持证人情况字段
    boolean isUnique, isNoUnique;//唯一情况字段
    ArrayList<PropertyTypeBean> propertyTypeList;//用途数据
    String necessaryData;//用途特殊数据必须字段
    HashMap<Integer, HouseEditOptionBean.HouseBean.OwnersBean> ownerMap;//业主map
    int maxOwnerCount;//最大登记业主数量
    String buildingId;//楼栋id

    //采集类型枚举
    enum WheelPickerEnum {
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
        int id = v.getId();
        if (id == R.id.cgtv_house_state) {
            showWheelPickerAndGetData(WheelPickerEnum.STATUS, statusList, getPreData(houseState, statusList),
                    cgtvHouseState);
        } else if (id == R.id.cgtv_house_estate) {
            ARouter.getInstance().build("/search/singleEstate").navigation(this, 107);
        } else if (id == R.id.cgtv_usetype) {//选择用途
            // The field still shows its placeholder text until an estate is picked, so the
            // placeholder is compared literally; changing the label text in the layout would
            // disable this guard.
            if (TextUtils.equals("小区",cgtvGarden.getData())){
                EasyToastUtil.showLong(this,getResources().getString(R.string.house_please_select_estate));
                return;
            }
            getPropertyByGarden();//根据小区获取物业用途信息
        } else if (id == R.id.cgtv_building_location) {
            // Same placeholder check: building location depends on a chosen use type.
            if (TextUtils.equals("用途",cgtvUsetype.getData())){
                EasyToastUtil.showLong(this,getResources().getString(R.string.house_please_select_usetype));
                return;
            }
            getBuildings();
        } else if (id == R.id.cgtv_room_number) {
            // Room numbers are only offered once a building is chosen, because buildingId is
            // passed below.
            if (TextUtils.equals("座落",cgtvBuildingLocation.getData())){
                EasyToastUtil.showLong(this,getResources().getString(R.string.house_please_select_building_location));
                return;
            }
            //选择房号,传递物业信息
            calcRoomNumberInput(propertyType, propertyTypeList);
            Map<String, Serializable> params1 = new HashMap<>();
            params1.put(ExtraConstant.STRING_KEY, buildingId);//楼栋id
            params1.put(ExtraConstant.STRING_KEY1, necessaryData);//户型必备字段
            params1.put(ExtraConstant.STRING_KEY2, propertyType);//用途
            SystemUtil.gotoActivityForResult(this, QFHouseSelectRoomNumberActivity.class, false, params1, 108);
        } else if (id == R.id.cgtv_house_type) {//户型
            // This can replace patternList, so it must run before the empty check that decides
            // between the four-wheel picker and the list picker.
            calcRoomNumberInput(propertyType, propertyTypeList);
            int pre = 0;
            // Without pattern data the layout is built from four counts: rooms 1 to 30, halls and
            // kitchens 0 to 9, bathrooms 0 to 30. Preselection uses the current counts, so a
            // bedRoom of 0 gives "0房", which is not in the room list.
            if (patternList == null || patternList.isEmpty()) {
                //户型数据不存在则采集「几房」「几厅」「几厨」「几卫」
                ArrayList<String> roomList = new ArrayList<>();
                ArrayList<String> hallList = new ArrayList<>();
                ArrayList<String> kitchenList = new ArrayList<>();
                ArrayList<String> bathRoomList = new ArrayList<>();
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
                // Defaults to the first entry (index 0) when roomPattern is empty or matches no
                // id.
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
                SystemUtil.gotoActivityForResult(this, QFServiceListSelectOneActivity.class, false, params, 109);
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
            // Preselect index stays 0 when direction is unset or not found, so the first direction
            // is highlighted.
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
            SystemUtil.gotoActivityForResult(this, QFServiceListSelectOneActivity.class, false, params, 102);
        } else if (id == R.id.cgtv_house_facilit) {
            //必须有源数据
            if (facilityList == null || facilityList.isEmpty()) {
                return;
            }
            //配套设施
            Map<String, Serializable> params3 = new HashMap<>();
            params3.put(ExtraConstant.LIST_KEY, facilityList);
            params3.put(ExtraConstant.LIST_KEY1, selectedFacilityList);
            SystemUtil.gotoActivityForResult(this, QFHouseSelectMultipleActivity.class, false, params3, 103);
        } else if (id == R.id.cgtv_sale_house_entry_people) {
            //选择员工
            SystemUtil.gotoActivityForResult(this, QFServiceSelectPersonActivity.class, false, null, 110);
        } else if (id == R.id.cgtv_rent_house_entry_people) {
            SystemUtil.gotoActivityForResult(this, QFServiceSelectPersonActivity.class, false, null, 111);
        } else if (id == R.id.cgtv_property_state) {
            showWheelPickerAndGetData(WheelPickerEnum.PROPERTY, propertyStatusList, getPreData(propertyState, propertyStatusList),
                    cgtvPropertyState);
        } else if (id == R.id.cgtv_attribute) {
            //跳转持证人情况界面
            Map<String, Serializable> params = new HashMap<>();
            params.put("twoYear", isTwoYear);
            params.put("noTwoYear", isNoTwoYear);
            params.put("fiveYear", isFiveYear);
            params.put("unique", isUnique);
            params.put("noUnique", isNoUnique);
            SystemUtil.gotoActivityForResult(this, QFHouseProperty.class, false, params, 104);
        } else if (id == R.id.cgtv_property_time) {
            // An empty string always yields no preselection, so the property years picker never
            // restores an earlier choice.
            showWheelPickerAndGetData(WheelPickerEnum.PROPERTYTIME, propertyTimeList, getPreData("", propertyTimeList)
                    , cgtvPropertyTime);
        } else if (id == R.id.cgtv_unique) {
            // The list is rebuilt on every tap; its ids "YES" and "NO" are what unique must hold
            // for the current choice to be preselected.
            uniqueList = new ArrayList<>();
            uniqueList.add(new CommonModelWrapper.CommonModel("YES", "唯一"));
            uniqueList.add(new CommonModelWrapper.CommonModel("NO", "不唯一"));
            showWheelPickerAndGetData(WheelPickerEnum.UNIQUE, uniqueList, getPreData(unique, uniqueList),
                    cgtvUnique);
        } else if (id == R.id.cgtv_living_status) {
            showWheelPickerAndGetData(WheelPickerEnum.LIVINGSTATUS, livingStatusList, getPreData(livingStatus, livingStatusList),
                    cgtvLivingStatus);
        } else if (id == R.id.cgtv_common_property) {
            // Rebuilt on every tap, like the unique list; commonProperty is matched against "YES"
            // or "NO".
            commonPropertyList = new ArrayList<>();
            commonPropertyList.add(new CommonModelWrapper.CommonModel("YES", "是"));
            commonPropertyList.add(new CommonModelWrapper.CommonModel("NO", "否"));
            showWheelPickerAndGetData(WheelPickerEnum.COMMONPROPERTY, commonPropertyList, getPreData(commonProperty, commonPropertyList),
                    cgtvCommonProperty);
        } else if (id == R.id.cgtv_primary_degree) {
            // Primary and middle school degree share one dictionary but keep separate selected
            // ids.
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
                // The string resource must hold one integer format specifier for maxOwnerCount.
                ToastHelper.ToastLg(String.format(getResources().getString(R.string.house_max_owner_mobile_tel),
                        maxOwnerCount), this);
                return;
            }
            Map<String, Serializable> params5 = new HashMap<>();
            params5.put(ExtraConstant.LIST_KEY, countryList);
            params5.put(ExtraConstant.LIST_KEY1, relationList);
            SystemUtil.gotoActivityForResult(this, QFHouseAddOwnerContactActivity.class, false, params5, 105);
        } else if (id == R.id.btn_save) {
            // Saving happens only after check() passes.
            if (check()) {
                doSave();
            }
        }
    }

    //获取已选中数据
    private String getPreData(String pre, ArrayList<CommonModelWrapper.CommonModel> data) {
        String newData = null;
        if (!TextUtils.isEmpty(pre) && data != null && !data.isEmpty()) {
            for (CommonModelWrapper.CommonModel commonModel : data) {
                // There is no break here, so when ids repeat the name of the last matching entry
                // is returned. A null result means nothing was selected before.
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
        // An empty id returns early; a non-empty id currently does nothing more either.
        if (TextUtils.isEmpty(propertyId)) {
            return;
        }
    }

    /**
     * 根据用途计算房号必备字段和户型数据
     */
    private void calcRoomNumberInput(String propertyType, List<PropertyTypeBean> list) {
        // With no property type or no type list, necessaryData and patternList keep their earlier
        // values, which may be stale from a previous selection.
        if (TextUtils.isEmpty(propertyType) || ArrayUtils.isEmpty(list)) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            PropertyTypeBean item = list.get(i);
            // Items without menus are skipped, so their pattern list can never become the active
            // room pattern data.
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
        // Years run from 1950 through the current year inclusive, so in 2024 the list has 75
        // entries; it grows by one each new year.
        for (int i = 1950; i <= yearNow; i++) {
            yearList.add(String.valueOf(i));
        }

        //12月
        for (int i = 1; i <= 12; i++) {
            monthList.add(String.valueOf(i));
        }
    }
}
