/*
 * Holds a house's property details: mortgage bank, primary and middle degree fields, living
 * status, ownership models and price figures.
 */
package com.calriria.agent.house.bean;

import com.calriria.agent.common.model.CommonModelWrapper;

import java.io.Serializable;

public class HouseDetailProperty implements Serializable {

    public String mortgagBank;
    public CommonModelWrapper.CommonModel uniqueEstateDto;
    public String primaryDegree;
    public String middleDegree;
    public String livingStatus;
    public String livingStatusName;
    /**
     * The boxed Integer and Double fields here stay null when absent, so unboxing them without a
     * check throws NullPointerException.
     */
    public Integer xYear;

    public CommonModelWrapper.CommonModel propertyStateDto; // 房屋权属

    public CommonModelWrapper.CommonModel commonPropertyDto; // 是否共有产权

    public Double originalPrice;//原值
    public Double assessPrice;//评估价
    public Double mortgageArrears;//抵押欠款

}
