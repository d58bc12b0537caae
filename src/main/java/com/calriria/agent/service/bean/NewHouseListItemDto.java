/*
 * Serializable data row for a list of new-house projects, with fields only and no behaviour. Most
 * values are Strings. Some are boxed Booleans, so null (absent) differs from false. Others are
 * typed Object or List<?>, so the class fixes no shape for them. The nested PlanCommissionBean
 * holds one commission plan and is also Serializable, so it serializes along with its parent.
 */
package com.calriria.agent.service.bean;

import java.io.Serializable;
import java.util.List;

public class NewHouseListItemDto implements Serializable {
    /**
     * Stored as a String, as latitude is; nothing in this class parses either one.
     */
    public String Stringitude;
    public List<String> labelTypes;
    public String commissionSchemes;
    public boolean isChecked;
    public String latitude;
    public String cuName;
    public String decorationStatus;
    public String decorationStatusDesc;
    public String cityId;
    public String cityName;
    public String pictureUrl;
    public String projectType;
    public String regionId;
    public String regionName;
    public String houseStatus;
    public String registerName;
    public String sellAddress;
    public String companyId;
    public String id;
    public String location;
    public String propertyTypes;
    public String houseCartId;
    public String openDate;
    public String mustSee;
    public String layouts;
    public String distributionStartDate;
    public String distributionEndDate;
    public String expandId;
    public String expandName;
    public String sellStatusDesc;
    public String totalNum;
    public String sellStatus;

    public String layoutsDesc;
    public String recommend;
    public String whetherMain;
    public String contacters;
    public String keyword;

    public String address;
    public String totalPriceDesc;
    public String planId;
    public String unitPriceDesc;
    public String areaId;
    public String areaName;
    public String avgPrice;
    public String buildArea;
    public String cityCode;
    public String promote;
    public String minPrice;
    public  String gardenOrder;
    /**
     * A boxed Boolean can be null, and unboxing it in a condition would throw;
     * Boolean.TRUE.equals(showCommission) treats null as false.
     */
    public Boolean showCommission;
    public String allCommissionsAreVisible;
    public String realEstateVisible;
    public Boolean outreachVisible;
    public String minRetio;
    public String maxRetio;
    public String whetherExtension;
    public List<String> layoutsBedroomNum;
    public String cash;
    public String maxPrice;
    public String extensionContent;
    public String aliasName;
    /**
     * Declared as Object, so callers must check the type before casting. Java serialization of the
     * whole row also needs the value held here to be serializable.
     */
    public Object cartBizType;
    public String maxLayoutArea;
    public String extensionPhotoUrl;
    /**
     * Wildcard list with unknown element types, so elements can only be read as Object.
     */
    public List<?> tagNames;
    public String cuid;
    public String mainStartTime;
    public String mainEndTime;
    public String onSaleNum;
    public PlanCommissionBean planCommission;

    /**
     * Boxed for the same reason as showCommission: null means no value was given.
     */
    public Boolean existsVR;
    public Boolean existsVideo;
    public Object latestReportingTime;
    public Object distance;
    public Object latestSharingTime;
    public Object liveDate;

    public List<String> supplementaryUse;
    public List<?> tags;
    public String shareStatus;
    public String requiredTime;
    public String releaseTime;
    public String gardenId;
    public String subPropertyTypeStr;
    public String minLayoutArea;
    public String fixed;
    public String liveStatus;

    /**
     * Keeps amounts and the effect period as Strings, while
     * NewHouseViewBean.PlanCommissionListBean holds the same kinds of values as doubles and longs.
     */
    public static class PlanCommissionBean implements Serializable{
        public String commissionId;
        public String programDescription;
        public String effectPeridFrom;
        public String effectPeridTo;
        public String retioMoney;
        public String cashMoney;
        public String fixedMoney;
        public String cashMoneyUnit;
        public String visible;
        public String planId;
        public String companyId;
        public String contractId;
        public String cuid;
        public Object status;
    }

}
