/*
 * Commercial and residential property kinds. Each carries a label, a lowercase code and a
 * description.
 */
package com.calriria.agent.house.qenum;

public enum BizHousePropertyEnum {
    SHOP("商业","business","商业"),
    APARTMENT("住宅","residential","住宅");
    /**
     * This field is separate from Enum.name(), which still returns SHOP or APARTMENT.
     */
    private String name;
    private String redPackProperty;
    private String desc;

    BizHousePropertyEnum(String name, String redPackProperty, String desc) {
        this.name = name;
        this.redPackProperty = redPackProperty;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
