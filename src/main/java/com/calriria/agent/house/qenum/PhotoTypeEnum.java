/*
 * Two photo kinds, each with a Chinese label read through getDesc.
 */
package com.calriria.agent.house.qenum;

public enum PhotoTypeEnum {
    ROOM("室内图"),
    LAYOUT("户型图");
    private String desc;

    PhotoTypeEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

}
