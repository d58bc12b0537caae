package com.calriria.agent.house.bean;

import com.calriria.agent.common.model.CommonModelWrapper;

import java.util.ArrayList;

/**
 * Rate options for the loan calculator. The rates are percentages, such as 4.9.
 */
public class HouseCalcRateBean {
    public String id;

    public double fundRate;
    public double businessRate;

    public ArrayList<CommonModelWrapper.CommonModel> rateList;
    public ArrayList<CommonModelWrapper.CommonModel> ratioList;
}
