/*
 * Verification record for a house. Each coded field (bizType, certificateType, deedType,
 * verifyStatus) has a matching Desc field holding its display name.
 */
package com.calriria.agent.house.bean;

import java.io.Serializable;

public class HouseVerifyDto implements Serializable {


    public String bizType;//核验业务类型，枚举，出租出售等
    public String certificateName;
    public String certificateNumber;
    public String certificateType; //凭证类型，枚举，居民户口簿，身份证等
    public String certificateTypeDesc; //凭证类型名称
    public String createPerson;
    public String createPersonId;
    public String deedNumber; //产权证、备案证
    public String deedType; //产权证、备案证类型
    public String deedTypeDesc; //产权证、备案证类型名称
    public Double entrustPrice;// 委托售价
    public String houseCode;// 楼盘编号
    public String houseId;
    public String id;
    public String mobileTel; //手机号
    public String remark;
    public String roomId;
    public String state;
    /**
     * verifyCode and verifyNumber are two separate fields, each filled independently.
     */
    public String verifyCode; // 核验编号
    public String verifyNumber; // 核验编号
    public String verifyStatus; // 核验状态
    public String verifyStatusDesc; // 核验状态名称


}
