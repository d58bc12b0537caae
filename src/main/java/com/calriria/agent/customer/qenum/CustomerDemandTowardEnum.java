/*
 * Lists the orientations a customer may want, from single directions to combined pairs, each
 * displayed by its description.
 */
package com.calriria.agent.customer.qenum;

import com.calriria.agent.common.callback.IDisplay;

public enum CustomerDemandTowardEnum implements IDisplay {

    EAST("东"),
    SOUTH("南"),
    WEST("西"),
    NORTH("北"),
    ES("东南"),
    WS("西南"),
    EN("东北"),
    SN("南北"),
    WN("西北"),
    EW("东西");

    private String desc;

    CustomerDemandTowardEnum(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDisplayName() {
        return desc;
    }

}
