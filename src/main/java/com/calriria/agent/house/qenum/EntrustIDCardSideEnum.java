/*
 * Names the front and back sides of an identity document, each with a label.
 */
package com.calriria.agent.house.qenum;

/**
 * 委托人证件正反面
 */
public enum EntrustIDCardSideEnum {

    OBVERSE("正面"),

    REVERSE("反面");
    private String desc;

    EntrustIDCardSideEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Exact name() match, so "OBVERSE" gives OBVERSE and anything else, including null, gives
     * null.
     */
    public static EntrustIDCardSideEnum getEnumById(String id) {
        EntrustIDCardSideEnum[] enums = EntrustIDCardSideEnum.values();
        for (EntrustIDCardSideEnum item : enums) {
            if (item.name().equals(id)) return item;
        }
        return null;
    }
}
