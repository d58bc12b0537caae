/*
 * Represents one garden view-history entry. It carries the entry's own id, creator and source, the
 * garden both as gardenId and as a nested GardenDtoBean snapshot, and an isSelected flag. The
 * Javadoc samples show the expected JSON shape. GardenDtoBean is a separate, primitive-typed copy
 * of garden data rather than a reuse of GardenBean.
 */
package com.calriria.agent.house.bean;

import java.io.Serializable;

public class GardenViewHistoryBean implements Serializable {


    /**
     * brokerSource : SELF_BUILT
     * gardenDto : {"buildingQuantity":0,"carportNumber":0,"coverUrl":"string","currentMonth":"string","developer":"string","geographeAreaId":"string","id":"string","longitude":0,"name":"string","propertyCharge":"string","regionId":"string","greenRatio":0,"disposalDate":"string","rentHouseCount":0,"totalArea":0,"managementTel":"string","underGroundStopCharge":"string","gardenArea":0,"searchFiled":"string","roomQuantity":0,"propertyCompany":"string","address":"string","registerName":"string","simplePinyin":"string","cityAreaId":"string","monthRate":0,"valtavanPrice":0,"geographyAreaName":"string","stopCharge":"string","saleHouseCount":0,"businessName":"string","plotRatio":0,"valtavanAvgPrice":0,"managementAddress":"string","shopQuantity":0,"completionDate":"string","propertyTypes":"string","yearRate":0,"creatorId":"string","gardenFacility":"string","latitude":0,"brokerSource":"string","gardenLightSpot":"string"}
     * gardenId : 18081618364600000001
     * creatorId : U020
     * id : 18081618364600000002
     */


    public String brokerSource;
    public GardenDtoBean gardenDto;
    /**
     * The sample gives gardenId and id different values, so the two are not interchangeable.
     */
    public String gardenId;
    public String creatorId;
    public String id;
    /**
     * isSelected does not appear in the sample JSON. It defaults to false and changes only when
     * code assigns it.
     */
    public boolean isSelected;


    /**
     * Unlike GardenBean, every number here is a primitive int or double, so a missing key reads as
     * 0 and cannot be told apart from a real zero. The outer sample also lists totalArea,
     * shopQuantity, creatorId and brokerSource, and this class has no field for any of them.
     */
    public static class GardenDtoBean implements Serializable {
        /**
         * buildingQuantity : 0
         * carportNumber : 0
         * coverUrl : string
         * currentMonth : string
         * developer : string
         * geographeAreaId : string
         * id : string
         * longitude : 0
         * name : string
         * propertyCharge : string
         * regionId : string
         * greenRatio : 0
         * disposalDate : string
         * rentHouseCount : 0
         * managementTel : string
         * underGroundStopCharge : string
         * gardenArea : 0
         * searchFiled : string
         * roomQuantity : 0
         * propertyCompany : string
         * address : string
         * registerName : string
         * simplePinyin : string
         * cityAreaId : string
         * monthRate : 0
         * valtavanPrice : 0
         * geographyAreaName : string
         * stopCharge : string
         * saleHouseCount : 0
         * businessName : string
         * plotRatio : 0
         * valtavanAvgPrice : 0
         * managementAddress : string
         * completionDate : string
         * propertyTypes : string
         * yearRate : 0
         * gardenFacility : string
         * latitude : 0
         * gardenLightSpot : string
         */

        public int buildingQuantity;
        public int carportNumber;
        public String coverUrl;
        public String currentMonth;
        public String developer;
        /**
         * This field is spelled geographeAreaId, matching the sample key, whereas GardenBean uses
         * geographicAreaId.
         */
        public String geographeAreaId;
        public String id;
        public double longitude;
        public String name;
        public String propertyCharge;
        public String regionId;
        public double greenRatio;
        public String disposalDate;
        public int rentHouseCount;
        public String managementTel;
        public String underGroundStopCharge;
        public double gardenArea;
        public String searchFiled;
        public int roomQuantity;
        public String propertyCompany;
        public String address;
        public String registerName;
        public String simplePinyin;
        public String cityAreaId;
        public double monthRate;
        public double valtavanPrice;
        public String geographyAreaName;
        public String stopCharge;
        public int saleHouseCount;
        public String businessName;
        public double plotRatio;
        /**
         * valtavanAvgPrice is a separate field from valtavanPrice, and nothing here relates the
         * two.
         */
        public double valtavanAvgPrice;
        public String managementAddress;
        public String completionDate;
        public String propertyTypes;
        public double yearRate;
        public String gardenFacility;
        public double latitude;
        public String gardenLightSpot;
    }
}
