/*
 * Lists room layouts and converts both ways: getEnumById works from a constant name, and
 * getEnumByName works from the display text.
 */
package com.calriria.agent.customer.qenum;

import com.calriria.agent.common.callback.IDisplay;

public enum CustomerLayoutEnum implements IDisplay {

    ONE("单身公寓"),
    SINGLE("一房"),
    DOUBLE("二房"),
    THREE("三房"),
    FOUR("四房"),
    FIVE("五房以上");

    /**
     * This field is public and non-final, so any code can change a constant's text, and that also
     * changes what getEnumByName matches.
     */
    public String desc;
    CustomerLayoutEnum(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDisplayName() {
        return desc;
    }


    public static CustomerLayoutEnum getEnumById(String id) {
        CustomerLayoutEnum[] enums = CustomerLayoutEnum.values();
        for (CustomerLayoutEnum customerLayoutEnum : enums) {
            if (customerLayoutEnum.name().equals(id))
                return customerLayoutEnum;
        }
        return null;
    }

    public static CustomerLayoutEnum getEnumByName(String name) {
        CustomerLayoutEnum[] enums = CustomerLayoutEnum.values();
        for (CustomerLayoutEnum customerLayoutEnum : enums) {
            // Matches on the description, so "二房" gives DOUBLE; the descriptions are distinct, so
            // at most one constant fits, and null or unknown text gives null.
            if (customerLayoutEnum.desc.equals(name))
                return customerLayoutEnum;
        }
        return null;
    }

}
