/*
 * Serializable row for a borrowed key: the key and its store, the keeper's and borrower's
 * contacts, the house address parts and the key state.
 */
package com.calriria.agent.tools.bean;

import java.io.Serializable;

public class BorrowKeyListDto implements Serializable{

    public String id;
    public String houseKeyId;
    public String keyNumber;
    public String houseKeyTime;
    public String createTime;
    public String keyStoreId;
    public String keyStoreName;
    public String keyPersonId;
    public String keyPersonName;
    public String keyPersonPhone;
    public String keyPersonOrgName;
    public String borrowPersonId;
    public String borrowPersonName;
    public String borrowPersonPhone;
    public String borrowPersonOrgName;
    /**
     * A primitive long, so it is 0 when absent, while createTime is kept as a String.
     */
    public long updateTime;
    public String houseId;
    public String roomId;
    public String gardenName;
    public String buildingName;
    public String unitName;
    public String roomNumber;
    public String houseStatusEnum;
    public String houseStatusName;
    public String stateName;
    public String state;
    /**
     * keyCount defaults to 0 and isSelected to false unless set.
     */
    public int keyCount;
    public boolean isSelected;
    public String hasEntranceCard;
}
