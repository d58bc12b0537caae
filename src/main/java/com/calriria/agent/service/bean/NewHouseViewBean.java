/*
 * Serializable detail of one new-house project, with prices, ratios and coordinates as primitives.
 * Three nested lists hold layouts, contacts and commission plans. Primitive fields default to 0
 * when no value is set, so zero cannot be told apart from missing. Fields typed Object accept
 * values of any type. Every nested class is Serializable, so the whole object graph serializes
 * together.
 */
package com.calriria.agent.service.bean;

import java.io.Serializable;
import java.util.List;

public class NewHouseViewBean implements Serializable {
    /**
     * A missing price reads as 0.0, so a real minimum price of 0 looks the same as no value.
     */
    public double minPrice;
    public double minRetio;
    public double maxPrice;
    public double maxRetio;
    public double latitude;
    public double longitude;
    public String id;
    public String cityId;
    public String cityCode;
    public String cityName;
    public String pictureUrl;
    public String projectType;
    public String regionId;
    public String regionName;
    public double avgPrice;
    public double cash;
    /**
     * Held as Object, unlike recommendTypeStr, so code must check its type before use.
     */
    public Object recommendType;
    public long attentionDate;
    public String contacters;
    public String commissionSchemes;
    /**
     * Primitive longs, so an absent date reads as 0; openDate, by contrast, is an Object and can
     * be null.
     */
    public long distributionStartDate;
    public long distributionEndDate;
    public String expandId;
    public String expandName;
    public Object openDate;
    public String sellAddress;
    public String sellStatus;
    public String registerName;
    public String gardenId;
    public String areaId;
    public String areaName;
    public String address;
    public String propertyTypes;
    public String planId;
    public String promote;
    public String layouts;
    public String companyId;
    public String recommendTypeStr;
    /**
     * Selection state kept on the data object, so it is serialized along with the project data.
     */
    public boolean isSelected;
    public List<LayoutListBean> layoutList;
    public List<ContacterListBean> contacterList;
    public List<PlanCommissionListBean> planCommissionList;

    /**
     * One layout row: room counts are ints, so a missing count reads as 0; area and price bounds
     * are numbers; the audit times are Object.
     */
    public static class LayoutListBean implements Serializable {
        public String cuid;
        public Object createTime;
        public String createOperatorId;
        public Object updateTime;
        public String updateOperatorId;
        public String id;
        public String gardenId;
        public String layouttype;
        public String planId;
        public String describe;
        public String popularizeType;
        public String tags;
        public String sellstatus;
        public String sellstatusDesc;
        public int flatnum;
        public int bedroomNum;
        public int livingRoomNum;
        public int bathroomNum;
        public double area;
        public int totalpricefrom;
        public double totalpriceto;
        public double insideArea;
        public String url;
        public String orientation;
        public double downpaymentRatio;
        public String companyId;
    }

    /**
     * createTime is a primitive long, while updateTime is an Object that may be null.
     */
    public static class ContacterListBean implements Serializable {
        public String entityType;
        public String entityTypeStr;
        public long createTime;
        public String createOperatorId;
        public Object updateTime;
        public String updateOperatorId;
        public String id;
        public String entityId;
        public String cuid;
        public String name;
        public String createId;
        public String phone;
        public String remark;
        public String companyId;
        public String expandId;
    }

    /**
     * Money amounts are doubles and the effect period is two longs, unlike the String fields in
     * NewHouseListItemDto.PlanCommissionBean.
     */
    public static class PlanCommissionListBean implements Serializable {
        public String commissionId;
        public String programDescription;
        public long effectPeridFrom;
        public long effectPeridTo;
        public double retioMoney;
        public double cashMoney;
        public double fixedMoney;
        public String companyId;
        public String cuid;
        public String contractId;
        public String status;
        public Object createTime;
        public String createOperatorId;
        public Object updateTime;
        public String updateOperatorId;
        public String id;
        public String planId;
    }
}
