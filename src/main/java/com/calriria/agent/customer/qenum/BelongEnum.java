/*
 * Lists the regions a phone number can belong to, each pairing a description with a dialling
 * prefix; getDisplayName joins the two, and getEnumById maps a stored constant name back to its
 * constant.
 */
package com.calriria.agent.customer.qenum;

import com.calriria.agent.common.callback.IDisplay;

public enum BelongEnum implements IDisplay{
    MAINLAND("中国大陆","+86"),
    HK("香港(中国)","+852"),
    MACAO("澳门(中国)","+853"),
    TAIWAN("台湾(中国)","+886"),
    OTHER("其他国家","");

    private String desc;
    private String areaCode;

    BelongEnum(String desc,String areaCode){
        this.desc = desc;
        this.areaCode = areaCode;
    }


    @Override
    public String getDisplayName() {
        // A single space always separates the parts, so HK shows as "香港(中国) +852", and OTHER,
        // whose prefix is empty, shows as "其他国家 " with a trailing space.
        return desc + " " + areaCode;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Setters change the shared constant, so every user of it sees the new value.
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public static BelongEnum getEnumById(String id) {
        BelongEnum[] enums = BelongEnum.values();
        for (BelongEnum belongEnum : enums) {
            // The match against name() is exact and case-sensitive; an unknown or null id yields
            // null.
            if (belongEnum.name().equals(id))
                return belongEnum;
        }
        return null;
    }
}
