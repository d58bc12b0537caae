/*
 * Serializable per-person statistics row: identity and organisation fields, a rank, funnel
 * counters and performance and order figures. Every counter is a primitive, so a missing value
 * reads as 0 rather than null.
 */
package com.calriria.agent.core.bean;

import java.io.Serializable;

public class QuantifyNextBean implements Serializable {

    public String areaName;
    public String cityName;
    public String name;
    public String number;
    public String orgId;
    public String orgName;
    public String personId;
    public String phone;
    public int rank;
    public String regionName;

    public String cuCity;

    public boolean showIcon;

    //------------------ 漏斗相关 ----------------------
    //总线索
    public int newLead;
    /**
     * Leads, keys, entrusts, booths and maintained houses follow a new/total naming pattern, but
     * nothing in this class ties a pair's values together.
     */
    public int totalLead;
    public int newSubscribeLead;
    public int newKey;
    public int totalKey;
    //委托单
    public int newEntrust;
    public int totalEntrust;
    //带看
    public int newBooth;
    public int totalBooth;
    //维护
    public int newMaintainHouse;
    public int totalMaintainHouse;
    //跟进
    public int newCustomerFollow;
    public int newHouseFollow;
    public int newPrivateCustomer;
    public int newCutPrivate;//剪切私
    public int newValtavanCustomer;//抢房客源
    public int newQchat;
    public int newSurvey;
    public int totalSurveyHouse;
    public int newExpand;
    public int totalHouseFollow;
    public int totalPrivateCustomer;

    //签约
    public double performance;
    public double expandPerformance;
    public double customerPerformance;
    public double salePerformance;
    public double rentPerformance;
    public int totalReceive;

    //成交
    public int openOrderNum;
    public int openSaleOrderNum;
    public int openRentOrderNum;


}
