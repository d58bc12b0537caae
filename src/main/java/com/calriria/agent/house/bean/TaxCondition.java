/*
 * The inputs for a tax calculation. Each one is held as a String, including the area, the prices
 * and the yes/no flags.
 */
package com.calriria.agent.house.bean;

public class TaxCondition {
   public  String buildingArea;
    public String  residentialType;
    public String quotaPrice;
    public String purchasePeriod;
    public String isSellerOnlyHousing;
    public String isBuyerFirstHousing;
    public String registrationPrice;
}
