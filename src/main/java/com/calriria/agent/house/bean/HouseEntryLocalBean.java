/*
 * Holds the values a user enters for a house entry, kept as one Serializable object. Most choices
 * come as a code field plus a ...Name field for display (houseState and houseStateName, listingWay
 * and listingWayName, and so on). Prices and areas are strings and must be parsed before
 * arithmetic. No method links the pairs, so whoever sets one must set the other.
 */
package com.calriria.agent.house.bean;

import com.calriria.agent.common.model.FacilityBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class HouseEntryLocalBean implements Serializable {
    public String decoration;
    public ArrayList<FacilityBean> selectedFacilityList;
    public String roomId;
    public String buildingId;
    public String gardenId;
    public String gardenName;
    public String houseState;
    public String houseStateName;
    public String propertyType;
    public String propertyTypeName;
    public String propertyTypes;
    public String listingWay;
    public String listingWayName;
    public int livingRoom;//厅
    public int bathRoom;
    public int kitchen;
    /**
     * Starts at 1 while livingRoom, bathRoom and kitchen start at 0, so a new entry already counts
     * one bedroom.
     */
    public int bedRoom = 1;
    public String commonProperty;
    public String commonPropertyName;
    public String necessaryData;
    public String buildArea;
    public String floorId;
    public String floorName;
    public Integer compartment;//1代表单间 0代表非单间
    public String roomPattern;
    public String roomPatternName;
    public String primaryDegree;
    public String middleDegree;
    public String salePrice;
    public String rentPrice;
    public String assessPrice;
    public String originalPrice;
    /**
     * StringBuilders so facility codes and names can be appended piece by piece; both start null
     * and must be created before the first append.
     */
    public StringBuilder facility;
    public StringBuilder facilityName;
    /**
     * Owners keyed by Integer. A HashMap gives no iteration order, and putting a second owner
     * under an existing key replaces the first.
     */
    public HashMap<Integer, HouseEditOptionBean.HouseBean.OwnersBean> owners;
    public String direction;
    public String directionName;
    public String heating;
    public String livingStatus;
    public String livingStatusName;
    public String month;
    public String buildingName;
    public String decorationName;
    public String heatingName;
    public String propertyStateName;
    public String mortgageDebt;
    public String debtBank;
    public String roomNumber;
    public String unique;
    public String uniqueName;
    public String city;
    /**
     * Each yes/no pair is two separate booleans, and nothing here keeps them exclusive, so both
     * can be true or both false.
     */
    public boolean isFiveYear;
    public boolean isNoFiveYear;
    public boolean isTwoYear;
    public boolean isNoTwoYear;
    public Integer openRoom;
    public String year;

    public String propertyState;/**产权枚举*/
    public String lease;//租约   枚举
    public String leaseName;
    /**出租交接人*/
    public String rentalReceiveId;
    public String rentalReceiveName;
    /**出售交接人*/
    public String saleReceiveId;
    public String saleReceiveName;
    public boolean isUnique;/**是否唯一住房*/
    public boolean isNoUnique;
}
