/*
 * Lists the property types a customer wants, from unrestricted through new, used or both, each
 * displayed by its description.
 */
package com.calriria.agent.customer.qenum;

import com.calriria.agent.common.callback.IDisplay;

public enum CustomerTypeEnum implements IDisplay {

    UNLIMIT("不限"),
    NEW("新房"),
    USED("二手"),
    NEW_USED("新房-二手房");

    private String desc;

    CustomerTypeEnum(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDisplayName() {
        return desc;
    }

}
