/*
 * Two constants, each with a Chinese label, an English key kept in redPackProperty, and a desc
 * equal to the label.
 */
package com.calriria.agent.common.qenum;

/**
 * 房源物理分类（商业/住宅）
 */
public enum BizHousePropertyEnum {
    SHOP("商业","business","商业"),APARTMENT("住宅","residential","住宅");
    private String name;
    private String redPackProperty;
    private String desc;

    BizHousePropertyEnum(String name, String redPackProperty, String desc) {
        this.name = name;
        this.redPackProperty = redPackProperty;
        this.desc = desc;
    }

    /**
     * Returns the Chinese label, e.g. "商业" for SHOP, not the constant name that name() gives.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRedPackProperty() {
        return redPackProperty;
    }

    public void setRedPackProperty(String redPackProperty) {
        this.redPackProperty = redPackProperty;
    }
}
