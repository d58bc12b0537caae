/*
 * Holds years, months and days as separate strings.
 */
package com.calriria.agent.house.bean.lease;

public class ContractDateBean {
    public String years;
    public String months;
    public String days;
}
