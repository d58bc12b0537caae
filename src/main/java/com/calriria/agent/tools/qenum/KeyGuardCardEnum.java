/*
 * Gives two choices, YES and NO, each with a fixed label that getDisplayName returns through
 * getDesc for display.
 */
package com.calriria.agent.tools.qenum;

import com.calriria.agent.common.callback.IDisplay;

/**
 * @描述: 是否有锁卡
 */

public enum KeyGuardCardEnum implements IDisplay {

    YES("是"),NO("否");
    private String desc;

     KeyGuardCardEnum(String desc){
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String getDisplayName() {
        return getDesc();
    }


}
