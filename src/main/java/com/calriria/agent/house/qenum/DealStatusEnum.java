/*
 * Lists deal types (rent, sale and agency variants), exposing one label through both
 * getDisplayName and getDesc.
 */
package com.calriria.agent.house.qenum;

import com.calriria.agent.common.callback.IDisplay;

import java.io.Serializable;

public enum DealStatusEnum implements IDisplay, Serializable {

    /**
     * 成交方式：租
     */
    RENT("租"),
    /**
     * 成交方式：售卖
     */
    SALE("售"),

    /**
     * 成交方式：代理租
     */
    GANGED_RENT("代理租"),

    /**
     * 成交方式：代理售（新房）
     */
    GANGED_SALE_NEW("代理售(新房)"),

    /**
     * 成交方式：代理售（代办）
     */
    GANGED_SALE_COMMISSION("代理售(代办)");

    /**
     * Public and mutable on a shared constant, so a write here or through setDesc changes the
     * label for every caller. Enum serialization stores only the constant name, so such changes
     * are not carried across serialization.
     */
    public String desc;

    DealStatusEnum(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDisplayName() {
        return desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Exact name() match; unknown or null input returns null.
     */
    public static DealStatusEnum getEnumById(String id) {
        DealStatusEnum[] enums = DealStatusEnum.values();
        for (DealStatusEnum item : enums) {
            if (item.name().equals(id)) return item;
        }
        return null;
    }
}
