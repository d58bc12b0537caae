/*
 * Lists the kinds of shop a customer may seek (street, corner, mall and other), each displayed by
 * its description.
 */
package com.calriria.agent.customer.qenum;

import com.calriria.agent.common.callback.IDisplay;

public enum CustomerShopEnum implements IDisplay {

    STREETSHOP("街铺"),
    CORNERSHOP("拐角铺"),
    STORESHOP("商场铺"),
    OTHERSHOP("其他铺");

    private String desc;

    CustomerShopEnum(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDisplayName() {
        return desc;
    }

}
