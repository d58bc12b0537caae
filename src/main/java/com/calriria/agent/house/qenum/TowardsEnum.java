/*
 * Compass orientations, each pairing a Chinese label (name, also returned by getDisplayName) with
 * a value string. getNames and getValues build arrays in declaration order, so index i in both
 * refers to the same constant. getEnumByName and getEnumByValue look up a constant from either
 * string.
 */
package com.calriria.agent.house.qenum;

import com.calriria.agent.common.callback.IDisplay;

public enum TowardsEnum implements IDisplay {
    EAST("东","EAST"),
    SOUTH("南","SOUTH"),
    WEST("西","WEST"),
    NORTH("北","NORTH"),
    NORTHEAST("东北","NORTHEAST"),
    SOUTHEAST("东南","SOUTHEAST"),
    WESTEAST("东西","WESTEAST"),
    NORTHSOUTH("南北","NORTHSOUTH"),
    NORTHWEST("西北","NORTHWEST"),
    SOUTHWEST("西南","SOUTHWEST");

    /**
     * As declared, this value equals name() for every constant, e.g. "NORTHSOUTH".
     */
    private String value;
    private String name;

    public String getName() {
        return name;
    }

    /**
     * Changes the label for the whole process, and getEnumByName then matches only the new text.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    TowardsEnum(String name, String value) {
        this.value = value;
        this.name = name;
    }

    public static String[] getNames(){
        // Each call fills a new array in values() order, e.g. index 0 is "东" and index 1 is "南".
        String[] values = new String[TowardsEnum.values().length];
        int i = 0;
        for (TowardsEnum formatEnum : TowardsEnum.values()) {
            values[i] = formatEnum.name;
            i++;
        }
        return values;
    }

    public static String[] getValues(){
        String[] values = new String[TowardsEnum.values().length];
        int i = 0;
        for (TowardsEnum formatEnum : TowardsEnum.values()) {
            values[i] = formatEnum.value;
            i++;
        }
        return values;
    }


    /**
     * Needs an exact match on the Chinese label; null or unmatched input gives null.
     */
    public static TowardsEnum getEnumByName(String name){
        TowardsEnum[] enums = values();
        for (TowardsEnum formatEnum : enums) {
            if(formatEnum.name.equals(name)){
                return formatEnum;
            }
        }
        return null;
    }


    public static TowardsEnum getEnumByValue(String value){
        TowardsEnum[] enums = values();
        for (TowardsEnum formatEnum : enums) {
            if(formatEnum.value.equals(value)){
                return formatEnum;
            }
        }
        return null;
    }

    @Override
    public String getDisplayName() {
        return name;
    }
}
