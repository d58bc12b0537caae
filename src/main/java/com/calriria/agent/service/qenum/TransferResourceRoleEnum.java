/*
 * Lists the resource roles involved in a transfer, such as maintainer, key holder or customer,
 * each with a Chinese alias; getEnumById maps a role name string back to its constant.
 */
package com.calriria.agent.service.qenum;

public enum  TransferResourceRoleEnum {
    /**
     * 独家房源人
     */
    EXCLUSIVE("VIP房源人"),

    /**
     * 售拓房人
     */
    SALE_RECEIVE("售拓房人"),

    /**
     * 租拓房人
     */
    RENT_RECEIVE("租拓房人"),

    /**
     * 售委托人
     */
    SALE_ENTRUST("售委托人"),

    /**
     * 租委托人
     */
    RENT_ENTRUST("租委托人"),

    /**
     * 维护人
     */
    MAINTAIN("维护人"),
    /**
     * 实勘人
     */
    SURVEY("实勘人"),
    /**
     * 钥匙人
     */
    KEY("钥匙人"),
    /**
     * 改价人
     */
    BARGAIN("改价人"),

    /**
     * 售独家委托人
     */
    SALE_EXCLUSIVE("售独家委托人"),

    /**
     * 租独家委托人
     */
    RENT_EXCLUSIVE("租独家委托人"),

    /**
     * 客户
     */
    CUSTOMER("客户");

    private String alias;

    TransferResourceRoleEnum(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }

    /**
     * Compares each constant's name() with the id by exact, case-sensitive equality, so "KEY"
     * returns KEY but "key" returns null; a null id matches nothing and also returns null.
     */
    public static TransferResourceRoleEnum getEnumById(String id) {
        TransferResourceRoleEnum[] roleEnums = TransferResourceRoleEnum.values();
        for (TransferResourceRoleEnum webPageEnum : roleEnums) {
            if (webPageEnum.name().equals(id)) {
                return webPageEnum;
            }
        }

        return null;
    }
}
