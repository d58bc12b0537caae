/*
 * Push channels with display labels; PushMessageClickService compares their name() against the
 * pushChannel intent extra.
 */
package com.calriria.agent.service.push;

public enum  PushTypeEnum {
    JPUSH("极光"),
    XIAOMI("小米"),
    MEIZU("魅族"),
    HUAWEI("华为"),
    HONOR("荣耀"),
    OPPO("OPPO"),
    VIVO("vivo");

    private String desc;
    private PushTypeEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
