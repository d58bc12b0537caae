package com.calriria.agent.house.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calriria.agent.common.model.FacilityBean;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.widget.CommonGroupInputView;
import com.calriria.agent.common.widget.CommonGroupTextView;
import com.calriria.agent.house.bean.HouseEditOptionBean;
import com.calriria.agent.house.bean.HouseEntryLocalBean;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.service.qenum.HouseState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QFHouseEntryEditActivity extends BaseActivity implements View.OnClickListener {
    int bathRoom;
    String buildingId;
    String buildingName;
    private CommonGroupInputView cgivArea;
    private CommonGroupInputView cgivDebtBank;
    private CommonGroupInputView cgivMortgageDebt;
    private CommonGroupInputView cgivRentPrice;
    private CommonGroupTextView cgtvRoomPattern;
    private CommonGroupTextView cgtvUnique;
    String city;
    String commonProperty;
    String commonPropertyName;
    String debtBank;
    String decoration;
    String decorationName;
    String direction;
    String directionName;
    private EditText etSaleContent;
    StringBuilder facility;
    StringBuilder facilityName;
    String floorId;
    String floorName;
    String gardenId;
    String gardenName;
    String gardenProperty;
    String heating;
    String heatingName;
    private HouseDetailBean houseBean;
    HouseEditOptionBean houseEditOption;
    String houseId;
    String houseState;
    String houseStateName;
    boolean isFiveYear;
    boolean isHouseEntry;
    boolean isNoFiveYear;
    boolean isNoTwoYear;
    boolean isNoUnique;
    boolean isSelectDataRoom;
    boolean isTwoYear;
    boolean isUnique;
    int kitchen;
    String listingWay;
    String listingWayName;
    int livingRoom;
    String livingStatus;
    String livingStatusName;
    private String local_data;
    String middleDegree;
    String mortgageDebt;
    String necessaryData;
    String primaryDegree;
    String propertyState;
    String propertyStateName;
    String propertyType;
    String propertyTypeName;
    String rentalReceiveId;
    String rentalReceiveName;
    String roomId;
    String roomNumber;
    String roomPattern;
    String roomPatternName;
    String saleReceiveId;
    String saleReceiveName;
    ArrayList<FacilityBean> selectedFacilityList;
    String unique;
    String uniqueName;
    int bedRoom;
    String saleReceiveType;
    String rentReceiveType;
    HashMap<Integer, HouseEditOptionBean.HouseBean.OwnersBean> ownerMap;

    /**
     * 组织参数
     */
    private String buildParams() {
        Map<String, Object> params = new HashMap<>();
        // For an edit the id comes from the loaded house; when a data room was selected its id
        // replaces it, since the later put overwrites the key.
        if (!isHouseEntry) {
            params.put("houseId", houseBean.id);
        }
        //选择数据房
        if (isSelectDataRoom) {
            params.put("houseId", houseId);
        }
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
        // Sale price and rent are sent only for states that include sale or rent respectively;
        // RENT_SALE sends both.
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
        // For FLOOR data the room pattern id is sent instead of the four room counts; otherwise
        // the counts are always sent, as strings, even when zero.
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
        if ((isRent() || isRentSale()) && facility != null && !TextUtils.isEmpty(facility.toString())) {
            params.put("facility", facility.toString());
        }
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
        // updatedAt from the loaded options is echoed back with the request.
        if (houseEditOption != null && houseEditOption.house != null) {
            params.put("updatedAt", houseEditOption.house.updatedAt);
        }
        if (!TextUtils.isEmpty(propertyState)) {
            params.put("propertyState", propertyState);
        }
        // Unique estate is sent only while its row is visible, so a value left from an earlier
        // property type is not submitted.
        if (cgtvUnique.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(unique)) {
            params.put("uniqueEstate", unique);
        }
        // School degrees are skipped for building or shop property types.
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
        // The value typed in the view takes precedence; the field loaded earlier is only a
        // fallback when the view is empty.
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
            Set<Map.Entry<Integer, HouseEditOptionBean.HouseBean.OwnersBean>> entries = ownerMap.entrySet();
            // Spaces are stripped from every owner's mobile number before sending, e.g. "138 0000
            // 0000" becomes "13800000000". Writing back an existing key during iteration does not
            // change the map's structure.
            for (Map.Entry<Integer, HouseEditOptionBean.HouseBean.OwnersBean> entry : entries) {
                Integer key = entry.getKey();
                HouseEditOptionBean.HouseBean.OwnersBean value = entry.getValue();
                value.mobileTel = value.mobileTel.replace(" ", "");
                ownerMap.put(key, value);
            }
            // The map's values collection is serialized as a JSON array; the integer keys are not
            // sent.
            params.put("owners", ownerMap.values());
        }
        //新旧业主对比列表 看需要删除的业主id
        List<HouseEditOptionBean.HouseBean.OwnersBean> saveList;
        if (ownerMap != null && ownerMap.size() > 0) {
            saveList = new ArrayList<>(ownerMap.values());
        } else {
            saveList = new ArrayList<>();
        }
        List<HouseEditOptionBean.HouseBean.OwnersBean> orginList;
        // Owners loaded with the edit options are the baseline that the current owner map is
        // diffed against.
        if (houseEditOption.house != null && houseEditOption.house.owners != null && !houseEditOption.house.owners.isEmpty()) {
            orginList = houseEditOption.house.owners;
        } else {
            orginList = new ArrayList<>();
        }
        List<String> removeOwnersIds = new ArrayList<>();
        // An empty save list means every owner loaded from the server is sent for removal.
        if (saveList.size() == 0) {
            for (HouseEditOptionBean.HouseBean.OwnersBean owner : orginList) {
                removeOwnersIds.add(owner.id);
            }
        } else {
            // Otherwise an original owner is removed only when no saved owner has the same id;
            // owners compared by id alone, so edits to a kept owner do not mark it for removal.
            for (HouseEditOptionBean.HouseBean.OwnersBean owners : orginList) {
                if (!isFindinOwnerList(owners, saveList)) {
                    removeOwnersIds.add(owners.id);
                }
            }
        }
        if (removeOwnersIds.size() > 0) {
            params.put("removeOwnersIds", removeOwnersIds);
        }
        // HTML escaping is disabled so characters such as "<", ">" and "=" reach the server
        // unescaped.
        return new GsonBuilder().disableHtmlEscaping().create().toJson(params);
    }

    /**
     * 判断owner在不在列表里
     */
    private boolean isFindinOwnerList(HouseEditOptionBean.HouseBean.OwnersBean owner, List<HouseEditOptionBean.HouseBean.OwnersBean> ownersList) {
        // Returns false for a null or empty list; otherwise true when any entry has the same id,
        // compared with TextUtils.equals so two null ids match.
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
        // True when the stored state is DATA, OUTSIDE_RENTED, OUTSIDE_SALED, COMPANY_RENTED or
        // COMPANY_SALED and the chosen state is SALE or RENT_SALE, or when the stored state is
        // RENT and the chosen state is SALE or RENT_SALE. && binds tighter than ||, so the two
        // groups are evaluated separately without extra parentheses.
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
        // The draft is cached after the superclass handles back; the activity's fields are still
        // readable at that point.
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
                // Room counts are cached only when the room-pattern view no longer shows the
                // literal "户型", i.e. after a pattern was picked.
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
            // Facilities and rental receiver are cached only for rent or rent-sale states; sale
            // receiver only for sale or rent-sale.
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
            // The certificate and unique flags are always cached, including false, so a restored
            // draft clears earlier choices.
            localBean.isTwoYear = isTwoYear;
            localBean.isNoTwoYear = isNoTwoYear;
            localBean.isFiveYear = isFiveYear;
            localBean.isNoFiveYear = isNoFiveYear;
            localBean.isUnique = isUnique;
            localBean.isNoUnique = isNoUnique;
            // Mortgage fields are cached from the views only, not from the loaded fallbacks used
            // in buildParams.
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
            if (ownerMap != null && ownerMap.size() != 0) {
                // The whole map is cached with its integer keys, unlike the request which sends
                // only the values.
                localBean.owners = ownerMap;
            }
            String localData = new Gson().toJson(localBean);
            if (!TextUtils.isEmpty(localData)) {
                SharedPreferencesUtils.put(local_data, localData);
            }
        }
    }

    /**
     * Rent-type states: RENT and the rented outcomes COMPANY_RENTED and OUTSIDE_RENTED.
     */
    private boolean isRent() {
        return TextUtils.equals("RENT", houseState) || TextUtils.equals("COMPANY_RENTED", houseState) || TextUtils.equals("OUTSIDE_RENTED", houseState);
    }

    /**
     * Sale-type states: SALE and the sold outcomes COMPANY_SALED and OUTSIDE_SALED. RENT_SALE is
     * checked separately by isRentSale.
     */
    private boolean isSale() {
        return TextUtils.equals("SALE", houseState) || TextUtils.equals("COMPANY_SALED", houseState) || TextUtils.equals("OUTSIDE_SALED", houseState);
    }

    private boolean isRentSale() {
        return TextUtils.equals("RENT_SALE", houseState);
    }

    private boolean isData() {
        return TextUtils.equals("DATA", houseState);
    }

    /**
     * These check the state loaded with the house, not the state currently selected; both return
     * false while the house or its state is null.
     */
    private boolean isCompanyRented() {
        return houseBean != null && houseBean.houseStateDto != null && TextUtils.equals(HouseState.COMPANY_RENTED.name(), houseBean.houseStateDto.id);
    }

    private boolean isCompanySaled() {
        return houseBean != null && houseBean.houseStateDto != null && TextUtils.equals(HouseState.COMPANY_SALED.name(), houseBean.houseStateDto.id);
    }

    /**
     * Identifies which option list a wheel picker is showing.
     */
    enum WheelPickerEnum {
        STATUS, DECORATION, HEATING, PROPERTY, PROPERTYTIME, UNIQUE, LIVINGSTATUS, COMMONPROPERTY, LEASE, SOURCE, PRIMARYDEGREE, MIDDLEDEGREE

    }
}
