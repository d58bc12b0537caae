/*
 * Serializable key record bound by QFToolsStoreKeyAdapter. There, state and keyType choose the row
 * styling, houseStatusEnum decides the reminder, and the four address parts are joined into one
 * line.
 */
package com.calriria.agent.tools.bean;

import java.io.Serializable;

public class KeyManageListDto implements Serializable{

    public String id;
    public String storeName;
    public String keyNumber;//单个钥匙编号
    public String keyPassWord;//电子密码
    public String stateName;
    /**
     * The adapter compares this raw value with IN_STORE and BORROW, while stateName is the text it
     * displays.
     */
    public String state;
    public String gardenName;
    public String buildingName;
    public String unitName;
    public String roomNumber;
    public String houseId;
    public String roomId;
    public String houseKeyId;
    public String keyType;//钥匙类型 KEYNUMBER钥匙, PASSWORD电子密码
    public String storeId;
    public String borrowPersonName;
    public String borrowPersonPhone;
    /**
     * Primitive fields, so keyCount defaults to 0 and isSelected to false.
     */
    public int keyCount;
    public boolean isSelected;
    public String houseStatusName;
    public String createTime;
    public String createTimeStr;
    public String updateTime;
    public String borrowTime; //借用时间
    public String operatorId;
    public String operatorName;
    public String roomCode;
    public String callbackName;
    public String callbackId;
    public String callbackTime;
    public String personName;
    public String personId;
    public String orgName;
    public String personPhone;
    public String hasEntranceCard;
    public String desc;//备注
    public String houseStatusEnum;// RENT 出租,SALE 出售,RENT_SALE 出售出租
    public String receiptImageUrl;  //回执单链接
    public String borrowPersonId;
    public String borrowPersonOrgName;
}
