/*
 * Relations to the property owner. Each exposes a Chinese label through IDisplay, and a lookup
 * maps a constant name back to its value.
 */
package com.calriria.agent.service.qenum;

import android.text.TextUtils;

import com.calriria.agent.common.callback.IDisplay;

/**
 * 与产权人关系
 */

public enum HouseRelationEnum implements IDisplay {
    SELF("产权人"),KIN("亲属"), FRIEND("朋友"), OTHER("其他"),CUSTOMER("租客")
    , DRIVER("司机"), HUSBAND("丈夫"), WIFE("妻子"), SON("儿子"),WORKERS("示例公司员工")
    , RENT_CUSTOMER("包租客");

    private String desc;

    HouseRelationEnum(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDisplayName() {
        return desc;
    }

    /**
     * 返回枚举
     */
    public static HouseRelationEnum getEnumById(String id) {
        if (TextUtils.isEmpty(id)) return null;
        HouseRelationEnum[] enums = HouseRelationEnum.values();
        for (HouseRelationEnum houseRelationEnum : enums) {
            if (houseRelationEnum.name().equals(id)) return houseRelationEnum;
        }
        return null;
    }
}
