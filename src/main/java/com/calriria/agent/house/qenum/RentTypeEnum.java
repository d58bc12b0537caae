/*
 * Rent periods (month, season, year) with Chinese labels, looked up from their constant names.
 */
package com.calriria.agent.house.qenum;

import android.text.TextUtils;

public enum RentTypeEnum {
    MONTH("月"),
    SEASON("季"),
    YEAR("年");
    private String desc;

    RentTypeEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public static RentTypeEnum getEnumById(String id){
        // A null or empty id returns null before the scan; any other id needs an exact,
        // case-sensitive name match.
        if(TextUtils.isEmpty(id)){
            return null;
        }
        RentTypeEnum[] enums = values();
        for (RentTypeEnum item : enums) {
            if(item.name().equals(id)){
                return item;
            }
        }
        return null;
    }
}
