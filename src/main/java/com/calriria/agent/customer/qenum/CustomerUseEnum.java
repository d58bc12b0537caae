/*
 * Lists property uses with their display text, plus a lookup from a constant name to that text.
 */
package com.calriria.agent.customer.qenum;

import com.calriria.agent.common.callback.IDisplay;

public enum CustomerUseEnum implements IDisplay {

    APARTMENT("住宅"),
    LODGING_HOUSE("公寓"),
    VILLA("别墅"),
    BUILDING("写字楼"),
    SHOP("商铺"),
    LIVING_BUILDING("商住"),
    FACTORY("厂房");

    private String desc;

    CustomerUseEnum(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDisplayName() {
        return desc;
    }

    public static String getEnumNameById(String id) {
        CustomerUseEnum[] enums = CustomerUseEnum.values();
        for (CustomerUseEnum customerUseEnum : enums) {
            // For example "SHOP" gives "商铺"; the match on name() is exact, and no match, null
            // included, yields an empty string.
            if (customerUseEnum.name().equals(id))
                return customerUseEnum.desc;
        }
        return "";
    }

}
