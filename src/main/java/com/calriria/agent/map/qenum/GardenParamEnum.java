/*
 * Lists constants for the integers 11 through 19, each holding a label and its value, with a
 * reverse lookup from an integer to its constant.
 */
package com.calriria.agent.map.qenum;

public enum GardenParamEnum {
    ZOOM11("ZOOM11", 11),
    ZOOM12("ZOOM12", 12),
    ZOOM13("ZOOM13", 13),
    ZOOM14("ZOOM14", 14),
    ZOOM15("ZOOM15", 15),
    ZOOM16("ZOOM16", 16),
    ZOOM17("ZOOM17", 17),
    ZOOM18("ZOOM18", 18),
    ZOOM19("ZOOM19", 19);



    public int value;
    public String name;

    GardenParamEnum(String name, int value){
        this.value = value;
        this.name = name;
    }



    /**
     * Returns the constant whose value equals the argument. For example, 14 gives ZOOM14, while 10
     * or 20 gives null.
     */
    public static GardenParamEnum getEnumByValue(int value) {
        for (GardenParamEnum formatEnum : values()) {
            if (formatEnum.value==value) {
                return formatEnum;
            }
        }
        return null;
    }

}
