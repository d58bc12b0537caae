/*
 * Lists decoration grades, each pairing a Chinese label (name) with a code (value). getNames and
 * getValues build parallel arrays in declaration order, so index i in both refers to the same
 * constant; index 2 gives the SIMPLE label and "SIMPLE".
 */
package com.calriria.agent.house.qenum;

import com.calriria.agent.common.callback.IDisplay;

public enum DecorationEnum implements IDisplay {
    LUXURY("豪华装修", "LUXURY"),
    HARDCOVER("精装修", "HARDCOVER"),
    SIMPLE("普通装修", "SIMPLE"),
    BLANK("毛坯", "BLANK");

    private String value;
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Arguments arrive as (name, value), the reverse of the field order, so swapping them in a new
     * constant would silently exchange its label and code.
     */
    DecorationEnum(String name, String value) {
        this.value = value;
        this.name = name;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    public static String[] getNames() {
        String[] values = new String[DecorationEnum.values().length];

        int i = 0;
        for (DecorationEnum formatEnum : DecorationEnum.values()) {
            values[i] = formatEnum.name;
            i++;
        }
        return values;
    }

    public static String[] getValues() {
        String[] values = new String[DecorationEnum.values().length];

        int i = 0;
        for (DecorationEnum formatEnum : DecorationEnum.values()) {
            values[i] = formatEnum.value;
            i++;
        }
        return values;
    }

    /**
     * Any miss, including a null name, falls back to HARDCOVER instead of null; getEnumByValue
     * returns null on a miss.
     */
    public static DecorationEnum getEnumByName(String name) {
        DecorationEnum[] enums = values();
        for (DecorationEnum formatEnum : enums) {
            if (formatEnum.name.equals(name)) return formatEnum;
        }
        return DecorationEnum.HARDCOVER;
    }

    public static DecorationEnum getEnumByValue(String value) {
        DecorationEnum[] enums = values();
        for (DecorationEnum formatEnum : enums) {
            if (formatEnum.value.equals(value)) return formatEnum;
        }
        return null;
    }

    /**
     * Matches constant names and returns the label, or the input unchanged when nothing matches:
     * "BLANK" gives "毛坯", "OTHER" gives "OTHER".
     */
    public static String getEnumDesc(String id) {
        DecorationEnum[] enums = DecorationEnum.values();
        for (DecorationEnum item : enums) {
            if (item.name().equals(id)) return item.getDisplayName();
        }
        return id;
    }
}
