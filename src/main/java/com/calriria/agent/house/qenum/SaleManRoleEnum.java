/*
 * Roles an agent can hold, each with a full Chinese label and a one-character alias used as a
 * short tag; getAliasById goes from a constant name through getEnumById to that alias.
 */
package com.calriria.agent.house.qenum;

import android.text.TextUtils;

public enum SaleManRoleEnum {

    /**
     * The three receive roles share one alias, so an alias alone does not identify a role.
     */
    RENT_RECEIVE_PERSON("租拓房人","接"),
    SALE_RECEIVE_PERSON("售拓房人","接"),
    RENT_SALE_RECEIVE_PERSON("租售拓房人","接"),
    KEY_PERSON("钥匙人","钥"),
    SURVEY_PERSON("实勘人","勘"),
    MAINTAIN_PERSON("维护人", "维"),
    EXCLUSIVE_PERSON("独家人", "独"),
    SIGN_PERSON("签赔人", "独");
    private String desc;
    private String alias;

    SaleManRoleEnum(String desc, String alias) {
        this.desc = desc;
        this.alias = alias;
    }

    public String getDesc() {
        return desc;
    }
    public String getAlias() {
        return alias;
    }

    public static SaleManRoleEnum getEnumById(String id){
        SaleManRoleEnum[] enums = values();
        for (SaleManRoleEnum roleEnum : enums) {
            if(roleEnum.name().equals(id)){
                return roleEnum;
            }
        }
        return null;
    }

    /**
     * Returns null for a null, empty or unknown id, so callers must check for null before using
     * the alias.
     */
    public static String getAliasById(String id){
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        SaleManRoleEnum tmp = getEnumById(id);
        if (tmp == null) {
            return null;
        }
        return tmp.getAlias();
    }
}
