/*
 * Lists title-deed kinds, each with a label read by getDesc.
 */
package com.calriria.agent.house.qenum;

/**
 * 产权证类型
 */
public enum DeedTypeEnum {

    NUMBER("房产证"),

    CERTIFICATE("不动产证"),

    USE_RIGHT("权证号"),

    HOUSE_REGISTER_NUMBER("商品房备案编号"),

    ;

    private String desc;

    DeedTypeEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Exact, case-sensitive name() match; an unknown or null id returns null.
     */
    public static DeedTypeEnum getEnumById(String id) {
        DeedTypeEnum[] enums = DeedTypeEnum.values();
        for (DeedTypeEnum item : enums) {
            if (item.name().equals(id)) return item;
        }
        return null;
    }
}
