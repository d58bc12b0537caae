/*
 * Lists the nationality or region categories for a lease contact, from mainland China to overseas,
 * each labelled for display; getEnumByKey recovers a category from its stored constant name.
 */
package com.calriria.agent.house.qenum;

import com.calriria.agent.common.callback.IDisplay;

/**
 * @类描述 租赁联系人-国籍枚举-使用身份类型
 **/
public enum LeaseNationalityEnum implements IDisplay {
    CHINA_MAINLAND("大陆"),
    HONG_KONG("中国香港"),
    MACAU("中国澳门"),
    TAIWAN("中国台湾"),
    OVERSEA("海外"),
    ;
    private String desc;

    LeaseNationalityEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String getDisplayName() {
        return desc;
    }

    /**
     * Exact constant-name match; null or unknown keys give null.
     */
    public static LeaseNationalityEnum getEnumByKey(String key) {
        LeaseNationalityEnum[] enums = LeaseNationalityEnum.values();
        for (LeaseNationalityEnum typeEnum : enums) {
            if (typeEnum.name().equals(key)) {
                return typeEnum;
            }
        }
        return null;
    }
}
