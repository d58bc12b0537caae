/*
 * Lists complaint categories, each with a Chinese label read through getDesc.
 */
package com.calriria.agent.house.qenum;

/**
 * 投诉类型
 */
public enum ComplaintTypeEnum {

    PHONY_HOUSE("拓房"),

    PHONY_CHANGE_HOUSE("改房"),

    PHONY_MAINTAIN("房源维护"),

    PHONY_IMAGE("房源实勘"),

    HOUSE_KEY("房源钥匙"),

    ENTRUST("房源委托"),

    PHONY_LEAD("房源带看"),

    PHONY_FOLLOW("房源跟进"),

    CORDON("红黄线"),

    COOPERATION_DISPUTE("合作纠纷"),

    INVALID("房源无效"),;

    private String desc;

    ComplaintTypeEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Matches the argument against constant names exactly and with case, and returns null for an
     * unknown or null id where valueOf would throw. For example, "CORDON" gives CORDON and
     * "cordon" gives null.
     */
    public static ComplaintTypeEnum getEnumById(String id) {
        ComplaintTypeEnum[] enums = ComplaintTypeEnum.values();
        for (ComplaintTypeEnum item : enums) {
            if (item.name().equals(id)) return item;
        }
        return null;
    }


}
