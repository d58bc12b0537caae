/*
 * Key-receiver settings for one room, with a separate id, name, type and lock flag for rent and
 * for sale; both lock flags default to false.
 */
package com.calriria.agent.house.bean;

import java.io.Serializable;

public class HouseResotreKeyReceive implements Serializable {

    public String floorId;
    public String floorName;
    public String rentReceiveType;
    public String rentalReceiveId;
    public String rentalReceiveName;
    public String roomId;
    public String roomNumber;
    public String saleReceiveId;
    public String saleReceiveName;
    public String saleReceiveType;

    /*出租*/
    public boolean lockRentReceivePerson;//是否锁定了出租收钥匙人
    /*出售*/
    public boolean lockSaleReceivePerson;//是否锁定了出售收钥匙人
    public String houseId;
}
