/*
 * Serializable model of a garden record: names and pinyin, address and area ids, facility and
 * price figures, coordinates, house counts and a focus flag.
 */
package com.calriria.agent.house.bean;

import java.io.Serializable;

public class GardenBean implements Serializable {

    public String id;
    public String name;
    public String registerName;
    public String simplePinyin;
    public String fullPinyin;
    public String address;

    public String cityAreaId;
    public String cityAreaName;
    public String businessName;
    public String coverUrl;
    public String gardenFacility;
    public String gardenLightSpot;
    /**
     * The boxed Double and Integer fields stay null when a value is absent, so they need a null
     * check before unboxing. Longitude and latitude below are primitives and read 0.0 instead.
     */
    public Double gardenArea;
    public Double plotRatio;
    public Double greenRatio;
    public String propertyCharge;
    public Integer carportNumber;
    public String completionDate;


    public String developer;
    public String propertyCompany;
    public Integer buildingQuantity;
    public Integer roomQuantity;

    public String managementTel;
    public String managementAddress;
    public String stopCharge;
    public String geographicAreaId;
    public String regionId;

    public String disposalDate;

    public Double valtavanPrice;
    public String geographyAreaName;
    public String underGroundStopCharge;
    public String currentMonth;

    public double longitude;
    public double latitude;


    public String propertyTypes;
    public String city;
    public String regionName;
    public Integer saleHouseCount;
    public Integer rentHouseCount;
    public String searchFiled;
    /**
     * focus is primitive, so it defaults to false when unset.
     */
    public boolean focus;

    public Double yearRate;
    public Double monthRate;
}
