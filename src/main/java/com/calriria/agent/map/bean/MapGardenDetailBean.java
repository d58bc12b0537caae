/*
 * Holds the detail record of one garden as public fields, serializable as a whole, with many
 * values boxed or untyped.
 */
package com.calriria.agent.map.bean;

import java.io.Serializable;
import java.util.List;

public class MapGardenDetailBean implements Serializable{

    public String id;
    public String currentMonth;
    public String viewId;
    public String coverUrl;
    public String name;
    public String cityId;
    public String city;
    public String regionId;
    public String regionName;
    /**
     * Boxed Doubles, Integers and Booleans here may be null, so unboxing them without a check
     * throws NullPointerException.
     */
    public Double longitude;
    public Double latitude;
    public List<String> propertyTypeNames;
    public Integer carportNumber;
    public Double greenRatio;
    public Double gardenArea;
    public String geographicAreaId;
    public String ownerCuId;
    public String propertyTypes;
    /**
     * Declared as Object, so callers must check the runtime type before treating the value as a
     * number or as text; the same holds for the other Object fields below.
     */
    public Object plotRatio;
    public String searchFiled;
    public String geographyAreaName;
    public String gardenFacility;
    public String address;
    public String gardenLightSpot;
    public String cityAreaId;
    public String businessId;
    public String businessName;
    public String propertyCompany;
    public Object lastUpdateTime;
    public String registerName;
    public String completionDate;
    public String managementAddress;
    public Object rentHouseCount;
    public Object valtavanPrice;
    public Object valtavanAvgPrice;
    public Object saleHouseCount;
    public Object monthRate;
    public Object yearRate;
    public Object buildingQuantity;
    public String managementTel;
    public String underGroundStopCharge;
    public String disposalDate;
    public String developer;
    public String propertyCharge;
    public Object distance;
    public String stopCharge;
    public Integer totalFamilyCount;
    public String fullPinyin;
    public String simplePinyin;
    public Boolean focus;
    public Boolean permission;
    /**
     * A separate list from propertyTypeNames, and it may be filled independently of that list or
     * of the propertyTypes string.
     */
    public List<String> propertyTypeList;
    public String cityAreaName;

}
