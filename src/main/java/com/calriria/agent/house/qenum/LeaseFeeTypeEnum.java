/*
 * Enumerates the fee kinds a lease can cover, such as property management, utilities, heating and
 * rental tax, with labels used as display names; lookups run by constant name or by label.
 */
package com.calriria.agent.house.qenum;

import com.calriria.agent.common.callback.IDisplay;

/**
 * @类描述 租赁费用类型枚举
 **/
public enum LeaseFeeTypeEnum implements IDisplay {
    PROPERTY("物业管理费"),
    WATER("水费"),
    ELECTRICITY("电费"),
    GAS("燃气费"),
    TELEPHONE("电话费"),
    NETWORK("网络费"),
    TV("电视费"),
    HEATING("供暖费"),
    RENT_TAX("租赁税费"),
    ;
    private String desc;

    LeaseFeeTypeEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String getDisplayName() {
        return desc;
    }

    /**
     * Case-sensitive match on the constant name; null or unknown keys return null.
     */
    public static LeaseFeeTypeEnum getEnumByKey(String key) {
        LeaseFeeTypeEnum[] enums = LeaseFeeTypeEnum.values();
        for (LeaseFeeTypeEnum leaseFeeTypeEnum : enums) {
            if (leaseFeeTypeEnum.name().equals(key)) {
                return leaseFeeTypeEnum;
            }
        }
        return null;
    }

    /**
     * Every label is distinct, so at most one fee type matches; "水费" gives WATER, and anything
     * unmatched gives null.
     */
    public static LeaseFeeTypeEnum getEnumByDesc(String desc) {
        LeaseFeeTypeEnum[] enums = LeaseFeeTypeEnum.values();
        for (LeaseFeeTypeEnum leaseFeeTypeEnum : enums) {
            if (leaseFeeTypeEnum.desc.equals(desc)) {
                return leaseFeeTypeEnum;
            }
        }
        return null;
    }
}
