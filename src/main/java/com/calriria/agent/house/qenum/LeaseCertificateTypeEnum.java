/*
 * Lists identity document types for a lease, with one label served by both getDesc and
 * getDisplayName.
 */
package com.calriria.agent.house.qenum;

import com.calriria.agent.common.callback.IDisplay;

public enum LeaseCertificateTypeEnum implements IDisplay {

    ID_CARD("身份证"),

    MAINLAND_TRAVEL_PERMIT_HM("港澳居民来往内地通行证"),

    MAINLAND_TRAVEL_PERMIT_TW("台湾居民来往大陆通行证"),

    PASSPORT("护照"),

    CREDIT_CODE("统一社会信用代码"),;

    private String desc;

    LeaseCertificateTypeEnum(String desc) {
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
     * Looks up by constant name, for example "PASSPORT"; unknown or null keys return null.
     */
    public static LeaseCertificateTypeEnum getEnumByKey(String key){
        LeaseCertificateTypeEnum[] enums = LeaseCertificateTypeEnum.values();
        for (LeaseCertificateTypeEnum typeEnum : enums) {
            if(typeEnum.name().equals(key)) return typeEnum;
        }
        return null;
    }

    /**
     * Looks up by the Chinese label instead, so "护照" gives PASSPORT. Labels must stay unique for
     * this to give one answer, and a null or unmatched name returns null.
     */
    public static LeaseCertificateTypeEnum getEnumByName(String name){
        LeaseCertificateTypeEnum[] enums = LeaseCertificateTypeEnum.values();
        for (LeaseCertificateTypeEnum typeEnum : enums) {
            if(typeEnum.getDesc().equals(name)) return typeEnum;
        }
        return null;
    }

}
