/*
 * Lists whole and shared renting, each displayed by its fixed description.
 */
package com.calriria.agent.customer.qenum;

import com.calriria.agent.common.callback.IDisplay;

public enum CustomerLeaseEnum implements IDisplay {

    WHOLE("整租"),
    SHARED("合租");

    private String desc;

    CustomerLeaseEnum(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDisplayName() {
        return desc;
    }

}
