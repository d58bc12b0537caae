/*
 * Allowed commission discount range, given as a maximum and a minimum rate.
 */
package com.calriria.agent.house.bean.lease;

public class ContractCommissionDiscountConfigVo {
    public double maxDiscountRate;
    public double minDiscountRate;
}
