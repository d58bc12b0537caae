/*
 * Lists certificate types for a principal, each with a label read by getDesc.
 */
package com.calriria.agent.house.qenum;

/**
 * 委托人证件类型
 */
public enum EntrustCertificateTypeEnum {

    ID_CARD("身份证"),

    COMPANY_NAME("营业执照"),

    OTHER("其他"),

    ;

    private String desc;

    EntrustCertificateTypeEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Matches constant names exactly; an unknown or null id returns null instead of throwing.
     */
    public static EntrustCertificateTypeEnum getEnumById(String id) {
        EntrustCertificateTypeEnum[] enums = EntrustCertificateTypeEnum.values();
        for (EntrustCertificateTypeEnum item : enums) {
            if (item.name().equals(id)) return item;
        }
        return null;
    }
}
