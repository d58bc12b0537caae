/*
 * Categories of linked data, with NONE for no link, each holding a Chinese label read through
 * getDesc.
 */
package com.calriria.agent.house.qenum;

public enum RelevanceDataEnum {
    NONE("无"),
    HOUSE("房源"),
    CUSTOMER("客源"),
    NEWHOUSE("新房"),
    TRANSACTION("交易");
    private String desc;

    RelevanceDataEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

}
