/*
 * Identifies which party signs a lease contract: the owner, the customer or both. Labels serve as
 * display names. The two lookups map a constant name or a label back to the constant and return
 * null when nothing matches.
 */
package com.calriria.agent.house.qenum;

import com.calriria.agent.common.callback.IDisplay;

/**
 * @类描述 合同签约人枚举
 **/
public enum LeaseContractSignatoryEnum implements IDisplay {
    OWNER("业主"),
    CUSTOMER("客户"),
    BOTH("双方"),

    ;
    private String desc;

    LeaseContractSignatoryEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String getDisplayName() {
        return desc;
    }

    public static LeaseContractSignatoryEnum getEnumByKey(String key) {
        LeaseContractSignatoryEnum[] enums = LeaseContractSignatoryEnum.values();
        for (LeaseContractSignatoryEnum item : enums) {
            if (item.name().equals(key)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Every label is distinct, so "双方" maps only to BOTH; the match is exact, and null input gives
     * null.
     */
    public static LeaseContractSignatoryEnum getEnumByDesc(String desc) {
        LeaseContractSignatoryEnum[] enums = LeaseContractSignatoryEnum.values();
        for (LeaseContractSignatoryEnum item : enums) {
            if (item.desc.equals(desc)) {
                return item;
            }
        }
        return null;
    }
}
