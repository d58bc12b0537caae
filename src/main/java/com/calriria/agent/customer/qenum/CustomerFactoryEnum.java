/*
 * Lists the two factory types a customer may ask for, each displayed by its fixed description.
 */
package com.calriria.agent.customer.qenum;

import com.calriria.agent.common.callback.IDisplay;

public enum CustomerFactoryEnum implements IDisplay{

    APARTMENT("轻工业厂房"),
    FACTORY("重工业厂房");

    private String desc;

    CustomerFactoryEnum(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDisplayName() {
        return desc;
    }

}
