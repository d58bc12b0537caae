/*
 * The two sides of an ID photo, each carrying the Chinese label that getDesc returns for display.
 */
package com.calriria.agent.house.qenum;

/**
 * 租赁证件照片面：FRONT 人像面，BACK 国徽面
 */
public enum LeaseSideEnum {
    FRONT("人像面"),
    BACK("国徽面"),
    ;
    private String desc;

    LeaseSideEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
