/*
 * Two categories of responsibility listing with Chinese labels, looked up from their constant
 * names by getEnumById.
 */
package com.calriria.agent.house.qenum;

import android.text.TextUtils;

public enum RespCategoryEnum {
    ORG("店铺责任盘"),
    SUPERIOR("上级责任盘");
    private String desc;

    RespCategoryEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public static RespCategoryEnum getEnumById(String id){
        // Null or "" returns null at once; any id other than "ORG" or "SUPERIOR" also ends as
        // null.
        if(TextUtils.isEmpty(id)){
            return null;
        }
        RespCategoryEnum[] enums = values();
        for (RespCategoryEnum item : enums) {
            if(item.name().equals(id)){
                return item;
            }
        }
        return null;
    }
}
