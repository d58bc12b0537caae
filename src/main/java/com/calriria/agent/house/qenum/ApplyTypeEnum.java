/*
 * Kinds of change request for a house record, each with a Chinese label.
 */
package com.calriria.agent.house.qenum;

public enum ApplyTypeEnum {
    EDIT_DEVELOPER("改拓房人"),
    EDIT_KEY_MAN("改钥匙人"),
    EDIT_INVALID("改无效"),
    ;

    private String desc;

    ApplyTypeEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Looks up a constant by its exact name. An unknown, differently cased or null id yields null,
     * so callers must check the result.
     */
    public static ApplyTypeEnum getEnumById(String id) {
        ApplyTypeEnum[] values = values();
        for (ApplyTypeEnum enu : values) {
            if (enu.name().equals(id)) {
                return enu;
            }
        }
        return null;
    }
}
