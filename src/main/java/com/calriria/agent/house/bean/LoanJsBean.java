/*
 * Serializable, cloneable set of loan figures tied to a house, such as amount, term, rate,
 * repayment method and totals, all kept as strings.
 */
package com.calriria.agent.house.bean;

import java.io.Serializable;

public class LoanJsBean implements Serializable, Cloneable {

    public String id;
    /**
     * 贷款金额
     */
    public String loanAmount;

    /**
     * 贷款年限
     */
    public String years;

    /**
     * 预估月供
     */
    public String payMoney;

    /**
     * 利率
     */
    public String interestRate;

    /**
     * 贷款方式
     */
    public String repayment;

    public String firstPayment;

    public String firstMonthSupply;

    /******
     * 需要发起贷款的房源id
     */
    public String houseId;

    public String monthlyDiminishing;
    /** 还款总额 */
    public String totalMoney;

    /**
     * Returns a shallow field-by-field copy from Object.clone; every field is an immutable String,
     * so no nested mutable object ends up shared between copies.
     */
    @Override
    public Object clone() {
        LoanJsBean item = null;
        try {
            item = (LoanJsBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return item;
    }
}
