/*
 * Lists decoration levels of a property with their display text, plus a lookup from a constant
 * name to that text.
 */
package com.calriria.agent.customer.qenum;

import com.calriria.agent.common.callback.IDisplay;

public enum CustomerDecorateEnum implements IDisplay {

    ROUGHCAST("毛坯"),
    ORDINARY("普通装修"),
    FINE("精装修");

    private String desc;

    CustomerDecorateEnum(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDisplayName() {
        return desc;
    }

    public static String getEnumNameById(String id) {
        CustomerDecorateEnum[] enums = CustomerDecorateEnum.values();
        for(CustomerDecorateEnum customerDecorateEnum : enums){
            // The match on name() is exact and case-sensitive, so "FINE" gives "精装修", while any
            // other id, including null, gives an empty string.
            if(customerDecorateEnum.name().equals(id))
                return customerDecorateEnum.desc;
        }
        return "";
    }
}
