/*
 * Records how a property is occupied: lived in by the owner, rented out or left empty; the label
 * is the display name.
 */
package com.calriria.agent.house.qenum;

import com.calriria.agent.common.callback.IDisplay;

/**
 * @类描述 入住状态枚举
 **/
public enum LivingStatusEnum implements IDisplay {
    SELF("自住"),
    RENT("出租"),
    BLANKING("置空");

    private String name;

    public String getName() {
        return name;
    }

    /**
     * Replaces the label on the shared constant, so the new text appears wherever that constant is
     * displayed afterwards.
     */
    public void setName(String name) {
        this.name = name;
    }

    LivingStatusEnum(String name) {
        this.name = name;
    }

    /**
     * Matches the argument against the label, not the constant name, and returns that same label:
     * "出租" returns "出租", while "RENT" or null returns the empty string.
     */
    public static String getNameById(String id) {
        LivingStatusEnum[] enums = LivingStatusEnum.values();
        for (LivingStatusEnum livingStatusEnum : enums) {
            if (livingStatusEnum.name.equals(id)) {
                return livingStatusEnum.getDisplayName();
            }
        }

        return "";
    }


    @Override
    public String getDisplayName() {
        return name;
    }
}
