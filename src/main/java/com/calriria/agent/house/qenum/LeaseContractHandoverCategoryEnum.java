/*
 * Lists the two categories of handover-checklist item, each with a Chinese label that is both its
 * description and its IDisplay display name; getEnumByKey turns a stored constant name back into
 * the enum.
 */
package com.calriria.agent.house.qenum;

import com.calriria.agent.common.callback.IDisplay;

/**
 * @类描述 租赁合同房屋点收清单-家具家电类型枚举
 **/
public enum LeaseContractHandoverCategoryEnum implements IDisplay {
    APPLIANCE("家电"),
    FURNITURE("家具"),

    ;
    private String desc;

    LeaseContractHandoverCategoryEnum(String desc) {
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
     * Matches the exact, case-sensitive constant name, so "APPLIANCE" resolves but "appliance",
     * null or an unknown key returns null.
     */
    public static LeaseContractHandoverCategoryEnum getEnumByKey(String key) {
        LeaseContractHandoverCategoryEnum[] enums = LeaseContractHandoverCategoryEnum.values();
        for (LeaseContractHandoverCategoryEnum typeEnum : enums) {
            if (typeEnum.name().equals(key)) {
                return typeEnum;
            }
        }
        return null;
    }
}
