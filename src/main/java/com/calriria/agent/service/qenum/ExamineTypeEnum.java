/*
 * Pending-review list types for house maintenance, each with a Chinese description. getEnumById
 * maps a constant name to its value, and getDescById turns that value into its description.
 */
package com.calriria.agent.service.qenum;

import android.text.TextUtils;

/**
 * 房源维护待审核列表类型枚举
 */
public enum ExamineTypeEnum {

    /**
     * 改租拓房人
     */
    EDIT_RENT_DEVELOPER("改租拓房人"),
    /**
     * 改售拓房人
     */
    EDIT_SELL_DEVELOPER("改售拓房人"),

    /**
     * 租盘核销
     */
    RENT_INVALID("租盘核销"),
    /**
     * 售盘核销
     */
    SELL_INVALID("售盘核销"),

    /**
     * 租售核销
     */
    RENT_SELL_INVALID("租售核销"),

    /**
     * 改钥匙人
     */
    EDIT_KEY_MAN("改钥匙人"),

    /**
     * 改钥匙号
     */
    EDIT_KEY_NUM("改钥匙号"),

    /**
     * 清除钥匙
     */
    CLEAR_KEY("清除钥匙");

    private String desc;

    public String getDesc() {
        return desc;
    }

    /**
     * 返回枚举
     */
    public static ExamineTypeEnum getEnumById(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        ExamineTypeEnum[] enums = ExamineTypeEnum.values();
        for (ExamineTypeEnum _enum : enums) {
            if (_enum.name().equals(id)) {
                return _enum;
            }
        }
        return null;
    }

    /**
     * Never returns null: an unknown or empty id gives an empty string, while "CLEAR_KEY" gives
     * that constant's description.
     */
    public static String getDescById(String id) {
        ExamineTypeEnum examineTypeEnum = getEnumById(id);
        return examineTypeEnum != null ? examineTypeEnum.getDesc() : "";
    }

    ExamineTypeEnum(String desc) {
        this.desc = desc;
    }

}
