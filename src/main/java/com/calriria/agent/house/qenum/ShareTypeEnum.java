/*
 * Share formats, each with a label kept in the public desc field, which has no getter.
 */
package com.calriria.agent.house.qenum;

public enum ShareTypeEnum {
    LINK_SHARE("h5链接"),
    SCAN_CODE("海报分享"),
    MICRO_PROGRAM("小程序");
    public String desc;

    ShareTypeEnum(String desc) {
        this.desc = desc;
    }
}
