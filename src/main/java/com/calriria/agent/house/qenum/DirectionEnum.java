/*
 * Lists house orientations with Chinese labels; getEnumById resolves a constant name to its
 * constant, and getEnumDesc resolves it to its label.
 */
package com.calriria.agent.house.qenum;

public enum DirectionEnum {
    EAST("东"),
    SOUTH("南"),
    WEST("西"),
    NORTH("北"),
    NORTHEAST("东北"),
    SOUTHEAST("东南"),
    WESTEAST("东西"),
    NORTHSOUTH("南北"),
    NORTHWEST("西北"),
    SOUTHWEST("西南");


    private String desc;

    DirectionEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public static DirectionEnum getEnumById(String id) {
        DirectionEnum[] enums = DirectionEnum.values();
        for (DirectionEnum item : enums) {
            if (item.name().equals(id)) return item;
        }
        return null;
    }

    /**
     * Falls back to returning the input itself, so "NORTH" gives "北", an unknown "UP" comes back
     * as "UP", and null comes back as null.
     */
    public static String getEnumDesc(String id) {
        DirectionEnum[] enums = DirectionEnum.values();
        for (DirectionEnum item : enums) {
            if (item.name().equals(id)) return item.getDesc();
        }
        return id;
    }
}
