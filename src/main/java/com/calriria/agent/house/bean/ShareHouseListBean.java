/*
 * A plain data holder for one row of a shared house listing. It carries the counts, prices, dates
 * and flags as they arrive, with no behaviour of its own.
 */
package com.calriria.agent.house.bean;

public class ShareHouseListBean {

    public String appNewReceiveDate;
    public int balcony;
    public int bathRoom;
    public int bedRoom;
    /**
     * Kept as text, like the prices and the floor fields. Only the room counts and the two
     * fluctuation values are numeric.
     */
    public String buildArea;
    public String buildingName;
    public String businessAreaName;
    /**
     * A plain boolean that defaults to false when the payload leaves it out.
     */
    public boolean check;
    public String coverUrl;
    public String direction;
    public boolean entrustComplete;
    public boolean exclusive;
    public String floorLocation;
    public String floorMax;
    public String floorSeq;
    public String followDate;
    public String gardenName;
    public String houseStatus;
    public String houseStatusDesc;
    public String id;
    public boolean image;
    public boolean key;
    public int kitchen;
    public int livingRoom;
    public String newReceiveDate;
    public String newReceiveDateTime;
    public String ownerName;
    public String permission;
    public String propertyType;
    public String propertyTypeName;
    public String rentPrice;
    /**
     * Stored as an int. The same applies to salePriceFluctuation.
     */
    public int rentPriceFluctuation;
    public String rentReceiveDate;
    public String rentUnitPrice;
    public String roomNum;
    public String roomPattern;
    public String salePrice;
    public int salePriceFluctuation;
    public String saleReceiveDate;
    public String saleUnitPrice;
    public boolean survey;
    public String unitName;


}
