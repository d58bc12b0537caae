/*
 * Picture categories for commercial listings with labels. Unlike ApartmentPicTypeEnum, it has no
 * lookup by id.
 */
package com.calriria.agent.house.qenum;

public enum BusinessPicTypeEnum {
    OFFICE("办公室"),
    OFFICESPACE("办公室开间"),
    LAV("洗手间"),
    FRONTDESK("前台"),
    ELEVATORROOM("电梯间"),
    LOBBY("大堂"),
    MACHINEROOM("机房"),
    OTHER("其他"),
    ;

    private String desc;

    BusinessPicTypeEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
