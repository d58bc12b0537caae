/*
 * Lists floor bands (low, middle, high) with their display text, plus a lookup from a constant
 * name to that text.
 */
package com.calriria.agent.customer.qenum;

import com.calriria.agent.common.callback.IDisplay;

public enum CustomerFloorEnum implements IDisplay {

    LOW("低层"),
    MIDDLE("中层"),
    HIGH("高层");

    private String desc;

    CustomerFloorEnum(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDisplayName() {
        return desc;
    }

    public static String getEnumNameById(String id) {
        CustomerFloorEnum[] enums = CustomerFloorEnum.values();
        for(CustomerFloorEnum customerFloorEnum : enums){
            // Only an exact name such as "MIDDLE" matches, giving "中层"; otherwise, null included,
            // an empty string comes back.
            if(customerFloorEnum.name().equals(id))
                return customerFloorEnum.desc;
        }
        return "";
    }
}
