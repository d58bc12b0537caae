/*
 * Request data for the commission discount config: total price and property subtype, both as
 * strings.
 */
package com.calriria.agent.house.bean.lease;

public class ContractCommissionDiscountConfigData {
    public String totalPrice;
    public String propertyTypeSubclass;
}
