/*
 * Lists two elevator options; each constant shows only its description through getDisplayName.
 */
package com.calriria.agent.customer.qenum;

import com.calriria.agent.common.callback.IDisplay;

public enum ElevatorEnum implements IDisplay {

    STAIRS("有电梯"),
    LIFT("无电梯");

    private String desc;

    ElevatorEnum(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDisplayName() {
        return desc;
    }

}
