/*
 * Carries one row of an auction house list as flat fields covering location, layout, price, bid
 * and status data. Every value is a String, numeric or not, so sorting or summing needs an
 * explicit parse; as text, "900" sorts after "1000".
 */
package com.calriria.agent.service.bean;

import java.io.Serializable;

/**
 * Serializable, so any field type added later must also be serializable or writing the object out
 * fails.
 */
public class AuctionHouseListItemDto implements Serializable {

    public String regionName;
    public String areaName;
    public String floorId;
    public String floorNum;
    public String buildArea;
    public String dealUnitPrice;
    public String buildingName;
    public String dealPrice;
    public String endTime;
    public String applyCount;
    public String startTimeStr;
    public String direction;
    public String city;
    public String school;
    public String startTime;
    public String id;
    public String floorName;
    public String geographicAreaId;
    public String auctionStatus;
    public String auctionNumberStatus;
    public String decoration;
    public String coverPicture;
    public String dwellStatus;
    public String kitchen;
    public String bathRoom;
    public String remark;
    public String buildingId;
    public String necessaryData;
    public String geographicRegionId;
    public String livingRoom;
    public String cityId;
    public String maxFloorNum;
    public String gardenName;
    public String bedRoom;
    public String roomNumber;
    public String startPrice;
    public String endTimeStr;
    public String bidCount;
    public String price;
    public String gardenId;
    public String buildYear;
    public String status;
    public String unitName;
    public String roomId;
    public String roomPattern;
    public String ownerCuId;
    public String propertyType;

    public String roomCode;
    public String propertyTypeParent;
}
