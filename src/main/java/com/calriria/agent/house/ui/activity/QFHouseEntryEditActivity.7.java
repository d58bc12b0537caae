package com.calriria.agent.house.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.FacilityBean;
import com.calriria.agent.common.wheel.WheelFourPickerDialogFragment;
import com.calriria.agent.common.widget.CommonGroupTextView;
import com.calriria.agent.house.bean.FloorBean;
import com.calriria.agent.house.bean.HouseEditOptionBean;
import com.calriria.agent.house.bean.PropertyTypeBean;
import com.calriria.agent.house.bean.RoomInfoBean;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.BuildingBean;
import com.calriria.agent.service.bean.NearHistoryGardenBean;
import com.calriria.agent.service.bean.OrgPersonBean;
import java.util.ArrayList;

public class QFHouseEntryEditActivity extends BaseActivity implements View.OnClickListener {
    private CommonGroupTextView cgtvGarden;
    private CommonGroupTextView cgtvUsetype;
    private CommonGroupTextView cgtvRoomNumber;
    private CommonGroupTextView cgtvRoomPattern;
    private CommonGroupTextView cgtvDirection;
    private CommonGroupTextView cgtvHouseFacilit;
    private CommonGroupTextView cgtvBuildingLocation;
    private CommonGroupTextView cgtvSaleReceivePeople;
    private CommonGroupTextView cgtvRentReceivePeople;
    private CommonGroupTextView cgtvAttribute;
    private TextView tvValuation;
    String gardenProperty;//含有的物业类型
    String city;//所选择的小区城市
    String roomId;//房源ID
    String necessaryData;
    String roomNumber;//房间号码
    String gardenId;
    String gardenName;

    String houseId;

    String propertyType;
    String propertyTypeName;
    String buildingId;
    String buildingName;

    String roomPattern;
    String roomPatternName;

    String direction;
    String directionName;

    StringBuilder facility;
    StringBuilder facilityName;
    String rentalReceiveId;
    String saleReceiveId;
    String saleReceiveName;
    String floorId;
    String floorName;

    boolean isTwoYear;
    boolean isNoTwoYear;
    boolean isFiveYear;
    boolean isNoFiveYear;
    boolean isUnique;
    boolean isNoUnique;

    ArrayList<FacilityBean> selectedFacilityList;
    int index;

    int bedRoom;
    int livingRoom;
    int kitchen;
    int bathRoom;

    boolean isSelectDataRoom;

    /**
     * Shows the four-column layout picker and, on confirm, stores bedroom, living room, kitchen
     * and bathroom counts and shows the four labels joined, e.g. "3房2厅1厨2卫".
     */
    private void showFourWheelPickerAndGetData(ArrayList list1, ArrayList list2, ArrayList list3, ArrayList list4, String str1, String str2,String str3,String str4, CommonGroupTextView cgtv) {
        WheelFourPickerDialogFragment.newInstance(list1, list2, list3,list4, str1, str2,str3, str4
        ).setOnPickerClickLinstner(new WheelFourPickerDialogFragment.OnThreePickerClickListener() {
            @Override
            public void OnPickerClick(String strPosition1, String strPosition2, String strPosition3,String strPosition4) {
                // Each wheel item is a count followed by its unit character, so stripping the unit
                // leaves the number, e.g. "3房" becomes 3; an item that is not a plain number after
                // the strip makes parseInt throw NumberFormatException.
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

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 107://小区
                    NearHistoryGardenBean.GardenListBean gardenListBean = (NearHistoryGardenBean.GardenListBean) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                    gardenId = gardenListBean.id;
                    gardenName = gardenListBean.name;
                    gardenProperty = gardenListBean.propertyTypes;
                    cgtvGarden.setData(gardenListBean.name);

                    // Clearing propertyType before calling onAfterChooseProperty makes that call
                    // run with null, so the form shows no use type until the user picks one for
                    // the new garden.
                    cgtvUsetype.setData("");
                    propertyType = null;
                    propertyTypeName = null;

                    onAfterChooseProperty(propertyType);
                    // The previous city is kept when the garden carries no city, so an empty value
                    // never overwrites a known one.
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

                    // Valuation depends on the room, and the room has just been cleared, so the
                    // valuation view is hidden until a room is chosen again.
                    tvValuation.setVisibility(View.GONE);
                    break;
                case 100://使用类型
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
                    // When necessaryData is "FLOOR" the layout is a roomPattern code and is
                    // cleared; otherwise it is the four counts, reset to one bedroom and nothing
                    // else, matching the "1房0厅0厨0卫" start.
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
                case 101://栋座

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
                case 109://户型
                    CommonModelWrapper.CommonModel commonModel = (CommonModelWrapper.CommonModel) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                    roomPattern = commonModel.id;
                    roomPatternName = commonModel.name;
                    cgtvRoomPattern.setData(commonModel.getDisplayName());
                    break;
                case 102://朝向
                    CommonModelWrapper.CommonModel commonModel1 = (CommonModelWrapper.CommonModel) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                    cgtvDirection.setData(commonModel1.getDisplayName());
                    direction = commonModel1.id;
                    directionName = commonModel1.name;
                    break;
                case 103://房屋设施
                    selectedFacilityList = (ArrayList<FacilityBean>) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                    // Both builders are recreated on every result, so deselecting everything
                    // leaves empty ids and an empty label, not the earlier selection.
                    facility = new StringBuilder();
                    facilityName = new StringBuilder();
                    if (selectedFacilityList != null && !selectedFacilityList.isEmpty()) {
                        for (int i = 0; i < selectedFacilityList.size(); i++) {
                            // The "全选" entry is a select-all control and not a facility, so it
                            // never reaches the ids or names. Ids are joined with "#" and names
                            // with a space, e.g. ids 3 and 7 become "3#7".
                            if (!TextUtils.equals("全选",selectedFacilityList.get(i).name)){
                                // Checking whether facility is still empty decides whether a
                                // separator is needed, so the joined strings never begin with "#"
                                // or a space.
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
                case 110:
                    OrgPersonBean orgPersonBean = (OrgPersonBean) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                    cgtvSaleReceivePeople.setData(orgPersonBean.aliasName);
                    saleReceiveId = orgPersonBean.id;
                    saleReceiveName = orgPersonBean.aliasName;
                    break;
                case 111:
                    // Only the rental receiver's id is stored; unlike the sale receiver, its name
                    // is kept nowhere except the view.
                    OrgPersonBean orgPersonBean1 = (OrgPersonBean) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                    cgtvRentReceivePeople.setData(orgPersonBean1.aliasName);
                    rentalReceiveId = orgPersonBean1.id;
                    break;
                case 104:
                    isTwoYear = data.getBooleanExtra("twoYear", false);
                    isNoTwoYear = data.getBooleanExtra("noTwoYear", false);
                    isFiveYear = data.getBooleanExtra("fiveYear", false);
                    isNoFiveYear = data.getBooleanExtra("noFiveYear", false);
                    isUnique = data.getBooleanExtra("unique", false);
                    isNoUnique = data.getBooleanExtra("noUnique", false);
                    // Each set flag adds its label with a trailing space, except the last two, so
                    // the text may end in a space; when no flag is set the string is empty and the
                    // field falls back to the "属性" placeholder.
                    String house_property = ((isTwoYear ? "满两年 " : "") + (isNoTwoYear ? "未满两年 " : "") + (isFiveYear ? "满五年 " : "") + (isNoFiveYear ? "未满五年 " : "") + (isUnique ? "唯一房产" : "") + (isNoUnique ? "不唯一房产" : ""));
                    if (!TextUtils.isEmpty(house_property)) {
                        cgtvAttribute.setData(house_property);
                    } else {
                        cgtvAttribute.setDefaultData("属性");
                    }
                    break;
                case 105://添加产权信息
                    HouseEditOptionBean.HouseBean.OwnersBean ownerBean = (HouseEditOptionBean.HouseBean.OwnersBean) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                    addOwner(ownerBean);
                    break;

                case 106://编辑产权信息
                    HouseEditOptionBean.HouseBean.OwnersBean tempOwnerBean = (HouseEditOptionBean.HouseBean.OwnersBean) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                    // Position of the owner being edited, defaulting to 0 when the extra is
                    // absent. This local hides the index field.
                    int index = data.getIntExtra(ExtraConstant.INT_KEY,0);
                    editOwner(tempOwnerBean,index);
                    break;

            }
        }
        // 房号选择：100 已有房间，101 已有房源，102 仅楼层
        if (requestCode == 108) {
            if (resultCode == 100) {
                isSelectDataRoom = false;
                RoomInfoBean roomInfoBean = (RoomInfoBean) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                cgtvRoomNumber.setData(roomInfoBean.roomNumber);
                floorId = roomInfoBean.floorId;
                floorName = roomInfoBean.floorName;
                roomId = roomInfoBean.id;
                roomNumber = roomInfoBean.roomNumber;
                setDataByRoomNumber(roomInfoBean);
            } else if (resultCode == 101) {
                isSelectDataRoom = true;
                HouseEditOptionBean houseEditOption = (HouseEditOptionBean) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);

                // This local hides the roomNumber field, hence the explicit this.roomNumber below.
                String roomNumber = data.getStringExtra(ExtraConstant.STRING_KEY);
                cgtvRoomNumber.setData(roomNumber);

                // The house part of the result may be null; each id then becomes null instead of
                // throwing, though SetDataHouse still receives the whole option object.
                this.houseId = houseEditOption.house != null ? houseEditOption.house.id : null;
                this.floorId = houseEditOption.house != null ? houseEditOption.house.floorId : null;
                this.floorName = houseEditOption.house != null ? houseEditOption.house.floorName : null;

                roomId = houseEditOption.house != null ? houseEditOption.house.roomId : null;
                this.roomNumber = roomNumber;
                SetDataHouse(houseEditOption);

            } else if (resultCode == 102) {
                isSelectDataRoom = false;
                // Only a floor was chosen, so roomId keeps whatever value it had before.
                String number = data.getStringExtra(ExtraConstant.STRING_KEY);
                FloorBean floorBean = (FloorBean) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                cgtvRoomNumber.setData(number);
                roomNumber = number;
                floorId = floorBean.id;
                floorName = floorBean.floorName;
            }

        }

    }

}
