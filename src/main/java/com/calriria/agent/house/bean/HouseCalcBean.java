/*
 * Holds loan calculator results for two repayment methods, each with interest, total money,
 * payment and month figures.
 */
package com.calriria.agent.house.bean;

public class HouseCalcBean {

    public String id;

    // 等额本金
    public int principalTotalInterest;
    /**
     * All amounts here are int, so no fractional part can be held.
     */
    public int principalTotalMoney;
    public int principalFirstMonthPayment;
    public int principalDecreaseMonthlyPayment;
    public int principalTotalMonth;

    // 等额本息
    public int principalInterestTotalInterest;
    public int principalInterestTotalMoney;
    public int principalInterestTotalMonth;
    public int principalInterestMonthlyPayment;
}
