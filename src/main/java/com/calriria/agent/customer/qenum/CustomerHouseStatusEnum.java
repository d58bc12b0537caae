/*
 * Lists customer statuses, each shown by its description, and maps a stored constant name back to
 * its constant.
 */
package com.calriria.agent.customer.qenum;

import com.calriria.agent.common.callback.IDisplay;

public enum CustomerHouseStatusEnum implements IDisplay {

    INTENTION("意向客户"),
    NO_INTENTION("潜在客户"),
    COMPANY_DEAL("我司成交"),
    EXPERT_DEAL("行家成交"),
    INVALID("无效客户");

    /**
     * This field is package-private and separate from the name() method that getEnumById uses; it
     * holds only the display text.
     */
    String name;

    CustomerHouseStatusEnum(String name){
        this.name = name;
    }


    @Override
    public String getDisplayName() {
        return name;
    }


    public static CustomerHouseStatusEnum getEnumById(String id) {
        CustomerHouseStatusEnum[] enums = CustomerHouseStatusEnum.values();
        for (CustomerHouseStatusEnum houseState : enums) {
            // Returns null when no constant's name equals id, including when id is null.
            if (houseState.name().equals(id))
                return houseState;
        }
        return null;
    }
}
