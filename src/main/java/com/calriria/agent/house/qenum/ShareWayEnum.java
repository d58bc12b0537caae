/*
 * Share destinations, each with a display label kept in the public desc field.
 */
package com.calriria.agent.house.qenum;

public enum ShareWayEnum {
    QQ("qq"),
    WEIXIN("微信"),
    WEIXINCIRCLE("朋友圈"),
    COPYURL("复制链接"),
    SAVE("保存本地"),
    SHOWIMG("本地显示");
    public String desc;

    ShareWayEnum(String desc) {
        this.desc = desc;
    }
}
