/*
 * Phone makers, each with a display label; OSUtils.getRomType maps the running device onto one of
 * them.
 */
package com.calriria.agent.service.push;

public enum MobileTypeEnum {
    IPHONE("苹果"),
    HUAWEI("华为"),
    MEIZU("魅族"),
    VIVO("vivo"),
    OPPO("OPPO"),
    XIAOMI("小米"),
    OTHER("其他");
    private String desc;

    private MobileTypeEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
