package com.calriria.agent.house.bean;

import com.calriria.agent.common.model.CommonModelWrapper;

import java.util.ArrayList;

/**
 * Rate options for the loan calculator. The rates are ints, so they cannot hold fractional values.
 */
public class HouseCalcRateBean {
    public String id;

    public int fundRate;
    public int businessRate;

    public ArrayList<CommonModelWrapper.CommonModel> rateList;
    public ArrayList<CommonModelWrapper.CommonModel> ratioList;
}
